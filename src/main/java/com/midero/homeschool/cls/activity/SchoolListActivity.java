/*
 * Lets the user pick a school in a city, starting from the device's location. Once layout
 * completes, it checks the coarse-location permission and starts a location request;
 * MyLocationListener either fills in the city and loads page 1 of schools or shows the error
 * panel. School pages are fetched on an IO thread through SchoolBiz and delivered on the main
 * thread to updateSchoolData, which replaces or appends to the list depending on now_page. Typing
 * is debounced through searchHandler, Enter searches at once, and load-more fetches the next page.
 * A city picked in the city screen reloads the list, and a school returned by the create screen is
 * passed back to the caller.
 */
package com.midero.homeschool.cls.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.midero.homeschool.PermissionsManager;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.adapter.SchoolListAdapter;
import com.midero.homeschool.cls.bean.City;
import com.midero.homeschool.cls.bean.School;
import com.midero.homeschool.cls.biz.SchoolBiz;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.location.business.LocationBusiness;
import com.midero.homeschool.system.IntentKey;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;
import com.midero.homeschool.widget.HeadBarSimpleView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 学校选择或添加
 *
 */
public class SchoolListActivity extends FoundationActivity {

	@BindView(R.id.school_list_view)
	CompatSwipeRefreshLayout school_list_view;
	@BindView(R.id.ll_create)
	LinearLayout ll_create;
	@BindView(R.id.ll_error)
	LinearLayout ll_error;
	@BindView(R.id.tv_city)
	TextView tv_city;
	@BindView(R.id.pb_locating)
	ProgressBar pb_locating;
	@BindView(R.id.tv_now_tips)
	TextView tv_now_tips;
	@BindView(R.id.et_search)
	EditText et_search;
	@BindView(R.id.ll_search)
	LinearLayout ll_search;
	@BindView(R.id.ll_search_tip)
	LinearLayout ll_search_tip;
	@BindView(R.id.define_head_bar_layout)
	HeadBarSimpleView header;
	@BindView(R.id.rl_location)
	RelativeLayout rl_location;

	private SchoolListAdapter schoolListAdapter;
	/**
	 * Static, so getCity() can read it from outside. It is replaced on every successful location
	 * and on every city-picker result, and it is sent to the city picker.
	 */
	private static City city;
	/**
	 * The adapter is given this same list object in initViews, so it is changed in place with
	 * clear/addAll and then notifyDataSetChanged, never reassigned.
	 */
	private ArrayList<School> school_list = new ArrayList<School>();
	private List<School> hot_school_list = new ArrayList<>();

