/*
 * Shows the schools handed in by the host through setSchoolsData. When one is tapped, it saves
 * that school in CreateClassModle and opens ChooseGradeActivity. Setup happens in
 * onActivityCreated in the order data, view, events, because initView needs the layout that
 * onCreateView returns. The list shows the given display maps, but a tap looks up the School list
 * by position, so both lists must have the same order and length. JoinClasssModel's mType decides
 * how the grade screen is opened.
 */
package com.midero.homeschool.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.midero.homeschool.R;
import com.midero.homeschool.classRelated.School;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.model.CreateClassModle;
import com.midero.homeschool.model.JoinClasssModel;
import com.midero.homeschool.model.PublicParams;

import java.util.ArrayList;
import java.util.Map;

public class FragmentSchools extends Fragment {
	private ListView mListview;
	private ArrayList<School> mSchoolList;
	private SimpleAdapter mAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		initView();
		initEvent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the returned view becomes the fragment's root, which initView
		// reaches through getView().
		View view = inflater.inflate(R.layout.fragment_p1_schools, null);
		return view;
	}

	public void initData() {

		// Stays empty, with no adapter set, until setSchoolsData is called.
		mSchoolList = new ArrayList<School>();

	}

	// 初始化View
	private void initView() {
		mListview = (ListView) getView().findViewById(R.id.listview);

	}

	// 初始化监听事件
	private void initEvent() {
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped position is used as an index into mSchoolList, which must match the
				// rows the adapter shows.
				School oSchool = mSchoolList.get(position);

				JumpToChooseGrade(oSchool);
			}
		});
	}

	/**
	 * Saves the school, its id and its Chinese name in the model, where CreateClassActivity reads
	 * them later.
	 */
	private void JumpToChooseGrade(School oSchool) {
		// 把选中的学校保存
		CreateClassModle.getInstance().mSchool = oSchool;
		CreateClassModle.getInstance().m_nSelSchoolId = oSchool.SchoolId();
		CreateClassModle.getInstance().mSchoolName = oSchool.SchoolName()
				.GetStrOfChinese();
		// 获得当前流程的页面类型
		int mPageType = JoinClasssModel.getInstance().mType;
		
		// The teacher flow opens the grade screen without waiting for a result. Every other flow
		// marks itself as the parents flow and waits for a result with request code 100, sent to
		// the host activity.
		if(mPageType==JoinClasssModel.TYPE_CLASS_TEACHER){
			// 当前页面是创建班级，那么跳转到选择首届年级页面
			Intent intent = new Intent(getActivity(), ChooseGradeActivity.class);
			CreateClassModle.getInstance().mPageType = CreateClassModle.TYPE_CLASS_TEACHER;
			// 不需要返回数据
			c_helper.c_window.show_activity(getActivity(), false, intent);
		}else{
			// 其他流程也跳转到选择年级页面，并等待返回结果
			CreateClassModle.getInstance().mPageType = CreateClassModle.TYPE_PARENTS;
			Intent intent = new Intent(getActivity(),  ChooseGradeActivity.class);
			c_helper.c_window.show_activity_for_result(getActivity(), false, intent, 100);
			
		}
		

	}

	/**
	 * 供外部类调用查询学校的数据结果
	 * 
	 * @param schoolList 学校列表
	 * @param mDataList 列表显示的数据
	 */
	public void setSchoolsData(ArrayList<School> schoolList,
			ArrayList<Map<String, Object>> mDataList) {
		// Replaces the list reference; the caller's list is used as given.
		mSchoolList = schoolList;
		notifyAdapter(mDataList);
	}

	public void notifyAdapter(ArrayList<Map<String, Object>> mDataList) {
		// A new adapter is built on every call. Each map's PublicParams.SEARCH_SCHOOL value fills
		// tv_area_list_item, and mListview must already exist, so this only works after
		// onActivityCreated.
		mAdapter = new SimpleAdapter(getActivity(), mDataList,
				R.layout.area_list_item,
				new String[] { PublicParams.SEARCH_SCHOOL },
				new int[] { R.id.tv_area_list_item });
		mListview.setAdapter(mAdapter);
	}

}
