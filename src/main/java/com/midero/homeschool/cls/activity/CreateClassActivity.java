/*
 * Collects the entry year, class number and school for a new class, then asks the server whether a
 * matching class already exists. Year and class come from single-choice dialogs, and the school
 * comes from SchoolListActivity through onActivityResult. Each of these paths calls checkData,
 * which enables the next button only when all three text views are filled. On next, getRequestData
 * turns the views and the selected School and City into a ClassCreateRequest, and searchClass
 * sends it off the main thread. nextStep then opens ClassHadActivity when matches come back, or
 * ClassPerfectionActivity when none do.
 */
package com.midero.homeschool.cls.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.bean.City;
import com.midero.homeschool.cls.bean.ClassCreateRequest;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.School;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.system.IntentKey;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.AlertDialogStyleUtil;
import com.midero.homeschool.util.ui.ToastHelper;

import java.util.ArrayList;
import java.util.Calendar;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CreateClassActivity extends FoundationActivity {

    @BindView(R.id.tv_date)
    TextView tv_date;
    @BindView(R.id.tv_class)
    TextView tv_class;
    @BindView(R.id.tv_school)
    TextView tv_school;
    @BindView(R.id.btn_next)
    Button btn_next;
    @BindArray(R.array.class_name)
    String[] class_name;


    /**
     * Indexes into class_name and into the year list built by showDataDialog. Both start at 0 and
     * persist between dialog openings, so the last pick is preselected.
     */
    int classSelected = 0;
    int yearSelected = 0;
    /**
     * Set only from the school result in onActivityResult. Until then both stay null, and
     * getRequestData skips the school id and the city fields.
     */
    School school;
    City city;

    public static void launch(BaseActivity curActivity) {
        ActivityUtil.next(curActivity, CreateClassActivity.class, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_class);
        ButterKnife.bind(this);
        this.setTitle(this.getString(R.string.create_class));
        // The help button is shown and wired only when the head bar contains it.
        View helpBtn = getHeadbar().findView(R.id.define_btn_help);
        if (helpBtn != null) {
            helpBtn.setVisibility(View.VISIBLE);
            helpBtn.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HelpActivity.launch(CreateClassActivity.this,
                                    HelpEnum.CREAT_CLASS_TEACHER);
                        }
                    }
            );
        }
    }

    @OnClick({R.id.rl_date, R.id.rl_class_num, R.id.rl_school, R.id.btn_next})
    void click(View v) {
        switch (v.getId()) {
            case R.id.rl_date:
                showDataDialog();
                UmengEventConst.umengEvent(this, "T_foundclass_time");
                break;
            case R.id.rl_class_num:
                showClassDialog();
                UmengEventConst.umengEvent(this, "T_foundclass_classID");
                break;
            case R.id.rl_school:
                UmengEventConst.umengEvent(this, "T_foundclass_school");
                // Request code 1001. The school comes back through onActivityResult, which checks
                // only the result code.
                ActivityUtil.next(this, SchoolListActivity.class, null, 1001);
                break;
            case R.id.btn_next:
                UmengEventConst.umengEvent(this, "T_foundclass_next");
                // Builds the request from the current view text at click time; nextStep builds a
                // fresh one later instead of reusing this instance.
                searchClass(this, getRequestData());
                break;
            default:
                break;
        }
    }

    /**
     * Copies the displayed year and school name as they are. The class serial number is
     * classSelected + 1 for every entry except the last, which maps to "0"; with a five-entry
     * class_name, index 2 gives "3" and index 4 gives "0". School id, city and province are set
     * only when present and non-empty.
     */
    private ClassCreateRequest getRequestData() {
        ClassCreateRequest classCreateRequest = new ClassCreateRequest();
        classCreateRequest.setJoin_year(tv_date.getText().toString());
        classCreateRequest.setSchool_name(tv_school.getText().toString());
        if (classSelected < class_name.length - 1) {
            classCreateRequest.setClazz_serial_no("" + (classSelected + 1));
        } else {
            classCreateRequest.setClazz_serial_no("0");
        }
        if (school != null) {
            String schoolId = school.getOid();
            if (!StringUtil.isNullOrEmpty(schoolId)) {
                classCreateRequest.setSchool_id(schoolId);
            }
        }
        if (city != null) {
            String cityName = city.getCity_name();
            String provinceName = city.getProvince_name();
            if (!StringUtil.isNullOrEmpty(cityName)) {
                classCreateRequest.setCreate_city(cityName);
            }
            if (!StringUtil.isNullOrEmpty(provinceName)) {
                classCreateRequest.setCreate_province(provinceName);
            }
        }
        return classCreateRequest;
    }

    /**
     * Re-reads the form through getRequestData so the next screen gets the request under
     * CLASS_CREATE_REQUEST. A null or empty list leads to ClassPerfectionActivity; otherwise the
     * found classes go to ClassHadActivity under "class_list".
     */
    private void nextStep(ArrayList<ClassInfo> classInfoList) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(IntentKey.CLASS_CREATE_REQUEST, getRequestData());

        if (classInfoList != null && classInfoList.size() > 0) {
            bundle.putParcelableArrayList("class_list", classInfoList);
            ActivityUtil.next(this, ClassHadActivity.class, bundle, -1, false);
        } else {
            ActivityUtil.next(this, ClassPerfectionActivity.class, bundle, -1, false);
        }

    }

    /**
     * Shows the loading dialog, runs ClassBiz.searchHadClass on the io scheduler and handles the
     * raw string result on the main thread.
     */
    private void searchClass(final Activity activity, final ClassCreateRequest classCreateRequest) {
        this.showLoadingDialog();
        Observable.just(activity).map(
                new Func1<Activity, String>() {
                    @Override
                    public String call(Activity activity) {
                        return ClassBiz.getInstance().searchHadClass(activity, classCreateRequest);
                    }
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new SimpleSubscriber<String>(this) {
                            @Override
                            public void onNext(String result) {
                                super.onNext(result);
                                CreateClassActivity.this.closeLoadingDialog();
                                // A null or empty response is reported as a server-exception
                                // toast, and no further step is taken.
                                if (StringUtil.isNullOrEmpty(result)) {
                                    ToastHelper.showToast(activity,
                                            CreateClassActivity.this.getString(R.string.net_server_exception));
                                    return;
                                }
                                // An error found in the response is shown as a toast. Only an
                                // error-free response is parsed into ClassInfo entries and passed
                                // to nextStep.
                                HttpRequester.HttpOptMessage optMessage = HttpRequester.findOptMessage(result);
                                if (optMessage.hasError()) {
                                    ToastHelper.showToast(activity, optMessage.error);
                                } else {
                                    ArrayList<ClassInfo> classInfoList
                                            = (ArrayList<ClassInfo>) ClassInfo.arrayClassInfoFromData(result);
                                    CreateClassActivity.this.nextStep(classInfoList);
                                }
                            }
                        }
                );
    }

    /**
     * Enables the next button only when the year, class and school text are all non-empty. Each
     * selection path calls this after updating its view.
     */
    private void checkData() {
        String year = tv_date.getText().toString();
        String clazz = tv_class.getText().toString();
        String school = tv_school.getText().toString();
        boolean enable = !StringUtil.isNullOrEmpty(year) && !StringUtil.isNullOrEmpty(clazz) && !StringUtil.isNullOrEmpty(school);
        btn_next.setEnabled(enable);
    }

    /**
     * Offers ten years counting down from the current calendar year, so index 0 is this year and
     * index 9 is nine years before it.
     */
    private void showDataDialog() {
        final String year[] = new String[10];
        Calendar c = Calendar.getInstance();
        for (int i = 0; i < year.length; i++) {
            year[i] = String.valueOf(c.get(Calendar.YEAR) - i);
        }
        AlertDialog.Builder builder = AlertDialogStyleUtil.createBuilder(this);
        // Tapping an item only records the index. The text view changes on the positive button, so
        // a cancelled dialog leaves tv_date as it was.
        builder.setSingleChoiceItems(year, yearSelected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                yearSelected = which;
            }
        });
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_date.setText(year[yearSelected]);
                checkData();
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", null);
        Dialog mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Same pattern as showDataDialog, over the class_name array. classSelected is the shared index
     * that getRequestData later turns into a serial number.
     */
    private void showClassDialog() {
        AlertDialog.Builder builder = AlertDialogStyleUtil.createBuilder(this);
        builder.setSingleChoiceItems(class_name, classSelected, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                classSelected = which;
            }
        });
        builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_class.setText(class_name[classSelected]);
                checkData();
            }
        });
        builder.setNegativeButton("\u53d6\u6d88", null);
        Dialog mDialog = builder.create();
        mDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 2001 carrying a SCHOOL extra is handled. The CITY extra is read at the
        // same time and stored for getRequestData; requestCode is not checked.
        if (2001 == resultCode) {
            if (data.hasExtra(IntentKey.SCHOOL)) {
                school = data.getParcelableExtra(IntentKey.SCHOOL);
                city = data.getParcelableExtra(IntentKey.CITY);
                tv_school.setText(school.getSchool_name());
                checkData();
            }
        }
    }


}
