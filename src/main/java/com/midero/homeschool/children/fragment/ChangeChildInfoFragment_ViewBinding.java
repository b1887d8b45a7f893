/*
 * Binds a ChangeChildInfoFragment to its layout with ButterKnife. The constructor looks up each
 * required view by id and stores it in the fragment's fields. It attaches click and text listeners
 * that call back into the fragment, then loads the gender string array. The views that carry
 * listeners are also kept here, so that unbind can detach exactly those listeners later. unbind
 * must follow the constructor once; a second call throws because target is already null.
 */
package com.midero.homeschool.children.fragment;

import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.widget.HeadBarSimpleView;

public class ChangeChildInfoFragment_ViewBinding<T extends ChangeChildInfoFragment> implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; null here means the binding was
   * already released.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the listener attached to this view.
   */
  private View rlPhotoView;

  private View etNameView;

  /**
   * Held so the very same watcher instance can be passed to removeTextChangedListener in unbind.
   */
  private TextWatcher etNameTextWatcher;

  private View rlGenderView;

  private View rlBirthdayView;

  public ChangeChildInfoFragment_ViewBinding(final T target, Finder finder, Object source,
      Resources res) {
    this.target = target;

    target.header = finder.findRequiredViewAsType(source, R.id.header, "field 'header'", HeadBarSimpleView.class);
    target.iv_head = finder.findRequiredViewAsType(source, R.id.iv_head, "field 'iv_head'", HeadImgView.class);
    View view;
    // findRequiredView fails with the given description if the id is absent, so the layout must
    // contain every id bound here.
    view = finder.findRequiredView(source, R.id.rl_photo, "field 'rl_photo' and method 'onClick'");
    target.rl_photo = finder.castView(view, R.id.rl_photo, "field 'rl_photo'", RelativeLayout.class);
    rlPhotoView = view;
    // The debouncing listener drops rapid repeat taps; the photo, gender and birthday rows all
    // forward to the same onClick, passing the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.et_name, "field 'et_name' and method 'textChange'");
    target.et_name = finder.castView(view, R.id.et_name, "field 'et_name'", EditText.class);
    etNameView = view;
    etNameTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Fires on every edit; textChange gets no arguments, so the fragment must read et_name
        // itself.
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) view).addTextChangedListener(etNameTextWatcher);
    target.tv_gender = finder.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_gender, "field 'rl_gender' and method 'onClick'");
    target.rl_gender = finder.castView(view, R.id.rl_gender, "field 'rl_gender'", RelativeLayout.class);
    rlGenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tv_birthday = finder.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tv_birthday'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_birthday, "field 'rl_birthday' and method 'onClick'");
    target.rl_birthday = finder.castView(view, R.id.rl_birthday, "field 'rl_birthday'", RelativeLayout.class);
    rlBirthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });

    // Read once at bind time; unbind does not clear this field.
    target.arr_gender = res.getStringArray(R.array.gender);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    target.header = null;
    target.iv_head = null;
    target.rl_photo = null;
    target.et_name = null;
    target.tv_gender = null;
    target.rl_gender = null;
    target.tv_birthday = null;
    target.rl_birthday = null;

    // Listeners are detached before the view references are dropped, otherwise there would be
    // nothing left to detach them from and the views would keep calling into the released
    // fragment.
    rlPhotoView.setOnClickListener(null);
    rlPhotoView = null;
    ((TextView) etNameView).removeTextChangedListener(etNameTextWatcher);
    etNameTextWatcher = null;
    etNameView = null;
    rlGenderView.setOnClickListener(null);
    rlGenderView = null;
    rlBirthdayView.setOnClickListener(null);
    rlBirthdayView = null;

    this.target = null;
  }
}
