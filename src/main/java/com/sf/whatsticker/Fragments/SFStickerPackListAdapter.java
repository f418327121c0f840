/*
 * RecyclerView adapter for a list of sticker packs: each row shows the name and publisher and a
 * horizontal strip of thumbnails, and forwards taps on the container, add, share and fav buttons
 * to four listeners given at construction. The list is replaced through setStickerPackList, which
 * reverses it in place, and single entries can be removed by identifier. Each row gets its own
 * HorizontalAdapter, which shows every sticker from its cache file when that file exists, and
 * otherwise from the sticker's base64 data.
 */
package com.sf.whatsticker.Fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sf.stickerfactory.R;
import com.sf.whatsticker.StickerPackListItemViewHolder;
import com.sf.whatsticker.StickerPacks;
import com.sf.whatsticker.database.entity.StickerPack;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class SFStickerPackListAdapter extends RecyclerView.Adapter<StickerPackListItemViewHolder> {

    @NonNull
    private final OnAddButtonClickedListener onAddButtonClickedListener;
    @NonNull
    private final OnAddButtonClickedListener onShareButtonClickedListener;
    @NonNull
    private final OnAddButtonClickedListener onUnFavButtonClickedListener;
    @NonNull
    private final OnAddButtonClickedListener onShowDetailClickedListener;

    /**
     * Held by reference: setStickerPackList swaps it, removeByID changes it, and getItemCount
     * reads its size.
     */
    @NonNull
    private List<StickerPacks> stickerPacks;


    SFStickerPackListAdapter(@NonNull List<StickerPacks> stickerPacks,
                             @NonNull OnAddButtonClickedListener onAddButtonClickedListener,
                             @NonNull OnAddButtonClickedListener onShareButtonClickedListener,
                             @NonNull OnAddButtonClickedListener onUnFavButtonClickedListener,
                             @NonNull OnAddButtonClickedListener onShowDetailClickedListener
    ) {
        this.stickerPacks = stickerPacks;
        this.onAddButtonClickedListener = onAddButtonClickedListener;
        this.onShareButtonClickedListener = onShareButtonClickedListener;
        this.onUnFavButtonClickedListener = onUnFavButtonClickedListener;
        this.onShowDetailClickedListener = onShowDetailClickedListener;
    }

    @Override
    @NonNull
    public StickerPackListItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        View stickerPackRow = layoutInflater.inflate(R.layout.sf_sticker_packs_list_item, viewGroup, false);
        return new StickerPackListItemViewHolder(stickerPackRow);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerPackListItemViewHolder viewHolder, int i) {
        // Position i maps straight to list index i, so after reversal row 0 shows the last pack of
        // the list passed to setStickerPackList.
        final StickerPacks stickerPack = stickerPacks.get(i);
        final Context context = viewHolder.publisherView.getContext();
        viewHolder.publisherView.setText(stickerPack.publisher);
        // INVISIBLE hides the size text but keeps its space in the row, unlike GONE.
        viewHolder.filesizeView.setVisibility(View.INVISIBLE);
        viewHolder.titleView.setText(stickerPack.name);

        // Each bind creates a new strip adapter for this row's pack.
        viewHolder.imageRowView.setAdapter(new HorizontalAdapter(context, stickerPack));

        viewHolder.container.setOnClickListener(v -> {
            onShowDetailClickedListener.onClicked(stickerPack);
        });
        viewHolder.addButton.setOnClickListener(v -> onAddButtonClickedListener.onClicked(stickerPack));
        // Both branches set visibility because holders are recycled: a holder reused from a
        // whitelisted row would otherwise keep its add button hidden.
        if (stickerPack.isWhitelisted) {
            viewHolder.addButton.setVisibility(View.GONE);
        } else {
            viewHolder.addButton.setVisibility(View.VISIBLE);
        }

        viewHolder.shareButton.setOnClickListener(v -> onShareButtonClickedListener.onClicked(stickerPack));
        viewHolder.favButton.setOnClickListener(v -> onUnFavButtonClickedListener.onClicked(stickerPack));
    }

    /**
     * Matches identifiers ignoring case and removes only the first match; the break stops
     * iterating over the list right after it changes, which the for-each loop would not allow.
     * With no match the list is unchanged but a refresh is still sent.
     */
    public void removeByID(String identifier_id) {
        for (StickerPacks pack : this.stickerPacks) {
            if (pack.identifier.equalsIgnoreCase(identifier_id)) {
                this.stickerPacks.remove(pack);
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    @Deprecated
    private void setBackground(View view, Drawable drawable) {
        // JELLY_BEAN and later use setBackground; older versions use setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public int getItemCount() {
        return stickerPacks.size();
    }

    /**
     * Reverses the caller's list itself and keeps it; for example [A, B, C] is shown as C, B, A,
     * and the caller's list is left in that order.
     */
    public void setStickerPackList(List<StickerPacks> stickerPacks) {
        Collections.reverse(stickerPacks);
        this.stickerPacks = stickerPacks;
        notifyDataSetChanged();
    }

    public interface OnAddButtonClickedListener {
        void onClicked(StickerPack stickerPack);
    }


    /**
     * Adapter for one row's thumbnail strip, with one item per sticker in the given pack.
     */
    public class HorizontalAdapter
            extends RecyclerView.Adapter<HorizontalAdapter.HorizontalViewHolder> {

        private Context mmContext;
        private StickerPacks stickers;

        public HorizontalAdapter(Context context, StickerPacks stickers) {
            this.stickers = stickers;
            this.mmContext = context;
        }

        @Override
        public HorizontalAdapter.HorizontalViewHolder onCreateViewHolder
                (ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View stickerPackRow = layoutInflater.inflate(R.layout.sf_sticker_pack_list_item_image, parent, false);
            return new HorizontalViewHolder(stickerPackRow);
        }

        // Prefer the cached image file, otherwise fall back to the embedded base64 data
        @Override
        public void onBindViewHolder(HorizontalViewHolder holder, int position) {
            // The file is looked up by the sticker's imageFileName in the app's cache directory.
            File sticker = new File(this.mmContext.getCacheDir(), this.stickers.stickers.get(position).imageFileName);
            if (sticker.exists()) {
                holder.image.setImageURI(Uri.fromFile(sticker));
                return;
            }

            // Fresco's two-argument setImageURI takes a URI string and a caller context, passed
            // here as null.
            holder.image.setImageURI("data:mime/webp;base64," + this.stickers.stickers.get(position).image_data, null);
        }

        @Override
        public int getItemCount() {
            return this.stickers.stickers.size();
        }

        public class HorizontalViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView image;

            public HorizontalViewHolder(View itemView) {
                super(itemView);
                // The item layout's root must be a SimpleDraweeView, or this cast throws
                // ClassCastException.
                image = (SimpleDraweeView) itemView;
            }
        }
    }
}
