/*
 * Robolectric tests for Home's slide-up panel and the Favourites tab, each starting from the store
 * and Home set up in startHome. openSampleInPanel asks Home for pack sample and waits for the
 * panel title. favouriteSampleRow instead accepts the first-run dialog, which installs sample as a
 * favourite, and returns its row. confirm checks a dialog's message against a string resource
 * before pressing its positive button, and isFav reads the pack's flag straight from the Room
 * database, so tests check both the screen and the stored state.
 */
package com.sf.whatsticker;

import android.arch.persistence.room.Room;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sf.stickerfactory.R;
import com.sf.whatsticker.Activity.Base;
import com.sf.whatsticker.Activity.Home;
import com.sf.whatsticker.Activity.MyStickerDetailActivity;
import com.sf.whatsticker.Fragments.MyFav;
import com.sf.whatsticker.database.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The slide-up panel's actions and the Favourites tab. */
@RunWith(RobolectricTestRunner.class)
public class PanelAndFavouritesTest {

    private Home home;

    @Before
    public void startHome() {
        TestSupport.startStore();
        home = Robolectric.buildActivity(Home.class).setup().get();
        // Setup may queue intents; clearing them keeps getNextStartedActivity in each test about
        // the clicks under test.
        shadowOf(home).clearNextStartedActivities();
    }

    /** The store's "sample" pack opened in the panel as the app fetches it. */
    private void openSampleInPanel() {
        // The panel is filled by Home's own fetch of pack sample, which must yield three entries
        // in home_recyclerView.
        home.getSticker("sample");
        TestSupport.waitFor(() -> "Sample stickers".equals(panelTitle().getText().toString()));
        assertEquals(3, ((RecyclerView) home.findViewById(R.id.home_recyclerView)).getAdapter().getItemCount());
    }

    private TextView panelTitle() {
        return home.findViewById(R.id.sticker_pack_info).findViewById(R.id.sticker_pack_title);
    }

    /** The add_to_sf_button asks, then favourites the pack and shows the Favourites tab. */
    @Test
    public void panelAddToFavouritesAfterConfirm() {
        openSampleInPanel();
        home.findViewById(R.id.add_to_sf_button).performClick();
        // The pack is favourited only after the import question is confirmed.
        confirm(ShadowDialog.getLatestDialog(), R.string.import_question);
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MyFav);
        assertTrue(isFav("sample"));
        // Once the pack is favourited, the panel hides its add button.
        assertEquals(View.GONE, home.findViewById(R.id.add_to_sf_button).getVisibility());
    }

    /** Add to WhatsApp sends the enable-pack intent, then favourites the pack. */
    @Test
    public void panelAddToWhatsAppSendsIntentAndFavourites() {
        openSampleInPanel();
        home.findViewById(R.id.add_to_whatsapp_button).performClick();
        ShadowActivity.IntentForResult sent = shadowOf(home).getNextStartedActivityForResult();
        // The intent is started for a result with Base.ADD_PACK as the request code.
        assertEquals(Base.ADD_PACK, sent.requestCode);
        assertWhatsAppIntent(sent.intent);
        TestSupport.waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MyFav);
        assertTrue(isFav("sample"));
    }

    /** In edit mode the panel's button opens the pack editor on that pack. */
    @Test
    public void panelInEditModeOpensEditor() {
        openSampleInPanel();
        // showStickerWithEdit with View.GONE puts the panel in edit mode, where the same button
        // opens the editor and leaves the favourite flag unset.
        home.showStickerWithEdit("sample", View.GONE);
        home.findViewById(R.id.add_to_sf_button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(MyStickerDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("sample", next.getStringExtra("STICKER_ID"));
        assertFalse(isFav("sample"));
    }

    /** The Favourites row: add to WhatsApp, share the link, tap opens the panel. */
    @Test
    public void favouritesRowAddsSharesAndOpens() {
        StickerPackListItemViewHolder row = favouriteSampleRow();
        assertEquals("Sample stickers", row.titleView.getText().toString());
        assertEquals(View.VISIBLE, row.addButton.getVisibility());

        row.addButton.performClick();
        assertWhatsAppIntent(shadowOf(home).getNextStartedActivityForResult().intent);

        row.shareButton.performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://pack-studio.example/share/sample", share.getStringExtra(Intent.EXTRA_TEXT));

        // Blanking the title first shows that the row tap fills the panel again rather than
        // leaving the old text.
        panelTitle().setText("");
        row.container.performClick();
        TestSupport.waitFor(() -> "Sample stickers".equals(panelTitle().getText().toString()));
    }

    /** Unfavourite asks first, then drops the pack from the list and clears its flag. */
    @Test
    public void favouritesUnfavouriteAfterConfirm() {
        StickerPackListItemViewHolder row = favouriteSampleRow();
        row.favButton.performClick();
        confirm(ShadowDialog.getLatestDialog(), R.string.unfav);
        TestSupport.waitFor(() -> favList().getAdapter().getItemCount() == 0);
        assertFalse(isFav("sample"));
    }

    /** First run: "Yes" installs the sample pack as a favourite and shows the Favourites tab. */
    private StickerPackListItemViewHolder favouriteSampleRow() {
        // The first-run dialog is taken as the first dialog shown since start, not the latest one.
        confirm(ShadowDialog.getShownDialogs().get(0), R.string.sticker_firsttime);
        // favList returns null until the MyFav fragment has a view, so the condition checks that
        // before asking for a holder.
        TestSupport.waitFor(() -> favList() != null && favList().findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, favList().getAdapter().getItemCount());
        return (StickerPackListItemViewHolder) favList().findViewHolderForAdapterPosition(0);
    }

    private RecyclerView favList() {
        Fragment tab = home.getSupportFragmentManager().findFragmentById(R.id.content);
        // Null when the content fragment is not MyFav or its view is not created yet.
        return tab instanceof MyFav && tab.getView() != null ? tab.getView().findViewById(R.id.sticker_pack_list) : null;
    }

    private void confirm(Dialog dialog, int message) {
        // The message text must match the resource, so a different dialog fails before its button
        // is pressed.
        assertEquals(home.getString(message), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void assertWhatsAppIntent(Intent sent) {
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", sent.getAction());
        assertEquals("sample", sent.getStringExtra("sticker_pack_id"));
        assertEquals("com.sf.stickerfactory.stickercontentprovider", sent.getStringExtra("sticker_pack_authority"));
        assertEquals("Sample stickers", sent.getStringExtra("sticker_pack_name"));
    }

    private boolean isFav(String id) {
        AppDatabase db = Room.databaseBuilder(home, AppDatabase.class, AppDatabase.DB_NAME)
                .addMigrations(AppDatabase.MIGRATION_1_2).allowMainThreadQueries().build();
        try {
            return db.getStickerPackDao().findById(id).isFav;
        } finally {
            db.close();
        }
    }
}
