/*
 * Edits an existing class's name, serial number, join year and school, then sends the changes to
 * the server. bindData fills the form from the ClassInfo passed to launch, and the pickers and
 * text watcher update the m-fields. Each change calls checkDataChange, which enables the header's
 * save button only when some field differs from that original ClassInfo. save turns the fields
 * into key-value pairs, posts them on an IO thread, and on success refreshes the local class cache
 * and goes back. The class_name array doubles as the serial-number list, and its last entry stands
 * for no serial number, which is sent as 0.
 */
package com.midero.homeschool.cls.activity;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.bean.City;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.School;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.eventbus.classinfo.ClassInfoChangedMessage;
import com.midero.homeschool.system.IntentKey;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.AlertDialogStyleUtil;
import com.midero.homeschool.widget.Headbar;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class ClassInfoDetailSettingActivity extends FoundationActivity {

  @BindArray(R.array.class_name)
  String[] class_name;

  @BindView(R.id.tv_class_serial_number)
  TextView mTvClassSerialNumber;

  @BindView(R.id.tv_join_year)
  TextView mTvJoinYear;

  @BindView(R.id.tv_school_name)
  TextView mTvSchoolName;

  @BindView(R.id.et_class_name)
  EditText mEtClassName;

  @BindView(R.id.rl_join_year)
  LinearLayout rlJoinYear;
  @BindView(R.id.rl_class_name)
  RelativeLayout rlClassName;
  @BindView(R.id.rl_school)
  LinearLayout rlSchool;

  @BindView(R.id.rl_class_serial_number)
  LinearLayout rlClassSerialNumber;

  /**
   * Index into class_name, not the serial number itself: serial n maps to index n-1, and serial 0
   * maps to the last index.
   */
  private int mSerialNumber;

  /**
   * Year picked for the class; it is compared with mClassInfo.joinYear and sent as join_year.
   */
  private int mJoninYear;

  public static void launch(BaseActivity activity, ClassInfo classInfo) {
    Bundle bundle = new Bundle();
    bundle.putParcelable("class_info", classInfo);
    ActivityUtil.next(activity, ClassInfoDetailSettingActivity.class,
        bundle, 0, false);
  }
  /**
   * mSchool and mCity stay null until SchoolListActivity returns a school; only then are the
   * school name compared and the school and city fields sent.
   */
  private School mSchool;
  private City mCity;
  private TextView mSaveButton;
  /**
   * Latest text of mEtClassName, kept in step by the TextWatcher; an empty value is left out of
   * the save request.
   */
  private String mClassName;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_class_info_detail_setting);
    ButterKnife.bind(this);
    init();
  }

  private void init() {
    // Must be read before bindData, which dereferences it.
    mClassInfo = (ClassInfo) getIntent().getParcelableExtra("class_info");
    setTitle(getString(R.string.class_info_label_str));
    Headbar headbar = getHeadbar();
    if (headbar != null) {
      headbar.setRightBtnVisibility(View.VISIBLE);
      headbar.setRightBtnText(getString(R.string.save));
      mSaveButton = (TextView) headbar.findView(R.id.define_btn_ok);
      // Stays disabled until checkDataChange sees an edit.
      mSaveButton.setEnabled(false);
      headbar.setClickListener(new int[] { R.id.define_btn_ok },
        new View.OnClickListener() {
          public void onClick(View v) {
            // 保存班级的配置
            //友盟事件---班级资料设置
            UmengEventConst.umengEvent(ClassInfoDetailSettingActivity.this, "T_classset_classinform_done");
            save();
          }
        });
    }
    mEtClassName.addTextChangedListener(new TextWatcher() {

      @Override
      public void onTextChanged(CharSequence s, int start, int before,
          int count) {

      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count,
          int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        mClassName = s.toString();
        checkDataChange();
      }
    });
    // The watcher is already attached here, so the setText in bindData also runs afterTextChanged
    // and checkDataChange.
    bindData(mClassInfo);
  }

  /**
   * The class as passed to launch. checkDataChange always compares against this, even after
   * onClassInfoChangedMessage rebinds the form, because bindData never reassigns it.
   */
  private ClassInfo mClassInfo;

  protected void bindData(ClassInfo classInfo) {
    mEtClassName.setText(classInfo.clazzName);
    mTvJoinYear.setText(classInfo.joinYear + "");
    // Example with a ten-entry class_name: serial 3 selects index 2, and serial 0 selects index 9,
    // the last entry.
    if (classInfo.clazzSerialNo > 0) {
      mSerialNumber = classInfo.clazzSerialNo - 1;
    } else {
      mSerialNumber = class_name.length - 1;
    }
    mTvClassSerialNumber.setText(class_name[mSerialNumber]);
    mTvSchoolName.setText(classInfo.schoolName);
    mClassName = classInfo.clazzName;
    mJoninYear = classInfo.joinYear;
  }

  @OnClick({ R.id.rl_class_serial_number, R.id.rl_join_year, R.id.rl_school })
  public void onClick(View view) {
    switch (view.getId()) {
    case R.id.rl_class_serial_number:
      UmengEventConst.umengEvent(this, "T_classset_classinform_classID");
      showClassDialog();
      break;
    case R.id.rl_join_year:
      //友盟事件--班级设置页面点击入学年份行
      UmengEventConst.umengEvent(this, "T_classset_classinform_time");
      showDataDialog();
      break;
    case R.id.rl_school:
      UmengEventConst.umengEvent(this, "T_classset_classinform_school");
      // The chosen school comes back through onActivityResult, which matches on the result code,
      // not on this request code.
      ActivityUtil.next(this, SchoolListActivity.class, null, 1001);
      break;
    default:
      break;
    }

  }

  private void showDataDialog() {

    Calendar c = Calendar.getInstance();
    DatePickerDialog dialog = new DatePickerDialog(this,
        R.style.normal_dialog,
        new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker view, int datYear, int monthOfYear,
              int dayOfMonth) {
            mJoninYear = datYear;
            mTvJoinYear.setText(String.valueOf(datYear));
            checkDataChange();
          }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
        c.get(Calendar.DAY_OF_MONTH));
    DatePicker mDatePicker = dialog.getDatePicker();
    // The range runs from today back to 1 January nine years earlier (month 0 is January in
    // Calendar), so ten calendar years can be chosen; only the year of the picked date is kept.
    mDatePicker.setMaxDate(Calendar.getInstance().getTimeInMillis());
    Calendar minCalendar = Calendar.getInstance();
    minCalendar.set(c.get(Calendar.YEAR) - 9, 0, 1);
    mDatePicker.setMinDate(minCalendar.getTimeInMillis());
    mDatePicker.setSpinnersShown(true);
    mDatePicker.setCalendarViewShown(false);
    dialog.show();
  }

  private void showClassDialog() {
    AlertDialog.Builder builder = AlertDialogStyleUtil.createBuilder(this);
    // A tap only moves mSerialNumber; the label and the change check update when OK is pressed.
    builder.setSingleChoiceItems(class_name, mSerialNumber,
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            mSerialNumber = which;
          }
        });
    builder.setPositiveButton(getString(R.string.ok),
        new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            mTvClassSerialNumber.setText(class_name[mSerialNumber]);
            checkDataChange();
          }
        });
    builder.setNegativeButton(getString(R.string.cancel), null);
    builder.create().show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Accepted only when the result code is 2001 and a school extra is present; the city is read
    // from the same Intent.
    if (2001 == resultCode) {
      if (data.hasExtra(IntentKey.SCHOOL)) {
        mSchool = data.getParcelableExtra(IntentKey.SCHOOL);
        mCity = data.getParcelableExtra(IntentKey.CITY);
        mTvSchoolName.setText(mSchool.getSchool_name());
        checkDataChange();
      }
    }
  }

  /**
   * Returns without touching the button when there is no class info, the original name is empty,
   * or the name field is empty, so the button keeps its last state in those cases. Otherwise it
   * counts the fields that differ: name, year, serial index (using the same n-1 or last-index
   * mapping as bindData) and school name when a school was picked. The city alone never counts.
   */
  private void checkDataChange() {
    if(mClassInfo == null){
      return;
    }
    if(TextUtils.isEmpty(mClassInfo.clazzName)){
      return;
    }
    if(TextUtils.isEmpty(mEtClassName.getText().toString())){
      return;
    }
    int editCount = 0;
    if (!mClassInfo.clazzName.equals(mEtClassName.getText().toString())) {
      editCount++;
    }
    if (mJoninYear != mClassInfo.joinYear) {
      editCount++;
    }
    if (mClassInfo.clazzSerialNo > 0) {
      if (mSerialNumber + 1 != mClassInfo.clazzSerialNo) {
        editCount++;
      }
    } else {
      if (mSerialNumber != (class_name.length - 1)) {
        editCount++;
      }
    }
    if ((mSchool != null)
        && !mSchool.getSchool_name().equals(mClassInfo.schoolName)) {
      editCount++;
    }
    if (editCount > 0) {
      mSaveButton.setEnabled(true);
    } else {
      mSaveButton.setEnabled(false);
    }
  }

  /**
   * Reverses bindData's mapping: with ten names, index 2 sends clazz_serial_no 3 and index 9 sends
   * 0. The join year is always sent, the name only when it is non-empty, and school and city only
   * when they were picked.
   */
  private void save() {
    final ArrayList<KeyValuePair<String, String>> list = new ArrayList<>();
    if(!TextUtils.isEmpty(mClassName)){
      list.add(new KeyValuePair("clazz_name",mClassName));
    }
    list.add(new KeyValuePair("join_year", mJoninYear + ""));
    int serialNo = mSerialNumber;
    if (serialNo < class_name.length - 1) {
      serialNo++;
      list.add(new KeyValuePair("clazz_serial_no", serialNo + ""));
    } else {
      list.add(new KeyValuePair("clazz_serial_no", "0"));
    }
    if (mSchool != null) {
      list.add(new KeyValuePair("school_id", mSchool.getOid()));
      list.add(new KeyValuePair("school_name", mSchool.getSchool_name()));
    }
    if (mCity != null) {
      list.add(new KeyValuePair("create_city", mCity.getCity_name()));
      list.add(new KeyValuePair("create_province", mCity.getProvince_name()));
    }
    showLoadingDialog();
    // Starts from the class oid so the blocking modifyClassInfo call in map runs on an IO thread,
    // while onNext runs on the main thread.
    Observable.just(mClassInfo.oid).map(new Func1<String, HttpRequester.HttpOptMessage>(){

      @Override
      public HttpRequester.HttpOptMessage call(String classid) {
        return HttpRequester.findOptMessage(ClassBiz.getInstance().modifyClassInfo(ClassInfoDetailSettingActivity.this, classid, list));
      }
      
    }).subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe(new SimpleSubscriber<HttpRequester.HttpOptMessage>(this) {
      @Override
      public void onNext(HttpRequester.HttpOptMessage message) {
        // The loading dialog closes for any message; a null or unsuccessful message gets no toast
        // and leaves the user on this screen.
        closeLoadingDialog();
        if (null != message && message.isSuccess()) {
          showToastMsg(getString(R.string.opt_success));
          mHandler.post(new Runnable() {
            @Override
            public void run() {
              // The cache for this class oid is refreshed inside the posted Runnable before goBack
              // leaves the screen.
              if(mClassInfo!=null){
                ClassBiz.getInstance().updateLocalCacheClassInfo(ClassInfoDetailSettingActivity.this,
                    mClassInfo.oid);
              }
              goBack();
            }
          });
        }
      }
    });
  }

  /**
   * Rebinds the form on the main thread when an event carries a ClassInfo. mClassInfo is not
   * replaced, so later change checks still compare against the launch-time values.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onClassInfoChangedMessage(ClassInfoChangedMessage message){
    if(message.classInfo != null){
      //refresh page data
      bindData(message.classInfo);
    }
  }
}
