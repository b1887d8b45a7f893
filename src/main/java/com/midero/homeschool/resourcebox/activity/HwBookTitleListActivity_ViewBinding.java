/*
 * Connects HwBookTitleListActivity to its layout. The constructor stores the required root
 * LinearLayout and the title ExpandableListView from source in the target. unbind nulls both
 * fields, and there are no listeners to remove.
 */
package com.midero.homeschool.resourcebox.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import com.midero.homeschool.R;

import butterknife.Unbinder;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of HwBookTitleListActivity, as Butter Knife 8.2 generates it.
 */
public class HwBookTitleListActivity_ViewBinding<T extends HwBookTitleListActivity> implements Unbinder {
  protected T target;


  public HwBookTitleListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mRootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", LinearLayout.class);
    // The field named mBookDirListView receives the view whose id is book_title_list_view.
    target.mBookDirListView = finder.findRequiredViewAsType(source, R.id.book_title_list_view, "field 'mBookDirListView'", ExpandableListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRootView = null;
    target.mBookDirListView = null;


    this.target = null;
  }
}
