/*
 * Connects ReportNotDialogFragment to its layout. The constructor looks up the send button, the
 * title text and the close image in source, stores them in the target's fields and sends both
 * clicks to target.onClick. unbind undoes all of it. The two clicked views are kept in view0 and
 * view2 so unbind can detach their listeners. unbind may run only once per binding, because a
 * second call finds target null and throws.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.midero.homeschool.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of ReportNotDialogFragment, as Butter Knife 8.2 generates it.
 */
public class ReportNotDialogFragment_ViewBinding<T extends ReportNotDialogFragment> implements Unbinder {
  protected T target;

  private View view0;
  private View view2;

  public ReportNotDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'onClick'");
    target.btn_send = finder.castView(view, R.id.btn_send, "field 'btn_send'", Button.class);
    view0 = view;
    // Both listeners call the same onClick, so the fragment tells send from close by the clicked
    // view. Butter Knife's debouncing drops a repeat click that arrives before the main thread has
    // run the post that re-enables clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = finder.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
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

    target.btn_send = null;
    target.tv_title = null;
    target.iv_close = null;

    // Clearing the listeners drops the anonymous classes' captured reference to target; nulling
    // this.target below would not release that reference on its own.
    view0.setOnClickListener(null);
    view0 = null;
    view2.setOnClickListener(null);
    view2 = null;

    this.target = null;
  }
}
