/*
 * A Fresco drawee view that by default measures itself as a square, with height forced to the
 * measured width. Calling setSquare(false) switches it back to normal measuring.
 */
package com.sf.whatsticker.Views;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;

public class SquareSimpleDraweeView extends SimpleDraweeView {
    public SquareSimpleDraweeView(Context context) {
        super(context);
    }

    public SquareSimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareSimpleDraweeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SquareSimpleDraweeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    /**
     * This defaults to true, so every constructor yields a square view. setSquare only changes the
     * flag and does not request a layout, so a change shows at the next measure pass.
     */
    private boolean isSquare = true;

    public void setSquare(boolean square) {
        isSquare = square;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(isSquare) {
            // The parent measure runs first so that getMeasuredWidth holds the width the spec
            // allowed. The height is then replaced: a view measured 300 px wide becomes 300x300
            // whatever the height spec said.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
