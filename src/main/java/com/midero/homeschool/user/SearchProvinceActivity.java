/*
 * Shows a city picker. Once the current account's asynchronous city load reports success, the
 * cities are sorted by pinyin with a Chinese collator and grouped under first-letter headers,
 * after a fixed block of hot cities. A letter side bar jumps to a section and flashes its letter
 * in a floating overlay. Typing in the search box swaps the list for a substring-filtered list of
 * Chinese names. Picking a city from either list starts SearchAreaActivity for a result, and an OK
 * result closes this screen with OK too. The sectioned list, its index and the overlay are built
 * only after the load callback reports success.
 */
package com.midero.homeschool.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.classRelated.ICitySearcherAsyncCallBack;
import com.midero.homeschool.classRelated.MultiLangStringUnit;
import com.midero.homeschool.dialog.LoadingDialog;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.model.CityModel;
import com.midero.homeschool.model.PublicParams;
import com.midero.homeschool.util.TimeUtils;
import com.midero.homeschool.view.MyLetterListView;

import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class SearchProvinceActivity extends BaseActivity {

	private TextView m_btnOfTitleBack;

	protected LoadingDialog mLoadingDialog;
	private EditText mEtSearch;
	private ListView mCityLit;
	private ListView mSearchListView;
	private String mSearchKey;
	private SimpleAdapter mSearchAdapter;
	private ArrayList<HashMap<String, String>> mSearchList;

	private BaseAdapter adapter;
	private MyLetterListView letterListView;
	/**
	 * Maps a section key (the hot label or an upper-cased first letter) to the list position of
	 * its first row. ListAdapter replaces this map, so the empty map made in fillCityList does not
	 * survive.
	 */
	private HashMap<String, Integer> alphaIndexer;
	private Handler handler;
	private OverlayThread overlayThread;
	/**
	 * Indexed by adapter row: it holds the section key only at the first row of each section and
	 * null at other positions. The side bar listener reads it at the position it got from
	 * alphaIndexer.
	 */
	private String[] sections;
	private TextView overlay;

	private Account oCurAccount;
	private ArrayList<CityModel> mCityNames;
	private ArrayList<MultiLangStringUnit> mCityList;
	/**
	 * Fixed names that ListAdapter always puts at positions 0 to 4, under the hot header, ahead of
	 * the sorted cities.
	 */
	private String[] hotCityArray = new String[]{"北京", "上海", "广州", "深圳", "成都"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_province);
		// Keeps the window from resizing or panning when the keyboard opens over the search box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		m_btnOfTitleBack = (TextView) findViewById(R.id.tab_setting_titile);
		m_btnOfTitleBack.setText(R.string.SearchProvinceTitle);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SearchProvinceActivity.this.onBackPressed();
			}
		});
		mEtSearch = (EditText) findViewById(R.id.et_search_province);
		mEtSearch.addTextChangedListener(getTextChangedListener());
		mCityLit = (ListView) findViewById(R.id.city_list);
		mSearchListView = (ListView) findViewById(R.id.search_list);
		mSearchListView.setOnItemClickListener(getOnItemClickListener());
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);

		oCurAccount = AccountCenter.GetInstance().GetCurAccount();
		// Without a current account nothing is requested, so the city list and side bar stay
		// empty.
		if (oCurAccount != null) {
			// The callback is registered before the request starts so the result can reach
			// CitySearchHandler, which dismisses this dialog and fills the list.
			oCurAccount.SetCitySearchAsnycCallBack(new CitySearchHandler());
			showLoadingDialog(getString(R.string.please_waiting));
			oCurAccount.Async_GetCitys();
		}
	}

	protected void showLoadingDialog(String msg) {
		// Dismissing first means mLoadingDialog only ever refers to the newest dialog.
		dismissLoadingDialog();
		mLoadingDialog = LoadingDialog.show(this, null, msg);
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		// Cleared even when the dialog was not showing, so a later dismiss skips it.
		mLoadingDialog = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts: an OK result is passed back to this screen's caller and the
		// picker closes, while other results leave it open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// CitySearchHandler is an inner class holding a reference to this activity, so the account
		// is given null here instead.
		if (oCurAccount != null)
			oCurAccount.SetCitySearchAsnycCallBack(null);
		dismissLoadingDialog();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// overlay is non-null only after fillCityList has added it as a window, and that window is
		// removed here before the activity goes.
		if (overlay != null)
			windowManager.removeView(overlay);
		super.onDestroy();
	}

	private TextWatcher getTextChangedListener() {
		// This one list is reused for every edit; afterTextChanged clears and refills it.
		mSearchList = new ArrayList<HashMap<String, String>>();
		TextWatcher textWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				mSearchKey = mEtSearch.getText().toString();
				if (mSearchKey != null) {
					// Empty text hides the search results and restores the full sectioned list.
					if (mSearchKey.length() == 0) {
						mSearchListView.setVisibility(View.GONE);
						mCityLit.setVisibility(View.VISIBLE);
					} else {
						mSearchListView.setVisibility(View.VISIBLE);
						mCityLit.setVisibility(View.GONE);
						// The search is a substring match on the Chinese name only, in mCityList
						// order rather than sorted order. Before the load succeeds mCityList is
						// null, so the result list stays empty.
						mSearchList.clear();
						if (mCityList != null) {
							for (MultiLangStringUnit city : mCityList) {
								if (city.GetStrOfChinese().contains(mSearchKey)) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("ITEM", city.GetStrOfChinese());
									mSearchList.add(map);
								}
							}
						}
						// A new adapter is built on every edit, binding each map's ITEM value to
						// the name view of the shared row layout.
						mSearchAdapter = new SimpleAdapter(getApplicationContext(),
								mSearchList, R.layout.city_list_item,
								new String[]{"ITEM"}, new int[]{R.id.name});
						mSearchListView.setAdapter(mSearchAdapter);
					}
				}
			}
		};
		return textWatcher;
	}

	private AdapterView.OnItemClickListener getOnItemClickListener() {
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The city name is read back from the row's text view, since the search rows hold
				// only that string.
				TextView name = (TextView) view.findViewById(R.id.name);
				String cityStr = name.getText().toString();
				Intent intent = new Intent(SearchProvinceActivity.this,
						SearchAreaActivity.class);
				intent.putExtra(PublicParams.SEARCH_CITY, cityStr);
				// onActivityResult does not check the request code 100.
				c_helper.c_window.show_activity_for_result(SearchProvinceActivity.this, false, intent, 100);
			}
		};
		return listener;
	}

	/**
	 * Returns null when no cities are loaded, and setAdapter then skips building the list.
	 */
	private ArrayList<CityModel> getCityNames() {
		ArrayList<CityModel> citys = null;
		if (mCityList != null) {
			ArrayList<Pair<String, String>> mCityPairList = new ArrayList<Pair<String, String>>();
			TimeUtils.printLog("before convert chinese to pingyin");
			for (MultiLangStringUnit city : mCityList) {
				final String pinyin = city.GetStrOfPy();
				// Each Pair holds the Chinese name first and its pinyin second; the comparator
				// orders only by the second.
				Pair<String, String> chName = Pair.create(city.GetStrOfChinese(), pinyin);
				mCityPairList.add(chName);
			}
			TimeUtils.printLog("after convert chinese to pingyin");
			DistrictComparator comparator = new DistrictComparator();
			Collections.sort(mCityPairList, comparator);

			TimeUtils.printLog("after sort with pingyin");
			citys = new ArrayList<CityModel>();
			for (Pair<String, String> pairChPy : mCityPairList) {
				CityModel cityModel = new CityModel();
				cityModel.setCityName(pairChPy.first);
				String strPinyin = pairChPy.second;
				// An empty pinyin has no first character, so that name is filed under a. Example:
				// a pinyin of beijing gives the sort key b, which ListAdapter turns into section
				// B.
				if (strPinyin.length() == 0)
					cityModel.setNameSort("a");
				else
					cityModel.setNameSort(strPinyin.substring(0, 1));
				citys.add(cityModel);

			}
			TimeUtils.printLog("after add cityModel with namesort");
		}
		return citys;
	}

	/**
	 * Orders pairs by their second element with the Chinese-locale collator from java.text.
	 */
	private class DistrictComparator implements Comparator<Pair> {

		RuleBasedCollator chinese_cmp = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);

		@Override
		public int compare(Pair lhs, Pair rhs) {
			String lstr = (String) lhs.second;
			String rstr = (String) rhs.second;
			// 多音字替换为同音字后再排序
			if (lstr.equals("重庆市"))
				lstr = "宠庆市";
			if (rstr.equals("重庆市"))
				rstr = "宠庆市";
			if (lstr.equals("长春市"))
				lstr = "常春市";
			if (rstr.equals("长春市"))
				rstr = "常春市";
			if (lstr.equals("长治市"))
				lstr = "常治市";
			if (rstr.equals("长治市"))
				rstr = "常治市";
			return chinese_cmp.compare(lstr, rstr);
		}
	}

	public void fillCityList() {
		mCityNames = getCityNames();

		// Posts the delayed task that hides the overlay after a letter touch.
		handler = new Handler();
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());
		alphaIndexer = new HashMap<String, Integer>();
		overlayThread = new OverlayThread();
		initOverlay();
		// ListAdapter replaces alphaIndexer and sections here; when mCityNames is null nothing is
		// set and the list stays empty.
		setAdapter(mCityNames);
		mCityLit.setOnItemClickListener(new CityListOnItemClick());
	}

	private class LetterListViewListener implements
			com.midero.homeschool.view.MyLetterListView.OnTouchingLetterChangedListener {

		public void onTouchingLetterChanged(final String s) {
			// A letter with no section in the list is ignored, so the list does not move.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				mCityLit.setSelection(position);
				// sections holds the key at exactly this position, because both tables come from
				// the same ListAdapter loop.
				overlay.setText(sections[position]);
				overlay.setVisibility(View.VISIBLE);
				// Dropping any pending hide first keeps the overlay up for 1.5 seconds after the
				// last letter touched, not the first.
				handler.removeCallbacks(overlayThread);
				handler.postDelayed(overlayThread, 1500);
			}
		}
	}

	private class OverlayThread implements Runnable {
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	private class ListAdapter extends BaseAdapter {
		private List<CityModel> list;
		private LayoutInflater inflater;

		/**
		 * Builds the rows as the hot entries followed by the given cities in order. It fills
		 * alphaIndexer and sections from the first row of each run of equal sort keys. Example:
		 * hot rows at 0 to 4 give the hot label to 0, and a first city keyed a at 5 gives A to 5
		 * and sections[5] = A.
		 */
		public ListAdapter(Context context, List<CityModel> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = new ArrayList<CityModel>();
			//add hot city to list
			for (int i = 0; i < hotCityArray.length; i++) {
				CityModel hotCity = new CityModel();
				hotCity.setCityName(hotCityArray[i]);
				hotCity.setNameSort("热门");
				this.list.add(hotCity);
			}
			for (int i = 0; i < list.size(); i++) {
				this.list.add(list.get(i));
			}
			alphaIndexer = new HashMap<String, Integer>();
			sections = new String[this.list.size()];

			for (int i = 0; i < this.list.size(); i++) {
				// 当前拼音首字母
				String currentStr = this.list.get(i).getNameSort();
				// 上一个拼音的首字母，如果不存在为空格
				String previewStr;
				if (i - 1 >= 0) {
					previewStr = (this.list.get(i - 1)).getNameSort();
				} else {
					previewStr = " ";
				}
				if (!previewStr.equals(currentStr)) {
					// Row 0 always differs from the space placeholder and is always a hot row, so
					// it is filed under the hot label.
					if (i == 0) {
						String name = "热门";
						// 存入速查表，字母 : 位置
						alphaIndexer.put(name, i);
						// 存入字母表，位置 : 字母
						sections[i] = name;
					} else {
						// If an upper-cased key appears again after another section, the later
						// position replaces the earlier one.
						String name = (this.list.get(i).getNameSort()
								.toUpperCase());
						alphaIndexer.put(name, i);
						sections[i] = name;
					}
				}
			}

		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			// Rows are recycled: a holder is created only for a new view and is otherwise taken
			// from the view's tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.city_list_item, null);
				holder = new ViewHolder();
				holder.alpha_hot = (TextView) convertView
						.findViewById(R.id.alpha_hot);
				holder.alpha_hot_line = (TextView) convertView
						.findViewById(R.id.alpha_hot_line);
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(this.list.get(position).getCityName());
			// 当前拼音首字母
			String currentStr = this.list.get(position).getNameSort();
			// 上一个拼音的首字母，如果不存在为空格
			String previewStr;
			if ((position - 1) >= 0) {
				previewStr = (this.list.get(position - 1)).getNameSort();
			} else {
				previewStr = " ";
			}
			// A header shows only on the first row of a section, found by the same previous-row
			// rule as the constructor.
			if (!previewStr.equals(currentStr)) {
				if (currentStr.equals("热门")) {
					holder.alpha_hot.setVisibility(View.VISIBLE);
					holder.alpha_hot_line.setVisibility(View.VISIBLE);
					holder.alpha.setVisibility(View.GONE);
					holder.alpha_hot.setText(currentStr.toUpperCase());
				} else {
					holder.alpha.setVisibility(View.VISIBLE);
					holder.alpha_hot.setVisibility(View.GONE);
					holder.alpha_hot_line.setVisibility(View.GONE);
					holder.alpha.setText(currentStr.toUpperCase());
				}
			} else {
				// Every header is hidden explicitly, since a recycled view may still show one from
				// another position.
				holder.alpha.setVisibility(View.GONE);
				holder.alpha_hot.setVisibility(View.GONE);
				holder.alpha_hot_line.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha_hot;
			TextView alpha_hot_line;
			TextView alpha;
			TextView name;
		}

	}

	private void setAdapter(List<CityModel> list) {
		if (list != null) {
			adapter = new ListAdapter(this, list);
			mCityLit.setAdapter(adapter);

		}

	}

	// 初始化汉语拼音首字母弹出提示框
	private void initOverlay() {
		// Inflated without a parent because it is placed directly in its own window.
		overlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// A wrap-content application window that takes no touch or focus, so the list under it
		// stays usable; it starts invisible until a letter is touched.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(overlay, lp);
	}

	private class CitySearchHandler implements ICitySearcherAsyncCallBack {
		@Override
		public void OnAsyncCitySearchResult(ResultOfAsyncTask enumResult) {
			dismissLoadingDialog();
			// On success the account's cities are read and the sectioned list is built. On failure
			// only a short toast is shown, so the list and side bar stay inactive.
			if (enumResult == ResultOfAsyncTask.suc) {
				mCityList = oCurAccount.GetCitys();
				fillCityList();
			} else {
				Toast.makeText(SearchProvinceActivity.this, "加载城市失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	class CityListOnItemClick implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			// Positions come straight from ListAdapter, so positions 0 to 4 are the hot cities.
			CityModel city = (CityModel) mCityLit.getAdapter().getItem(pos);
			Intent intent = new Intent(getApplicationContext(),
					SearchAreaActivity.class);
			intent.putExtra(PublicParams.SEARCH_CITY, city.getCityName());
			c_helper.c_window.show_activity_for_result(SearchProvinceActivity.this, false, intent, 100);
		}
	}

}
