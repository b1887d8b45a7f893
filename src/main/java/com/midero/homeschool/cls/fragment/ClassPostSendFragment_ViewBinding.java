/*
 * Attaches the views of the post-sending screen to a ClassPostSendFragment's fields and wires
 * three listeners, then undoes both in unbind. The constructor asks the Finder for each required
 * view in the given source and assigns it to the target. It keeps its own references to the
 * content text field and the two clickable items so that unbind can detach exactly the listeners
 * it added. Once unbind has cleared target, a second call throws IllegalStateException.
 */
package com.midero.homeschool.cls.fragment;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.ViewStubCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.midero.homeschool.R;
import com.midero.homeschool.cls.view.InputEventItemListView;
import com.midero.homeschool.widget.AdmireEditTextView;
import com.midero.homeschool.widget.AdmireImageView;

public class ClassPostSendFragment_ViewBinding<T extends ClassPostSendFragment> implements Unbinder {
    /**
     * Set for the life of the binding and nulled by unbind, which uses null as its "already
     * cleared" marker.
     */
    protected T target;

    /**
     * Private references to the content text field, the feedback-mode item and the send-people
     * item, kept only so unbind can remove their listeners.
     */
    private View view2131296505;
    private TextWatcher view2131296505TextWatcher;
    private View view2131296672;
    private View view2131297348;

    public ClassPostSendFragment_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;

        View view;
        target.mScrollView = finder.findRequiredViewAsType(source, R.id.scroll_view, "field 'mScrollView'",
                ScrollView.class);
        target.mPostEditMainLayout = finder.findRequiredViewAsType(source, R.id.post_edit_main_layout, "field 'mPostEditMainLayout'",
                LinearLayoutCompat.class);
        target.mBottomFunTab = finder.findRequiredViewAsType(source, R.id.bottom_fun_tab, "field 'mBottomFunTab'",
                TabLayout.class);
        target.mFunOptRootLayout = finder.findRequiredViewAsType(source, R.id.fun_opt_root_layout, "field 'mFunOptRootLayout'",
                RelativeLayout.class);
        target.mStubRecordAudio = finder.findRequiredViewAsType(source, R.id.stub_record_audio, "field 'mStubRecordAudio'",
                ViewStubCompat.class);
        target.mStubGallery = finder.findRequiredViewAsType(source, R.id.stub_gallery, "field 'mStubGallery'",
                ViewStubCompat.class);
        target.mBottomFunTabLayout = finder.findRequiredViewAsType(source, R.id.bottom_fun_tab_layout, "field 'mBottomFunTabLayout'",
                LinearLayout.class);
        target.mContentItemsTxtList = finder.findRequiredViewAsType(source, R.id.content_items_txt_list, "field 'mContentItemsTxtList'",
                InputEventItemListView.class);
        // Looked up as a plain View and cast afterwards because the same view also receives a text
        // watcher; the description names both the field and the method so a missing view reports
        // both.
        view = finder.findRequiredView(source, R.id.content_general_txt, "field 'mContentGeneralTxt' and method 'onAfterContentGeneralTxtChanged'");
        target.mContentGeneralTxt = finder.castView(view, R.id.content_general_txt, "field 'mContentGeneralTxt'",
                AdmireEditTextView.class);
        view2131296505 = view;
        // Only afterTextChanged forwards to the fragment; the other two callbacks are required by
        // TextWatcher and do nothing.
        view2131296505TextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override public void afterTextChanged(Editable p0) {
                target.onAfterContentGeneralTxtChanged(p0);
            }
        };
        ((TextView) view).addTextChangedListener(view2131296505TextWatcher);

        target.mSelPostReceiverShowView = finder.findRequiredViewAsType(source, R.id.sel_post_receiver_show_view, "field 'mSelPostReceiverShowView'",
                TextView.class);
        // Stays a plain View on the target; the same reference is kept here so its click listener
        // can be cleared later.
        target.mSelFeedbackModeBtn = finder.findRequiredView(source, R.id.feedback_mode_item, "field 'mSelFeedbackModeBtn' and method 'onBtnClick'");
        view2131296672 = target.mSelFeedbackModeBtn;
        // Butter Knife's DebouncingOnClickListener drops clicks that arrive while a previous one
        // is still being handled, so a quick double tap calls onBtnClick once.
        view2131296672.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
        target.mFeedbackModeLabel = finder.findRequiredViewAsType(source, R.id.feedback_mode_label, "field 'mFeedbackModeLabel'",
                TextView.class);
        target.mMaxWordLabelView = finder.findRequiredViewAsType(source, R.id.max_word_label_view, "field 'mMaxWordLabelView'",
                TextView.class);
        target.mSendFlagImg = finder.findRequiredViewAsType(source, R.id.send_flag_img, "field 'mSendFlagImg'",
                AdmireImageView.class);
        target.mFeedbackModeFlagImg = finder.findRequiredViewAsType(source, R.id.feedback_mode_flag_img, "field 'mFeedbackModeFlagImg'",
                AdmireImageView.class);
        target.mHolderBarView = finder.findRequiredView(source, R.id.define_holder_bar_view, "field 'mHolderBarView'");
        // This item has no field on the target; the binding's own reference is the only handle to
        // it.
        view = finder.findRequiredView(source, R.id.send_people_item, "method 'onBtnClick'");
        view2131297348 = view;
        // Both clickable items share onBtnClick, so the fragment tells them apart by the view
        // passed in.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBtnClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind after target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Nulling every bound field keeps the fragment from holding views after they are unbound.
        target.mScrollView = null;
        target.mPostEditMainLayout = null;
        target.mBottomFunTab = null;
        target.mFunOptRootLayout = null;
        target.mStubRecordAudio = null;
        target.mStubGallery = null;
        target.mBottomFunTabLayout = null;
        target.mContentItemsTxtList = null;
        target.mContentGeneralTxt = null;
        target.mSelPostReceiverShowView = null;
        target.mSelFeedbackModeBtn = null;
        target.mFeedbackModeLabel = null;
        target.mMaxWordLabelView = null;
        target.mSendFlagImg = null;
        target.mFeedbackModeFlagImg = null;
        target.mHolderBarView = null;

        ((TextView) view2131296505).removeTextChangedListener(view2131296505TextWatcher);
        view2131296505TextWatcher = null;
        view2131296505 = null;
        view2131296672.setOnClickListener(null);
        view2131296672 = null;
        view2131297348.setOnClickListener(null);
        view2131297348 = null;

        // Cleared last so the guard above rejects any later call.
        this.target = null;
    }
}
