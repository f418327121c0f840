/*
 * Wires the eraser screen's views into fields of an EraserActivity and clears them again. The
 * constructor looks up each view by resource id under a source view, which defaults to the
 * window's decor view, and assigns it to the matching field. unbind nulls those same fields and
 * the binding's own reference. Binding must happen after the activity's layout is set, because a
 * missing id fails during lookup, and unbind may run only once per binding.
 */
package com.sf.whatsticker.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sf.stickerfactory.R;

public class EraserActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null here is how a second unbind call is
   * detected.
   */
  private EraserActivity target;

  @UiThread
  public EraserActivity_ViewBinding(EraserActivity target) {
    // The whole window's decor view is the search root, so the content view must already be set or
    // the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EraserActivity_ViewBinding(EraserActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the given class,
    // and the quoted field name appears in that error.
    target.eraserSubButton = Utils.findRequiredViewAsType(source, R.id.erase_sub_button, "field 'eraserSubButton'", ImageView.class);
    target.unEraserSubButton = Utils.findRequiredViewAsType(source, R.id.unerase_sub_button, "field 'unEraserSubButton'", ImageView.class);
    target.brushSize1Button = Utils.findRequiredViewAsType(source, R.id.brush_size_1_button, "field 'brushSize1Button'", ImageView.class);
    target.brushSize2Button = Utils.findRequiredViewAsType(source, R.id.brush_size_2_button, "field 'brushSize2Button'", ImageView.class);
    target.brushSize3Button = Utils.findRequiredViewAsType(source, R.id.brush_size_3_button, "field 'brushSize3Button'", ImageView.class);
    target.brushSize4Button = Utils.findRequiredViewAsType(source, R.id.brush_size_4_button, "field 'brushSize4Button'", ImageView.class);
    target.magicRemoveButton = Utils.findRequiredViewAsType(source, R.id.magic_remove_button, "field 'magicRemoveButton'", ImageView.class);
    target.magicRestoreButton = Utils.findRequiredViewAsType(source, R.id.magic_restore_button, "field 'magicRestoreButton'", ImageView.class);
    target.undoButton = Utils.findRequiredViewAsType(source, R.id.undoButton, "field 'undoButton'", ImageView.class);
    target.redoButton = Utils.findRequiredViewAsType(source, R.id.redoButton, "field 'redoButton'", ImageView.class);
    target.eraserLayout = Utils.findRequiredViewAsType(source, R.id.eraser_layout, "field 'eraserLayout'", RelativeLayout.class);
    target.magicLayout = Utils.findRequiredViewAsType(source, R.id.magicWand_layout, "field 'magicLayout'", RelativeLayout.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.mainLayout, "field 'mLayout'", RelativeLayout.class);
    // The tool list is bound as a plain RecyclerView, and its adapter and layout manager are left
    // to the activity.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rvConstraintTools, "field 'mRecyclerView'", RecyclerView.class);
    target.magicSeekbar = Utils.findRequiredViewAsType(source, R.id.magic_seekbar, "field 'magicSeekbar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EraserActivity target = this.target;
    // A repeated unbind fails loudly here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every view field means the activity no longer holds references into its view tree
    // after unbinding.
    target.eraserSubButton = null;
    target.unEraserSubButton = null;
    target.brushSize1Button = null;
    target.brushSize2Button = null;
    target.brushSize3Button = null;
    target.brushSize4Button = null;
    target.magicRemoveButton = null;
    target.magicRestoreButton = null;
    target.undoButton = null;
    target.redoButton = null;
    target.eraserLayout = null;
    target.magicLayout = null;
    target.mLayout = null;
    target.mRecyclerView = null;
    target.magicSeekbar = null;
  }
}
