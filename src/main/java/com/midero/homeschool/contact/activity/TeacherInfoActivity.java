/*
 * Shows one teacher's profile within a class. It reads a teacher id and a class id from the
 * launching intent, fetches the contact record on an IO thread, and then fills in the name,
 * subjects, phone, avatar and a blurred banner built from the portrait. A teacher who created the
 * class and is viewing someone else also gets a menu. That menu goes through a bottom sheet and a
 * confirmation dialog to a remove request. A successful removal posts ContactsListMessage and
 * finishes the activity. contactInfo and teacher are set only when the fetch succeeds, and the
 * later display and delete steps all read them.
 */
package com.midero.homeschool.contact.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.image.StackBlur;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.common.biz.BindUserHeadImageBiz;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.contact.bean.ContactInfo;
import com.midero.homeschool.contact.business.PhoneBookBiz;
import com.midero.homeschool.eventbus.ContactsListMessage;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.image.FrescoHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.CallOrSendMsgHelper;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.BottomSheetDialog;
import com.midero.homeschool.widget.CustomDialog2;
import com.midero.homeschool.widget.HeadBarSimpleView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TeacherInfoActivity extends FoundationActivity {
    /**
     * Parsed server response for this teacher and class; it stays null until
     * getTeacherAndClassInfo succeeds, and deleteTeacher reads clazzId from it.
     */
    private ContactInfo contactInfo;
    @BindView(R.id.define_coordinator_banner_view)
    ImageView defineCoordinatorBannerView;
    @BindView(R.id.header)
    HeadBarSimpleView header;
    @BindView(R.id.image_view)
    HeadImgView image_view;
    @BindView(R.id.item_teach_subject)
    LinearLayout item_teach_subject;
    @BindView(R.id.item_teach_subject_txt)
    TextView item_teach_subject_txt;
    /**
     * Blurred banner bitmap currently shown; it is recycled when a newer one replaces it.
     */
    private Bitmap mBannerBitmap;
    @BindView(R.id.name_view)
    TextView name_view;
    /**
     * Logged-in user, read once in init and used only for the menu permission check.
     */
    private User now_user;
    View rightMenuBtnView;
    /**
     * The teacherInfo part of contactInfo; display, the confirmation message and the delete
     * request all use it.
     */
    private ContactInfo.TeacherInfoBean teacher;
    @BindView(R.id.tv_manager_flag)
    ImageView tv_manager_flag;
    @BindView(R.id.tv_phone)
    TextView tv_phone;
    /**
     * Becomes true when the shown teacher created the class, and then tv_manager_flag is shown.
     */
    boolean isManager = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_info);
        // Binding must happen before init(), which calls methods on the bound header.
        ButterKnife.bind(this);
        init();
        Intent intent = getIntent();
        String teacher_id = intent.getStringExtra("user_id");
        String class_id = intent.getStringExtra("class_id");
        // Both ids are required. If either is null or empty, a toast is shown and no fetch starts,
        // so the screen stays empty.
        if (StringUtil.isNullOrEmpty(class_id) || StringUtil.isNullOrEmpty(teacher_id)) {
            ToastHelper.showToast(this, "\u7528\u6237\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5");
        } else {
            getTeacherAndClassInfo(teacher_id, class_id);
        }
    }

    /**
     * Starts this activity with the same extra keys that onCreate reads back, "user_id" and
     * "class_id".
     */
    public static void launch(BaseActivity baseActivity, String teacher_id, String class_id) {
        Bundle bundle = new Bundle();
        bundle.putString("user_id", teacher_id);
        bundle.putString("class_id", class_id);
        ActivityUtil.next(baseActivity, TeacherInfoActivity.class, bundle, 0, false);
    }

    /**
     * Sets up the header with a transparent style and an empty title. The menu button starts out
     * GONE, and only updateDataToUI can make it visible.
     */
    private void init() {
        this.now_user = UserBiz.getInstance().getLoginUser(this);
        this.header.setTitle("");
        this.header.setRightBtnText("...");
        this.rightMenuBtnView = this.header.findView(R.id.define_btn_menu);
        this.rightMenuBtnView.setVisibility(View.GONE);
        this.header.setRightBtnEnable(false);
        this.header.setRightBtnVisibility(8);
        this.header.setTransparentMode();
        // The listener is registered for R.id.define_btn_menu even while the button is hidden. A
        // GONE view receives no taps, so in practice this only fires once updateDataToUI has shown
        // the button.
        this.header.setClickListener(new int[]{R.id.define_btn_menu}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TeacherInfoActivity.this.showDeleteDialog();
            }
        });
    }

    /**
     * The blocking PhoneBookBiz call runs inside map on Schedulers.io(), and onNext runs on the
     * main thread, where it can touch views and dialogs. The loading dialog shown here is closed
     * in onNext.
     */
    private void getTeacherAndClassInfo(final String teacher_id, final String class_id) {
        showLoadingDialog();
        Observable.just("").map(new Func1<Object, String>() {
            @Override
            public String call(Object unused) {
                return PhoneBookBiz.getInstance().getContactInfo(TeacherInfoActivity.this, class_id, teacher_id, null);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>(this) {
            @Override
            public void onNext(String s) {
                TeacherInfoActivity.this.closeLoadingDialog();
                // An error reported in the raw response shows a toast and leaves the screen
                // through goBack(). An unparseable body, where Gson gives null, does the same with
                // the server_error text.
                HttpRequester.HttpOptMessage optMessage = HttpRequester.findOptMessage(s);
                if (optMessage.hasError()) {
                    TeacherInfoActivity.this.showToastMsg(optMessage.error);
                    TeacherInfoActivity.this.goBack();
                    return;
                }
                TeacherInfoActivity.this.contactInfo = GsonHelper.objectFromData(ContactInfo.class, s);
                if (TeacherInfoActivity.this.contactInfo == null) {
                    TeacherInfoActivity teacherInfoActivity = TeacherInfoActivity.this;
                    ToastHelper.showToast(teacherInfoActivity, teacherInfoActivity.getString(R.string.server_error));
                    TeacherInfoActivity.this.goBack();
                    return;
                }
                TeacherInfoActivity.this.teacher = TeacherInfoActivity.this.contactInfo.teacherInfo;
                TeacherInfoActivity.this.updateDataToUI();
            }
        });
    }

    /**
     * Needs contactInfo and teacher to be non-null, so it is called only after a successful fetch.
     */
    private void updateDataToUI() {
        // Ids are compared ignoring case. For example, a teacherId of "T1" and a createUserId of
        // "t1" still mark the teacher as manager.
        if (this.teacher.teacherId.equalsIgnoreCase(this.contactInfo.createUserId)) {
            this.isManager = true;
        }
        this.item_teach_subject_txt.setText(PhoneBookBiz.getInstance().convertTeactherSubjectsToString(this.teacher.subjectType));
        this.name_view.setText("" + this.teacher.teacherName);
        // Only a logged-in user whose userType is 75 sees the full number with tv_phone enabled.
        // Anyone else sees the result of StringUtil.hidePhoneNumber on a disabled view, and a
        // disabled view does not deliver clicks, so the call dialog cannot open.
        if (UserBiz.getInstance().getLoginUser(this).userType == 75) {
            this.tv_phone.setText("" + this.teacher.teacherPhone);
            this.tv_phone.setEnabled(true);
        } else {
            this.tv_phone.setText(StringUtil.hidePhoneNumber(this.tv_phone.getContext(), "" + this.teacher.teacherPhone));
            this.tv_phone.setEnabled(false);
        }
        // The remove menu appears only when three things hold: the viewer is a teacher, the viewer
        // created the class, and the viewer is not the teacher being shown. This means a creator
        // cannot remove themselves from this screen.
        if (this.now_user.isTeacher() && this.now_user.userId.equalsIgnoreCase(this.contactInfo.createUserId) && !this.now_user.userId.equalsIgnoreCase(this.teacher.teacherId)) {
            ((ImageView) this.rightMenuBtnView).setImageResource(R.mipmap.more_light);
            this.rightMenuBtnView.setVisibility(View.VISIBLE);
        }
        if (this.isManager) {
            this.tv_manager_flag.setVisibility(View.VISIBLE);
        }
        // The avatar view gets the portrait, and the same URL is then blurred separately for the
        // banner.
        BindUserHeadImageBiz.getInstance().bindUserHeadImage(this, this.teacher.teacherName, this.teacher.teacherPortrait, this.image_view);
        loadHeadImg(this.teacher.teacherPortrait);
    }

    /**
     * Bound only to tv_phone. The text passed on is whatever updateDataToUI put in the view.
     */
    @OnClick(R.id.tv_phone)
    void click(View v) {
        if (v.getId() == R.id.tv_phone) {
            CallOrSendMsgHelper.getInstance().showCallOrSendDialog(this, this.tv_phone.getText().toString());
        }
    }

    /**
     * Does nothing for an empty URL, so the banner keeps its layout default. The blur callback is
     * not assumed to be on the main thread, so the result is handed over with runOnUiThread before
     * any view is touched.
     */
    private void loadHeadImg(String headImgUrl) {
        if (TextUtils.isEmpty(headImgUrl)) {
            return;
        }
        FrescoHelper.loadBitmap(headImgUrl, new FrescoHelper.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                StackBlur.blur(bitmap, new StackBlur.BlurListener() {
                    @Override
                    public void onSuccessed(final Bitmap blur_bitmap) {
                        TeacherInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Recycles the previous banner bitmap before replacing it,
                                // skipping one that is already recycled so it is not recycled
                                // twice.
                                if (TeacherInfoActivity.this.mBannerBitmap != null && !TeacherInfoActivity.this.mBannerBitmap.isRecycled()) {
                                    TeacherInfoActivity.this.mBannerBitmap.recycle();
                                }
                                TeacherInfoActivity.this.mBannerBitmap = blur_bitmap;
                                // The banner field can be null after the view binding's unbind(),
                                // so the null check avoids a crash when a late load finishes.
                                if (TeacherInfoActivity.this.defineCoordinatorBannerView != null) {
                                    TeacherInfoActivity.this.defineCoordinatorBannerView.setImageBitmap(TeacherInfoActivity.this.mBannerBitmap);
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Builds a bottom sheet with one remove item, labelled from R.string.delete_student, and a
     * cancel button at the bottom. Each of them dismisses the sheet first, and the remove item
     * then opens the confirmation dialog.
     */
    public void showDeleteDialog() {
        final BottomSheetDialog dialog = BottomSheetDialog.build(this);
        BottomSheetDialog.MenuItem menuItem1 = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
                TeacherInfoActivity.this.showDeleteWarringDialog();
            }
        };
        menuItem1.text = getString(R.string.delete_student);
        menuItem1.data = null;
        dialog.addItem(menuItem1);
        BottomSheetDialog.MenuItem menu_cancel = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
            }
        };
        menu_cancel.text = getString(R.string.cancel);
        dialog.setBottomBtnItem(menu_cancel);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Confirmation step before removal; the message includes the teacher's name. Only the positive
     * button starts the request, and it shows the loading dialog first because deleteTeacher
     * closes it in onNext. Tapping outside the dialog does not dismiss it.
     */
    private void showDeleteWarringDialog() {
        CustomDialog2.Builder builder = new CustomDialog2.Builder(this);
        builder.setTitle(R.string.delete_student_title);
        builder.setMessage("\u8981\u5c06" + this.teacher.teacherName + "\u4ece\u73ed\u7ea7\u4e2d\u79fb\u9664\u5417\uff1f");
        builder.setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TeacherInfoActivity.this.showLoadingDialog();
                TeacherInfoActivity.this.deleteTeacher();
            }
        }).setNegativeButton(R.string.cancel, null);
        CustomDialog2 dialog = builder.create();
        builder.getBtnPositive().setBackgroundResource(R.drawable.btn_selector_light_orange);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Sends the remove request for contactInfo.clazzId and teacher.teacherId on an IO thread and
     * handles the JSON reply on the main thread.
     */
    private void deleteTeacher() {
        Observable.just(null).map(new Func1<Object, String>() {
            @Override
            public String call(Object o) {
                return ClassBiz.getInstance().deleteTeacher(TeacherInfoActivity.this, TeacherInfoActivity.this.contactInfo.clazzId, TeacherInfoActivity.this.teacher.teacherId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>(getBaseContext()) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                TeacherInfoActivity.this.closeLoadingDialog();
                try {
                    JSONObject object = new JSONObject(s);
                    // optString returns an empty string when the key is missing, so a reply such
                    // as {} without an "error" key counts as success.
                    String error = object.optString("error");
                    if (!StringUtil.isNullOrEmpty(error)) {
                        ToastHelper.showToast(TeacherInfoActivity.this, error);
                    } else {
                        // Posting ContactsListMessage tells EventBus subscribers that the contact
                        // list changed, and then this screen closes.
                        EventBus.getDefault().post(new ContactsListMessage());
                        TeacherInfoActivity.this.finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastHelper.showToast(TeacherInfoActivity.this, TeacherInfoActivity.this.getString(R.string.server_error));
                }
            }
        });
    }
}
