/*
 * Shows one class's details, first from the ClassInfo passed in the launching intent and then from
 * the server's ClassDetailInfo, which onRefreshView receives by numeric update id. mClassInfo is
 * the shared state: setView draws it, case 215 overwrites its fields, onActivityResult replaces it
 * with the edited copy, and the edit and member screens are handed it. Dissolving runs from the
 * dialog's confirm button to ClassBusiness.dismissClass, and the reply comes back as cases 225 to
 * 227. onCreate must run initView, initData and setView in that order, because setView reads both
 * the views and mClassInfo.
 */
package com.midero.homeschool.clazz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassDetailInfo;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.DateUtil;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * Screen showing one class's details. The name can be edited in EditClassInfoActivity, the member
 * row opens ClassMemberListActivity, and the dissolve button asks for confirmation before calling
 * ClassBusiness.dismissClass.
 */
public class CreatorClassInfoActivity extends AHeadCommonBaseActivity implements View.OnClickListener, IBaseRefreshViewListener {
    /**
     * Built in initView. Cancel closes it at once; after confirming it stays open until case 227
     * closes it.
     */
    private ConfirmDialog mConfirmDialog;
    /**
     * Precondition: the intent must carry a ClassInfo under "classInfo", because initData and
     * setView dereference it without a check.
     */
    private ClassInfo mClassInfo;
    private TextView mTvClassName;
    private TextView mTvClassNum;
    private TextView mTvCreatorName;
    private TextView mTvCreateTime;
    private TextView mTvClassMemberCount;
    private TextView mTvSchoolName;
    /**
     * Holds the last server reply; only its info field is read.
     */
    private ClassDetailInfo mClassDetailInfo;
    private ClassBusiness mBusiness;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // EditClassInfoActivity returns RESULT_CODE (10001) with the updated ClassInfo under
        // "classInfo"; any other result, such as pressing back, changes nothing.
        if (resultCode == EditClassInfoActivity.RESULT_CODE) {
            // 10002: request code used when opening EditClassInfoActivity
            if (requestCode == 10002) {
                // Only the name view is refreshed, since the edit screen changes only className.
                mClassInfo = (ClassInfo) data.getSerializableExtra("classInfo");
                mTvClassName.setText(mClassInfo.className);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creator_class_info);
        setTitle(getString(R.string.class_info));
        // initView must come first so the view fields exist when initData starts the request and
        // setView fills them.
        initView();
        initData();
        setView();
        
    }
    
    @Override
	protected void onPause() {
		super.onPause();
		// The Umeng onPause and onResume calls are paired so the analytics session matches the
		// screen's visible time.
		MobclickAgent.onPause(this);
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onResume(this);
    }

