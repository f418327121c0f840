/*
 * Background task that writes the favourite flag of one sticker pack to the Room database;
 * subclasses supply onSuccess. execute must receive the pack identifier as its first parameter,
 * which onRun also stores in id so that onSuccess can use it.
 */
package com.sf.whatsticker.Fragments;

import android.app.Activity;
import android.arch.persistence.room.Room;

import com.sf.stickerfactory.Utils.SimpleAsyncTask;
import com.sf.whatsticker.database.AppDatabase;

public abstract class FavUnFavStickerTask extends SimpleAsyncTask<Boolean> {


    private AppDatabase db;
    public String id = "";
    public int isFav = 0;

    public FavUnFavStickerTask(Activity activity, int isFav) {
        super(activity);
        // Each task opens its own database instance, which is closed at the end of onRun.
        db = Room.databaseBuilder(weakActivity.get(), AppDatabase.class, AppDatabase.DB_NAME).addMigrations(AppDatabase.MIGRATION_1_2).build();
        this.isFav = isFav;
    }

    @Override
    protected Boolean onRun(Object... params) {
        id = (String) params[0];
        db.getStickerPackDao().updateFavStickerpack(isFav, id);
        if (db != null) {
            db.close();
        }
        return true;
    }
}
