/*
 * Connects a ChildViewHolder to its row layout. The constructor finds each required view by id,
 * stores it on the holder's fields, puts a debounced click listener on the child card that calls
 * the holder's click method, and reads the age format string from Resources. unbind undoes this
 * once, clearing the fields and the listener; a second call throws.
 */
package com.midero.homeschool.children.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;

public class ChildrenListAdapter$ChildViewHolder_ViewBinding<T extends ChildrenListAdapter.ChildViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener set in the constructor.
   */
  private View childCardView;

  public ChildrenListAdapter$ChildViewHolder_ViewBinding(final T target, Finder finder, Object source, Resources res) {
    this.target = target;

    target.iv_bg = finder.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);
    target.iv_head = finder.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", HeadImgView.class);
    target.tv_child_name = finder.findRequiredViewAsType(source, R.id.tv_child_name, "field 'tv_child_name'", TextView.class);
    target.iv_gender = finder.findRequiredViewAsType(source, R.id.iv_gender, "field 'iv_gender'", ImageView.class);
    target.tv_gender = finder.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
    target.tv_age = finder.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", TextView.class);
    target.tv_null = finder.findRequiredViewAsType(source, R.id.tv_null, "field 'tv_null'", TextView.class);
    target.ll_authority = finder.findRequiredViewAsType(source, R.id.ll_authority, "field 'll_authority'", LinearLayout.class);
    View view = finder.findRequiredView(source, R.id.child_card, "method 'click'");
    childCardView = view;
    // ButterKnife's debouncing listener suppresses repeat clicks that arrive in quick succession
    // before it forwards one to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click();
      }
    });

    target.txt_age = res.getString(R.string.txt_age);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target also marks the bound state: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_bg = null;
    target.iv_head = null;
    target.tv_child_name = null;
    target.iv_gender = null;
    target.tv_gender = null;
    target.tv_age = null;
    target.tv_null = null;
    target.ll_authority = null;

    // Removing the listener stops the card view from holding a reference to the holder.
    childCardView.setOnClickListener(null);
    childCardView = null;

    this.target = null;
  }
}
