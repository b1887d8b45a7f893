/*
 * Wires CityListActivity's views for Butter Knife. The constructor looks up each required view by
 * id through the Finder and stores it in the target's fields. For four clickable views it also
 * installs a debouncing listener that forwards to target.click. unbind reverses all of this by
 * nulling the fields, detaching the listeners and dropping the target, so it must run only once
 * after construction; a second call throws.
 */
package com.midero.homeschool.cls.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AssortView;
import com.midero.homeschool.widget.HeadBarSimpleView;

public class CityListActivity_ViewBinding<T extends CityListActivity> implements Unbinder {
  /**
   * Held until unbind; once this is null the bindings count as cleared.
   */
  protected T target;

  /**
   * Each of these four fields keeps a view that got a click listener, so unbind can detach it;
   * nothing else reads them.
   */
  private View view2131296393;

  private View view2131296994;

  private View view2131297278;

  private View view2131296864;

  public CityListActivity_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_now_city = finder.findRequiredViewAsType(source, R.id.tv_now_city, "field 'tv_now_city'", TextView.class);
    target.rec_city = finder.findRequiredViewAsType(source, R.id.rec_city, "field 'rec_city'", RecyclerView.class);
    target.assort = finder.findRequiredViewAsType(source, R.id.assort, "field 'assort'", AssortView.class);
    // findRequiredView and castView are used here instead of findRequiredViewAsType because the
    // untyped view is needed both for the target field and for the listener.
    view = finder.findRequiredView(source, R.id.btn_relocate, "field 'btn_relocate' and method 'click'");
    target.btn_relocate = finder.castView(view, R.id.btn_relocate, "field 'btn_relocate'", Button.class);
    view2131296393 = view;
    // DebouncingOnClickListener drops clicks that come too close together, so rapid taps reach
    // target.click once. All four clickable views share that one handler, which receives the
    // clicked view as its argument.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.pb_locating = finder.findRequiredViewAsType(source, R.id.pb_locating, "field 'pb_locating'", ProgressBar.class);
    target.iv_success = finder.findRequiredViewAsType(source, R.id.iv_success, "field 'iv_success'", ImageView.class);
    target.et_search = finder.findRequiredViewAsType(source, R.id.et_search, "field 'et_search'", EditText.class);
    target.ll_search = finder.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
    target.header = finder.findRequiredViewAsType(source, R.id.header, "field 'header'", HeadBarSimpleView.class);
    view = finder.findRequiredView(source, R.id.ll_search_tip, "field 'll_search_tip' and method 'click'");
    target.ll_search_tip = finder.castView(view, R.id.ll_search_tip, "field 'll_search_tip'", LinearLayout.class);
    view2131296994 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_location, "field 'rl_location' and method 'click'");
    target.rl_location = finder.castView(view, R.id.rl_location, "field 'rl_location'", RelativeLayout.class);
    view2131297278 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.ll_now_location = finder.findRequiredViewAsType(source, R.id.ll_now_location, "field 'll_now_location'", LinearLayout.class);
    // iv_close is looked up only for its click; no field of the target holds it, so only
    // view2131296864 keeps it for unbind.
    view = finder.findRequiredView(source, R.id.iv_close, "method 'click'");
    view2131296864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_now_city = null;
    target.rec_city = null;
    target.assort = null;
    target.btn_relocate = null;
    target.pb_locating = null;
    target.iv_success = null;
    target.et_search = null;
    target.ll_search = null;
    target.header = null;
    target.ll_search_tip = null;
    target.rl_location = null;
    target.ll_now_location = null;

    // Listeners are removed before the references are dropped. The anonymous listeners capture
    // target, so leaving them attached would keep the activity reachable from its views.
    view2131296393.setOnClickListener(null);
    view2131296393 = null;
    view2131296994.setOnClickListener(null);
    view2131296994 = null;
    view2131297278.setOnClickListener(null);
    view2131297278 = null;
    view2131296864.setOnClickListener(null);
    view2131296864 = null;

    this.target = null;
  }
}
