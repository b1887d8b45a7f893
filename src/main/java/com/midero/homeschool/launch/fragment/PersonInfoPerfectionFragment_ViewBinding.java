/*
 * Connects PersonInfoPerfectionFragment's fields and handlers to its layout. The constructor looks
 * up each required view by id, casts it into the fragment's field, and attaches a text watcher to
 * the name field and click listeners to the class row, subject row and OK button. Views that carry
 * listeners are also kept here, so unbind can detach exactly those listeners. unbind clears the
 * fragment's fields, detaches the listeners and forgets the target, after which a second call
 * throws.
 */
package com.midero.homeschool.launch.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;

public class PersonInfoPerfectionFragment_ViewBinding<T extends PersonInfoPerfectionFragment> implements Unbinder {
  protected T target;

  private View etNameView;
  private TextWatcher etNameTextWatcher;
  private View rlClassView;
  private View rlSubjectView;
  private View btnOkView;

  public PersonInfoPerfectionFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    // The description names the field and method that need this view; ButterKnife puts it in the
    // error raised when the id is missing from the layout.
    view = finder.findRequiredView(source, R.id.et_name, "field 'etName' and method 'textChange'");
    target.etName = finder.castView(view, R.id.et_name, "field 'etName'", EditText.class);
    etNameView = view;
    // Only onTextChanged forwards, so textChange runs on every edit, including setText calls made
    // from code such as updateItems.
    etNameTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(etNameTextWatcher);
    target.tvClassLabel = finder.findRequiredViewAsType(source, R.id.tv_class_label, "field 'tvClassLabel'", TextView.class);
    target.tvClass = finder.findRequiredViewAsType(source, R.id.tv_class, "field 'tvClass'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_class, "field 'rlClass' and method 'onViewClicked'");
    target.rlClass = finder.castView(view, R.id.rl_class, "field 'rlClass'", RelativeLayout.class);
    rlClassView = view;
    // ButterKnife's debouncing listener drops repeated clicks in quick succession; all three
    // clickable views route to the same onViewClicked, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSubjectLabel = finder.findRequiredViewAsType(source, R.id.tv_subject_label, "field 'tvSubjectLabel'", TextView.class);
    target.tvSubject = finder.findRequiredViewAsType(source, R.id.tv_subject, "field 'tvSubject'", TextView.class);
    view = finder.findRequiredView(source, R.id.rl_subject, "field 'rlSubject' and method 'onViewClicked'");
    target.rlSubject = finder.castView(view, R.id.rl_subject, "field 'rlSubject'", RelativeLayout.class);
    rlSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk' and method 'onViewClicked'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'", Button.class);
    btnOkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since the target is nulled at the end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.etName = null;
    target.tvClassLabel = null;
    target.tvClass = null;
    target.rlClass = null;
    target.tvSubjectLabel = null;
    target.tvSubject = null;
    target.rlSubject = null;
    target.btnOk = null;

    ((TextView) etNameView).removeTextChangedListener(etNameTextWatcher);
    etNameTextWatcher = null;
    etNameView = null;
    rlClassView.setOnClickListener(null);
    rlClassView = null;
    rlSubjectView.setOnClickListener(null);
    rlSubjectView = null;
    btnOkView.setOnClickListener(null);
    btnOkView = null;

    this.target = null;
  }
}
