/*
 * Lets the user pick a school in the city and area passed in the starting intent, then opens the
 * grade screen. onCreate asks the current account for that area's schools asynchronously. On
 * success, the schools are split by type (6, 5, 4) into three lists, which feed three
 * FragmentSchools pages in a ViewPager driven by three tab buttons. Typing in the search box hides
 * the tabs and pages and shows a filtered list instead. The chosen school is written to the shared
 * CreateClassModle singleton, and a RESULT_OK from the grade screen closes this screen with
 * RESULT_OK too.
 */
package com.midero.homeschool.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.R;
import com.midero.homeschool.classRelated.ISchoolSearcherAsnycCallBack;
import com.midero.homeschool.classRelated.School;
import com.midero.homeschool.dialog.LoadingDialog;
import com.midero.homeschool.leaf.base.FragmentActivityBase;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.model.CreateClassModle;
import com.midero.homeschool.model.JoinClasssModel;
import com.midero.homeschool.model.PublicParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择学校页面
 */
public class ChooseSchoolActivity extends FragmentActivityBase {

	private EditText mEtSearch;
	private ListView mSearchListView;
	private String mCity = "";
	private String mArea = "";
	private TextView m_btnOfTitleBack;
	/**
	 * Rebuilt on every edit of the search box; its order matches the search ListView rows, so a
	 * tapped row position indexes straight into it.
	 */
	private ArrayList<School> mSearchSchoolList;
	/**
	 * Stays null until the asynchronous search succeeds, which is why the search filter checks it
	 * before iterating.
	 */
	private ArrayList<School> mSchoolList;
	protected LoadingDialog mLoadingDialog;
	private ViewPager viewPager;
	private Button btn_primary_school;
	private Button btn_middle_school;
	private Button btn_high_school;
	/**
	 * Filled by initSchoolLists; each school list lines up index by index with the map list of the
	 * same grade below.
	 */
	private ArrayList<School> mPrimaryDataList = new ArrayList<School>();
	private ArrayList<School> mMiddleDataList = new ArrayList<School>();
	private ArrayList<School> mHighDataList = new ArrayList<School>();
	private ArrayList<Map<String, Object>> mPrimaryMap = new ArrayList<Map<String, Object>>(); // 存放字典列表的列表
	private ArrayList<Map<String, Object>> mMiddleMap = new ArrayList<Map<String, Object>>(); // 存放字典列表的列表
	private ArrayList<Map<String, Object>> mHighMap = new ArrayList<Map<String, Object>>(); // 存放字典列表的列表
	/**
	 * Holds the three pages in tab order (0 primary, 1 middle, 2 high); initSchoolFragmentList
	 * indexes into it by that same number.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private FragmentSchools m_fragmentPrimarySchool;
	private FragmentSchools m_fragmentMiddleSchool;
	private FragmentSchools m_fragmentHighSchool;
	private Account oCurAccount;
	private String mSearchKey;

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 活动的生命周期函数
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_school);

		// initView must run before initEvent, which attaches listeners to the buttons initView
		// finds; getBundle must run before initAreaList, because the school query uses mCity and
		// mArea.
		initView();
		initEvent();
		getBundle();
		initAreaList();
		init_fragment();

	}

	@Override
	protected void onDestroy() {
		// Clears the callback so the account no longer holds a handler that points at this
		// destroyed activity.
		if (oCurAccount != null) {
			oCurAccount.SetSchoolSearchAsnycCallBack(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the parent path starts the grade screen for a result (request code 100); the code
		// is not checked, so any OK result closes this screen and passes OK up to its caller.
		if (resultCode == Activity.RESULT_OK) {
			this.setResult(Activity.RESULT_OK);
			finish();
		}

	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// UI逻辑相关
	private void initView() {

		m_btnOfTitleBack = (TextView) findViewById(R.id.tab_setting_titile);
		m_btnOfTitleBack.setText(R.string.ChooseSchoolTitle);

		mEtSearch = (EditText) findViewById(R.id.et_search_school);
		// getTextChangedListener also creates mSearchSchoolList, so it must run before the first
		// text change and before any row click.
		mEtSearch.addTextChangedListener(getTextChangedListener());
		mSearchListView = (ListView) findViewById(R.id.search_list);
		mSearchListView.setOnItemClickListener(getOnItemClickListener());

		viewPager = (ViewPager) findViewById(R.id.viewPager);

		btn_primary_school = (Button) findViewById(R.id.Btn_primary);
		btn_middle_school = (Button) findViewById(R.id.Btn_middle);
		btn_high_school = (Button) findViewById(R.id.Btn_high);
	}

	private void initEvent() {
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseSchoolActivity.this.onBackPressed();
			}
		});

		btn_primary_school.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				switch_tab(0, true);
			}
		});

		btn_middle_school.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch_tab(1, true);
			}
		});

		btn_high_school.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch_tab(2, true);
			}
		});
	}

	/**
	 * Index 0, 1 or 2 highlights that one button and resets the other two; any other index changes
	 * no background. isSetCurrentItem is false when the pager itself reported the change, so the
	 * page is not set again.
	 */
	private void switch_tab(int index, boolean isSetCurrentItem) {
		if (index == 0) {
			btn_primary_school.setBackgroundResource(R.drawable.bg_tab_passed);
			btn_middle_school.setBackgroundResource(R.drawable.bg_tab_nomal);
			btn_high_school.setBackgroundResource(R.drawable.bg_tab_nomal);
		} else if (index == 1) {
			btn_primary_school.setBackgroundResource(R.drawable.bg_tab_nomal);
			btn_middle_school.setBackgroundResource(R.drawable.bg_tab_passed);
			btn_high_school.setBackgroundResource(R.drawable.bg_tab_nomal);
		} else if (index == 2) {
			btn_primary_school.setBackgroundResource(R.drawable.bg_tab_nomal);
			btn_middle_school.setBackgroundResource(R.drawable.bg_tab_nomal);
			btn_high_school.setBackgroundResource(R.drawable.bg_tab_passed);
		}
		if (isSetCurrentItem) {
			viewPager.setCurrentItem(index);
		}

	}

