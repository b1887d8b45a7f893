/*
 * Builds and submits a feedback entry for a post, combining typed text with either one recorded
 * audio clip or photos, chosen by the post's confirmStatus (1 text, 2 photo, 3 audio). launch
 * packs the post, class and student into the arguments that init reads back; init then wires the
 * header buttons and a bottom tab bar whose second tab opens either the recording board or the
 * gallery board. Attachments live in the FeedbackEditTransfer singleton, which the boards, the
 * event-bus handlers and the camera result write to, and which the refresh methods read to rebuild
 * the attachment views. Sending validates first, then builds, compresses and stores a FeedbackInfo
 * on an IO thread, and on the main thread pops the fragment and posts a NewLocalFeedbackMessage.
 */
package com.midero.homeschool.cls.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.ViewStubCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.jakewharton.rxbinding.view.RxView;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.UserDbProvider;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.FeedbackInfo;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.cls.biz.FeedbackEditTransfer;
import com.midero.homeschool.cls.view.EditPostAttImgView;
import com.midero.homeschool.cls.view.EditPostAttRecordView;
import com.midero.homeschool.cls.view.GalleryBoard;
import com.midero.homeschool.cls.view.RecordAudioBoard;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.FileNotFoundMessage;
import com.midero.homeschool.eventbus.KeyboardStateChangedMessage;
import com.midero.homeschool.eventbus.post.EditPostImgAttChangedMessage;
import com.midero.homeschool.eventbus.post.EditPostRecordAttChangedMessage;
import com.midero.homeschool.eventbus.post.EditPostTakePicMessage;
import com.midero.homeschool.eventbus.post.NewLocalFeedbackMessage;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.main.view.TabView;
import com.midero.homeschool.media.activity.PicturePreviewActivity;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.code.PictureUtil;
import com.midero.homeschool.util.data.MediaHelper;
import com.midero.homeschool.util.image.CompressUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.telephone.SystemSettingUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireEditTextView;
import com.midero.homeschool.widget.CustomDialog2;
import com.midero.homeschool.widget.HeadBarSimpleView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

/**
 *反馈
 *
 */
public class FeedbackSendFragment extends BaseFragment {

    /**
     * Character limit for the text. Typing past it is allowed, but the remaining-count label turns
     * red and checkCommitBtnStatus refuses to send.
     */
    public static final int MAX_WORD_NUMBER = 500;
    /**
     * Upper bound on image attachments, checked only at send time against getAttImgList.
     */
    public static final int MAX_PIC_NUMBER = 9;

    private static final String TAG = "FeedbackSendFragment";
    /**
     * Tag value that selDefaultSelTab(false) puts on the first tab so that openFunBoard switches
     * to the text tab without showing the soft keyboard.
     */
    private static final int TAB_TAG_ONLY_CHANGE_STATUS = 1;

    @BindView(R.id.post_edit_main_layout)
    LinearLayoutCompat mPostEditMainLayout;
    @BindView(R.id.content_general_txt)
    AdmireEditTextView mContentGeneralTxt;
    //功能区
    @BindView(R.id.bottom_fun_tab_layout)
    LinearLayout mBottomFunTabLayout;
    @BindView(R.id.bottom_fun_tab)
    TabLayout mBottomFunTab;
    //选项功能区
    @BindView(R.id.fun_opt_root_layout)
    RelativeLayout mFunOptRootLayout;
    @BindView(R.id.stub_gallery)
    ViewStubCompat mStubGallery;
    @BindView(R.id.stub_record_audio)
    ViewStubCompat mStubRecordAudio;
    @BindView(R.id.max_word_label_view)
    TextView mMaxWordLabelView;
    /**
     * Attachment list views are created on demand by the refresh methods, and removed and set to
     * null again when their list becomes empty.
     */
    private EditPostAttImgView mEditPostAttImgView;
    private EditPostAttRecordView mEditPostAttRecordView;
    /**
     * Boards are inflated from their view stubs the first time their tab opens and stay null until
     * then, so later code checks them before use.
     */
    private GalleryBoard mGalleryBoard;
    private RecordAudioBoard mRecordAudioBoard;
    /**
     * Board currently shown in the options area; resetCurOptBoard hides it when a different board
     * or the text tab is chosen.
     */
    private View mLastSelTabView;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;
    private String studentId;

    /**
     * Copy of mPost.confirmStatus taken in init; the other methods read mPost.confirmStatus
     * directly.
     */
    private int mPostFeedbackMode;

    private TextView mSendBtnView;
    private HeadBarSimpleView mHeaderView;
    @BindView(R.id.feedback_type_logo)
    ImageView mFeedbackTypeLogo;
    @BindView(R.id.feedback_type_name)
    TextView mFeedbackTypeName;
    /**
     * Looked up by the same id as mSendBtnView, so both fields point at one header view: the
     * throttled click on it sends, and afterTextChanged enables or disables it.
     */
    private TextView mCommitButton;
    private ClassInfo mClassInfo;
    private Post mPost;
    private StudentInfo studentInfo;
    private User mUser;

