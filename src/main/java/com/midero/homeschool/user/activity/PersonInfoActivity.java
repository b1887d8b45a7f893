/*
 * Shows and edits the logged-in user's profile. It fills the screen from the stored login user,
 * then lets a teacher pick a subject or a parent pick a followed class, and lets either change the
 * head photo or, through a fragment in fl_fragment, the name. Each subject, class or photo change
 * goes through checkInfo, which uploads a pending photo first and then calls modifyUserInfo; that
 * sends the changed fields as parallel key and value arrays and posts a UserInfoMessage on
 * success. For parents the children list is loaded off the main thread and reloaded whenever a
 * ChildrenListMessage arrives. The photo helper is saved with the instance state, and its result
 * callback is attached again after recreation.
 */
package com.midero.homeschool.user.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.biz.StudentBiz;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.ChildrenListMessage;
import com.midero.homeschool.eventbus.UserInfoMessage;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.launch.fragment.AccountPasswordFragment;
import com.midero.homeschool.launch.widget.SelectDialogView;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.thirdparty.qiniu.UploadImageHelper;
import com.midero.homeschool.user.adapter.ChildListAdapter;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.user.fragment.ModifyNameFragment;
import com.midero.homeschool.user.fragment.PhoneChangeFragment;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.common.PhotoChoiceUtil;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.AlertDialogStyleUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.HeadBarSimpleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 功能：个人信息
 */
public class PersonInfoActivity extends FoundationActivity {
    @BindView(R.id.iv_head)
    HeadImgView iv_head;
    @BindView(R.id.ll_children)
    LinearLayout llChildren;
    @BindView(R.id.lv_children)
    AdmireListView lvChildren;
    /**
     * Loaded in init from UserBiz and used to choose the teacher or parent layout; replaced when
     * the name fragment reports a successful change.
     */
    private User login_user;
    HeadBarSimpleView header;

    /**
     * Set by the photo callback; while non-null, checkInfo uploads this file before each profile
     * update.
     */
    public Uri imageUri;

    /**
     * Index 0 pairs with gender code 1 and index 1 with code 2, both in init and in
     * showGenderDialog.
     */
    private String[] arr_gender = {"女", "男"};

    private String photo_name = "";
    /**
     * The parent's class code as a string, sent under the grade key; init overwrites this default
     * from the login user.
     */
    private String grade = "0";
    /**
     * Subject value to submit; while it is empty, modifyUserInfo sends no subject_type.
     */
    private String select_subjects = "";
    private ArrayList<StudentInfo> child_list = new ArrayList<>();

    private PhotoChoiceUtil photoChoiceUtil;

