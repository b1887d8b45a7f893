/*
 * Lists the KeyName of each member in ParentsHadNotJoinInClass for the class chosen in
 * JoinClasssModel, looked up by invite code or by class id. The picked name, or one typed into an
 * input dialog, goes back to the caller as PublicParams.RESULT_STUDENT with the name under
 * SEARCH_STUDENT, and the screen finishes. When there are no names, a no-message tip replaces the
 * list.
 */
package com.midero.homeschool.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.ClassMemInfo;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.classRelated.ClassInfo;
import com.midero.homeschool.dialog.InputDialog;
import com.midero.homeschool.model.JoinClasssModel;
import com.midero.homeschool.model.PublicParams;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 选择学生页面
 */
public class ChooseStudentActivity extends BaseActivity {
	private TextView m_btnOfTitleBack;
	private TextView m_btnOfTitleGo;
	private ListView mListView;
	private RelativeLayout layout_no_message_tips;
	private SimpleAdapter mAdapter;
	private Account oCurAccount;

	/**
	 * Holds the names in the same order as the list rows, so a tapped position indexes straight
	 * into it.
	 */
	private ArrayList<String> mStudentList;

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 活动的生命周期函数
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_fist_year);

		initView();
		initEvent();
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 界面相关
	private void initEvent() {
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseStudentActivity.this.onBackPressed();
			}
		});

	}

	private void initView() {

		m_btnOfTitleBack = (TextView) findViewById(R.id.tab_setting_titile);
		m_btnOfTitleBack.setText(R.string.ChooseStudentTitle);

		m_btnOfTitleGo = (TextView) findViewById(R.id.text_right);
		m_btnOfTitleGo.setVisibility(View.VISIBLE);
		m_btnOfTitleGo.setText(R.string.AddStudent);

		mListView = (ListView) findViewById(R.id.lv_first_year);
		mListView.setOnItemClickListener(mOnItemClickListener);

		m_btnOfTitleGo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showAddStudentDialog();
			}
		});

		layout_no_message_tips = (RelativeLayout) findViewById(R.id.layout_no_message_tips);
		// Must be set before showStudentList, which queries this account for the class.
		oCurAccount = AccountCenter.GetInstance().GetCurAccount();
		showStudentList();
        // showStudentList always shows the list, so the tip is switched back on here when it found
        // no names.
        if(mStudentList.isEmpty()){
        	layout_no_message_tips.setVisibility(View.VISIBLE);
        	mListView.setVisibility(View.GONE);
        
        }

	}

	/**
	 *  设置listview 的点击监听器
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String studentStr = mStudentList.get(position);
			// 将所选学生返回给创建班级界面
			Bundle bundle = new Bundle();
			bundle.putString(PublicParams.SEARCH_STUDENT, studentStr);
			// setResult only hands this intent back as data; it does not start
			// CreateClassActivity, so the class and the FLAG_ACTIVITY_CLEAR_TOP flag travel only
			// as part of the result.
			Intent intent = new Intent(getApplicationContext(), CreateClassActivity.class);
			intent.putExtras(bundle);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			setResult(PublicParams.RESULT_STUDENT, intent);
			finish();
		}
	};

	/**
	 * 显示学生列表
	 */
	public void showStudentList() {
		layout_no_message_tips.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		ArrayList<HashMap<String, Object>> mDataList = new ArrayList<HashMap<String, Object>>(); // 存放字典列表的列表
		mStudentList = new ArrayList<String>();

		// 获取班级信息
		ClassInfo oInfo;
		// The join type chosen earlier decides the lookup: by invite code for an invite-code join,
		// otherwise by the stored class id.
		if (JoinClasssModel.getInstance().JoinType() == JoinClasssModel.enumJoinType.enum_JoinWithIviteCode) {
			String mClassNum = JoinClasssModel.getInstance().mStrInviteCode; // 根据班级邀请码
			
			oInfo = oCurAccount.GetClassInfoWithICode(mClassNum);
		} else {
			int nClassId = JoinClasssModel.getInstance().mClassId;  //根据班级id
			oInfo = oCurAccount.GetClassInfoWithCid(nClassId);
			
		}

		// 把该班级里面没有入学的孩子名字放到列表里
		if (oInfo.ParentsHadNotJoinInClass().size() != 0) {
			for (ClassMemInfo oMemInfo : oInfo.ParentsHadNotJoinInClass()) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put(PublicParams.SEARCH_STUDENT, oMemInfo.KeyName());
				mDataList.add(map);

				mStudentList.add(oMemInfo.KeyName());
			}

			// SimpleAdapter binds each map's SEARCH_STUDENT value to the tv_area_list_item text
			// view of the row layout.
			mAdapter = new SimpleAdapter(getApplicationContext(), mDataList, R.layout.area_list_item,
					new String[] { PublicParams.SEARCH_STUDENT }, new int[] { R.id.tv_area_list_item });
			mListView.setAdapter(mAdapter);
		}

	}
	
	EditText etStudentName;
	String studentNameStr;

	/**
	 * 显示添加学生的对话框
	 */
	private void  showAddStudentDialog(){
		// The typed text is returned as it is, in the same result shape as a list tap but without
		// the CLEAR_TOP flag.
		new InputDialog(this, getString(R.string.AddStudent), "", getString(R.string.AddStudentDialogHint),
				new InputDialog.OnInputListener() {

					@Override
					public void onInput(String text) {
						// 将输入的学生名返回给创建班级界面
						Bundle bundle = new Bundle();
						bundle.putString(PublicParams.SEARCH_STUDENT, text);
						Intent intent = new Intent(getApplicationContext(), CreateClassActivity.class);
						intent.putExtras(bundle);
						setResult(PublicParams.RESULT_STUDENT, intent);
						finish();
					}
				}).show(); 
	}

	
}
