/*
 * Looks up the three required views of BookFragment's layout and resolves the child_book_pkg
 * string into the fragment's fields; unbind clears the view fields again.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class BookFragment_ViewBinding<T extends BookFragment> implements Unbinder {
  protected T target;

  public BookFragment_ViewBinding(T target, Finder finder, Object source, Resources res) {
    this.target = target;

    target.ll_books = finder.findRequiredViewAsType(source, R.id.ll_books, "field 'll_books'", LinearLayout.class);
    target.sl_content = finder.findRequiredViewAsType(source, R.id.sl_content, "field 'sl_content'", ScrollView.class);
    target.ll_empty = finder.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    // The string field is set once here, and unbind leaves it in place; only the view fields are
    // reset.
    target.child_book_pkg = res.getString(R.string.child_book_pkg);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is set to null at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_books = null;
    target.sl_content = null;
    target.ll_empty = null;

    this.target = null;
  }
}
