/*
 * Connects StickerListFragment's annotated fields to views inside a given root. The constructor
 * looks each one up by id and assigns it, and unbind clears them again. The list and the progress
 * bar are required, so a missing view fails the lookup, while the error message is optional and
 * may be left null.
 */
package com.sf.whatsticker.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sf.stickerfactory.R;

public class StickerListFragment_ViewBinding implements Unbinder {
  private StickerListFragment target;

  @UiThread
  public StickerListFragment_ViewBinding(StickerListFragment target, View source) {
    this.target = target;

    target.sticker_pack_list = Utils.findRequiredViewAsType(source, R.id.sticker_pack_list, "field 'sticker_pack_list'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.errorMessage = Utils.findOptionalViewAsType(source, R.id.error_message, "field 'errorMessage'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerListFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sticker_pack_list = null;
    target.mProgressBar = null;
    target.errorMessage = null;
  }
}
