/*
 * Links UserSettingActivity's fields and click handler to its layout. The constructor finds each
 * required view by id and casts it where the field has a type. For six ids it attaches a
 * DebouncingOnClickListener that forwards to target.onClick. Those six views are kept in private
 * fields so that unbind can detach their listeners. unbind nulls every bound field, removes each
 * listener and clears target, so a second call throws IllegalStateException.
 */
package com.midero.homeschool.user.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class UserSettingActivity_ViewBinding<T extends UserSettingActivity> implements Unbinder {
  protected T target;

  /**
   * This and the five view fields below hold the clickable views, kept only so that unbind can
   * remove their listeners.
   */
  private View view2131296798;

  private View view2131296799;

  private View view2131296808;

  private View view2131296810;

  private View view2131296838;

  private View view2131297131;

  public UserSettingActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error that findRequiredView throws
    // when the id is absent from source.
    view = finder.findRequiredView(source, R.id.item_notification_setting, "field 'item_notification_setting' and method 'onClick'");
    // castView checks that the view found above is a TextView before it is stored in the field.
    target.item_notification_setting = finder.castView(view, R.id.item_notification_setting, "field 'item_notification_setting'", TextView.class);
    view2131296838 = view;
    // The debouncing listener ignores clicks that arrive before the previous click's re-enable has
    // run on the main thread, so a burst of taps calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_about, "field 'item_about' and method 'onClick'");
    target.item_about = finder.castView(view, R.id.item_about, "field 'item_about'", TextView.class);
    view2131296798 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views without a click handler are found and cast in one step, and none is stored here for
    // unbind.
    target.item_login_out = finder.findRequiredViewAsType(source, R.id.item_login_out, "field 'item_login_out'", TextView.class);
    // Both red-dot fields are typed as plain View, so no cast is needed.
    target.item_about_red_dot_view = finder.findRequiredView(source, R.id.about_red_dot_view, "field 'item_about_red_dot_view'");
    target.item_role_change_red_dot_view = finder.findRequiredView(source, R.id.role_change_red_dot_view, "field 'item_role_change_red_dot_view'");
    target.parentStatusView = finder.findRequiredViewAsType(source, R.id.parent_status_view, "field 'parentStatusView'", TextView.class);
    target.parentLockCardView = finder.findRequiredViewAsType(source, R.id.parent_lock_card_view, "field 'parentLockCardView'", CardView.class);
    view = finder.findRequiredView(source, R.id.item_clean, "field 'itemClean' and method 'onClick'");
    target.itemClean = finder.castView(view, R.id.item_clean, "field 'itemClean'", TextView.class);
    view2131296810 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvCacheSize = finder.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
    // parent_lock, item_change_user_role and item_account_safe have no field in the activity and
    // only get the click listener.
    view = finder.findRequiredView(source, R.id.parent_lock, "method 'onClick'");
    view2131297131 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_change_user_role, "method 'onClick'");
    view2131296808 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_account_safe, "method 'onClick'");
    view2131296799 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, since target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.item_notification_setting = null;
    target.item_about = null;
    target.item_login_out = null;
    target.item_about_red_dot_view = null;
    target.item_role_change_red_dot_view = null;
    target.parentStatusView = null;
    target.parentLockCardView = null;
    target.itemClean = null;
    target.tvCacheSize = null;

    // Each stored view has its listener removed, so the view no longer refers to target.
    view2131296798.setOnClickListener(null);
    view2131296798 = null;
    view2131296799.setOnClickListener(null);
    view2131296799 = null;
    view2131296808.setOnClickListener(null);
    view2131296808 = null;
    view2131296838.setOnClickListener(null);
    view2131296838 = null;
    view2131297131.setOnClickListener(null);
    view2131297131 = null;
    view2131296810.setOnClickListener(null);
    view2131296810 = null;

    // Clearing target last makes any later unbind hit the guard above.
    this.target = null;
  }
}
