/*
 * Screen where a teacher types a phone number or a class number and the request goes to
 * ClassBusiness. Results come back through onRefreshView as integer codes. Codes 275 and 269 show
 * the loading dialog. Codes 276, 270 and 210 show the server's error message in the notice area.
 * Code 277 turns a list of found classes into ClassInfo objects and opens
 * FindClassByPhoneActivity. Code 271 either shows an error or starts the join request, and code
 * 212 ends the screen after a successful join.
 */
package com.midero.homeschool.clazz.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.ABaseActivity;
import com.midero.homeschool.activity.base.IBaseRefreshViewListener;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.bean.ClassInfoById;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.net.core.HttpErrorMsg;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.TipWindow;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.List;

/**
 * 教师加入班级页面
 *
 */
public class TeacherJoinClassActivity extends ABaseActivity implements
        IBaseRefreshViewListener {
    private EditText mEtClassNum;
    private TipWindow mTipWindow;
    private ImageView mIvNotice;
    private Button mBtnNext;
    private ClassBusiness mBusiness;
    private TextView mTvNotive;
    private LinearLayout mLayoutNotice;
    /**
     * Makes sure the tip opens on its own only the first time the window gains focus.
     */
    private boolean hasShowNotice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_join_class);
        // Makes the window full width but only as tall as its content.
        this.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // setView runs before initData creates mBusiness. This is fine because mBusiness is only
        // used inside click handlers, which run later.
        initView();
        setView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking; onPause and onResume must stay paired.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void initView() {
        mEtClassNum = (EditText) findViewById(R.id.et_class_num);
        mIvNotice = (ImageView) findViewById(R.id.iv_notice);
        mTipWindow = new TipWindow(this, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mTvNotive = (TextView) findViewById(R.id.tv_join_class_notice);
        mLayoutNotice = (LinearLayout) findViewById(R.id.layout_join_class_notice);

    }

    @Override
    public void initData() {
        // The activity passes itself as the listener on each call, so results arrive in
        // onRefreshView.
        mBusiness = new ClassBusiness(this);
    }

    @Override
    public void setView() {
        mTipWindow.setOutsideTouchable(true);
        mBtnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String inputNumber = mEtClassNum.getText().toString();
                // An input of exactly 11 characters is looked up as a phone number with the
                // current role. Input of 9 characters or fewer is parsed as a class number; for
                // example "12345" becomes getUserRole(12345), and 9 digits can be at most
                // 999,999,999, which fits in an int. Lengths 10 and 12 or more only show the input
                // error notice.
                if (inputNumber.length() == 11) {
                    mBusiness.findClassListByPhone(inputNumber,
                            LoginBusiness.getInstance().getCurRole(), TeacherJoinClassActivity.this);
                } else if (inputNumber.length() <= 9) {
                    mBusiness.getUserRole(Integer.parseInt(inputNumber), TeacherJoinClassActivity.this);
                } else {
                    mLayoutNotice.setVisibility(View.VISIBLE);
                    mTvNotive.setText(getString(R.string.input_class_num_erro_notice));
                }
            }
        });
        mIvNotice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the icon opens or closes the tip.
                if (mTipWindow.isShowing()) {
                    mTipWindow.dismiss();
                } else {
                    mTipWindow.show(v, getString(R.string.class_num_notice));
                }
            }
        });

        mEtClassNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Next is enabled only while the field has text.
                if (StringUtil.isNullOrEmpty(mEtClassNum.getText().toString())) {
                    mBtnNext.setEnabled(false);
                } else {
                    mBtnNext.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Opens the soft keyboard on the class number field.
        ScreenUtil.input_method_show(this, mEtClassNum);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Opens the class number tip on the first focus gain only; after that only the notice icon
        // opens it.
        if (hasFocus && !hasShowNotice) {
            mTipWindow.show(mIvNotice, getString(R.string.class_num_notice));
            hasShowNotice = true;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onRefreshView(int type, Object object) {
        // Each case handles one result code; codes not listed here are ignored.
        switch (type) {
            case 276:
                // Error cases stop the loading dialog and show the message that matches the
                // response status.
                stopLoading();
                mLayoutNotice.setVisibility(View.VISIBLE);
                mTvNotive.setText(HttpErrorMsg.getErroMsg(
                        ((Response) object).getStatus()));
                break;
            case 277:
                Bundle bd = new Bundle();
                // FindClassByPhoneActivity lists ClassInfo: built from the ClassInfoById found
                java.util.ArrayList<ClassInfo> classes = new java.util.ArrayList<ClassInfo>();
                // Each ClassInfoById becomes one ClassInfo. A null create time is stored as 0;
                // otherwise getTime() is stored.
                for (ClassInfoById found : (List<ClassInfoById>) object) {
                    ClassInfo info = new ClassInfo();
                    info.classId = found.getClassId();
                    info.classNum = found.getClassNo();
                    info.className = found.getClassName();
                    info.creator = found.getCreatorName();
                    info.createTime = found.getCreateTime() == null ? 0 : found.getCreateTime().getTime();
                    info.joinStatus = found.getJoinStatus();
                    classes.add(info);
                }
                // An ArrayList is Serializable, so the whole list is passed under the key
                // "class_list".
                bd.putSerializable("class_list", classes);
                ActivityUtil.next(getContext(), FindClassByPhoneActivity.class,
                        bd, 0, R.anim.fade_in, R.anim.fade_out);
                // This screen is closed so that going back from the list does not return here.
                this.finish();
                break;
            case 275:
                showLoading();
                break;
            case 270:
                stopLoading();
                mLayoutNotice.setVisibility(View.VISIBLE);
                mTvNotive.setText(HttpErrorMsg.getErroMsg(
                        ((Response) object).getStatus()));
                break;
            case 269:
                showLoading();
                break;
            case 271:
                // A result of 1 or 2 shows its own fixed error message and stops. Any other value
                // goes on to join.
                if ((Integer) object == 1) {
                    stopLoading();
                    mLayoutNotice.setVisibility(View.VISIBLE);
                    mTvNotive.setText(HttpErrorMsg.getErroMsg(40209));
                    return;
                } else if ((Integer) object == 2) {
                    stopLoading();
                    mLayoutNotice.setVisibility(View.VISIBLE);
                    mTvNotive.setText(HttpErrorMsg.getErroMsg(40208));
                    return;
                }
                // The class number is parsed again from the field's current text when this code
                // arrives.
                mBusiness.teacherJoinClass(Integer.parseInt(mEtClassNum.getText().toString()), this);
                showLoading();
                break;
            case 210:
                stopLoading();
                mLayoutNotice.setVisibility(View.VISIBLE);
                mTvNotive.setText(HttpErrorMsg.getErroMsg(
                        ((Response) object).getStatus()));
                break;
            case 212:
                stopLoading();
                // Fires the role content change event to its listeners, tells the user the join is
                // waiting for verification, logs the analytics event and closes the screen.
                EventBusManager.fireListener(EventBusConst.EVENT_TYPE_ROLE_CONTENT_CHANGE);
                showToastMsg(getString(R.string.waiting_for_teacher_verify));
                MobclickAgent.onEvent(this, "Join_class6");
                finish();
                break;
            default:
                break;
        }
    }

}
