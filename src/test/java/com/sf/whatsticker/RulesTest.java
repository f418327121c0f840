/*
 * Checks four rules in separate tests: Base's private session counter, reached by reflection; the
 * outcome WS.get().getdata hands to ApiHandler's callback for success, an HTTP error and failed
 * connections; the Converters round trip for lists; and GroupSlideAdapter's wrap-around count and
 * binding. call runs one request against the store that TestSupport.startStore brings up. It turns
 * the outcome into text that names the looper the callback ran on.
 */
package com.sf.whatsticker;

import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.gson.reflect.TypeToken;
import com.sf.stickerfactory.Api.ApiHandler;
import com.sf.stickerfactory.Api.StandardClass;
import com.sf.stickerfactory.Api.WS;
import com.sf.whatsticker.Activity.Base;
import com.sf.whatsticker.Activity.LaunchActivity;
import com.sf.whatsticker.Fragments.GroupSlideAdapter;
import com.sf.whatsticker.Models.GroupSlideStickerSet;
import com.sf.whatsticker.database.Converters;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the jobs rest on: ad session counting, ApiHandler's outcomes, Converters, GroupSlideAdapter. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void sessionCountMatchesEveryNthCallAndResets() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).get();
        // checkIfSessionMatches is private in Base, so it is looked up on Base and made accessible
        // before it is invoked on the activity.
        Method check = Base.class.getDeclaredMethod("checkIfSessionMatches", int.class);
        check.setAccessible(true);
        StringBuilder calls = new StringBuilder();
        // Each call appends one letter, Y for a match and n otherwise, so the expected string
        // lines up with this array call by call. For example, the first six calls with session 3
        // give nnYnnY.
        for (int session : new int[]{3, 3, 3, 3, 3, 3, 1, 3, 3, 2, 2}) {
            calls.append((Boolean) check.invoke(activity, session) ? 'Y' : 'n');
        }
        // third calls match; session 1 always; a count of 3 seen by session 2 restarts at 2, then matches
        assertEquals("nnYnnYYnnnY", calls.toString());
        // show_never in the AdMobFullPageBanner preferences must stop session 3 from matching
        // while session 1 still matches. commit writes the flag before the next call reads it.
        activity.getSharedPreferences("AdMobFullPageBanner", Context.MODE_PRIVATE).edit().putBoolean("show_never", true).commit();
        assertEquals(false, check.invoke(activity, 3));
        assertEquals(true, check.invoke(activity, 1));
    }

    @Test
    public void apiHandlerDeliversEveryOutcomeOnTheMainThread() {
        TestSupport.startStore();
        // A successful store request arrives through onSuccess with success true. A missing path
        // arrives through onFail with the HTTP status in the message, and both arrive on the main
        // looper.
        assertEquals("main ok true", call("https://stickers.example/api/?action=get&id=sample"));
        assertEquals("main fail HTTP 404", call("https://stickers.example/nothing"));
        // These two only need to fail on the main looper. Their messages are not fixed, so only
        // the prefix is checked.
        assertTrue(call("https://store.line.me/stickershop/product/1000/").startsWith("main fail "));
        assertTrue(call("https://stickers.example:1/").startsWith("main fail "));
    }

    @Test
    public void convertersKeepNullLists() {
        // A null list converts to null and back to null, not to an empty list. A two-item list
        // keeps its order through the round trip.
        assertNull(Converters.fromString(null));
        assertNull(Converters.fromString(Converters.fromArrayList(null)));
        assertEquals(Arrays.asList("a", "b"), Converters.fromString(Converters.fromArrayList(Arrays.asList("a", "b"))));
    }

    @Test
    public void groupSlideAdapterWrapsAround() {
        Context context = RuntimeEnvironment.getApplication();
        List<GroupSlideStickerSet> sets = new ArrayList<>();
        for (String id : new String[]{"a", "b", "c"}) {
            sets.add(new GroupSlideStickerSet());
            sets.get(sets.size() - 1).id = id;
        }
        StringBuilder shown = new StringBuilder();
        // shown::append is the click callback, so each click below adds the clicked slide's set id
        // to shown.
        GroupSlideAdapter adapter = new GroupSlideAdapter(context, sets, shown::append);
        // With three sets getItemCount is 2n+1 = 7. Each position gets a fresh holder that is
        // bound and then clicked.
        for (int position = 0; position < adapter.getItemCount(); position++) {
            GroupSlideAdapter.HorizontalViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(context), 0);
            adapter.onBindViewHolder(holder, position);
            holder.itemView.performClick();
        }
        // 2n+1 positions going round the three shuffled sets
        String round = shown.substring(0, 3);
        assertEquals(3, round.chars().distinct().count());
        // Positions 0 to 6 give the first three ids twice and then the first one again, whatever
        // order round came out in.
        assertEquals(round + round + round.charAt(0), shown.toString());
        // An empty list gives zero items, not the single item 2n+1 would give. No callback is
        // needed because nothing is bound.
        assertEquals(0, new GroupSlideAdapter(context, new ArrayList<>(), null).getItemCount());
    }

    private static String call(String url) {
        // A one-slot array lets the anonymous callback store a result that this method reads after
        // waiting.
        String[] outcome = new String[1];
        WS.get().getdata(url, new ApiHandler<StandardClass<Object>>(new TypeToken<StandardClass<Object>>() {
        }.getType(), new ApiHandler.ApiCallBack<StandardClass<Object>>() {
            @Override
            public void onSuccess(StandardClass<Object> result) {
                outcome[0] = thread() + " ok " + result.success;
            }

            @Override
            public void onFail(String message) {
                outcome[0] = thread() + " fail " + message;
            }
        }));
        // waitFor keeps idling the main looper, so a callback posted there runs inside this loop
        // and fills outcome[0].
        TestSupport.waitFor(() -> outcome[0] != null);
        return outcome[0];
    }

    private static String thread() {
        // Looper identity decides the label, so "main" means the callback ran on the main looper.
        return Looper.myLooper() == Looper.getMainLooper() ? "main" : "other";
    }
}
