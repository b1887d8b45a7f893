/*
 * Looks up root_view and question_view as required views of their expected types and assigns them
 * to the target's fields. unbind nulls both fields and drops the target.
 */
package com.midero.homeschool.resourcebox.activity;

import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.H5BridgeWebView;

public class HwOnlineQuestionListAct_ViewBinding<T extends HwOnlineQuestionListAct> implements Unbinder {
  protected T target;

  public HwOnlineQuestionListAct_ViewBinding(T target, Finder finder, Object source) {
    this.target = target;

    target.mRootView = finder.findRequiredViewAsType(source, R.id.root_view, "field 'mRootView'", RelativeLayout.class);
    target.mQuestionView = finder.findRequiredViewAsType(source, R.id.question_view, "field 'mQuestionView'", H5BridgeWebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRootView = null;
    target.mQuestionView = null;

    this.target = null;
  }
}
