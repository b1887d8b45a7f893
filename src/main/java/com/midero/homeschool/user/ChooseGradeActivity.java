/*
 * Shows the grades of the school held in the shared CreateClassModle and records the tapped grade
 * in that model. On the teacher's class-creation flow the tap returns straight to
 * CreateClassActivity. Otherwise it opens ChooseClassActivity for a result with request code 100.
 * When that screen reports RESULT_OK, this one also finishes with RESULT_OK, so the success passes
 * back up the chain.
 */
package com.midero.homeschool.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.classRelated.School;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.model.CreateClassModle;
import com.midero.homeschool.model.PublicParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 选择年级
 */
public class ChooseGradeActivity extends BaseActivity {
	private SimpleAdapter mAdapter;
	private TextView m_btnOfTitleBack;
	private ListView mListView;
	/**
	 * Grade names from the school, in the same order as the list rows, so a clicked position maps
	 * directly to a grade.
	 */
	private ArrayList<String> mGradeList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_fist_year);
		this.m_btnOfTitleBack = (TextView) findViewById(R.id.tab_setting_titile);
		this.m_btnOfTitleBack.setText(R.string.ChooseFirstYearTitle);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}

		});
		mListView = (ListView) findViewById(R.id.lv_first_year);
		mListView.setOnItemClickListener(mOnItemClickListener);
		showFirstYearList();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK is passed upward, since the request code is not checked. Other result
		// codes, such as a cancel, leave this screen open so another grade can be picked.
		if(resultCode == Activity.RESULT_OK)
		{
			ChooseGradeActivity.this.setResult(Activity.RESULT_OK);
			finish();
		}
	}
	/**
	 * 监听listview项点击时间
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String year = mGradeList.get(position);
			// The page type stored in the shared model decides which flow a tap follows.
			int nTagPage= CreateClassModle.getInstance().mPageType;
			if (nTagPage== CreateClassModle.TYPE_CLASS_TEACHER) {//老师创建班级的流程
				// The grade goes into the shared model, not into intent extras.
				CreateClassModle.getInstance().m_strSelGrade=year;
				Intent intent = new Intent(getApplicationContext(),
					CreateClassActivity.class);
				// 在CreateClassActivity栈上只保存一个实例，当存在实例的时候，销毁该实例之上的所有状态
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// Combined with CLEAR_TOP, SINGLE_TOP delivers the intent to the existing
				// CreateClassActivity instance through onNewIntent instead of recreating it.
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				c_helper.c_window.show_activity(ChooseGradeActivity.this, true, intent);
			}else 
			{
				Intent intent = new Intent(getApplicationContext(),
						ChooseClassActivity.class);

					 CreateClassModle.getInstance().m_strSelGrade=year;
					 //调用startActivityForResult方式跳转
					 startActivityForResult(intent, 100);
			}

			
		}
	};

	/**
	 * 首次展示年级列表
	 */
	public void showFirstYearList() {
		ArrayList<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();
	   School mSchool=CreateClassModle.getInstance().mSchool;
	   assert(mSchool!=null);
	   mGradeList=mSchool.Grades();
	   // If the school has no grade list, no adapter is set, the list stays empty and no tap can
	   // reach mGradeList.
	   if (mGradeList!=null) {
		   for (String year:mGradeList) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put(PublicParams.SEARCH_YEAR, year);
				mDataList.add(map);
			}
			mAdapter = new SimpleAdapter(getApplicationContext(), mDataList, R.layout.area_list_item, new String[] { PublicParams.SEARCH_YEAR },
					new int[] { R.id.tv_area_list_item });
			mListView.setAdapter(mAdapter);
	   }
	

	}
}
