/*
 * Shows a vertical RecyclerView list with optional dividers and a progress bar. Its views are
 * looked up into the annotated fields by the matching _ViewBinding class, and init then sets up
 * the list's layout. Callers supply the adapter through setAdapter, and subclasses can override
 * hasDivider to drop the divider.
 */
package com.sf.whatsticker.Fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.sf.stickerfactory.R;

public class StickerListFragment extends BaseF {
    /**
     * Marked nullable because the binding looks this view up as optional, so it stays null when
     * the layout has no such view.
     */
    @BindView(R.id.error_message)
    @Nullable
    TextView errorMessage;
    @BindView(R.id.sticker_pack_list)
    RecyclerView sticker_pack_list;

    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    LinearLayoutManager mLinearLayoutManager;

    protected void showProgressBar() {
        // Skips the change when the view is unbound or the activity is gone or finishing, so calls
        // that arrive after the screen closes do nothing.
        if (mProgressBar != null && this.getActivity() != null && !this.getActivity().isFinishing()) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgressBar() {
        if (mProgressBar != null && this.getActivity() != null && !this.getActivity().isFinishing()) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {

    }

    @Override
    public void init() {

        mLinearLayoutManager = new LinearLayoutManager(getContext());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        if (hasDivider()) {
            //adding divider in the sticker pack lIst
            DividerItemDecoration divider = new DividerItemDecoration(sticker_pack_list.getContext(), mLinearLayoutManager.getOrientation());
            sticker_pack_list.addItemDecoration(divider);
        }


        // Tells the list that its own size does not depend on the adapter's contents, so item
        // changes skip re-measuring it.
        sticker_pack_list.setHasFixedSize(true);
        sticker_pack_list.setLayoutManager(mLinearLayoutManager);

    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        sticker_pack_list.setAdapter(adapter);
    }


    @Override
    public int getLayout() {
        return R.layout.fragment_sticker_listing;
    }

    /**
     * Returns true here; a subclass that returns false gets the list without dividers.
     */
    public boolean hasDivider() {
        return true;
    }



}
