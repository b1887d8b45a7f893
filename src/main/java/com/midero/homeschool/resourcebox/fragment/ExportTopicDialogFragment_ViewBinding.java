/*
 * Connects ExportTopicDialogFragment to its dialog layout. The constructor finds the title, the
 * close and help icons, the mail field and the send button in source, and stores each in the
 * target. It routes the three clicks to onClick(View) and mail edits to textChange(). unbind
 * clears the target's fields, detaches each listener from the view that got it, and drops the
 * target, after which a second unbind throws.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import com.midero.homeschool.R;
import com.midero.homeschool.widget.EditTextWithDel;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of ExportTopicDialogFragment, as Butter Knife 8.2 generates it.
 */
public class ExportTopicDialogFragment_ViewBinding<T extends ExportTopicDialogFragment> implements Unbinder {
  protected T target;

  /**
   * These views are kept only so unbind can detach their listeners. The title has no listener and
   * so no field here.
   */
  private View view1;
  private View view2;
  private View view3;
  private TextWatcher view3TextWatcher;
  private View view4;

  public ExportTopicDialogFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = finder.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    view1 = view;
    // Close, help and send all call the same onClick with the clicked view, so the target tells
    // them apart by the view it receives. The debouncing listener ignores clicks in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_help, "field 'iv_help' and method 'onClick'");
    target.iv_help = finder.castView(view, R.id.iv_help, "field 'iv_help'", ImageView.class);
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.et_mail, "field 'et_mail' and method 'textChange'");
    target.et_mail = finder.castView(view, R.id.et_mail, "field 'et_mail'", EditTextWithDel.class);
    view3 = view;
    // Only onTextChanged forwards, once per change of the mail text. The watcher is kept in
    // view3TextWatcher because removal needs the same instance.
    view3TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.textChange();
      }

      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      @Override
      public void afterTextChanged(Editable arg0) {
      }
    };
    ((android.widget.TextView) view).addTextChangedListener(view3TextWatcher);
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btn_send' and method 'onClick'");
    target.btn_send = finder.castView(view, R.id.btn_send, "field 'btn_send'", Button.class);
    view4 = view;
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
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.iv_close = null;
    target.iv_help = null;
    target.et_mail = null;
    target.btn_send = null;

    // Each listener is cleared before its view reference is dropped. Otherwise a view still
    // holding its listener could call into the target after unbind.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    ((android.widget.TextView) view3).removeTextChangedListener(view3TextWatcher);
    view3TextWatcher = null;
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;

    this.target = null;
  }
}
