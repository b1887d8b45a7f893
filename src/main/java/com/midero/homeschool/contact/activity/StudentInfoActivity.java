/*
 * Shows one student's details within a class. onCreate reads student_id and class_id from the
 * launch intent, fetches the contact info on an IO thread, parses it into contactInfo and fills
 * the screen from it. A teacher who created the class also gets the nickname row, whose editor is
 * a fragment shown and hidden inside fl_fragment. The head bar's settings button opens a bottom
 * sheet, then a confirm dialog, then a delete request whose success finishes the activity.
 * contactInfo stays null until the fetch succeeds, so the nickname and delete paths rely on being
 * reached only after updateDataToUI has run. The banner shows the student's portrait blurred.
 */
package com.midero.homeschool.contact.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.appcompatlib.image.StackBlur;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.adapter.ParentListAdapter;
import com.midero.homeschool.contact.bean.ContactInfo;
import com.midero.homeschool.contact.bean.Parent;
import com.midero.homeschool.contact.business.PhoneBookBiz;
import com.midero.homeschool.contact.fragment.ChangeNickNameFragment;
import com.midero.homeschool.eventbus.ContactsListMessage;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.main.view.PersonalSettingHeadBar;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.image.FrescoHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.BottomSheetDialog;
import com.midero.homeschool.widget.CustomDialog2;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class StudentInfoActivity extends FoundationActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
     */
    @BindView(R.id.tool_bar_layout)
    PersonalSettingHeadBar tool_bar_layout;
    @BindView(R.id.image_view)
    HeadImgView iv_head;
    @BindView(R.id.name_view)
    TextView tv_name;
    @BindView(R.id.item_nick_name)
    LinearLayout item_nick_name;
    @BindView(R.id.item_nick_name_txt)
    TextView item_nick_name_txt;
    @BindView(R.id.arrow_view)
    ImageView arrow_view;
    @BindView(R.id.rl_phone)
    RelativeLayout rl_phone;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    @BindView(R.id.rec_parent)
    RecyclerView rec_parent;
    @BindView(R.id.tv_status_tips)
    TextView tv_status_tips;
    @BindView(R.id.tv_nick_tips)
    TextView tv_nick_tips;
    @BindView(R.id.fl_fragment)
    FrameLayout fl_fragment;
    @BindView(R.id.define_coordinator_banner_view)
    ImageView defineCoordinatorBannerView;

    /**
     * The adapter is handed this same list instance once, so updateDataToUI refills it in place
     * instead of replacing it.
     */
    private ArrayList<Parent> parentList = new ArrayList<>();
    private ChangeNickNameFragment changeNickNameFragment;
    private FragmentTransaction transaction;
    /**
     * manager is set only when the nickname fragment is first created, and hideChangeNickNameUI
     * depends on that having happened.
     */
    private FragmentManager manager;
    private ParentListAdapter parentListAdapter;
    /**
     * Null until getStudentAndClassInfo parses a valid response; every method that reads it
     * assumes it is set.
     */
    private ContactInfo contactInfo;
    /**
     * Holds the blurred bitmap currently on the banner so it can be recycled when a newer one
     * replaces it.
     */
    private Bitmap mBannerBitmap;

    private User now_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_info);
        ButterKnife.bind(this);
        // The head bar listener and updateDataToUI both read now_user, so it is loaded before init
        // wires any callbacks.
        now_user = UserBiz.getInstance().getLoginUser(this);
        init();
        Intent intent = getIntent();
        String student_id = intent.getStringExtra("student_id");
        String class_id = intent.getStringExtra("class_id");
        // When either extra is missing or empty, no request is made, so contactInfo stays null and
        // the views keep their layout defaults.
        if (StringUtil.isNullOrEmpty(class_id)
                || StringUtil.isNullOrEmpty(student_id)) {
            ToastHelper.showToast(StudentInfoActivity.this, "用户数据异常，请重试");
        } else {
            getStudentAndClassInfo(student_id, class_id);
        }
    }

    /**
     * Packs the two ids under the same keys onCreate reads back.
     */
    public static void launch(BaseActivity activity, String student_id, String class_id) {
        Bundle bundle = new Bundle();
        bundle.putString("student_id", student_id);
        bundle.putString("class_id", class_id);
        ActivityUtil.next(activity, StudentInfoActivity.class, bundle, 0, false);
    }

    private void init() {
        tool_bar_layout.setRedDotVisibility(false);
        tool_bar_layout.setBackViewVisibility(true);
        tool_bar_layout.setRightMenuVisibility(false);
        tool_bar_layout.setRightBtnVisibility(false);
        tool_bar_layout.setOptListener(new PersonalSettingHeadBar.OptListener() {
            @Override
            public void onSettingBtnClick(View v) {
                // The logged-in user's type is passed through the bottom sheet to the confirm
                // dialog and the delete request.
                showDeleteDialog(now_user.userType);
            }

            @Override
            public void onBackBtnClick(View v) {
                finish();
            }
        });
    }

    /**
     * Runs on the main thread from the fetch's onNext, with contactInfo already non-null.
     */
    private void updateDataToUI() {
        //昵称
        item_nick_name_txt.setText(contactInfo.studentInfo.studentNickName == null ? "" : contactInfo.studentInfo.studentNickName);
        //姓名
        tv_name.setText(contactInfo.studentInfo.studentName == null ? "" : contactInfo.studentInfo.studentName);

        // Only a teacher whose id matches the class creator's id, ignoring case, can edit the
        // nickname; any other user gets the row, arrow and tip hidden and the row disabled.
        if (now_user.isTeacher() && now_user.userId.equalsIgnoreCase(contactInfo.createUserId)) {
            //老师和创建班级相同
            item_nick_name.setEnabled(true);
            tool_bar_layout.setRightMenuVisibility(true);
            arrow_view.setVisibility(View.VISIBLE);
            item_nick_name.setVisibility(View.VISIBLE);
            tv_nick_tips.setVisibility(View.VISIBLE);
        } else {
            tool_bar_layout.setRightMenuVisibility(false);
            //非老师用户和创建人不能设置学生昵称
            item_nick_name.setEnabled(false);
            arrow_view.setVisibility(View.GONE);
            item_nick_name.setVisibility(View.GONE);
            tv_nick_tips.setVisibility(View.GONE);
        }

        // The avatar is bound directly here, while the same portrait URL is also loaded as a
        // bitmap below to produce the blurred banner.
        BindUserHeadImageBiz.bindStuHeadImage(contactInfo.studentInfo.studentName + "", contactInfo.studentInfo.studentPortrait, iv_head);
        FrescoHelper.loadBitmap(contactInfo.studentInfo.studentPortrait, new FrescoHelper.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                StackBlur.blur(bitmap, new StackBlur.BlurListener() {
                    @Override
                    public void onSuccessed(final Bitmap b) {
                        // The blur result is moved onto the UI thread before any view or
                        // mBannerBitmap is touched.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The old bitmap is detached from the view before it is recycled,
                                // so the view never draws a recycled bitmap.
                                if (mBannerBitmap != null && !mBannerBitmap.isRecycled()) {
                                    if (defineCoordinatorBannerView != null) {
                                        defineCoordinatorBannerView.setImageDrawable(null);
                                    }
                                    mBannerBitmap.recycle();
                                }
                                mBannerBitmap = b;
                                if (defineCoordinatorBannerView != null) {
                                    defineCoordinatorBannerView.setImageBitmap(mBannerBitmap);
                                }
                            }
                        });
                    }
                });
            }
        });

        // Example: one parent with user_status 0 shows the register tip; two parents, or one with
        // a non-zero status, shows the general tip. A null or empty list shows the phone row and
        // hides the parent list.
        if (contactInfo.studentInfo.parentsInfo != null && contactInfo.studentInfo.parentsInfo.size() > 0) {
            if (contactInfo.studentInfo.parentsInfo.size() == 1
                    && contactInfo.studentInfo.parentsInfo.get(0).user_status == 0) {
                tv_status_tips.setText(R.string.parent_register_tips);
            } else {
                tv_status_tips.setText(R.string.parent_tips);
            }
            rl_phone.setVisibility(View.GONE);
            rec_parent.setVisibility(View.VISIBLE);
            // Clearing and refilling keeps the instance the adapter already holds, so
            // notifyDataSetChanged is enough on later calls.
            parentList.clear();
            parentList.addAll(contactInfo.studentInfo.parentsInfo);
            bindParentsData();
        } else {
            rl_phone.setVisibility(View.VISIBLE);
            rec_parent.setVisibility(View.GONE);
        }
    }

    /**
     * The blocking contact lookup runs inside map on an IO thread, and the result is handled on
     * the main thread; null is passed for the third argument.
     */
    private void getStudentAndClassInfo(final String studentId, final String classId) {
        showLoadingDialog();
        Observable.just("")
                .map(new Func1<Object, String>() {
                    @Override
                    public String call(Object o) {
                        PhoneBookBiz biz = PhoneBookBiz.getInstance();
                        return biz.getContactInfo(
                                StudentInfoActivity.this, classId, null, studentId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>(this) {
                    @Override
                    public void onNext(String string) {
                        closeLoadingDialog();

                        // Both a server error and an unparsable body close the screen, so
                        // updateDataToUI only ever sees a parsed contactInfo.
                        HttpRequester.HttpOptMessage message = HttpRequester.findOptMessage(string);
                        if (message.hasError()) {
                            showToastMsg(message.error);
                            StudentInfoActivity.this.goBack();
                        } else {
                            contactInfo = GsonHelper.objectFromData(ContactInfo.class, string);
                            if (contactInfo == null) {
                                ToastHelper.showToast(StudentInfoActivity.this, getString(R.string.server_error));
                                StudentInfoActivity.this.goBack();
                            } else {
                                updateDataToUI();
                            }
                        }
                    }
                });
    }

    /**
     * Builds a two-item sheet. The delete item dismisses the sheet before opening the confirm
     * dialog, and the bottom button only dismisses.
     */
    public void showDeleteDialog(final int userType) {
        final BottomSheetDialog dialog = BottomSheetDialog.build(this);
        BottomSheetDialog.MenuItem mi = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
                showDeleteWarringDialog(userType);
            }
        };
        mi.text = getString(R.string.delete_student);
        mi.data = null;
        dialog.addItem(mi);
        mi = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
            }
        };
        mi.text = getString(R.string.cancel);
        dialog.setBottomBtnItem(mi);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * The first call configures the RecyclerView and creates the adapter; later calls only notify,
     * because the adapter already shares parentList.
     */
    private void bindParentsData() {
        if (parentListAdapter == null) {
            rec_parent.setHasFixedSize(true);
            rec_parent.setLayoutManager(new LinearLayoutManager(this));
            rec_parent.setItemAnimator(new DefaultItemAnimator());
            parentListAdapter = new ParentListAdapter(this);
            parentListAdapter.setItemList(parentList);
            parentListAdapter.setManager_uid(contactInfo.studentInfo.managerUserUid);

            //老师或家长能看到全部
            parentListAdapter.setShowPhoneAllNumber(now_user.isTeacher());
            for (Parent parent : parentList) {
                if (parent.parent_id.equalsIgnoreCase(now_user.userId)) {
                    parentListAdapter.setShowPhoneAllNumber(true);
                }
            }
            rec_parent.setAdapter(parentListAdapter);
        } else {
            parentListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reached only when item_nick_name is visible and enabled, which updateDataToUI allows only
     * for the creating teacher.
     */
    @OnClick(R.id.item_nick_name)
    void click() {
        showChangeNickNameUI();
    }

    /**
     * The first call creates the fragment and adds it to fl_fragment; later calls reuse it and
     * just show it. Student and class are pushed to the fragment each time so it reflects the
     * current contactInfo. Both branches commit their own new transaction at the end.
     */
    private void showChangeNickNameUI() {
        fl_fragment.setVisibility(View.VISIBLE);
        if (changeNickNameFragment == null) {
            changeNickNameFragment = new ChangeNickNameFragment();
            manager = getSupportFragmentManager();
            transaction = manager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
            changeNickNameFragment.setEvent(new ChangeNickNameFragment.ChangeEvent() {
                @Override
                public void backClickEvent() {
                    hideChangeNickNameUI();
                }

                @Override
                public void changeEvent(String student_nick_name) {
                    hideChangeNickNameUI();
                    try {
                        // The fragment reports the result as a JSON string; optString yields an
                        // empty string if the key is missing.
                        JSONObject json = new JSONObject(student_nick_name);
                        student_nick_name = json.optString("student_nick_name");
                        contactInfo.studentInfo.studentNickName = student_nick_name;
                        item_nick_name_txt.setText(contactInfo.studentInfo.studentNickName);
                        // Posting ContactsListMessage lets subscribers refresh their contact lists
                        // with the new nickname.
                        EventBusHelper.post(new ContactsListMessage());
                    } catch (JSONException e) {
                        // On a parse failure the editor is already hidden, and the shown nickname
                        // stays unchanged.
                        e.printStackTrace();
                    }
                }
            });
            changeNickNameFragment.setStudent(contactInfo.studentInfo);
            changeNickNameFragment.setClass_id(contactInfo.clazzId);
            transaction.add(R.id.fl_fragment, changeNickNameFragment);
        } else {
            changeNickNameFragment.setStudent(contactInfo.studentInfo);
            changeNickNameFragment.setClass_id(contactInfo.clazzId);
            changeNickNameFragment.updateNickName();
            transaction = manager
                    .beginTransaction()
                    .setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);
            transaction.show(changeNickNameFragment);
        }

        transaction.commit();
    }

    private void hideChangeNickNameUI() {
        // Uses the reverse animations of showChangeNickNameUI. This needs manager, so it must only
        // run after the fragment has been shown once.
        transaction = manager
                .beginTransaction()
                .setCustomAnimations(R.anim.in_from_left, R.anim.out_to_right);
        transaction.hide(changeNickNameFragment);
        transaction.commit();
        fl_fragment.setVisibility(View.GONE);
        // Hides the soft keyboard the nickname editor may have left open.
        ScreenUtil.input_method_hide_ex(this);
    }

    private void showDeleteWarringDialog(final int userType) {
        final CustomDialog2.Builder mBuilder = new CustomDialog2.Builder(this);
        int resId;
        //家长身份，显示"退出班级"提示
        if (userType == 25) {
            mBuilder.setTitle(R.string.out_class);
            mBuilder.setMessage("你想要退出" + contactInfo.clazzName + "吗？");
            resId = R.string.out;
        } else {
            mBuilder.setTitle(R.string.delete_student_title);
            mBuilder.setMessage("要将" + contactInfo.studentInfo.studentName + "从班级中移除吗？");
            resId = R.string.remove;
        }
        mBuilder.setPositiveButton(resId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                showLoadingDialog();
                // The loading dialog opened here is closed in deleteStudent's onNext.
                deleteStudent(userType);
            }
        }).setNegativeButton(R.string.cancel, null);
        CustomDialog2 dialog = mBuilder.create();
        mBuilder.getBtnPositive().setBackgroundResource(R.drawable.btn_selector_light_orange);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The delete call runs on an IO thread with the class id and the student's id from
     * contactInfo, and the result is handled on the main thread.
     */
    private void deleteStudent(final int userType) {
        Observable.just(null)
                .map(new Func1<Object, String>() {
                    @Override
                    public String call(Object o) {
                        ClassBiz biz = ClassBiz.getInstance();
                        return biz.deleteStudent(StudentInfoActivity.this,
                                userType,
                                contactInfo.clazzId, contactInfo.studentInfo.id);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>(getBaseContext()) {
                    @Override
                    public void onNext(String result) {
                        super.onNext(result);
                        closeLoadingDialog();
                        // A malformed response is logged and shown as a server error. The loading
                        // dialog is already closed at this point.
                        try {
                            // The response is treated as success when its error field is missing
                            // or empty. On success, type 25 opens the main screen while any other
                            // type posts ContactsListMessage so contact lists refresh; either way
                            // this activity finishes. A non-empty error is shown as a toast and
                            // the screen stays open.
                            JSONObject jsonObject = new JSONObject(result);
                            String error = jsonObject.optString("error");
                            if (StringUtil.isNullOrEmpty(error)) {
                                //如果是家长删除班级，直接跳转到主页
                                if (userType == 25) {
                                    MainActivity.launch(StudentInfoActivity.this);
                                } else {
                                    EventBus.getDefault().post(new ContactsListMessage());
                                }
                                StudentInfoActivity.this.finish();
                            } else {
                                ToastHelper.showToast(StudentInfoActivity.this, error);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A body that is not valid JSON is logged and shown as a server error;
                            // the loading dialog is already closed by this point.
                            ToastHelper.showToast(StudentInfoActivity.this, getString(R.string.server_error));
                        }
                    }
                });
    }
}
