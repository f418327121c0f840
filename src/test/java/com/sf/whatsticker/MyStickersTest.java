/*
 * Robolectric tests for Home's My Stickers tab, using packs built through the real editor rather
 * than inserted rows. openMyStickers starts the store and Home and selects the tab. makePack opens
 * the editor from the tab's FAB, answers its picker and uCrop requests with a generated PNG n
 * times, destroys the editor, then pauses and resumes Home until the list holds one more pack; row
 * fetches a list entry's view holder. The tests follow a pack to the WhatsApp enable intent, the
 * content provider, the upload behind share and the unfavourite dialog. They also check that
 * refused packs send nothing and that a share answer arriving after the tab is left starts no
 * activity.
 */
package com.sf.whatsticker;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Looper;
import android.net.Uri;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sf.stickerfactory.Api.WS;
import com.sf.stickerfactory.R;
import com.sf.whatsticker.Activity.Home;
import com.sf.whatsticker.Activity.MyStickerDetailActivity;
import com.sf.whatsticker.Fragments.MyStickers;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Base64;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My Stickers tab with packs made in the editor. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyStickersTest {

    /**
     * Kept so makePack can pause and resume Home after a pack is saved.
     */
    private ActivityController<Home> controller;
    private Home home;

    @Test
    public void ownPackGoesToWhatsAppToTheStoreAndAway() throws Exception {
        openMyStickers();
        makePack("Mine", 3);
        StickerPackListItemViewHolder row = row(0);

        row.addButton.performClick();
        // The add intent may be queued only after background work, so the test waits for it before
        // taking it.
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivityForResult() != null);
        Intent add = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("Mine", add.getStringExtra("sticker_pack_name"));
        // The pack id is read from the intent because makePack never learns the id the editor
        // assigned.
        String id = add.getStringExtra("sticker_pack_id");
        shadowOf(home).clearNextStartedActivities();
        // WhatsApp then reads the pack back through the provider
        TestSupport.waitFor(() -> count("metadata/" + id) == 1);
        assertEquals(3, count("stickers/" + id));

        row.shareButton.performClick();
        TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        // The upload is checked on the server side: the stored payload's stickers field is Base64
        // of UTF-8 JSON, and its stickers array must hold all three stickers.
        String stored = new OkHttpClient().newCall(new Request.Builder()
                .url("https://stickers.example/api/?action=get&id=" + id).build()).execute().body().string();
        JsonObject answer = new JsonParser().parse(stored).getAsJsonObject();
        assertTrue(stored, answer.get("success").getAsBoolean());
        String pack = new String(Base64.getDecoder().decode(answer.getAsJsonObject("payload").get("stickers").getAsString()), "UTF-8");
        assertEquals(3, new JsonParser().parse(pack).getAsJsonObject().getAsJsonArray("stickers").size());

        // favButton on an own pack asks first; after confirming, the list empties and the empty
        // message shows.
        row.favButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        RecyclerView list = home.findViewById(R.id.sticker_pack_list);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, home.findViewById(R.id.message).getVisibility());
    }

    @Test
    public void refusedPacksSendNothing() throws Exception {
        openMyStickers();
        makePack("Two", 2);
        StickerPackListItemViewHolder row = row(0);
        row.addButton.performClick();
        // Two stickers are below the minimum of three, so both add and share stop at the same
        // toast.
        assertEquals("WhatsApp need At least 3 to 30 Stickers", ShadowToast.getTextOfLatestToast());
        row.shareButton.performClick();
        assertEquals("WhatsApp need At least 3 to 30 Stickers", ShadowToast.getTextOfLatestToast());

        // three stickers, but a name past WhatsApp's 128 characters: the validator refuses it
        makePack(new String(new char[129]).replace('\0', 'x'), 3);
        row(0).addButton.performClick();
        // finishTasks drains queued AsyncTask work, so any intent the add would start is already
        // queued before the null check.
        finishTasks();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void shareAnsweredAfterTheTabIsLeftOpensNothing() throws Exception {
        openMyStickers();
        makePack("Late", 3);
        // The dispatcher of the WS client is also used by the share upload; waiting for zero
        // running calls first keeps requests left from makePack from being taken for the upload.
        Dispatcher calls = WS.get().getHttpClient().dispatcher();
        TestSupport.waitFor(() -> calls.runningCallsCount() == 0);
        row(0).shareButton.performClick();
        // the upload is under way; the tab is left before its answer comes back
        TestSupport.waitFor(() -> calls.runningCallsCount() > 0);
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_fav);
        home.getSupportFragmentManager().executePendingTransactions();
        TestSupport.waitFor(() -> calls.runningCallsCount() == 0);
        // Once the call ends, idling the main looper delivers any posted callback, so the null
        // check covers what the late answer would start.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** Waits for the tasks queued on AsyncTask's serial executor; twice, as a result may queue one more. */
    private void finishTasks() {
        // A no-op task put on the serial executor finishes only after every task queued before it;
        // the second round catches tasks queued by results delivered in the first.
        for (int round = 0; round < 2; round++) {
            AsyncTask<Void, Void, Void> last = new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    return null;
                }
            }.execute();
            TestSupport.waitFor(() -> last.getStatus() == AsyncTask.Status.FINISHED);
        }
    }

    private StickerPackListItemViewHolder row(int position) {
        RecyclerView list = home.findViewById(R.id.sticker_pack_list);
        // A holder exists only after the RecyclerView has laid out that row, so the test waits for
        // one before casting.
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return (StickerPackListItemViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private int count(String path) {
        // Queries the provider under StickerContentProvider.AUTHORITY by path, the same way an
        // outside reader would, and closes the cursor after counting.
        Cursor cursor = home.getContentResolver().query(Uri.parse("content://" + StickerContentProvider.AUTHORITY + "/" + path), null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private void openMyStickers() {
        TestSupport.startStore();
        controller = Robolectric.buildActivity(Home.class).setup();
        home = controller.get();
        ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.action_mysticker);
        // Idling the main looper lets the tab switch run before makePack looks the tab up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Makes a pack in the editor opened by the tab's FAB: pick, crop, save, n times. */
    private void makePack(String title, int n) throws Exception {
        RecyclerView list = home.findViewById(R.id.sticker_pack_list);
        // The pack count before the FAB click, so the end can wait for exactly one more.
        int packs = list.getAdapter().getItemCount();
        MyStickers tab = (MyStickers) home.getSupportFragmentManager().findFragmentById(R.id.content);
        tab.getView().findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(MyStickerDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("IS_NEW", false));
        ActivityController<MyStickerDetailActivity> editorController = Robolectric.buildActivity(MyStickerDetailActivity.class, intent).setup();
        MyStickerDetailActivity editor = editorController.get();
        ((EditText) editor.findViewById(R.id.title)).setText(title);
        ShadowActivity shadow = shadowOf(editor);
        RecyclerView grid = editor.findViewById(R.id.sticker_pack_list);
        for (int i = 1; i <= n; i++) {
            editor.findViewById(R.id.fab).performClick();
            Intent pick = shadow.getNextStartedActivityForResult().intent;
            // The picked Uri points at no file; the test writes the crop output itself at the path
            // taken from the uCrop request.
            shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/picked")));
            Intent crop = shadow.getNextStartedActivityForResult().intent;
            Uri out = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
            Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            // Each sticker gets a different red channel of 40 * i, so for three stickers the reds
            // are 40, 80 and 120.
            bitmap.eraseColor(Color.rgb(40 * i, 90, 200));
            FileOutputStream file = new FileOutputStream(out.getPath());
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
            file.close();
            shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out));
            // The lambda needs an effectively final copy of the loop index.
            int count = i;
            TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == count
                    && editor.findViewById(R.id.sticker_preview).getVisibility() == View.VISIBLE);
        }
        // The editor is fully destroyed before Home resumes, and Home's queue is cleared of the
        // intent the FAB click started.
        editorController.pause().stop().destroy();
        shadowOf(home).clearNextStartedActivities();
        // Home is paused and resumed, and the wait below expects the list to gain the new pack
        // after that.
        controller.pause().resume();
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == packs + 1);
    }
}
