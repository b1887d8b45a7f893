/*
 * Binds the views of the feedback edit screen into the target's fields and wires its two click
 * handlers; unbind later clears all of it. The constructor looks up each view in the given source
 * by resource id. It must run before unbind, which can succeed only once. The two clickable views
 * are also kept in fields of this binding, so unbind can detach their listeners even after the
 * target's fields are nulled.
 */
package com.midero.homeschool.feedbackcenter.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.daasuu.bl.BubbleLayout;
import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.CustomScrollView;

public class FAQFeedbackEditAct_ViewBinding<T extends FAQFeedbackEditAct> implements Unbinder {
  /**
   * Holds the bound object until unbind; a null value means the bindings have already been
   * cleared.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener installed on this view.
   */
  private View faqUploadImageItemView;

  private View selLabelCancelView;

  public FAQFeedbackEditAct_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    // Each required lookup throws when the id is missing from the source, so a layout lacking any
    // of these ids fails here rather than leaving a null field behind.
    target.selLabelNameView = finder.findRequiredViewAsType(source, R.id.sel_label_name_view, "field 'selLabelNameView'", TextView.class);
    target.btnCommitView = finder.findRequiredView(source, R.id.btn_commit_view, "field 'btnCommitView'");
    target.faqDesLabelLayoutView = finder.findRequiredView(source, R.id.faq_des_label_layout_view, "field 'faqDesLabelLayoutView'");
    target.faqDesMustFlagView = finder.findRequiredView(source, R.id.faq_des_must_flag_view, "field 'faqDesMustFlagView'");
    target.faqDesTxtCountView = finder.findRequiredViewAsType(source, R.id.faq_des_txt_count_view, "field 'faqDesTxtCountView'", TextView.class);
    target.faqDesTxtInputView = finder.findRequiredViewAsType(source, R.id.faq_des_txt_input_view, "field 'faqDesTxtInputView'", EditText.class);
    target.faqUploadImageLabelLayoutView = finder.findRequiredView(source, R.id.faq_upload_image_label_layout_view, "field 'faqUploadImageLabelLayoutView'");
    target.faqUploadImageMustFlagView = finder.findRequiredView(source, R.id.faq_upload_image_must_flag_view, "field 'faqUploadImageMustFlagView'");
    // One lookup serves both the field and the click handler, which is why the description string
    // names both for the error message.
    View view = finder.findRequiredView(source, R.id.faq_upload_image_item_view, "field 'uploadImageView' and method 'onFaqImageSelectviewClick'");
    // castView checks that the found view really is an AdmireImageView before it is stored in the
    // typed field.
    target.uploadImageView = finder.castView(view, R.id.faq_upload_image_item_view, "field 'uploadImageView'", AdmireImageView.class);
    faqUploadImageItemView = view;
    // The debouncing listener collapses rapid repeated taps into a single call, so the image
    // picker is not opened twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFaqImageSelectviewClick();
      }
    });
    target.faqUploadImageLabelView = finder.findRequiredViewAsType(source, R.id.faq_upload_image_label_view, "field 'faqUploadImageLabelView'", TextView.class);
    target.faqContactLabelLayoutView = finder.findRequiredView(source, R.id.faq_contact_label_layout_view, "field 'faqContactLabelLayoutView'");
    target.faqContactMustFlagView = finder.findRequiredView(source, R.id.faq_contact_must_flag_view, "field 'faqContactMustFlagView'");
    target.faqContactInputView = finder.findRequiredViewAsType(source, R.id.faq_contact_input_view, "field 'faqContactInputView'", EditText.class);
    target.selLabelNameLayoutView = finder.findRequiredView(source, R.id.sel_label_name_layout_view, "field 'selLabelNameLayoutView'");
    target.helpBubbleLayout = finder.findRequiredViewAsType(source, R.id.label_help_bubble_view, "field 'helpBubbleLayout'", BubbleLayout.class);
    target.labelHelpBubbleTxtView = finder.findRequiredViewAsType(source, R.id.label_help_bubble_txt_view, "field 'labelHelpBubbleTxtView'", TextView.class);
    target.labelHelpBubbleIconView = finder.findRequiredView(source, R.id.label_help_bubble_icon_view, "field 'labelHelpBubbleIconView'");
    target.scrollView = finder.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", CustomScrollView.class);
    target.scrollBottomSpanView = finder.findRequiredView(source, R.id.scroll_bottom_span_view, "field 'scrollBottomSpanView'");
    // This view is bound only for its click handler; the target has no field for it.
    view = finder.findRequiredView(source, R.id.sel_label_cancel_view, "method 'onCloseBtnClick'");
    selLabelCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseBtnClick();
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here, because the last step of the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.selLabelNameView = null;
    target.btnCommitView = null;
    target.faqDesLabelLayoutView = null;
    target.faqDesMustFlagView = null;
    target.faqDesTxtCountView = null;
    target.faqDesTxtInputView = null;
    target.faqUploadImageLabelLayoutView = null;
    target.faqUploadImageMustFlagView = null;
    target.uploadImageView = null;
    target.faqUploadImageLabelView = null;
    target.faqContactLabelLayoutView = null;
    target.faqContactMustFlagView = null;
    target.faqContactInputView = null;
    target.selLabelNameLayoutView = null;
    target.helpBubbleLayout = null;
    target.labelHelpBubbleTxtView = null;
    target.labelHelpBubbleIconView = null;
    target.scrollView = null;
    target.scrollBottomSpanView = null;

    // The anonymous listeners capture the target, so they are removed as well to keep the views
    // from holding on to it.
    faqUploadImageItemView.setOnClickListener(null);
    faqUploadImageItemView = null;
    selLabelCancelView.setOnClickListener(null);
    selLabelCancelView = null;

    // This is cleared last so that the guard above only trips once every field has been reset.
    this.target = null;
  }
}
