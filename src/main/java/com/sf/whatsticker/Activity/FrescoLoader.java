/*
 * Collects options through chained setters that each return this. into then builds a Fresco
 * hierarchy from the placeholder and scale type, and an image request from the uri and resize
 * size. It shows the result in an ordinary ImageView through a DraweeHolder. The holder is stored
 * as the view's tag, so the next into on the same view detaches the previous holder first.
 */
package com.sf.whatsticker.Activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Loads an image into a plain ImageView through Fresco, set up by a chain of calls ending in into.
 */
public class FrescoLoader {

    private final Context mContext;
    /**
     * Target decode size in pixels, passed to ResizeOptions as set by resize.
     */
    private int mWidth;
    private int mHeight;
    private Drawable mPlaceholder;
    private Uri mUri;
    /**
     * Handed to the hierarchy builder as it stands, null unless actualImageScaleType was called.
     */
    private ScalingUtils.ScaleType mScaleType;
    /**
     * Passed to the controller, so animated images start playing once loaded.
     */
    private boolean mAutoPlayAnimation;

    private FrescoLoader(Context context) {
        mContext = context;
    }

    public static FrescoLoader with(Context context) {
        return new FrescoLoader(context);
    }

    public FrescoLoader resize(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    public FrescoLoader placeholder(Drawable placeholder) {
        mPlaceholder = placeholder;
        return this;
    }

    public FrescoLoader uri(Uri uri) {
        mUri = uri;
        return this;
    }

    public FrescoLoader actualImageScaleType(ScalingUtils.ScaleType scaleType) {
        mScaleType = scaleType;
        return this;
    }

    public FrescoLoader autoPlayAnimation(boolean autoPlayAnimation) {
        mAutoPlayAnimation = autoPlayAnimation;
        return this;
    }

    public void into(ImageView imageView) {
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(mContext.getResources())
                .setPlaceholderImage(mPlaceholder)
                .setActualImageScaleType(mScaleType)
                .build();
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(mUri)
                .setResizeOptions(new ResizeOptions(mWidth, mHeight))
                .build();
        // The holder is kept as the view's tag, so a view that is loaded again drops its old image.
        if (imageView.getTag() instanceof DraweeHolder) {
            ((DraweeHolder) imageView.getTag()).onDetach();
        }
        // A fresh holder for each call, so nothing from an earlier load on the same view is
        // reused.
        DraweeHolder<GenericDraweeHierarchy> holder = DraweeHolder.create(hierarchy, mContext);
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(request)
                .setAutoPlayAnimations(mAutoPlayAnimation)
                .build();
        holder.setController(controller);
        // The view shows the holder's top-level drawable, which Fresco switches from placeholder
        // to image.
        imageView.setImageDrawable(holder.getTopLevelDrawable());
        imageView.setTag(holder);
        // Attaching lets the controller submit the request and show the image.
        holder.onAttach();
    }
}
