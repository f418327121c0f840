/*
 * Looks up the views of one pack row once, when the holder is created, and keeps them in public
 * fields. An adapter can then set the texts, the image strip and the button listeners on each bind
 * without searching the view tree again.
 */
package com.sf.whatsticker;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sf.stickerfactory.R;

/**
 * Holds the views of one sf_sticker_packs_list_item row, used by both pack list adapters.
 */
public class StickerPackListItemViewHolder extends RecyclerView.ViewHolder {

    public View container;
    public TextView titleView;
    public TextView publisherView;
    public TextView filesizeView;
    public RecyclerView imageRowView;
    public View addButton;
    public View shareButton;
    /**
     * Typed as ImageView, unlike the add and share buttons, so a binder can set its image directly
     * without a cast.
     */
    public ImageView favButton;

    public StickerPackListItemViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        titleView = itemView.findViewById(R.id.sticker_pack_title);
        publisherView = itemView.findViewById(R.id.sticker_pack_publisher);
        filesizeView = itemView.findViewById(R.id.sticker_pack_filesize);
        // The layout gives this list its horizontal LinearLayoutManager.
        imageRowView = itemView.findViewById(R.id.sticker_packs_list_item_image_list);
        addButton = itemView.findViewById(R.id.add_button);
        shareButton = itemView.findViewById(R.id.share_button);
        favButton = itemView.findViewById(R.id.fav_button);
    }
}
