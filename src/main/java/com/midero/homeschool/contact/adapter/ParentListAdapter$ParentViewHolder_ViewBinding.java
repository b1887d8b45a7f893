/*
 * Attaches an activated parent row's views and resources to its holder, and later detaches them.
 * The constructor looks up each view by id, failing if one is missing, and stores it in the
 * holder's field. It routes clicks on the phone text and on the relation row to the holder's
 * single click(View) method, which tells them apart by id. It also loads the relation choices and
 * the default label from Resources. unbind nulls every view field and removes both listeners, and
 * a second call throws.
 */
package com.midero.homeschool.contact.adapter;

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

public class ParentListAdapter$ParentViewHolder_ViewBinding<T extends ParentListAdapter.ParentViewHolder> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the holder's field so that unbind can still detach the listener after that
   * field has been nulled.
   */
  private View tvPhoneView;

  private View llRelationView;

  public ParentListAdapter$ParentViewHolder_ViewBinding(final T target, Finder finder,
      Object source, Resources res) {
    this.target = target;

    View view;
    target.iv_head = finder.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", HeadImgView.class);
    target.tv_parent_name = finder.findRequiredViewAsType(source, R.id.tv_parent_name, "field 'tv_parent_name'", TextView.class);
    target.tv_phone_label = finder.findRequiredViewAsType(source, R.id.tv_phone_label, "field 'tv_phone_label'", TextView.class);
    target.tv_name_or_relation_label = finder.findRequiredViewAsType(source, R.id.tv_name_or_relation_label, "field 'tv_name_or_relation_label'", TextView.class);
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tv_phone' and method 'click'");
    target.tv_phone = finder.castView(view, R.id.tv_phone, "field 'tv_phone'", TextView.class);
    tvPhoneView = view;
    // DebouncingOnClickListener drops repeat clicks until the first one has been handled, so a
    // double tap reaches the holder once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tv_relation = finder.findRequiredViewAsType(source, R.id.tv_relation, "field 'tv_relation'", TextView.class);
    view = finder.findRequiredView(source, R.id.ll_relation, "field 'll_relation' and method 'click'");
    target.ll_relation = finder.castView(view, R.id.ll_relation, "field 'll_relation'", LinearLayout.class);
    llRelationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tv_manager_flag = finder.findRequiredViewAsType(source, R.id.tv_manager_flag, "field 'tv_manager_flag'", ImageView.class);
    target.iv_arrow_right = finder.findRequiredViewAsType(source, R.id.iv_arrow_right, "field 'iv_arrow_right'", ImageView.class);
    target.line2 = finder.findRequiredView(source, R.id.line2, "field 'line2'");
    // These are resource values, not views, so unbind leaves relations and parent_str in place and
    // clears only the view fields.
    target.relations = res.getStringArray(R.array.relation);
    target.parent_str = res.getString(R.string.parent_label_str);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_head = null;
    target.tv_parent_name = null;
    target.tv_phone_label = null;
    target.tv_name_or_relation_label = null;
    target.tv_phone = null;
    target.tv_relation = null;
    target.ll_relation = null;
    target.tv_manager_flag = null;
    target.iv_arrow_right = null;
    target.line2 = null;

    // The listeners are removed from the kept views so that they no longer reach the holder
    // through the anonymous listener.
    tvPhoneView.setOnClickListener(null);
    tvPhoneView = null;
    llRelationView.setOnClickListener(null);
    llRelationView = null;

    this.target = null;
  }
}
