/*
 * Background task that sets the name and publisher of a stored sticker pack. start builds the task
 * and executes it with the name first and the publisher second, which is the order in which onRun
 * reads its arguments. The database handle opened in the constructor is closed on success.
 */
package com.sf.whatsticker.Utils;

import android.app.Activity;
import android.arch.persistence.room.Room;

import com.sf.stickerfactory.Utils.SimpleAsyncTask;
import com.sf.whatsticker.database.AppDatabase;
import com.sf.whatsticker.database.entity.StickerPack;

public class StickerTitleAsync extends SimpleAsyncTask<Boolean> {

    String packId;
    private AppDatabase db;

    public static void start(Activity activity, String packId, String name, String publisher) {

        new StickerTitleAsync(activity, packId).execute(name, publisher);
    }

    public StickerTitleAsync(Activity activity, String packId) {
        super(activity);
        this.packId = packId;
        db = Room.databaseBuilder(weakActivity.get(), AppDatabase.class, AppDatabase.DB_NAME)
                .addMigrations(AppDatabase.MIGRATION_1_2)
                .build();
    }

    @Override
    protected Boolean onRun(Object... objects) {
        String name = (String) objects[0];
        String publisher = (String) objects[1];

        StickerPack stickerPack = db.getStickerPackDao().findById(packId);
        // An unknown pack id is skipped silently and still yields true.
        if(stickerPack != null) {
            stickerPack.name = name;
            stickerPack.publisher = publisher;
            // updateAll writes the whole row, so the other fields keep the values that were just
            // loaded.
            db.getStickerPackDao().updateAll(stickerPack);
        }
        return true;
    }

    /**
     * Only closes the task's database handle on completion.
     */
    @Override
    protected void onSuccess(Boolean aBoolean) {
        db.close();
    }
}
