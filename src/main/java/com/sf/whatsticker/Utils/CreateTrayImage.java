/*
 * Background task that turns a cached image into a 96 by 96 PNG tray icon for one stored sticker
 * pack. onRun reads the cache file named by its first argument and scales it. It writes the PNG to
 * the pack's tray file and stores the same PNG as Base64 on the pack row. onSuccess closes the
 * task's database handle and calls the listener only when onRun returned true.
 */
package com.sf.whatsticker.Utils;

import android.app.Activity;
import android.arch.persistence.room.Room;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.orhanobut.logger.Logger;
import com.sf.stickerfactory.Utils.SimpleAsyncTask;
import com.sf.stickerfactory.Utils.StringUtils;
import com.sf.whatsticker.database.AppDatabase;
import com.sf.whatsticker.database.entity.StickerPack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class CreateTrayImage extends SimpleAsyncTask<Boolean> {

    private String firstImagePath;
    private TrayImageListener mTrayImageListener;
    String packId;

    private AppDatabase db;
    /**
     * These are held as fields so the finally block can recycle them and reset them to null.
     */
    Bitmap target, resized;

    public CreateTrayImage(Activity activity, String packId, TrayImageListener trayImageListener) {
        super(activity);
        this.packId = packId;
        this.mTrayImageListener = trayImageListener;
        // Each task builds its own database handle, closed once the task is done.
        db = Room.databaseBuilder(weakActivity.get(), AppDatabase.class, AppDatabase.DB_NAME)
                .addMigrations(AppDatabase.MIGRATION_1_2)
                .build();
    }

    @Override
    protected Boolean onRun(Object... objects) {
        // The first execute argument is a file name that is resolved against the cache directory.
        firstImagePath = (String) objects[0];
        File file = new File(weakActivity.get().getCacheDir(), firstImagePath);
        if (file.exists()) {
            Logger.d("Update Tray Image");
            target = BitmapFactory.decodeFile(file.getPath());
            // An image that cannot be decoded yields false without touching the database.
            if (target == null)
                return false;
            // Scales to exactly 96 by 96 with filtering, ignoring the source aspect ratio.
            resized = Bitmap.createScaledBitmap(target, 96, 96, true);
            Logger.d("Update Tray Image " + target.getByteCount());
            FileOutputStream stream = null;
            ByteArrayOutputStream bs1 = null;


            try {
                // A null result here makes the field access below throw, and the catch absorbs it,
                // so false is returned.
                StickerPack stickerPack = db.getStickerPackDao().findById(packId);
                if(StringUtils.isNullOrEmpty(stickerPack.tray_image_file)) {
                    // A fresh UUID name is assigned only while none is stored, so later runs
                    // overwrite the same tray file.
                    stickerPack.tray_image_file = UUID.randomUUID().toString();
                }

                File traySaveFile = new File(weakActivity.get().getCacheDir(), stickerPack.tray_image_file);
                stream = new FileOutputStream(traySaveFile);
                resized.compress(Bitmap.CompressFormat.PNG, 100, stream);
                bs1 = new ByteArrayOutputStream();
                // Compressed a second time into memory so the row holds the same PNG bytes, as
                // Base64, that were written to disk.
                resized.compress(Bitmap.CompressFormat.PNG, 100, bs1);
                stickerPack.tray_image = Base64.encodeToString(bs1.toByteArray(), Base64.NO_WRAP);
                // Persists both the possibly new file name and the Base64 image in one update.
                db.getStickerPackDao().updateAll(stickerPack);
                return true;



            } catch (IOException e) {



            }  catch (Exception e){

            }

            finally {
                try {

                    if (target != null) {
                        target.recycle();
                        target = null;
                    }
                    if (resized != null) {
                        resized.recycle();
                        resized = null;
                    }



                    if (stream != null)
                        stream.close();
                    if (bs1 != null)
                        bs1.close();
                }catch (Exception e) {

                }
            }
        }


        // Reached when the file is missing or saving failed, so the listener does not run.
        return false;
    }

    @Override
    protected void onSuccess(Boolean aBoolean) {
        // The listener receives the source file name, not the tray file name.
        db.close();
        if(aBoolean == true) {
            mTrayImageListener.onUpdate(firstImagePath);
        }
    }



    public interface TrayImageListener {
        void onUpdate(String newPath);
    }


}
