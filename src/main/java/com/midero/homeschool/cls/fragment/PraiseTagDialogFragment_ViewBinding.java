/*
 * Binds PraiseTagDialogFragment's close icon, tag list and OK button, and sends clicks on the icon
 * and the button to the same target.onClick(View). unbind() clears the three fields and both click
 * listeners, and it throws IllegalStateException if the bindings are already cleared.
 */
package com.midero.homeschool.cls.fragment;

import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ImageView;
import com.midero.homeschool.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of PraiseTagDialogFragment, as Butter Knife 8.2 generates it.
 */
public class PraiseTagDialogFragment_ViewBinding<T extends PraiseTagDialogFragment> implements Unbinder {
  protected T target;

  /**
   * The clickable views, held apart from the target's fields so that unbind() can remove their
   * listeners.
   */
  private View view0;
  private View view2;

  public PraiseTagDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.iv_close, "field 'ivClose' and method 'onClick'");
    target.ivClose = finder.castView(view, R.id.iv_close, "field 'ivClose'", ImageView.class);
    view0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Bound only as a field with no listener here, so the fragment sets up the list's content and
    // taps itself.
    target.recTag = finder.findRequiredViewAsType(source, R.id.rec_tag, "field 'recTag'", RecyclerView.class);
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onClick'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivClose = null;
    target.recTag = null;
    target.btnOk = null;

    // Clearing the listeners means the views no longer reference the fragment through the
    // anonymous listener classes.
    view0.setOnClickListener(null);
    view0 = null;
    view2.setOnClickListener(null);
    view2 = null;

    this.target = null;
  }
}
