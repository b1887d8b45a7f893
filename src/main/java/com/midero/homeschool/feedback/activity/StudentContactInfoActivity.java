/*
 * Lists a student's parents, using the "memberId" and "classId" extras. initData asks
 * FeedbackBusiness for the parent list, and the results arrive through onRefreshView as codes 71,
 * 72 and 73, which drive the loading indicator, an error toast or the list. Each parent becomes an
 * inflated row showing its identity name and phone number; for role 25 the number is masked unless
 * that parent is the logged-in user. Tapping a row opens ContactsActivity with the student name
 * and that parent's data. An empty parent list shows a toast and closes the screen.
 */
package com.midero.homeschool.feedback.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.contact.bean.ContactStudentInfo;
import com.midero.homeschool.contact.bean.NetContactData;
import com.midero.homeschool.contact.bean.ParentInfo;
import com.midero.homeschool.feedback.business.FeedbackBusiness;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ActivityUtil;

/**
 * Title:作业动态-》联系幼儿(老师)/联系家长(家长)<br>
 * Description：作业动态-》联系幼儿(老师)/联系家长(家长)<br>
 */
public class StudentContactInfoActivity extends AHeadCommonBaseActivity implements IBaseRefreshViewListener {
    private TextView mProfileName = null;
    private LinearLayout mContactListView = null;
    private RelativeLayout mMotherPhoneView = null;
    private RelativeLayout mFatherPhoneView = null;
    private String mStudentId = null;//学生Id
    private String mStudentName = null; //学生姓名
    private String mClassId = null; //班级id
    private NetContactData mContactInfo = null;
    private LayoutInflater mInflater = null;//布局转换
    private ParentInfo mMotherParentInfo = null; //保存MotherParentInfo
    private ParentInfo mFatherParentInfo = null; //保存FatherParentInfo

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_info);
        setTitle(getString(R.string.contact_mem_info_title));
        initView();
        initData();
    }

    @Override
    public void initView() {
        mProfileName = (TextView) findViewById(R.id.student_name);
        mContactListView=(LinearLayout)findViewById(R.id.contact_list_view);
    }

    @Override
    public void initData() {
        //布局加载
        mInflater = LayoutInflater.from(this);
        mStudentId = getIntent().getStringExtra("memberId");
        mClassId = getIntent().getStringExtra("classId");
        // If either id is missing, no request is made, so no loading indicator appears and no rows
        // are added.
        if (StringUtil.isNullOrEmpty(mStudentId) || StringUtil.isNullOrEmpty(mClassId)) {
            return;
        }
        //根据班级id，查询fId，获取家长list列表
        FeedbackBusiness.getParentListInfo(this, mClassId, mStudentId, this);
    }

    @Override
    public void setView() {
    }

    @Override
    public void release() {

    }

    @Override
    public void onRefreshView(int type, Object object) {
        Response response = null;
        switch (type) {
            case 71: // 获取家长信息前
                showLoading();
                break;
            case 72: // 获取家长信息失败
                stopLoading();
                // The failure case expects a Response object and shows its error text as a toast.
                response = (Response) object;
                showToastMsg(response.getError());
                break;
            case 73: // 获取家长信息成功
                stopLoading();
                // A null success payload only stops the loading indicator and adds nothing.
                if (object != null) {
                    ContactStudentInfo contactStudentInfo = (ContactStudentInfo) object;
                    // A null or zero-length parent array is treated as the user not existing, and
                    // the screen closes after the toast.
                    if (contactStudentInfo.parentInfos != null && contactStudentInfo.parentInfos.length > 0) {
                        //有联系人
                        showContactView(contactStudentInfo);
                    } else {
                        //无联系人：用户不存在
                        showToastMsg(getString(R.string.user_not_exist));
                        ActivityUtil.goBack(getContext());
                    }
                }
                break;
            default:

        }
    }

    /**
     * 显示联系人信息
     * */
    private void showContactView(ContactStudentInfo contactStudentInfo) {
        // The name is kept for the row click bundle, while the header shows it with a fixed
        // suffix.
        mStudentName = contactStudentInfo.name;
        mProfileName.setText(contactStudentInfo.name + "同学");
        // 根据parent信息，添加每一条数据
        for (int i = 0; i < contactStudentInfo.parentInfos.length; i++) {
            ParentInfo parentInfo = contactStudentInfo.parentInfos[i];
            // Inserting at position i keeps rows in array order, placed ahead of any children
            // already in the container.
            mContactListView.addView(getParentItemView(parentInfo),i);
        }

    }

    /**
     * @Description:单条家长信息 View
     */
    private View getParentItemView(final ParentInfo parentInfo) {
        // Inflated without a parent view; showContactView adds the returned row to the list.
        View view = mInflater.inflate(R.layout.layout_feedback_contact_view, null);
        TextView parentTitle = (TextView) (view.findViewById(R.id.father_parent_role));
        TextView phoneNumber = (TextView) (view.findViewById(R.id.father_phone_number));

        // The click captures this row's ParentInfo, so each row opens ContactsActivity for its own
        // parent, with "from" set to "ParentList".
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd = new Bundle();
                bd.putString("from", "ParentList");
                bd.putString("username", mStudentName);
                bd.putParcelable("parent_info", parentInfo);
                ActivityUtil.next(StudentContactInfoActivity.this, ContactsActivity.class, bd, 0);
            }
        });
        parentTitle.setText(parentInfo.identityName);

        //当为老师的时候显示完整，当为家长的时候显示部分（插入****）
        if (25 == LoginBusiness.getInstance().getCurRole() && !(LoginBusiness.getInstance().getLoginUser().userId.equals(parentInfo.id))) {
            // This masks characters 3 to 6 of the number. Example: "12300004567" becomes
            // "123****4567". A shorter number is masked whole.
            // Masking applies only when the current role is 25 and the parent is not the logged-in
            // user.
            String number = parentInfo.phoneNumber;
            // A number of exactly 7 characters keeps only its prefix, so "1234567" becomes
            // "123****". A null or empty number matches neither branch and is set unchanged.
            if (number != null && number.length() >= 7) {
                number = number.substring(0, 3) + "****" + number.substring(7);
            } else if (!StringUtil.isNullOrEmpty(number)) {
                number = "****";
            }
            phoneNumber.setText(number);
        } else {
            // Other roles, and the logged-in user's own entry, show the full number.
            phoneNumber.setText(parentInfo.phoneNumber);
        }
        return view;
    }
}
