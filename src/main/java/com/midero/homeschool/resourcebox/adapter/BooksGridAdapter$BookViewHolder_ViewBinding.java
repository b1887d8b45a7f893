/*
 * Fills BookViewHolder's cover, delete icon and name views plus its two warning strings, and sends
 * delete-icon clicks to target.onClick. unbind clears the same view fields and the click listener.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.makeramen.roundedimageview.RoundedImageView;

public class BooksGridAdapter$BookViewHolder_ViewBinding<T extends BooksGridAdapter.BookViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can detach the click listener after the target's field has been cleared.
   */
  private View ivDelView;

  public BooksGridAdapter$BookViewHolder_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    target.iv_cover = finder.findRequiredViewAsType(source, R.id.iv_cover, "field 'iv_cover'", RoundedImageView.class);
    View view = finder.findRequiredView(source, R.id.iv_del, "field 'iv_del' and method 'onClick'");
    target.iv_del = finder.castView(view, R.id.iv_del, "field 'iv_del'", ImageView.class);
    ivDelView = view;
    // DebouncingOnClickListener drops clicks that arrive in a quick burst, so one burst of taps
    // opens the delete dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    target.tv_book_name = finder.findRequiredViewAsType(source, R.id.tv_book_name, "field 'tv_book_name'", TextView.class);
    // The warning strings are resolved once here; unbind does not clear them.
    target.delete_book_warring = res.getString(R.string.delete_book_warring);
    target.delete_book_warring2 = res.getString(R.string.delete_book_warring2);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.iv_cover = null;
    target.iv_del = null;
    target.tv_book_name = null;

    ivDelView.setOnClickListener(null);
    ivDelView = null;

    this.target = null;
  }
}
