/*
 * Binds eleven view fields on a FeedbackSendFragment and attaches one TextWatcher to the content
 * edit text. After every edit, that watcher calls onAfterContentGeneralTxtChanged and then
 * afterTextChanged on the fragment, in that order. unbind nulls all eleven fields, removes that
 * exact watcher from the edit text and clears target. Calling unbind a second time throws
 * IllegalStateException.
 */
package com.midero.homeschool.cls.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.ViewStubCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.widget.AdmireEditTextView;

public class FeedbackSendFragment_ViewBinding<T extends FeedbackSendFragment> implements Unbinder {
  protected T target;

  /**
   * The content edit text and its watcher are both kept so that unbind can remove this exact
   * watcher instance.
   */
  private View view2131296505;

  private TextWatcher view2131296505TextWatcher;

  public FeedbackSendFragment_ViewBinding(final T target, Finder finder, Object source) {
    this.target = target;

    View view;
    target.mPostEditMainLayout = finder.findRequiredViewAsType(source, R.id.post_edit_main_layout, "field 'mPostEditMainLayout'", LinearLayoutCompat.class);
    target.mBottomFunTab = finder.findRequiredViewAsType(source, R.id.bottom_fun_tab, "field 'mBottomFunTab'", TabLayout.class);
    target.mFunOptRootLayout = finder.findRequiredViewAsType(source, R.id.fun_opt_root_layout, "field 'mFunOptRootLayout'", RelativeLayout.class);
    target.mStubRecordAudio = finder.findRequiredViewAsType(source, R.id.stub_record_audio, "field 'mStubRecordAudio'", ViewStubCompat.class);
    target.mStubGallery = finder.findRequiredViewAsType(source, R.id.stub_gallery, "field 'mStubGallery'", ViewStubCompat.class);
    target.mBottomFunTabLayout = finder.findRequiredViewAsType(source, R.id.bottom_fun_tab_layout, "field 'mBottomFunTabLayout'", LinearLayout.class);
    // The view is looked up once and then cast separately because it serves one field and two
    // handler methods; the quoted text names all three for the error message, and castView throws
    // when the view is not an AdmireEditTextView.
    view = finder.findRequiredView(source, R.id.content_general_txt, "field 'mContentGeneralTxt', method 'onAfterContentGeneralTxtChanged', and method 'afterTextChanged'");
    target.mContentGeneralTxt = finder.castView(view, R.id.content_general_txt, "field 'mContentGeneralTxt'", AdmireEditTextView.class);
    view2131296505 = view;
    // Only afterTextChanged does any work; both fragment methods receive the same Editable.
    view2131296505TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        target.onAfterContentGeneralTxtChanged(s);
        target.afterTextChanged(s);
      }
    };
    ((TextView) view).addTextChangedListener(view2131296505TextWatcher);
    target.mFeedbackTypeLogo = finder.findRequiredViewAsType(source, R.id.feedback_type_logo, "field 'mFeedbackTypeLogo'", ImageView.class);
    target.mFeedbackTypeName = finder.findRequiredViewAsType(source, R.id.feedback_type_name, "field 'mFeedbackTypeName'", TextView.class);
    target.mMaxWordLabelView = finder.findRequiredViewAsType(source, R.id.max_word_label_view, "field 'mMaxWordLabelView'", TextView.class);
    target.mScrollView = finder.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mPostEditMainLayout = null;
    target.mBottomFunTab = null;
    target.mFunOptRootLayout = null;
    target.mStubRecordAudio = null;
    target.mStubGallery = null;
    target.mBottomFunTabLayout = null;
    target.mContentGeneralTxt = null;
    target.mFeedbackTypeLogo = null;
    target.mFeedbackTypeName = null;
    target.mMaxWordLabelView = null;
    target.mScrollView = null;

    ((TextView) view2131296505).removeTextChangedListener(view2131296505TextWatcher);
    // The kept watcher was removed from the kept view just above, so any other TextWatcher on that
    // view stays attached, and both references are then dropped.
    view2131296505TextWatcher = null;
    view2131296505 = null;

    // Clearing target marks the bindings as released for the guard at the top of unbind.
    this.target = null;
  }
}
