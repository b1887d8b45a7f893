/*
 * Lists the areas of a city, lets the user filter them by name, and hands the chosen area to
 * school selection. onCreate reads the city from the intent, registers AreaSearchHandler on the
 * current account and starts an async load behind a loading dialog. On success, the handler pulls
 * the areas into mAreaList and fills the main list. Typing switches to a second list of matching
 * names. A tap on either list opens ChooseSchoolActivity with the city and area, and a RESULT_OK
 * from it closes this screen with RESULT_OK too.
 */
package com.midero.homeschool.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.classRelated.IAreaSearcherAsnycCallBack;
import com.midero.homeschool.classRelated.MultiLangStringUnit;
import com.midero.homeschool.dialog.LoadingDialog;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.model.PublicParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:选择城市中的地区，然后进入学校选择
 */
public class SearchAreaActivity extends BaseActivity {

	protected LoadingDialog mLoadingDialog;
	/**
	 * Stays null until the async load succeeds; its order matches the rows of mListView.
	 */
	private ArrayList<MultiLangStringUnit> mAreaList;
	private String mCity;
	private ListView mListView;
	private SimpleAdapter mAdapter;
	private Account oCurAccount;
	private EditText mEtSearch;
	private String mSearchKey;
	private SimpleAdapter mSearchAdapter;
	private ListView mSearchListView;
	/**
	 * This one list instance is cleared and refilled on each search; it is allocated in
	 * getTextChangedListener.
	 */
	private ArrayList<HashMap<String, String>> mSearchList;
	private TextView m_btnOfTitleBack;  // 顶部标题
	
	/**
	 * Description:加载地区信息剧中回调
	 * 
	 */
	private class AreaSearchHandler implements IAreaSearcherAsnycCallBack {

		@Override
		public void OnAsyncAreaSearheResult(ResultOfAsyncTask enumResult) {

			// The dialog is dismissed on both success and failure.
			dismissLoadingDialog();
			if (enumResult == ResultOfAsyncTask.suc) {
				// The callback carries only a status, so the loaded areas are read back from the
				// account.
				mAreaList = oCurAccount.GetAreasOfCity(mCity);
				showAreaList();
			} else {
				Toast.makeText(SearchAreaActivity.this, "加载地区失败", Toast.LENGTH_SHORT).show();
			}
		}

	};
	
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The position indexes mAreaList directly, because showAreaList built the rows in the
			// same order.
			String mArea = mAreaList.get(position).GetStrOfChinese();
			Intent intent = new Intent(getApplicationContext(), ChooseSchoolActivity.class);
			intent.putExtra(PublicParams.SEARCH_CITY, mCity);
			intent.putExtra(PublicParams.SEARCH_AREA, mArea);
			// Uses request code 100, like the search-list path.
			c_helper.c_window.show_activity_for_result(SearchAreaActivity.this, false, intent, 100);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_area);
		
		// 顶部标题部分
		m_btnOfTitleBack = (TextView) findViewById(R.id.tab_setting_titile);
		m_btnOfTitleBack.setText(R.string.SearchAreaTitle);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		mListView = (ListView) findViewById(R.id.lv_area);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mEtSearch = (EditText) findViewById(R.id.et_search_area);
		// getTextChangedListener also creates mSearchList, so it must run before any text change
		// arrives.
		mEtSearch.addTextChangedListener(getTextChangedListener());
		mSearchListView = (ListView) findViewById(R.id.search_list);
		mSearchListView.setOnItemClickListener(getOnItemClickListener());

		// The city must be read before initAreaList passes it to the async load.
		getBundle();
		initAreaList();
	}
	
	@Override
	protected void onDestroy() {
		// Clears the callback so a late load result does not reach a destroyed activity.
		if (oCurAccount != null)
			oCurAccount.SetAreaSearchAsnycCallBack(null);
		dismissLoadingDialog();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// requestCode is not checked, so any RESULT_OK closes this screen and passes OK back to
		// its own caller.
		if(resultCode == RESULT_OK)
		{
			setResult(RESULT_OK);
			finish();
		}

	}
	
	/**
	 * Description:获取搜索框改变的监听，同时变动listview中内容
	 */
	private TextWatcher getTextChangedListener() {
		mSearchList = new ArrayList<HashMap<String, String>>();

		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mSearchKey = mEtSearch.getText().toString();
				if (mSearchKey != null) {
					// An empty key hides the filtered list and shows the full list again.
					if (mSearchKey.length() == 0) {
						mSearchListView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						mSearchListView.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);

						// The results are rebuilt from scratch and a new adapter is set on each
						// text change.
						mSearchList.clear();
						if (mAreaList != null) {
							for (MultiLangStringUnit city : mAreaList) {
								// Plain substring match on the Chinese name; for example, the key
								// "山" keeps "中山区" and drops "东区". If mAreaList is still null, the
								// filtered list is empty.
								if (city.GetStrOfChinese().contains(mSearchKey)) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("ITEM", city.GetStrOfChinese());
									mSearchList.add(map);
								}
							}
						}
						mSearchAdapter = new SimpleAdapter(
								getApplicationContext(), mSearchList,
								R.layout.area_list_item,
								new String[] { "ITEM" },
								new int[] { R.id.tv_area_list_item });
						mSearchListView.setAdapter(mSearchAdapter);
					}
				}
			}
		};
		return textWatcher;
	}

	private void getBundle() {
		Intent intent = getIntent();
		mCity = intent.getStringExtra(PublicParams.SEARCH_CITY);
	}

	private void initAreaList() {

		oCurAccount = AccountCenter.GetInstance().GetCurAccount();
		// With no current account, nothing loads, no dialog is shown, and the main list stays
		// empty.
		if (oCurAccount != null) {

			oCurAccount.SetAreaSearchAsnycCallBack(new AreaSearchHandler());
			showLoadingDialog(getString(R.string.please_waiting));
			oCurAccount.Async_GetAreasOfCity(mCity);
		}

	}

	private OnItemClickListener getOnItemClickListener() {

		OnItemClickListener listener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The name is read from the tapped row, because positions here index the filtered
				// list, not mAreaList.
				TextView nameTv = (TextView) view
						.findViewById(R.id.tv_area_list_item);
				String mArea = nameTv.getText().toString();
				Intent intent = new Intent(getApplicationContext(),
						ChooseSchoolActivity.class);
				intent.putExtra(PublicParams.SEARCH_CITY, mCity);
				intent.putExtra(PublicParams.SEARCH_AREA, mArea);
				startActivityForResult(intent, 100);
			}
		};

		return listener;
	}
	
	// 显示loading对话框
	protected void showLoadingDialog(String msg) {
		// Dismissing first keeps at most one dialog referenced at a time.
		dismissLoadingDialog();
		mLoadingDialog = LoadingDialog.show(this, null, msg);
	}

	// 隐藏loading对话框
	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so later calls treat it as absent.
		mLoadingDialog = null;
	}

	/**
	 * Description:加载地区列表listview
	 */
	public void showAreaList() {
		// Each row map stores the Chinese name under SEARCH_AREA, which the adapter binds to
		// tv_area_list_item.
		ArrayList<Map<String, Object>> mDataList = new ArrayList<Map<String, Object>>();
		for (MultiLangStringUnit area : mAreaList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(PublicParams.SEARCH_AREA, area.GetStrOfChinese()); 
			mDataList.add(map);
		}
		mAdapter = new SimpleAdapter(getApplicationContext(), mDataList,
				R.layout.area_list_item,
				new String[] { PublicParams.SEARCH_AREA },
				new int[] { R.id.tv_area_list_item });
		mListView.setAdapter(mAdapter);
	}

}
