/*
 * Binds the home screen's views into fields of a Home activity and releases them on unbind. These
 * include the bottom navigation, the ad container, the sliding panel, the sticker list, the
 * sticker pack info texts and the action buttons. Lookups run under the given source view or, by
 * default, the window's decor view. unbind clears the fields and the binding's target, and it
 * throws if it is called twice.
 */
package com.sf.whatsticker.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sf.stickerfactory.R;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public class Home_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private Home target;

  @UiThread
  public Home_ViewBinding(Home target) {
    // With the decor view as the root, the layout must already be inflated before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Home_ViewBinding(Home target, View source) {
    this.target = target;

    // An id missing under source, or one bound to a different view class, throws at bind time with
    // the field name in the message, so a layout that drops one of these ids breaks this screen.
    target.bottomNavigationView = Utils.findRequiredViewAsType(source, R.id.bottom_navigation, "field 'bottomNavigationView'", BottomNavigationView.class);
    // The ad slot is bound only as a RelativeLayout container, and filling it is left to the
    // activity.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", RelativeLayout.class);
    // The view behind sliding_layout must be a SlidingUpPanelLayout from the sothree library, or
    // the type check fails.
    target.mSlidingUpPanelLayout = Utils.findRequiredViewAsType(source, R.id.sliding_layout, "field 'mSlidingUpPanelLayout'", SlidingUpPanelLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.home_recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.showcontent, "field 'mContent'", LinearLayout.class);
    target.sticker_pack_info = Utils.findRequiredViewAsType(source, R.id.sticker_pack_info, "field 'sticker_pack_info'", LinearLayout.class);
    target.sticker_pack_title = Utils.findRequiredViewAsType(source, R.id.sticker_pack_title, "field 'sticker_pack_title'", TextView.class);
    target.sticker_pack_publisher = Utils.findRequiredViewAsType(source, R.id.sticker_pack_publisher, "field 'sticker_pack_publisher'", TextView.class);
    target.add_to_whatsapp_button = Utils.findRequiredViewAsType(source, R.id.add_to_whatsapp_button, "field 'add_to_whatsapp_button'", FrameLayout.class);
    target.add_to_sf_button = Utils.findRequiredViewAsType(source, R.id.add_to_sf_button, "field 'add_to_sf_button'", FrameLayout.class);
    target.txt_add_to_sf_button = Utils.findRequiredViewAsType(source, R.id.txt_add_to_sf_button, "field 'txt_add_to_sf_button'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Home target = this.target;
    // The target is read into a local first so the field can be nulled before the views are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field releases the activity's references to the view hierarchy.
    target.bottomNavigationView = null;
    target.adView = null;
    target.mSlidingUpPanelLayout = null;
    target.recyclerView = null;
    target.mContent = null;
    target.sticker_pack_info = null;
    target.sticker_pack_title = null;
    target.sticker_pack_publisher = null;
    target.add_to_whatsapp_button = null;
    target.add_to_sf_button = null;
    target.txt_add_to_sf_button = null;
  }
}
