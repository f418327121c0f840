/*
 * Binds a GroupSlideItem to a card with a title, a subtitle and three horizontal sticker rows for
 * a multi-type list. Each bind gives every row its own GroupSlideAdapter over the same sticker
 * set, offsets the middle row, and starts a self-reposting scroll loop on each row so the rows
 * drift sideways on their own. A scroll listener jumps a row back whenever it reaches a position a
 * multiple of the adapter's getRealSize() away, which keeps the drift going without end. The rows
 * ignore dragging by hand. Pressing the card shrinks it slightly, and releasing restores it.
 */
package com.sf.whatsticker.Fragments.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.card.MaterialCardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.sf.stickerfactory.R;
import com.sf.whatsticker.Fragments.GroupSlideAdapter;
import com.sf.whatsticker.Models.GroupSlideItem;

import me.drakeet.multitype.ItemViewBinder;

public class CardGroupSlideItemViewBinder extends ItemViewBinder<GroupSlideItem, CardGroupSlideItemViewBinder.HorizontalViewHolder> {

    private Context mmContext;

    private GroupSlideAdapter.OnIconClickListener mOnIconClickListener;

    public CardGroupSlideItemViewBinder(Context context, GroupSlideAdapter.OnIconClickListener onIconClickListener) {
        mmContext = context;

        mOnIconClickListener = onIconClickListener;

    }

    static class HorizontalViewHolder extends RecyclerView.ViewHolder{


        public RecyclerView imageRowView1;
        public RecyclerView imageRowView2;
        public RecyclerView imageRowView3;
        public MaterialCardView container;
        public TextView sticker_pack_title;
        public TextView sticker_pack_publisher;



        public HorizontalViewHolder(@NonNull View itemView) {
            super(itemView);
            container = (MaterialCardView) itemView;
            // On ACTION_DOWN the card shrinks to 93% over 100 ms. Any action other than a move,
            // such as up or cancel, scales it back to full size.
            container.setOnTouchListener(new View.OnTouchListener() {
                boolean isPressed = false;
                final int FIXED_DURATION = 100;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Logger.d("#### Motion Event " +event.getActionMasked());
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            v.animate()
                                    .setDuration(FIXED_DURATION)
                                    .scaleX(.93f)
                                    .scaleY(.93f);
                            isPressed = true;
                            // Returning true on down keeps the rest of the gesture coming to this
                            // listener. The other events return false so the default handling
                            // still runs.
                            return true;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        default:
                            v.animate()
                                    .setDuration(FIXED_DURATION)
                                    .scaleX(1f)
                                    .scaleY(1f);
                            isPressed = false;
                            break;
                    }

                    return false;


                }
            });

            imageRowView1 = itemView.findViewById(R.id.list1);
            imageRowView2 = itemView.findViewById(R.id.list2);
            imageRowView3 = itemView.findViewById(R.id.list3);
            sticker_pack_title = itemView.findViewById(R.id.sticker_pack_title);
            sticker_pack_publisher = itemView.findViewById(R.id.sticker_pack_publisher);


