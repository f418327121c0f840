/*
 * Shows the stickers of a StickerPacks list as a RecyclerView of image tiles, or a single add tile
 * when there is no pack or its list is empty. Owners swap the whole pack with updateStickerPacks
 * or edit its list in place with addSticker and removeSticker, and each of these redraws the full
 * grid. A tile loads its image from a file of the same name in the app cache directory when that
 * file exists, and otherwise from the sticker's base64 data. Only cached tiles and the add tile
 * report clicks to the listener.
 */
package com.sf.whatsticker.Fragments;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sf.stickerfactory.R;
import com.sf.whatsticker.StickerPacks;
import com.sf.whatsticker.database.entity.Sticker;

import java.io.File;
import java.util.Iterator;

public class StickerGridAdapter extends RecyclerView.Adapter<StickerGridAdapter.HorizontalViewHolder> {
    private Context mmContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * The add and remove methods change this pack's own list, so the caller's pack object sees
     * every edit.
     */
    private StickerPacks stickers;

    public void updateStickerPacks(StickerPacks stickerPacks) {
        stickers = stickerPacks;
        notifyDataSetChanged();
    }


    /**
     * Appends to the current pack's list, so a pack must already be set through a constructor or
     * updateStickerPacks.
     */
    public void addSticker(Sticker sticker) {
        stickers.stickers.add(sticker);
        notifyDataSetChanged();
    }

    public void removeSticker(int id) {
        // The iterator's own remove drops every sticker with this id in one pass, duplicates
        // included, without a concurrent-modification error.
        Iterator<Sticker> iterator = stickers.stickers.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().id == id) iterator.remove();
        }
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onClicked(Sticker sticker);

    }

    public StickerGridAdapter(Context context, StickerPacks s) {
        this.stickers = s;
        mmContext = context;
        mOnItemClickListener = null;
    }

    public StickerGridAdapter(Context context, StickerPacks s, OnItemClickListener listener) {
        this.stickers = s;
        mmContext = context;
        mOnItemClickListener = listener;
    }


    @NonNull
    @Override
    public HorizontalViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View layout = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sf_sticker_pack_list_item_image, parent, false);
        return new HorizontalViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(HorizontalViewHolder holder, final int position) {
        // The sticker branch runs whenever the list has items. The add-tile branch is reached at
        // position 0 when there is no pack or the list is empty, which matches getItemCount
        // returning 1 in those cases.
        if ((stickers != null && stickers.stickers.size() != 0) || position != 0) {
            File f = new File(mmContext.getCacheDir(), stickers.stickers.get(position).imageFileName);
            if (f.exists()) {
                holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.image.setImageURI(Uri.fromFile(f));
                // The click looks the sticker up by the position fixed when this tile was bound.
                if (mOnItemClickListener != null)
                    holder.image.setOnClickListener(v -> mOnItemClickListener.onClicked(stickers.stickers.get(position)));
            } else {
                // Without a cached file the image comes from the sticker's inline base64 data. The
                // click listener is cleared so that a recycled view can't report a click for an
                // earlier tile.
                String url = "data:mime/webp;base64," + stickers.stickers.get(position).image_data;
                holder.image.setImageURI(url, null);
                holder.image.setOnClickListener(null);
            }
        } else {
            holder.image.setImageResource(R.drawable.ic_add_maincolor);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (mOnItemClickListener != null) {
                // The add tile reports a null sticker, which sets its click apart from clicks on
                // real stickers.
                holder.image.setOnClickListener(v -> mOnItemClickListener.onClicked(null));
            }

        }
    }

    @Override
    public int getItemCount() {
        // One slot is kept for the add tile: no pack or 0 stickers gives 1, while 5 stickers give
        // 5 with no add tile.
        if (stickers == null) return 1;
        return (stickers.stickers.size() != 0) ? stickers.stickers.size() : 1;
    }


    public class HorizontalViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;

        /**
         * The inflated root is itself the drawee, and it is sized as a square from the large
         * preview-size dimension.
         */
        public HorizontalViewHolder(@NonNull View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView;
            int image_size = itemView.getContext().getResources().getDimensionPixelSize(R.dimen.sf_sticker_pack_list_item_preview_image_size_large);
            image.getLayoutParams().height = image_size;
            image.getLayoutParams().width = image_size;
        }

    }
}
