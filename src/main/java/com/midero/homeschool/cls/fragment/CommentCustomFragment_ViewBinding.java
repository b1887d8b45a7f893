/*
 * Binds CommentCustomFragment's title, content field, character count, close icon and done button.
 * Each edit of the content field calls target.onTextChanged(). The close icon and the done button
 * both call target.onClick(View), which must tell them apart by the view it receives. unbind()
 * nulls all five fields, detaches the watcher and both click listeners, and throws if called
 * again.
 */
package com.midero.homeschool.cls.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.midero.homeschool.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

/**
 * Binds the views and clicks of CommentCustomFragment, as Butter Knife 8.2 generates it.
 */
public class CommentCustomFragment_ViewBinding<T extends CommentCustomFragment> implements Unbinder {
  protected T target;

  /**
   * These keep the views that have listeners, so unbind() can still reach them after it nulls the
   * target's fields.
   */
  private View view1;
  private TextWatcher view1TextWatcher;
  private View view3;
  private View view4;

  public CommentCustomFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.tv_title = finder.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // The description names both the field and the method because this one view serves both; it is
    // the text of the error thrown when the id is missing.
    view = finder.findRequiredView(source, R.id.et_content, "field 'et_content' and method 'onTextChanged'");
    target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'", EditText.class);
    view1 = view;
    view1TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Called on every change with no arguments, so the fragment must read et_content itself.
        target.onTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
      }

      @Override
      public void afterTextChanged(Editable arg0) {
      }
    };
    ((android.widget.TextView) view).addTextChangedListener(view1TextWatcher);
    target.tv_content_count = finder.findRequiredViewAsType(source, R.id.tv_content_count, "field 'tv_content_count'", TextView.class);
    view = finder.findRequiredView(source, R.id.iv_close, "field 'iv_close' and method 'onClick'");
    target.iv_close = finder.castView(view, R.id.iv_close, "field 'iv_close'", ImageView.class);
    view3 = view;
    // Debounced, so a second tap that arrives before the first click is handled is dropped, and
    // close or done runs once for a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_complete, "field 'tv_complete' and method 'onClick'");
    target.tv_complete = finder.castView(view, R.id.tv_complete, "field 'tv_complete'", TextView.class);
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
    // Guards against a second unbind; without it, the listener removals below would run on views
    // that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tv_title = null;
    target.et_content = null;
    target.tv_content_count = null;
    target.iv_close = null;
    target.tv_complete = null;

    ((android.widget.TextView) view1).removeTextChangedListener(view1TextWatcher);
    view1TextWatcher = null;
    view1 = null;
    view3.setOnClickListener(null);
    view3 = null;
    view4.setOnClickListener(null);
    view4 = null;

    this.target = null;
  }
}
