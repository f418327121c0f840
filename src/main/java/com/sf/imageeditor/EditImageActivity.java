/*
 * Decodes the cached image once into bitmap and builds one selectable row per filter name. Tapping
 * a row only tints how the ImageView draws that bitmap, so its pixels stay untouched while the
 * user tries filters. The chosen filter is applied to pixels only in save: it draws the unchanged
 * bitmap onto a new ARGB_8888 bitmap through a Paint carrying the same filter, overwrites the
 * file, evicts Fresco's copy and closes the screen.
 */
package com.sf.imageeditor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.sf.stickerfactory.R;
import com.sf.stickerfactory.Utils.BitmapHelper;

import java.io.File;

/**
 * Colour filters for the image named by the extra "selectedImagePath" (a file in the cache dir):
 * the chosen filter is previewed and, on save, written back to the same file as PNG.
 */
public class EditImageActivity extends AppCompatActivity {

    /**
     * Colour matrices in the order of R.array.edit_image_filters; null is the original.
     */
    private static final float[][] FILTERS = {
            null,
            {0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0.299f, 0.587f, 0.114f, 0, 0, 0, 0, 0, 1, 0},
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}
    };

    private File file;
    private Bitmap bitmap;
    private ImageView preview;
    /**
     * Filter of the selected row, shared by the preview and save; null while the first row is
     * chosen, which leaves both the preview and the saved pixels unchanged.
     */
    private ColorMatrixColorFilter filter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        // The same File is overwritten by save, so the picture is edited in place under its
        // original name.
        file = new File(getCacheDir(), getIntent().getStringExtra("selectedImagePath"));
        bitmap = BitmapHelper.decodeFromFile(this, file.getPath());
        preview = findViewById(R.id.edit_image_preview);
        preview.setImageBitmap(bitmap);

        final LinearLayout list = findViewById(R.id.edit_image_filters);
        String[] names = getResources().getStringArray(R.array.edit_image_filters);
        // Names and FILTERS are paired by index, so the string array must have no more entries
        // than FILTERS has rows, or FILTERS[i] throws.
        for (int i = 0; i < names.length; i++) {
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.activity_edit_image_filter, list, false);
            item.setText(names[i]);
            // Built once per row, so repeated taps reuse one filter object; a null matrix row
            // becomes a null filter, meaning no tint.
            final ColorMatrixColorFilter itemFilter = FILTERS[i] == null ? null : new ColorMatrixColorFilter(FILTERS[i]);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks only the tapped row as selected, so exactly one row shows as chosen.
                    for (int j = 0; j < list.getChildCount(); j++) {
                        list.getChildAt(j).setSelected(list.getChildAt(j) == v);
                    }
                    // Remembered for save; at this point only the preview's drawing is tinted.
                    filter = itemFilter;
                    preview.setColorFilter(filter);
                }
            });
            list.addView(item);
        }
        // The first row starts selected, matching filter's initial null.
        list.getChildAt(0).setSelected(true);

        findViewById(R.id.edit_image_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        // A fresh bitmap of the same size receives the filtered drawing, so bitmap itself is never
        // altered.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(filter);
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        BitmapHelper.saveBitmapToFile(this, out, file.getPath());
        // The pack editor shows the file through Fresco under the same uri.
        Fresco.getImagePipeline().evictFromCache(Uri.fromFile(file));
        finish();
    }
}
