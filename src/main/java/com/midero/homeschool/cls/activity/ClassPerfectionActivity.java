/*
 * Finishes creating a class from a partly filled ClassCreateRequest passed in the launching
 * intent. The user may type a class name and pick a cover in an embedded ClassCoverFragment, whose
 * listener keeps mCover current. A header view and the create button both submit. createClass
 * fills in the name, the cover index and a must-create flag, then runs ClassBiz on an IO thread. A
 * subscriber on the main thread reacts to the result: when the returned class has an oid, it shows
 * a toast, opens MainActivity and posts a ClassListChangeMessage.
 */
package com.midero.homeschool.cls.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnTextChanged;

import com.jakewharton.rxbinding.view.RxView;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.bean.ClassCreateRequest;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.Cover;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.cls.fragment.ClassCoverFragment;
import com.midero.homeschool.eventbus.classinfo.ClassListChangeMessage;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.system.IntentKey;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ToastHelper;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 类名：ClassPerfectionActivity <br>
 * 包名：com.midero.homeschool.cls.activity<br>
 */
public class ClassPerfectionActivity extends FoundationActivity {

  /**
   * The request goes into the bundle under IntentKey.CLASS_CREATE_REQUEST, and createClass reads
   * it back from the intent under that same key.
   */
  public static void launch(BaseActivity context, ClassCreateRequest request) {
    Bundle bundle = new Bundle();
    bundle.putParcelable(IntentKey.CLASS_CREATE_REQUEST, request);
    ActivityUtil.next(context, ClassPerfectionActivity.class, bundle, -1, false);
  }

  @BindView(R.id.et_nick_name) EditText et_nick_name;
  @BindView(R.id.fl_cover_fragment) FrameLayout fl_cover_fragment;
  @BindView(R.id.btn_create) Button btn_create;

  /**
   * The current cover choice, replaced by the fragment callback. It may become null, in which case
   * createClass sends portrait number "0".
   */
  private Cover mCover;
  ClassCoverFragment fragment_cover;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_class_perfection);
    ButterKnife.bind(this);
    this.setTitle(getString(R.string.class_perfection));
    // The header's right button is enabled and labelled so that it can submit straight away, and
    // the typed name is optional for that path.
    this.getHeadbar().setRightBtnEnable(true);
    this.getHeadbar().setRightBtnVisibility(View.VISIBLE);
    this.getHeadbar().setRightBtnText(getString(R.string.jump_and_create_class));
    // The same throttled click handling is attached to both views. onNext tells them apart by view
    // id.
    doCreateClass(getHeadbar().findView(R.id.define_btn_ok));
    doCreateClass(btn_create);
    initCover();
  }

  @SuppressWarnings("unused")
  @OnTextChanged(R.id.et_nick_name)
  void textChange() {
    // Enables the create button only while the name field holds at least one character. Whitespace
    // counts as text here, but createClass trims the name and falls back to the default name if
    // nothing is left.
    btn_create.setEnabled(et_nick_name.getText().toString().length() > 0);
  }

  private void initCover() {
    this.mCover = new Cover();
    // Index 0 paired with class_cover_0 is the default cover. The index, not the image id, is what
    // gets sent as the portrait number.
    this.mCover.setIndex(0);
    this.mCover.setImg_id(R.mipmap.class_cover_0);
    fragment_cover = new ClassCoverFragment();
    fragment_cover.setCover(mCover);
    fragment_cover.setOptListener(new ClassCoverFragment.OptListener() {
      @Override
      public void onCoverChanged(Cover mCover_) {
          ClassPerfectionActivity.this.mCover =mCover_;
         // A null cover is still stored in mCover but is not pushed back to the fragment.
         if(ClassPerfectionActivity.this.mCover!=null)
          ClassPerfectionActivity.this.fragment_cover.setCover(ClassPerfectionActivity.this.mCover);
      }
    });
    FragmentManager fm = this.getSupportFragmentManager();
    FragmentTransaction tx = fm.beginTransaction();
    tx.add(R.id.fl_cover_fragment, fragment_cover);
    tx.commit();
  }

  private void doCreateClass(final View view) {
    // throttleFirst passes the first click and drops any further clicks on that view for 2000 ms,
    // so a double tap sends one request.
    RxView.clicks(view).throttleFirst(2000, TimeUnit.MILLISECONDS)
        .subscribe(new SimpleSubscriber<Void>(this) {
          @Override
          public void onNext(Void param) {
            // Report which button triggered the creation
            if(R.id.btn_create==view.getId()){
              UmengEventConst.umengEvent(ClassPerfectionActivity.this, "T_foundclass_clickfoundclass");
            }else{
              UmengEventConst.umengEvent(ClassPerfectionActivity.this, "T_foundclass_skip");
            }
            // The loading dialog is opened here and closed in the result subscriber's onNext when
            // the class has an oid.
            ClassPerfectionActivity.this.showLoadingDialog();
            createClass(ClassPerfectionActivity.this, createSimpleSubscriber());
          }
        });
  }

  @NonNull
  private SimpleSubscriber<ClassInfo> createSimpleSubscriber() {
    return new SimpleSubscriber<ClassInfo>(this){
      @Override
      public void onNext(ClassInfo classInfo) {
        super.onNext(classInfo);
        // Success means a non-null ClassInfo with a non-null oid. Any other result skips the
        // toast, the navigation and the event.
        if (classInfo != null && classInfo.oid != null) {
          ClassPerfectionActivity.this.closeLoadingDialog();
          ToastHelper.showToast(ClassPerfectionActivity.this.getBaseContext(), "创建班级成功");
          LogUtil.i(">>>>>>>>>>>>>:" + classInfo.clazzName);
          MainActivity.launch(ClassPerfectionActivity.this);
          EventBusHelper.post(new ClassListChangeMessage());
        }
      }
    };
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  private void createClass(Activity activity, final SimpleSubscriber<ClassInfo> s) {
    // The request object from the intent is changed in place before it is sent.
    final ClassCreateRequest request = getIntent().getParcelableExtra(IntentKey.CLASS_CREATE_REQUEST);
    String defaultClassName = et_nick_name.getText().toString().trim();
    // If the trimmed name is empty, a default is built from the join year and the serial number.
    // For example, year 2016 with serial "3" gives "2016年3班", and serial "0" gives "2016年其他".
    if(TextUtils.isEmpty(defaultClassName)){
      StringBuilder nameBuilder=new StringBuilder();
      nameBuilder.append(request.getJoin_year()).append("年");
      String clazz_serial_no=request.getClazz_serial_no();
      int clazz_serial_no2=Integer.valueOf(clazz_serial_no);
      if(clazz_serial_no2!=0){
        nameBuilder.append(request.getClazz_serial_no()).append("班");
      }else{
        nameBuilder.append("其他");
      }
      defaultClassName =nameBuilder.toString();
    }
    request.setClazz_name(defaultClassName);
    if(this.mCover!=null){
      request.setDefault_portrait_no(String.valueOf(this.mCover.getIndex()));
    }else{
      request.setDefault_portrait_no("0");
    }
    // The must-create flag is always set to "1".
    request.setIs_must_create("1");
    // map makes the blocking ClassBiz call. subscribeOn moves it to an IO thread, and observeOn
    // delivers the result to s on the main thread.
    Observable.just(activity).map(new Func1<Activity, ClassInfo>() {
      @Override
      public ClassInfo call(Activity activity) {
        return ClassBiz.getInstance().createClass(activity, request);
      }
    }).subscribeOn(Schedulers.io())// 生产者线程
        .observeOn(AndroidSchedulers.mainThread())// 消费者线程
        .subscribe(s);
  }
}
