/*
 * Checks a StickerPack in a fixed order: text fields, optional links, the tray image, the sticker
 * count, then each sticker's emoji count and image. The first rule broken throws, and no later
 * check runs. Each image is taken from Base64 data on the pack or sticker, or else from a file in
 * the cache directory. Its byte size is checked before its header is decoded for type and pixel
 * size. Nothing is changed or returned when the pack passes.
 */
package com.sf.whatsticker;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Patterns;

import com.sf.stickerfactory.Utils.FileHelper;
import com.sf.stickerfactory.Utils.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Checks a pack against WhatsApp's published rules for third-party sticker packs and throws
 * IllegalStateException with a readable message at the first rule it breaks.
 */
public class StickerPackValidator {

    private static final int STICKER_COUNT_MIN = 3;
    private static final int STICKER_COUNT_MAX = 30;
    private static final int CHAR_COUNT_MAX = 128;
    private static final int EMOJI_MAX = 3;
    private static final int TRAY_IMAGE_SIZE = 96;
    /**
     * Byte limits are these values times 1024: 50 KB is 51200 bytes for the tray and 100 KB is
     * 102400 bytes per sticker.
     */
    private static final int TRAY_IMAGE_FILE_SIZE_MAX_KB = 50;
    private static final int STICKER_IMAGE_SIZE = 512;
    private static final int STICKER_FILE_SIZE_MAX_KB = 100;

    /**
     * Returning normally means every check passed. The context is used only to reach the cache
     * directory for images kept as files.
     */
    public static void verifyStickerPackValidity(Context context, StickerPack stickerPack) throws IllegalStateException {
        checkText("identifier", stickerPack.identifier);
        checkText("name", stickerPack.name);
        checkText("publisher", stickerPack.publisher);
        // Links are optional: null or empty passes, and only a non-empty value must match
        // Patterns.WEB_URL as a whole.
        checkLink("publisher website", stickerPack.publisherWebsite);
        checkLink("privacy policy website", stickerPack.privacyPolicyWebsite);
        checkLink("license agreement website", stickerPack.licenseAgreementWebsite);
        checkLink("Android Play Store link", stickerPack.androidPlayStoreLink);
        checkLink("iOS App Store link", stickerPack.iosAppStoreLink);

        // The tray must be a PNG of exactly 96x96 pixels.
        byte[] tray = readImage(context, stickerPack.tray_image, stickerPack.tray_image_file, "tray image");
        checkImage(tray, "image/png", TRAY_IMAGE_SIZE, TRAY_IMAGE_FILE_SIZE_MAX_KB, "tray image", "PNG");

        // A null sticker list counts as zero, so it fails the minimum with a message instead of
        // throwing NullPointerException.
        int count = stickerPack.getStickers() == null ? 0 : stickerPack.getStickers().size();
        if (count < STICKER_COUNT_MIN || count > STICKER_COUNT_MAX) {
            throw new IllegalStateException("A sticker pack needs " + STICKER_COUNT_MIN + " to " + STICKER_COUNT_MAX
                    + " stickers; this one has " + count + ".");
        }
        for (int i = 0; i < count; i++) {
            Sticker sticker = stickerPack.getStickers().get(i);
            // Messages number stickers from 1, so index 0 is reported as "sticker 1".
            String what = "sticker " + (i + 1);
            // A null emoji list passes; only a list of more than three fails.
            if (sticker.emojis != null && sticker.emojis.size() > EMOJI_MAX) {
                throw new IllegalStateException("The " + what + " has " + sticker.emojis.size()
                        + " emojis; at most " + EMOJI_MAX + " are allowed.");
            }
            byte[] image = readImage(context, sticker.image_data, sticker.imageFileName, what);
            checkImage(image, "image/webp", STICKER_IMAGE_SIZE, STICKER_FILE_SIZE_MAX_KB, what, "WebP");
        }
    }

    private static void checkText(String what, String value) {
        if (StringUtils.isNullOrEmpty(value)) {
            throw new IllegalStateException("The sticker pack " + what + " is empty.");
        }
        // String.length counts UTF-16 units, so a 129-unit name fails while 128 passes.
        if (value.length() > CHAR_COUNT_MAX) {
            throw new IllegalStateException("The sticker pack " + what + " is longer than " + CHAR_COUNT_MAX + " characters.");
        }
    }

    private static void checkLink(String what, String link) {
        if (!StringUtils.isNullOrEmpty(link) && !Patterns.WEB_URL.matcher(link).matches()) {
            throw new IllegalStateException("The " + what + " is not a valid link: " + link);
        }
    }

    /**
     * Returns the image bytes from the Base64 data when present, else from the named file in the
     * cache directory.
     */
    private static byte[] readImage(Context context, String data, String fileName, String what) {
        // When both are set, the Base64 data wins and the file is never read.
        if (!StringUtils.isNullOrEmpty(data)) {
            return Base64.decode(data, Base64.NO_WRAP);
        }
        // With neither data nor a file name, the image is reported missing.
        if (StringUtils.isNullOrEmpty(fileName)) {
            throw new IllegalStateException("The " + what + " is missing.");
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(new File(context.getCacheDir(), fileName));
            // The whole file is buffered so checkImage can test its length and decode its header
            // from one array.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            FileHelper.copyFile(in, out);
            return out.toByteArray();
        } catch (IOException e) {
            // A file absent from the cache directory raises FileNotFoundException, an IOException,
            // and is reported here with its name.
            throw new IllegalStateException("The " + what + " cannot be read: " + fileName);
        } finally {
            // A failure on close is only printed, so bytes already read are still returned.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void checkImage(byte[] image, String mimeType, int size, int maxKb, String what, String format) {
        // Size is checked before decoding. The message uses integer division: 102500 bytes fails
        // the 100 KB limit yet reads "is 100 KB".
        if (image.length > maxKb * 1024) {
            throw new IllegalStateException("The " + what + " is " + image.length / 1024 + " KB; at most "
                    + maxKb + " KB is allowed.");
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, which fills outMimeType, outWidth and outHeight without
        // allocating a bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(image, 0, image.length, options);
        // Bytes that do not decode leave outMimeType null, so they fail here as the wrong format.
        if (!mimeType.equals(options.outMimeType)) {
            throw new IllegalStateException("The " + what + " must be a " + format + " image.");
        }
        // The size must match exactly; 512x511 fails the sticker rule.
        if (options.outWidth != size || options.outHeight != size) {
            throw new IllegalStateException("The " + what + " is " + options.outWidth + "x" + options.outHeight
                    + " pixels; it must be " + size + "x" + size + ".");
        }
    }
}
