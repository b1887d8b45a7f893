/*
 * Asks for a class number in a full-width window that wraps its content height, and searches for
 * it with ClassBusiness.searchClass. The reply arrives by update id: 214 and 27 put an error into
 * the inline notice area, 215 carries the matching classes, and 28 toasts a
 * waiting-for-verification message and closes the screen. For 215, the first match and the current
 * role decide between an inline message and opening FindClassByPhoneActivity with the whole list.
 * A TipWindow explaining the class number opens once on first focus, and the notice icon toggles
 * it afterwards.
 */
package com.midero.homeschool.clazz.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.ui_base.ABaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.TipWindow;
import com.umeng.analytics.MobclickAgent;

public class FindClassActivity extends ABaseActivity implements IBaseRefreshViewListener {

    private EditText mEtClassNum;
    private ClassBusiness mBusiness;
    private TipWindow mTipWindow;
    private ImageView mIvNotice;
    private Button mBtnNext;
    private TextView mTvNotive;
    private LinearLayout mLayoutNotice;
    /**
     * Makes the tip open automatically only once per instance of this screen.
     */
    private boolean hasShowNotice = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_class);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
        setView();
        // initData runs after setView, which is fine because mBusiness is first used in the Next
        // click handler.
        initData();
    }
    
    @Override
	protected void onPause() {
		super.onPause();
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
        mTipWindow = new TipWindow(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mTvNotive = (TextView) findViewById(R.id.tv_join_class_notice);
        mLayoutNotice = (LinearLayout) findViewById(R.id.layout_join_class_notice);
    }

    @Override
    public void initData() {
        mBusiness = new ClassBusiness(this);
    }

    @Override
    public void setView() {
        mTipWindow.setOutsideTouchable(true);
        mBtnNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	// The field is read as text and only its length is checked. "12345678901" (11
            	// characters) is searched, while "123456789012" (12) shows the error notice and
            	// sends nothing.
            	String time = mEtClassNum.getText().toString();
            	if(time.length() <= 11){
		    		MobclickAgent.onEvent(com.midero.homeschool.clazz.activity.FindClassActivity.this,"Join_class2");
		            mBusiness.searchClass(mEtClassNum.getText().toString(), FindClassActivity.this);
            	}else{
            		mLayoutNotice.setVisibility(View.VISIBLE);
                    mTvNotive.setText(getString(R.string.input_class_num_erro_notice));
            	}
            }
        });
        mIvNotice.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The notice icon toggles the tip: a tap hides it if shown and shows it otherwise.
                if (mTipWindow.isShowing()) {
                    mTipWindow.dismiss();
                } else {
                    mTipWindow.show(v, getString(R.string.class_num_notice));
                }

            }
        });
        mEtClassNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Next is enabled only while the field holds some text.
                if (StringUtil.isNullOrEmpty(mEtClassNum.getText().toString())) {
                    mBtnNext.setEnabled(false);
                } else {
                    mBtnNext.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        ScreenUtil.input_method_show(this, mEtClassNum);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Waits until the window first gains focus so the anchor icon is on screen when the tip
        // opens.
        if (hasFocus && !hasShowNotice) {
            mTipWindow.show(mIvNotice, getString(R.string.class_num_notice));
            hasShowNotice = true;
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onRefreshView(int updateId, Object result) {
        switch (updateId) {
        case 213:
            showLoading();
            break;
        case 214:
            stopLoading();
            mLayoutNotice.setVisibility(View.VISIBLE);
            mTvNotive.setText(((Response) result).getError());
            break;
        case 215:
            Bundle bd = new Bundle();
            Group<ClassInfo> classList = (Group<ClassInfo>) result;
            String classNum = mEtClassNum.getText().toString();
            if (classList.size() > 0) {
                // Only the first result is checked, and only for role 75. With joinStatus 4 it
                // shows the already-in-class text, and with 6 the waiting-for-verification text.
                // Any other role or status passes the full list on, and an empty list shows the
                // not-found text.
                if (classList.get(0).joinStatus == 4 && LoginBusiness.getInstance().getCurRole() == 75) {
                    stopLoading();
                    mLayoutNotice.setVisibility(View.VISIBLE);
                    mTvNotive.setText(getString(R.string.has_already_in_class));
                } else if (classList.get(0).joinStatus == 6 && LoginBusiness.getInstance().getCurRole() == 75) {
                    stopLoading();
                    mLayoutNotice.setVisibility(View.VISIBLE);
                    mTvNotive.setText(getString(R.string.has_wait_for_verify));
                } else {
                    stopLoading();
                    bd.putSerializable("class_list", classList);
                    ActivityUtil.next(getContext(), FindClassByPhoneActivity.class, bd, 0, R.anim.fade_in,R.anim.fade_out);
                    // Finishing means going back from the next screen does not return here.
                    finish();
                }
            } else {
                stopLoading();
                mLayoutNotice.setVisibility(View.VISIBLE);
                mTvNotive.setText(getString(R.string.no_find_class));
            }
            break;
        case 27:
            stopLoading();
            mLayoutNotice.setVisibility(View.VISIBLE);
            mTvNotive.setText(((Response) result).getError());
            break;
        case 28:
            stopLoading();
            showToastMsg(getString(R.string.waiting_for_teacher_verify));
            finish();
            break;
        }
    }
}
