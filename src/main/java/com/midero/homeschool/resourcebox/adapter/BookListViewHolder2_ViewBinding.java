/*
 * Fills five view fields of a BookListViewHolder2 by looking up required views by id in source,
 * and clears them on unbind. Unbind may run only once. It nulls the fields and drops the target,
 * and a second call throws IllegalStateException.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireImageView;

public class BookListViewHolder2_ViewBinding<T extends BookListViewHolder2> implements Unbinder {
  protected T target;

  public BookListViewHolder2_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given type. The
    // quoted field name goes into that error message.
    target.bookCoverView = finder.findRequiredViewAsType(source, R.id.book_cover_view, "field 'bookCoverView'", AdmireImageView.class);
    target.bookNameView = finder.findRequiredViewAsType(source, R.id.book_name_view, "field 'bookNameView'", TextView.class);
    target.bookPressView = finder.findRequiredViewAsType(source, R.id.book_press_view, "field 'bookPressView'", TextView.class);
    target.bookVersionView = finder.findRequiredViewAsType(source, R.id.book_version_view, "field 'bookVersionView'", TextView.class);
    target.bookIsbnView = finder.findRequiredViewAsType(source, R.id.book_isbn_view, "field 'bookIsbnView'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bookCoverView = null;
    target.bookNameView = null;
    target.bookPressView = null;
    target.bookVersionView = null;
    target.bookIsbnView = null;

    this.target = null;
  }
}
