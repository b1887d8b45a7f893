/*
 * Assigns BookEditActivity's four views and resolves its four strings when the binding is
 * constructed. unbind nulls only the view fields.
 */
package com.midero.homeschool.resourcebox.activity;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class BookEditActivity_ViewBinding<T extends BookEditActivity> implements Unbinder {
  protected T target;

  public BookEditActivity_ViewBinding(T target, Finder finder, Object source, Resources res) {
    this.target = target;

    target.recyclerView = finder.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvDelTips = finder.findRequiredViewAsType(source, R.id.tv_del_tips, "field 'tvDelTips'", TextView.class);
    target.llContent = finder.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.llEmpty = finder.findRequiredViewAsType(source, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
    // Strings are resolved once at bind time and are not cleared by unbind.
    target.edit_book_pkg = res.getString(R.string.edit_book_pkg);
    target.edit_book_rack = res.getString(R.string.edit_book_rack);
    target.edit_book_tips = res.getString(R.string.edit_book_tips);
    target.edit_book_rack_tips = res.getString(R.string.edit_book_rack_tips);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.recyclerView = null;
    target.tvDelTips = null;
    target.llContent = null;
    target.llEmpty = null;

    this.target = null;
  }
}
