/*
 * Shows a summary of an existing class passed in through the launching Intent, and offers two
 * actions on it: ask to join it, or create a new class with the same name. initData reads the
 * "classDetailInfo" and "schoolInfo" extras and builds a ClassBusiness that reports back to this
 * activity as its refresh listener. setView fills the four text views and wires both buttons.
 * Progress and results of both requests arrive in onRefreshView as integer events, which show or
 * stop the loading indicator, show toasts and close the screen. onCreate must run initView,
 * initData and setView in that order, because setView reads both the views and the extras.
 */
package com.midero.homeschool.clazz.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassDetailInfo;
import com.midero.homeschool.clazz.bean.SchoolBean;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.ui_base.ABaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.DateUtil;

public class JoinClassFromCreateActivity extends ABaseActivity implements IBaseRefreshViewListener {
    private ClassDetailInfo mClasInfo;
    private TextView mTvClassName;
    private TextView mTvTeacherNum;
    private TextView mTvParentNum;
    private TextView mTvCreateTime;
    private ClassBusiness mBusiness;
    private SchoolBean mSchoolInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_class_from_create);
        // Sizes the window itself to match its parent in both directions, whatever size it would
        // otherwise take from its theme.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
        initData();
        setView();
    }

    @Override
    public void initView() {
        mTvClassName = (TextView) findViewById(R.id.tv_class_name);
        mTvTeacherNum = (TextView) findViewById(R.id.tv_teacher_num);
        mTvParentNum = (TextView) findViewById(R.id.tv_parent_num);
        mTvCreateTime = (TextView) findViewById(R.id.tv_create_time);
    }

    @Override
    public void initData() {
        mClasInfo = (ClassDetailInfo) getIntent().getSerializableExtra("classDetailInfo");
        mSchoolInfo = (SchoolBean) getIntent().getSerializableExtra("schoolInfo");
        mBusiness = new ClassBusiness(this);
    }

    @Override
    public void setView() {
        // When the "classDetailInfo" extra is missing, no text is filled in and neither button
        // gets a listener, so the screen shows only the layout's defaults.
        if (mClasInfo != null) {
            mTvClassName.setText(mClasInfo.info.className);
            // Joins the creator, the localized create_at text and createTime as formatted by
            // DateUtil, with no separator beyond what the string resource holds.
            mTvCreateTime.setText(mClasInfo.info.creator + getString(R.string.create_at) + DateUtil.getChineseTime(mClasInfo.info.createTime));
            // A null list counts as 0, so null teachers and a parents list of size 3 display "0"
            // and "3".
            mTvTeacherNum.setText(String.valueOf(mClasInfo.teachers != null ? mClasInfo.teachers.size() : 0));
            mTvParentNum.setText(String.valueOf(mClasInfo.parents != null ? mClasInfo.parents.size() : 0));
            findViewById(R.id.btn_join_classs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the class id with an empty second argument; the progress and outcome
                    // come back through onRefreshView on this activity.
                    mBusiness.joinClass(mClasInfo.info.classId, "", JoinClassFromCreateActivity.this);
                }
            });
            findViewById(R.id.btn_create_classs).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without school info, empty strings stand in for both the school name and the
                    // school id; the new class reuses the displayed class name.
                    mBusiness.createClass(mSchoolInfo == null ? "" : mSchoolInfo.name, mSchoolInfo == null ? "" : mSchoolInfo.id, mClasInfo.info.className, "", JoinClassFromCreateActivity.this);
                }
            });
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void onRefreshView(int event, Object obj) {
        // Two groups follow one pattern. The first code shows the loading indicator. The second
        // stops it and toasts the error from the Response passed as obj. The third stops it,
        // toasts a success string and finishes. Codes 23 to 25 end with the create_class_success
        // text; 26 to 28 end with the waiting_for_teacher_verify text.
        switch (event) {
            case 23:
                showLoading();
                break;
            case 24:
                stopLoading();
                // obj must be a Response here; any other type throws ClassCastException.
                showToastMsg(((Response) obj).getError());
                break;
            case 25:
                stopLoading();
                //update classlist
                EventBusManager.fireListener(EventBusConst.EVENT_TYPE_ROLE_CONTENT_CHANGE);
                showToastMsg(getString(R.string.create_class_success));
                finish();
                break;
            case 26:
                showLoading();
                break;
            case 27:
                stopLoading();
                showToastMsg(((Response) obj).getError());
                break;
            case 28:
                stopLoading();
                showToastMsg(getString(R.string.waiting_for_teacher_verify));
                finish();
                break;
        }
    }
}
