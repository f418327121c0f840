/*
 * Registers a content provider under the com.whatsapp whitelist authority, then checks
 * WhitelistCheck.isWhitelisted and the My Stickers list against it. WhatsAppWhitelist answers with
 * a one-column cursor that holds 1 only for the identifier "added" under this app's authority. The
 * test asks once before the package is installed and again after a com.whatsapp package declaring
 * the provider is installed. It then stores two local packs in Room, opens Home on the My Stickers
 * tab and checks each row's add button against its pack's answer.
 */
package com.sf.whatsticker;

import android.arch.persistence.room.Room;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sf.stickerfactory.R;
import com.sf.whatsticker.Activity.Home;
import com.sf.whatsticker.database.AppDatabase;
import com.sf.whatsticker.database.entity.StickerPack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WhatsApp tells whether a pack is added, and My Stickers hides that pack's add button. */
@RunWith(RobolectricTestRunner.class)
public class WhitelistCheckTest {

    /**
     * Used both in the package's ProviderInfo and in setupContentProvider, so the declared
     * provider and the attached one share the same authority.
     */
    private static final String WHITELIST = "com.whatsapp.provider.sticker_whitelist_check";

    /** WhatsApp's whitelist provider: this app's pack "added" is added, no other. */
    public static class WhatsAppWhitelist extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // One row with one column named result: 1 when the identifier is "added" and the
            // authority is this app's StickerContentProvider, 0 for anything else.
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{"added".equals(uri.getQueryParameter("identifier"))
                    && StickerContentProvider.AUTHORITY.equals(uri.getQueryParameter("authority")) ? 1 : 0});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // There is nothing to set up, and returning true reports the provider as loaded.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void addedPackIsWhitelistedAndItsAddButtonHides() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any such package is installed, the pack reads as not whitelisted.
        assertFalse(WhitelistCheck.isWhitelisted(context, "added"));

        ProviderInfo provider = new ProviderInfo();
        provider.authority = WHITELIST;
        provider.packageName = "com.whatsapp";
        provider.name = WhatsAppWhitelist.class.getName();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        whatsApp.providers = new ProviderInfo[]{provider};
        // The package manager lists com.whatsapp with its provider, and the line after attaches a
        // live instance under the same authority.
        shadowOf(context.getPackageManager()).installPackage(whatsApp);
        Robolectric.setupContentProvider(WhatsAppWhitelist.class, WHITELIST);
        // The two answers follow the provider's rule: "added" is whitelisted and "other" is not.
        assertTrue(WhitelistCheck.isWhitelisted(context, "added"));
        assertFalse(WhitelistCheck.isWhitelisted(context, "other"));

        // Two local packs go into the database under AppDatabase.DB_NAME, and the handle is closed
        // before Home starts.
        AppDatabase db = Room.databaseBuilder(context, AppDatabase.class, AppDatabase.DB_NAME).allowMainThreadQueries().build();
        for (String id : new String[]{"added", "other"}) {
            StickerPack pack = new StickerPack();
            pack.identifier = id;
            pack.name = id;
            pack.publisher = "me@StickerFactory";
            pack.isLocalSticker = true;
            db.getStickerPackDao().insertAll(pack);
        }
        db.close();

        TestSupport.startStore();
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_mysticker);
        // Idling lets the tab switch take effect before the list is polled.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = home.findViewById(R.id.sticker_pack_list);
        // Waits until both rows, at positions 0 and 1, exist.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(1) != null);
        for (int i = 0; i < 2; i++) {
            StickerPackListItemViewHolder row = (StickerPackListItemViewHolder) list.findViewHolderForAdapterPosition(i);
            // Rows are matched by title, not by position, so the order the list shows them in does
            // not matter.
            boolean added = row.titleView.getText().toString().equals("added");
            // The whitelisted pack's add button is gone, while the other pack's stays visible.
            assertEquals(added ? View.GONE : View.VISIBLE, row.addButton.getVisibility());
        }
    }
}
