/*
 * Shows the feedback form for one chosen label, with a description field, an image slot and a
 * contact field, each shown, hidden or marked required by the label's Data entries. Text watchers
 * and the image picker keep the cur* fields current and call checkStatus, which enables the commit
 * button only when every shown, required input has content. Setup that depends on laid-out views
 * runs in onGlobalLayoutComplete: the keyboard watcher, the help bubble's position and the commit
 * button's click handling. On commit, a picked image with no upload key is compressed and uploaded
 * first; the returned key is stored and commitFeedback runs again to send the FAQCommitBean.
 */
package com.midero.homeschool.feedbackcenter.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import androidx.appcompat.widget.LinearLayoutCompat;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.transition.Explode;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daasuu.bl.BubbleLayout;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.feedbackcenter.bean.FAQCommitBean;
import com.midero.homeschool.feedbackcenter.bean.FAQLabelBean.LabelBean;
import com.midero.homeschool.feedbackcenter.bean.FAQPreBean;
import com.midero.homeschool.feedbackcenter.biz.FAQFeedbackBiz;
import com.midero.homeschool.main.activity.DialogAct;
import com.midero.homeschool.thirdparty.qiniu.UploadImageHelper;
import com.midero.homeschool.util.common.FilePathUtil;
import com.midero.homeschool.util.common.PhotoChoiceUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.image.CompressUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.net.HttpRequester.HttpOptMessage;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ViewHelper;
import com.midero.homeschool.widget.AdmireEditTextView;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.BottomSheetDialog;
import com.midero.homeschool.widget.CustomScrollView;
import com.midero.homeschool.widget.KeyboardRelativeLayout.SoftKeyboardStateWatcher;
import com.midero.homeschool.widget.KeyboardRelativeLayout.SoftKeyboardStateWatcher.SoftKeyboardStateListener;

public class FAQFeedbackEditAct extends FoundationActivity {
    /**
     * Character cap for the description. afterTextChanged trims longer input, and the counter
     * shows the current length against it, for example "37 / 100".
     */
    public static final int MAX_DES_INPUT_SIZE = 100;

    /**
     * Passes both beans as extras and starts with a shared-element transition named
     * "faq_label_name", so a view in this screen's layout needs the same transition name for the
     * animation to pair up.
     */
    public static void launch(BaseActivity act, View transView, FAQPreBean faqPreBean, LabelBean labelBean) {
        Intent intent = new Intent(act, FAQFeedbackEditAct.class);
        intent.putExtra("faq_pre_bean", faqPreBean);
        intent.putExtra("label_bean", labelBean);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(act, transView,
                "faq_label_name");
        act.startActivity(intent, options.toBundle());
    }

    @BindView(R.id.sel_label_name_view)
    TextView selLabelNameView;
    @BindView(R.id.faq_des_label_layout_view)
    View faqDesLabelLayoutView;
    @BindView(R.id.faq_des_must_flag_view)
    View faqDesMustFlagView;
    @BindView(R.id.faq_des_txt_input_view)
    EditText faqDesTxtInputView;
    @BindView(R.id.faq_des_txt_count_view)
    TextView faqDesTxtCountView;
    @BindView(R.id.faq_upload_image_label_layout_view)
    View faqUploadImageLabelLayoutView;
    @BindView(R.id.faq_upload_image_must_flag_view)
    View faqUploadImageMustFlagView;
    @BindView(R.id.faq_upload_image_label_view)
    TextView faqUploadImageLabelView;
    @BindView(R.id.faq_upload_image_item_view)
    AdmireImageView uploadImageView;
    @BindView(R.id.faq_contact_label_layout_view)
    View faqContactLabelLayoutView;
    @BindView(R.id.faq_contact_must_flag_view)
    View faqContactMustFlagView;
    @BindView(R.id.faq_contact_input_view)
    EditText faqContactInputView;
    @BindView(R.id.btn_commit_view)
    View btnCommitView;

    private FAQPreBean faqPreBean;
    private LabelBean labelBean;
    /**
     * Hold the trimmed description and contact text. Each stays null while its field is hidden,
     * because the watcher that fills it is only added when the field is shown.
     */
    private String curInputDesContent;
    private String curInputContactContent;
    /**
     * Local file path of the picked image. Null or empty means no image, and checkStatus reads it
     * for the image requirement.
     */
    private String curSelImagePath;
    /**
     * Upload key for curSelImagePath. It is cleared whenever the image changes, so an empty key
     * with a non-empty path tells commitFeedback that an upload is still needed.
     */
    private String curSelImageKey;

