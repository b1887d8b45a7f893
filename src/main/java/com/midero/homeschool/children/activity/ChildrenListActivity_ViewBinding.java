/*
 * Binds ChildrenListActivity's fields by id, loads the duplicate-name format string and routes
 * clicks on the help row to target.onClick(). All lookups are required, so a layout missing any of
 * these ids fails during binding. unbind nulls the view fields, detaches that listener and clears
 * the target, so a second call throws IllegalStateException.
 */
package com.midero.homeschool.children.activity;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ChildrenListActivity_ViewBinding<T extends ChildrenListActivity> implements Unbinder {
  protected T target;

  private View llHelpClickView;

  public ChildrenListActivity_ViewBinding(final T target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    View view;
    // The help row is looked up once and used for both the field and the debounced click listener.
    // It is kept in llHelpClickView so unbind can detach it.
    view = finder.findRequiredView(source, R.id.ll_help, "field 'll_help' and method 'onClick'");
    target.ll_help = finder.castView(view, R.id.ll_help, "field 'll_help'", LinearLayout.class);
    llHelpClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick();
      }
    });
    target.rec_children = finder.findRequiredViewAsType(source, R.id.rec_children, "field 'rec_children'", RecyclerView.class);
    target.ll_empty = finder.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    target.tv_repeat_tips = finder.findRequiredViewAsType(source, R.id.tv_repeat_tips, "field 'tv_repeat_tips'", TextView.class);
    // child_repeat is a format string later filled with the joined duplicate names. unbind leaves
    // it set.
    target.child_repeat = res.getString(R.string.child_repeat);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_help = null;
    target.rec_children = null;
    target.ll_empty = null;
    target.tv_repeat_tips = null;


    llHelpClickView.setOnClickListener(null);
    llHelpClickView = null;


    this.target = null;
  }
}
