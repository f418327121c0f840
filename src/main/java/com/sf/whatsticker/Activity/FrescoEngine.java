/*
 * Adapts the Matisse picker's ImageEngine interface to Fresco loading through the FrescoLoader
 * builder. Each method chains a size, an optional placeholder, the source Uri and a scale type,
 * then hands the request to into(imageView). Thumbnails are center-cropped into a square, and full
 * images are fitted inside the requested box.
 */
package com.sf.whatsticker.Activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.zhihu.matisse.engine.ImageEngine;

@RequiresApi(api = Build.VERSION_CODES.HONEYCOMB_MR1)
public class FrescoEngine implements ImageEngine {

    @Override
    public void loadThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Both dimensions come from resize, so a resize of 200 asks for 200 by 200, and
        // CENTER_CROP fills that square by trimming the longer side.
        FrescoLoader.with(context)
                .resize(resize, resize)
                .placeholder(placeholder)
                .uri(uri)
                .actualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .into(imageView);
    }

    @Override
    public void loadGifThumbnail(Context context, int resize, Drawable placeholder, ImageView imageView, Uri uri) {
        // Same chain as loadThumbnail, with no autoPlayAnimation call, unlike loadGifImage.
        FrescoLoader.with(context)
                .resize(resize, resize)
                .placeholder(placeholder)
                .uri(uri)
                .actualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .into(imageView);
    }

    @Override
    public void loadImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // No placeholder is set here, and FIT_CENTER keeps the whole image visible within resizeX
        // by resizeY.
        FrescoLoader.with(context)
                .resize(resizeX, resizeY)
                .uri(uri)
                .actualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .into(imageView);
    }

    @Override
    public void loadGifImage(Context context, int resizeX, int resizeY, ImageView imageView, Uri uri) {
        // autoPlayAnimation(true) is the only difference from loadImage and lets an animated image
        // start playing once it is loaded.
        FrescoLoader.with(context)
                .resize(resizeX, resizeY)
                .uri(uri)
                .autoPlayAnimation(true)
                .actualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .into(imageView);
    }

    @Override
    public boolean supportAnimatedGif() {
        // Declares that this engine can show animated GIFs, which loadGifImage supports through
        // auto-play.
        return true;
    }
}
