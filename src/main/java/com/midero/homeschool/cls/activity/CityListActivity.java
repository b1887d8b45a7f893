/*
 * Lets the user pick a city from a bundled SQLite database or use the current location, and
 * returns the choice to the caller. The city table is read and grouped by first letter on an IO
 * thread, then the adapter is built on the main thread. A letter side bar scrolls to a group, and
 * a search mode filters the same list. Meanwhile a location request fills the current-city row,
 * which returns that city when tapped. The relocate button is disabled only while a request is
 * running.
 */
package com.midero.homeschool.cls.activity;

import android.Manifest;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.midero.homeschool.cls.adapter.CityListAdapter;
import com.midero.homeschool.cls.bean.City;
import com.midero.homeschool.cls.utils.AssetsDatabaseManager;
import com.midero.homeschool.cls.utils.LetterComparator;
import com.midero.homeschool.location.business.LocationBusiness;
import com.midero.homeschool.system.IntentKey;
import com.midero.homeschool.util.code.CharacterParser;
import com.midero.homeschool.util.code.PinYinUtil;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.AssortView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.HeadBarSimpleView;

import java.util.ArrayList;
import java.util.Collections;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CityListActivity extends FoundationActivity {
  @BindView(R.id.header)
  HeadBarSimpleView header;
  @BindView(R.id.assort)
  AssortView assort;
  @BindView(R.id.rec_city)
  RecyclerView rec_city;
  @BindView(R.id.et_search)
  EditText et_search;
  @BindView(R.id.ll_search)
  LinearLayout ll_search;
  @BindView(R.id.ll_search_tip)
  LinearLayout ll_search_tip;
  @BindView(R.id.ll_now_location)
  LinearLayout ll_now_location;
  @BindView(R.id.tv_now_city)
  TextView tv_now_city;
  @BindView(R.id.btn_relocate)
  Button btn_relocate;
  @BindView(R.id.pb_locating)
  ProgressBar pb_locating;
  @BindView(R.id.iv_success)
  ImageView iv_success;
  @BindView(R.id.rl_location)
  RelativeLayout rl_location;

  /**
   * Null until the background load finishes; the side bar and search handlers do nothing before
   * then.
   */
  private CityListAdapter cityListAdapter;
  /**
   * Full grouped list of header rows and city rows in letter order; search filters from it but
   * never changes it.
   */
  ArrayList<BaseRecyclerView.SimpleTypeListItem<City, String>> city_list =
      new ArrayList<>();

  private LocationBusiness locationBusiness = LocationBusiness.getInstance();
  /**
   * Null until a location succeeds; tapping the location row before that returns a bundle holding
   * null.
   */
  private City city_now;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_city_list);
    ButterKnife.bind(this);
    init();
  }

  @Override
  protected void onDestroy() {
    // A request still running when the screen goes away is stopped here.
    if (!btn_relocate.isEnabled()) {
      locationBusiness.stopLocate();
    }
    super.onDestroy();
  }

  private void init() {
    header.setTitle(getString(R.string.city_choice));
    // Must be initialised before the background load opens city.db.
    AssetsDatabaseManager.initManager(getApplication());
    initAssort();
    loadCityDatas(
        new SimpleSubscriber<ArrayList<BaseRecyclerView.SimpleTypeListItem<City, String>>>(this) {
          @Override
          public void onNext(
              ArrayList<BaseRecyclerView.SimpleTypeListItem<City, String>> list) {
            super.onNext(list);
            city_list = list;
            bindDatas();
          }
        });
    initSearch();
    // Without permission the row goes straight to the error state, which also enables the relocate
    // button.
    if (!PermissionsManager.checkPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
      ToastHelper.showToast(this, getString(R.string.no_permission));
      loactionErrorEvent();
    } else {
      startLocation();
    }
  }

  private void initAssort() {
    // The popup view is inflated once per listener and reused; the popup itself exists only while
    // a finger is on the bar.
    assort.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
      View layoutView = LayoutInflater.from(CityListActivity.this)
          .inflate(R.layout.layout_list_sort_tip, null);
      TextView text = (TextView) layoutView
          .findViewById(R.id.tv_sort_name);
      PopupWindow popupWindow;

      @Override
      public void onTouchAssortListener(String str) {
        if (null == cityListAdapter) {
          return;
        }
        // A key with no group gives a negative position; the list then stays put while the popup
        // still shows the letter.
        int position = cityListAdapter.getPositionByKey(str);
        if (position >= 0) {
          rec_city.scrollToPosition(position);
        }
        if (popupWindow != null) {
          text.setText(str);
        } else {
          // The first touch creates an 80dp square popup centred on the window; later moves only
          // change its text.
          popupWindow = new PopupWindow(layoutView,
              ScreenUtil.dpToPx(CityListActivity.this, 80),
              ScreenUtil.dpToPx(CityListActivity.this, 80), false);
          popupWindow.showAtLocation(getWindow().getDecorView(),
              Gravity.CENTER, 0, 0);
        }
        text.setText(str);
      }

      @Override
      public void onTouchAssortUP() {
        if (popupWindow != null) {
          popupWindow.dismiss();
        }
        popupWindow = null;
      }
    });
  }

  public static void launch(BaseActivity activity) {
    ActivityUtil.next(activity, CityListActivity.class, false);
  }

  @OnClick({R.id.ll_search_tip, R.id.iv_close, R.id.btn_relocate, R.id.rl_location})
  void click(View view) {
    // The search tip swaps the browsing views for the search bar; close restores them, and
    // search("") resets the list and makes it visible again, which this branch does not do itself.
    switch (view.getId()) {
      case R.id.ll_search_tip: {
        header.setVisibility(View.GONE);
        ll_now_location.setVisibility(View.GONE);
        assort.setVisibility(View.GONE);
        ll_search_tip.setVisibility(View.GONE);
        rec_city.setVisibility(View.GONE);
        ll_search.setVisibility(View.VISIBLE);
        et_search.setText("");
        ScreenUtil.input_method_show(this, et_search);
      }
      break;
      case R.id.iv_close: {
        header.setVisibility(View.VISIBLE);
        assort.setVisibility(View.VISIBLE);
        ll_search_tip.setVisibility(View.VISIBLE);
        ll_search.setVisibility(View.GONE);
        ll_now_location.setVisibility(View.VISIBLE);
        ScreenUtil.hideSoftInput(this);
        search("");
      }
      break;
      case R.id.rl_location: {
        // Returns the located city, or null if locating has not yet succeeded, with result code
        // 2002.
        Bundle bundle = new Bundle();
        bundle.putParcelable(IntentKey.CITY, city_now);
        ActivityUtil.goBackWithResult(this, 2002, bundle);
      }
      break;
      case R.id.btn_relocate: {
        startLocation();
      }
      break;
    }
  }

  private void initSearch() {
    et_search.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Clearing the field does not trigger a search, so the list stays filtered until the close
        // button resets it.
        if (editable.length() > 0) {
          search(editable.toString());
        }
      }
    });
  }

  private void search(String str) {
    if (null == cityListAdapter) {
      return;
    }
    // An empty query or an empty data set restores the full list.
    if (StringUtil.isNullOrEmpty(str) || city_list.size() == 0) {
      cityListAdapter.setItemList(city_list);
      cityListAdapter.notifyDataSetChanged();
      rec_city.setVisibility(View.VISIBLE);
      return;
    }
    ArrayList<BaseRecyclerView.SimpleTypeListItem<City, String>> items = new ArrayList<>();
    for (BaseRecyclerView.SimpleTypeListItem<City, String> item : city_list) {
      // type 2 marks a letter header row
      if (2 == item.type) {
        continue;
      }
      // Both sides are upper-cased so matching ignores case; a city matches if its name contains
      // the query, if its full spelling from CharacterParser starts with it, or if its initials
      // start with it.
      String city_name = item.data.getCity_name().toUpperCase();
      String city_pinyin = PinYinUtil.getFirstLetter(city_name).toUpperCase();
      if (city_name.indexOf(str.toUpperCase()) != -1
          || CharacterParser.getInstance().getSelling(city_name).toUpperCase().
          startsWith(str.toUpperCase())) {
        items.add(item);
      } else if (city_pinyin.indexOf(str.toUpperCase()) == 0) {
        items.add(item);
      }
    }
    // Header rows are skipped above, so the results contain city rows only, with no letter
    // headers.
    cityListAdapter.setItemList(items);
    cityListAdapter.notifyDataSetChanged();
    rec_city.setVisibility(View.VISIBLE);
  }

  private void bindDatas() {
    // Runs once, on the main thread after loading; a second call would add a second item
    // decoration.
    rec_city.setHasFixedSize(true);
    rec_city.setLayoutManager(new LinearLayoutManager(this));
    rec_city.setItemAnimator(new DefaultItemAnimator());
    rec_city.addItemDecoration(
        new BaseRecyclerView.SimpleListItemDecoration(this, .5f).enableSpanLine());
    cityListAdapter = new CityListAdapter(this);
    cityListAdapter.setItemList(city_list);
    rec_city.setAdapter(cityListAdapter);
  }

  private ArrayList<City> getCityDataFromDataBase() {
    ArrayList<City> city_list = new ArrayList<>();
    // Reads every row of the Area table and looks each column up by name, so the table must have
    // all five columns.
    SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("city.db");
    String sql = "SELECT * FROM " + "Area";
    Cursor cursor = db.rawQuery(sql, null);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        City city = new City();
        city.setCity_name(cursor.getString(cursor.getColumnIndex("CityName")));
        city.setCity_first_spell(
            cursor.getString(cursor.getColumnIndex("CityFirstSpell")));
        city.setCity_spell(cursor.getString(cursor.getColumnIndex("CitySpell")));
        city.setCode(cursor.getString(cursor.getColumnIndex("Code")));
        city.setProvince_name(cursor.getString(cursor.getColumnIndex("ProvinceName")));
        city_list.add(city);
      }
    }
    cursor.close();
    // The rows are already copied into City objects, so the database can be closed before sorting.
    AssetsDatabaseManager.closeAllDatabase();
    // groupCityList starts a new header at each change of first letter, so the cities must arrive
    // in this sorted order or headers would repeat.
    Collections.sort(city_list, new LetterComparator());
    LogUtil.i("==============" + city_list.size());
    return city_list;
  }

  private ArrayList<BaseRecyclerView.SimpleTypeListItem<City, String>>
  groupCityList(ArrayList<City> city_list) {
    ArrayList<BaseRecyclerView.SimpleTypeListItem<City, String>> citys =
        new ArrayList<>();
    // The i == 0 test forces a header before the first city, even one whose letter is '#'.
    // Example: first spells A, A, B give header A, city, city, header B, city.
    char previous_char = '#';
    for (int i = 0; i < city_list.size(); i++) {
      // charAt(0) requires a non-empty first spell for every city.
      char new_char = city_list.get(i).getCity_first_spell().toUpperCase().charAt(0);
      if (previous_char != new_char
          || 0 == i) {
        BaseRecyclerView.SimpleTypeListItem<City, String> item =
            new BaseRecyclerView.SimpleTypeListItem<>();
        item.type = 2;
        item.flag = "" + new_char;
        item.data = null;
        citys.add(item);
        previous_char = new_char;
      }
      BaseRecyclerView.SimpleTypeListItem<City, String> item =
          new BaseRecyclerView.SimpleTypeListItem<>();
      item.data = city_list.get(i);
      item.type = 1;
      // City rows use type 1, carry their group letter in flag, and hold the City in data.
      item.flag = "" + previous_char;
      citys.add(item);
    }
    return citys;
  }

  private void loadCityDatas(SimpleSubscriber<ArrayList<BaseRecyclerView.SimpleTypeListItem<City,
      String>>> simpleSubscriber) {
    // just(null) only triggers the map; the database read and grouping run on the IO scheduler,
    // and the subscriber receives the list on the main thread.
    Observable.just(null)
        .map(new Func1<Object, ArrayList<BaseRecyclerView.SimpleTypeListItem<City, String>>>() {
          @Override
          public ArrayList<BaseRecyclerView.SimpleTypeListItem<City, String>> call(Object o) {
            return groupCityList(getCityDataFromDataBase());
          }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(simpleSubscriber);
  }

  private void startLocation() {
    try {
      // A disabled button marks a request as running; the success and error handlers enable it
      // again, and onDestroy checks it.
      btn_relocate.setEnabled(false);
      tv_now_city.setText(R.string.locating);
      pb_locating.setVisibility(View.VISIBLE);
      iv_success.setVisibility(View.GONE);
      locationBusiness.startLocate(new MyLocationListener());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private class MyLocationListener implements BDLocationListener {

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
      // A null result and an unaccepted type both end in the error state; the request is stopped
      // in either case.
      if (bdLocation == null) {
        locationBusiness.stopLocate();
        loactionErrorEvent();
        return;
      }
      locationBusiness.stopLocate();
      LogUtil.i(">>>>>>>>>>>>>>>>>>>>>>location:", bdLocation.getAddrStr());

      int err = bdLocation.getLocType();

      // GPS, network and 66 results count as success; any other type is handled as a failure.
      if (err == BDLocation.TypeGpsLocation
          || err == BDLocation.TypeNetWorkLocation
          || err == 66) {
        loactionSuccessEvent(bdLocation);
      } else {
        loactionErrorEvent();
      }
    }
  }

  private void loactionSuccessEvent(BDLocation bdLocation) {
    String locationCity = bdLocation.getCity();
    String province = bdLocation.getProvince();
    // A fresh City replaces the earlier one, so a province or name missing from this result stays
    // unset rather than keeping an earlier value.
    city_now = new City();
    btn_relocate.setEnabled(true);
    pb_locating.setVisibility(View.GONE);
    iv_success.setVisibility(View.VISIBLE);
    if (!StringUtil.isNullOrEmpty(province)) {
      city_now.setProvince_name(province);
    }
    if (!StringUtil.isNullOrEmpty(locationCity)) {
      // Removes that character wherever it appears in the name, before the name is shown and
      // returned.
      locationCity =
          locationCity.replace("市", "");
      city_now.setCity_name(locationCity);
      tv_now_city.setText(city_now.getCity_name());
    }
  }

  /**
   * Leaves city_now untouched, so tapping the row can still return the city from an earlier
   * success while the error text is shown.
   */
  private void loactionErrorEvent() {
    btn_relocate.setEnabled(true);
    tv_now_city.setText(R.string.locate_error);
    pb_locating.setVisibility(View.GONE);
    iv_success.setVisibility(View.GONE);
  }
}
