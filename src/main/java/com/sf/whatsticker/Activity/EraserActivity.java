/*
 * Keeps three kinds of bitmap state: original, decoded once and never drawn on; bitmap, the
 * working copy that is shown, edited and saved; and bounded undo and redo lists of whole-bitmap
 * snapshots. Touches on EraserView are mapped into bitmap coordinates. Depending on the tool
 * button held in mode, a touch either strokes directly on bitmap or runs a flood fill. Every edit
 * first calls keepUndo, which also clears redo. The tool list switches between the brush panel and
 * the wand panel.
 */
package com.sf.whatsticker.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.sf.stickerfactory.R;
import com.sf.stickerfactory.Utils.BitmapHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * Removes the background of the image named by the extra "selectedImagePath" (a file in the cache
 * dir): erase or restore by brush, or a whole colour region by magic wand, with undo and redo.
 * Save writes it back to the same file as PNG.
 */
public class EraserActivity extends Base {

    /**
     * At most this many snapshots are kept; the oldest is dropped first.
     */
    private static final int MAX_UNDO = 10;
    /**
     * Brush widths in dp for the four size buttons.
     */
    private static final int[] BRUSH_SIZES = {8, 16, 32, 56};
    /**
     * Offsets to the four neighbours (left, right, up, down) visited by the flood fill in magic;
     * DX and DY pair by index.
     */
    private static final int[] DX = {-1, 1, 0, 0};
    private static final int[] DY = {0, 0, -1, 1};

    @BindView(R.id.erase_sub_button)
    ImageView eraserSubButton;
    @BindView(R.id.unerase_sub_button)
    ImageView unEraserSubButton;
    @BindView(R.id.brush_size_1_button)
    ImageView brushSize1Button;
    @BindView(R.id.brush_size_2_button)
    ImageView brushSize2Button;
    @BindView(R.id.brush_size_3_button)
    ImageView brushSize3Button;
    @BindView(R.id.brush_size_4_button)
    ImageView brushSize4Button;
    @BindView(R.id.magic_remove_button)
    ImageView magicRemoveButton;
    @BindView(R.id.magic_restore_button)
    ImageView magicRestoreButton;
    @BindView(R.id.undoButton)
    ImageView undoButton;
    @BindView(R.id.redoButton)
    ImageView redoButton;
    @BindView(R.id.eraser_layout)
    RelativeLayout eraserLayout;
    @BindView(R.id.magicWand_layout)
    RelativeLayout magicLayout;
    @BindView(R.id.mainLayout)
    RelativeLayout mLayout;
    @BindView(R.id.rvConstraintTools)
    RecyclerView mRecyclerView;
    @BindView(R.id.magic_seekbar)
    SeekBar magicSeekbar;

