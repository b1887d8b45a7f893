/*
 * Edits a child's name, birthday, gender and photo. init fills the views from mChild and keeps the
 * values to send in the views' tags, which the gender and date dialogs update. Saving runs
 * checkInfo, which uploads a newly picked photo first when there is one. modifyChildInfo then
 * sends parallel key and value arrays through StudentBiz on an IO thread, posts a
 * ChildrenListMessage and calls event.onReturn. The PhotoChoiceUtil is saved with the instance
 * state and restored in onCreate with a fresh callback. onActivityResult routes request codes 1005
 * to 1007 to it.
 */
package com.midero.homeschool.children.fragment;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.cls.biz.StudentBiz;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.ChildrenListMessage;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.thirdparty.qiniu.UploadImageHelper;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.common.PhotoChoiceUtil;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.AlertDialogStyleUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.HeadBarSimpleView;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChangeChildInfoFragment extends BaseFragment {

    @BindView(R.id.header)
    HeadBarSimpleView header;
    @BindView(R.id.tv_birthday)
    TextView tv_birthday;
    @BindView(R.id.tv_gender)
    TextView tv_gender;
    @BindView(R.id.et_name)
    EditText et_name;
    @BindView(R.id.rl_birthday)
    RelativeLayout rl_birthday;
    @BindView(R.id.rl_gender)
    RelativeLayout rl_gender;
    @BindView(R.id.iv_head)
    HeadImgView iv_head;
    @BindView(R.id.rl_photo)
    RelativeLayout rl_photo;
    /**
     * Gender labels; index 0 corresponds to code 1 and index 1 to code 2.
     */
    @BindArray(R.array.gender)
    String[] arr_gender;

    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.change_child_info_fragment, container, false);
        // Keeps the Unbinder in the inherited unbinder field.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the saved PhotoChoiceUtil is restored and its callback reattached, so a
        // returning image updates this instance's imageUri.
        if (savedInstanceState != null) {
            photoChoiceUtil = savedInstanceState.getParcelable("photoChoiceUtil");
            photoChoiceUtil.setPhotoChoiceResult(createPhotoChoiceResult());
        }
    }

    /**
     * Must be set before init, which reads its gender, name, birthday and image without checks.
     */
    private StudentInfo mChild;

    public void setmChild(StudentInfo mChild) {
        this.mChild = mChild;
    }

    /**
     * onReturn gets the updated StudentInfo after a successful save; onBack is called from the
     * header's back button.
     */
    public interface ChangeEvent {
        void onReturn(StudentInfo studentInfo);

        void onBack();
    }

    private ChangeEvent event;

    public void setEvent(ChangeEvent event) {
        this.event = event;
    }

    @Override
    protected void init() {
        header.setTitle(getString(R.string.change_child_info));
        header.setRightBtnVisibility(View.VISIBLE);
        header.setRightBtnText(getString(R.string.save));
        header.setClickListener(new int[]{R.id.define_btn_back, R.id.define_btn_ok}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (R.id.define_btn_back == id) {
                    // Back is delegated entirely to the owner through the event.
                    event.onBack();
                } else if (R.id.define_btn_ok == id) {

                    // Starts the save; the header's save button is enabled only while the name is
                    // non-empty.
                    checkInfo();
                    UmengEventConst.umengEvent(mActivity,"P_revise_done");
                }
            }
        });

        // 初始化数据
        int gender = mChild.gender;
        // Server code 1 shows arr_gender[0] with tag "1", and 2 shows arr_gender[1] with tag "2".
        // Any other value sets tag "0" and leaves the text as the layout has it.
        if (1 == gender) {
            tv_gender.setText(arr_gender[0]);
            tv_gender.setTag("1");
        } else if (2 == gender) {
            tv_gender.setText(arr_gender[1]);
            tv_gender.setTag("2");
        } else {
            tv_gender.setTag("0");
        }
        et_name.setText(mChild.primitiveName);
        int len = mChild.primitiveName.length();
        // Places the cursor at the end of the name, capped at 10: a 4-character name puts it at 4,
        // and a 15-character name at 10.
        et_name.setSelection(10 > len ? len : 10);

        // The tag always holds the millisecond value as a string, "0" included, because
        // modifyChildInfo sends the tag rather than the text.
        tv_birthday.setTag(String.valueOf(mChild.birthday));
        if (0 != mChild.birthday) {
            Date date = new Date();
            date.setTime(mChild.birthday);
            tv_birthday.setText(DateUtil.commonFormat(date));
        }

        BindUserHeadImageBiz.bindStuHeadImage(mChild.primitiveName, mChild.image, iv_head);
    }

    @OnTextChanged(R.id.et_name)
    void textChange() {
        // An empty name disables saving.
        header.setRightBtnEnable(!StringUtil.isNullOrEmpty(et_name.getText().toString()));
    }

    @OnClick({R.id.rl_birthday, R.id.rl_gender, R.id.rl_photo})
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.rl_birthday == id) {
            showDateDialog();
        } else if (R.id.rl_gender == id) {
            showGenderDialog();
        } else if (R.id.rl_photo == id) {
            // Takes the shared instance; the callback is set right after the chooser dialog is
            // shown.
            photoChoiceUtil = PhotoChoiceUtil.getInstance();
            photoChoiceUtil.showPhotoSelectWayDialog((BaseActivity) getActivity());
            photoChoiceUtil.setPhotoChoiceResult(createPhotoChoiceResult());
        }
    }

    private PhotoChoiceUtil.PhotoChoiceResult createPhotoChoiceResult() {
        return new PhotoChoiceUtil.PhotoChoiceResult() {
            @Override
            public void onReturn(Uri uri, String fileName) {
                // A non-null imageUri is what makes checkInfo upload before saving.
                imageUri = uri;
                photo_name = fileName;
                iv_head.getImageView().setImageURI(uri);
            }
        };
    }

    private void showGenderDialog() {
        AlertDialog.Builder builder = AlertDialogStyleUtil.createBuilder(mActivity);
        builder.setItems(arr_gender, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_gender.setText(arr_gender[which]);
                // which is 0-based, so +1 yields the same codes init uses: picking index 0 stores
                // "1".
                tv_gender.setTag(String.valueOf(which + 1));
            }
        });
        builder.show();
    }

    private void showDateDialog() {
        Calendar now = Calendar.getInstance();
        DatePickerDialog picker = new DatePickerDialog(getActivity(), R.style.normal_dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based: choosing March gives monthOfYear 2 and shows 3.
                tv_birthday.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                Calendar calendar = Calendar.getInstance();
                // The calendar keeps the current time of day from getInstance, so the stored
                // millis include it.
                calendar.set(year, monthOfYear, dayOfMonth);
                tv_birthday.setTag(String.valueOf(calendar.getTimeInMillis()));
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at today, so a future birthday cannot be chosen.
        picker.getDatePicker().setMaxDate(now.getTimeInMillis());
        picker.show();
    }

    private PhotoChoiceUtil photoChoiceUtil;
    public Uri imageUri;
    /**
     * Name returned with the chosen photo; kept alongside imageUri.
     */
    private String photo_name = "";

    private void checkInfo() {
        ((BaseActivity) getActivity()).showLoadingDialog();
        if (null != imageUri) {


            // Uploads the file at the URI's path; the string emitted on success is passed on as
            // the portrait key.
            UploadImageHelper.upload(getActivity(), imageUri.getPath(), new SimpleSubscriber<String>(getActivity()) {
                @Override
                public void onNext(String s) {
                    LogUtil.i(">>>>>>>>" + s);
                    modifyChildInfo(s);
                }
            });
        } else

        {
            // With no new photo, the save goes ahead without a portrait key.
            modifyChildInfo(null);
        }

    }

    private void modifyChildInfo(final String imageKey) {
        Observable.just(null)
                .map(new Func1<Object, StudentInfo>() {

                    @Override
                    public StudentInfo call(Object t) {
                        String newName = et_name.getText().toString();
                        String[] keys;
                        String[] values;
                        // keys and values are matched by index; portrait_key is included only when
                        // an upload produced a key.
                        if (StringUtil.isNullOrEmpty(imageKey)) {
                            keys = new String[]{"name", "birthday", "gender"};
                            // Birthday and gender are sent from the view tags, not the displayed
                            // text.
                            values = new String[]{newName, (String) tv_birthday.getTag(),
                                    (String) tv_gender.getTag()};
                        } else {
                            keys = new String[]{"name", "portrait_key", "birthday",
                                    "gender"};
                            values = new String[]{newName, imageKey, (String) tv_birthday.getTag(),
                                    (String) tv_gender.getTag()};

                        }
                        // Blocking call, run on the IO scheduler through subscribeOn below.
                        return StudentBiz.getInstance().modifyStudentInfo(
                                (BaseActivity) ChangeChildInfoFragment.this.getActivity(), mChild.id, keys,
                                values);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<StudentInfo>(getActivity()) {
                    @Override
                    public void onNext(StudentInfo studentInfo) {
                        super.onNext(studentInfo);
                        ((BaseActivity) getActivity()).closeLoadingDialog();
                        // A non-null result with an empty error counts as success. A non-empty
                        // error is shown as a toast and the screen stays open. A null result only
                        // closes the loading dialog.
                        if (null != studentInfo
                                && StringUtil.isNullOrEmpty(studentInfo.error)) {
                            // Tells ChildrenListMessage subscribers that the child list has
                            // changed before the owner is told.
                            EventBus.getDefault().post(new ChildrenListMessage());
                            event.onReturn(studentInfo);
                        } else if (null != studentInfo) {
                            ToastHelper.showToast(getActivity(), studentInfo.error);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1005, 1006 and 1007 route gallery, camera and crop results to the matching
        // PhotoChoiceUtil handler; other codes are ignored.
        switch (requestCode) {
            case 1005:
                photoChoiceUtil.onPickImgResult(mActivity, resultCode, data);
                break;
            case 1006:
                photoChoiceUtil.onTakePhotoResult(mActivity, resultCode, data);
                break;
            case 1007:
                photoChoiceUtil.onCropResult(mActivity, resultCode, data);
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the shared PhotoChoiceUtil instance; onCreate reads it back under the same key.
        outState.putParcelable("photoChoiceUtil", PhotoChoiceUtil.getInstance());
        super.onSaveInstanceState(outState);
    }
}
