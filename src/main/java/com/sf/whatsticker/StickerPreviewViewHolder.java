/*
 * Holds the sticker_preview image view of each inflated cell, looked up once in the constructor so
 * the adapter can size, pad and load it.
 */
package com.sf.whatsticker;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sf.stickerfactory.R;

public class StickerPreviewViewHolder extends RecyclerView.ViewHolder {
    public SimpleDraweeView stickerPreviewView;

    StickerPreviewViewHolder(View view) {
        super(view);
        this.stickerPreviewView = view.findViewById(R.id.sticker_preview);

    }
}
