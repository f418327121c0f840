/*
 * Binds a SingleItem to a card that shows its name, its publisher and one preview image for a
 * multi-type list. Tapping the card passes the item's id to the shared icon-click listener. When a
 * cover is set, the preview is that cover cropped to a square; otherwise it is the item's image,
 * fitted and not held square. Every bind builds a new image controller that plays animations
 * automatically.
 */
package com.sf.whatsticker.Fragments.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.card.MaterialCardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.request.ImageRequest;
import com.sf.stickerfactory.R;
import com.sf.stickerfactory.Utils.StringUtils;
import com.sf.whatsticker.Fragments.GroupSlideAdapter;
import com.sf.whatsticker.Models.SingleItem;
import com.sf.whatsticker.Views.SquareSimpleDraweeView;

import me.drakeet.multitype.ItemViewBinder;

public class CardSingleItemViewBinder extends ItemViewBinder<SingleItem, CardSingleItemViewBinder.ViewHolder> {

    private Context mmContext;
    private GroupSlideAdapter.OnIconClickListener mOnIconClickListener;

    public CardSingleItemViewBinder(Context context, GroupSlideAdapter.OnIconClickListener onIconListener) {
        mmContext = context;
        mOnIconClickListener = onIconListener;

    }

    static class ViewHolder extends RecyclerView.ViewHolder{


        public MaterialCardView container;

        public TextView sticker_pack_title;
        public TextView sticker_pack_publisher;
        public SquareSimpleDraweeView sticker_preview;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (MaterialCardView) itemView;

            sticker_pack_title = itemView.findViewById(R.id.sticker_pack_title);
            sticker_pack_publisher = itemView.findViewById(R.id.sticker_pack_publisher);
            sticker_preview = itemView.findViewById(R.id.sticker_preview);

            // Gives the preview an auto-playing controller with no image until the first bind
            // replaces it.
            sticker_preview.setController(Fresco.newDraweeControllerBuilder()
                    .setAutoPlayAnimations(true)
                    .build());

        }

    }


    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View layout = inflater.inflate(R.layout.sf_sticker_suggrest_packs_list_item_single, parent, false);
        return new ViewHolder(layout);
    }


    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull SingleItem data) {

        // Passes only the item's id, not the item itself, to the listener that the slide rows also
        // use.
        holder.container.setOnClickListener(view -> mOnIconClickListener.onClick(data.id));
        holder.sticker_pack_title.setText(data.name);
        holder.sticker_pack_publisher.setText(data.publisher);
        ImageRequest imageRequest;
        // A null or empty cover falls back to data.image.
        if (!StringUtils.isNullOrEmpty(data.cover)) {
            // Covers fill a square view and are center-cropped to fit it.
            holder.sticker_preview.setSquare(true);
            holder.sticker_preview.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
            imageRequest = ImageRequest.fromUri(data.cover);
        } else {
            // Without a cover the view is not held square, and the whole image is fitted inside
            // it.
            holder.sticker_preview.setSquare(false);
            holder.sticker_preview.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            imageRequest = ImageRequest.fromUri(data.image);
        }
        // A new controller on each bind points the recycled view at this item's image, replacing
        // whatever it showed before.
        holder.sticker_preview.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setAutoPlayAnimations(true)
                .build());



    }



}
