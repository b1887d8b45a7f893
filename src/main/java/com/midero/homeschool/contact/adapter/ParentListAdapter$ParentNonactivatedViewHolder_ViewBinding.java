/*
 * Wires a non-activated parent row's phone TextView to its holder. The constructor finds the
 * required view, casts it into the holder's tv_phone field and installs a debounced listener that
 * calls the holder's click method. unbind reverses this by clearing the field and the listener,
 * and it may run only once for each binding.
 */
package com.midero.homeschool.contact.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ParentListAdapter$ParentNonactivatedViewHolder_ViewBinding<T extends ParentListAdapter.ParentNonactivatedViewHolder> implements Unbinder {
  protected T target;

  private View tvPhoneView;

  public ParentListAdapter$ParentNonactivatedViewHolder_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone' and method 'click'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    tvPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_phone = null;

    tvPhoneView.setOnClickListener(null);
    tvPhoneView = null;

    this.target = null;
  }
}
