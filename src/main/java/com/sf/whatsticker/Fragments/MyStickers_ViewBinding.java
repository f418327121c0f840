/*
 * Binds MyStickers' floating button and message text from the inflated view, after the base
 * binding has set up StickerListFragment's fields, and clears both again on unbind.
 */
package com.sf.whatsticker.Fragments;

import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.sf.stickerfactory.R;

public class MyStickers_ViewBinding extends StickerListFragment_ViewBinding {
  private MyStickers target;

  @UiThread
  public MyStickers_ViewBinding(MyStickers target, View source) {
    super(target, source);

    this.target = target;

    target.mFloatingActionButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFloatingActionButton'", FloatingActionButton.class);
    target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
  }

  @Override
  public void unbind() {
    MyStickers target = this.target;
    // Clearing target first makes a second unbind throw instead of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFloatingActionButton = null;
    target.message = null;

    // The base binding is released after this class's own fields are cleared.
    super.unbind();
  }
}
