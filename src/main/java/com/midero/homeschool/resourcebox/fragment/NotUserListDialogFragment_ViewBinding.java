/*
 * Binds NotUserListDialogFragment's views from the given source through Finder, wires the close
 * icon's clicks to the fragment's onClick, and undoes all of this in unbind. The constructor
 * assigns tv_title, iv_close and rec_not_user through the findRequired calls, which name the field
 * in their description. unbind clears the fields and the listener, and a second call throws
 * IllegalStateException.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;

public class NotUserListDialogFragment_ViewBinding<T extends NotUserListDialogFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the close icon view so that unbind can detach its click listener.
   */
  private View view2131296864;

  public NotUserListDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = finder.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    view2131296864 = view;
    // Clicks go through DebouncingOnClickListener, which forwards them to doClick and from there
    // to the fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.rec_not_user = finder.findRequiredViewAsType(source, R.id.rec_not_user, "field 'rec_not_user'", AdmireListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_close = null;
    target.rec_not_user = null;

    // Detaching the listener drops its reference to the fragment.
    view2131296864.setOnClickListener(null);
    view2131296864 = null;

    this.target = null;
  }
}