	private LocationBusiness locationBusiness = LocationBusiness.getInstance();
	/**
	 * Page number starting at 1. Each new query (location, city change, Enter, debounced typing,
	 * closing search) resets it to 1. Only load-more raises it, and updateSchoolData reads it to
	 * choose between replacing and appending.
	 */
	private int now_page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_list);
		// Binding must happen before initViews, which uses the bound fields.
		ButterKnife.bind(this);
		initViews();

		// The help button exists only in some head bar layouts, so it is shown and wired only when
		// found.
		View btn_help = this.getHeadbar().findView(R.id.define_btn_help);
		if (null != btn_help) {
			btn_help.setVisibility(View.VISIBLE);
			btn_help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HelpActivity.launch(SchoolListActivity.this, HelpEnum.SELECT_SCHOOL_TEACHER);
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		// The visible spinner marks a location request that is still pending; it is hidden on both
		// success and error.
		if (pb_locating.getVisibility() == View.VISIBLE) {
			locationBusiness.stopLocate();
		}
		super.onDestroy();
	}

	@Override
	public void onGlobalLayoutComplete() {
		super.onGlobalLayoutComplete();
		// If the permission is missing, the request's outcome arrives in
		// onRequestPermissionsResult. That method starts location when the permission is granted
		// and shows the error state when it is denied.
		if (!PermissionsManager.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
			PermissionsManager.requestNeedPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION);
		} else {
			startLocation();
		}
	}

	private void startLocation() {
		try {
			// Shows the "locating" text and the spinner before the request starts. If starting
			// throws, the exception is only printed and the spinner stays visible.
			tv_city.setText(R.string.locating);
			pb_locating.setVisibility(View.VISIBLE);
			locationBusiness.startLocate(new MyLocationListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Switches to the list state and builds a new City from the province and city names, setting
	 * each one only when it is non-empty.
	 */
	private void loactionSuccessEvent(BDLocation location) {
		ll_error.setVisibility(View.GONE);
		ll_create.setVisibility(View.GONE);
		tv_now_tips.setText(R.string.locate_now);
		school_list_view.setVisibility(View.VISIBLE);
		String cityName = location.getCity();
		String proviceName = location.getProvince();
		city = new City();
		pb_locating.setVisibility(View.GONE);
		if (!StringUtil.isNullOrEmpty(proviceName)) {
			city.setProvince_name(proviceName);
		}
		if (!StringUtil.isNullOrEmpty(cityName)) {
			// The character 市 is stripped from the city name before it is shown and queried. If
			// the city name is empty, no query runs and tv_city keeps its "locating" text.
			city.setCity_name(cityName.replace("市", ""));
			tv_city.setText(city.getCity_name());
			getSchools("", tv_city.getText().toString(), now_page);
		}
	}

	/**
	 * Hides the list and create panels and shows the error panel with a prompt to choose a city by
	 * hand.
	 */
	private void loactionErrorEvent() {
		pb_locating.setVisibility(View.GONE);
		tv_city.setText(R.string.select_city_tip);
		tv_now_tips.setText(R.string.locate_error);
		ll_error.setVisibility(View.VISIBLE);
		ll_create.setVisibility(View.GONE);
		school_list_view.setVisibility(View.GONE);
	}

	private void initViews() {

		header.setTitle(getString(R.string.school_choice));

		if (schoolListAdapter == null) {
			schoolListAdapter = new SchoolListAdapter(SchoolListActivity.this);
		}
		schoolListAdapter.setItemList(school_list);
		schoolListAdapter.setHotSchoolList(hot_school_list);
		school_list_view.getAdmireListView().setAdapter(schoolListAdapter);
		// Pull-to-refresh only stops the spinner and does not reload. Load-more asks for the next
		// page with the current search text and city, and the result is appended.
		school_list_view.setOptListener(new CompatSwipeRefreshLayout.OptListener() {
			@Override
			public void onRefresh(CompatSwipeRefreshLayout mSwipLayout) {
				mSwipLayout.setRefreshing(false);
			}

			@Override
			public void onLoadMore(CompatSwipeRefreshLayout mSwipLayout) {
				now_page += 1;
				String schoolName = et_search.getText().toString();
				getSchools(schoolName, tv_city.getText().toString(), now_page);
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit cancels the pending message 0 and schedules a new one 600 ms later. So
				// typing "abc" quickly runs a single search for "abc" 600 ms after the last
				// keystroke.
				searchHandler.removeMessages(0);
				searchHandler.sendEmptyMessageDelayed(0, 600L);
			}
		});
		et_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so the up event of the same Enter press does not
				// start a second query.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					ScreenUtil.hideSoftInput(SchoolListActivity.this);
					now_page = 1;
					getSchools(et_search.getText().toString(), tv_city.getText().toString(), now_page);
					return true;
				}
				return false;
			}
		});
	}


	/**
	 * Returns the city last set by location or by the city picker; it is null before either
	 * happens.
	 */
	public static City getCity() {
		return city;
	}

	/**
	 * sr is the school name filter, cn the city name, pn the page, and show controls the loading
	 * dialog. onNext closes the dialog whether or not it was shown, then applies the list.
	 */
	private void getSchools(String sr, String cn, int pn, boolean show) {
		if (show) {
			this.showLoadingDialog();
		}
		loadSchoolList(this, sr, cn, pn, new SimpleSubscriber<ArrayList<School>>(this) {
			@Override
			public void onNext(ArrayList<School> list) {
				super.onNext(list);
				SchoolListActivity.this.closeLoadingDialog();
				SchoolListActivity.this.updateSchoolData(list);
			}
		});
	}

	/**
	 * Defaults to showing the loading dialog; only the debounced search passes false.
	 */
	private void getSchools(String sr, String cn, int pn) {
		getSchools(sr, cn, pn, true);
	}


	private void updateSchoolData(ArrayList<School> list) {
		// Page 1 with no results shows the create-school panel. Page 1 with results clears the
		// list and fills it. A later page with an empty or null result keeps the list as it is.
		// Every update switches off the hot-school display.
		if (now_page == 1 && (list == null || list.size() == 0)) {
			ll_create.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
			school_list_view.setVisibility(View.GONE);
		} else {
			ll_create.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
			school_list_view.setVisibility(View.VISIBLE);
			if (now_page == 1) {
				school_list.clear();
			}
			if (list != null) {
				school_list.addAll(list);
			}
			schoolListAdapter.setHasHotSchool(false);
			schoolListAdapter.notifyDataSetChanged();
		}
	}

	@OnClick({R.id.btn_create_school, R.id.iv_close, R.id.ll_search_tip, R.id.rl_location})
	void click(View v) {
		switch (v.getId()) {
			case R.id.btn_create_school:
				// The created school comes back through onActivityResult.
				ActivityUtil.next(SchoolListActivity.this, CreateSchoolActivity.class, null, REQCODE_CREATE_SCHOOL);
				break;
			case R.id.iv_close:
				// Leaves search mode and reloads page 1 for the city. Setting the text to "" also
				// fires the TextWatcher, so a debounced empty-text query follows 600 ms later.
				header.setVisibility(View.VISIBLE);
				rl_location.setVisibility(View.VISIBLE);
				ll_search_tip.setVisibility(View.VISIBLE);
				ll_search.setVisibility(View.GONE);
				school_list.clear();
				et_search.setText("");
				ScreenUtil.hideSoftInput(SchoolListActivity.this);
				now_page = 1;
				getSchools("", tv_city.getText().toString(), now_page);
				break;
			case R.id.ll_search_tip:
				UmengEventConst.umengEvent(SchoolListActivity.this, "T_foundclass_choseschool_search");
				// Enters search mode with an empty, hidden list. The list becomes visible again
				// only when updateSchoolData receives a result.
				header.setVisibility(View.GONE);
				rl_location.setVisibility(View.GONE);
				ll_search_tip.setVisibility(View.GONE);
				school_list_view.setVisibility(View.GONE);
				ll_search.setVisibility(View.VISIBLE);
				school_list.clear();
				schoolListAdapter.notifyDataSetChanged();
				ScreenUtil.input_method_show(SchoolListActivity.this, et_search);
				break;
			case R.id.rl_location:
				UmengEventConst.umengEvent(this, "T_foundclass_choseschool_selectlocation");
				Bundle bundle = new Bundle();
				// Passes the current city to the picker; it may still be null.
				bundle.putParcelable(IntentKey.CITY, city);
				ActivityUtil.next(this, CityListActivity.class, bundle, REQCODE_SET_CITY);
				break;
		}
	}


	/**
	 * Created as a field on the main thread, so messages are handled there. It runs the debounced
	 * search on page 1 with the box's current text.
	 */
	Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			now_page = 1;
			search(et_search.getText().toString());
		}
	};

	public static void launch(BaseActivity activity) {
		ActivityUtil.next(activity, SchoolListActivity.class, false);
	}

	/**
	 * Location is stopped on every callback, so each startLocation yields at most one result. Only
	 * the three listed locType values count as success.
	 */
	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (null == location) {
				locationBusiness.stopLocate();
				loactionErrorEvent();
				return;
			} else {
				locationBusiness.stopLocate();
				LogUtil.i(">>>>>>>>>>>>>>>>>>>>>>location:", location.getAddrStr());
				int locType = location.getLocType();
				//关于位置类型locType的可能性，请查看百度地图API里BDLocation里对于locType的判断，如61 ： GPS定位结果，GPS定位成功；
				if (61 == locType || 161 == locType || 66 == locType) {
					loactionSuccessEvent(location);
				} else {
					loactionErrorEvent();
				}
			}
		}

	}

	/**
	 * Wraps the activity in an Observable. map calls SchoolBiz.searchSchoolInfo on the IO
	 * scheduler, and the result is delivered to the subscriber on the main thread. An exception
	 * thrown inside map reaches the subscriber's onError instead of onNext.
	 */
	private void loadSchoolList(Activity activity, final String school_name, final String city, final int pagIndex,
								SimpleSubscriber<ArrayList<School>> simpleSubscriber) {
		Observable.just(activity).map(new Func1<Activity, ArrayList<School>>() {
			@Override
			public ArrayList<School> call(Activity activity) {
				return SchoolBiz.getInstance().searchSchoolInfo(
						activity, school_name, city, pagIndex);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(simpleSubscriber);
	}


	/**
	 * Queries without the loading dialog so typing is not interrupted.
	 */
	private void search(String searchKey) {
		now_page = 1;
		getSchools(searchKey, tv_city.getText().toString(), now_page, false);
	}

	/**
	 * Request codes for the two screens started from click(). onActivityResult branches on the
	 * result code instead of these.
	 */
	private final static int REQCODE_CREATE_SCHOOL = 1001;
	private final static int REQCODE_SET_CITY = 1002;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (2002 == resultCode) {
			// The static city is replaced before the null and empty-name checks. A result whose
			// city has an empty name updates city without changing the display or reloading.
			city = data.getParcelableExtra(IntentKey.CITY);
			if (city == null) {
				return;
			}
			String cn = city.getCity_name();
			if (!StringUtil.isNullOrEmpty(cn)) {
				tv_city.setText(cn);
				now_page = 1;
				getSchools("", tv_city.getText().toString(), now_page);
			}
		} else if (2001 == resultCode) {
			// Forwards the create screen's extras to this screen's caller with the same result
			// code, but only when a school is present.
			if (data.hasExtra(IntentKey.SCHOOL)) {
				ActivityUtil.goBackWithResult(this, 2001, data.getExtras());
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Only request code 0 is handled, and only the first grant result is checked. A denial
		// shows a toast and the error state so the user can pick a city by hand.
		if (requestCode == 0) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				this.startLocation();
			} else {
				ToastHelper.showToast(this, this.getString(R.string.no_permission));
				loactionErrorEvent();
			}
		}
	}
}