    @BindView(R.id.rl_photo)
    RelativeLayout rl_photo;
    @BindView(R.id.rl_subject)
    RelativeLayout rl_subject;
    @BindView(R.id.rl_follow_class)
    RelativeLayout rl_follow_class;
    @BindView(R.id.rl_birthday)
    RelativeLayout rl_birthday;
    @BindView(R.id.rl_gender)
    RelativeLayout rl_gender;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.tv_gender)
    TextView tv_gender;
    @BindView(R.id.tv_birthday)
    TextView tv_birthday;
    @BindView(R.id.tv_subject)
    TextView tvSubject;
    @BindView(R.id.tv_follow_class)
    TextView tvFollowClass;

    @BindView(R.id.fl_fragment)
    FrameLayout fl_fragment;
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private AccountPasswordFragment loginFragment;

    private ModifyNameFragment modifyNameFragment;
    private PhoneChangeFragment phoneChangeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_person_info);

        // After recreation the parcelled photo helper is restored and given a callback bound to
        // this new instance, so a pending camera, gallery or crop result updates this activity's
        // views.
        if (savedInstanceState != null) {
            photoChoiceUtil = savedInstanceState.getParcelable("photoChoiceUtil");
            photoChoiceUtil.setPhotoChoiceResult(createPhotoChoiceResult());
        }
        LogUtil.i("========onCreate");
        header = (HeadBarSimpleView) this.getHeadbar();
        setTitle(getString(R.string.my_info_setting_label_str));
        // Binding must happen before init, which writes to the bound views.
        ButterKnife.bind(this);
        init();
    }

    public static void launch(BaseActivity context) {
        ActivityUtil.next(context, PersonInfoActivity.class, false);
    }

    private PhotoChoiceUtil.PhotoChoiceResult createPhotoChoiceResult() {
        return new PhotoChoiceUtil.PhotoChoiceResult() {
            @Override
            public void onReturn(Uri picUri, String photo_name) {
                imageUri = picUri;
                PersonInfoActivity.this.photo_name = photo_name;
                iv_head.getImageView().setImageURI(imageUri);

                // Every chosen photo is saved at once, without a confirm step.
                checkInfo();
            }
        };
    }


    private void init() {
        login_user = UserBiz.getInstance().getLoginUser(this);

        // Codes 1 and 2 map to the first and second labels; any other value leaves the text unset
        // and tags it 0.
        int gender = login_user.gender;
        if (1 == gender) {
            tv_gender.setText(arr_gender[0]);
            tv_gender.setTag("1");
        } else if (2 == gender) {
            tv_gender.setText(arr_gender[1]);
            tv_gender.setTag("2");
        } else {
            tv_gender.setTag("0");
        }

        if (login_user.isTeacher()) {
            tvRole.setText(R.string.teacher_label_str);
            //老师
            rl_subject.setVisibility(View.VISIBLE);
            rl_follow_class.setVisibility(View.GONE);

            String subject;
            // Only the first subject is displayed; a null or empty list shows a blank label.
            if (login_user.subjectType != null && login_user.subjectType.size() > 0) {
                subject = login_user.subjectType.get(0);
            } else {
                subject = "";
            }
            tvSubject.setText(subject);
        } else {
            // The children section is filled asynchronously once the student list arrives.
            startLoadStudent(false);
            tvRole.setText(R.string.parent_label_str);
            //家长
            rl_subject.setVisibility(View.GONE);
            rl_follow_class.setVisibility(View.VISIBLE);

            grade = String.valueOf(login_user.grade);
            tvFollowClass.setText(ConfigBiz.getInstance().findClassNameFromAllData(this, login_user.grade));
        }
        tvName.setText(login_user.userName);

        // The tag keeps the raw millisecond value, 0 when unset, while the text is filled only for
        // a nonzero birthday.
        tv_birthday.setTag(String.valueOf(login_user.birthday));
        if (login_user.birthday != 0) {
            Date date = new Date();
            date.setTime(login_user.birthday);
            tv_birthday.setText(DateUtil.commonFormat(date));
        }
        BindUserHeadImageBiz.getInstance().bindUserHeadImage(this, login_user.userName, login_user.portrait, iv_head);
        header.setRightBtnVisibility(View.GONE);
        header.setRightBtnText(getString(R.string.complete));
    }


    @OnClick({R.id.rl_photo, R.id.rl_name, R.id.rl_gender, R.id.rl_birthday, R.id.rl_subject, R.id.rl_follow_class})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_photo: {
                // A helper is fetched on each tap and its callback is set after the dialog is
                // shown; the picked image arrives later through onActivityResult.
                photoChoiceUtil = PhotoChoiceUtil.getInstance();
                photoChoiceUtil.showPhotoSelectWayDialog(this);

                photoChoiceUtil.setPhotoChoiceResult(createPhotoChoiceResult());

                break;
            }
            case R.id.rl_subject: {
                UmengEventConst.umengEvent(this, "T_data_subject");
                showSubjectOptions();
                break;
            }
            case R.id.rl_follow_class: {
                UmengEventConst.umengEvent(this, "P_data_grade");
                showClassOptions();
                break;
            }
            case R.id.rl_name: {
                // The container is made visible before the fragment is added; goBack hides it
                // again.
                fl_fragment.setVisibility(View.VISIBLE);
                showModifyNameUI();
                break;
            }
        }

    }

    private void showGenderDialog() {
        AlertDialog.Builder builder = AlertDialogStyleUtil.createBuilder(this);
        builder.setItems(arr_gender, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                tv_gender.setText(arr_gender[which]);
                // which is 0-based, so the tag becomes 1 or 2, matching the codes read in init.
                tv_gender.setTag(String.valueOf(which + 1));
            }
        });
        builder.show();
    }

    private void showDateDialog() {
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(this, R.style.normal_dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // month is 0-based: picking 5 March 2010 gives month 2 and shows 2010-3-5.
                tv_birthday.setText(year + "-" + (month + 1) + "-" + day);

                Calendar calendar = Calendar.getInstance();
                // Only year, month and day are set, so the stored millis keep the current time of
                // day.
                calendar.set(year, month, day);

                tv_birthday.setTag(String.valueOf(calendar.getTimeInMillis()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // The picker opens on today and blocks later dates.
        dialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());
        dialog.show();
    }

    /*
     * 上传
     */
    private void checkInfo() {
        // imageUri is not cleared here, so after one photo each later subject or class change
        // uploads the same file again before saving.
        if (imageUri != null) {
            // The update waits for the upload; onNext passes the returned key on as the new
            // portrait key.
            UploadImageHelper.upload(this, imageUri.getPath(), new SimpleSubscriber<String>(this) {
                @Override
                public void onNext(String key) {
                    modifyUserInfo(key);
                }
            });
        } else {
            modifyUserInfo(null);
        }
    }

    private void modifyUserInfo(String key) {
        // Two parallel lists keep each field name at the same index as its value.
        ArrayList<String> arr_array = new ArrayList<String>();
        ArrayList<String> arr_array_value = new ArrayList<String>();
        if (!StringUtil.isNullOrEmpty(key)) {
            //有头像的更改图片地址
            arr_array.add("portrait_key");
            arr_array_value.add(key);
        }

        // Teachers send a subject only when one was chosen; parents always send grade. Example: a
        // parent whose photo upload returned key K sends names portrait_key and grade with values
        // K and the grade code.
        if (login_user.isTeacher()) {
            if (!TextUtils.isEmpty(select_subjects)) {
                arr_array.add("subject_type");
                arr_array_value.add(select_subjects);
            }
        } else {
            arr_array.add("grade");
            arr_array_value.add(grade);
        }

        String[] array = new String[arr_array.size()];
        String[] array_values = new String[arr_array_value.size()];
        arr_array.toArray(array);
        arr_array_value.toArray(array_values);

        UserBiz.getInstance().modifyUserInfo(this, login_user.userId, array, array_values, new SimpleSubscriber<User>(this) {
            @Override
            public void onNext(User user) {
                super.onNext(user);
                // Listeners for UserInfoMessage are told that the profile changed.
                EventBusHelper.post(new UserInfoMessage());
                LogUtil.i(user.birthday+"-" +user.gender+"-"+user.portrait);
            }
        });
    }

    private void showClassOptions() {
        SelectDialogView dialog = SelectDialogView.build(this);
        dialog.setOptionName(getString(R.string.str_class));
        // Single choice only, so onSingleListener is the path that saves.
        dialog.setMultipleChoiceAble(false);
        dialog.setTitle(getString(login_user.isTeacher() ? R.string.teach_class : R.string.follow_class));
        dialog.setOptions(ConfigBiz.getInstance().getGradeData(this, login_user.grade));
        dialog.setSelectListener(new SelectDialogView.SelectListener() {
            @Override
            public void onMultipleListener(ArrayList<BaseRecyclerView.SimpleTypeListItem<String, Boolean>> list) {
                // Only updates the label; this path triggers no save.
                tvFollowClass.setText(ConfigBiz.getInstance().convertListDataToString(list));
            }

            @Override
            public void onSingleListener(BaseRecyclerView.SimpleTypeListItem<String, Boolean> clickItem) {
                tvFollowClass.setText(clickItem.data);
                // The item type carries the class code that is sent as grade.
                grade = clickItem.type + "";
                checkInfo();
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    private void showSubjectOptions() {
        SelectDialogView dialog = SelectDialogView.build(this);
        dialog.setOptionName(getString(R.string.subject));
        // Multiple choice is allowed only for non-teachers, but init shows the subject row only to
        // teachers.
        dialog.setMultipleChoiceAble(!login_user.isTeacher());
        dialog.setTitle(getString(login_user.isTeacher() ? R.string.teach_subject : R.string.follow_subject));
        dialog.setOptions(ConfigBiz.getInstance().getSubjectData(this, tvSubject.getText().toString()));
        dialog.setSelectListener(new SelectDialogView.SelectListener() {
            @Override
            public void onMultipleListener(ArrayList<BaseRecyclerView.SimpleTypeListItem<String, Boolean>> list) {
                // The submit value comes from convertSubjectsForSubmit while the label uses the
                // display conversion; the raw selection is kept in the tag.
                select_subjects = ConfigBiz.getInstance().convertSubjectsForSubmit(list);
                tvSubject.setText(ConfigBiz.getInstance().convertListDataToString(list));
                tvSubject.setTag(list);
                checkInfo();
            }

            @Override
            public void onSingleListener(BaseRecyclerView.SimpleTypeListItem<String, Boolean> clickItem) {
                tvSubject.setText(clickItem.data);
                // For a single pick the display text itself is submitted.
                select_subjects = clickItem.data;
                checkInfo();
            }
        });
        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code hands the result to the matching step of photoChoiceUtil, which must
        // already have been set by a photo tap or by the restore in onCreate.
        if (requestCode == 1006)  //拍照
        {
            photoChoiceUtil.onTakePhotoResult(this,resultCode,data);
        } else if (requestCode == 1005)  //选取图库  调取裁剪
        {
            photoChoiceUtil.onPickImgResult(this,resultCode,data);
        } else if (requestCode == 1007) //收到裁剪后的结果
        {
            photoChoiceUtil.onCropResult(this,resultCode,data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.i("==================");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the shared helper so that onCreate can restore it if the activity is destroyed
        // while the camera or gallery is open.
        outState.putParcelable("photoChoiceUtil", PhotoChoiceUtil.getInstance());
        super.onSaveInstanceState(outState);
    }

    /**
     * 加载学生信息列表
     */
    private void startLoadStudent(boolean showLoading) {
        if (showLoading) {
            showLoadingDialog();
        }
        loadStudents(getBaseContext(), new SimpleSubscriber<List<StudentInfo>>(getBaseContext()) {
            @Override
            public void onNext(List<StudentInfo> data) {
                // closeLoadingDialog runs even when no dialog was shown.
                closeLoadingDialog();
                // Null or empty data hides the children section and leaves child_list unchanged.
                if (data != null && data.size() > 0) {
                    llChildren.setVisibility(View.VISIBLE);
                    // Refilled in place, keeping the same list object that was given to the
                    // adapter on the first bind.
                    child_list.clear();
                    child_list.addAll(data);

                    bindChildrenData();
                }else {
                    llChildren.setVisibility(View.GONE);
                }
            }
        });
    }

    private void loadStudents(Context context, SimpleSubscriber<List<StudentInfo>> subscriber) {
        // The query runs on an io thread and results are delivered on the main thread, so onNext
        // can touch views. The mapped context argument is not used; the activity is passed
        // instead.
        Observable.just(context)
                .map(new Func1<Context, List<StudentInfo>>() {
                    @Override
                    public List<StudentInfo> call(Context context) {
                        LogUtil.i("请求家长下所有的孩子信息");
                        return StudentBiz.getInstance().getStudentInfo(PersonInfoActivity.this, null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    private ChildListAdapter childListAdapter;

    private void bindChildrenData() {
        // The first call configures the list and attaches the adapter; later calls only notify,
        // relying on child_list being refilled in place.
        if (childListAdapter == null) {
            lvChildren.setHasFixedSize(true);
            lvChildren.setItemAnimator(new DefaultItemAnimator());
            lvChildren.addItemDecoration(
                    new BaseRecyclerView.SimpleListItemDecoration(this, 0.5f)
                            .enableSpanLine());
            childListAdapter = new ChildListAdapter(this);
            childListAdapter.setItemList(child_list);
            lvChildren.setAdapter(childListAdapter);
        } else {
            childListAdapter.notifyDataSetChanged();
        }
    }

    private void showModifyNameUI() {
        if (manager == null) {
            manager = getSupportFragmentManager();
        }
        // A new transaction and a new fragment are created on every tap.
        transaction = manager.beginTransaction().setCustomAnimations(R.anim.in_from_right, R.anim.out_to_left);

        modifyNameFragment = new ModifyNameFragment();
        modifyNameFragment.setNameModifyEvent(new ModifyNameFragment.OnNameModifyEvent() {
            @Override
            public void onNameModifySucceed(User user) {
                // A null user leaves both login_user and the shown name unchanged.
                if(user==null){
                    return ;
                }
                login_user = user;
                tvName.setText(login_user.userName);
            }
        });

        transaction.replace(R.id.fl_fragment, modifyNameFragment);
        // The back-stack entry lets a back press pop the fragment, while goBack hides the
        // container.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * 子类要使用fragment必须覆写goback方法
     */
    @Override
    public void goBack() {
        super.goBack();
        //隐藏子Fragment，显示家长Fragment
        fl_fragment.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChildrenListMessage(ChildrenListMessage event) {
        // Teachers have no children list, so only parents reload; login_user is null only before
        // init has run.
        if (login_user != null) {
            if (!login_user.isTeacher()) {
                startLoadStudent(false);
            }
        }
    }
}
