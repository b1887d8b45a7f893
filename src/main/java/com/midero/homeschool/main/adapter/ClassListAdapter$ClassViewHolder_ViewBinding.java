/*
 * Binds a ClassViewHolder's four text and check views and its CardView from source, and sends
 * clicks on the card to onCardClick with the clicked view. unbind nulls those fields, removes the
 * click listener through its own kept reference and clears the target, so calling it twice throws
 * IllegalStateException.
 */
package com.midero.homeschool.main.adapter;

import android.support.annotation.CallSuper;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ClassListAdapter$ClassViewHolder_ViewBinding<T extends ClassListAdapter.ClassViewHolder> implements Unbinder {
  protected T target;

  private View classItemView;

  public ClassListAdapter$ClassViewHolder_ViewBinding(final T target, Finder finder,
      Object source) {
    this.target = target;

    View view;
    target.redDot = finder.findRequiredViewAsType(source, R.id.red_dot, "field 'redDot'", TextView.class);
    target.className = finder.findRequiredViewAsType(source, R.id.class_name, "field 'className'", TextView.class);
    target.classIdFlag = finder.findRequiredViewAsType(source, R.id.class_id_flag, "field 'classIdFlag'", CheckBox.class);
    target.classNumber = finder.findRequiredViewAsType(source, R.id.class_number, "field 'classNumber'", TextView.class);
    // The card is found first as a plain View, so the listener is attached to it and the reference
    // is kept; castView then checks that it is a CardView before the view is stored on the target.
    view = finder.findRequiredView(source, R.id.class_item_view, "field 'classItemView' and method 'onCardClick'");
    target.classItemView = finder.castView(view, R.id.class_item_view, "field 'classItemView'", CardView.class);
    classItemView = view;
    // Clicks are debounced, so rapid taps reach onCardClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCardClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.redDot = null;
    target.className = null;
    target.classIdFlag = null;
    target.classNumber = null;
    target.classItemView = null;

    classItemView.setOnClickListener(null);
    classItemView = null;

    this.target = null;
  }
}
