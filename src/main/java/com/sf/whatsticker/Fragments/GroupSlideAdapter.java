/*
 * RecyclerView adapter that shows a shuffled copy of sticker images as circular icons and reports
 * the tapped item's id to a listener. getItemCount reports more rows than there are items, and
 * onBindViewHolder wraps positions with a modulo, so the row sequence repeats the items;
 * getRealSize gives the true count. Each bound row gets a new ImageClickListener that carries that
 * item's id.
 */
package com.sf.whatsticker.Fragments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sf.stickerfactory.R;
import com.sf.whatsticker.Models.GroupSlideStickerSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GroupSlideAdapter extends RecyclerView.Adapter<GroupSlideAdapter.HorizontalViewHolder> {

    private List<GroupSlideStickerSet> items = new ArrayList<>();

    private Context mmContext;
    private OnIconClickListener mOnIconClickListener;

    public GroupSlideAdapter(Context context, List<GroupSlideStickerSet> horizontalList, OnIconClickListener listener) {
        items.addAll(horizontalList);
        // Only the adapter's own copy is shuffled, so the order is random per adapter and the
        // caller's list stays untouched.
        Collections.shuffle(items);
        this.mmContext = context;
        this.mOnIconClickListener = listener;
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the item Layout
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.sf_sticker_pack_list_item_image, parent, false);
        return new HorizontalViewHolder(v); // pass the view to View Holder
    }

    /**
     * Positions wrap over the items: with 3 items getItemCount is 7, and position 5 binds item 5 %
     * 3 = 2.
     */
    @Override
    public void onBindViewHolder(HorizontalViewHolder holder, int position) {
        // set the data in items
        holder.image.setImageURI(items.get(position % items.size()).img);
        // implement setOnClickListener event on item view.
        holder.image.setOnClickListener(new ImageClickListener(items.get(position % items.size()).id));
    }


    public int getRealSize() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows, which also keeps the modulo in onBindViewHolder from
        // dividing by zero; otherwise the count is one more than twice the item count.
        return items == null || items.isEmpty() ? 0 : 1 + 2 * items.size();
    }


    // Class for view holder
    public class HorizontalViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView image;

        /**
         * The item layout's root is cast directly to SimpleDraweeView, so the cast throws if the
         * root is any other view type.
         */
        public HorizontalViewHolder(View itemView) {
            super(itemView);
            this.image = (SimpleDraweeView) itemView;
            int borderColor = mmContext.getResources().getColor(R.color.gray);
            RoundingParams roundingParams = RoundingParams.fromCornersRadius(2f);
            roundingParams.setBorder(borderColor, 5.0f);
            // Each icon is drawn as a circle with a gray border 5 units wide.
            roundingParams.setRoundAsCircle(true);
            image.getHierarchy().setRoundingParams(roundingParams);

        }

    }

    public interface OnIconClickListener {
        void onClick(String id);
    }

    // Custom Listener Class
    public class ImageClickListener implements View.OnClickListener {

        /**
         * The id is captured at bind time and passed unchanged to the OnIconClickListener.
         */
        public String _id;

        public ImageClickListener(String id) {
            this._id = id;
        }

        @Override
        public void onClick(View v) {
            mOnIconClickListener.onClick(_id);
        }


    }


}
