/*
 * Robolectric tests for MyStickerDetailActivity, plus static helpers that ImageScreensTest reuses.
 * db opens the app's Room database under its real name, so rows inserted by openEditor are the
 * ones the activity reads. openEditor writes each image as PNG cache files s0, s1 and so on,
 * stores local pack p with one sticker per file, starts the editor with STICKER_ID p and waits for
 * the grid; menu taps a tile and picks an entry of the dialog it opens. The tests cover adding
 * images through the picker and uCrop round trip, title and author edits reaching the database, a
 * tile bound to a sticker with no file, and the menu's duplicate, delete, tray and page entries.
 */
package com.sf.whatsticker;

import android.app.Activity;
import android.app.Dialog;
import android.arch.persistence.room.Room;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sf.stickerfactory.R;
import com.sf.whatsticker.Activity.MyStickerDetailActivity;
import com.sf.whatsticker.database.AppDatabase;
import com.sf.whatsticker.database.entity.Sticker;
import com.sf.whatsticker.database.entity.StickerPack;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pack editor (title and author, adding an image, the sticker menu). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackEditorTest {

    /**
     * Main-thread queries are allowed so tests can read and write rows directly on the test
     * thread.
     */
    static AppDatabase db() {
        return Room.databaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class, AppDatabase.DB_NAME)
                .allowMainThreadQueries().build();
    }

    /**
     * Writes a lossless PNG into the cache dir and returns the file, so pixel checks on the
     * decoded file are exact.
     */
    static File png(String name, Bitmap b) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    static Bitmap square(int color) {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** Opens the editor on a local pack "p" holding these images (files s0, s1, ... in the cache dir). */
    static MyStickerDetailActivity openEditor(Bitmap... images) throws Exception {
        AppDatabase db = db();
        StickerPack pack = new StickerPack();
        // Fixed identifier p; each sticker below points at it through sticker_pack_id.
        pack.identifier = "p";
        pack.name = "Pack";
        pack.publisher = "Ann@StickerFactory";
        pack.isLocalSticker = true;
        db.getStickerPackDao().insertAll(pack);
        for (int i = 0; i < images.length; i++) {
            Sticker s = new Sticker();
            s.sticker_pack_id = "p";
            // Both name fields get the bare file name s0, s1, ..., which the tests resolve against
            // the cache dir.
            s.imageFileName = s.image_file = png("s" + i, images[i]).getName();
            db.getStickerDao().insertAll(s);
        }
        // Closed before the activity starts, so only the activity's own connection is open while
        // it runs.
        db.close();
        MyStickerDetailActivity editor = Robolectric.buildActivity(MyStickerDetailActivity.class,
                new Intent().putExtra("STICKER_ID", "p")).setup().get();
        waitForGrid(editor, images.length);
        return editor;
    }

    static void waitForGrid(MyStickerDetailActivity editor, int count) {
        RecyclerView grid = editor.findViewById(R.id.sticker_pack_list);
        // Waits for the last holder too, not just the count, so menu can click any row at once.
        TestSupport.waitFor(() -> grid.getAdapter().getItemCount() == count
                && grid.findViewHolderForAdapterPosition(count - 1) != null);
    }

    /** Taps the sticker at this grid position and picks this entry of its menu. */
    static void menu(MyStickerDetailActivity editor, int position, int item) {
        RecyclerView grid = editor.findViewById(R.id.sticker_pack_list);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    private final AppDatabase db = db();

    private Bitmap image(String name) {
        return BitmapFactory.decodeFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), name).getPath());
    }

    @Test
    public void addsPickedAndCroppedImageAndSavesTitleAsTyped() throws Exception {
        // Started with no extras, the editor has no pack until the first image is added;
        // afterwards the test expects the title NewStickerPack and the author StickerFactory.
        MyStickerDetailActivity editor = Robolectric.buildActivity(MyStickerDetailActivity.class).setup().get();
        EditText title = editor.findViewById(R.id.title);
        EditText author = editor.findViewById(R.id.author);
        addImage(editor, 0xFFFF0000);
        TestSupport.waitFor(() -> "NewStickerPack".equals(title.getText().toString()));
        assertEquals("StickerFactory", author.getText().toString());
        StickerPack pack = db.getStickerPackDao().getAll().get(0);
        assertTrue(pack.isLocalSticker);
        List<Sticker> stickers = db.getStickerDao().loadAllStickers(pack.identifier);
        // The stored sticker file must hold the colour of the square the crop step returned.
        assertEquals(0xFFFF0000, image(stickers.get(0).imageFileName).getPixel(50, 50));

        // A second image joins the same pack.
        addImage(editor, 0xFF0000FF);
        waitForGrid(editor, 2);
        // Still only one pack after the second image.
        assertEquals(1, db.getStickerPackDao().getAll().size());

        title.setText("Dogs");
        author.setText("Bob");
        // Edits are waited for on the publisher, then the name is read from the same row.
        TestSupport.waitFor(() -> "Bob".equals(db.getStickerPackDao().findById(pack.identifier).publisher));
        assertEquals("Dogs", db.getStickerPackDao().findById(pack.identifier).name);
    }

    /** The FAB's picker answers with an image, then uCrop with its output file. */
    private void addImage(MyStickerDetailActivity editor, int color) throws Exception {
        // The sticker count before the FAB click, so the end waits for exactly one new row.
        int before = db.getStickerDao().getAll().size();
        editor.findViewById(R.id.fab).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // Unlike the picker answer in MyStickersTest, this Uri points at a real PNG file.
        Uri picked = Uri.fromFile(png("picked", square(color)));
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(picked));

        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri output = UCrop.getOutput(crop);
        // The test stands in for uCrop: it writes the square under the cache dir with the output
        // Uri's file name, then returns that Uri as the crop result.
        png(output.getLastPathSegment(), square(color));
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        TestSupport.waitFor(() -> db.getStickerDao().getAll().size() == before + 1);
    }

    @Test
    public void tileReboundToAStickerWithNoFileTakesNoTap() throws Exception {
        MyStickerDetailActivity editor = openEditor(square(0xFFFF0000), square(0xFF0000FF));
        RecyclerView grid = editor.findViewById(R.id.sticker_pack_list);
        // Deleting s1 leaves the second sticker without a file; binding tile 0 to position 1 by
        // hand makes that tile show the fileless sticker.
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "s1").delete();
        RecyclerView.ViewHolder tile = grid.findViewHolderForAdapterPosition(0);
        ((RecyclerView.Adapter) grid.getAdapter()).onBindViewHolder(tile, 1);
        // The latest dialog stays the same object after the click, which shows the tap opened no
        // menu.
        Dialog before = ShadowDialog.getLatestDialog();
        tile.itemView.performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void stickerMenuDuplicatesDeletesSetsTrayAndOpensThePage() throws Exception {
        MyStickerDetailActivity editor = openEditor(square(0xFFFF0000), square(0xFF0000FF));
        RecyclerView grid = editor.findViewById(R.id.sticker_pack_list);
        // the grid shows the sticker files from the cache dir
        TestSupport.waitFor(() -> ((SimpleDraweeView) grid.findViewHolderForAdapterPosition(0).itemView).getHierarchy().hasImage());
        // Entry 2 duplicates sticker 0: the copy is added third, under a file name other than s0,
        // with the same red pixels.
        menu(editor, 0, 2);
        waitForGrid(editor, 3);
        String copy = db.getStickerDao().loadAllStickers("p").get(2).imageFileName;
        assertNotEquals("s0", copy);
        assertEquals(0xFFFF0000, image(copy).getPixel(50, 50));

        // Entry 3 deletes sticker 0, leaving s1 first.
        menu(editor, 0, 3);
        waitForGrid(editor, 2);
        assertEquals("s1", db.getStickerDao().loadAllStickers("p").get(0).imageFileName);

        // The tray, built from the first sticker on load, now comes from the blue one.
        menu(editor, 0, 4);
        // The tray must be 96 wide and blue at its centre (48, 48); the null check covers polls
        // where the file cannot be decoded yet.
        TestSupport.waitFor(() -> {
            Bitmap tray = image(db.getStickerPackDao().findById("p").tray_image_file);
            return tray != null && tray.getWidth() == 96 && tray.getPixel(48, 48) == 0xFF0000FF;
        });

        // Entry 5 opens a page with a VIEW intent.
        menu(editor, 0, 5);
        Intent page = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/examplepage", page.getDataString());
    }
}