    @Override
    public void initView() {
        mTvClassName = (TextView) findViewById(R.id.tv_class_name);
        mTvClassNum = (TextView) findViewById(R.id.tv_class_num);
        mTvSchoolName = (TextView) findViewById(R.id.tv_school_name);
        mTvCreatorName = (TextView) findViewById(R.id.tv_creator_name);
        mTvClassMemberCount = (TextView) findViewById(R.id.tv_class_member_count);
        mTvCreateTime = (TextView) findViewById(R.id.tv_class_age);

        // The first listener is the cancel button and the second is the confirm button.
        mConfirmDialog = new ConfirmDialog(this, getString(R.string.dissolve_class), getString(R.string.dissolve_class_notice),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mConfirmDialog.dismiss();
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog is not dismissed here, so on failure (case 226) it stays open
                        // for another try or a cancel.
                        mBusiness.dismissClass(mClassInfo.classId, CreatorClassInfoActivity.this);

                    }
                });
    }

    @Override
    public void initData() {
        mBusiness = new ClassBusiness(this);
        if (getIntent() != null) {
            mClassInfo = (ClassInfo) getIntent().getSerializableExtra("classInfo");
            // Until the reply arrives as case 215, the screen shows only the copy from the intent.
            mBusiness.getClassInfo(mClassInfo.classId, false, this);
        }

    }

    @Override
    public void setView() {
        mTvClassName.setText(mClassInfo.className);
        mTvClassNum.setText(mClassInfo.classNum + "");
        mTvCreatorName.setText(mClassInfo.creator);
        // createTime is read as epoch milliseconds. For example, a class created three days ago
        // shows "3" followed by the day string, and one created today gives 0 and shows the
        // not-until-one-day text.
        int days = DateUtil.daysBetween(new Date(mClassInfo.createTime), new Date());
        if (days == 0) {
            mTvCreateTime.setText(getString(R.string.not_until_one_day));
        } else {
            mTvCreateTime.setText(days + getString(R.string.day));
        }
        // The school row is hidden when the name is null or empty.
        if (!StringUtil.isNullOrEmpty(mClassInfo.schoolName)) {
            mTvSchoolName.setVisibility(View.VISIBLE);
            mTvSchoolName.setText(mClassInfo.schoolName);
        } else {
            mTvSchoolName.setVisibility(View.GONE);
        }
        mTvClassMemberCount.setText(mClassInfo.memberCount + "");

        // One listener, this activity, serves all three rows, and onClick tells them apart by view
        // id.
        findViewById(R.id.tv_dissolve_class).setOnClickListener(this);
        findViewById(R.id.layout_class_school_name).setOnClickListener(this);
        findViewById(R.id.layout_class_member).setOnClickListener(this);

    }

    /**
     * Nothing is registered that needs removing here.
     */
    @Override
    public void release() {

    }

    @Override
    public void onRefreshView(int updateId, Object result) {
        // 213 and 225 show loading, 214 only stops it, 215 carries the class details, 226 carries
        // an error Response, and 227 means the class was dissolved.
        switch (updateId) {
        case 213:
            showLoading();
            break;
        case 214:
            stopLoading();
            break;
        case 215:
            stopLoading();
            mClassDetailInfo = (ClassDetailInfo) result;
            // Server values are copied into mClassInfo so the object later passed to
            // EditClassInfoActivity and ClassMemberListActivity is current. memberCount is shown but not
            // copied.
            mClassInfo.className = mClassDetailInfo.info.className;
            mClassInfo.classNum = mClassDetailInfo.info.classNum;
            mClassInfo.schoolName = mClassDetailInfo.info.schoolName;
            mClassInfo.schoolId = mClassDetailInfo.info.schoolId;
            mClassInfo.createTime = mClassDetailInfo.info.createTime;
            mClassInfo.creator = mClassDetailInfo.info.creator;
            mTvClassName.setText(mClassInfo.className);
            mTvClassNum.setText(mClassInfo.classNum + "");
            if (!StringUtil.isNullOrEmpty(mClassInfo.schoolName)) {
                mTvSchoolName.setVisibility(View.VISIBLE);
                mTvSchoolName.setText(mClassInfo.schoolName);
            } else {
                mTvSchoolName.setVisibility(View.GONE);
            }
            mTvCreatorName.setText(mClassInfo.creator);
            // Reads the same createTime that was just copied into mClassInfo.
            int days = DateUtil.daysBetween(new Date(mClassDetailInfo.info.createTime), new Date());
            if (days == 0) {
                mTvCreateTime.setText(getString(R.string.not_until_one_day));
            } else {
                mTvCreateTime.setText(days + getString(R.string.day));
            }
            mTvClassMemberCount.setText(mClassDetailInfo.info.memberCount + "");
            break;
        case 225:
            showLoading();
            break;
        case 226:
            stopLoading();
            showToastMsg(((Response) result).getError());
            break;
        case 227:
            stopLoading();
            mConfirmDialog.dismiss();
            // FLAG_ACTIVITY_CLEAR_TOP brings the existing MainActivity forward and finishes the
            // activities above it, including this one.
            ActivityUtil.next(getContext(), MainActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP, R.anim.in_from_left, R.anim.out_to_right);
            break;
        }

    }

    @Override
    public void onClick(View v) {
        // The bundle is used only by the edit branch.
        Bundle bd = new Bundle();
        switch (v.getId()) {
        case R.id.tv_dissolve_class:
            MobclickAgent.onEvent(CreatorClassInfoActivity.this,"dismiss_class");
            mConfirmDialog.show();
            break;
        case R.id.layout_class_school_name:
            bd.putSerializable("classInfo", mClassInfo);
            // The edit screen gets the current mClassInfo, so it starts from server values once
            // case 215 has arrived.
            ActivityUtil.next(this, EditClassInfoActivity.class, bd, 10002);
            break;
        case R.id.layout_class_member:
            // The member list needs a non-null ClassInfo to launch.
            if(mClassInfo!=null)
            {
            	ClassMemberListActivity.launch(this, mClassInfo);
            }
            break;
        }
    }

}