    /** 打开反馈页面
     */
    public static void launch(BaseActivity context, @IdRes int container,
                              Post post, ClassInfo classInfo, StudentInfo sInfo) {
        // Keys must match those read in init; the fragment is then handed to the activity's
        // addFragment with the given container id.
        Bundle data = new Bundle();
        data.putParcelable("post", post);
        data.putParcelable("class_info", classInfo);
        data.putParcelable("student_info", sInfo);

        FeedbackSendFragment fragment = new FeedbackSendFragment();
        fragment.setArguments(data);
        context.addFragment(container, fragment);
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout width and height are not applied;
        // MATCH_PARENT params are set by hand on the next line so the page fills its container.
        mRootView = inflater.inflate(R.layout.post_feedback_send_layout, null, false);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        unbinder = ButterKnife.bind(this, mRootView);
        // Screen stays on for the whole edit; onDestroyView turns this off again.
        SystemSettingUtil.startScreenKeepOn(mActivity);
        return mRootView;
    }

    @Override
    protected void init() {
        mClassInfo = getArguments().getParcelable("class_info");
        mPost = getArguments().getParcelable("post");
        studentInfo = getArguments().getParcelable("student_info");
        // A student_info argument is required, since its id is read at once; without it this line
        // throws.
        studentId = studentInfo.id;
        mUser = UserBiz.getInstance().getLoginUser(mActivity);
        setTitle(getString(R.string.feedback_label_str));
        mHeaderView = (HeadBarSimpleView) getHeadbar();
        mSendBtnView = (TextView) mHeaderView.findView(R.id.define_btn_ok);
        mHeaderView.findView(R.id.define_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The goBack shown below always returns true, so this button either opens the
                // discard dialog or leaves directly, and the activity's goBack is not reached from
                // here.
                if (!goBack()) {
                    mActivity.goBack();
                }
                // Tracking event for leaving text feedback; it fires whether or not the user
                // confirms leaving.
                if (1 == mPost.confirmStatus) {
                    UmengEventConst.umengEvent(mActivity, "P_signfeedback_return");
                }
            }
        });
        // Only the first click in each 2000 ms window is passed on, so a double tap cannot start
        // two sends.
        RxView.clicks(mSendBtnView)
                .throttleFirst(2000, TimeUnit.MILLISECONDS)
                .subscribe(new SimpleSubscriber<Void>(mActivity) {
                    @Override
                    public void onNext(Void aVoid) {
                        // The keyboard is hidden before validation so any dialog shown by
                        // checkCommitBtnStatus is not covered. The tracking events below fire even
                        // when validation fails.
                        ScreenUtil.input_method_hide_ex(mActivity);
                        preparePublishFeedback();
                        if (3 == mPost.confirmStatus) {
                            UmengEventConst.umengEvent(mActivity, "P_tapefeedback_done");
                        } else if (2 == mPost.confirmStatus) {
                            UmengEventConst.umengEvent(mActivity, "P_photographfeedback_done");
                        } else if (1 == mPost.confirmStatus) {
                            UmengEventConst.umengEvent(mActivity, "P_signfeedback_done");
                        }
                    }
                });
        mCommitButton = (TextView) mHeaderView.findView(R.id.define_btn_ok);
        // The right header button is made visible and enabled for every mode; in text mode
        // afterTextChanged later ties its enabled state to the text.
        mHeaderView.setRightBtnVisibility(View.VISIBLE);
        mCommitButton.setEnabled(true);
        View helpView = mHeaderView.findView(R.id.define_btn_help);
        // The help button is shown only for photo and audio feedback; for text feedback it keeps
        // whatever visibility the header gave it.
        if (helpView!=null&&1 != mPost.confirmStatus) {
            helpView.setVisibility(View.VISIBLE);
            helpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A config fetch is started with a plain subscriber before the help page
                    // opens; this listener does not read its result.
                    ConfigBiz.getInstance().getConfig(mActivity,new SimpleSubscriber<>(mActivity));
                    if(3 == mPost.confirmStatus){
                        HelpActivity.launch(mActivity, HelpEnum.FEEDBACK_RECORD);
                    }else if(2 == mPost.confirmStatus){
                        HelpActivity.launch(mActivity, HelpEnum.FEEDBACK_PIC);
                    }
                }
            });
        }
        //底部工具栏
        int[] tabColor = new int[]{
                getContext().getResources().getColor(R.color.bg_font_sys_hint),
                getContext().getResources().getColor(R.color.font_color_azure)
        };

        // Counts tabs to size the bar. The text tab is always at position 0, and at most one extra
        // tab is added at position 1, which openFunBoard and selectTab rely on.
        int tabSize = 1;
        TabView.addFunctionTab(
                mBottomFunTab, mActivity.getString(R.string.txt_label_str),
                new int[]{R.mipmap.text_default, R.mipmap.text_selected}, tabColor);
        // Stored for reference only; nothing in this class reads mPostFeedbackMode again.
        mPostFeedbackMode = mPost.confirmStatus;
        if (3 == mPost.confirmStatus) {//音频反馈
            tabSize += 1;
            TabView.addFunctionTab(
                    mBottomFunTab, mActivity.getString(R.string.record_label_str),
                    new int[]{R.mipmap.record_default, R.mipmap.record_selected}, tabColor);
        } else if (2 == mPost.confirmStatus) {//添加照片
            tabSize += 1;
            TabView.addFunctionTab(
                    mBottomFunTab, mActivity.getString(R.string.gallery_label_str),
                    new int[]{R.mipmap.camera_default, R.mipmap.camera_selected}, tabColor);
        }
        ViewGroup.LayoutParams params = mBottomFunTab.getLayoutParams();
        // Each tab takes a fifth of the screen width. On a 1080 px wide screen, two tabs give
        // (1080 / 5) * 2 = 432 px.
        params.width = (int) ((getResources().getDisplayMetrics().widthPixels / 5f) * tabSize);
        mBottomFunTab.setLayoutParams(params);
        // Reselecting a tab also opens its board, so tapping the current tab again brings back a
        // hidden board or the keyboard.
        mBottomFunTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                openFunBoard(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                openFunBoard(tab);
            }
        });
        // Index 0 is the label string id and index 1 the icon id, as filled by
        // getFeedbackTypeResIds.
        int[] typeResIds = getFeedbackTypeResIds(mPost.confirmStatus);
        mFeedbackTypeLogo.setImageResource(typeResIds[1]);
        mFeedbackTypeName.setText(mActivity.getString(typeResIds[0]));
        //默认值
        mMaxWordLabelView.setText(String.valueOf(MAX_WORD_NUMBER));
    }

    @OnTextChanged(value = R.id.content_general_txt, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onAfterContentGeneralTxtChanged(Editable editable) {
        // This method and afterTextChanged are both bound to the content field's
        // after-text-changed callback, so each edit runs both.
        int len = editable == null ? 0 : editable.length();
        if (len > MAX_WORD_NUMBER) {
            mMaxWordLabelView.setTextColor(Color.RED);
        } else {
            mMaxWordLabelView.setTextColor(mActivity.getResources().getColor(R.color.bg_font_sys_hint));
        }
        // Shows characters left, which goes negative past the limit: with 520 characters typed it
        // reads -20, in red.
        mMaxWordLabelView.setText((MAX_WORD_NUMBER - editable.length()) + "");
        checkEditContent();
        // Asks for the field to be measured and laid out again after every change.
        mContentGeneralTxt.requestLayout();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attachment views are rebuilt from the shared lists on every resume, so changes made
        // while another screen was in front are picked up.
        refreshImgAttView(false);
        refreshRecordAttView(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any recording in progress is force-stopped when the fragment pauses, so it does not keep
        // running in the background.
        if (null != mRecordAudioBoard) {
            mRecordAudioBoard.forceStopRecord();
        }
    }

    /**
     * Absolute path of the file the camera is asked to write, set in onTakePicMessage and read in
     * onActivityResult; it stays empty until a photo is requested.
     */
    private String mPhotoPath = "";

    /**
     * Keeps the image attachment view in step with the transfer list. A null or empty list removes
     * the view and clears the field; otherwise the view is created and appended once, then given
     * the count in its title and the list as data. With isRequestFocus the page scrolls to it.
     */
    public void refreshImgAttView(boolean isRequestFocus) {
        ArrayList<KeyValuePair<MediaHelper.MediaInfo, Boolean>> imgAtt =
                FeedbackEditTransfer.getInstance().getAttachmentImgList();
        final int count = imgAtt == null ? 0 : imgAtt.size();
        if (count == 0) {
            // The indexOfChild check avoids removing a view that is not attached, for example when
            // it was never created.
            if (mPostEditMainLayout.indexOfChild(mEditPostAttImgView) >= 0) {
                mPostEditMainLayout.removeView(mEditPostAttImgView);
            }
            mEditPostAttImgView = null;
        } else {
            if (null == mEditPostAttImgView) {
                mEditPostAttImgView = new EditPostAttImgView(mActivity);
                mPostEditMainLayout.addView(mEditPostAttImgView);
            }
            // Title is filled from a format string with the count, for example 3 for three images.
            mEditPostAttImgView.setTitle(getString(R.string.att_title_pic_label_str, count));
            mEditPostAttImgView.setData(imgAtt);
            if (isRequestFocus) {
                scrollToAttItem(mEditPostAttImgView);
            }
        }
    }

    /**
     * Same pattern as refreshImgAttView, applied to the audio list and its view.
     */
    private void refreshRecordAttView(boolean isRequestFocus) {
        ArrayList<PostAttachment> recordAtt =
                FeedbackEditTransfer.getInstance().getAttachmentRecordList();
        final int count = recordAtt == null ? 0 : recordAtt.size();
        if (count == 0) {
            if (mPostEditMainLayout.indexOfChild(mEditPostAttRecordView) >= 0) {
                mPostEditMainLayout.removeView(mEditPostAttRecordView);
            }
            mEditPostAttRecordView = null;
        } else {
            if (null == mEditPostAttRecordView) {
                mEditPostAttRecordView = new EditPostAttRecordView(mActivity);
                mPostEditMainLayout.addView(mEditPostAttRecordView);
            }
            mEditPostAttRecordView.setTitle(getString(R.string.att_title_record_label_str, count));
            mEditPostAttRecordView.setData(recordAtt);
            if (isRequestFocus) {
                scrollToAttItem(mEditPostAttRecordView);
            }
        }
    }

    /**
     * Runs 200 ms later so the new or changed view has been laid out before its position is read.
     */
    private void scrollToAttItem(final View targetView) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != targetView) {
                    // Scrolls so the target's bottom edge lines up with the scroll view's bottom.
                    // With the layout top at 0, target top 800, target height 200 and a 600 px
                    // tall scroll view, the offset is 800 - (600 - 200) = 400. A null target, such
                    // as an attachment view not yet created, does nothing.
                    mScrollView.smoothScrollTo(0, mPostEditMainLayout.getTop() + targetView.getTop()
                            - (mScrollView.getHeight() - targetView.getHeight()));
                }
            }
        }, 200);
    }

    /**
     * Shared by select and reselect. Position 0 shows the text editor, position 1 opens the record
     * or gallery board according to confirmStatus, and any other position only sends the tracking
     * event.
     */
    private void openFunBoard(TabLayout.Tab tab) {
        boolean isShowKeyBoard = true;
        if (null != tab.getTag()) {
            if (tab.getTag() instanceof Integer) {
                int flag = (int) tab.getTag();
                if (flag == TAB_TAG_ONLY_CHANGE_STATUS) {
                    isShowKeyBoard = false;
                }
            }
            // The tag is cleared whatever its value, so the keyboard is skipped only for the one
            // selection that carried it.
            tab.setTag(null);
        }
        switch (tab.getPosition()) {
            case 0:
                funEditGeneralText(tab.getCustomView(), isShowKeyBoard);
                break;
            case 1:
                if (3 == mPost.confirmStatus) {//音频反馈
                    toRecordAudioFace();
                } else if (2 == mPost.confirmStatus) {//添加照片
                    toGallerySelectFace();
                }
                break;
            default:

                break;
        }
        // Tracking is sent on every selection, including reselects and selections made in code by
        // selDefaultSelTab and selectTab.
        setUmengEvent(tab.getCustomView().getContext(), tab.getPosition());
    }

    /**
     * Picks the tracking event name from the tab position and the status. For the audio tab the
     * name stays empty, and the empty string is still passed to umengEvent.
     */
    private final void setUmengEvent(Context context,int position) {
        String umengStr="";
        switch (position){
            case 0:
                umengStr="P_photographfeedback_writ";
                break;
            case 1:
                if(3 == mPost.confirmStatus){

                }else if(2 == mPost.confirmStatus){
                    umengStr="P_photographfeedback_photo";
                }
                break;
            default:
                break;
        }
        UmengEventConst.umengEvent(context, umengStr);
    }

    /**
     * Selects the text tab. With isAutoOpt false the tab is tagged so openFunBoard skips the
     * keyboard, as after the gallery's onDone; with true, as when the keyboard has just opened,
     * the normal path runs.
     */
    private void selDefaultSelTab(final boolean isAutoOpt) {
        if (null != mBottomFunTab) {
            // Assumes the bar has a tab at position 0; init always adds it.
            TabLayout.Tab tabAt = mBottomFunTab.getTabAt(0);
            if (!isAutoOpt) {
                tabAt.setTag(TAB_TAG_ONLY_CHANGE_STATUS);
            }
            tabAt.select();
        }
    }

    /**
     * Shows the text field and hides the whole options area. The padding reset drops space that
     * was reserved below the tab bar for an open gallery.
     */
    private void funEditGeneralText(View curOptItemView, boolean isShowSoftKeyboard) {
        if (isShowSoftKeyboard) {
            ScreenUtil.input_method_show(mActivity, mContentGeneralTxt);
        }
        //底部工具栏
        resetCurOptBoard(curOptItemView);
        //选项功能区
        setFunTabBottomMargin(0);
        mFunOptRootLayout.setVisibility(View.GONE);
        mContentGeneralTxt.setVisibility(View.VISIBLE);
    }

    /**
     * Gallery callbacks. A tap previews that single image, the select flag adds or removes the
     * image in the transfer list, spread start clears the tab bar padding, and onDone returns to
     * the text tab without the keyboard.
     */
    private GalleryBoard.OptListener mGalleryOptListener = new GalleryBoard.OptListener() {
        @Override
        public void onPictureClick(View view, int position, final MediaHelper.MediaInfo mediaInfo) {
            // Only the tapped image is sent to the preview, opened at index 0.
            ArrayList<String> picPaths = new ArrayList<>();
            picPaths.add(mediaInfo.formatOriPath());
            PicturePreviewActivity.launch(mActivity, picPaths,0);
        }

        @Override
        public void onPictureSelFlagClick(View view, int position, KeyValuePair<MediaHelper.MediaInfo, Boolean> item) {
            // item.value holds the new selected state: true adds the item to the transfer list,
            // false removes it; the view is then rebuilt and scrolled into sight.
            if (item.value) {
                FeedbackEditTransfer.getInstance().putImg(item);
            } else {
                FeedbackEditTransfer.getInstance().delImg(item);
            }
            refreshImgAttView(true);
        }

        @Override
        public void onGallerySpreadStart() {
            setFunTabBottomMargin(0);
        }

        @Override
        public void onDone(String[] imgPaths) {
            selDefaultSelTab(false);
        }
    };

    /**
     * Hides the keyboard, then waits 200 ms before showing the board, so the board does not appear
     * while the keyboard still takes the space.
     */
    private void toGallerySelectFace() {
        ScreenUtil.input_method_hide_ex(mActivity);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The board is inflated and wired only once; later openings reuse the same
                // instance.
                if (null == mGalleryBoard) {
                    mGalleryBoard = (GalleryBoard) mStubGallery.inflate();
                    mGalleryBoard.init(mActivity, 1);
                    mGalleryBoard.setOptListener(mGalleryOptListener);
                }
                int[] sizeParams = GalleryBoard.getPrepareHeight(mActivity);
                showTabView(mGalleryBoard);
                // The third value from getPrepareHeight becomes bottom padding under the tab bar;
                // funEditGeneralText and onGallerySpreadStart reset it to 0.
                setFunTabBottomMargin(sizeParams[2]);
                scrollToAttItem(mEditPostAttImgView);
            }
        }, 200);
    }

    /**
     * Recording callbacks. A finished clip becomes an audio PostAttachment holding the file path
     * and length, added to the transfer list, and the page scrolls to it.
     */
    private RecordAudioBoard.OptListener mRecordOptListener = new RecordAudioBoard.OptListener() {
        @Override
        public void onRecordComplete(String filePath, long timeLength) {
            PostAttachment postAttachment = new PostAttachment("audio");
            postAttachment.data.uri = filePath;
            postAttachment.data.timeLength = timeLength;
            FeedbackEditTransfer.getInstance().putRecord(postAttachment);
            refreshRecordAttView(true);
        }

        @Override
        public boolean onStartRecord() {
            // Returning false refuses a new recording while an audio attachment already exists, so
            // at most one clip is kept; the dialog's OK button does nothing further.
            if (null != FeedbackEditTransfer.getInstance().getAttachmentRecordList()
                    && FeedbackEditTransfer.getInstance().getAttachmentRecordList().size() != 0) {
                CustomDialog2.showCommonYesDialog(mActivity,
                        mActivity.getString(R.string.feedback_mode_record_str)
                        , mActivity.getString(R.string.only_one_record_str),
                        mActivity.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                return false;
            }
            return true;
        }
    };

    /**
     * Same delayed pattern as toGallerySelectFace, but with no padding change; the record board is
     * inflated once and reused.
     */
    private void toRecordAudioFace() {
        ScreenUtil.input_method_hide_ex(mActivity);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == mRecordAudioBoard) {
                    mRecordAudioBoard = (RecordAudioBoard) mStubRecordAudio.inflate();
                    mRecordAudioBoard.setOptListener(mRecordOptListener);
                }
                // Shown before scrolling, so the audio view's position is read after the board has
                // been laid out.
                showTabView(mRecordAudioBoard);
                scrollToAttItem(mEditPostAttRecordView);
            }
        }, 200);
    }

    /**
     * Hides the previous board, shows this one, remembers it as current, and makes the options
     * area visible.
     */
    private void showTabView(View curOptView) {
        resetCurOptBoard(curOptView);
        curOptView.setVisibility(View.VISIBLE);
        mLastSelTabView = curOptView;
        mFunOptRootLayout.setVisibility(View.VISIBLE);
        mFunOptRootLayout.requestLayout();
    }

    private void resetCurOptBoard(View curOptItemView) {
        setFunTabBottomMargin(0);
        // Only a board other than the one being shown is hidden, so reopening the same board does
        // not hide it.
        if (null != mLastSelTabView && mLastSelTabView != curOptItemView) {
            mLastSelTabView.setVisibility(View.GONE);
        }
    }

    private void setFunTabBottomMargin(int bottom) {
        // Applied as bottom padding on the tab bar's layout, even though the callers name it a
        // margin.
        mBottomFunTabLayout.setPadding(0, 0, 0, bottom);
    }

    //当输入框为空的时候，发送按钮灰色，不可点击
    @OnTextChanged(value = R.id.content_general_txt, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable s) {
        // Only in text mode does the send button follow the text: empty text disables it, any text
        // enables it. In the other modes it stays as init left it.
        if (1 == mPost.confirmStatus) {
            if (s == null || s.length() <= 0) {
                mCommitButton.setEnabled(false);
            } else {
                mCommitButton.setEnabled(true);
            }
        }
    }

    /**
     * Returns false while recording is in progress and asks whether to stop. Confirming stops the
     * recording, but the caller already has false, so the user has to send or leave again.
     */
    private boolean checkRecordStatus() {
        if (null != mRecordAudioBoard && mRecordAudioBoard.isRecording()) {
            CustomDialog2.showCommonYesAndNoDialog(mActivity,
                    mActivity.getString(R.string.feedback_label_str)
                    , mActivity.getString(R.string.has_recording_hint_str),
                    mActivity.getString(R.string.ok),
                    mActivity.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (null != mRecordAudioBoard && mRecordAudioBoard.isRecording()) {
                                mRecordAudioBoard.forceStopRecord();
                            }
                        }
                    });
            return false;
        }
        return true;
    }

    /**
     * 检测发送按钮下的合法性
     */
    protected boolean checkCommitBtnStatus() {
        // Checks run in a fixed order: recording in progress, text over 500 characters, more than
        // 9 images, missing image files, missing audio files, then what the feedback mode
        // requires. The first failure shows a dialog or posts FileNotFoundMessage and returns
        // false.
        if (!checkRecordStatus()) {
            return false;
        }
        //输入超字数验证
        if (mContentGeneralTxt.getText().length() > MAX_WORD_NUMBER) {
            CustomDialog2.showCommonYesDialog(mActivity,
                    mActivity.getString(R.string.feedback_label_str)
                    , mActivity.getString(R.string.txt_too_long_hint_str),
                    mActivity.getString(R.string.ok), null);
            return false;
        }
        //图片张数验证
        ArrayList<PostAttachment> attImgList = FeedbackEditTransfer.getInstance().getAttImgList();
        // Image count and file checks are skipped when the image list is null.
        if (null != attImgList) {
            if (attImgList.size() > MAX_PIC_NUMBER) {
                CustomDialog2.showCommonYesDialog(mActivity,
                        mActivity.getString(R.string.feedback_label_str)
                        , mActivity.getString(R.string.pic_too_many_hint_str, MAX_PIC_NUMBER),
                        mActivity.getString(R.string.ok), null);
                return false;
            }
            //检测资源是否被删除
            if (!PostAttachment.resourceFileCheck(attImgList)) {
                EventBusHelper.post(new FileNotFoundMessage());
                return false;
            }
        }
        //检测资源是否被删除
        if (!PostAttachment.resourceFileCheck(
                FeedbackEditTransfer.getInstance().getAttachmentRecordList())) {
            // A missing audio file is reported the same way as a missing image, by posting
            // FileNotFoundMessage.
            EventBusHelper.post(new FileNotFoundMessage());
            return false;
        }
        //打卡模式验证
        if (3 == mPost.confirmStatus) {//音频反馈
            // In audio mode the dialog's OK switches to tab 1 so the user can record the missing
            // clip.
            if (FeedbackEditTransfer.getInstance().getAttachmentRecordList().size() == 0) {
                CustomDialog2.showCommonYesDialog(mActivity,
                        mActivity.getString(R.string.feedback_mode_record_str)
                        , mActivity.getString(R.string.need_record_hint_str),
                        mActivity.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectTab(1);
                            }
                        });
                return false;
            }
        } else if (2 == mPost.confirmStatus) {//添加照片
            // In photo mode the dialog's OK switches to tab 1, opening the gallery.
            if (FeedbackEditTransfer.getInstance().getAttachmentImgList().size() == 0) {
                CustomDialog2.showCommonYesDialog(mActivity,
                        mActivity.getString(R.string.feedback_mode_pic_str)
                        , mActivity.getString(R.string.need_pic_hint_str),
                        mActivity.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectTab(1);
                            }
                        });
                return false;
            }
        } else if (1 == mPost.confirmStatus) {//纯文字反馈
            // In text mode an empty field blocks sending, and OK returns to the text tab at
            // position 0.
            if (TextUtils.isEmpty(mContentGeneralTxt.getText())) {
                CustomDialog2.showCommonYesDialog(mActivity,
                        mActivity.getString(R.string.feedback_mode_txt_str)
                        , mActivity.getString(R.string.need_text_hint_str),
                        mActivity.getString(R.string.ok),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                selectTab(0);
                            }
                        });
                return false;
            }
        }
        return true;
    }

    /**
     * After validation a loading dialog is shown, and a single dummy item starts the chain so that
     * building, compressing and storing all run on the IO scheduler. The dialog is closed on both
     * success and error.
     */
    private void preparePublishFeedback() {
        if (!checkCommitBtnStatus()) {
            return;
        }
        mActivity.showLoadingDialog();
        Observable.just("")
                .map(new Func1<String, FeedbackInfo>() {
                    @Override
                    public FeedbackInfo call(String s) {
                        // Fields come from the arguments, the logged-in user and the transfer
                        // lists. Audio attachments go straight into attachmentData, while images
                        // wait in imgAttachmentTmp until they are compressed.
                        FeedbackInfo feedbackInfo = new FeedbackInfo();
                        feedbackInfo.studentNickName = studentInfo.nickName;
                        feedbackInfo.studentName = studentInfo.primitiveName;
                        feedbackInfo.confirmTime = System.currentTimeMillis();
                        feedbackInfo.confirmUserId = mUser.userId;
                        feedbackInfo.confirmUserIdentityName = "";
                        feedbackInfo.studentId = studentId;
                        feedbackInfo.messageId = mPost.oid;
                        feedbackInfo.clazzId = mClassInfo.oid;
                        feedbackInfo.confirmMessage = mContentGeneralTxt.getText().toString();
                        // A fresh random UUID keys this entry, and it is carried later in
                        // NewLocalFeedbackMessage.
                        feedbackInfo.attachKey = UUID.randomUUID().toString();
                        feedbackInfo.imgAttachmentTmp = FeedbackEditTransfer.getInstance().getAttImgList();
                        feedbackInfo.attachmentData.addAll(FeedbackEditTransfer.getInstance().getAttachmentRecordList());
                        feedbackInfo.isLoading = false;
                        return feedbackInfo;
                    }
                })
                .map(new Func1<FeedbackInfo, FeedbackInfo>() {
                    @Override
                    public FeedbackInfo call(FeedbackInfo postInfo) {
                        ///////////////图片组装///////////////////
                        List<PostAttachment> imgList = postInfo.imgAttachmentTmp;
                        // Zero images skips compression entirely and leaves attachmentData holding
                        // only audio.
                        int size = imgList == null ? 0 : postInfo.imgAttachmentTmp.size();
                        if (size > 0) {
                            for (int i = 0; i < size; i++) {
                                PostAttachment attImg = postInfo.imgAttachmentTmp.get(i);
                                // Each image's uri is replaced on the attachment object by the
                                // path that CompressUtil.compress returns.
                                attImg.data.uri = CompressUtil.compress(attImg.data.uri);
                            }
                            // Images are appended after the audio items, so attachmentData lists
                            // audio first, then images.
                            postInfo.attachmentData.addAll(postInfo.imgAttachmentTmp);
                        }
                        return postInfo;
                    }
                })
                .map(new Func1<FeedbackInfo, FeedbackInfo>() {
                    // Inserts the entry into the local post feedback store of the current user's
                    // database, so it is stored before the message in onNext is posted.
                    @Override
                    public FeedbackInfo call(FeedbackInfo postInfo) {
                        ///////////////存储本地临时///////////////////
                        UserDbProvider.getInstance(UserBiz.getInstance().getUserId(mActivity))
                                .getLocalPostFeedbackStorer(mActivity)
                                .insert(postInfo.toMiddLocalPostFeedback());
                        return postInfo;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<FeedbackInfo>(mActivity) {
                    @Override
                    public void onNext(FeedbackInfo postInfo) {
                        // The fragment is popped first, then the list refresh message is posted
                        // and the loading dialog closed.
                        close();
                        //触发主页列表刷新
                        EventBusHelper.post(new NewLocalFeedbackMessage(postInfo.attachKey));
                        mActivity.closeLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The parent subscriber handles the error first; only the dialog is closed
                        // here, so the fragment stays open with its content.
                        mActivity.closeLoadingDialog();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onKeyboardStateChangedMessage(KeyboardStateChangedMessage msg) {
        if (msg.isOpen) {
            // If the keyboard opens while tab 1 is selected, the text tab is selected in the
            // normal way so its state matches the visible keyboard.
            if (1 == mBottomFunTab.getSelectedTabPosition()) {
                selDefaultSelTab(true);
            }
        } else {
            // When the keyboard closes, the text field drops focus; the null check covers events
            // arriving while no view is bound.
            if (null != mContentGeneralTxt) {
                mContentGeneralTxt.clearFocus();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onImageAttListChangedMessage(EditPostImgAttChangedMessage msg) {
        // Rebuilds the image view, then looks for msg.img in the gallery's selection map;
        // indexOfValue compares by reference, so only the same object matches.
        refreshImgAttView(false);
        //更新选中状态
        SparseArrayCompat<KeyValuePair<MediaHelper.MediaInfo, Boolean>> imgs = mGalleryBoard.getSelItems();
        final int count = imgs == null ? 0 : imgs.size();
        // The lookup of msg.img runs once; if found, that item's selection flag is cleared, so the
        // board's checkmark drops when the image is removed elsewhere.
        int indexSamePath = count == 0 ? -1 : imgs.indexOfValue(msg.img);
        if (indexSamePath >= 0) {
            // The map key is used both to fetch the item and as the adapter position to redraw.
            int selIndex = imgs.keyAt(indexSamePath);
            imgs.get(selIndex).value = false;
            mGalleryBoard.getAdapter().notifyItemChanged(selIndex);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onRecordAttListChangedMessage(EditPostRecordAttChangedMessage msg) {
        refreshRecordAttView(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTakePicMessage(EditPostTakePicMessage msg) {
        // Named after the current millisecond time with a .jpg suffix, in the image store
        // directory.
        File file = new File(PictureUtil.getImageStoreDirectory(),
                String.format("%s.jpg", System.currentTimeMillis()));
        // Kept so onActivityResult can find the file the camera writes.
        mPhotoPath = file.getAbsolutePath();
        PictureUtil.takePicFromCamera(this, file);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1006 with a stored path is handled, and only if the file now exists, so a
        // capture that wrote no file adds nothing.
        if (requestCode == 1006 && !TextUtils.isEmpty(mPhotoPath)) {
            File file = new File(mPhotoPath);
            if (file.exists()) {
                MediaHelper.MediaInfo mediaInfo = new MediaHelper.MediaInfo();
                mediaInfo.oriPath = mPhotoPath;
                // The new photo enters the transfer list with its flag set to false.
                KeyValuePair<MediaHelper.MediaInfo, Boolean> keyValuePair = new KeyValuePair<>(mediaInfo, false);
                FeedbackEditTransfer.getInstance().putImg(keyValuePair);
                refreshImgAttView(false);
                // The system gallery is told about the new file so it appears in media listings.
                MediaHelper.updateSysGallery(mActivity, file);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The attachment singleton is freed as the view goes, and the screen-on setting from
        // createView is turned off.
        FeedbackEditTransfer.free();
        SystemSettingUtil.stopScreenKeepOn(mActivity);
    }

    public static int[] getFeedbackTypeResIds(int postFeedbackType) {
        // Returns {label string id, icon id} for statuses 1 to 3; any other status leaves both
        // entries 0.
        int[] typeResIds = new int[2];
        switch (postFeedbackType) {
            case 1:
                typeResIds[0] = R.string.need_txt_feedback_label_str;
                typeResIds[1] = R.mipmap.text_icon_2;
                break;
            case 2:
                typeResIds[0] = R.string.need_image_feedback_label_str;
                typeResIds[1] = R.mipmap.camera_icon_2;
                break;
            case 3:
                typeResIds[0] = R.string.need_record_feedback_label_str;
                typeResIds[1] = R.mipmap.record_icon_2;
                break;
        }
        return typeResIds;
    }

    public void selectTab(int pos) {
        if (null != mBottomFunTab) {
            // pos must be an existing tab: 0 always exists, and 1 exists only in photo or audio
            // mode, which are the only modes that call selectTab(1).
            mBottomFunTab.getTabAt(pos).select();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is handled, and each case returns true to consume
        // the key. An open gallery is closed first, and a recording in progress blocks leaving
        // with a prompt.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (null != mGalleryBoard && mGalleryBoard.isSpread()) {
                mGalleryBoard.closeGallery();
                return true;
            }
            if (!checkRecordStatus()) {
                return true;
            }
            // Otherwise goBack decides between the discard dialog and leaving.
            return goBack();
        }
        return false;
    }

    private void close() {

        FragmentManager fm = mActivity.getSupportFragmentManager();
        // Pops one back stack entry; a null manager or an empty stack leaves the fragment in
        // place.
        if (null == fm || fm.getBackStackEntryCount() < 1) {
            return;
        }
        fm.popBackStack();
    }

    @Override
    public boolean goBack() {
        // Any typed text, image or audio asks for confirmation before leaving; with nothing
        // entered it leaves at once. Either way the method returns true.
        if(checkEditContent()){
            CustomDialog2.Builder builder = new CustomDialog2.Builder(mActivity);
            builder.setTitle(mActivity.getString(R.string.feedback_label_str));
            builder.setMessage(mActivity.getString(R.string.exit_post_edit_warning_str));
            builder.setNegativeButton(mActivity.getString(R.string.continue_edit_str), null);
            builder.setPositiveButton(mActivity.getString(R.string.out), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityUtil.goBack(mActivity);
                }
            });
            final CustomDialog2 dlg = builder.create();
            // The positive button is read from the builder after create, so its background is set
            // only once the dialog has been built.
            builder.getBtnPositive().setBackgroundResource(R.drawable.btn_selector_light_orange);
            // Touching outside does not close the dialog; only the two buttons do.
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
        } else {
            ActivityUtil.goBack(mActivity);
        }
        return true;
    }

    /**
     * 检查编辑的内容
     */
    private boolean checkEditContent() {
        // Counts which kinds of content are present (text, images, audio) at one each; only
        // whether the total is above zero is used.
        int confirmTitleFlag = 0;
        if (mContentGeneralTxt != null && !TextUtils.isEmpty(mContentGeneralTxt.getText().toString())) {
            confirmTitleFlag += 1;
        }
        // Images are counted from getAttImgList, the same list the send checks and the pipeline
        // use.
        ArrayList<PostAttachment> attList = FeedbackEditTransfer.getInstance().getAttImgList();
        if (attList != null && attList.size() > 0) {
            confirmTitleFlag += 1;
        }
        ArrayList<PostAttachment> recordList = FeedbackEditTransfer.getInstance().getAttachmentRecordList();
        if (recordList != null && recordList.size() > 0) {
            confirmTitleFlag += 1;
        }

        return confirmTitleFlag>0;
    }
}
