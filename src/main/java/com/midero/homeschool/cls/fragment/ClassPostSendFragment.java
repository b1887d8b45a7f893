/*
 * Builds a screen for writing and publishing a class post: free text or a list of items, images
 * from the gallery or camera, one audio recording, homework attachments, receivers and a feedback
 * mode. The draft is held in the PostEditTransfer singleton. The receiver and feedback pickers and
 * the attachment views share that draft, and the fragment reads it again on resume and on
 * event-bus messages. The draft is freed at launch, after a successful publish and when the view
 * is destroyed. Bottom tabs switch between the two text editors and boards that are inflated only
 * when first needed. checkEditContent runs after each change to enable the publish button and to
 * decide whether leaving needs a confirmation. Publishing runs its checks and an optional feedback
 * prompt, then builds, compresses and stores the post on an IO thread.
 */
package com.midero.homeschool.cls.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.transition.ChangeBounds;
import android.support.transition.TransitionSet;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.ViewStubCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.support.transition.Slide;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.daasuu.bl.BubbleLayout;
import com.daasuu.bl.BubblePopupHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jakewharton.rxbinding.view.RxView;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.UserDbProvider;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.cls.activity.SelPostFeedbackModeActivity;
import com.midero.homeschool.cls.activity.SelPostReceiverActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.FeedbackModeBean;
import com.midero.homeschool.cls.bean.LocalPostBean;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.cls.bean.PostType;
import com.midero.homeschool.cls.biz.PostEditTransfer;
import com.midero.homeschool.cls.view.EditPostAttHwView;
import com.midero.homeschool.cls.view.EditPostAttImgView;
import com.midero.homeschool.cls.view.EditPostAttRecordView;
import com.midero.homeschool.cls.view.GalleryBoard;
import com.midero.homeschool.cls.view.InputEventItemListView;
import com.midero.homeschool.cls.view.RecordAudioBoard;
import com.midero.homeschool.common.activity.CoWebActivity;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.FileNotFoundMessage;
import com.midero.homeschool.eventbus.KeyboardStateChangedMessage;
import com.midero.homeschool.eventbus.PostSendHideMessage;
import com.midero.homeschool.eventbus.post.EditPostHwAttChangedMessage;
import com.midero.homeschool.eventbus.post.EditPostImgAttChangedMessage;
import com.midero.homeschool.eventbus.post.EditPostRecordAttChangedMessage;
import com.midero.homeschool.eventbus.post.EditPostTakePicMessage;
import com.midero.homeschool.eventbus.post.NewLocalClassPostMessage;
import com.midero.homeschool.eventbus.post.PostFeedbackModeChangedMessage;
import com.midero.homeschool.main.view.TabView;
import com.midero.homeschool.media.activity.PicturePreviewActivity;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.code.PictureUtil;
import com.midero.homeschool.util.data.MediaHelper;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.image.CompressUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.telephone.SystemSettingUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ThemeHelper;
import com.midero.homeschool.widget.AdmireEditTextView;
import com.midero.homeschool.widget.AdmireImageView;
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

public class ClassPostSendFragment extends BaseFragment {
    private static final String TAG = ClassPostSendFragment.class.getSimpleName();

    /**
     * Tab positions. openFunBoard and selDefaultSelTab compare TabLayout positions with these
     * values, so init must add the tabs in this same order.
     */
    public static final int TAB_GENERAL_TXT = 0;
    public static final int TAB_ITEMS_TXT = 1;
    public static final int TAB_GALLERY_SEL = 2;
    public static final int TAB_RECORD_AUDIO = 3;

    /**
     * MAX_WORD_NUMBER is the start value of the remaining-characters counter and also the length
     * limit checked before publishing. MAX_PIC_NUMBER is the image limit checked at publish.
     */
    public static final int MAX_WORD_NUMBER = 1000;
    public static final int MAX_PIC_NUMBER = 9;

    /**
     * One-shot tab tag. selDefaultSelTab(false) sets it so the next openFunBoard switches the
     * editor without showing the keyboard. openFunBoard clears the tag after reading it, so it
     * affects one selection only.
     */
    private static final int TAB_TAG_ONLY_CHANGE_STATUS = 1;
    private ClassInfo mClassInfo;

    @BindView(R.id.content_general_txt)
    AdmireEditTextView mContentGeneralTxt;
    @BindView(R.id.content_items_txt_list)
    InputEventItemListView mContentItemsTxtList;

    @BindView(R.id.max_word_label_view)
    TextView mMaxWordLabelView;
    @BindView(R.id.fun_opt_root_layout)
    RelativeLayout mFunOptRootLayout;

    /**
     * Set to 0 when the free-text editor becomes active and to 1 for the item list, by
     * openFunBoard. The field starts at 0, so selDefaultSelTab picks free text until the item tab
     * has been used.
     */
    @PostType.PostTypeDef
    private int mPostType;

    /**
     * Attachment section views are created when their list in PostEditTransfer becomes non-empty.
     * They are removed from the layout and set back to null when the list empties.
     */
    private EditPostAttHwView mEditPostAttHwView;
    private EditPostAttImgView mEditPostAttImgView;
    private EditPostAttRecordView mEditPostAttRecordView;

    /**
     * Boards inflated from the view stubs on first use. They stay null until then, which onPause,
     * onKeyDown, checkRecordStatus and the image-change handler check for.
     */
    private GalleryBoard mGalleryBoard;
    private RecordAudioBoard mRecordAudioBoard;
    @BindView(R.id.stub_record_audio)
    ViewStubCompat mStubRecordAudio;
    @BindView(R.id.stub_gallery)
    ViewStubCompat mStubGallery;
    @BindView(R.id.define_holder_bar_view)
    View mHolderBarView;
    @BindView(R.id.post_edit_main_layout)
    LinearLayoutCompat mPostEditMainLayout;
    @BindView(R.id.scroll_view)
    ScrollView mScrollView;
    @BindView(R.id.bottom_fun_tab_layout)
    LinearLayout mBottomFunTabLayout;
    @BindView(R.id.bottom_fun_tab)
    TabLayout mBottomFunTab;
    private HeadBarSimpleView mHeaderView;
    private TextView mSendBtnView;

