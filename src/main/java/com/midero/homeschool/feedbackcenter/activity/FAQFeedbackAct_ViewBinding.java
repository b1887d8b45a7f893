/*
 * Butter Knife binding that fills FAQFeedbackAct's annotated fields when constructed and clears
 * the view field on unbind.
 */
package com.midero.homeschool.feedbackcenter.activity;

import android.content.res.Resources;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;

import com.midero.homeschool.R;

// Generated code from Butter Knife. Do not modify!
public class FAQFeedbackAct_ViewBinding<T extends FAQFeedbackAct> implements Unbinder {
  protected T target;

  public FAQFeedbackAct_ViewBinding(T target, Finder finder, Object source, Resources res, Resources.Theme theme) {
    this.target = target;

    // The lookup is required, so a layout missing this id fails at bind time, and the message
    // names the field.
    target.contentRootView = finder.findRequiredViewAsType(source, R.id.feedback_content_root_view, "field 'contentRootView'", LinearLayout.class);

    // The colour is resolved from the resources and theme, so unbind has no need to reset it.
    target.fontColorTertiary = Utils.getColor(res, theme, R.color.font_color_tertiary);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails, because target is cleared below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.contentRootView = null;

    this.target = null;
  }
}
