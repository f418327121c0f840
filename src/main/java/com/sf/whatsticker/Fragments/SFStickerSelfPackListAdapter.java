/*
 * RecyclerView adapter for the user's own sticker packs, as used by MyStickers: rows show name,
 * publisher and a thumbnail strip, and taps go to four listeners. Unlike SFStickerPackListAdapter,
 * the add and share buttons call OnSendListener with both the pack and its sticker list, so the
 * caller can check how many stickers there are, and the fav button shows a delete icon and acts as
 * delete. setStickerPackList reverses the given list in place before showing it, and removeByID
 * drops the first entry whose identifier matches.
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
import com.sf.whatsticker.database.entity.Sticker;
import com.sf.whatsticker.database.entity.StickerPack;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class SFStickerSelfPackListAdapter extends RecyclerView.Adapter<StickerPackListItemViewHolder> {

    /**
     * Add and share receive the pack and its stickers; delete and detail receive only the pack.
     */
    @NonNull
    private final OnSendListener onAddButtonClickedListener;
    @NonNull
    private final OnSendListener onShareButtonClickedListener;
    @NonNull
    private final OnAddButtonClickedListener onUnFavButtonClickedListener;
    @NonNull
    private final OnAddButtonClickedListener onShowDetailClickedListener;


    @NonNull
    private List<StickerPacks> stickerPacks;


    SFStickerSelfPackListAdapter(@NonNull List<StickerPacks> stickerPacks,
                                 @NonNull OnSendListener onAddButtonClickedListener,
                                 @NonNull OnSendListener onShareButtonClickedListener,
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
        final StickerPacks stickerPack = stickerPacks.get(i);
        final Context context = viewHolder.publisherView.getContext();

        // The icon is set on every bind so each reused holder shows delete; MyStickers opens its
        // confirmation dialog from this button.
        viewHolder.favButton.setImageResource(R.drawable.ic_delete_black);

        viewHolder.publisherView.setText(stickerPack.publisher);
        viewHolder.filesizeView.setVisibility(View.INVISIBLE);
        viewHolder.titleView.setText(stickerPack.name);

        viewHolder.imageRowView.setAdapter(new HorizontalAdapter(context, stickerPack));

        viewHolder.container.setOnClickListener(v -> {
            onShowDetailClickedListener.onClicked(stickerPack);
        });
        // Passes the stickers list that GetStickers filled from the database, which MyStickers
        // checks against the 3 to 30 rule.
        viewHolder.addButton.setOnClickListener(v ->
                onAddButtonClickedListener.onClicked(stickerPack, stickerPack.stickers));

        // Both branches are needed because holders are recycled and could keep a hidden add button
        // from an earlier whitelisted pack.
        if (stickerPack.isWhitelisted) {
            viewHolder.addButton.setVisibility(View.GONE);
        } else {
            viewHolder.addButton.setVisibility(View.VISIBLE);
        }

        viewHolder.shareButton.setOnClickListener(v -> onShareButtonClickedListener.onClicked(stickerPack, stickerPack.stickers));
        viewHolder.favButton.setOnClickListener(v -> onUnFavButtonClickedListener.onClicked(stickerPack));
    }


    /**
     * Removes only the first case-insensitive match and breaks at once, so the for-each loop never
     * continues over the changed list; a refresh is sent even when nothing matched.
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
     * Reverses the passed list itself, so [A, B, C] shows as C, B, A and the caller's list stays
     * reversed.
     */
    public void setStickerPackList(List<StickerPacks> stickerPacks) {
        Collections.reverse(stickerPacks);
        this.stickerPacks = stickerPacks;
        notifyDataSetChanged();
    }

    /**
     * Used for actions that need the pack's sticker list as well as the pack.
     */
    public interface OnSendListener {
        void onClicked(StickerPack stickerPack, List<Sticker> stickers);
    }

    public interface OnAddButtonClickedListener {
        void onClicked(StickerPack stickerPack);
    }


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

        @Override
        public void onBindViewHolder(HorizontalViewHolder holder, int position) {
            // A thumbnail is read from the cache directory under imageFileName when the file is
            // there.
            File sticker = new File(this.mmContext.getCacheDir(), this.stickers.stickers.get(position).imageFileName);
            if (sticker.exists()) {
                holder.image.setImageURI(Uri.fromFile(sticker));
                return;
            }

            // Otherwise the sticker's base64 image_data is shown through a data URI, with a null
            // caller context.
            holder.image.setImageURI("data:mime/webp;base64," + this.stickers.stickers.get(position).image_data, null);

        }

        @Override
        public int getItemCount() {
            // One thumbnail per sticker; a pack with no stickers shows an empty strip.
            return this.stickers.stickers.size();
        }

        public class HorizontalViewHolder extends RecyclerView.ViewHolder {
            SimpleDraweeView image;

            public HorizontalViewHolder(View itemView) {
                super(itemView);
                // The inflated item root must be a SimpleDraweeView, or this cast throws
                // ClassCastException.
                image = (SimpleDraweeView) itemView;
            }
        }
    }
}
