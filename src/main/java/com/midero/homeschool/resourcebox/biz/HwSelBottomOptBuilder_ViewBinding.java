/*
 * Binds a HwSelBottomOptBuilder's selection-count text, done button and previous and next page
 * buttons from the source through a Finder, and sends each button's clicks to the matching handler
 * on the target through debouncing listeners. The constructor does all lookups and wiring in one
 * pass. unbind reverses it: it nulls the target's view fields, detaches the three click listeners
 * and drops the target, so a second unbind throws IllegalStateException.
 */
package com.midero.homeschool.resourcebox.biz;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class HwSelBottomOptBuilder_ViewBinding<T extends HwSelBottomOptBuilder> implements Unbinder {
  protected T target;

  /**
   * The clickable views are kept here so unbind can still detach their listeners after it has
   * nulled the target's own view fields.
   */
  private View doneBtnListenerView;

  private View previousPageBtnListenerView;

  private View nextPageBtnListenerView;

  public HwSelBottomOptBuilder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.selNumberView = finder.findRequiredViewAsType(source, R.id.sel_number_view, "field 'selNumberView'", TextView.class);
    // The description string is only used in the error raised when the required view is absent
    // from the source.
    view = finder.findRequiredView(source, R.id.done_btn_view, "field 'doneBtnView' and method 'onDoneBtnClick'");
    // The view found above is also checked as a TextView and then stored, so the clickable view
    // and the field are the same object.
    target.doneBtnView = finder.castView(view, R.id.done_btn_view, "field 'doneBtnView'", TextView.class);
      doneBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneBtnClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.previous_page_btn_view, "field 'previousPageBtnView' and method 'onPreviousPageBtnViewClick'");
    target.previousPageBtnView = view;
      previousPageBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPreviousPageBtnViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.next_page_btn_view, "field 'nextPageBtnView' and method 'onNextPageBtnViewClick'");
    target.nextPageBtnView = view;
      nextPageBtnListenerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextPageBtnViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, because the last step below clears it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selNumberView = null;
    target.doneBtnView = null;
    target.previousPageBtnView = null;
    target.nextPageBtnView = null;

      doneBtnListenerView.setOnClickListener(null);
      doneBtnListenerView = null;
      previousPageBtnListenerView.setOnClickListener(null);
      previousPageBtnListenerView = null;
      nextPageBtnListenerView.setOnClickListener(null);
      nextPageBtnListenerView = null;

    this.target = null;
  }
}
