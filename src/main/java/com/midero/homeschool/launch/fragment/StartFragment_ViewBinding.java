/*
 * ButterKnife binding for StartFragment. The constructor looks up the four required views, assigns
 * them to the fragment's fields and routes agreement clicks to onClick; unbind reverses this.
 */
package com.midero.homeschool.launch.fragment;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.launch.view.EditRightBtnView;

public class StartFragment_ViewBinding<T extends StartFragment> implements Unbinder {
  protected T target;

  private View view2131297488;

  public StartFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.btnStart = finder.findRequiredViewAsType(source, R.id.btn_start, "field 'btnStart'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_agreement, "field 'tv_agreement' and method 'onClick'");
    target.tv_agreement = finder.castView(view, R.id.tv_agreement, "field 'tv_agreement'", TextView.class);
    // The agreement view is kept so that unbind can detach its click listener.
    view2131297488 = view;
    // Clicks pass through ButterKnife's debouncing listener before reaching the fragment's
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.phoneNumberView = finder.findRequiredViewAsType(source, R.id.phone_number_view, "field 'phoneNumberView'", EditRightBtnView.class);
    target.scrollView = finder.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Setting these to null is what the fragment's null check on phoneNumberView relies on after
    // unbinding.
    target.btnStart = null;
    target.tv_agreement = null;
    target.phoneNumberView = null;
    target.scrollView = null;

    view2131297488.setOnClickListener(null);
    view2131297488 = null;

    this.target = null;
  }
}
