/*
 * Looks up R.id.webview in source as a WebView and stores it in target.mWebview, failing if it is
 * missing; unbind clears that field.
 */
package com.sf.whatsticker.Fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sf.stickerfactory.R;

/**
 * Binds the webview of the fragment's layout into mWebview.
 */
public class Facebook_ViewBinding implements Unbinder {
  private Facebook target;

  @UiThread
  public Facebook_ViewBinding(Facebook target, View source) {
    this.target = target;

    target.mWebview = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebview'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Facebook target = this.target;
    // Clearing target before the field means a second unbind throws instead of touching a released
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebview = null;
  }
}