    /**
     * The board currently shown inside mFunOptRootLayout, kept so resetCurOptBoard can hide it
     * when another board or an editor takes over.
     */
    private View mLastSelTabView;

    @BindView(R.id.feedback_mode_flag_img)
    AdmireImageView mFeedbackModeFlagImg;
    @BindView(R.id.feedback_mode_label)
    TextView mFeedbackModeLabel;
    @BindView(R.id.feedback_mode_item)
    View mSelFeedbackModeBtn;
    @BindView(R.id.sel_post_receiver_show_view)
    TextView mSelPostReceiverShowView;
    @BindView(R.id.send_flag_img)
    AdmireImageView mSendFlagImg;

    /**
     * Help bubble. It is set only when showHelpPop creates it, and hideHelpPop uses its non-null
     * state to decide whether to dismiss it and record the help as seen.
     */
    private PopupWindow bag_rack_pop;


    /**
     * Clears the shared draft before creating the fragment, so a new post does not start with
     * receivers or attachments from an earlier session. On API 21 and above the given view becomes
     * a shared element animated by DetailsTransition while the rest slides. Older versions use
     * bottom slide animations for enter, exit and pop.
     */
    public static void launch(BaseActivity activity,
                              @IdRes int container,
                              ClassInfo classInfo,
                              View sharedElement,
                              String transitionName) {
        PostEditTransfer.free();
        Bundle args = new Bundle();
        args.putParcelable("class_info", classInfo);

        ClassPostSendFragment fragment = new ClassPostSendFragment();
        fragment.setArguments(args);
        activity.replaceFragment(container, fragment, true, new BaseActivity.TransitionSetter() {
                    @Override
                    public void setTransition(Fragment toFragment, FragmentTransaction ft) {
                        if (Build.VERSION.SDK_INT >= 21) {
                            toFragment.setSharedElementEnterTransition(new DetailsTransition());
                            toFragment.setEnterTransition(new Slide());
                            toFragment.setExitTransition(new Slide());
                            toFragment.setSharedElementReturnTransition(new DetailsTransition());
                            ft.addSharedElement(sharedElement, transitionName);
                        } else {
                            ft.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom
                                    , R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                        }
                    }
                }
        );

    }


    /**
     * Transition set that animates only the bounds of shared elements, with its child transitions
     * running at the same time.
     */
    public static class DetailsTransition extends TransitionSet {
        public DetailsTransition() {
            super();
            setOrdering(TransitionSet.ORDERING_TOGETHER);
            addTransition(new ChangeBounds());
        }
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so no layout params come from the container. The explicit
        // MATCH_PARENT params make the root fill the available space.
        mRootView = inflater.inflate(R.layout.class_post_send_layout, null, false);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        unbinder = ButterKnife.bind(this, mRootView);

        // Keeps the screen on while editing. onDestroyView turns this off again.
        SystemSettingUtil.startScreenKeepOn(mActivity);
        return mRootView;
    }

