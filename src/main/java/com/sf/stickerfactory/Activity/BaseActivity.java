package com.sf.stickerfactory.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * Base class for activities: sets the layout, binds the views, sets up the toolbar, then calls
 * initView and init.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Toolbar mToolbar;
    private View mLoadingView;

    protected abstract int getLayoutResource();

    protected abstract int getToolBarId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void init();

    protected boolean withToolBar() {
        return true;
    }

    public boolean isDisplayHomeAsUp() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());
        // Binding must follow setContentView, because it looks the views up in the layout that was
        // just set.
        ButterKnife.bind(this);
        if (withToolBar()) {
            // When withToolBar returns true, getToolBarId must name a Toolbar in the layout.
            mToolbar = findViewById(getToolBarId());
            setSupportActionBar(mToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(isDisplayHomeAsUp());
        }
        // Both hooks run after binding and toolbar setup, so subclasses can use bound views and
        // the action bar in either one.
        initView(savedInstanceState);
        init();
    }

    public Toolbar getActionBarToolbar() {
        // Null when withToolBar returns false.
        return mToolbar;
    }

    /**
     * Keeps the screen's progress view, shown and hidden by showLoadingDialog.
     */
    protected void initDialog(int id) {
        // Call after setContentView, for example from initView, since the id is looked up in the
        // current layout.
        mLoadingView = findViewById(id);
    }

    /**
     * Safe to call from any thread; does nothing on a screen without a progress view.
     */
    public void showLoadingDialog(final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public Activity getActivity() {
        return this;
    }
}
