/*
 * Butter Knife binding that looks up four required views and assigns them to the activity's
 * fields. It also attaches debounced click listeners that forward re_upload_view and
 * go_to_discovery clicks to the matching handler methods. The clicked views are kept in the
 * view2131297221 and view2131296733 fields so unbind can detach them later.
 */
package com.midero.homeschool.main.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.CircleProgressView;

public class ScanImageFeedbackAct_ViewBinding<T extends ScanImageFeedbackAct> implements Unbinder {
  protected T target;

  private View view2131297221;

  private View view2131296733;

  public ScanImageFeedbackAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mCircleProgressView = finder.findRequiredViewAsType(source, R.id.circle_progress_bar, "field 'mCircleProgressView'", CircleProgressView.class);
    target.mUploadHintView = finder.findRequiredViewAsType(source, R.id.upload_hint_view, "field 'mUploadHintView'", TextView.class);
    target.mUploadSubHintView = finder.findRequiredViewAsType(source, R.id.upload_sub_hint_view, "field 'mUploadSubHintView'", TextView.class);
    // One lookup serves both the mReUploadView field and the retry click handler.
    view = finder.findRequiredView(source, R.id.re_upload_view, "field 'mReUploadView' and method 'onReUploadViewClick'");
    target.mReUploadView = view;
    view2131297221 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReUploadViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.go_to_discovery, "method 'onGoToDiscoveryViewClick'");
    view2131296733 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoToDiscoveryViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once. After the first call target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mCircleProgressView = null;
    target.mUploadHintView = null;
    target.mUploadSubHintView = null;
    target.mReUploadView = null;

    // The listeners are cleared before the references are dropped, so the views no longer call
    // back into the activity.
    view2131297221.setOnClickListener(null);
    view2131297221 = null;
    view2131296733.setOnClickListener(null);
    view2131296733 = null;

    this.target = null;
  }
}
