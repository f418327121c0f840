package com.sf.whatsticker;

import android.content.Intent;
import android.net.Uri;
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

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Deep links into Home (notification id, store hosts, import hosts, other hosts). */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void notificationIdOpensThatPack() {
        TestSupport.startStore();
        // The "id" extra opens that pack directly, so no first-run dialog appears.
        Home home = Robolectric.buildActivity(Home.class, new Intent().putExtra("id", "promo")).setup().get();
        assertNull(HomeOpenPackTest.firstRunDialog());
        TestSupport.waitFor(() -> "Promoted stickers".equals(HomeOpenPackTest.panelTitle(home)));
    }

    @Test
    public void storeHostsOpenTheLastPathSegment() {
        TestSupport.startStore();
        // The id is the last path segment: "/promo" gives promo, and "/s/sample" gives sample,
        // with "s" ignored.
        Home share = open("https://packshare.example/promo");
        TestSupport.waitFor(() -> "Promoted stickers".equals(HomeOpenPackTest.panelTitle(share)));
        Home hub = open("https://packhub.example/s/sample");
        TestSupport.waitFor(() -> "Sample stickers".equals(HomeOpenPackTest.panelTitle(hub)));
        assertNull(HomeOpenPackTest.firstRunDialog());
    }

    @Test
    public void lineStorePageIsImported() {
        TestSupport.startStore();
        // A LINE product page is imported as a new pack instead of being looked up by id.
        Home home = open("https://store.line.me/stickershop/product/1000/");
        TestSupport.waitFor(() -> "Line demo stickers".equals(HomeOpenPackTest.panelTitle(home)));

        AppDatabase db = HomeOpenPackTest.db(home);
        List<StickerPack> packs = db.getStickerPackDao().getAll();
        // Exactly one pack is saved, with the page's host as its publisher.
        assertEquals(1, packs.size());
        assertEquals("store.line.me", packs.get(0).publisher);
        int stickers = db.getStickerPackDao().loadAllStickers(packs.get(0).identifier).size();
        db.close();
        assertTrue(stickers > 0);
        // The open panel lists every imported sticker.
        assertEquals(stickers, ((RecyclerView) home.findViewById(R.id.home_recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void otherHostIsIgnored() {
        TestSupport.startStore();
        Home home = open("https://elsewhere.example/promo");
        // The progress bar is not left showing when the link is ignored.
        assertEquals(View.GONE, home.findViewById(R.id.progress_bar).getVisibility());
        // checkDeepLink returned false, so Home goes on to its first-run dialog
        assertNotNull(HomeOpenPackTest.firstRunDialog());
        RecyclerView feed = home.findViewById(R.id.sticker_pack_list);
        TestSupport.waitFor(() -> feed.getAdapter().getItemCount() > 0);
        AppDatabase db = HomeOpenPackTest.db(home);
        // Nothing is saved, and the pack panel stays untitled.
        assertEquals(0, db.getStickerPackDao().getAll().size());
        db.close();
        assertEquals("", HomeOpenPackTest.panelTitle(home));
    }

    /**
     * An ACTION_VIEW intent carrying the uri as data, as a tapped web link delivers it.
     */
    private static Home open(String uri) {
        return Robolectric.buildActivity(Home.class, new Intent(Intent.ACTION_VIEW, Uri.parse(uri))).setup().get();
    }
}
