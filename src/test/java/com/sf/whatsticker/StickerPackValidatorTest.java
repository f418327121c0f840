/*
 * Checks StickerPackValidator's rules one field at a time. pack builds a pack that passes, each
 * test changes one field, and refused expects an IllegalStateException whose message names the
 * broken rule. encode makes real bitmaps in the requested format and pads them with zero bytes to
 * get past a size limit. image base64-encodes them the way the pack fields hold them. The last
 * test stores a pack with a JPEG tray and off-size stickers in Room, runs PreprocessWhatsapp on it
 * and hands the pack it delivers to the validator.
 */
package com.sf.whatsticker;

import android.app.Activity;
import android.arch.persistence.room.Room;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.sf.whatsticker.Utils.PreprocessWhatsapp;
import com.sf.whatsticker.database.AppDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** WhatsApp's pack rules in StickerPackValidator, and PreprocessWhatsapp's re-encoding. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPackValidatorTest {

    /**
     * The Robolectric application is the Context passed to the validator everywhere except in the
     * preprocess test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stickerCountIsThreeToThirty() {
        valid(pack(3));
        valid(pack(30));
        refused(pack(2), "3 to 30");
        refused(pack(31), "3 to 30");
    }

    @Test
    public void identifierNameAndPublisherArePresentAndAtMost128() {
        // 128 NUL chars, each replaced by 'a', give the longest allowed value; one more letter is
        // refused.
        String max = new String(new char[128]).replace('\0', 'a');
        StickerPack pack = pack(3);
        // All three fields sit at the limit at the same time and still pass.
        pack.identifier = pack.name = pack.publisher = max;
        valid(pack);
        pack.identifier = max + "a";
        refused(pack, "identifier is longer");
        pack.identifier = "id";
        // A null name is refused with the "name is empty" message.
        pack.name = null;
        refused(pack, "name is empty");
        pack.name = "n";
        pack.publisher = max + "a";
        refused(pack, "publisher is longer");
        // An empty publisher hits the empty check, not the length check.
        pack.publisher = "";
        refused(pack, "publisher is empty");
    }

    @Test
    public void trayIsA96PngOfAtMost50Kb() {
        StickerPack pack = pack(3);
        // The tray is one pixel short in width, and the message gives its size as 95x96.
        pack.tray_image = image(95, 96, Bitmap.CompressFormat.PNG, 0);
        refused(pack, "95x96");
        // A 96x96 PNG padded to 50 * 1024 + 1 = 51201 bytes, one byte over the tray limit.
        pack.tray_image = image(96, 96, Bitmap.CompressFormat.PNG, 50 * 1024 + 1);
        refused(pack, "at most 50 KB");
    }

    @Test
    public void stickersAre512WebpsOfAtMost100KbWithAtMostThreeEmojis() {
        StickerPack pack = pack(3);
        Sticker sticker = pack.getStickers().get(0);
        sticker.emojis = Arrays.asList("a", "b", "c");
        valid(pack);
        sticker.emojis = Arrays.asList("a", "b", "c", "d");
        refused(pack, "4 emojis");
        // Clearing the emojis leaves the image data as the only thing wrong in the refusals that
        // follow.
        sticker.emojis = null;
        // 512x511, one row short of the required size.
        sticker.image_data = image(512, 511, Bitmap.CompressFormat.WEBP, 0);
        refused(pack, "512x511");
        // The right size but PNG, which the sticker rule refuses because it requires WebP.
        sticker.image_data = image(512, 512, Bitmap.CompressFormat.PNG, 0);
        refused(pack, "WebP");
        // WebP padded to 100 * 1024 + 1 = 102401 bytes, one byte over the sticker limit.
        sticker.image_data = image(512, 512, Bitmap.CompressFormat.WEBP, 100 * 1024 + 1);
        refused(pack, "at most 100 KB");
    }

    @Test
    public void websiteMustBeALink() {
        StickerPack pack = pack(3);
        pack.publisherWebsite = "https://packs.example/about";
        valid(pack);
        // The space in the host keeps this from passing as a link.
        pack.publisherWebsite = "http://exa mple";
        refused(pack, "not a valid link");
    }

    /** PreprocessWhatsapp turns a JPEG tray and stickers of other sizes into what the validator accepts. */
    @Test
    public void preprocessReEncodesTrayAndStickers() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The rows are written under AppDatabase.DB_NAME, and PreprocessWhatsapp receives only the
        // id "mine" to work from. Main-thread queries are allowed for this setup.
        AppDatabase db = Room.databaseBuilder(activity, AppDatabase.class, AppDatabase.DB_NAME).allowMainThreadQueries().build();
        com.sf.whatsticker.database.entity.StickerPack row = new com.sf.whatsticker.database.entity.StickerPack();
        row.identifier = "mine";
        row.name = "Mine";
        row.publisher = "Me";
        row.tray_image_file = "tray";
        // A 200x150 JPEG tray, wrong in both size and format for the validator.
        Files.write(new File(activity.getCacheDir(), "tray").toPath(), encode(200, 150, Bitmap.CompressFormat.JPEG, 0));
        db.getStickerPackDao().insertAll(row);
        for (int i = 0; i < 3; i++) {
            com.sf.whatsticker.database.entity.Sticker s = new com.sf.whatsticker.database.entity.Sticker();
            s.sticker_pack_id = "mine";
            s.imageFileName = "s" + i;
            // Stickers of 300x400 JPEG, then 600x400 PNG and 900x400 PNG; none is 512x512 WebP.
            Files.write(new File(activity.getCacheDir(), s.imageFileName).toPath(),
                    encode(300 + i * 300, 400, i == 0 ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 0));
            db.getStickerDao().insertAll(s);
        }
        db.close();
        StickerPack[] prepared = new StickerPack[1];
        // The callback receives the prepared pack, and waitFor idles the main looper until it has
        // arrived.
        new PreprocessWhatsapp(activity, p -> prepared[0] = p).execute("mine");
        TestSupport.waitFor(() -> prepared[0] != null);
        // If any part of the prepared pack breaks a rule, this throws IllegalStateException and
        // the test fails.
        StickerPackValidator.verifyStickerPackValidity(activity, prepared[0]);
    }

    private StickerPack pack(int count) {
        StickerPack pack = new StickerPack("id", "name", "publisher", "tray", null, null, null, null);
        // A 96x96 PNG with no padding, which meets every tray rule.
        pack.tray_image = image(96, 96, Bitmap.CompressFormat.PNG, 0);
        pack.setStickers(new ArrayList<Sticker>());
        for (int i = 0; i < count; i++) {
            // Each sticker starts with an empty emoji list and 512x512 WebP data.
            pack.getStickers().add(new Sticker("s" + i, null, Collections.<String>emptyList(), 0));
            pack.getStickers().get(i).image_data = image(512, 512, Bitmap.CompressFormat.WEBP, 0);
        }
        return pack;
    }

    /** A real image of that size and format, padded with trailing bytes to at least minBytes. */
    private static byte[] encode(int width, int height, Bitmap.CompressFormat format, int minBytes) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90; the size of the output depends on this, which is why limits are reached by
        // padding rather than by quality.
        bitmap.compress(format, 90, out);
        // Zero bytes are appended after the encoded image, which raises only the length.
        while (out.size() < minBytes) {
            out.write(0);
        }
        return out.toByteArray();
    }

    private static String image(int width, int height, Bitmap.CompressFormat format, int minBytes) {
        // NO_WRAP leaves line breaks out of the base64 text.
        return Base64.encodeToString(encode(width, height, format, minBytes), Base64.NO_WRAP);
    }

    private void valid(StickerPack pack) {
        StickerPackValidator.verifyStickerPackValidity(context, pack);
    }

    private void refused(StickerPack pack, String message) {
        try {
            valid(pack);
            fail("accepted; expected: " + message);
        } catch (IllegalStateException e) {
            // The real message becomes the failure text. The check is a substring match, so only
            // the named fragment has to appear.
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }
}
