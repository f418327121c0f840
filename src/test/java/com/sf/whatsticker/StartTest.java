package com.sf.whatsticker;

import android.content.Intent;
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
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1 and 2: the splash hands over to Home, whose feed shows the store's packs and their images. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void splashHandsOverToHomeShowingTheFeed() {
        TestSupport.startStore();
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        TestSupport.waitFor(() -> launch.isFinishing());
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());

        Home home = Robolectric.buildActivity(Home.class, next).setup().get();
        BottomNavigationView navigation = home.findViewById(R.id.bottom_navigation);
        assertEquals(R.id.action_info, navigation.getSelectedItemId());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof MyHome);
        RecyclerView feed = home.findViewById(R.id.sticker_pack_list);
        TestSupport.waitFor(() -> feed.getAdapter().getItemCount() > 0);
        // the first "single" card's cover, fetched from the store
        TestSupport.waitFor(() -> feed.findViewHolderForAdapterPosition(1) != null && ((SimpleDraweeView) feed
                .findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.sticker_preview)).getHierarchy().hasImage());

        System.out.println("Home: " + ((TextView) navigation.findViewById(R.id.action_info).findViewById(R.id.largeLabel)).getText()
                + " tab, " + feed.getAdapter().getItemCount() + " cards in the feed");
    }
}
