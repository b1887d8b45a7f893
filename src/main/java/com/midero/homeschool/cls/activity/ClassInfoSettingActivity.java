/*
 * Shows a class's settings screen. It reads a ClassInfo and an optional StudentInfo from the
 * launch intent, fills text views and a cover fragment on each resume, and offers a bottom-sheet
 * menu whose items depend on whether the login user created the class. Creators can edit details,
 * transfer or dissolve the class; other users can leave it. A cover change or a change message
 * updates mClassInfo and rebinds the views. Server calls go through ClassBiz with SimpleSubscriber
 * callbacks that toast the reply's error or message.
 */
package com.midero.homeschool.cls.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.Cover;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.cls.fragment.ClassCoverFragment;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.activity.ContactListActivity;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.classinfo.ClassDeleteMessage;
import com.midero.homeschool.eventbus.classinfo.ClassInfoChangedMessage;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.BottomSheetDialog;
import com.midero.homeschool.widget.CustomDialog2;
import com.midero.homeschool.widget.Headbar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import xyz.talsadex.netlib.KeyValuePair;

public class ClassInfoSettingActivity extends FoundationActivity {

  @BindView(R.id.tv_class_id) TextView mTvClassId;
  @BindView(R.id.tv_member_num) TextView mTvMemberNum;
  @BindView(R.id.tv_entering_school_time) TextView mTvEnteringSchoolTime;
  @BindView(R.id.tv_manager_digest) TextView mTvManagerDigest;
  @BindView(R.id.manager_head_image) HeadImgView mManagerHeadImage;

  /**
   * Set from the intent in init and replaced by each ClassInfoChangedMessage; every server call on
   * this screen uses its oid.
   */
  private ClassInfo mClassInfo;
  /**
   * May be null: outClass then uses an empty name in its warning and sends no student leave
   * request.
   */
  private StudentInfo mStudentInfo;
  /**
   * Replaced with a new instance every time bindData runs.
   */
  private ClassCoverFragment mFragmentCover;