    @Override
    protected void init() {
        // With a translucent status bar, the spacer view is given the status bar height so the
        // header is not drawn underneath it.
        if (mActivity.isTranslucentStatusBar()) {
            ViewGroup.LayoutParams layoutParams = mHolderBarView.getLayoutParams();
            layoutParams.height = ThemeHelper.getStatusBarHeight(mActivity);
            mHolderBarView.setLayoutParams(layoutParams);
        }

        mClassInfo = getArguments().getParcelable("class_info");
        mMaxWordLabelView.setText(MAX_WORD_NUMBER + "");
        setTitle(getString(R.string.new_post_label_str));
        mHeaderView = (HeadBarSimpleView) getHeadbar();
        mSendBtnView = (TextView) mHeaderView.findView(R.id.define_btn_ok);
        // Publish starts disabled. checkEditContent enables it once any text or attachment exists.
        mSendBtnView.setEnabled(false);
        mSendBtnView.setText(mActivity.getString(R.string.publish_str));
        // The back button first lets goBack show the discard confirmation. The activity navigates
        // back directly only when goBack returns false, meaning nothing was entered.
        mHeaderView.findView(R.id.define_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!goBack()) {
                    mActivity.goBack();
                }
            }
        });

        // throttleFirst passes the first tap and drops any tap in the next 2000 ms, so a quick
        // double tap cannot start two publish runs. The keyboard is hidden before the checks,
        // which may open dialogs.
        RxView.clicks(mSendBtnView).throttleFirst(2000, TimeUnit.MILLISECONDS).subscribe(new SimpleSubscriber<Void>(mActivity) {
            @Override
            public void onNext(Void aVoid) {
                ScreenUtil.input_method_hide_ex(mActivity);
                preparePublishPost();
                UmengEventConst.umengEvent(mActivity, "T_homework_release");
            }
        });
        mHeaderView.setRightBtnVisibility(View.VISIBLE);
        // The help button may be missing from the header, hence the null check. Tapping it opens
        // the help page and dismisses the bubble, which also marks the bubble as seen.
        View view = mHeaderView.findView(R.id.define_btn_help);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CoWebActivity.launch(mActivity, ApiConst.getApiWebUrl(mActivity) + "/help/14/index-andriod.html");
                    hideHelpPop();
                }
            });
        }
        // Two colors per tab, in the same order as the two icons: the first goes with the default
        // icon and the second with the selected icon.
        int[] bottom_clols = new int[]{getContext().getResources().getColor(R.color.bg_font_sys_hint), getContext().getResources().getColor(R.color.font_color_azure)};
        TabView.addFunctionTab(mBottomFunTab, TAB_GENERAL_TXT, mActivity.getString(R.string.txt_label_str),
                new int[]{R.mipmap.text_default, R.mipmap.text_selected}, bottom_clols);
        TabView.addFunctionTab(mBottomFunTab, TAB_ITEMS_TXT, mActivity.getString(R.string.item_label_str),
                new int[]{R.mipmap.items_default, R.mipmap.items_selected}, bottom_clols);
        TabView.addFunctionTab(mBottomFunTab, TAB_GALLERY_SEL, mActivity.getString(R.string.gallery_label_str),
                new int[]{R.mipmap.camera_default, R.mipmap.camera_selected}, bottom_clols);
        TabView.addFunctionTab(mBottomFunTab, TAB_RECORD_AUDIO, mActivity.getString(R.string.record_label_str),
                new int[]{R.mipmap.record_default, R.mipmap.record_selected}, bottom_clols);
        // Reselecting a tab runs openFunBoard again. Tapping the current text tab reopens the
        // keyboard, and tapping the current gallery or record tab shows its board again.
        mBottomFunTab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                openFunBoard(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                LogUtil.e(TAG, "onTabUnselected:" + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                LogUtil.e(TAG, "onTabReselected:" + tab.getPosition());

                openFunBoard(tab);
            }
        });
        // Edits in the item list feed the same publish-button check that the free-text watcher
        // uses.
        mContentItemsTxtList.setOnInputContentChangeListener(new InputEventItemListView.OnInputContentChangeListener() {
            @Override
            public void onChange() {
                checkEditContent();
            }
        });
        mSendFlagImg.setImage(R.mipmap.send_post_icon);
        mFeedbackModeFlagImg.setImage(R.mipmap.feedback_mode_icon);
        // Seeds the shared draft with the default feedback mode built by
        // SelPostFeedbackModeActivity.createModeBean.
        PostEditTransfer.getInstance().setDefaultFeedbackMode(SelPostFeedbackModeActivity.createModeBean(mActivity, -1));
    }

    /**
     * Maps a tab index to its event id and reports it through UmengEventConst. An index outside
     * the four tab constants reports the empty id.
     */
    private final void setUmengEvent(Context context, int index) {
        String eventId = "";
        switch (index) {
            case TAB_GENERAL_TXT:
                eventId = "T_homework_writ";
                break;
            case TAB_ITEMS_TXT:
                eventId = "T_homework_item";
                break;
            case TAB_GALLERY_SEL:
                eventId = "T_homework_photo";
                break;
            case TAB_RECORD_AUDIO:
                eventId = "T_homework_speech";
                break;
        }
        UmengEventConst.umengEvent(context, eventId);
    }

    /**
     * 显示帮助提示弹窗
     */
    private void showHelpPop(View anchor) {
        // The delayed call from onCreateAnimation may fire after the fragment is hidden, so the
        // bubble is skipped then. It is also shown only while the "post_help_pop" preference is
        // still false.
        if (!this.isVisible()) {
            return;
        }
        boolean b = PreferenceUtil.getBoolean(mActivity, "GLOBAL_SETTING", "post_help_pop");
        if (!b) {
            BubbleLayout contentView = ((BubbleLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_guide_post_help, null));
            bag_rack_pop = (BubblePopupHelper.create(mActivity, contentView));
            bag_rack_pop.setOutsideTouchable(false);
            bag_rack_pop.setFocusable(false);

            // Places the bubble just below the anchor and 43 dp left of the anchor's left edge.
            // For example, an anchor at x=900, y=60 with height 48 px, where 43 dp is 129 px,
            // gives the position (771, 108).
            int[] xy = new int[2];
            anchor.getLocationInWindow(xy);
            bag_rack_pop.showAtLocation(anchor, Gravity.NO_GRAVITY, xy[0] - ScreenUtil.dpToPx(mActivity, 43), xy[1] + anchor.getHeight());
        }
    }

    /**
     * 隐藏帮助提示弹窗
     */
    private void hideHelpPop() {
        // Dismissing the bubble also writes the preference. Once the bubble has been created and
        // then hidden, by the help tap, onStop or onDestroy, it is not shown again.
        if (null != bag_rack_pop) {
            bag_rack_pop.dismiss();
            PreferenceUtil.putBoolean(mActivity, "GLOBAL_SETTING", "post_help_pop", true);
        }
    }

    /**
     * Updates the remaining-characters counter from the trimmed text. For example, 1005 trimmed
     * characters show -5 in red, and 200 show 800 in the hint color. Leading and trailing spaces
     * are not counted here, while preparePublishCheck measures the untrimmed length.
     */
    @OnTextChanged(value = R.id.content_general_txt, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void onAfterContentGeneralTxtChanged(Editable s) {
        if (null == s) {
            return;
        }
        int len = 0;
        String content_txt = s.toString().trim();
        if (!TextUtils.isEmpty(content_txt)) {
            len = content_txt.length();
        }
        if (len > MAX_WORD_NUMBER) {
            mMaxWordLabelView.setTextColor(Color.RED);
        } else {
            mMaxWordLabelView.setTextColor(mActivity.getResources().getColor(R.color.bg_font_sys_hint));
        }
        mMaxWordLabelView.setText((MAX_WORD_NUMBER - len) + "");
        checkEditContent();
        // Asks the editor to measure and lay out again after its content changes.
        mContentGeneralTxt.requestLayout();
    }

    @Override
    public void onResume() {
        // The selection activities opened from this screen change PostEditTransfer while this
        // fragment is paused. Every section is therefore rebuilt from the draft on return, with
        // false meaning no automatic scrolling.
        super.onResume();
        refreshReceiverData();
        refreshImgAttView(false);
        refreshRecordAttView(false);
        refreshHwAttView();
        refreshFeedbackMode(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any recording in progress when the screen leaves the foreground, so a recording
        // does not keep running in the background.
        if (null != mRecordAudioBoard) {
            mRecordAudioBoard.forceStopRecord();
        }
    }

    /**
     * Runs from the event bus and also directly from onResume with null; the message is never read
     * and the mode comes from PostEditTransfer. A valid mode shows its description and the
     * alternate icon; otherwise the label is cleared and the plain icon restored. Nothing happens
     * while canUpdateUi is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshFeedbackMode(PostFeedbackModeChangedMessage message) {
        if (!this.canUpdateUi) {
            return;
        }
        FeedbackModeBean modeBean = PostEditTransfer.getInstance().getFeedbackMode();
        if (null != modeBean && modeBean.isValid()) {
            mFeedbackModeLabel.setText(modeBean.des);
            mFeedbackModeFlagImg.setImage(R.mipmap.feedback_mode_icon_1);
        } else {
            mFeedbackModeLabel.setText(null);
            mFeedbackModeFlagImg.setImage(R.mipmap.feedback_mode_icon);
        }
    }

    /**
     * Keeps the image section in step with the draft. A null or empty list removes the section
     * view. Otherwise the view is created once, retitled with the image count and given the list.
     * With autoUpDateUi the section is scrolled into view, which happens after a gallery pick.
     */
    public void refreshImgAttView(boolean autoUpDateUi) {
        checkEditContent();
        ArrayList<KeyValuePair<MediaHelper.MediaInfo, Boolean>> infoList = PostEditTransfer.getInstance().getAttachmentImgList();
        int size = 0;
        if (null != infoList) {
            size = infoList.size();
        }
        if (size == 0) {
            if (mPostEditMainLayout.indexOfChild(mEditPostAttImgView) >= 0) {
                mPostEditMainLayout.removeView(mEditPostAttImgView);
            }
            mEditPostAttImgView = null;
        } else {
            if (null == mEditPostAttImgView) {
                mEditPostAttImgView = new EditPostAttImgView(mActivity);
                mPostEditMainLayout.addView(mEditPostAttImgView);
            }
            mEditPostAttImgView.setTitle(getString(R.string.att_title_pic_label_str, size));
            mEditPostAttImgView.setData(infoList);
            if (autoUpDateUi) {
                scrollToAttItem(mEditPostAttImgView);
            }
        }
    }

    /**
     * Same add, update and remove cycle as refreshImgAttView, applied to the recording list.
     */
    private void refreshRecordAttView(boolean autoUpDateUi) {
        checkEditContent();
        ArrayList<PostAttachment> infoList = PostEditTransfer.getInstance().getAttachmentRecordList();
        int size = 0;
        if (null != infoList) {
            size = infoList.size();
        }
        if (size == 0) {
            if (mPostEditMainLayout.indexOfChild(mEditPostAttRecordView) >= 0) {
                mPostEditMainLayout.removeView(mEditPostAttRecordView);
            }
            mEditPostAttRecordView = null;
        } else {
            if (null == mEditPostAttRecordView) {
                mEditPostAttRecordView = new EditPostAttRecordView(mActivity);
                mPostEditMainLayout.addView(mEditPostAttRecordView);
            }
            mEditPostAttRecordView.setTitle(getString(R.string.att_title_record_label_str, size));
            mEditPostAttRecordView.setData(infoList);
            if (autoUpDateUi) {
                scrollToAttItem(mEditPostAttRecordView);
            }
        }
    }

    /**
     * Scrolls so the target's bottom edge lines up with the bottom of the scroll view. Example: a
     * viewport of 800 px and a target 200 px high at top 900, in a layout whose top is 100, gives
     * 1000 - (800 - 200) = 400. The 200 ms delay lets a newly added view be laid out so its top
     * and height are current. A null target, as when no section exists, does nothing.
     */
    private void scrollToAttItem(final View targetView) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != targetView) {
                    int height = mScrollView.getHeight();
                    int targetHeight = targetView.getHeight();
                    int scrollYPos = mPostEditMainLayout.getTop() + targetView.getTop();
                    int dif = height - targetHeight;
                    scrollYPos = scrollYPos - dif;
                    mScrollView.smoothScrollTo(0, scrollYPos);
                }
            }
        }, 200);
    }

    /**
     * The homework section follows the same pattern, with a fixed title and no scrolling.
     */
    private void refreshHwAttView() {
        checkEditContent();
        ArrayList<PostAttachment> infoList = PostEditTransfer.getInstance().getAttachmentHwList();
        int size = 0;
        if (null != infoList) {
            size = infoList.size();
        }
        if (size == 0) {
            if (mPostEditMainLayout.indexOfChild(mEditPostAttHwView) >= 0) {
                mPostEditMainLayout.removeView(mEditPostAttHwView);
            }
            mEditPostAttHwView = null;
        } else {
            if (null == mEditPostAttHwView) {
                mEditPostAttHwView = new EditPostAttHwView(mActivity);
                mPostEditMainLayout.addView(mEditPostAttHwView);
            }
            mEditPostAttHwView.setTitle(getString(R.string.homework_label_str));
            mEditPostAttHwView.setData(infoList);
        }
    }

    /**
     * Shows at most the first three receiver names, joined with '、'. For example, five receivers A
     * to E build "、A、B、C"; the leading separator is removed, and since there are more than three
     * the format string gets "A、B、C" and 5. The label is cleared when every student of the class
     * is selected or when none is. getReceiverList is expected to return a list, not null.
     */
    private void refreshReceiverData() {
        List<StudentInfo> receiverList = PostEditTransfer.getInstance().getReceiverList();
        if (receiverList.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < receiverList.size(); i++) {
                if (3 == i) {
                    break;
                }
                builder.append("、");
                builder.append(receiverList.get(i).primitiveName);
            }
            if (builder.length() > 0) {
                builder.delete(0, 1);
            }
            if (receiverList.size() == mClassInfo.studentsInfo.size()) {
                mSelPostReceiverShowView.setText(null);
            } else if (receiverList.size() > 3) {
                mSelPostReceiverShowView.setText(getString(R.string.title_receiver_format_str,
                        builder.toString(), receiverList.size()));
            } else {
                mSelPostReceiverShowView.setText(builder);
            }
        } else {
            mSelPostReceiverShowView.setText(null);
            mSendFlagImg.setImage(R.mipmap.send_post_icon);

        }
    }

    /**
     * Reads and clears the one-shot tag, then switches the UI to the selected tab. For the text
     * tabs, the editor switch runs before setPostType because the switch reads the previous type
     * to decide whether to convert content between free text and items. The gallery and record
     * tabs hide the keyboard first.
     */
    private void openFunBoard(TabLayout.Tab tab) {
        boolean openInput = true;
        if (null != tab.getTag()) {
            if ((tab.getTag() instanceof Integer) && TAB_TAG_ONLY_CHANGE_STATUS == ((Integer) tab.getTag())) {
                openInput = false;
            }
            tab.setTag(null);
        }
        switch (tab.getPosition()) {
            case TAB_GENERAL_TXT:
                funEditGeneralText(tab.getCustomView(), openInput);
                setPostType(0);
                break;
            case TAB_ITEMS_TXT:
                funEditItemsText(tab.getCustomView(), openInput);
                setPostType(1);
                break;
            case TAB_GALLERY_SEL:
                ScreenUtil.input_method_hide_ex(mActivity);
                toGallerySelectFace();
                break;
            case TAB_RECORD_AUDIO:
                ScreenUtil.input_method_hide_ex(mActivity);
                toRecordAudioFace();
                break;
        }
        setUmengEvent(tab.getCustomView().getContext(), tab.getPosition());
    }

    /**
     * Selects the tab that matches the current post type. With autoShowInput false, the tag makes
     * openFunBoard skip the keyboard. If that tab is already selected, TabLayout reports a
     * reselect, which still reaches openFunBoard through the listener.
     */
    private void selDefaultSelTab(boolean autoShowInput) {
        if (null != mBottomFunTab) {
            TabLayout.Tab tab = null;
            if (getPostType() == 0) {
                tab = mBottomFunTab.getTabAt(TAB_GENERAL_TXT);
            } else {
                tab = mBottomFunTab.getTabAt(TAB_ITEMS_TXT);
            }
            if (!autoShowInput) {
                tab.setTag(TAB_TAG_ONLY_CHANGE_STATUS);
            }
            tab.select();
        }
    }

    public @PostType.PostTypeDef
    int getPostType() {
        return mPostType;
    }

    public void setPostType(@PostType.PostTypeDef int mPostType) {
        this.mPostType = mPostType;
    }


    /**
     * Shows the free-text editor and hides any open board. Coming from item mode (type 1), the
     * item list's text is moved into the editor and the list is reset, so the content carries over
     * between modes.
     */
    private void funEditGeneralText(View parent, boolean showInput) {
        if (showInput) {
            ScreenUtil.input_method_show(mActivity, mContentGeneralTxt);
        }
        resetCurOptBoard(parent);
        setFunTabBottomMargin(0);
        mFunOptRootLayout.setVisibility(View.GONE);
        mContentGeneralTxt.setVisibility(View.VISIBLE);
        mContentItemsTxtList.setVisibility(View.GONE);
        if (1 == getPostType()) {
            String text = mContentItemsTxtList.getText();
            mContentGeneralTxt.setText(text);
            mContentItemsTxtList.reset();
        }
    }

    /**
     * Coming from free text (type 0), each line that is not blank becomes an item. For example,
     * "a\n\n b" gives the items "a" and " b", and the blank line is skipped. An empty trailing
     * item is added afterwards.
     */
    private void funEditItemsText(View parent, boolean showInput) {
        if (showInput) {
            ScreenUtil.input_method_show(mActivity, mContentItemsTxtList);
        }
        resetCurOptBoard(parent);
        mFunOptRootLayout.setVisibility(View.GONE);
        mContentGeneralTxt.setVisibility(View.GONE);
        mContentItemsTxtList.setVisibility(View.VISIBLE);
        if (getPostType() == 0) {
            mContentItemsTxtList.reset();
            String[] cs = mContentGeneralTxt.getText().toString().split("\n");
            int cLen = cs.length;
            if (cLen > 0) {
                for (int i = 0; i < cLen; i++) {
                    if (!TextUtils.isEmpty(cs[i].trim())) {
                        mContentItemsTxtList.refresh(mActivity, -1, true, cs[i]);
                    }
                }
            }
            mContentItemsTxtList.refresh(mActivity, -1, false, "");
            // Clearing the free text keeps the content in one editor only, since publishPost sends
            // the free text as content and the items as a separate attachment.
            mContentGeneralTxt.setText(null);
        }
    }

    /**
     * Runs 200 ms later. A ViewStub can only be inflated once, so the board is inflated on first
     * use and reused after that. The third value from getPrepareHeight becomes the tab bar's
     * bottom padding, and the image section, if present, is scrolled into view.
     */
    private void toGallerySelectFace() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mGalleryBoard == null) {
                    mGalleryBoard = (GalleryBoard) mStubGallery.inflate();
                    mGalleryBoard.init(mActivity, 2);
                    mGalleryBoard.setOptListener(mGalleryOptListener);
                }
                int[] output = GalleryBoard.getPrepareHeight(mActivity);
                showTabView(mGalleryBoard);
                setFunTabBottomMargin(output[2]);
                scrollToAttItem(mEditPostAttImgView);
            }
        }, 200);

    }

    /**
     * Gallery callbacks. Spreading the gallery drops the tab-bar padding. Done returns to the text
     * tab without the keyboard. A picture tap previews its original path. Toggling a picture's
     * flag adds it to or removes it from the draft, then scrolls to the image section.
     */
    private GalleryBoard.OptListener mGalleryOptListener = new GalleryBoard.OptListener() {
        @Override
        public void onGallerySpreadStart() {
            setFunTabBottomMargin(0);
        }

        @Override
        public void onDone(String[] filePaths) {
            selDefaultSelTab(false);
        }

        @Override
        public void onPictureClick(View view, int pos, MediaHelper.MediaInfo mediaInfo) {
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(mediaInfo.formatOriPath());
            PicturePreviewActivity.launch(mActivity, paths, 0);
        }

        @Override
        public void onPictureSelFlagClick(View view, int pos, KeyValuePair<MediaHelper.MediaInfo, Boolean> data) {
            if (data.value) {
                PostEditTransfer.getInstance().putImg(data);
            } else {
                PostEditTransfer.getInstance().delImg(data);
            }
            refreshImgAttView(true);
        }
    };

    /**
     * Like the gallery, the recording board is inflated from its stub once and reused. Showing it
     * scrolls to the recording section.
     */
    private void toRecordAudioFace() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRecordAudioBoard == null) {
                    mRecordAudioBoard = (RecordAudioBoard) mStubRecordAudio.inflate();
                    mRecordAudioBoard.setOptListener(mRecordOptListener);
                }
                showTabView(mRecordAudioBoard);
                scrollToAttItem(mEditPostAttRecordView);
            }
        }, 200);

    }

    /**
     * A finished recording becomes an "audio" attachment holding its path and duration. The
     * attachment is stored even when canUpdateUi is false; only the refresh is skipped.
     * onStartRecord allows recording only when the draft has no recording, and otherwise shows a
     * notice and refuses, so a post holds one recording.
     */
    private RecordAudioBoard.OptListener mRecordOptListener = new RecordAudioBoard.OptListener() {
        @Override
        public void onRecordComplete(String path, long recordTime) {
            PostAttachment postAttachment = new PostAttachment("audio");
            postAttachment.data.uri = path;
            postAttachment.data.timeLength = recordTime;
            PostEditTransfer.getInstance().putRecord(postAttachment);
            if (canUpdateUi) {
                refreshRecordAttView(true);
            }
        }

        @Override
        public boolean onStartRecord() {
            if (null == PostEditTransfer.getInstance().getAttachmentRecordList() ||
                    0 == PostEditTransfer.getInstance().getAttachmentRecordList().size()) {
                return true;
            } else {
                CustomDialog2.showCommonYesDialog(mActivity, mActivity.getString(R.string.new_post_label_str),
                        mActivity.getString(R.string.only_one_record_str),
                        mActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
            }
            return false;
        }
    };

    /**
     * Hides the previous board, shows this one and remembers it, then reveals the board container.
     */
    private void showTabView(View showView) {
        resetCurOptBoard(showView);
        showView.setVisibility(View.VISIBLE);
        mLastSelTabView = showView;
        mFunOptRootLayout.setVisibility(View.VISIBLE);
        mFunOptRootLayout.requestLayout();
    }

    private void resetCurOptBoard(View showView) {
        setFunTabBottomMargin(0);
        if (null != mLastSelTabView && mLastSelTabView != showView) {
            mLastSelTabView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets bottom padding on the tab bar container, not a margin, to lift the tabs above the
     * gallery. A value of 0 restores the normal position.
     */
    private void setFunTabBottomMargin(int bottom) {
        mBottomFunTabLayout.setPadding(0, 0, 0, bottom);
    }

    /**
     * Opens the feedback-mode or receiver picker. Their choices reach this screen through
     * PostEditTransfer, which onResume and refreshFeedbackMode read.
     */
    @OnClick({R.id.feedback_mode_item, R.id.send_people_item})
    public void onBtnClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_mode_item:
                SelPostFeedbackModeActivity.launch(mActivity);
                UmengEventConst.umengEvent(mActivity, "T_homework_feedback");
                break;
            case R.id.send_people_item:
                SelPostReceiverActivity.launch(mActivity, mClassInfo);
                UmengEventConst.umengEvent(mActivity, "T_homework_everybody");
                break;
        }
    }

    /**
     * 预发布作业前的检查
     */
    private void preparePublishPost() {
        // Runs preparePublishCheck first, then checkFeedbackSetting. When the feedback prompt is
        // shown, that method returns false and publishing continues only from the dialog: ignore
        // publishes, and settings opens the mode picker. Returning here keeps publishPost from
        // being called a second time.
        if (!preparePublishCheck()) {
            return;
        }
        if (!checkFeedbackSetting(
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        publishPost();
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SelPostFeedbackModeActivity.launch(mActivity);
                    }
                }
        )) {
            return;
        }
        publishPost();
    }

    /**
     * 发布作业
     */
    private void publishPost() {
        // Shows the loading dialog, then runs three steps on the IO scheduler: build a
        // LocalPostBean from the editors and the draft, compress and append the images, and insert
        // the result into the current user's local post store. Results are delivered on the main
        // thread.
        mActivity.showLoadingDialog();
        Observable.just("").map(new Func1<String, LocalPostBean>() {
            @Override
            public LocalPostBean call(String s) {
                LocalPostBean localPostBean = new LocalPostBean();
                localPostBean.content = mContentGeneralTxt.getText().toString();
                FeedbackModeBean feedbackModeBean = PostEditTransfer.getInstance().getFeedbackMode();
                if (null == feedbackModeBean || feedbackModeBean.equals(-1)) {
                    localPostBean.confirmStatus = 0;
                } else {
                    localPostBean.confirmStatus = feedbackModeBean.mode;
                }
                // A random UUID becomes the message key that identifies the new local post in the
                // message sent on success.
                localPostBean.messageKey = UUID.randomUUID().toString();
                ArrayList<StudentInfo> receivers = PostEditTransfer.getInstance().getReceiverList();
                // Joins receiver ids with commas. For example, ids 3 and 7 build ",3,7", and
                // removing the first comma gives "3,7"; no receivers give "".
                StringBuffer receiverIds = new StringBuffer("");
                for (StudentInfo info : receivers) {
                    receiverIds.append(",");
                    receiverIds.append(info.id);
                }
                if (receiverIds.length() > 0) {
                    receiverIds.delete(0, 1);
                }
                localPostBean.selectStudentIds = receiverIds.toString();
                localPostBean.attachment = new ArrayList<PostAttachment>();
                localPostBean.imgAttachmentTmp = PostEditTransfer.getInstance().getAttImgList();
                // 语音
                localPostBean.attachment.addAll(PostEditTransfer.getInstance().getAttachmentRecordList());
                // 作业
                localPostBean.attachment.addAll(PostEditTransfer.getInstance().getAttachmentHwList());
                // 序列文本数据保存，将resourcetype设置为number_list
                List<KeyValuePair<String, String>> itemTxtList = mContentItemsTxtList.getContents();
                // Each item becomes a JSON object with one property holding its key and value, and
                // all items go into a single "number_list" attachment; with no items none is
                // added. Attachments end up in this order: recording, homework, item list, then
                // images from the next step.
                int listSize = null == itemTxtList ? 0 : itemTxtList.size();
                if (listSize > 0) {
                    JsonArray jsonArray = new JsonArray();
                    for (int i = 0; i < listSize; i++) {
                        KeyValuePair<String, String> desData = itemTxtList.get(i);
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty(desData.key, desData.value);
                        jsonArray.add(jsonObject);
                    }
                    PostAttachment postAttachment = new PostAttachment("number_list");
                    postAttachment.data.contents = jsonArray;
                    localPostBean.attachment.add(postAttachment);
                }
                localPostBean.belongClassId = mClassInfo.oid;
                return localPostBean;
            }
        }).map(new Func1<LocalPostBean, LocalPostBean>() {
            @Override
            public LocalPostBean call(LocalPostBean localPostBean) {
                // Each image path is replaced by the path CompressUtil.compress returns, and the
                // images are appended after the other attachments. This runs off the main thread
                // as part of the IO chain.
                List<PostAttachment> imgAttachmentList = localPostBean.imgAttachmentTmp;
                int listSize = null == imgAttachmentList ? 0 : imgAttachmentList.size();
                if (listSize > 0) {
                    for (int i = 0; i < listSize; i++) {
                        PostAttachment postAttachment = imgAttachmentList.get(i);
                        postAttachment.data.uri = CompressUtil.compress(postAttachment.data.uri);

                    }
                    localPostBean.attachment.addAll(imgAttachmentList);
                }
                return localPostBean;
            }
        }).map(new Func1<LocalPostBean, String>() {
            @Override
            public String call(LocalPostBean localPostBean) {
                // Converts the bean with toLocalClassPost and inserts it into the store of the
                // database for the current user id.
                long row = UserDbProvider.getInstance(UserBiz.getInstance().getUserId(mActivity))
                        .getLocalClassPostStorer(mActivity).insert(localPostBean.toLocalClassPost());
                // A row id above zero means the insert succeeded, and the message key identifies
                // the new local post. Any other result is reported as an error.
                if (row > 0) {
                    return localPostBean.messageKey;
                }
                throw new IllegalStateException("local post insert returned " + row);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>(mActivity) {
            @Override
            public void onNext(String messageKey) {
                // On success the new post is announced by its key, the shared draft is cleared so
                // the next session starts empty, and the screen closes.
                EventBusHelper.post(new NewLocalClassPostMessage(messageKey));
                PostEditTransfer.free();
                mActivity.closeLoadingDialog();
                mActivity.goBack();
            }

            @Override
            public void onError(Throwable e) {
                // After the base handler runs, only the loading dialog is closed. The draft and
                // the screen stay as they are, so the user can try again.
                super.onError(e);
                mActivity.closeLoadingDialog();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onKeyboardStateChangedMessage(
            KeyboardStateChangedMessage message) {
        // When the keyboard opens while the gallery or record tab is selected, the text tab for
        // the current post type is selected, which hides the board through resetCurOptBoard. When
        // the keyboard closes, focus moves to the editors' parent so neither editor keeps it.
        if (message.isOpen) {
            int index = mBottomFunTab.getSelectedTabPosition();
            if (TAB_GALLERY_SEL == index || TAB_RECORD_AUDIO == index) {
                selDefaultSelTab(true);
            }
        } else {
            ((ViewGroup) mContentGeneralTxt.getParent()).requestFocus();
            mContentGeneralTxt.clearFocus();
            mContentItemsTxtList.clearFocus();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onImageAttListChangedMessage(
            EditPostImgAttChangedMessage message) {
        // Refreshes the image section. If the gallery has been opened, it also finds the message's
        // image among the gallery's selected items, clears its flag and redraws that adapter
        // position so the gallery matches the draft.
        refreshImgAttView(false);
        if (null == mGalleryBoard) {
            return;
        }
        SparseArrayCompat<KeyValuePair<MediaHelper.MediaInfo, Boolean>> selItems = mGalleryBoard.getSelItems();
        int size = null == selItems ? 0 : selItems.size();
        for (int i = 0; i < size; i++) {
            int index = selItems.indexOfValue(message.img);
            if (index < 0) {
                break;
            }
            int key = selItems.keyAt(index);
            KeyValuePair<MediaHelper.MediaInfo, Boolean> data = selItems.get(key);
            data.value = false;
            mGalleryBoard.getAdapter().notifyItemChanged(key);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onRecordAttListChangedMessage(
            EditPostRecordAttChangedMessage message) {
        refreshRecordAttView(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onHwAttListChangedMessage(
            EditPostHwAttChangedMessage message) {
        refreshHwAttView();
    }

    /**
     * Path of the photo the camera is writing, kept between onTakePicMessage and onActivityResult.
     * It is empty until a photo is requested.
     */
    private String mPhotoPath = "";

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTakePicMessage(
            EditPostTakePicMessage message) {
        // The file is named after the current time in milliseconds plus ".jpg", inside the image
        // store directory given by PictureUtil.
        File outputFile = new File(PictureUtil.getImageStoreDirectory(), String.format("%s.jpg", System.currentTimeMillis()));
        mPhotoPath = outputFile.getAbsolutePath();
        PictureUtil.takePicFromCamera(this, outputFile);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1006, the photo is used only if the remembered file exists on disk. It
        // is added to the draft with the flag false, the image section is refreshed without
        // scrolling, and the system gallery is told about the file.
        switch (requestCode) {
            case 1006:
                if (!TextUtils.isEmpty(mPhotoPath)) {
                    File outputFile = new File(mPhotoPath);
                    if (outputFile.exists()) {
                        MediaHelper.MediaInfo mediaInfo = new MediaHelper.MediaInfo();
                        mediaInfo.oriPath = mPhotoPath;
                        PostEditTransfer.getInstance().putImg(new KeyValuePair<MediaHelper.MediaInfo, Boolean>(mediaInfo, false));
                        refreshImgAttView(false);
                        MediaHelper.updateSysGallery(mActivity, outputFile);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the shared draft and ends keep-screen-on, pairing with what launch and createView
        // set up.
        PostEditTransfer.free();
        SystemSettingUtil.stopScreenKeepOn(mActivity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the first event of a back press; repeats fall through to default and return
        // false. A spread gallery is closed first. An active recording shows the stop prompt and
        // consumes the key. Otherwise goBack decides, and true means the key was handled here.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getRepeatCount() == 0) {
                    if (null != mGalleryBoard && mGalleryBoard.isSpread()) {
                        mGalleryBoard.closeGallery();
                        return true;
                    } else if (!checkRecordStatus()) {
                        return true;
                    }
                    return goBack();
                }
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean goBack() {
        // When anything has been entered, shows a discard confirmation and returns true; the
        // screen is left only from its positive button. With nothing entered it returns false, and
        // the caller navigates back itself.
        if (checkEditContent()) {
            CustomDialog2.Builder builder = new CustomDialog2.Builder(mActivity);
            builder.setTitle(mActivity.getString(R.string.new_post_label_str));
            builder.setMessage(mActivity.getString(R.string.exit_post_edit_warning_str));
            builder.setNegativeButton(mActivity.getString(R.string.continue_edit_str), null);
            builder.setPositiveButton(mActivity.getString(R.string.out),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            mActivity.goBack();
                        }
                    });
            CustomDialog2 dialog = builder.create();
            builder.getBtnPositive().setBackgroundResource(R.drawable.btn_selector_light_orange);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            return true;
        }
        return false;
    }

    /**
     * Counts the parts that are not empty: trimmed free text, images, recordings, homework and
     * items. For example, blank text plus one recording gives 1, which enables publish. The same
     * result tells goBack whether to confirm. Each refresh method calls this so the button follows
     * the draft.
     */
    private boolean checkEditContent() {
        String content = mContentGeneralTxt.getText().toString().trim();
        int c = TextUtils.isEmpty(content) ? 0 : 1;
        ArrayList<PostAttachment> attImgList = PostEditTransfer.getInstance().getAttImgList();
        int s = attImgList == null ? 0 : attImgList.size();
        if (s > 0) {
            c++;
        }
        ArrayList<PostAttachment> attachmentRecordList = PostEditTransfer.getInstance().getAttachmentRecordList();
        s = attachmentRecordList == null ? 0 : attachmentRecordList.size();
        if (s > 0) {
            c++;
        }
        ArrayList<PostAttachment> attachmentHwList = PostEditTransfer.getInstance().getAttachmentHwList();
        s = attachmentHwList == null ? 0 : attachmentHwList.size();
        if (s > 0) {
            c++;
        }
        List<KeyValuePair<String, String>> contents = mContentItemsTxtList.getContents();
        s = contents == null ? 0 : contents.size();
        if (s > 0) {
            c++;
        }
        mSendBtnView.setEnabled(c > 0);
        return mSendBtnView.isEnabled();
    }

    private boolean checkRecordStatus() {
        // Returns true when nothing is recording. While a recording runs, it shows a prompt whose
        // OK stops the recording, after checking again that it is still running, and returns false
        // so the caller stops.
        if (null != mRecordAudioBoard && mRecordAudioBoard.isRecording()) {
            CustomDialog2.showCommonYesAndNoDialog(mActivity, mActivity.getString(R.string.new_post_label_str)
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
     * 发布前的检查
     */
    private boolean preparePublishCheck() {
        // Runs its checks in order and stops at the first failure: no active recording, an
        // untrimmed text length of at most 1000, and at most 9 images, so 10 images show the limit
        // dialog. It then checks that the image and recording files exist, and missing files are
        // reported through FileNotFoundMessage.
        if (!checkRecordStatus()) {
            return false;
        }
        if (mContentGeneralTxt.getText().length() > MAX_WORD_NUMBER) {
            CustomDialog2.showCommonYesDialog(mActivity, mActivity.getString(R.string.new_post_label_str),
                    mActivity.getString(R.string.txt_too_long_hint_str), mActivity.getString(R.string.ok), null);
            return false;
        }
        ArrayList<PostAttachment> imgList = PostEditTransfer.getInstance().getAttImgList();
        if (null != imgList) {
            if (imgList.size() > MAX_PIC_NUMBER) {
                CustomDialog2.showCommonYesDialog(mActivity, mActivity.getString(R.string.new_post_label_str),
                        mActivity.getString(R.string.pic_too_many_hint_str, MAX_PIC_NUMBER), mActivity.getString(R.string.ok), null);
                return false;
            }
            if (!PostAttachment.resourceFileCheck(imgList)) {
                EventBusHelper.post(new FileNotFoundMessage());
                return false;
            }
        }
        if (!PostAttachment.resourceFileCheck(PostEditTransfer.getInstance().getAttachmentRecordList())) {
            EventBusHelper.post(new FileNotFoundMessage());
            return false;
        }
        return true;
    }

    private boolean checkFeedbackSetting(DialogInterface.OnClickListener leftOkListener, DialogInterface.OnClickListener rightOkListener) {
        // Returns true, meaning continue, when a feedback mode is set or the combined free and
        // item text is empty. Otherwise it collects each of the four fixed keywords found in the
        // text as "/keyword".
        FeedbackModeBean feedbackModeBean = PostEditTransfer.getInstance().getFeedbackMode();
        if (null != feedbackModeBean && !feedbackModeBean.equals(-1)) {
            return true;
        }
        String postText = mContentGeneralTxt.getText().toString() + mContentItemsTxtList.getText();
        if (TextUtils.isEmpty(postText)) {
            return true;
        }
        StringBuilder needModeSet = new StringBuilder();
        String qiaozi = "签字";
        String paizhao = "拍照";
        String luying = "录音";
        String fankui = "反馈";
        needModeSet.append(postText.contains(qiaozi) ? "/" + qiaozi : "");
        needModeSet.append(postText.contains(paizhao) ? "/" + paizhao : "");
        needModeSet.append(postText.contains(luying) ? "/" + luying : "");
        needModeSet.append(postText.contains(fankui) ? "/" + fankui : "");
        // For example, text containing "签字" and "反馈" gives "/签字/反馈", which is cut to "签字/反馈" for
        // the prompt. With any match the prompt is shown, wired to the two listeners, and false is
        // returned; with no match the method returns true.
        if (needModeSet.length() > 1) {
            String needText = needModeSet.substring(1, needModeSet.length());
            CustomDialog2.showCommonYesAndNoDialog(
                    mActivity,
                    mActivity.getString(R.string.warm_prompt_str),
                    mActivity.getString(R.string.setting_feedback_warm_prompt_str, needText),
                    mActivity.getString(R.string.ignore_str),
                    mActivity.getString(R.string.to_setting_str),
                    leftOkListener,
                    rightOkListener,
                    false
            );
            return false;
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses the bubble when the screen stops, which also records it as seen if it had been
        // created.
        hideHelpPop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Same dismissal on destroy, for the case where onStop did not already handle it.
        hideHelpPop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Announces on the event bus that this screen has been detached.
        EventBusHelper.post(new PostSendHideMessage());
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returns the base animation unchanged. The only extra work is scheduling the help bubble
        // for 1000 ms later, when it is shown if the header's help button exists and is visible.
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != mHeaderView) {
                    View view = mHeaderView.findView(R.id.define_btn_help);
                    if (null != view && view.getVisibility() == View.VISIBLE) {
                        showHelpPop(view);
                    }
                }
            }
        }, 1000);
        return anim;
    }
}
