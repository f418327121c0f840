/*
 * Shows a splash layout with no toolbar and requests a full-page banner during init. When the base
 * class triggers the banner action, it forwards to Home with this activity's extras and finishes
 * itself. Both the forward and the finish suppress the transition animation.
 */
package com.sf.whatsticker.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.orhanobut.logger.Logger;
import com.sf.stickerfactory.R;

public class LaunchActivity extends Base {

    @Override
    protected boolean withToolBar() {
        return false;
    }

    @Override
    protected int getToolBarId() {
        // Returning 0 goes with withToolBar returning false.
        return 0;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_launch;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    protected void init() {
        createFullPageBanner(1);
        // Checking for both a null intent and null extras lets logging skip a launch that carries
        // no extras.
        if(getIntent()!=null&&getIntent().getExtras()!=null)
            Logger.d("### "+getIntent().getExtras().getString("id"));
    }

    @Override
    protected void showFullPageBannerAction() {
        super.showFullPageBannerAction();
        Intent intent = new Intent(this,Home.class);
        // Copies all of the launching intent's extras so Home receives the same payload, including
        // the id that init logs.
        intent.putExtras(getIntent());
        startActivity(intent);
        overridePendingTransition(R.anim.no_anim,R.anim.no_anim);
        // Finishing here keeps the back button on Home from returning to the splash.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Applied on every finish, so closing the splash never plays an exit animation.
        overridePendingTransition(R.anim.no_anim,R.anim.no_anim);
    }
}
