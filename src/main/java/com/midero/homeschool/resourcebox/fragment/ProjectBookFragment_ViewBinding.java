/*
 * Fills ProjectBookFragment's view fields by id from source, resolves its project_book_info
 * string, and routes taps on the add icon to onClick. unbind reverses this: it nulls the view
 * fields, detaches the click listener and drops the target, and it may run only once.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ProjectBookFragment_ViewBinding<T extends ProjectBookFragment> implements Unbinder {
  protected T target;

  /**
   * Keeps the view that got a click listener so unbind can detach it later.
   */
  private View view2131296855;

  public ProjectBookFragment_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    // The quoted description names the field in the exception thrown when a required view is
    // missing from the layout.
    target.tv_info = finder.findRequiredViewAsType(source, R.id.tv_info, "field 'tv_info'", TextView.class);
    View view;
    view = finder.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onClick'");
    target.ivAdd = finder.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
    view2131296855 = view;
    // Debouncing listener ignores rapid repeat taps before calling the fragment's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.rec_project_book = finder.findRequiredViewAsType(source, R.id.rec_project_book, "field 'rec_project_book'", RecyclerView.class);
    target.ll_books = finder.findRequiredViewAsType(source, R.id.ll_books, "field 'll_books'", LinearLayout.class);
    target.ll_empty = finder.findRequiredViewAsType(source, R.id.ll_empty, "field 'll_empty'", LinearLayout.class);
    target.tvEdit = finder.findRequiredViewAsType(source, R.id.tv_edit, "field 'tvEdit'", TextView.class);
    target.line = finder.findRequiredView(source, R.id.line, "field 'line'");
    target.rlTitleRoot = finder.findRequiredViewAsType(source, R.id.rl_title_root, "field 'rlTitleRoot'", RelativeLayout.class);

    // Resolved once at bind time; the string field is not cleared by unbind.
    target.project_book_info = res.getString(R.string.project_book_info);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_info = null;
    target.ivAdd = null;
    target.rec_project_book = null;
    target.ll_books = null;
    target.ll_empty = null;
    target.tvEdit = null;
    target.line = null;
    target.rlTitleRoot = null;

    // Detaching the listener releases the anonymous listener that holds a reference to the target.
    view2131296855.setOnClickListener(null);
    view2131296855 = null;

    this.target = null;
  }
}
