/*
 * Copies sticker data from the Room database into Hawk storage and the app cache directory.
 * updateSticker runs a background task that reads every pack and its stickers. For each one, the
 * task decodes the stored Base64 images into cache files and builds app models with the image data
 * blanked. It stores each pack under its identifier and the whole list under a fixed key, then
 * calls back on the main thread. getStickers and getSticker only read what an earlier update
 * stored.
 */
package com.sf.whatsticker.database;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;
import com.orhanobut.logger.Logger;
import com.sf.stickerfactory.Utils.StringUtils;
import com.sf.whatsticker.StickerPack;
import com.sf.whatsticker.database.entity.Sticker;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CacheHelper {


    private Context mContext;

    public CacheHelper(Context context) {
        mContext = context;

        // Hawk is initialised without encryption on every construction, so the stored packs are
        // kept unencrypted.
        Hawk.init(context)
                .setEncryption(new NoEncryption())

                //Build Hawk
                .build();
    }

    public List<StickerPack> getStickers() {
        // This reads the list that onPostExecute stored under this key.
        return Hawk.get("STICKERS_ABC");
    }

    public StickerPack getSticker(String id) {
        // doInBackground also stores each pack under its own identifier, so a pack id looks the
        // pack up directly.
        return Hawk.get(id);
    }

    public void updateSticker(CacheHelperCallback callback) {
        // Each call creates a new task and therefore a new database instance. doInBackground runs
        // off the main thread, and the callback runs on it afterwards.
        new ReadPackageAsyncTask(callback).execute();
    }

    public interface CacheHelperCallback {
        void done();
    }

    class ReadPackageAsyncTask extends AsyncTask<Void, Void, List<StickerPack>> {
        private AppDatabase db;
        private CacheHelperCallback callback;

        public ReadPackageAsyncTask(CacheHelperCallback callback) {
            this.callback = callback;
            // Each task builds its own database instance with the 1-to-2 migration added, and
            // closes it when done.
            db = Room.databaseBuilder(mContext,
                    AppDatabase.class, AppDatabase.DB_NAME).addMigrations(AppDatabase.MIGRATION_1_2).build();
        }

        /**
         * Decodes Base64 data into a cache file named fileName, or named by the MD5 of the data
         * when fileName is null. It returns that file, returns an existing non-empty file without
         * decoding, or returns null on any failure.
         */
        private File createFile(String data, String fileName) {

            try {
                if(fileName == null) {
                    fileName = StringUtils.md5(data);
                }
                File file = new File(mContext.getCacheDir(), fileName);

                // A non-empty file counts as already written, so new data under the same name does
                // not replace it.
                if (file.exists() && file.length() > 0) {
                    return file;
                }

                // Malformed Base64 throws IllegalArgumentException, which the outer catch turns
                // into a null result.
                byte[] bytesArray = Base64.decode(data, Base64.NO_WRAP);
                Logger.d(" ! file exist " + fileName);
                file.createNewFile();
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                }
                BufferedOutputStream bos = new BufferedOutputStream(fos);
                boolean written = false;
                try {
                    bos.write(bytesArray);
                    written = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        // A failed close may have dropped buffered bytes, so the write is treated
                        // as failed and the file is deleted.
                        written = false;
                        e.printStackTrace();
                    }
                }
                if (written) {
                    //file created
                    return file;
                }
                // A failed write leaves no partial file to be reused later.
                file.delete();
            } catch (Exception e) {
                return null;
            }

            return null;
        }


        @Override
        protected final List<StickerPack> doInBackground(final Void... unused) {

            List<StickerPack> stickers = new ArrayList<>();
            // The DAO queries run here on the background thread; Room rejects main-thread queries
            // by default.
            for (com.sf.whatsticker.database.entity.StickerPack pack : db.getStickerPackDao().getAll()) {
                StickerPack stickerPack = new StickerPack(pack.identifier, pack.name, pack.publisher, pack.tray_image_file, pack.publisherEmail, pack.publisherWebsite, pack.privacyPolicyWebsite, pack.licenseAgreementWebsite);
                // The store links are the same for every pack. Only the names, tray file name and
                // flags come from the row.
                stickerPack.iosAppStoreLink = "https://itunes.apple.com/us/app/stickers-factory/id1443772726?ls=1&mt=8";
                stickerPack.androidPlayStoreLink = "https://play.google.com/store/apps/details?id=com.sf.stickerfactory";
                // The tray Base64 is left out of the model stored in Hawk; the image is written to
                // a cache file just below. The result of createFile is ignored, so a failed write
                // only leaves the file missing.
                stickerPack.tray_image = "";
                stickerPack.tray_image_file = pack.tray_image_file;
                stickerPack.isFav = pack.isFav;
                stickerPack.isPublic = pack.isPublic;
                createFile(pack.tray_image, pack.tray_image_file);
                List<Sticker> stickerList = db.getStickerPackDao().loadAllStickers(pack.identifier);
                List<com.sf.whatsticker.Sticker> _stickers = new ArrayList<>();
                for (Sticker sticker : stickerList) {
                    com.sf.whatsticker.Sticker _sticker = new com.sf.whatsticker.Sticker(sticker.imageFileName,sticker.image_file, sticker.emojis,  sticker.size);
                    _sticker.id = sticker.id;
                    _sticker.image_data = "";
                    // The file name is the stored name if there is one, otherwise the MD5 of the
                    // image data, so the same data maps to the same file, and otherwise a random
                    // UUID.
                    if(!StringUtils.isNullOrEmpty(sticker.imageFileName)) {
                        _sticker.imageFileName = sticker.imageFileName;
                    } else if(!StringUtils.isNullOrEmpty(sticker.image_data)) {
                        _sticker.imageFileName = StringUtils.md5(sticker.image_data);
                    }else {
                        _sticker.imageFileName = UUID.randomUUID().toString();
                    }
                    // The file takes the sticker's name, so the sticker finds its image.
                    createFile(sticker.image_data, _sticker.imageFileName);
                    _stickers.add(_sticker);
                }
                stickerPack.setStickers(_stickers);
                stickers.add(stickerPack);
                // Each pack is stored under its identifier during the loop. The full list is
                // stored only after the loop finishes, in onPostExecute.
                Hawk.put(stickerPack.identifier, stickerPack);
            }
            return stickers;
        }

        @Override
        protected void onPostExecute(final List<StickerPack> success) {
            // This runs on the main thread and closes this task's database before notifying the
            // callback.
            Hawk.put("STICKERS_ABC", success);
            db.close();
            if (callback != null) {
                callback.done();
            }
        }
    }
}
