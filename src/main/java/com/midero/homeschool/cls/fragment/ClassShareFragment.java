/*
 * Shows a share screen for one class. launch puts the class and an optional student into the
 * fragment's arguments and adds it with a transition. init fills the header views from the
 * ClassInfo and requests a share template from ClassBiz, and each of the four share buttons sends
 * out that template's message. mShareContent and mContentUrl stay unset until the template reply's
 * onNext parses a non-empty JSON string, so before that every share handler stops after its
 * analytics event. Back, by button or by key, calls goBack and posts a ClassShareHideMessage.
 */
package com.midero.homeschool.cls.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.transition.Slide;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.ClassShareHideMessage;
import com.midero.homeschool.share.ShareHelper;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ThemeHelper;
import com.midero.homeschool.widget.AdmireImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassShareFragment extends BaseFragment {
    @BindView(R.id.iv_cover)
    AdmireImageView mClassCover;
    /**
     * Read from the "class_info" argument in init and dereferenced there right away, so launch has
     * to be given a non-null classInfo.
     */
    private ClassInfo mClassInfo;
    @BindView(R.id.tv_class_name)
    TextView mTvClassName;
    @BindView(R.id.tv_school_name)
    TextView mTvSchoolName;
    @BindView(R.id.iv_photo)
    SimpleDraweeView mManagerPhoto;
    @BindView(R.id.tv_student_count)
    TextView mTvStudentCount;
    @BindView(R.id.tv_parents_count)
    TextView mTvParentsCount;
    @BindView(R.id.tv_year)
    TextView mTvYear;
    @BindView(R.id.tv_teacher)
    TextView mTvTeacher;
    /**
     * Optional student from the "student_info" argument; when it is null, getStudentId sends null
     * as the student id of the template request.
     */
    private StudentInfo mStudentInfo;
    /**
     * The "message" field of the template reply. When it is null or empty, all four share handlers
     * return without sharing.
     */
    private String mShareContent;
    /**
     * The "url" field of the template reply, used only by the QQ share as the page link.
     */
    private String mContentUrl;
    /**
     * Login user read in init; each share handler calls isTeacher on it to decide whether to
     * record an analytics event.
     */
    private User now_user;

    /**
     * Both objects go into the arguments Bundle under "class_info" and "student_info", the same
     * keys init reads back, and the fragment is then added into containerId through
     * BaseActivity.addFragment.
     */
    public static void launch(final BaseActivity activity, @IdRes int containerId, ClassInfo classInfo,
                              StudentInfo studentInfo, final View sharedElement, final String transitionName){
        final Bundle bundle = new Bundle();
        bundle.putParcelable("class_info", classInfo);
        bundle.putParcelable("student_info", studentInfo);

        ClassShareFragment fragment = new ClassShareFragment();
        fragment.setArguments(bundle);
        activity.addFragment(containerId, fragment, true, new BaseActivity.TransitionSetter() {
            @Override
            public void setTransition(Fragment targetFragment, FragmentTransaction transaction) {
                // From Lollipop on, sharedElement is paired with transitionName so that view
                // animates into this fragment, and Slide is used for the enter and exit
                // transitions.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                    targetFragment.setSharedElementEnterTransition(new ClassPostSendFragment.DetailsTransition());
                    targetFragment.setEnterTransition(new Slide());
                    targetFragment.setExitTransition(new Slide());
                    targetFragment.setSharedElementReturnTransition(new ClassPostSendFragment.DetailsTransition());
                    transaction.addSharedElement(sharedElement, transitionName);
                }
                else{
                    // Below Lollipop no shared element is used; the four arguments set the enter,
                    // exit, pop-enter and pop-exit animations to the bottom slide pair.
                    transaction.setCustomAnimations(R.anim.slide_in_bottom, R.anim.slide_out_bottom,
                            R.anim.slide_in_bottom, R.anim.slide_out_bottom);
                }
            }
        });
    }

    private String getStudentId(){
        return mStudentInfo == null ? null : mStudentInfo.id;
    }

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent drops the layout root's own layout params, so the next line
        // sets MATCH_PARENT in both directions to make the view fill its container.
        mRootView = inflater.inflate(R.layout.layout_class_share, null, false);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Assigns every @BindView field and click handler through ClassShareFragment_ViewBinding;
        // init reads these fields, and the stored unbinder later clears them.
        unbinder = ButterKnife.bind(this, mRootView);

        return mRootView;
    }

    @Override
    protected void init() {
        now_user = UserBiz.getInstance().getLoginUser(mActivity);
        //这儿由于设置了效果，导致整个布局没有状态栏的高度
        if(mActivity.isTranslucentStatusBar()){
            // Only the top padding is set to the status bar height; left, right and bottom padding
            // are reset to 0.
            mRootView.setPadding(0, ThemeHelper.getStatusBarHeight(mActivity), 0, 0);
        }
        mClassInfo = getArguments().getParcelable("class_info");
        mStudentInfo = getArguments().getParcelable("student_info");

        // The cover drawable is picked by ClassBiz from the class's defaultPortraitNo.
        int resId =  ClassBiz.getClassCoverDrawableId(mActivity, mClassInfo.defaultPortraitNo);
        mClassCover.setImage(resId);
        BindUserHeadImageBiz.getInstance().bindUserHeadImage(mActivity, mClassInfo.masterUid, mManagerPhoto);
        mTvClassName.setText(mClassInfo.clazzName);
        mTvSchoolName.setText(mClassInfo.schoolName);
        // Appending "" turns each number into text; passing a bare int to setText would make it
        // look the value up as a string resource id.
        mTvStudentCount.setText(mClassInfo.studentCount + "");
        mTvParentsCount.setText(mClassInfo.parentCount + "");
        mTvYear.setText(mClassInfo.joinYear + "");
        mTvTeacher.setText(mClassInfo.createUserName);

        // The dialog is closed at the very start of onNext, before the empty check, so an empty
        // reply still clears it.
        mActivity.showLoadingDialog();
        ClassBiz.getInstance().getShareClassInfoTemplate(mActivity, mClassInfo.oid, getStudentId(), new SimpleSubscriber<String>(mActivity) {
            @Override
            public void onNext(String s) {
                mActivity.closeLoadingDialog();

                // An empty reply leaves mShareContent unset, so the share buttons do nothing.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                JSONObject object = null;
                try {
                    object = new JSONObject(s);
                    // optString returns an empty string when a key is missing, so a reply without
                    // "message" still leaves the share handlers returning early; a parse error is
                    // only printed and keeps the earlier values.
                    mShareContent = object.optString("message");
                    mContentUrl = object.optString("url");

                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Also called by onKeyDown with a null view; the view is not used.
     */
    @OnClick(R.id.define_btn_back)
    public void onBackBtnClick(View view){
        mActivity.goBack();
        //关闭原有分享链接交互
        EventBusHelper.post(new ClassShareHideMessage());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed and handled exactly like the back button; every other key goes
        // to the base class.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
            onBackBtnClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.share_to_qq)
    public void onShareToQQClick(View view){
        // The event is recorded for teachers before the content check, so it is logged even when
        // nothing gets shared.
        if(now_user.isTeacher()){
            UmengEventConst.umengEvent(getActivity(), "T_invite_QQ");
        }
        if(TextUtils.isEmpty(mShareContent)){
            return;
        }
        // Passes the title string resource, the message text, a fixed image address and
        // mContentUrl to the QQ webpage share.
        ShareHelper.getInstance(mActivity).shareWebpageToQQ(mActivity.getString(R.string.join_yqj_label_str), mShareContent, "http://download.example/share-logo.png", mContentUrl);
    }

    @OnClick(R.id.share_to_weixin)
    public void onShareToWeixinClick(View view){
        if(now_user.isTeacher()){
            UmengEventConst.umengEvent(getActivity(), "T_invite_wechat");
        }
        if(TextUtils.isEmpty(mShareContent)){
            return;
        }
        // Only the message text is sent to WeChat; mContentUrl is not passed separately.
        ShareHelper.getInstance(mActivity).shareTxtToWechat(mShareContent);
    }

    @OnClick(R.id.share_to_sms)
    public void onShareToSms(View view){
        if(now_user.isTeacher()){
            UmengEventConst.umengEvent(getActivity(), "T_invite_sms");
        }
        if(TextUtils.isEmpty(mShareContent)){
            return;
        }
        // Sends the message text as the SMS body through TelephoneUtil.
        TelephoneUtil.sendSMS("", mShareContent, mActivity);
    }

    @OnClick(R.id.copy_url)
    public void onCopyUrl(View view){
        if(now_user.isTeacher()){
            UmengEventConst.umengEvent(getActivity(), "T_invite_copy");
        }
        if(TextUtils.isEmpty(mShareContent)){
            return;
        }
        // Copies mShareContent, the message text, to the clipboard, not mContentUrl.
        TelephoneUtil.copy(mActivity, mShareContent);
    }
}
