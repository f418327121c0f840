/*
 * Starts the app against the store from TestSupport.startStore and checks what appears on screen.
 * The first test runs LaunchActivity until it finishes and builds Home from the intent it started.
 * It then polls with TestSupport.waitFor until the feed has cards and the cover at position 1 has
 * an image. The second test rebinds the first card several times and measures its inner row's
 * automatic scrolling on the shadow main looper's clock, once while the activity is alive and once
 * after it is destroyed.
 */
package com.sf.whatsticker;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sf.stickerfactory.R;
import com.sf.whatsticker.Activity.Home;
import com.sf.whatsticker.Activity.LaunchActivity;
import com.sf.whatsticker.Fragments.MyHome;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The splash hands over to Home, whose feed shows the store's packs and their images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashHandsOverToHomeShowingTheFeed() {
        TestSupport.startStore();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // waitFor idles the main looper between checks, so the splash's posted work can run until
        // the splash finishes itself.
        TestSupport.waitFor(() -> launch.isFinishing());
        // This is the intent the splash started, so Home below is built with the same extras.
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());

        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation);
        // Home must open on the action_info tab, with MyHome in the content container.
        assertEquals(R.id.action_info, navigation.getSelectedItemId());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MyHome);
        RecyclerView feed = home.findViewById(R.id.sticker_pack_list);
        // Cards appear only after the store responds, so the count is polled rather than read
        // once.
        TestSupport.waitFor(() -> feed.getAdapter().getItemCount() > 0);
        // the first "single" card's cover, fetched from the store
        TestSupport.waitFor(() -> feed.findViewHolderForAdapterPosition(1) != null && ((SimpleDraweeView) feed
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sticker_preview)).getHierarchy().hasImage());

        // Only prints the selected tab's label and the card count; nothing on this line is
        // asserted.
        System.out.println("Home: " + ((TextView) navigation.findViewById(R.id.action_info).findViewById(R.id.largeLabel)).getText()
                + " tab, " + feed.getAdapter().getItemCount() + " cards in the feed");
    }

    @Test
    public void slideRowsKeepOneScrollLoopAcrossRebindsAndStopWithTheScreen() {
        TestSupport.startStore();
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        RecyclerView feed = controller.get().findViewById(R.id.sticker_pack_list);
        TestSupport.waitFor(() -> feed.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder card = feed.findViewHolderForAdapterPosition(0);
        // The holder is bound three more times, and these rebinds must not start extra scroll
        // loops. If each bind started its own loop, the step count below would multiply.
        for (int i = 0; i < 3; i++) {
            ((RecyclerView.Adapter) feed.getAdapter()).onBindViewHolder(card, 0);
        }
        RecyclerView row = card.itemView.findViewById(R.id.list1);
        // narrow enough to scroll
        row.getLayoutParams().width = 100;
        // At 100 px wide the row is narrower than its content, so it has room to scroll.
        row.requestLayout();
        int[] steps = {0};
        row.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only one-pixel horizontal moves are counted, so the measure is the single loop's
                // steps.
                steps[0] += dx == 1 ? 1 : 0;
            }
        });
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // idleFor moves the main looper's clock 500 ms ahead and runs what falls due in that time.
        // At one step per 50 ms that is about ten steps, and one more or less is allowed.
        main.idleFor(Duration.ofMillis(500));
        // one pixel every 50 ms
        assertTrue("" + steps[0], steps[0] >= 9 && steps[0] <= 11);

        // Tearing the activity down must stop the loop; the count is then reset and measured again
        // over the same 500 ms.
        controller.pause().stop().destroy();
        steps[0] = 0;
        main.idleFor(Duration.ofMillis(500));
        // at most the step that was already queued
        assertTrue("" + steps[0], steps[0] <= 1);
    }
}