	private void init_fragment() {
		m_fragmentPrimarySchool = new FragmentSchools();
		m_fragmentMiddleSchool = new FragmentSchools();
		m_fragmentHighSchool = new FragmentSchools();
		fragmentList.add(m_fragmentPrimarySchool);
		fragmentList.add(m_fragmentMiddleSchool);
		fragmentList.add(m_fragmentHighSchool);

		// The adapter keeps the same fragmentList instance, so the pages it serves are the
		// fragments created just above.
		viewPager.setAdapter(new mPagerAdapter(getSupportFragmentManager(), fragmentList));
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// On a swipe, the tab highlight follows the page and the page gets its grade's data.
			// For example, selecting page 1 passes mMiddleDataList and mMiddleMap to the
			// middle-school fragment.
			public void onPageSelected(int arg0) {
				switch_tab(arg0, false);
				initSchoolFragmentList(arg0);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}

		});
	}

	private void getBundle() {
		Intent intent = getIntent();
		// Either extra can be absent and then reads as null; both are copied into CreateClassModle
		// so later screens see the same city and area.
		mCity = intent.getStringExtra(PublicParams.SEARCH_CITY);
		mArea = intent.getStringExtra(PublicParams.SEARCH_AREA);
		CreateClassModle.getInstance().mCity = mCity;
		CreateClassModle.getInstance().mArea = mArea;
	}

	/**
	 * 为EditText 添加监听器
	 */
	private TextWatcher getTextChangedListener() {
		mSearchSchoolList = new ArrayList<School>();
		TextWatcher watcher = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mSearchKey = mEtSearch.getText().toString();
				if (mSearchKey != null) {
					// An empty key restores the tab header and pager and hides the search list;
					// any other key does the reverse.
					if (mSearchKey.length() == 0) {
						mSearchListView.setVisibility(View.GONE);
						findViewById(R.id.tab_head).setVisibility(View.VISIBLE);
						viewPager.setVisibility(View.VISIBLE);
					} else {
						mSearchListView.setVisibility(View.VISIBLE);
						findViewById(R.id.tab_head).setVisibility(View.GONE);
						viewPager.setVisibility(View.GONE);

						mSearchSchoolList.clear();
						// 学校列表可能尚未加载完成
						if (mSchoolList != null) {
							for (School school : mSchoolList) {
								String schoolName = school.SchoolName().GetStrOfChinese();
								// Keeps only schools whose Chinese name contains the key as a
								// substring and whose type is 4 to 6. For example, with key "实验",
								// a type-5 school whose name contains it is kept and a type-3 one
								// is dropped. Results follow mSchoolList order, which is what
								// SearchAdapter's grade headers rely on.
								if (schoolName.contains(mSearchKey) && (school.SchoolType() >= 4) && (school.SchoolType() <= 6)) {
									mSearchSchoolList.add(school);
								}
							}
						}
						// A new adapter is built over the same list after each edit, so the list
						// view redraws from the freshly filtered contents.
						mSearchListView.setAdapter(new SearchAdapter(getApplicationContext(), mSearchSchoolList));
					}
				}
			}
		};

		return watcher;
	}

	/**
	 * Reuses the area_list_item row layout and shows a grade header above a row only where the
	 * school type changes from the row before.
	 */
	class SearchAdapter extends BaseAdapter {

		private class ViewHolder {
			TextView alpha_hot;
			TextView alpha_hot_line;
			TextView name;
		}

		private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
		private List<School> searchScoolList;

		public SearchAdapter(Context context, List<School> list) {
			this.searchScoolList = list;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return searchScoolList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchScoolList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates a row only when no recycled view is offered and caches its three TextViews
			// in a ViewHolder tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.area_list_item, null);
				holder = new ViewHolder();
				holder.alpha_hot = (TextView) convertView.findViewById(R.id.alpha_hot);
				holder.alpha_hot_line = (TextView) convertView.findViewById(R.id.alpha_hot_line);
				holder.name = (TextView) convertView.findViewById(R.id.tv_area_list_item);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			School school = searchScoolList.get(position);

			holder.name.setText(school.SchoolName().GetStrOfChinese());

			// Example: types [6, 6, 5] give a "小学" header on row 0, none on row 1 and "初中" on row
			// 2. Schools of one type get a single header only when they sit next to each other in
			// the list.
			if (position > 0) {
				School forwardPerson = searchScoolList.get(position - 1);
				if (school.SchoolType() == forwardPerson.SchoolType()) {
					holder.alpha_hot.setVisibility(View.GONE);
					holder.alpha_hot_line.setVisibility(View.GONE);
				} else {
					holder.alpha_hot.setText(getGradeStr(school));
					holder.alpha_hot.setVisibility(View.VISIBLE);
					holder.alpha_hot_line.setVisibility(View.VISIBLE);
				}
			} else {
				holder.alpha_hot.setText(getGradeStr(school));
				holder.alpha_hot.setVisibility(View.VISIBLE);
				holder.alpha_hot_line.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}

	/**
	 * 为ListVIew 添加监听器
	 */
	private AdapterView.OnItemClickListener getOnItemClickListener() {
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The toast echoes the text of the tapped row, which is the school's Chinese name.
				TextView tv = (TextView) arg1.findViewById(R.id.tv_area_list_item);
				String city = tv.getText().toString();

				Toast.makeText(getApplicationContext(), city, Toast.LENGTH_SHORT).show();

				// 根据listview的item位置 取出相应的学校
				School oSchool = mSearchSchoolList.get(position);
				JumpToChooseGrade(oSchool);
			}
		};
		return listener;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 与业务逻辑相关
	private class SchoolSearchHandler implements ISchoolSearcherAsnycCallBack {

		@Override
		public void OnAsyncSchoolSearcheResult(ResultOfAsyncTask enumResult) {

			// The dialog closes whatever the result. A failure is told in a toast; on an empty list
			// nothing else happens, and the tabs stay empty.
			dismissLoadingDialog();
			// Anything other than suc goes to the failure toast.
			if (enumResult == ResultOfAsyncTask.suc) {
				// 对于学校需要按年级进行分类，所以会有一个列表转字典的过程
				mSchoolList = oCurAccount.GetSchools(mCity, mArea);

				if (mSchoolList.size() == 0) {
					// 没有学校

					assert (false);
				} else {
					// 把列表转为字典
					initSchoolLists();
					initSchoolFragmentList(0);
					switch_tab(0, false);
				}

			} else {
				// 失败
				Toast.makeText(ChooseSchoolActivity.this, "加载学校失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 加载当前地区的学校列表
	 */
	private void initAreaList() {
		// With no current account, no request is made and no dialog is shown, so the tabs stay
		// empty and the search finds nothing.
		oCurAccount = AccountCenter.GetInstance().GetCurAccount();

		if (oCurAccount != null) {
			// The handler is registered before the request is sent, so a result cannot arrive with
			// no one to receive it.
			oCurAccount.SetSchoolSearchAsnycCallBack(new SchoolSearchHandler());

			// 显示进度框
			showLoadingDialog(getString(R.string.please_waiting));
			oCurAccount.Async_GetSchools(mCity, mArea);
		}
	}

	private void JumpToChooseGrade(School oSchool) {
		// 将已经选择的信息存入到CreateClassModle
		CreateClassModle.getInstance().mSchool = oSchool;
		CreateClassModle.getInstance().m_nSelSchoolId = oSchool.SchoolId();

		CreateClassModle.getInstance().mSchoolName = oSchool.SchoolName().GetStrOfChinese();

		int mPageType = JoinClasssModel.getInstance().mType; // 区分出是老师页面还是家长界面，根据不同状态跳转到不同的界面

		// Any mType other than TYPE_CLASS_TEACHER takes the parent branch. Only that branch starts
		// the grade screen for a result, so its OK result can close this screen through
		// onActivityResult.
		if (mPageType == JoinClasssModel.TYPE_CLASS_TEACHER) { // 老师创建班级页面

			final Intent intent = new Intent(getApplicationContext(), ChooseGradeActivity.class);
			CreateClassModle.getInstance().mPageType = CreateClassModle.TYPE_CLASS_TEACHER;
			c_helper.c_window.show_activity(this, false, intent);
		}

		else { // 家长加入班级页面
			CreateClassModle.getInstance().mPageType = CreateClassModle.TYPE_PARENTS;
			final Intent intent = new Intent(getApplicationContext(), ChooseGradeActivity.class);
			c_helper.c_window.show_activity_for_result(this, false, intent, 100);

		}
	}

	/**
	 * 显示进度框
	 */
	protected void showLoadingDialog(String msg) {
		// Closes any earlier dialog first, so mLoadingDialog never loses track of one that is
		// still showing.
		dismissLoadingDialog();
		mLoadingDialog = LoadingDialog.show(this, null, msg);
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null) {
			if (mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}
		}
		// Reset even when the dialog was not showing, so a later dismiss call does nothing.
		mLoadingDialog = null;
	}

	/**
	 * 把列表转为字典
	 */
	private void initSchoolLists() {

		// Type 6 goes to primary, 5 to middle and 4 to high; other types are dropped. Each map
		// holds only the name under SEARCH_SCHOOL. The lists are appended to and never cleared
		// here.
		for (School school : mSchoolList) {
			Map<String, Object> map = new HashMap<String, Object>();
			String name = school.SchoolName().GetStrOfChinese();
			int schoolType = school.SchoolType();

			if (schoolType == 6) { // 小学
				map.put(PublicParams.SEARCH_SCHOOL, name);
				mPrimaryMap.add(map);
				mPrimaryDataList.add(school);

			} else if (schoolType == 5) { // 初中
				map.put(PublicParams.SEARCH_SCHOOL, name);
				mMiddleMap.add(map);
				mMiddleDataList.add(school);

			} else if (schoolType == 4) { // 高中
				map.put(PublicParams.SEARCH_SCHOOL, name);
				mHighMap.add(map);
				mHighDataList.add(school);
			}

		}

	}

	private void initSchoolFragmentList(int index) {
		// An index outside 0 to 2 leaves every page unchanged.
		switch (index) {
		case 0:
			((FragmentSchools) fragmentList.get(index)).setSchoolsData(mPrimaryDataList, mPrimaryMap);
			break;

		case 1:
			((FragmentSchools) fragmentList.get(index)).setSchoolsData(mMiddleDataList, mMiddleMap);
			break;

		case 2:
			((FragmentSchools) fragmentList.get(index)).setSchoolsData(mHighDataList, mHighMap);
			break;

		default:
			break;
		}
	}

	private String getGradeStr(School school) {
		int schoolType = school.SchoolType();

		String str = "";
		// Maps the same type codes used by initSchoolLists to header text; any other type gives an
		// empty string, so such a header shows blank.
		switch (schoolType) {
		case 4:
			str = "高中";
			break;
		case 5:
			str = "初中";
			break;
		case 6:
			str = "小学";
			break;

		default:
			break;
		}

		return str;
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// 自定义适配器

	class mPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentList;

		public mPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
			super(fm);
			this.fragmentList = fragmentList;
		}

		@Override
		public Fragment getItem(int arg0) {
			// Returns null when the list is empty, although getCount then reports 0, so the pager
			// does not ask for an item.
			if (fragmentList != null && fragmentList.size() != 0) {
				return fragmentList.get(arg0);
			} else {
				return null;
			}
		}

		@Override
		public int getCount() {
			return (fragmentList == null) ? 0 : fragmentList.size();
		}

	}

}
