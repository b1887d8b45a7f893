/*
 * Lists the classes passed under "class_list" by FindClassActivity, using a
 * ClassListFindByPhoneAdapter built with a role code. With role 25, tapping a row opens
 * ChooseChildActivity for that class and closes this screen. A row's join button calls
 * ClassBusiness.joinClass and remembers the row in mCurClickJoinIndex. A 28 reply then marks that
 * row's joinStatus as 6 and redraws it, and a 27 reply shows the error as a toast.
 */
package com.midero.homeschool.clazz.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.adapter.ClassListFindByPhoneAdapter;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.ui_base.ABaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class FindClassByPhoneActivity extends ABaseActivity implements IBaseRefreshViewListener {
    private ClassBusiness mClassBussion;
    private ClassListFindByPhoneAdapter mAdpter;
    private List<ClassInfo> mClassInfoList;
    private ListView mLvClazz;
    private TextView mTvTitle;
    /**
     * Set by the join button and read by case 28. Only one pending join is tracked, so a second
     * tap before the reply replaces it.
     */
    private int mCurClickJoinIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_class_by_phone);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        initView();
        initData();
        setView();
    }

    @Override
    public void initView() {
        mLvClazz = (ListView) findViewById(R.id.list_clazz);
        mTvTitle = (TextView) findViewById(R.id.tv_title);

    }

    @Override
    public void initData() {
        mClassBussion = new ClassBusiness(getContext());
        // Users who are not logged in count as 25. The mapping below turns 1 into 75 and 2 into 25
        // and passes other values through, so a logged-in role of 1 gives the adapter 75.
        int role = LoginBusiness.getInstance().isLogin() ? LoginBusiness.getInstance().getLoginUser().currentRoleType : 25;
        // H2's sign-in and main screen give a teacher 1 and a parent 2
        mAdpter = new ClassListFindByPhoneAdapter(getContext(), role == 1 ? 75 : role == 2 ? 25 : role);
        mClassInfoList = new ArrayList<ClassInfo>();
        if (getIntent() != null) {
            // The empty list is kept only when there is no intent.
            mClassInfoList = (List<ClassInfo>) getIntent().getSerializableExtra("class_list");
        }
    }

    @Override
    public void setView() {
        mLvClazz.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only role 25 navigates on a row tap; other roles act through the join button.
                if (mAdpter.getCurRole() == 25) {
                    Bundle bd = new Bundle();
                    bd.putSerializable("classInfo", mAdpter.getItem(position));
                    ActivityUtil.next(getContext(), ChooseChildActivity.class, bd, 0, R.anim.fade_in,R.anim.fade_out);
                    finish();
                }

            }
        });
        // The adapter is attached before refreshData fills it.
        mLvClazz.setAdapter(mAdpter);
        mAdpter.refreshData(mClassInfoList);
        mAdpter.setOnClickJoinBtnListener(new ClassListFindByPhoneAdapter.OnClickJoinBtnListener() {

            @Override
            public void onClick(int position) {
                mCurClickJoinIndex = position;
                mClassBussion.joinClass(mAdpter.getItem(position).classId, "", FindClassByPhoneActivity.this);
            }
        });

    }

    @Override
    public void release() {

    }

    @Override
    public void onRefreshView(int updateId, Object result) {
        switch (updateId) {
        case 27:
            stopLoading();
            showToastMsg(((Response) result).getError());
            break;
        case 28:
            stopLoading();
            ClassInfo classInfo = mAdpter.getItem(mCurClickJoinIndex);
            // 6 is the status FindClassActivity treats as waiting for verification. The item is
            // changed in place, and setData redraws that row.
            classInfo.joinStatus = 6;
            mAdpter.setData(mCurClickJoinIndex, classInfo);
            MobclickAgent.onEvent(FindClassByPhoneActivity.this,"Join_class6");
            break;
        }
    }
}