            // Each row gets its own manager instance, because a layout manager can be attached to
            // only one RecyclerView.
            imageRowView1.setLayoutManager(new CustomLinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            imageRowView2.setLayoutManager(new CustomLinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            imageRowView3.setLayoutManager(new CustomLinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));


        }

    }


    @NonNull
    @Override
    protected HorizontalViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View layout = inflater.inflate(R.layout.sf_sticker_suggrest_packs_list_item, parent, false);
        return new HorizontalViewHolder(layout);
    }


    @Override
    protected void onBindViewHolder(@NonNull HorizontalViewHolder holder, @NonNull GroupSlideItem data) {

        holder.sticker_pack_title.setText(data.name);
        holder.sticker_pack_publisher.setText(data.subtext);
        // Every bind makes a new adapter for each row. All three rows show the same sticker set
        // and differ only in where they start.
        final GroupSlideAdapter row1_adapter = new GroupSlideAdapter(mmContext, data.sticker_set, mOnIconClickListener);
        final GroupSlideAdapter row2_adapter = new GroupSlideAdapter(mmContext, data.sticker_set, mOnIconClickListener);
        final GroupSlideAdapter row3_adapter = new GroupSlideAdapter(mmContext, data.sticker_set, mOnIconClickListener);
        holder.imageRowView1.setAdapter(row1_adapter);
        holder.imageRowView2.setAdapter(row2_adapter);
        holder.imageRowView3.setAdapter(row3_adapter);

        // The middle row starts at position 2 and, once laid out, moves a further 120 px, so its
        // stickers don't line up with the rows above and below it.
        holder.imageRowView2.scrollToPosition(2);

        autoScroll(holder.imageRowView1, row1_adapter);
        autoScroll(holder.imageRowView2, row2_adapter);
        autoScroll(holder.imageRowView3, row3_adapter);


        // This is posted so that the shift runs after the row has been laid out from
        // scrollToPosition.
        holder.imageRowView2.post(() -> holder.imageRowView2.scrollBy(120, 0));

    }

    /**
     * Scrolls the row 1 px every 50 ms, about 20 px per second, through the row's own queue, so
     * the loop waits while the row is off the window; a new bind replaces the previous loop and
     * scroll listener.
     */
    private void autoScroll(RecyclerView recyclerView, GroupSlideAdapter adapter) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollBy(1/*speed*/, 0);
                recyclerView.postDelayed(this, 50/*delay*/);
            }
        };
        // The tag holds the loop last started on this row. Removing it first keeps a rebind from
        // running two loops and scrolling at double speed.
        recyclerView.removeCallbacks((Runnable) recyclerView.getTag());
        recyclerView.setTag(runnable);
        recyclerView.postDelayed(runnable, 0/*delay*/);


        // Wrap around so the row appears to scroll endlessly
        recyclerView.clearOnScrollListeners();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstItem = ((CustomLinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();

                // With getRealSize() 5, reaching first visible position 6 or 11 jumps back to 1.
                // Position 1 itself is excluded so the jump doesn't repeat on every scroll.
                if (firstItem != 1 && (firstItem % adapter.getRealSize()) == 1) {
                    ((CustomLinearLayoutManager) recyclerView.getLayoutManager()).scrollToPosition(1);
                }
                // When position 0 is fully in view, the row jumps forward to position
                // getRealSize() at its left edge, for example position 5 for a real size of 5.
                if (((CustomLinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                    ((CustomLinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.getRealSize(), 0);
                }


            }
        });


        // Returning true skips the row's own touch handling, so the user can't drag it and only
        // the loop moves it.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }


    static class CustomLinearLayoutManager extends LinearLayoutManager {


        public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
            // This runs after the field initializer below has set 25, so the speed ends at 10 × 25
            // = 250.
            setSpeedSlow(10);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller smoothScroller = new CustomLinearSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        private class CustomLinearSmoothScroller extends LinearSmoothScroller {

            private CustomLinearSmoothScroller(Context context) {
                super(context);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Gives milliseconds per pixel for smooth scrolls. At 480 dpi, 250 / 480 is about
                // 0.52 ms per pixel, so a one-inch move takes 250 ms.
                return moveSpeedPerInch / displayMetrics.densityDpi;
            }
        }

        /**
         * Starting speed before setSpeedSlow scales it; a larger value makes smooth scrolls
         * slower.
         */
        private float moveSpeedPerInch = 25;

        public void setSpeedSlow(int speedPerInch) {
            moveSpeedPerInch = speedPerInch * 25f;
        }

        @Override
        public boolean canScrollVertically() {
            //Disable vertical scroll
            return false;
        }
    }

    @Override
    protected void onViewDetachedFromWindow(@NonNull HorizontalViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }


}
