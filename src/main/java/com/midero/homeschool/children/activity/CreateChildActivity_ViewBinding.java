/*
 * Wires CreateChildActivity's views. The constructor looks up each required view by id and casts
 * it into the activity's field. It attaches click listeners that forward to onClick and a text
 * watcher that calls textChange, and it loads the relation array. Each view that has a listener is
 * also kept in a field of its own, so unbind can detach exactly those listeners. unbind nulls the
 * activity's view fields and target, and a second call throws.
 */
package com.midero.homeschool.children.activity;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;

@SuppressWarnings("all")
public class CreateChildActivity_ViewBinding<T extends CreateChildActivity> implements Unbinder {
  /**
   * Becomes null in unbind; the null check there uses it to detect a repeated unbind.
   */
  protected T target;

  /**
   * Views with listeners are held only so that unbind can remove those listeners later.
   */
  private View view2131296545;

  private View view2131297518;

  private View view2131296881;

  private View view2131296627;

  private TextWatcher view2131296627TextWatcher;

  private View view2131297286;

  public CreateChildActivity_ViewBinding(final T target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    View view;
    // The description string names the field and method, for the error raised when the id is not
    // in the layout.
    view = finder.findRequiredView(source, R.id.define_btn_back, "field 'iv_back' and method 'onClick'");
    target.iv_back = finder.castView(view, R.id.define_btn_back, "field 'iv_back'", ImageView.class);
    view2131296545 = view;
    // The debouncing listener drops a click that comes in quick succession after another, so a
    // double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_complete, "field 'tv_complete' and method 'onClick'");
    target.tv_complete = finder.castView(view, R.id.tv_complete, "field 'tv_complete'", TextView.class);
    view2131297518 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_head, "field 'iv_head' and method 'onClick'");
    target.iv_head = finder.castView(view, R.id.iv_head, "field 'iv_head'", HeadImgView.class);
    view2131296881 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name' and method 'textChange'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'", EditText.class);
    view2131296627 = view;
    // Kept in a field because removeTextChangedListener needs this same instance. Only
    // onTextChanged forwards; the other two callbacks do nothing.
    view2131296627TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view2131296627TextWatcher);
    // tv_relation and iv_bg have no listeners, so they are looked up and cast in one step and not
    // stored here.
    target.tv_relation = finder.findRequiredViewAsType(source, R.id.tv_relation, "field 'tv_relation'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_relation, "field 'rl_relation' and method 'onClick'");
    target.rl_relation = finder.castView(view, R.id.rl_relation, "field 'rl_relation'", RelativeLayout.class);
    view2131297286 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.iv_bg = finder.findRequiredViewAsType(source, R.id.iv_bg, "field 'iv_bg'", ImageView.class);

    // Comes from the resources the ViewBinder took from the source's context.
    target.relations = res.getStringArray(R.array.relation);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The activity's view references are cleared before the listeners are detached from the held
    // views.
    target.iv_back = null;
    target.tv_complete = null;
    target.iv_head = null;
    target.et_name = null;
    target.tv_relation = null;
    target.rl_relation = null;
    target.iv_bg = null;

    view2131296545.setOnClickListener(null);
    view2131296545 = null;
    view2131297518.setOnClickListener(null);
    view2131297518 = null;
    view2131296881.setOnClickListener(null);
    view2131296881 = null;
    ((TextView) view2131296627).removeTextChangedListener(view2131296627TextWatcher);
    view2131296627TextWatcher = null;
    view2131296627 = null;
    view2131297286.setOnClickListener(null);
    view2131297286 = null;

    // Marks these bindings as cleared, so a second unbind fails the check above.
    this.target = null;
  }
}
