/*
 * Inflates the subclass layout without attaching it to the container, binds Butter Knife fields to
 * it, and keeps both the root view and the Unbinder. initView and init run in onViewCreated, after
 * onCreateView has returned the view. onDestroyView releases the bindings, so bound fields must
 * not be used after it.
 */
package com.sf.stickerfactory.Fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Base class for fragments: inflates getLayout(), binds the views, then calls initView and init.
 */
public abstract class BaseFragment extends Fragment {

    private View mRootView;
    private Unbinder mUnbinder;

    public abstract int getLayout();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void init();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayout(), container, false);
        mUnbinder = ButterKnife.bind(this, mRootView);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        init();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Finds a view in this fragment's own view.
     */
    public View findViewById(int id) {
        // Before onCreateView has run, mRootView is null and this throws.
        return mRootView.findViewById(id);
    }
}
