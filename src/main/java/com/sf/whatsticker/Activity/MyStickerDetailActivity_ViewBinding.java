/*
 * Binds the views of a MyStickerDetailActivity layout into its fields and later clears them,
 * following ButterKnife's Unbinder contract. The one-argument constructor looks views up under the
 * activity's window decor view, while the two-argument one accepts any root view. Each lookup
 * throws if the id is missing or the view has a different type, so construction fails at once
 * rather than leaving a null field. unbind may be called once after construction.
 */
package com.sf.whatsticker.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sf.stickerfactory.R;

public class MyStickerDetailActivity_ViewBinding implements Unbinder {
  private MyStickerDetailActivity target;

  @UiThread
  public MyStickerDetailActivity_ViewBinding(MyStickerDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyStickerDetailActivity_ViewBinding(MyStickerDetailActivity target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextInputEditText.class);
    target.author = Utils.findRequiredViewAsType(source, R.id.author, "field 'author'", TextInputEditText.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.sticker_pack_list, "field 'recyclerView'", RecyclerView.class);
    target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    target.sticker_preview = Utils.findRequiredViewAsType(source, R.id.sticker_preview, "field 'sticker_preview'", SimpleDraweeView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyStickerDetailActivity target = this.target;
    // A second unbind finds target already null and throws, so the binding must not be released
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes any later unbind call fail the check above.
    this.target = null;

    target.title = null;
    target.author = null;
    target.recyclerView = null;
    target.fab = null;
    target.sticker_preview = null;
  }
}
