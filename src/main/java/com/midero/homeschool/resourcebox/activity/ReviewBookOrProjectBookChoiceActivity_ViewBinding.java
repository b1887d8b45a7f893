/*
 * Finds the five views of ReviewBookOrProjectBookChoiceActivity by id when it is constructed,
 * checks their types and stores them in the activity's fields, then clears those fields on unbind.
 */
package com.midero.homeschool.resourcebox.activity;

import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.HeadBarSimpleView;

public class ReviewBookOrProjectBookChoiceActivity_ViewBinding<T extends ReviewBookOrProjectBookChoiceActivity> implements Unbinder {
  protected T target;

  public ReviewBookOrProjectBookChoiceActivity_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // The quoted field name goes into the exception that findRequiredViewAsType throws when an id
    // is missing or the view has another type.
    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", AdmireListView.class);
    target.tv_no_book = finder.findRequiredViewAsType(source, R.id.tv_no_book, "field 'tv_no_book'", TextView.class);
    target.tv_tips = finder.findRequiredViewAsType(source, R.id.tv_tips, "field 'tv_tips'", TextView.class);
    target.ll_empty = finder.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    target.header = finder.findRequiredViewAsType(source, R.id.header, "field 'header'", HeadBarSimpleView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end of the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.tv_no_book = null;
    target.tv_tips = null;
    target.ll_empty = null;
    target.header = null;

    this.target = null;
  }
}