    @BindView(R.id.label_help_bubble_view)
    BubbleLayout helpBubbleLayout;
    @BindView(R.id.label_help_bubble_txt_view)
    TextView labelHelpBubbleTxtView;
    @BindView(R.id.label_help_bubble_icon_view)
    View labelHelpBubbleIconView;
    @BindView(R.id.scroll_bottom_span_view)
    View scrollBottomSpanView;
    @BindView(R.id.scroll_view)
    CustomScrollView scrollView;
    @BindView(R.id.sel_label_name_layout_view)
    View selLabelNameLayoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window transitions exist only from API 21, so older devices skip the exit animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setSharedElementExitTransition(new Explode());
        }
        setContentView(R.layout.activity_j5_faq_feedback_edit);
        ButterKnife.bind(this);
        // labelBean is dereferenced straight away below, so launch must always supply it.
        faqPreBean = getIntent().getParcelableExtra("faq_pre_bean");
        labelBean = getIntent().getParcelableExtra("label_bean");
        setTitle(getString(R.string.feedback_content_hint_str));
        setLabelNameView(labelBean.name);
        // The counter starts at "0 / 100" before any text is typed.
        setDesTxtCountHintInfo(0);
        setFAQDesLayout(labelBean.inputText);
        setFAQImageLayout(labelBean.inputImage);
        setFAQContactLayout(labelBean.inputContact);
        // The bubble's text and icon share one listener, which hides the bubble and opens the help
        // page at the annotation's url.
        if (hasAnnotation(labelBean)) {
            labelHelpBubbleTxtView.setText(labelBean.inputAnnotation.text);
            View.OnClickListener boubleClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    helpBubbleLayout.setVisibility(View.GONE);
                    String url = labelBean.inputAnnotation.url;
                    FAQFeedbackHelpAct.launch(FAQFeedbackEditAct.this, url);
                }
            };
            labelHelpBubbleTxtView.setOnClickListener(boubleClick);
            labelHelpBubbleIconView.setOnClickListener(boubleClick);
        }
    }

    /**
     * Sizes the label chip to its text. The width is the measured text width rounded up, plus 8dp
     * of padding on each side: 50px of text where 8dp is 16px gives 82px. An empty name falls back
     * to WRAP_CONTENT, and the height is fixed at 34dp.
     */
    private final void setLabelNameView(String labelName) {
        final int paddingHorizontal = ScreenUtil.dpToPx(this, 8);
        selLabelNameView.setGravity(Gravity.CENTER);
        selLabelNameView.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        selLabelNameView.setText(labelName);
        selLabelNameView.setSingleLine(true);
        selLabelNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        selLabelNameView.setMinWidth(ScreenUtil.dpToPx(this, 65));
        final int heightPx = ScreenUtil.dpToPx(this, 34);
        TextPaint textPaint = selLabelNameView.getPaint();
        int txtWidth = 0;
        if (textPaint != null && !TextUtils.isEmpty(labelBean.name)) {
            txtWidth = (int) Math.ceil(textPaint.measureText(labelBean.name));
        }
        // The cast assumes the chip's parent is a LinearLayout.
        LinearLayout.LayoutParams selLabelNameViewParams = (LinearLayout.LayoutParams) selLabelNameView
                .getLayoutParams();
        selLabelNameViewParams.width = txtWidth == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : txtWidth +
                paddingHorizontal * 2;
        selLabelNameViewParams.height = heightPx;
        selLabelNameView.setLayoutParams(selLabelNameViewParams);
    }

    /**
     * Created in onGlobalLayoutComplete and released in onDestroy.
     */
    private View rootContentView;
    protected SoftKeyboardStateWatcher softKeyboardStateWatcher;

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        rootContentView = getActContentView();
        softKeyboardStateWatcher = new SoftKeyboardStateWatcher(rootContentView);
        softKeyboardStateWatcher.addSoftKeyboardStateListener(new SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                // Runs only when the contact field has focus. It shrinks the bottom spacer to 2dp
                // and scrolls to the end so the field sits above the keyboard. fullScroll can move
                // focus to another view, so focus is handed back to the contact field afterwards.
                if (keyboardHeightInPx > 0 && faqContactInputView.hasFocus()) {
                    LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat
                            .LayoutParams) scrollBottomSpanView.getLayoutParams();
                    layoutParams.height = ScreenUtil.dpToPx(FAQFeedbackEditAct.this, 2);
                    scrollBottomSpanView.setLayoutParams(layoutParams);
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    faqContactInputView.requestFocus();
                }
            }

            @Override
            public void onSoftKeyboardClosed() {
                // Puts back the 80dp spacer that the open-keyboard branch shrank.
                LinearLayoutCompat.LayoutParams layoutParams = (LinearLayoutCompat
                        .LayoutParams) scrollBottomSpanView.getLayoutParams();
                layoutParams.height = ScreenUtil.dpToPx(FAQFeedbackEditAct.this, 80);
                scrollBottomSpanView.setLayoutParams(layoutParams);
            }
        });
        if (hasAnnotation(labelBean)) {
            // After a 500ms delay, the bubble is pinned just below the label row. The cast assumes
            // its parent is a RelativeLayout.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) helpBubbleLayout
                            .getLayoutParams();
                    layoutParams.topMargin = selLabelNameLayoutView.getBottom();
                    helpBubbleLayout.setLayoutParams(layoutParams);
                    helpBubbleLayout.setVisibility(View.VISIBLE);
                    FAQFeedbackEditAct.this.findViewById(R.id.bubblelayout_close_view).setOnClickListener(new View
                            .OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            helpBubbleLayout.setVisibility(View.GONE);
                        }
                    });
                    // Keeps the bubble aligned while scrolling by subtracting the scroll offset. A
                    // label bottom of 300px with scrollY 120 gives a top margin of 180px.
                    scrollView.setOnScrollListener(new CustomScrollView.OnScrollListener() {
                        @Override
                        public void onScroll(final int x, final int scrollY, int oldx, int oldy) {
                            if (helpBubbleLayout.getVisibility() == View.VISIBLE) {
                                // The new layout params are posted to the handler, so they are
                                // applied after the scroll callback returns rather than inside it.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                                helpBubbleLayout.getLayoutParams();
                                        layoutParams.topMargin = selLabelNameLayoutView.getBottom() - scrollY;
                                        helpBubbleLayout.setLayoutParams(layoutParams);
                                    }
                                });
                            }
                        }
                    });
                }
            }, 500);
        }
        // Starts disabled, and checkStatus below decides from the current inputs. Clicks reach
        // commitFeedback through the subscriber's onNext.
        btnCommitView.setEnabled(false);
        ViewHelper.setPreventTrembleClick(btnCommitView, 1000, new SimpleSubscriber<Void>(this) {
            @Override
            public void onNext(Void v) {
                commitFeedback();
            }
        });
        checkStatus();
    }

    /**
     * True only when the annotation exists and its exists flag is set.
     */
    private final boolean hasAnnotation(LabelBean bean) {
        return bean.inputAnnotation != null && bean.inputAnnotation.exists;
    }

    /**
     * Shows the description block only when its Data is non-null and exists. The require flag
     * toggles the required marker.
     */
    private void setFAQDesLayout(LabelBean.Data inputText) {
        if (inputText != null && inputText.exists) {
            faqDesLabelLayoutView.setVisibility(View.VISIBLE);
            faqDesMustFlagView.setVisibility(inputText.require ? View.VISIBLE : View.GONE);
            faqDesTxtInputView.setHint(inputText.text);
            faqDesTxtInputView.addTextChangedListener(new AdmireEditTextView.SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Deleting inside afterTextChanged fires the watcher once more with the
                    // trimmed text, which then passes this check. The stored content and the
                    // counter therefore never exceed the cap.
                    if (s.length() > MAX_DES_INPUT_SIZE) {
                        s.delete(MAX_DES_INPUT_SIZE, s.length());
                    }
                    curInputDesContent = s.toString();
                    int curTxtCount = TextUtils.isEmpty(s) ? 0 : s.length();
                    setDesTxtCountHintInfo(curTxtCount);
                    checkStatus();
                }
            });
        } else {
            faqDesLabelLayoutView.setVisibility(View.GONE);
        }
    }

    private void setDesTxtCountHintInfo(int curInputTxtCount) {
        faqDesTxtCountView.setText(new StringBuilder().append(curInputTxtCount).append(" / ").append
                (MAX_DES_INPUT_SIZE));
    }

    /**
     * Only shows or hides the image block and sets its label. The picked image itself comes from
     * showImageSelectDialog.
     */
    private void setFAQImageLayout(LabelBean.Data inputImage) {
        if (inputImage != null && inputImage.exists) {
            faqUploadImageLabelLayoutView.setVisibility(View.VISIBLE);
            faqUploadImageMustFlagView.setVisibility(inputImage.require ? View.VISIBLE : View.GONE);
            faqUploadImageLabelView.setText(inputImage.text);
        } else {
            faqUploadImageLabelLayoutView.setVisibility(View.GONE);
        }
    }

    private void setFAQContactLayout(LabelBean.Data inputontact) {
        if (inputontact != null && inputontact.exists) {
            faqContactLabelLayoutView.setVisibility(View.VISIBLE);
            faqContactMustFlagView.setVisibility(inputontact.require ? View.VISIBLE : View.GONE);
            faqContactInputView.setHint(inputontact.text);
            faqContactInputView.addTextChangedListener(new AdmireEditTextView.SimpleTextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // Contact input is capped at 20 characters, using the same re-entrant trim as
                    // the description.
                    if (s.length() > 20) {
                        s.delete(20, s.length());
                    }
                    curInputContactContent = s.toString();
                    checkStatus();
                }
            });
        } else {
            faqContactLabelLayoutView.setVisibility(View.GONE);
        }
    }

    /**
     * Counts required inputs that are shown but still empty. Text required and empty, with the
     * image optional, gives count 1 and a disabled button. A null labelBean counts as one missing
     * input.
     */
    private void checkStatus() {
        int count = 0;
        if (labelBean == null) {
            ++count;
        } else {
            if (labelBean.inputText != null && labelBean.inputText.exists && labelBean.inputText.require && TextUtils
                    .isEmpty(curInputDesContent)) {
                ++count;
            }
            if (labelBean.inputImage != null && labelBean.inputImage.exists && labelBean.inputImage.require &&
                    TextUtils.isEmpty(curSelImagePath)) {
                ++count;
            }
            if (labelBean.inputContact != null && labelBean.inputContact.exists && labelBean.inputContact.require &&
                    TextUtils.isEmpty(curInputContactContent)) {
                ++count;
            }
        }
        btnCommitView.setEnabled(count == 0);
    }

    @OnClick(R.id.btn_close_view)
    public void onCloseBtnClick() {
        goBack();
    }

    /**
     * Hides the bubble before the reverse shared-element transition, then finishes once the
     * transition ends.
     */
    @Override
    public void goBack() {
        helpBubbleLayout.setVisibility(View.GONE);
        supportFinishAfterTransition();
    }

    @OnClick(R.id.faq_upload_image_item_view)
    public void onFaqImageSelectviewClick() {
        showImageSelectDialog();
    }

    /**
     * Builds a bottom sheet with take-photo and gallery items, a red remove item only when an
     * image is already picked, and cancel as the bottom button. The result callback is set on the
     * PhotoChoiceUtil singleton before either action starts.
     */
    private void showImageSelectDialog() {
        final BottomSheetDialog dialog = BottomSheetDialog.build(this, R.layout.view_bottom_sheet_dialog3);
        final PhotoChoiceUtil photoChoiceUtil = PhotoChoiceUtil.getInstance();
        photoChoiceUtil.setPhotoChoiceResult(new PhotoChoiceUtil.PhotoChoiceResult() {
            @Override
            public void onReturn(Uri uri, String path) {
                // The path is resolved from the uri, and the key is cleared so the next commit
                // uploads this new image.
                curSelImagePath = FilePathUtil.getPath(FAQFeedbackEditAct.this, uri);
                curSelImageKey = null;
                uploadImageView.setImage(uri);
                checkStatus();
            }
        });
        BottomSheetDialog.MenuItem takeItem = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
                photoChoiceUtil.takePhoto(FAQFeedbackEditAct.this);
            }
        };
        takeItem.text = getString(R.string.take_photo);
        takeItem.data = null;
        dialog.addItem(takeItem);
        BottomSheetDialog.MenuItem chooseFromGalleryItem = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
                photoChoiceUtil.pickPicture(FAQFeedbackEditAct.this);
            }
        };
        chooseFromGalleryItem.text = getString(R.string.select_image2);
        chooseFromGalleryItem.data = null;
        dialog.addItem(chooseFromGalleryItem);
        if (!TextUtils.isEmpty(curSelImagePath)) {
            BottomSheetDialog.MenuItem clearItem = new BottomSheetDialog.MenuItem<Object>() {
                @Override
                public void onClick(Object data) {
                    dialog.dismiss();
                    // Clearing the image can disable the commit button again if the image is
                    // required.
                    curSelImagePath = null;
                    curSelImageKey = null;
                    uploadImageView.setImage(R.mipmap.icon_upload_img);
                    checkStatus();
                }
            };
            clearItem.text = getString(R.string.remove_image_str);
            clearItem.data = null;
            clearItem.textColor = Color.parseColor("#FF3B30");
            dialog.addItem(clearItem);
        }
        BottomSheetDialog.MenuItem cancelItem = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
            }
        };
        cancelItem.text = getString(R.string.cancel);
        cancelItem.textColor = Color.parseColor("#A0ABB5");
        dialog.setBottomBtnItem(cancelItem);
        dialog.show(getSupportFragmentManager(), "");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result is replaced with an empty Intent so the no-crop flag can be added. Every
        // result is then forwarded to the singleton that holds the callback set in
        // showImageSelectDialog.
        if (data == null) {
            data = new Intent();
        }
        PhotoChoiceUtil.addNoCropFlag(data);
        PhotoChoiceUtil.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Runs in up to two passes. The first pass uploads a pending image and returns. The upload's
     * onNext stores the key and calls this method again, and that pass takes the send branch
     * because the key is now set.
     */
    private void commitFeedback() {
        showLoadingDialog();
        if (TextUtils.isEmpty(curSelImageKey) && !TextUtils.isEmpty(curSelImagePath)) {
            UploadImageHelper.upload(this, CompressUtil.compress(curSelImagePath), new SimpleSubscriber<String>
                    (this) {
                @Override
                public void onNext(String imageKey) {
                    // The re-entry is posted to the handler rather than called directly inside the
                    // upload callback. On the second pass the loading dialog is shown again.
                    curSelImageKey = imageKey;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            commitFeedback();
                        }
                    });
                }
            });
            // Stops the first pass so nothing is sent before the image key exists.
            return;
        } else {
            // Fields are copied from the launch bean and the current inputs. Inputs that were
            // never shown stay null, and the image key is null when no image was picked.
            FAQCommitBean bean = FAQCommitBean.generate(this);
            bean.product_id = faqPreBean.productId;
            bean.product_name = faqPreBean.productName;
            bean.label_id = labelBean.id;
            // The numeric input type is sent as its decimal string.
            bean.input_type = faqPreBean.inputType + "";
            bean.metadata = GsonHelper.toJsonString(faqPreBean.metadata);
            bean.topic_id = faqPreBean.topicId;
            bean.cell_name = faqPreBean.cellName;
            bean.topic_number = faqPreBean.topicNumber;
            bean.input_contact = curInputContactContent;
            bean.input_text = curInputDesContent;
            bean.input_image_key = curSelImageKey;
            FAQFeedbackBiz.getInstance().faqFeedbackCommit(this, bean, new SimpleSubscriber<String>(this) {
                @Override
                public void onNext(String responseMsg) {
                    closeLoadingDialog();
                    // On success, shows a thank-you dialog and leaves the feedback flow. An error
                    // message is shown as a toast. Any other response only closes the loading
                    // dialog.
                    HttpOptMessage message = HttpRequester.findOptMessage(responseMsg);
                    if (message.isSuccess()) {
                        DialogAct.launch(FAQFeedbackEditAct.this, "感谢反馈", "我们会尽快核实处理，以便为您提供更优质的服务", "好的");
                        FAQFeedbackBiz.exitFAQFeedback();
                    } else if (message.hasError()) {
                        showToastMsg(message.error);
                    }
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down outside the focused EditText, the keyboard is hidden. The event is
        // still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                ScreenUtil.input_method_hide_ex(this);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the touch point with the focused EditText's window bounds, using strict
     * inequalities, so a touch exactly on an edge counts as outside. A view at left 40 and width
     * 200 keeps the keyboard for x from 41 to 239.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the watcher created in onGlobalLayoutComplete. The null check covers an
        // activity destroyed before that layout callback ran.
        if (softKeyboardStateWatcher != null) {
            softKeyboardStateWatcher.free();
            softKeyboardStateWatcher = null;
        }
    }
}