  /**
   * Does nothing when classInfo is null, while studentInfo may be null; the bundle keys must match
   * the ones init reads.
   */
  public static void launch(BaseActivity from, ClassInfo classInfo, StudentInfo studentInfo) {
    if (classInfo == null) {
      return;
    }
    Bundle bundle = new Bundle();
    bundle.putParcelable("class_info", classInfo);
    bundle.putParcelable("student_info", studentInfo);
    ActivityUtil.next(from, ClassInfoSettingActivity.class, bundle, 0 , false);
  }

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_class_info_setting);
    ButterKnife.bind(this);
    init();
  }

  /**
   * bindData runs on every resume and every change message, so any cover fragment still attached
   * is removed first and only one stays in class_cover_layout. The cover index is
   * defaultPortraitNo, and ClassBiz maps it to a drawable.
   */
  private void initCover() {
    if (mFragmentCover != null && mFragmentCover.isAdded()) {
      FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
      trans.remove(mFragmentCover);
      trans.commit();
    }
    mFragmentCover = new ClassCoverFragment();
    mFragmentCover.setOptListener(new ClassCoverFragment.OptListener() {
      // Null covers are ignored; a chosen cover is shown at once and then sent to the server.
      @Override public void onCoverChanged(Cover cover) {
        if (cover != null) {
          mFragmentCover.setCover(cover);
          modifyClassCover(cover);
        }
      }
    });
    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
    trans.add(R.id.class_cover_layout, mFragmentCover);
    trans.commit();
    // Only the class creator may change the cover.
    if (mClassInfo.isCreator(this)) {
      mFragmentCover.setEnableChangeCover(true);
    } else {
      mFragmentCover.setEnableChangeCover(false);
    }
    mFragmentCover.setSchoolName(mClassInfo.schoolName);
    mFragmentCover.setClassName(mClassInfo.clazzName);
    Cover cover = new Cover();
    cover.setIndex(mClassInfo.defaultPortraitNo);
    cover.setImg_id(ClassBiz.getClassCoverDrawableId(this, mClassInfo.defaultPortraitNo));
    mFragmentCover.setCover(cover);
  }

  private void init() {
    mClassInfo = getIntent().getParcelableExtra("class_info");
    mStudentInfo = getIntent().getParcelableExtra("student_info");
    setTitle(getString(R.string.class_setting_label_str));
    Headbar bar = getHeadbar();
    // The menu button shows for every user; the help button shows only for teachers, and only when
    // the head bar contains it.
    bar.findView(R.id.define_btn_menu).setVisibility(View.VISIBLE);
    bar.setClickListener(new int[] {R.id.define_btn_menu}, new View.OnClickListener() {
      @Override public void onClick(View v) {
        showMenuSheetDialog(mClassInfo);
        // The login user is fetched at click time: teachers log the T_ event name and everyone
        // else the P_ one.
        if (UserBiz.getInstance().getLoginUser(ClassInfoSettingActivity.this).isTeacher()) {
          UmengEventConst.umengEvent(ClassInfoSettingActivity.this, "T_classset_more");
        } else {
          UmengEventConst.umengEvent(ClassInfoSettingActivity.this, "P_classset_more");
        }
      }
    });
    if (UserBiz.getInstance().getLoginUser(this).isTeacher()) {
      View v = bar.findView(R.id.define_btn_help);
      if (v != null) {
        v.setVisibility(View.VISIBLE);
        v.setOnClickListener(new View.OnClickListener() {

          @Override public void onClick(View v) {
            HelpActivity.launch(ClassInfoSettingActivity.this, HelpEnum.MANAGE_CLASS_TEACHER);
          }
        });
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // bindData runs on every resume, so changes to mClassInfo that arrived while the event handler
    // skipped binding reach the views here.
    bindData(mClassInfo);
  }

  protected void bindData(ClassInfo classInfo) {
    if (classInfo == null) {
      return;
    }
    // String concatenation turns the numbers into text; for example, a studentCount of 30 shows as
    // "30".
    mTvClassId.setText("" + classInfo.clazzNumber);
    mTvMemberNum.setText("" + classInfo.studentCount);
    mTvEnteringSchoolTime.setText("" + classInfo.joinYear);
    mTvManagerDigest.setText("" + classInfo.createUserName);
    // The first character of the creator's name is the head image's placeholder text, so a name
    // starting with W gives "W"; the empty check avoids substring failing on "".
    if (!TextUtils.isEmpty(classInfo.createUserName)) {
      mManagerHeadImage.setText(classInfo.createUserName.substring(0, 1));
    }
    BindUserHeadImageBiz.getInstance().bindUserHeadImage(this, classInfo.masterUid, mManagerHeadImage);
    // The cover is rebuilt last, after the text fields are set.
    initCover();
  }

  @OnClick(R.id.rl_class_member) public void onLayoutClick(View v) {
    // The @OnClick binds only rl_class_member, so this switch has just that case.
    switch (v.getId()) {
      case R.id.rl_class_member:
        ContactListActivity.launch(this, mClassInfo);
        break;
    }
  }

  /**
   * Creators get modify, transfer and dissolve items; everyone else gets a leave item; all users
   * get a cancel button at the bottom. Each item dismisses the sheet before acting, and the
   * handlers read mClassInfo rather than their item argument.
   */
  public void showMenuSheetDialog(ClassInfo classInfo) {
    final BottomSheetDialog dialog = BottomSheetDialog.build(this);
    if (mClassInfo != null && mClassInfo.isCreator(this)) {
      BottomSheetDialog.MenuItem<ClassInfo> modifyMenuItem = new BottomSheetDialog.MenuItem<ClassInfo>() {

        @Override public void onClick(ClassInfo item) {
          UmengEventConst.umengEvent(ClassInfoSettingActivity.this, "T_classset_classinform");
          dialog.dismiss();
          ClassInfoDetailSettingActivity.launch(ClassInfoSettingActivity.this, mClassInfo);
        }
      };
      modifyMenuItem.text = getString(R.string.modify_clz_info_label_str);
      modifyMenuItem.data = classInfo;
      dialog.addItem(modifyMenuItem);
      BottomSheetDialog.MenuItem<ClassInfo> transferMenuItem = new BottomSheetDialog.MenuItem<ClassInfo>() {

        @Override public void onClick(ClassInfo item) {
          UmengEventConst.umengEvent(ClassInfoSettingActivity.this, "T_classset_transfer");
          dialog.dismiss();
          TransferClassTeacherSelActivity.launch(ClassInfoSettingActivity.this, mClassInfo);
        }
      };
      transferMenuItem.text = getString(R.string.transfer_clz_info_label_str);
      transferMenuItem.data = classInfo;
      dialog.addItem(transferMenuItem);
      BottomSheetDialog.MenuItem<ClassInfo> dismissMenuItem = new BottomSheetDialog.MenuItem<ClassInfo>() {

        @Override public void onClick(ClassInfo item) {
          UmengEventConst.umengEvent(ClassInfoSettingActivity.this, "T_classset_dissolution");
          dialog.dismiss();
          dismissClass();
        }
      };
      dismissMenuItem.text = getString(R.string.dismiss_clz_info_label_str);
      dismissMenuItem.data = classInfo;
      // The dissolve and leave items get their own text color; the others keep the default.
      dismissMenuItem.textColor = getResources().getColor(R.color.bg_color_tertiary);
      dialog.addItem(dismissMenuItem);
    } else {
      BottomSheetDialog.MenuItem<ClassInfo> outMenuItem = new BottomSheetDialog.MenuItem<ClassInfo>() {

        @Override public void onClick(ClassInfo item) {
          UmengEventConst.umengEvent(ClassInfoSettingActivity.this, "P_classset_quitclass");
          dialog.dismiss();
          outClass();
        }
      };
      outMenuItem.text = getString(R.string.out_class);
      outMenuItem.data = classInfo;
      outMenuItem.textColor = getResources().getColor(R.color.bg_color_tertiary);
      dialog.addItem(outMenuItem);
    }
    //取消按钮
    BottomSheetDialog.MenuItem<Object> cancelMenuItem = new BottomSheetDialog.MenuItem<Object>() {

      @Override public void onClick(Object item) {
        dialog.dismiss();
      }
    };
    cancelMenuItem.text = getString(R.string.cancel);
    dialog.setBottomBtnItem(cancelMenuItem);
    // The dialog is shown through the support fragment manager with an empty tag.
    dialog.show(getSupportFragmentManager(), "");
  }

  /**
   * Sends only default_portrait_no. On success it stores the server's value, falling back to the
   * chosen index when that value is missing, redraws the cover, and posts the updated class.
   */
  private void modifyClassCover(final Cover cover) {
    List<KeyValuePair<String, String>> pairs = new ArrayList<KeyValuePair<String, String>>();
    pairs.add(new KeyValuePair("default_portrait_no","" + cover.getIndex()));
    ClassBiz.getInstance().modifyClassInfo(this, mClassInfo.oid, pairs, new SimpleSubscriber<String>(this) {

      @Override public void onNext(String t) {
        try {
          HttpRequester.HttpOptMessage message = HttpRequester.findOptMessage(t);
          // On an error the toast shows and mClassInfo keeps its old number, though the fragment
          // already shows the chosen cover because onCoverChanged set it before the request.
          if (message.hasError()) {
            showToastMsg(message.error);
            return;
          }
          JSONObject json = new JSONObject(t);
          // A missing field in the reply falls back to the chosen cover. For example, a reply of
          // {"default_portrait_no":4} sets defaultPortraitNo to 4.
          int portraitNo = json.optInt("default_portrait_no", cover.getIndex());
          mClassInfo.defaultPortraitNo = portraitNo;
          if (mFragmentCover != null) {
            Cover c = new Cover();
            c.setIndex(mClassInfo.defaultPortraitNo);
            c.setImg_id(ClassBiz.getClassCoverDrawableId(ClassInfoSettingActivity.this, mClassInfo.defaultPortraitNo));
            mFragmentCover.setCover(c);
          }
          // Broadcasts the updated mClassInfo; onClassInfoChangedMessage below handles this
          // message type.
          EventBusHelper.post(new ClassInfoChangedMessage(mClassInfo));
        } catch (JSONException e) {
          // A JSON parse failure is only printed; no toast appears and mClassInfo is left
          // unchanged.
          e.printStackTrace();
        }
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result code 2005 starts a transfer, and only when the data carries a "user" extra;
    // requestCode is not checked.
    if (2005 == resultCode) {
      if (data.hasExtra("user")) {
        User user = data.getParcelableExtra("user");
        transferClassTo(user);
      }
    }
  }

  /**
   * Asks for confirmation with a message naming the class and the new user. After a successful
   * reply it toasts, then refreshes the local cached class and closes the screen.
   */
  private void transferClassTo(final User user) {
    CustomDialog2.Builder builder = new CustomDialog2.Builder(this);
    builder.setTitle(R.string.transfer_clz_info_label_str);
    builder.setMessage(getString(R.string.transfer_class_warning_format_str, mClassInfo.clazzName, user.userName));
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        ClassBiz.getInstance().transferClassInfo(ClassInfoSettingActivity.this, mClassInfo.oid, user.userId,
            new SimpleSubscriber<String>(ClassInfoSettingActivity.this) {
              @Override public void onNext(String t) {
                HttpRequester.HttpOptMessage message = HttpRequester.findOptMessage(t);
                if (message.hasError()) {
                  showToastMsg(message.error);
                } else {
                  showToastMsg(message.message);
                  // Posted to mHandler, so the cache update and goBack run as a later message
                  // instead of inside onNext.
                  mHandler.post(new Runnable() {
                    @Override public void run() {
                      if (mClassInfo != null) {
                        ClassBiz.getInstance().updateLocalCacheClassInfo(ClassInfoSettingActivity.this, mClassInfo.oid);
                      }
                      goBack();
                    }
                  });
                }
              }
            });
      }
    }).setNegativeButton(R.string.cancel, null);

    CustomDialog2 dialog = builder.create();
    builder.getBtnPositive().setBackgroundResource(R.drawable.btn_selector_light_orange);
    // Touches outside the dialog do not close it, so the user must pick one of the two buttons.
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * After a successful reply it toasts, deletes the class from the current user's local store,
   * posts a ClassDeleteMessage with the oid and null, then closes the screen.
   */
  private void dismissClass() {
    CustomDialog2.Builder builder = new CustomDialog2.Builder(this);
    builder.setTitle(R.string.dismiss_clz_info_label_str);
    builder.setMessage(getString(R.string.dismiss_class_warning_format_str, mClassInfo.clazzName));
    builder.setPositiveButton(R.string.dismiss_label_str, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {

        ClassBiz.getInstance().dismissClassInfo(ClassInfoSettingActivity.this, mClassInfo.oid,
            new SimpleSubscriber<String>(ClassInfoSettingActivity.this) {
              @Override public void onNext(String t) {
                // Logged before the reply is checked, so failed dissolutions are counted too.
                UmengEventConst.umengEvent(ClassInfoSettingActivity.this, "T_classset_dissolution_done");
                HttpRequester.HttpOptMessage message = HttpRequester.findOptMessage(t);
                if (message.hasError()) {
                  showToastMsg(message.error);
                } else {
                  showToastMsg(message.message);
                  String userId = UserBiz.getInstance().getUserId(ClassInfoSettingActivity.this);
                  ClassBiz.getInstance().deleteLocalClass(ClassInfoSettingActivity.this, userId, mClassInfo.oid);
                  EventBusHelper.post(new ClassDeleteMessage(mClassInfo.oid, null));
                  goBack();
                }
              }
            });
      }
    }).setNegativeButton(R.string.cancel, null);

    CustomDialog2 dialog = builder.create();
    builder.getBtnPositive().setBackgroundResource(R.drawable.btn_selector_light_orange);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Teachers leave under their own userId and students under mStudentInfo.id. No callback is
   * passed, so this screen neither toasts nor closes on the result.
   */
  private void outClass() {
    CustomDialog2.Builder builder = new CustomDialog2.Builder(this);
    builder.setTitle(R.string.out_class);
    // The user is read once when the dialog is built, so the warning text and the request branch
    // always agree.
    final User user = UserBiz.getInstance().getLoginUser(this);
    if (user.isTeacher()) {
      builder.setMessage(getString(R.string.teacher_out_class_warning_str));
    } else {
      builder.setMessage(getString(R.string.student_out_class_warning_str, mStudentInfo == null ? "" : mStudentInfo.primitiveName));
    }
    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
      @Override public void onClick(DialogInterface dialog, int which) {
        if (user.isTeacher()) {
          ClassBiz.getInstance().outClassByTeacher(ClassInfoSettingActivity.this, mClassInfo.oid, user.userId);
        } else {
          if (mStudentInfo != null) {
            ClassBiz.getInstance().outClassByStudent(ClassInfoSettingActivity.this, mClassInfo.oid, mStudentInfo.id);
          }
        }
      }
    }).setNegativeButton(R.string.cancel, null);

    CustomDialog2 dialog = builder.create();
    builder.getBtnPositive().setBackgroundResource(R.drawable.btn_selector_light_orange);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
  }

  /**
   * Runs on the main thread. It always takes the new ClassInfo but rebinds only while canUpdateUi
   * is set; otherwise the next onResume rebinds.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public final void onClassInfoChangedMessage(ClassInfoChangedMessage message) {
    mClassInfo = message.classInfo;
    if (canUpdateUi) {
      bindData(mClassInfo);
    }
  }

}
