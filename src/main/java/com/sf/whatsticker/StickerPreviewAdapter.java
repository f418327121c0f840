/*
 * Shows a pack's stickers in a RecyclerView grid and copies each shown sticker into the app's
 * cache directory. onCreateViewHolder makes every cell a fixed square. onBindViewHolder asks the
 * Fresco view to load the sticker from a URL built from Config's endpoint, the pack identifier and
 * the file name, then calls downloadImage with the same URL. downloadImage skips stickers whose
 * file already exists under cacheDir/identifier; otherwise it pulls the encoded bytes from
 * Fresco's staging area or main disk cache, decodes them and writes them as WEBP. Every file path
 * built from the identifier and file name is first checked with isWithinDirectory.
 */
package com.sf.whatsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.logging.FLog;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.cache.StagingArea;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.sf.stickerfactory.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StickerPreviewAdapter extends RecyclerView.Adapter<StickerPreviewViewHolder> {

    /**
     * Width and height given to every cell's image view in onCreateViewHolder.
     */
    private final int cellSize;
    private int cellPadding;
    /**
     * When positive, getItemCount returns at most this many items; the constructor sets it to 0,
     * so all stickers are counted.
     */
    private int cellLimit;
    private final int errorResource;
    private final LayoutInflater layoutInflater;
    /**
     * Pack whose getStickers() list is indexed by adapter position and whose identifier names both
     * the URL folder and the cache subdirectory.
     */
    @NonNull
    private StickerPack stickerPack;

    StickerPreviewAdapter(@NonNull LayoutInflater layoutInflater, @DrawableRes int errorResource,
                          int cellSize, int cellPadding,@NonNull StickerPack stickerPack) {
        this.cellSize = cellSize;
        this.cellPadding = cellPadding;
        this.cellLimit = 0;
        this.layoutInflater = layoutInflater;
        this.errorResource = errorResource;

        this.stickerPack = stickerPack;
    }

    @Override
    @NonNull
    public StickerPreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to parent so the RecyclerView can add it itself; the layout
        // params are then overwritten so the cell is a cellSize square with cellPadding on all
        // four sides.
        final View itemView = layoutInflater.inflate(R.layout.sticker_image, parent, false);
        StickerPreviewViewHolder viewHolder = new StickerPreviewViewHolder(itemView);
        ViewGroup.LayoutParams layoutParams = viewHolder.stickerPreviewView.getLayoutParams();
        layoutParams.height = cellSize;
        layoutParams.width = cellSize;
        viewHolder.stickerPreviewView.setLayoutParams(layoutParams);
        viewHolder.stickerPreviewView.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull StickerPreviewViewHolder holder, int position) {
        holder.stickerPreviewView.setImageResource(errorResource);
        Log.d("TAG", ""+stickerPack.getStickers().get(position).image_file);

        // For endpoint E, identifier p and image file a.webp, the request URL is E followed by
        // p/a.webp; the same string goes to downloadImage so its cache lookup uses the URI the
        // view loaded.
        holder.stickerPreviewView.setImageURI(Config.getEndPoint()+stickerPack.identifier+"/"+stickerPack.getStickers().get(position).image_file);
        // Runs synchronously on each bind; if Fresco has not cached the bytes yet, nothing is
        // written, and a later bind of the same position tries again because the file still does
        // not exist.
        downloadImage(holder.stickerPreviewView.getContext(),Config.getEndPoint()+stickerPack.identifier+"/"+stickerPack.getStickers().get(position).image_file,stickerPack.identifier, stickerPack.getStickers().get(position).image_file);
    }

    /**
     * Saves the sticker only when cacheDir/identifier/imageName is absent, so existing files are
     * not rewritten through this path.
     */
    private void downloadImage(Context context,String imageURL,String identifier, String imageName) {
        Log.d(WhatstickerApplication.TAG, "downloadImage 1");
        if (!isFileExist(identifier, imageName)) {
            Log.d(WhatstickerApplication.TAG, "downloadImage save now");
            saveImage(StickerPreviewAdapter.readFromCacheSync(imageURL), identifier, imageName);
        }
    }

    /**
     * Looks first in Fresco's StagingArea, which holds encoded images still being written to disk,
     * then in the main disk cache. Returns null on a miss in both or on an exception from the disk
     * read; the caller owns the returned stream and must close it.
     */
    public static InputStream readFromCacheSync(String imageUri) {
        final ImageRequest imageRequest = ImageRequest.fromUri(imageUri);
        final CacheKey cacheKey = DefaultCacheKeyFactory.getInstance()
                .getEncodedCacheKey(imageRequest, null);
        EncodedImage encodedImage = StagingArea.getInstance().get(cacheKey);
        InputStream cacheInputStream = null;

            if (encodedImage != null) {
                cacheInputStream = encodedImage.getInputStream();
            } else {
                try {
                    cacheInputStream = readFromDiskCache(cacheKey);
                } catch (Exception e) {
                    return null;
                }
            }

        return cacheInputStream;
    }

    /**
     * Opens a stream on the main file cache entry for the key and logs a hit or miss with FLog; a
     * missing entry or an IOException while looking up or opening yields null instead of an
     * exception.
     */
    private static InputStream readFromDiskCache(final CacheKey key) throws IOException {
        try {
            final BinaryResource diskSource = ImagePipelineFactory.getInstance()
                    .getMainFileCache().getResource(key);
            if (diskSource == null) {
                FLog.v(WhatstickerApplication.TAG, "Disk cache miss for %s", key.toString());
                return null;
            }

            InputStream is = diskSource.openStream();
            FLog.v(WhatstickerApplication.TAG, "Successful read from disk cache for %s", key.toString());
            return is;
        } catch (IOException ioe) {
            return null;
        }
    }




    // To check whether the image file already exists or not
    private Boolean isFileExist(String identifier, String imageName) {

        // The identifier and image name become path segments under the app's cache directory,
        // so both are checked before use.
        File mediaStorage = new File(layoutInflater.getContext().getCacheDir() + "/" + identifier);
        File imageFile = new File(mediaStorage, imageName);
        // If identifier or imageName resolves outside its parent, for example an identifier of
        // ../x, this reports false; downloadImage then calls saveImage, which repeats the check
        // and returns null without writing.
        if (!isWithinDirectory(layoutInflater.getContext().getCacheDir(), mediaStorage)
                || !isWithinDirectory(mediaStorage, imageFile)) {
            return false;
        }

        return imageFile.exists();
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved first. With base
     * /c/cache, /c/cache/p/a.webp passes, while /c/cache2/a.webp fails because the prefix tested
     * is /c/cache/ with the separator added; a path equal to base also passes. An IOException from
     * either canonicalization counts as outside.
     */
    private static boolean isWithinDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    //To save the image in file system
    private String saveImage(final InputStream inputStream, String identifier, String imageName) {

        Log.d(WhatstickerApplication.TAG, "downloadImage saveImage");

        // The stream is decoded and closed before any path check, so it is released even when the
        // save is refused below.
        Bitmap bitmapImage = BitmapFactory.decodeStream(inputStream);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        Log.d(WhatstickerApplication.TAG,"Save Image : "+identifier+" , "+imageName);
        // Concatenation puts identifier straight into the path, which is why the containment
        // checks follow.
        File mediaStorage = new File(layoutInflater.getContext().getCacheDir() + "/" + identifier);
        if (!isWithinDirectory(layoutInflater.getContext().getCacheDir(), mediaStorage)
                || !isWithinDirectory(mediaStorage, new File(mediaStorage, imageName))) {
            return null;
        }

        boolean success = true;
        if (!mediaStorage.exists()) {
            // If mkdirs fails the method returns null; otherwise it returns the absolute path
            // whether or not a file was written, including when the bitmap is null or compression
            // throws.
            success = mediaStorage.mkdirs();
        }

        if (success) {
            File imageFile = new File(mediaStorage, imageName);
            String savedImagePath = imageFile.getAbsolutePath();
            try {
                // An image not yet in the pipeline's cache decodes to null and writes no file.
                if (!imageFile.exists() && bitmapImage != null) {
                    try (OutputStream fos = new FileOutputStream(imageFile)) {
                        // Try-with-resources closes the file stream even if compress throws, and
                        // the outer catch only prints the trace.
                        bitmapImage.compress(Bitmap.CompressFormat.WEBP, 100, fos);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return savedImagePath;
        }
        return null;
    }

    /**
     * Same path checks and directory creation as the stream overload, but writes the bitmap
     * unconditionally, replacing any existing file; a null bitmap throws inside the try and is
     * only printed.
     */
    private String saveImage(final Bitmap bitmapImage, String identifier, String imageName) {

        Log.d(WhatstickerApplication.TAG,"Save Image : "+identifier+" , "+imageName);
        File mediaStorage = new File(layoutInflater.getContext().getCacheDir() + "/" + identifier);
        if (!isWithinDirectory(layoutInflater.getContext().getCacheDir(), mediaStorage)
                || !isWithinDirectory(mediaStorage, new File(mediaStorage, imageName))) {
            return null;
        }

        boolean success = true;
        if (!mediaStorage.exists()) {
            success = mediaStorage.mkdirs();
        }

        if (success) {
            File imageFile = new File(mediaStorage, imageName);
            String savedImagePath = imageFile.getAbsolutePath();
            try {

                try (OutputStream fos = new FileOutputStream(imageFile)) {
                    bitmapImage.compress(Bitmap.CompressFormat.WEBP, 100, fos);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return savedImagePath;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // For example, 30 stickers with cellLimit 12 gives 12; with cellLimit 0 or negative all 30
        // are counted, and onBindViewHolder only receives positions below this count.
        int itemCount = stickerPack.getStickers().size();
        if (cellLimit > 0) {
            return Math.min(itemCount, cellLimit);
        }
        return itemCount;
    }
}
