/*
 * Assigns the seven views of ActivityCardFragment from the given source and sends clicks on
 * tv_not_tips, iv_close and btn_go to the fragment's single onClick, which tells them apart by id.
 * The three clickable views are kept in private fields so that unbind can remove their listeners
 * after clearing the fragment's fields.
 */
package com.midero.homeschool.activities.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ActivityCardFragment_ViewBinding<T extends ActivityCardFragment> implements Unbinder {
  protected T target;

  private View tvNotTipsView;

  private View ivCloseView;

  private View btnGoView;

  public ActivityCardFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // Each clickable view is first found untyped, so a missing-view error can mention both the
    // field and the method; castView then checks it against the field's type.
    view = finder.findRequiredView(source, R.id.tv_not_tips, "field 'tv_not_tips' and method 'onClick'");
    target.tv_not_tips = finder.castView(view, R.id.tv_not_tips, "field 'tv_not_tips'", TextView.class);
    tvNotTipsView = view;
    // A click that arrives before the main thread has re-enabled listeners after the previous
    // click is ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = finder.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_activity = finder.findRequiredViewAsType(source, R.id.iv_activity, "field 'iv_activity'", ImageView.class);
    target.tv_content_title = finder.findRequiredViewAsType(source, R.id.tv_content_title, "field 'tv_content_title'", TextView.class);
    target.tv_content = finder.findRequiredViewAsType(source, R.id.tv_content, "field 'tv_content'", TextView.class);
    view = finder.findRequiredView(source, R.id.btn_go, "field 'btn_go' and method 'onClick'");
    target.btn_go = finder.castView(view, R.id.btn_go, "field 'btn_go'", Button.class);
    btnGoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is cleared at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_not_tips = null;
    target.tv_title = null;
    target.iv_close = null;
    target.iv_activity = null;
    target.tv_content_title = null;
    target.tv_content = null;
    target.btn_go = null;

    // Removing the listeners drops the anonymous classes' references to the fragment.
    tvNotTipsView.setOnClickListener(null);
    tvNotTipsView = null;
    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    btnGoView.setOnClickListener(null);
    btnGoView = null;

    this.target = null;
  }
}
