/*
 * Fills ProductDetailFeedbackAct's two flex layouts and its text field from the source view tree,
 * and its two string arrays from Resources. The views are looked up as required, so a missing id
 * fails in the constructor. unbind nulls the three view fields but leaves the arrays set, then
 * clears target, so a second unbind throws IllegalStateException.
 */
package com.midero.homeschool.resourcebox.activity;

import android.content.res.Resources;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.google.android.flexbox.FlexboxLayout;
import com.midero.homeschool.R;

public class ProductDetailFeedbackAct_ViewBinding<T extends ProductDetailFeedbackAct> implements Unbinder {
  protected T target;

  public ProductDetailFeedbackAct_ViewBinding(T target, Finder finder, Object source, Resources res) {
    this.target = target;

    target.aboutTopicContent = finder.findRequiredViewAsType(source, R.id.about_topic_content, "field 'aboutTopicContent'", FlexboxLayout.class);
    target.aboutAnswerContent = finder.findRequiredViewAsType(source, R.id.about_answer_content, "field 'aboutAnswerContent'", FlexboxLayout.class);
    target.otherDes = finder.findRequiredViewAsType(source, R.id.other_des, "field 'otherDes'", EditText.class);

    target.titleStrs = res.getStringArray(R.array.feedback_topic_title);
    target.anserStrs = res.getStringArray(R.array.feedback_topic_answer);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.aboutTopicContent = null;
    target.aboutAnswerContent = null;
    target.otherDes = null;

    this.target = null;
  }
}
