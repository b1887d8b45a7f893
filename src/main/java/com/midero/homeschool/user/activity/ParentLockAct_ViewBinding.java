/*
 * Binds ParentLockAct's switch field and routes clicks on the switch and on clear_parent_lock to
 * their handlers. The constructor does the wiring when ButterKnife.bind runs. unbind removes both
 * listeners and clears the field, and it may run only once.
 */
package com.midero.homeschool.user.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class ParentLockAct_ViewBinding<T extends ParentLockAct> implements Unbinder {
  protected T target;

  private View view2131297133;

  private View view2131296469;

  public ParentLockAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The switch serves as both the bound field and a click source, so it is looked up once and
    // then cast to SwitchCompat.
    view = finder.findRequiredView(source, R.id.parent_lock_switch_view, "field 'parentLockSwitchView' and method 'onParentLockSwitchView'");
    target.parentLockSwitchView = finder.castView(view, R.id.parent_lock_switch_view, "field 'parentLockSwitchView'", SwitchCompat.class);
    view2131297133 = view;
    // The debouncing listener drops rapid repeat taps, so one quick double tap does not start two
    // lock requests or two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParentLockSwitchView(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.clear_parent_lock, "method 'onClearParentLock'");
    view2131296469 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClearParentLock(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.parentLockSwitchView = null;

    view2131297133.setOnClickListener(null);
    view2131297133 = null;
    view2131296469.setOnClickListener(null);
    view2131296469 = null;

    this.target = null;
  }
}
