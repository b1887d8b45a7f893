/*
 * Binds three text views of the print screen and sends clicks on the copy-URL button and two share
 * buttons to the target's single onViewClicked method. The constructor does all binding at once,
 * and it keeps each button so unbind can later detach its listener. unbind clears every bound
 * field and listener, and it may run only once.
 */
package com.midero.homeschool.cls.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class TestPaperPrintActivity_ViewBinding<T extends TestPaperPrintActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove this button's listener.
   */
  private View view2131624513;

  private View view2131624510;

  private View view2131624512;

  /**
   * Each findRequired call fails fast when the id is missing from the layout, so a layout change
   * that drops a view breaks here, not later.
   */
  public TestPaperPrintActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tvUrl = finder.findRequiredViewAsType(source, R.id.tv_url, "field 'tvUrl'", TextView.class);
    target.tvPaperTitle = finder.findRequiredViewAsType(source, R.id.tv_paper_title, "field 'tvPaperTitle'", TextView.class);
    target.tvPrintTitle = finder.findRequiredViewAsType(source, R.id.tv_print_title, "field 'tvPrintTitle'", TextView.class);
    view = finder.findRequiredView(source, R.id.copy_url_btn, "method 'onViewClicked'");
    view2131624513 = view;
    // Debouncing drops repeat clicks that arrive before the first is handled, so a double tap
    // calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All three buttons share this handler, so the target must tell them apart by the id of v.
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.share_to_wechat, "method 'onViewClicked'");
    view2131624510 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.share_to_qq, "method 'onViewClicked'");
    view2131624512 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks bindings already cleared, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvUrl = null;
    target.tvPaperTitle = null;
    target.tvPrintTitle = null;

    // Removing listeners drops the anonymous classes that capture target, so the views stop
    // holding the activity.
    view2131624513.setOnClickListener(null);
    view2131624513 = null;
    view2131624510.setOnClickListener(null);
    view2131624510 = null;
    view2131624512.setOnClickListener(null);
    view2131624512 = null;

    this.target = null;
  }
}
