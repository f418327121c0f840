/*
 * Robolectric tests, with native graphics so pixel values are real, for the two image screens
 * reached from the pack editor's sticker menu. open builds a 100x100 test image, hands it to
 * PackEditorTest.openEditor, which stores it as cache file s0, picks a menu item and starts the
 * requested screen with the intent the editor emitted. The filter test compares pixels of s0 after
 * saving. The eraser test drives the screen's first child view with touches mapped through at,
 * reads what the view draws with shown, and finally checks the saved file.
 */
package com.sf.whatsticker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.sf.stickerfactory.R;
import com.sf.whatsticker.Activity.EraserActivity;
import com.sf.whatsticker.Activity.ImageFilterActivity;
import com.sf.whatsticker.Activity.MyStickerDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The filter and eraser screens, opened from the pack editor's sticker menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageScreensTest {

    private static final int RED = 0xFFFF0000;
    private static final int BLUE = 0xFF0000FF;
    /**
     * NEAR_BLUE and FAR_BLUE differ from BLUE only in the blue channel; the eraser test expects
     * the magic wand tapped on BLUE to take NEAR_BLUE as well but leave FAR_BLUE.
     */
    private static final int NEAR_BLUE = 0xFF0000E0;
    private static final int FAR_BLUE = 0xFF0000C0;

    /**
     * This is the cache file openEditor writes for the first image, so reading it after a save
     * shows what the screen wrote.
     */
    private final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "s0");

    /** Opens the screen from the sticker menu on an image: left half red; right half blue, near
     *  blue from y 50, far blue from y 75; a clear and a half-clear row at the bottom left. */
    private <T extends Activity> T open(Class<T> screen, int menuItem) throws Exception {
        Bitmap b = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        b.eraseColor(RED);
        for (int x = 50; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                b.setPixel(x, y, y < 50 ? BLUE : y < 75 ? NEAR_BLUE : FAR_BLUE);
            }
        }
        // Ten pixels of the bottom row are fully transparent and the row above is red at alpha
        // 0x80, so a save can be checked for keeping alpha.
        for (int i = 0; i < 10; i++) {
            b.setPixel(i, 99, 0);
            b.setPixel(i, 98, 0x80FF0000);
        }
        MyStickerDetailActivity editor = PackEditorTest.openEditor(b);
        // Grid position 0 is the only sticker; the tests use menu item 0 for the filter screen and
        // 1 for the eraser.
        PackEditorTest.menu(editor, 0, menuItem);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals("s0", intent.getStringExtra("selectedImagePath"));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Decodes the file fresh on each call and checks the size stayed 100x100, so a resize on save
     * fails here rather than as a wrong colour.
     */
    private int saved(int x, int y) {
        Bitmap b = BitmapFactory.decodeFile(file.getPath());
        assertEquals(100, b.getWidth());
        assertEquals(100, b.getHeight());
        return b.getPixel(x, y);
    }

    @Test
    public void filterChosenAndSavedChangesTheStickerFile() throws Exception {
        ImageFilterActivity screen = open(ImageFilterActivity.class, 0);
        LinearLayout filters = screen.findViewById(R.id.edit_image_filters);
        assertTrue(filters.getChildAt(0).isSelected());
        filters.getChildAt(3).performClick();
        screen.findViewById(R.id.edit_image_save).performClick();
        assertTrue(screen.isFinishing());
        // Both halves keep full alpha but change colour under filter 3, while the transparent
        // pixel stays 0 and the half-clear row keeps alpha 0x80.
        assertEquals(0xFF00FFFF, saved(10, 10));
        assertEquals(0xFFFFFF00, saved(80, 10));
        assertEquals(0, saved(0, 99));
        assertEquals(0x80, saved(0, 98) >>> 24);
    }

    /** Where bitmap point (x, y) is in the view: the bitmap is fitted and centred. */
    private static float[] at(View v, float x, float y) {
        // s is the scale that fits the 100x100 bitmap inside the view, and the leftover width or
        // height is split evenly on both sides. Example: a 300x200 view gives s = 2, a 200x200
        // drawn area and x offset 50, so bitmap point (10, 10) maps to (70, 20).
        float s = Math.min(v.getWidth() / 100f, v.getHeight() / 100f);
        return new float[]{(v.getWidth() - 100 * s) / 2 + x * s, (v.getHeight() - 100 * s) / 2 + y * s};
    }

    private static void touch(View v, int x, int y, int... actions) {
        for (int action : actions) {
            // Each event uses the current uptime as both its down time and event time; the
            // position is recomputed from the view's size for every event.
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, at(v, x, y)[0], at(v, x, y)[1], 0));
        }
    }

    private static int shown(View v, int x, int y) {
        // Renders the whole view into a new bitmap and samples it at the centre of the bitmap
        // pixel (x + 0.5, y + 0.5), so the scaled position lands inside that pixel rather than on
        // its edge.
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b.getPixel((int) at(v, x + 0.5f, y + 0.5f)[0], (int) at(v, x + 0.5f, y + 0.5f)[1]);
    }

    @Test
    public void eraseUndoRedoRestoreMagicRemoveAndSave() throws Exception {
        EraserActivity screen = open(EraserActivity.class, 1);
        View v = ((ViewGroup) screen.findViewById(R.id.mainLayout)).getChildAt(0);
        // Down at (10, 10) and a drag to (10, 40) erase a vertical stroke through x = 10; (10, 25)
        // lies on it and (30, 25) does not.
        touch(v, 10, 10, MotionEvent.ACTION_DOWN);
        touch(v, 10, 40, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP);
        assertEquals(0, shown(v, 10, 25));
        assertEquals(RED, shown(v, 30, 25));
        // Undo and redo act on that single stroke.
        screen.findViewById(R.id.undoButton).performClick();
        assertEquals(RED, shown(v, 10, 25));
        screen.findViewById(R.id.redoButton).performClick();
        assertEquals(0, shown(v, 10, 25));

        // With unerase selected, a tap at (10, 25) brings that point back to red, while (10, 38),
        // still on the stroke but 13 pixels away, stays erased.
        screen.findViewById(R.id.unerase_sub_button).performClick();
        touch(v, 10, 25, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals(RED, shown(v, 10, 25));
        assertEquals(0, shown(v, 10, 38));

        RecyclerView tools = screen.findViewById(R.id.rvConstraintTools);
        // Tool position 1 shows the magic wand layout; the following tap at (80, 10) lands on the
        // BLUE part of the right half.
        tools.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.magicWand_layout).getVisibility());
        touch(v, 80, 10, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);

        ((ViewGroup) screen.findViewById(R.id.undoButton).getParent()).getChildAt(2).performClick();
        assertTrue(screen.isFinishing());
        // The wand removed BLUE and NEAR_BLUE but kept FAR_BLUE; the red half, the restored point
        // and the still-erased point are saved as the view showed them.
        assertEquals(0, saved(80, 10));
        assertEquals(0, saved(80, 60));
        assertEquals(FAR_BLUE, saved(80, 90));
        assertEquals(RED, saved(30, 10));
        assertEquals(RED, saved(10, 25));
        assertEquals(0, saved(10, 38));
    }
}