    private File file;
    /**
     * Never modified: restore strokes and magic restore read their pixels from it.
     */
    private Bitmap original;
    /**
     * Mutable working copy that is drawn, edited and saved; undo and redo swap whole instances
     * into this field.
     */
    private Bitmap bitmap;
    /**
     * Snapshots taken before each edit, oldest first; only keepUndo and step change these lists.
     */
    private final ArrayList<Bitmap> undoList = new ArrayList<>();
    private final ArrayList<Bitmap> redoList = new ArrayList<>();
    /**
     * The chosen tool button: erase, unerase, magic remove or magic restore.
     */
    private ImageView mode;
    /**
     * In screen pixels; divided by the view's scale when a stroke starts, so the brush covers the
     * same screen size however the image is fitted.
     */
    private float brushWidth;
    private EraserView eraserView;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_eraser;
    }

    @Override
    protected boolean withToolBar() {
        return false;
    }

    @Override
    protected int getToolBarId() {
        return 0;
    }

    @Override
    protected void init() {
        file = new File(getCacheDir(), getIntent().getStringExtra("selectedImagePath"));
        original = BitmapHelper.decodeFromFile(this, file.getPath());
        // A mutable ARGB_8888 copy, since a Canvas and setPixels need a mutable bitmap and cleared
        // pixels need alpha.
        bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        eraserView = new EraserView();
        mLayout.addView(eraserView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(new ToolAdapter());

        View.OnClickListener modeListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMode((ImageView) v);
            }
        };
        eraserSubButton.setOnClickListener(modeListener);
        unEraserSubButton.setOnClickListener(modeListener);
        magicRemoveButton.setOnClickListener(modeListener);
        magicRestoreButton.setOnClickListener(modeListener);
        setMode(eraserSubButton);

        final ImageView[] brushes = {brushSize1Button, brushSize2Button, brushSize3Button, brushSize4Button};
        for (int i = 0; i < brushes.length; i++) {
            // Converted from dp to pixels once per button, e.g. 16 dp at density 2.0 gives 32 px.
            final float width = BRUSH_SIZES[i] * getResources().getDisplayMetrics().density;
            brushes[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    brushWidth = width;
                    for (ImageView brush : brushes) {
                        brush.setSelected(brush == v);
                    }
                }
            });
        }
        // Runs the listener, so the second size is both stored and shown as selected instead of
        // brushWidth staying 0.
        brushSize2Button.performClick();

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step(undoList, redoList);
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                step(redoList, undoList);
            }
        });
    }

    /**
     * Called by the save text in the layout (android:onClick).
     */
    public void onSaveClick(View view) {
        // Saves the working bitmap as it is; the undo history goes away with the activity.
        BitmapHelper.saveBitmapToFile(this, bitmap, file.getPath());
        // The pack editor shows the file through Fresco under the same uri.
        Fresco.getImagePipeline().evictFromCache(Uri.fromFile(file));
        finish();
    }

    /**
     * Mode is compared by button identity in onTouchEvent and magic, so it must be one of these
     * four buttons.
     */
    private void setMode(ImageView button) {
        mode = button;
        eraserSubButton.setSelected(button == eraserSubButton);
        unEraserSubButton.setSelected(button == unEraserSubButton);
        magicRemoveButton.setSelected(button == magicRemoveButton);
        magicRestoreButton.setSelected(button == magicRestoreButton);
    }

    /**
     * Position 0 of the tool list shows the brush tools, 1 the magic wand.
     */
    private void showTool(int position) {
        eraserLayout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        magicLayout.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        // Switching panels also picks that panel's first tool, so mode never points at a button on
        // a hidden panel.
        setMode(position == 0 ? eraserSubButton : magicRemoveButton);
    }

    /**
     * Undo (from undoList to redoList) or redo (the other way): the current bitmap goes to one
     * list, the last one of the other becomes current.
     */
    private void step(ArrayList<Bitmap> from, ArrayList<Bitmap> to) {
        // With nothing to undo or redo, the state is left alone.
        if (from.isEmpty()) return;
        // The current instance is moved as it is; later edits do not reach it, because each edit
        // copies the then-current bitmap in keepUndo first.
        to.add(bitmap);
        bitmap = from.remove(from.size() - 1);
        eraserView.invalidate();
    }

    private void keepUndo() {
        // A copy, because strokes and fills change bitmap in place afterwards.
        undoList.add(bitmap.copy(Bitmap.Config.ARGB_8888, true));
        // An 11th snapshot pushes out the first, so at most 10 undo steps exist.
        if (undoList.size() > MAX_UNDO) undoList.remove(0);
        // A new edit ends any redo branch.
        redoList.clear();
    }

    /**
     * Flood fill from (x, y) over the pixels whose colour is within the seekbar's tolerance of the
     * touched one: magic remove clears them in the current image, magic restore copies the region
     * of the original back.
     */
    private void magic(int x, int y) {
        // Copies all pixels into int arrays and marks the region with an explicit stack rather
        // than recursion. It then writes the whole array back with one setPixels.
        boolean restore = mode == magicRestoreButton;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] from = new int[w * h];
        int[] to = new int[w * h];
        (restore ? original : bitmap).getPixels(from, 0, w, 0, 0, w, h);
        bitmap.getPixels(to, 0, w, 0, 0, w, h);
        int seed = from[y * w + x];
        // Seekbar progress is used directly as the largest allowed difference per channel.
        int tolerance = magicSeekbar.getProgress();
        boolean[] seen = new boolean[w * h];
        // Each index is pushed at most once, guarded by seen, so w*h slots always suffice.
        int[] stack = new int[w * h];
        int n = 0;
        stack[n++] = y * w + x;
        seen[y * w + x] = true;
        while (n > 0) {
            int i = stack[--n];
            // Remove clears the pixel to fully transparent; restore copies the original pixel
            // back.
            to[i] = restore ? from[i] : Color.TRANSPARENT;
            for (int d = 0; d < 4; d++) {
                // Turns the index back into coordinates: i % w is the column and i / w the row.
                int nx = i % w + DX[d];
                int ny = i / w + DY[d];
                int j = ny * w + nx;
                // The bounds test comes first, so seen[j] is only read for a real neighbour; an nx
                // of -1 or w would otherwise wrap into the adjacent row. Neighbours are compared
                // with the seed, not with each other, so the region is bounded by distance from
                // the touched colour.
                if (nx >= 0 && ny >= 0 && nx < w && ny < h && !seen[j] && isClose(from[j], seed, tolerance)) {
                    seen[j] = true;
                    stack[n++] = j;
                }
            }
        }
        bitmap.setPixels(to, 0, w, 0, 0, w, h);
    }

    /**
     * Checks the blue, green, red and alpha bytes (shifts 0, 8, 16, 24) one at a time, and every
     * channel must be within tolerance. For example, with tolerance 10, a seed red of 200 and a
     * pixel red of 215 differ by 15, so the pixel is not close.
     */
    private static boolean isClose(int a, int b, int tolerance) {
        for (int shift = 0; shift <= 24; shift += 8) {
            if (Math.abs((a >> shift & 0xff) - (b >> shift & 0xff)) > tolerance) return false;
        }
        return true;
    }

    /**
     * Shows the bitmap fitted and centred in the view; touches are mapped to bitmap coordinates.
     */
    private class EraserView extends View {

        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Canvas on bitmap for the current brush stroke; null when no stroke is in progress, so
         * moves after a wand tap draw nothing.
         */
        private Canvas canvas;
        private float lastX;
        private float lastY;

        EraserView() {
            super(EraserActivity.this);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        /**
         * Fit-inside factor, or 1 before layout while the view has no size. A 1080x1920 view and a
         * 540x540 bitmap give min(2, 3.56) = 2.
         */
        private float scale() {
            if (getWidth() == 0 || getHeight() == 0) return 1;
            return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas c) {
            float s = scale();
            // Centres the scaled image: in the example above the x offset is (1080 - 1080) / 2 = 0
            // and the y offset is (1920 - 1080) / 2 = 420.
            c.translate((getWidth() - bitmap.getWidth() * s) / 2, (getHeight() - bitmap.getHeight() * s) / 2);
            c.scale(s, s);
            c.drawBitmap(bitmap, 0, 0, null);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float s = scale();
            // Inverse of onDraw's transform: subtract the centring offset, then divide by the
            // scale, so a touch at y = 620 maps to (620 - 420) / 2 = 100.
            float x = (event.getX() - (getWidth() - bitmap.getWidth() * s) / 2) / s;
            float y = (event.getY() - (getHeight() - bitmap.getHeight() * s) / 2) / s;
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Each new touch ends any previous stroke.
                canvas = null;
                if (mode == magicRemoveButton || mode == magicRestoreButton) {
                    // Wand taps outside the image are ignored, and no snapshot is taken, since
                    // magic indexes pixels directly.
                    if (x < 0 || y < 0 || x >= bitmap.getWidth() || y >= bitmap.getHeight()) return true;
                    keepUndo();
                    magic((int) x, (int) y);
                } else {
                    keepUndo();
                    boolean erase = mode == eraserSubButton;
                    // Width in bitmap pixels: a 32 px brush at scale 2 strokes 16 bitmap pixels,
                    // which covers 32 screen pixels.
                    paint.setStrokeWidth(brushWidth / s);
                    // CLEAR zeroes the pixels under the stroke; SRC, with a shader over original
                    // at the same origin, copies the original pixels at those coordinates back.
                    paint.setXfermode(new PorterDuffXfermode(erase ? PorterDuff.Mode.CLEAR : PorterDuff.Mode.SRC));
                    paint.setShader(erase ? null : new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                    // Created after keepUndo, on whichever bitmap is current now, so the stroke
                    // never draws into a snapshot.
                    canvas = new Canvas(bitmap);
                    canvas.drawPoint(x, y, paint);
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE && canvas != null) {
                // Continues the stroke from the previous point in bitmap coordinates.
                canvas.drawLine(lastX, lastY, x, y, paint);
            }
            // Stored for every event, including down, so the first move draws from the down point.
            lastX = x;
            lastY = y;
            invalidate();
            return true;
        }
    }

    /**
     * One text row per entry of R.array.eraser_tools; a tap passes the row's position to showTool,
     * which handles positions 0 and 1.
     */
    private class ToolAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final String[] tools = getResources().getStringArray(R.array.eraser_tools);

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // An anonymous subclass, because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.activity_eraser_tool, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(tools[position]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time rather than bind time, so it stays right
                    // if rows move.
                    showTool(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return tools.length;
        }
    }
}
