/*
 * Background task that turns one stored sticker pack into the WhatsApp-facing StickerPack model,
 * normalizing each image on the way. onRun loads the pack row and its stickers. It passes the tray
 * image through matchWhatsappRequirement at 96 pixels as PNG and each sticker at 512 pixels as
 * WebP, collecting the resulting Base64 data. The processed tray data is copied onto the row and
 * saved before the model is returned. onSuccess hands the model to the listener, if there is one,
 * and then closes the handle opened in the constructor.
 */
package com.sf.whatsticker.Utils;

import android.app.Activity;
import android.arch.persistence.room.Room;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.facebook.animated.webp.WebPImage;
import com.orhanobut.logger.Logger;
import com.sf.stickerfactory.Utils.SimpleAsyncTask;
import com.sf.stickerfactory.Utils.StringUtils;
import com.sf.whatsticker.StickerPack;
import com.sf.whatsticker.database.AppDatabase;
import com.sf.whatsticker.database.entity.Sticker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PreprocessWhatsapp extends SimpleAsyncTask<StickerPack> {

    /**
     * Equals 8192, so the tray limit works out to 50 * 8192 = 409,600 and the sticker limit to 100
     * * 8192 = 819,200.
     */
    private static final long ONE_KIBIBYTE = 1024 * 8;
    private static final int TRAY_IMAGE_FILE_SIZE_MAX_KB = 50;
    private static final int STICKER_FILE_SIZE_LIMIT_KB = 100;

    private OnSuccessListener mOnSuccessListener;
    private AppDatabase db;

    public PreprocessWhatsapp(Activity activity, OnSuccessListener onSuccessListener) {
        super(activity);
        this.mOnSuccessListener = onSuccessListener;
        db = Room.databaseBuilder(weakActivity.get(), AppDatabase.class, AppDatabase.DB_NAME)
                .addMigrations(AppDatabase.MIGRATION_1_2).build();
    }


    /**
     * Measures the decoded bitmap's memory rather than the file's size on disk, so the limits are
     * compared against in-memory bytes.
     */
    int sizeOf(Bitmap b) {
        return b.getByteCount();
    }

    /**
     * Returns Base64 image data for a cache file, re-encoding the file first when it breaks the
     * rules for its target width. A reqWidth of 96 selects the tray rules and any other value
     * selects the sticker rules. Returns null when the file is absent or does not decode, or when
     * reading or writing fails.
     */
    private String matchWhatsappRequirement(String file, int reqWidth, Bitmap.CompressFormat format) {
        FileOutputStream out = null;
        ByteArrayOutputStream bs = null;
        File fileToOpen = new File(weakActivity.get().getCacheDir(), file);


        if (fileToOpen.exists()) {
            // This is the same path as the source, so a re-encode replaces the original cache file
            // in place.
            File fileToSave = new File(weakActivity.get().getCacheDir(), file);

            Bitmap target = BitmapFactory.decodeFile(fileToOpen.getPath());
            // A file that does not decode as an image gives no data.
            if (target == null)
                return null;
            boolean encode = false;
            int format_quality = 100;

            // Tray rules: wrong dimensions force a re-encode at quality 90, while a bitmap over
            // 409,600 bytes with correct dimensions re-encodes at quality 100.
            if (reqWidth == 96) {
                if(target.getHeight() != reqWidth || target.getWidth() != reqWidth) {
                    encode = true;
                    format_quality = 90;
                }

                if (sizeOf(target) > TRAY_IMAGE_FILE_SIZE_MAX_KB * ONE_KIBIBYTE) {
                    encode = true;
                }

            } else {
                // Sticker rules: an oversize bitmap gets quality 90, and wrong dimensions alone
                // re-encode at 100. For example, a bitmap reporting 1,048,576 bytes exceeds
                // 819,200 and is re-encoded at quality 90.
                if (sizeOf(target) > STICKER_FILE_SIZE_LIMIT_KB * ONE_KIBIBYTE) {
                    encode = true;
                    format_quality = 90;
                }

                if(target.getHeight() != reqWidth || target.getWidth() != reqWidth) {
                    encode = true;
                }

                // Only a sticker that already fits is checked further. Its raw bytes go to
                // WebPImage, and more than one frame also forces a re-encode, which writes back
                // only the single decoded bitmap. Any other exception leaves encode false, so the
                // file passes through unchanged.
                if (!encode) {
                    //check animation
                    try {
                        FileInputStream fdis = null;
                        try {
                            byte[] buf = new byte[(int) fileToOpen.length()];
                            fdis = new FileInputStream(fileToOpen);
                            fdis.read(buf);
                            fdis.close();
                            int frameCount = WebPImage.create(buf).getFrameCount();
                            if (frameCount > 1)
                                encode = true;
                        } catch (IllegalArgumentException e) {
                            // not a readable WebP, re-encode it
                            encode = true;
                        } finally {
                            if (fdis != null)
                                fdis.close();
                        }

                    } catch (Exception e) {

                    }
                }
            }



            if (encode) {

                // Scales to a reqWidth by reqWidth square regardless of aspect ratio.
                Bitmap resized = Bitmap.createScaledBitmap(target, reqWidth, reqWidth, true);
                try {
                    out = new FileOutputStream(fileToSave);

                    resized.compress(format,format_quality , out);
                    bs = new ByteArrayOutputStream();
                    // The bitmap is compressed again into memory so the returned Base64 matches
                    // the bytes written to disk.
                    resized.compress(format, format_quality, bs);
                    return Base64.encodeToString(bs.toByteArray(), Base64.NO_WRAP);
                } catch (IOException e) {



                } catch (Exception e) {

                }  finally {
                    try {
                        if (target != null) {
                            target.recycle();
                        }
                        if (resized != null) {
                            resized.recycle();
                        }
                        if (out != null)
                            out.close();
                        if (bs != null)
                            bs.close();
                    } catch (Exception e) {

                    }
                }
            } else {
                // No re-encode is needed here, so the file's own bytes are returned as Base64.
                FileInputStream fdis = null;
                try {
                    byte[] buf = new byte[(int) fileToOpen.length()];
                    fdis = new FileInputStream(fileToOpen);
                    fdis.read(buf);
                    fdis.close();
                    return Base64.encodeToString(buf, Base64.NO_WRAP);
                } catch (Exception e) {

                } finally {
                    if (fdis != null) {
                        try {

                            fdis.close();
                        } catch (IOException e) {

                        }
                    }
                }
            }

        }
        return null;
    }

    @Override
    protected StickerPack onRun(Object... objects) {

        String packId = (String) objects[0];
        // The entity type is fully qualified because this class's StickerPack is the WhatsApp
        // model being built.
        com.sf.whatsticker.database.entity.StickerPack sp = db.getStickerPackDao().findById(packId);
        List<Sticker> stickers = db.getStickerDao().loadAllStickers(packId);
        StickerPack stickerPack = new StickerPack(sp.identifier, sp.name, sp.publisher, sp.tray_image_file,
                                                sp.publisherEmail, sp.publisherWebsite, sp.privacyPolicyWebsite, sp.licenseAgreementWebsite);
        Logger.d(sp.tray_image_file);
        stickerPack.iosAppStoreLink = "https://itunes.apple.com/us/app/stickers-factory/id1443772726?ls=1&mt=8";
        stickerPack.androidPlayStoreLink = "https://play.google.com/store/apps/details?id=com.sf.stickerfactory";
        stickerPack.tray_image = matchWhatsappRequirement(sp.tray_image_file, 96, Bitmap.CompressFormat.PNG);
        stickerPack.tray_image_file = sp.tray_image_file;
        stickerPack.isFav = sp.isFav;
        stickerPack.isPublic = sp.isPublic;
        stickerPack.publisherWebsite = "https://packs.example";
        // Copied onto the row so the updateAll at the end persists the processed tray data.
        sp.tray_image = stickerPack.tray_image;

        ArrayList<com.sf.whatsticker.Sticker> waStickers = new ArrayList<>();

        for (Sticker s: stickers) {
            com.sf.whatsticker.Sticker ws = new com.sf.whatsticker.Sticker(s.imageFileName, s.image_file,s.emojis, s.size);
            ws.id = s.id;

            // Missing file names fall back to an md5 of the stored data, or else a random UUID;
            // the image is read under the resulting name.
            if (StringUtils.isNullOrEmpty(s.imageFileName)) {
                if (!StringUtils.isNullOrEmpty(s.image_data)) {
                    ws.imageFileName = StringUtils.md5(s.image_data);
                } else {
                    ws.imageFileName = UUID.randomUUID().toString();
                }
            } else{
                ws.imageFileName = s.imageFileName;
            }
            ws.image_data = matchWhatsappRequirement(ws.imageFileName, 512, Bitmap.CompressFormat.WEBP);
            // Size is the length of the Base64 string, not the decoded byte count, and an
            // unreadable image gives null data and size 0.
            ws.size = ws.image_data != null ? ws.image_data.length() : 0;

            waStickers.add(ws);
        }



        stickerPack.setStickers(waStickers);

        // Only the pack row is written, so sticker rows and any derived file names are not saved
        // back.
        db.getStickerPackDao().updateAll(sp);

        return stickerPack;
    }

    @Override
    protected void onSuccess(StickerPack stickerPack) {
       // A null listener is skipped, and the database is closed in either case.
       if(mOnSuccessListener != null) {
           mOnSuccessListener.onSuccess(stickerPack);
       }
        if(db != null)
            db.close();
    }

    public interface OnSuccessListener {
        void onSuccess(StickerPack stickerPack);
    }
}
