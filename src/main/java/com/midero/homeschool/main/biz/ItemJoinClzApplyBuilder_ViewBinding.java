/*
 * Finds ItemJoinClzApplyBuilder's flag image, content text and time text by id. It wires the agree
 * and refuse views to the builder's onClick through debouncing listeners. unbind nulls the three
 * fields, detaches both listeners and then clears the target, so a second call throws.
 */
package com.midero.homeschool.main.biz;

import android.view.View;
import android.widget.TextView;
import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of ItemJoinClzApplyBuilder, as Butter Knife 8.2 generates it.
 */
public class ItemJoinClzApplyBuilder_ViewBinding<T extends ItemJoinClzApplyBuilder> implements Unbinder {
  protected T target;

  /**
   * Both clicked views are kept only so unbind can detach their listeners.
   */
  private View view3;
  private View view4;

  public ItemJoinClzApplyBuilder_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.flagView = finder.findRequiredViewAsType(source, R.id.flag_view, "field 'flagView'", HeadImgView.class);
    target.content = finder.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.timeView = finder.findRequiredViewAsType(source, R.id.time_view, "field 'timeView'", TextView.class);
    // Agree and refuse both reach the same onClick. The clicked view passed in is what tells the
    // two apart.
    view = finder.findRequiredView(source, R.id.agree_view, "method 'onClick'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.refuse_view, "method 'onClick'");
    view4 = view;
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
    // The target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.flagView = null;
    target.content = null;
    target.timeView = null;

    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;

    this.target = null;
  }
}
