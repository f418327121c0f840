/*
 * Starts Home under Robolectric against the store TestSupport starts and checks how opening a pack
 * and the start-up dialogs end. The assertions cover the panel title shown, what the database
 * holds, which fragment fills the content and whether the add button shows. The helpers at the end
 * are shared with DeepLinkTest: one finds the latest support AlertDialog, one reads the open
 * panel's title, and one opens a fresh Room handle that each caller closes.
 */
package com.sf.whatsticker;

import android.app.Dialog;
import android.arch.persistence.room.Room;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.sf.stickerfactory.R;
import com.sf.whatsticker.Activity.Home;
import com.sf.whatsticker.Fragments.MyFav;
import com.sf.whatsticker.database.AppDatabase;
import com.sf.whatsticker.database.entity.Sticker;
import com.sf.whatsticker.database.entity.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Home.getSticker opens a pack from the database, else from the store; first-run sample. */
@RunWith(RobolectricTestRunner.class)
public class HomeOpenPackTest {

    @Test
    public void packNotInDatabaseIsFetchedSavedAndShown() throws Exception {
        TestSupport.startStore();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // This id is not in the database yet, so Home has to fetch it from the store.
        home.getSticker("promo");
        TestSupport.waitFor(() -> "Promoted stickers".equals(panelTitle(home)));

        AppDatabase db = db(home);
        StickerPack pack = db.getStickerPackDao().findById("promo");
        List<Sticker> stickers = db.getStickerPackDao().loadAllStickers("promo");
        // A pack opened this way is saved but not made a favourite.
        assertFalse(pack.isFav);
        assertTrue(stickers.size() > 0);
        // The panel shows one item per saved sticker.
        assertEquals(stickers.size(), ((RecyclerView) home.findViewById(R.id.home_recyclerView)).getAdapter().getItemCount());
        // The tray file in the cache must equal the decoded Base64 tray (flag 0 is
        // Base64.DEFAULT).
        assertArrayEquals(Base64.decode(pack.tray_image, 0), Files.readAllBytes(new File(home.getCacheDir(), pack.tray_image_file).toPath()));
        // The same holds for every sticker's file.
        for (Sticker sticker : stickers) {
            assertArrayEquals(Base64.decode(sticker.image_data, 0), Files.readAllBytes(new File(home.getCacheDir(), sticker.imageFileName).toPath()));
        }
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar).getVisibility());
        db.close();
    }

    /** A pack only in the database (the store does not know its id) shows; an unknown id shows the store's message. */
    @Test
    public void savedPackShowsWithoutStoreAndUnknownIdShowsMessage() {
        TestSupport.startStore();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        AppDatabase db = db(home);
        // Only the id and name are set; the store does not know "saved-only", so it can only come
        // from the database.
        StickerPack pack = new StickerPack();
        pack.identifier = "saved-only";
        pack.name = "Saved pack";
        db.getStickerPackDao().insertAll(pack);
        Sticker sticker = new Sticker();
        sticker.sticker_pack_id = "saved-only";
        // No such file exists in the cache, yet the panel still lists the sticker.
        sticker.imageFileName = "saved.png";
        db.getStickerDao().insertAll(sticker);
        db.close();

        home.getSticker("saved-only");
        TestSupport.waitFor(() -> "Saved pack".equals(panelTitle(home)));
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.home_recyclerView)).getAdapter().getItemCount());

        // Unknown in both places; the toast text is asserted exactly, with the id appended.
        home.getSticker("no-such-pack");
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No sticker pack with id no-such-pack", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void firstRunYesInstallsTheSampleAsFavourite() {
        TestSupport.startStore();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        // The first start shows the sticker_firsttime question.
        AlertDialog dialog = firstRunDialog();
        assertEquals(home.getString(R.string.sticker_firsttime), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Yes installs the sample as a favourite and switches to MyFav.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "Sample stickers".equals(panelTitle(home)));

        AppDatabase db = db(home);
        assertTrue(db.getStickerPackDao().findById("sample").isFav);
        db.close();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MyFav);
        // The add button is hidden because the pack is already a favourite.
        assertEquals(View.GONE, home.findViewById(R.id.add_to_sf_button).getVisibility());
    }

    /** Once the first-run question is answered, the next start offers the promoted pack, and only once. */
    @Test
    public void nextStartOffersThePromotedPackOnce() {
        TestSupport.startStore();
        // Answers the first-run question, so the next start is a second start.
        firstStartAnsweredYes();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        AlertDialog promotion = firstRunDialog();
        assertEquals(home.getString(R.string.sticker_promotion), ((TextView) promotion.findViewById(android.R.id.message)).getText().toString());
        promotion.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "Promoted stickers".equals(panelTitle(home)));
        AppDatabase db = db(home);
        // The promoted pack opens without becoming a favourite, so the add button stays visible.
        assertFalse(db.getStickerPackDao().findById("promo").isFav);
        assertEquals(View.VISIBLE, home.findViewById(R.id.add_to_sf_button).getVisibility());

        db.close();
        // A third start. The same dialog being still the latest means no new AlertDialog was
        // shown.
        Robolectric.buildActivity(Home.class).setup();
        assertEquals(promotion, firstRunDialog());
    }

    /** A promoted pack already saved but not a favourite is made a favourite by "Go!". */
    @Test
    public void promotionOfSavedPackMakesItAFavourite() {
        TestSupport.startStore();
        // promo is then opened and saved without being a favourite, which sets up the case under
        // test.
        Home first = firstStartAnsweredYes();
        first.getSticker("promo");
        TestSupport.waitFor(() -> "Promoted stickers".equals(panelTitle(first)));

        Home home = Robolectric.buildActivity(Home.class).setup().get();
        firstRunDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Reaching MyFav marks the end of the "Go!" flow before the database is read.
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MyFav);
        AppDatabase db = db(home);
        assertTrue(db.getStickerPackDao().findById("promo").isFav);
        db.close();
    }

    /**
     * Starts Home and answers Yes to the first-run dialog, then waits until the sample pack's
     * panel shows.
     */
    private static Home firstStartAnsweredYes() {
        Home first = Robolectric.buildActivity(Home.class).setup().get();
        firstRunDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> "Sample stickers".equals(panelTitle(first)));
        return first;
    }

    /** The support AlertDialog shown, if any: Home's own dialogs (the other libraries use the platform's). */
    static AlertDialog firstRunDialog() {
        // Keeps the last match, so the latest dialog shown in this test wins; null when none was
        // shown.
        AlertDialog dialog = null;
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog) {
                dialog = (AlertDialog) shown;
            }
        }
        return dialog;
    }

    static String panelTitle(Home home) {
        // The lookup is scoped to the showcontent panel because list rows reuse the
        // sticker_pack_title id.
        return ((TextView) home.findViewById(R.id.showcontent).findViewById(R.id.sticker_pack_title)).getText().toString();
    }

    static AppDatabase db(Home home) {
        // Each call builds a new Room instance on the app's database file, so the caller must
        // close it.
        return Room.databaseBuilder(home, AppDatabase.class, AppDatabase.DB_NAME).allowMainThreadQueries().build();
    }
}
