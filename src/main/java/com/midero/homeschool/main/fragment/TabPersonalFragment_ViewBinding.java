/*
 * Connects TabPersonalFragment's fields and click handler to the views of its layout and releases
 * them again. The constructor looks up each view by id from source through the Finder, assigns it
 * to the fragment's field, and for clickable views installs a DebouncingOnClickListener that
 * forwards to the fragment's single onClick. Every clickable view is also kept in a viewN field so
 * that unbind can detach its listener. unbind must follow the constructor exactly once: it nulls
 * the fragment's fields, removes each listener and then clears target, so a second call throws.
 */
package com.midero.homeschool.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.widget.AdmireListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of TabPersonalFragment, as Butter Knife 8.2 generates it.
 */
public class TabPersonalFragment_ViewBinding<T extends TabPersonalFragment> implements Unbinder {
  /**
   * Non-null from the constructor until unbind ends; unbind uses a null here to detect that it
   * already ran.
   */
  protected T target;

  /**
   * The eleven viewN fields each hold one view that received a click listener, set in the
   * constructor and cleared in unbind.
   */
  private View view4;
  private View view11;
  private View view12;
  private View view13;
  private View view14;
  private View view15;
  private View view16;
  private View view17;
  private View view18;
  private View view19;
  private View view20;

  public TabPersonalFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws, quoting the given description, when the id is missing or the
    // view has another type, so the layout must contain every id bound here.
    target.mUserImageView = finder.findRequiredViewAsType(source, R.id.image_view, "field 'mUserImageView'", HeadImgView.class);
    target.mUserNameView = finder.findRequiredViewAsType(source, R.id.name_view, "field 'mUserNameView'", TextView.class);
    target.userRoleIcon = finder.findRequiredViewAsType(source, R.id.user_role_icon, "field 'userRoleIcon'", ImageView.class);
    target.childInfoView = finder.findRequiredViewAsType(source, R.id.child_info, "field 'childInfoView'", TextView.class);
    // A view that is both a field and a click target is looked up once, cast to the field's type,
    // and then gets the listener as well.
    view = finder.findRequiredView(source, R.id.item_activity_centre, "field 'itemActivityCentre' and method 'onClick'");
    target.itemActivityCentre = finder.castView(view, R.id.item_activity_centre, "field 'itemActivityCentre'", View.class);
    view4 = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been dispatched,
    // so a quick double tap reaches onClick once; every listener here calls the same onClick,
    // which must tell the items apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // These views are plain fields with no click handler, so they are not kept in a viewN field.
    target.itemActivityListView = finder.findRequiredViewAsType(source, R.id.item_activity_list_view, "field 'itemActivityListView'", AdmireListView.class);
    target.itemActivityListLayout = finder.findRequiredViewAsType(source, R.id.item_activity_list_layout, "field 'itemActivityListLayout'", View.class);
    target.mAppVersionView = finder.findRequiredViewAsType(source, R.id.tv_app_version, "field 'mAppVersionView'", TextView.class);
    target.itemMyAccountBalance = finder.findRequiredViewAsType(source, R.id.item_my_account_balance, "field 'itemMyAccountBalance'", TextView.class);
    target.tvCouponCount = finder.findRequiredViewAsType(source, R.id.tv_coupon_count, "field 'tvCouponCount'", TextView.class);
    target.couponRedDot = finder.findRequiredViewAsType(source, R.id.coupon_red_dot, "field 'couponRedDot'", View.class);
    view = finder.findRequiredView(source, R.id.item_homework_feedback, "field 'itemHomeworkFeedback' and method 'onClick'");
    target.itemHomeworkFeedback = finder.castView(view, R.id.item_homework_feedback, "field 'itemHomeworkFeedback'", View.class);
    view11 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.item_collection, "field 'itemCollection' and method 'onClick'");
    target.itemCollection = finder.castView(view, R.id.item_collection, "field 'itemCollection'", View.class);
    view12 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.item_bought, "field 'itemBought' and method 'onClick'");
    target.itemBought = finder.castView(view, R.id.item_bought, "field 'itemBought'", View.class);
    view13 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // From here on the views only carry a click handler and no fragment field, so viewN is the
    // sole reference kept to them.
    view = finder.findRequiredView(source, R.id.btn_setting_user_info, "method 'onClick'");
    view14 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.more_activity_list_btn, "method 'onClick'");
    view15 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.item_setting, "method 'onClick'");
    view16 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.item_my_account_ev, "method 'onClick'");
    view17 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.item_online_customer_service, "method 'onClick'");
    view18 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.item_helper, "method 'onClick'");
    view19 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.item_coupon, "method 'onClick'");
    view20 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulls every field the constructor assigned, so the fragment keeps no views once its layout
    // is gone.
    target.mUserImageView = null;
    target.mUserNameView = null;
    target.userRoleIcon = null;
    target.childInfoView = null;
    target.itemActivityCentre = null;
    target.itemActivityListView = null;
    target.itemActivityListLayout = null;
    target.mAppVersionView = null;
    target.itemMyAccountBalance = null;
    target.tvCouponCount = null;
    target.couponRedDot = null;
    target.itemHomeworkFeedback = null;
    target.itemCollection = null;
    target.itemBought = null;

    // The anonymous listeners capture target, so removing them stops the views from holding the
    // fragment.
    view4.setOnClickListener(null);
    view4 = null;
    view11.setOnClickListener(null);
    view11 = null;
    view12.setOnClickListener(null);
    view12 = null;
    view13.setOnClickListener(null);
    view13 = null;
    view14.setOnClickListener(null);
    view14 = null;
    view15.setOnClickListener(null);
    view15 = null;
    view16.setOnClickListener(null);
    view16 = null;
    view17.setOnClickListener(null);
    view17 = null;
    view18.setOnClickListener(null);
    view18 = null;
    view19.setOnClickListener(null);
    view19 = null;
    view20.setOnClickListener(null);
    view20 = null;

    // Cleared last, after fields and listeners, so the check at the top catches any repeated call.
    this.target = null;
  }
}
