/*
 * Shows a class's details in a dialog and lets a user ask to join that class. The caller stores
 * the class through setClassInfo and can turn on closing by an outside touch before the dialog is
 * shown. onCreateView binds the views and init fills them from that class. A click on join reads
 * the logged-in user's type. For type 75, joinClass sends the request on an io thread and handles
 * the answer on the main thread. For type 25, the host search activity is asked to list children
 * instead.
 */
package com.midero.homeschool.cls.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.cls.activity.ClassSearchActivity;
import com.midero.homeschool.cls.activity.CoverChoiceActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.eventbus.classinfo.JoinClassResultMessage;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.AdmireImageView;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Runs as a DialogFragment whose dialog is the themed InnerDialog from onCreateDialog, sized and
 * dimmed in onStart.
 */
public class ClassCardFragment extends DialogFragment {

    @BindView(R.id.ib_close) ImageButton ib_close;
    @BindView(R.id.iv_cover) AdmireImageView iv_cover;
    @BindView(R.id.tv_class_name) TextView tv_class_name;
    @BindView(R.id.tv_school_name) TextView tv_school_name;
    @BindView(R.id.iv_photo) HeadImgView iv_photo;
    @BindView(R.id.tv_teacher) TextView tv_teacher;
    @BindView(R.id.tv_student_count) TextView tv_student_count;
    @BindView(R.id.tv_parents_count) TextView tv_parents_count;
    @BindView(R.id.tv_year) TextView tv_year;
    @BindView(R.id.btn_join) Button btn_join;
    /**
     * Static, so every instance reads the last value passed to setClassInfo, and the value
     * outlives any one dialog until the process ends.
     */
    private static ClassInfo classInfo;
    /**
     * Read only in onStart, so it must be set before the dialog starts; it defaults to false, and
     * then outside touches do not cancel.
     */
    private boolean isCancelTouchOutSide = false;

    /**
     * Set in onCreate only when the host is a ClassSearchActivity; otherwise it stays null.
     */
    ClassSearchActivity parent_activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_card, container, false);
        ButterKnife.bind(this, view);
        // Asks for a dialog window with no title bar, so only the inflated layout shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
        return view;
    }

    private void init() {
        // Made anew after the process was killed, it has no class to show: it goes away.
        if (classInfo == null) {
            dismissAllowingStateLoss();
            return;
        }
        // Heights are read in a posted task because they are set only by layout. The head image is
        // centred on the cover's bottom edge: a photo 80px high over a cover ending at 300px gets
        // y = 300 - 40 = 260.
        iv_photo.post(new Runnable() {
            @Override
            public void run() {
                int half_height = iv_photo.getHeight() / 2;
                iv_photo.setY(iv_cover.getBottom() - half_height);
            }
        });
        tv_class_name.setText(classInfo.clazzName);
        tv_parents_count.setText(classInfo.parentCount + "");
        tv_school_name.setText(classInfo.schoolName);
        tv_student_count.setText(classInfo.studentCount + "");
        tv_teacher.setText(classInfo.createUserName);
        tv_year.setText(classInfo.joinYear + "");
        // Only indices up to 5 are used for COVERS; anything larger falls back to the first cover.
        // For example, 7 becomes 0 and COVERS[0] is shown.
        if (classInfo.defaultPortraitNo > 5) {
            classInfo.defaultPortraitNo = 0;
        }
        iv_cover.setImage(CoverChoiceActivity.COVERS[classInfo.defaultPortraitNo]);
        // The cast requires a host that extends BaseActivity.
        BindUserHeadImageBiz.getInstance().bindUserHeadImage((BaseActivity) getActivity(), classInfo.createUserName, classInfo.create_user_portrait, iv_photo);
    }

    /**
     * Both bound views share this handler, and the view id picks the branch.
     */
    @OnClick({R.id.ib_close, R.id.btn_join})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_close:
                dismiss();
                break;
            case R.id.btn_join:
                checkUserTypeJoin();
                break;
        }
    }
    /**
     * 检查登录用户类型
     */
    private void checkUserTypeJoin() {
        // With no logged-in user, a click on join does nothing.
        User loginUser = UserBiz.getInstance().getLoginUser(getActivity());
        if (loginUser != null) {
            int userType = loginUser.userType;
            if (75 == userType) {
                UmengEventConst.umengEvent(getActivity(), "T_addclass_join");
                // The subscriber's onNext runs on the main thread after the request returns. A
                // null response leaves the dialog open.
                joinClass(getActivity(), userType, new SimpleSubscriber<ResponseBean>(getContext()) {
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        super.onNext(responseBean);

                        LogUtil.i("加入班级返回结果:" + responseBean);
                        if (responseBean != null) {
                            // An empty or null error field counts as success and posts a
                            // JoinClassResultMessage. Otherwise the error text is shown as a
                            // toast.
                            if (StringUtil.isNullOrEmpty(responseBean.error)) {
                                EventBusHelper.post(new JoinClassResultMessage());
                            } else {
                                ToastHelper.showToast(getActivity(), "" + responseBean.error);
                            }
                            // Success and error both close the dialog and then open MainActivity.
                            dismiss();
                            ActivityUtil.next(getActivity(), MainActivity.class, true);
                        }
                    }
                });
            } else if (25 == userType) {// 家长，选择孩子
                UmengEventConst.umengEvent(getActivity(), "P_addclass_join");

                // This needs a ClassSearchActivity host, because parent_activity is set only for
                // one.
                parent_activity.showChildList(classInfo);
            }
        }
    }
    private void joinClass(final Activity activity, final int userType, final SimpleSubscriber<ResponseBean> subscriber) {
        // The activity is wrapped in an Observable so that the blocking applyClass call runs on
        // Schedulers.io(), and the result is delivered to the subscriber on the Android main
        // thread.
        Observable.just(activity)
                .map(new Func1<Activity, ResponseBean>() {
                    @Override
                    public ResponseBean call(Activity activity) {
                        // Sends the user type and the static class's oid. The class must therefore
                        // still be set when the io thread runs.
                        return ClassBiz.getInstance().applyClass(activity, userType, classInfo.oid, "", "0");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Writes the static field, so it applies to every instance. It must be called before the view
     * is created, or init dismisses the dialog.
     */
    public void setClassInfo(@NonNull ClassInfo info) {
        this.classInfo = info;
    }

    public void setIsCancelTouchOutSide(boolean isCancel) {
        this.isCancelTouchOutSide = isCancel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host type is checked here, before any view exists, so that the join flow for type 25
        // can call back into the host.
        if (getActivity() instanceof ClassSearchActivity) {
            parent_activity = (ClassSearchActivity) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        // Dims the content behind the dialog to 30 percent.
        windowParams.dimAmount = 0.3f;
        window.setAttributes(windowParams);
        if (dialog != null) {
            // The dialog width is the screen width less 56 dp, a 28 dp margin on each side. If
            // dpToPx gives 168px for 56dp on a 1080px-wide screen, the width is 912px and the
            // height wraps the content.
            int padding = ScreenUtil.dpToPx(getActivity(), 28 * 2);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            dialog.getWindow().setLayout(dm.widthPixels - padding, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Applies the flag from setIsCancelTouchOutSide at each start.
            dialog.setCanceledOnTouchOutside(isCancelTouchOutSide);
        }

    }

    /**
     * Plain Dialog built with R.style.Theme_dialog, so the dialog takes its look from that style.
     */
    private class InnerDialog extends Dialog {
        public InnerDialog(Context context) {
            super(context, R.style.Theme_dialog);
        }

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new InnerDialog(getActivity());
    }

}
