/*
 * Runs a form for creating or joining a school class, where typing in the school or class field
 * starts a paged server search through ClassBusiness, whose results come back through
 * onRefreshView under numeric type codes. Tapping a suggestion fills its field; a class with a
 * non-empty id is treated as an existing class, so its details are fetched and the user moves on
 * to JoinClassFromCreateActivity. Otherwise the create button sends the typed names and any chosen
 * ids to createClass. Location events from EventBusManager supply the province and city that
 * narrow school searches. Listeners share the selected items, page counters, stop-paging flags and
 * the hasChoose flags, which skip one search after a field is filled in code.
 */
package com.midero.homeschool.clazz.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.adapter.SearchClassListAdapter;
import com.midero.homeschool.clazz.adapter.SearchSchoolListAdapter;
import com.midero.homeschool.clazz.bean.ClassDetailInfo;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.bean.SchoolBean;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.location.bean.LocationBean;
import com.midero.homeschool.location.business.LocationBusiness;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.ui_base.ABaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as the listener for location events and for every ClassBusiness callback, so all server
 * results arrive at onRefreshView on this one object.
 */
public class CreateClassActivity extends ABaseActivity implements EventBusListener, IBaseRefreshViewListener {

	private final String TAG = getClass().getSimpleName();
	private ListView mLvSearchSchoolList;
	private ListView mLvSearchClassList;
	private EditText mEtSchoolName;
	private EditText mEtClassName;
	private View mBtnCreateClass;
	private TextView mTvPosition;

	/**
	 * Set only by a tap in the school list and cleared by any typed edit of the school field; its
	 * id scopes class searches and is sent on create.
	 */
	private SchoolBean mSelectSchool = null;
	/**
	 * Set by a tap in the class list and cleared when the class field becomes empty.
	 */
	private ClassInfo mSelectClass = null;
	private String mClassName = null;
	/**
	 * Set just before a list tap fills a field with setText, so the watcher that runs for that
	 * change skips its search once and resets the flag.
	 */
	private boolean hasChooseSchool = false;
	private boolean hasChooseClass = false;

	private ImageView mIvDeleteSchoolName;
	private ImageView mIvDeleteClassName;

	/** 搜索列表适配器 */
	private SearchSchoolListAdapter mSearchSchoolAdapter;
	private SearchClassListAdapter mSearchClassAdapter;

	private LocationBean mLocationBean;
	private ClassBusiness mBusiness;
	private View mFooterView;

	/** 模糊搜索初始页 */
	private int mCurSearchSchoolPage = 1;
	private int mCurSearchClassPage = 1;

	/** 停止加载更多初始化 */
	private boolean mStopLoadMoreSchool = false;
	private boolean mStopLoadMoreClass = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h2_create_class);

		// Lets the window span the full width while its height follows the content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Order matters: views must exist before setView wires them, and initData must create
		// mBusiness and both adapters before setView's listeners and setAdapter call use them.
		initView();
		initData();
		setView();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void initView() {
		mEtClassName = (EditText) findViewById(R.id.et_class_name);
		mEtSchoolName = (EditText) findViewById(R.id.et_class_school_name);
		mBtnCreateClass = findViewById(R.id.btn_create_class);
		mTvPosition = (TextView) findViewById(R.id.tv_position);
		mLvSearchSchoolList = (ListView)findViewById(R.id.search_school_list);
		mLvSearchClassList  = (ListView)findViewById(R.id.search_class_list);
		mIvDeleteSchoolName = (ImageView) findViewById(R.id.iv_del_school_name);
		mIvDeleteClassName = (ImageView) findViewById(R.id.iv_del_class_name);

		// One footer view serves both lists; it is added when a first page holds 15 or more
		// results and removed when paging ends or a new query starts.
		mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_footer, null);
	}

	@Override
	public void initData() {
		// Registered before location starts so that onEvent can receive the success or failure
		// event.
		addListener();
		mBusiness = new ClassBusiness(this);
		// A failure here is only printed; mLocationBean then stays null and school searches send
		// empty province and city.
		try {
			LocationBusiness.getInstance().startLocate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mSearchSchoolAdapter = new SearchSchoolListAdapter(this);
		mSearchClassAdapter = new SearchClassListAdapter(this);

	}

	@Override
	public void setView() {
		TextView head = new TextView(this);
		head.setHeight(0);

		// Requests the next page when scrolling stops with the last row visible; getCount includes
		// the footer, so with 15 results plus footer the count is 16 and position 15 triggers page
		// 2.
		mLvSearchSchoolList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if(view.getLastVisiblePosition() == view.getCount()-1) {
						if (!mStopLoadMoreSchool) {
							++mCurSearchSchoolPage;
							// Province and city are sent only once a location with an address has
							// arrived; otherwise the search is not narrowed by place.
							if (mLocationBean != null && mLocationBean.getAddress() != null) {
								mBusiness.searchSchool(mEtSchoolName.getText().toString(),
										mLocationBean == null ? "" : mLocationBean.getProvince(),
										mLocationBean == null ? "" : mLocationBean.getCity(),
										mCurSearchSchoolPage, CreateClassActivity.this);
							} else {
								mBusiness.searchSchool(mEtSchoolName.getText().toString(),
										"", "", mCurSearchSchoolPage, CreateClassActivity.this);
							}
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		// The class list gets its adapter here, while the school list gets its adapter only when a
		// first page of results arrives in the 252 case.
		mLvSearchClassList.setAdapter(mSearchClassAdapter);
		mLvSearchClassList.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if(view.getLastVisiblePosition() == view.getCount()-1) {
						if (!mStopLoadMoreClass) {
							++mCurSearchClassPage;
							// Next-page class searches stay within the currently selected school.
							mBusiness.searchClassBySchoolId(mSelectSchool.id,
									mEtClassName.getText().toString(), mCurSearchClassPage, CreateClassActivity.this);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});


		mEtClassName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Updates the delete icon from the raw text before the skip below, so the icon
				// still tracks text that was filled in from a list tap.
				mIvDeleteClassName.setVisibility(TextUtils.isEmpty(String.valueOf(s)) ? View.GONE : View.VISIBLE);
				String strSearch = s.toString().trim();

				// The change came from a list tap, so no search runs; resetting the flag lets the
				// next typed edit search again.
				if (hasChooseClass) {
					hasChooseClass = !hasChooseClass;
					return;
				}

				mIvDeleteClassName.setVisibility(TextUtils.isEmpty(strSearch) ? View.GONE : View.VISIBLE);
				mLvSearchClassList.setVisibility(TextUtils.isEmpty(strSearch) ? View.GONE : View.VISIBLE);
				// The create button is enabled only while both trimmed fields are non-empty.
				if(!TextUtils.isEmpty(strSearch) && !TextUtils.isEmpty(mEtSchoolName.getText().toString().trim())) {
					mBtnCreateClass.setEnabled(true);
				} else {
					mBtnCreateClass.setEnabled(false);
				}
				// Empty text drops the chosen class, empties the suggestions and stops paging.
				if (TextUtils.isEmpty(strSearch)) {
					mSelectClass = null;
					mSearchClassAdapter.clear();
					mLvSearchClassList.removeFooterView(mFooterView);
					mStopLoadMoreClass = true;
				} else if (null != mSelectSchool){
					mCurSearchClassPage = 1;
					mStopLoadMoreClass = false;
					mLvSearchClassList.removeFooterView(mFooterView);
					mBusiness.searchClassBySchoolId(mSelectSchool.id, strSearch, mCurSearchClassPage, CreateClassActivity.this);
				}
			}
		});

		// Touching one field hides the other field's suggestions; returning false lets the
		// EditText still handle the touch itself.
		mEtClassName.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mLvSearchSchoolList.setVisibility(View.GONE);
				return false;
			}
		});

		mEtSchoolName.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mLvSearchClassList.setVisibility(View.GONE);
				return false;
			}
		});

		mEtSchoolName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				LogUtil.i(TAG, "setView()::beforeTextChanged()---input content = " + s.toString() + "---start = " + start
						+ "---count = " + count + "---after = " + after);
			}

			@Override
			public void afterTextChanged(Editable s) {
				LogUtil.i(TAG, "setView()::afterTextChanged()::start");
				String strSearch = s.toString().trim();

				// The same one-time skip as in the class watcher, after a school suggestion was
				// tapped.
				if (hasChooseSchool) {
					hasChooseSchool = !hasChooseSchool;
					return;
				}
				mIvDeleteSchoolName.setVisibility(TextUtils.isEmpty(strSearch) ? View.GONE : View.VISIBLE);
				mLvSearchSchoolList.setVisibility(TextUtils.isEmpty(strSearch) ? View.GONE : View.VISIBLE);
				if(!TextUtils.isEmpty(strSearch) && !TextUtils.isEmpty(mEtClassName.getText().toString().trim())) {
					mBtnCreateClass.setEnabled(true);
				} else {
					mBtnCreateClass.setEnabled(false);
				}
				if (TextUtils.isEmpty(strSearch)) {
					// Clearing the school also hides and clears the class suggestions, because
					// those were searched under that school.
					mSelectSchool = null;
					mLvSearchClassList.setVisibility(View.GONE);
					mSearchSchoolAdapter.clear();
					mSearchClassAdapter.clear();
					mLvSearchSchoolList.removeFooterView(mFooterView);
					mStopLoadMoreSchool = true;
				} else {
					// Any typed change drops the selected school, so its id is sent again only
					// after the user picks it from the list once more.
					mSelectSchool = null;
					mCurSearchSchoolPage = 1;
					mStopLoadMoreSchool = false;
					mLvSearchSchoolList.removeFooterView(mFooterView);
					if (mLocationBean != null && mLocationBean.getAddress() != null) {
						mBusiness.searchSchool(strSearch,
								mLocationBean == null ? "" : mLocationBean.getProvince(),
								mLocationBean == null ? "" : mLocationBean.getCity(),
								mCurSearchSchoolPage, CreateClassActivity.this);
					} else {
						mBusiness.searchSchool(strSearch, "", "", mCurSearchSchoolPage, CreateClassActivity.this);
					}
				}
			}
		});
		// An empty class name only shows a toast; otherwise the school id and class id go as empty
		// strings when nothing was picked, and the outcome arrives as types 23, 24 and 25.
		mBtnCreateClass.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtil.isNullOrEmpty(mEtClassName.getText().toString())) {
					showToastMsg(getString(R.string.class_name_null));
				} else {
					if (null != mEtSchoolName.getText()) {
						String sb = mEtSchoolName.getText().toString();
					}
					mBusiness.createClass(mEtSchoolName.getText().toString(),
							mSelectSchool == null ?"":mSelectSchool.id,
							mEtClassName.getText().toString(),
							mSelectClass == null ? "" : mSelectClass.classId,
							CreateClassActivity.this);
				}
			}
		});

		mLvSearchSchoolList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
				// The footer row sits at a position equal to the adapter count, so taps on it are
				// ignored here.
				if (position >= mSearchSchoolAdapter.getCount()) {
					return;
				}
				mSelectSchool = (SchoolBean) mSearchSchoolAdapter.getItem(position);
				// The flag must be set before setText, because setText runs the watcher at once
				// and the watcher reads the flag.
				hasChooseSchool = true;
				mEtSchoolName.setText(mSelectSchool.name);
				mEtSchoolName.setSelection(mSelectSchool.name.length());
				mLvSearchSchoolList.setVisibility(View.GONE);
				mLvSearchSchoolList.removeFooterView(mFooterView);
				mSearchSchoolAdapter.clear();
				mStopLoadMoreSchool = true;
			}
		});

		mLvSearchClassList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
				if (position >= mSearchClassAdapter.getCount()) {
					return;
				}
				mSelectClass = (ClassInfo)mSearchClassAdapter.getItem(position);
				hasChooseClass = true;
				mEtClassName.setText(mSelectClass.className);
				mEtClassName.setSelection(mSelectClass.className.length());
				mLvSearchClassList.setVisibility(View.GONE);
				// A class with an id already exists, so creation is blocked while its details
				// load; the result arrives as type 215.
				if (!TextUtils.isEmpty(mSelectClass.classId)) {
					mBtnCreateClass.setEnabled(false);
					findViewById(R.id.layout_loading_classinfo)
							.setVisibility(View.VISIBLE);
					findViewById(R.id.layout_find_class_notice).setVisibility(
							View.INVISIBLE);
					mBusiness.getClassInfo(mSelectClass.classId, true, CreateClassActivity.this);
				}

				mLvSearchClassList.removeFooterView(mFooterView);
				mSearchClassAdapter.clear();
				mStopLoadMoreClass = true;
			}
		});

		mIvDeleteSchoolName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// setText("") also runs the school watcher's empty-text branch; the explicit steps
				// here additionally clear the class suggestions and disable the button.
				mEtSchoolName.setText("");
				mIvDeleteSchoolName.setVisibility(View.GONE);
				mLvSearchSchoolList.setVisibility(View.GONE);
				mSearchSchoolAdapter.clear();
				mSearchClassAdapter.clear();
				mSelectSchool = null;
				mBtnCreateClass.setEnabled(false);
				mLvSearchSchoolList.removeFooterView(mFooterView);
			}
		});

		mIvDeleteClassName.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The class watcher's empty-text branch, run by this setText, clears the selected
				// class, its suggestions and the footer.
				mEtClassName.setText("");
				mIvDeleteClassName.setVisibility(View.GONE);
				mBtnCreateClass.setEnabled(false);
			}
		});
	}

	@Override
	public void release() {
		// Unregisters the two location listeners added in initData.
		removeListener();
	}

	private void addListener() {
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_LOCATION_SUCCESS, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_LOCATION_FAIL, this);
	}

	private void removeListener() {
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_LOCATION_SUCCESS, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_LOCATION_FAIL, this);
	}

	public void notifyAdapter(ArrayList<String> mDataList) {

	}

	/**
	 * Type codes come from ClassBusiness callbacks; the Chinese labels name each code: create
	 * start, create fail, create success, class info loaded, school search done and class search
	 * done.
	 */
	@Override
	public void onRefreshView(int type, Object object) {
		switch (type) {
			// 创建班级开始
			case 23: {
				this.showLoading();
				break;
			}
			// 创建班级失败
			case 24: {
				this.stopLoading();
				// For a failed create, the object is a Response whose error text is shown to the
				// user.
				Response res = (Response) object;
				this.showToastMsg(res.getError());
				break;
			}
			// 创建班级成功
			case 25: {
				this.stopLoading();
				// Tells other listeners that role content changed before the toast and finish.
				EventBusManager.fireListener(EventBusConst.EVENT_TYPE_ROLE_CONTENT_CHANGE);
				MobclickAgent.onEvent(CreateClassActivity.this, "create_class_Success" );
				this.showToastMsg(getString(R.string.create_class_success));
				this.finish();
				break;
			}
			// 获取班级信息成功
			case 215: {
				// Passes the class details, and the chosen school when there is one, to the join
				// screen, then closes this screen.
				Bundle bd = new Bundle();
				ClassDetailInfo classInfo = (ClassDetailInfo)object;
				bd.putSerializable("classDetailInfo", classInfo);
				if (mSelectSchool != null) {
					bd.putSerializable("schoolInfo", mSelectSchool);
				}
				ActivityUtil.next(getContext(),JoinClassFromCreateActivity.class,bd,0, R.anim.fade_in, R.anim.fade_out);
				finish();
				break;
			}
			// 搜索学校成功
			case 252: {
				// Results are ignored while hasChooseSchool is still set.
				if (!hasChooseSchool) {
					Group<SchoolBean> mSearchList = (Group<SchoolBean>) object;
					// A response that arrives after the field was emptied is not shown.
					if (mSearchList.size() > 0 && !StringUtil.isNullOrEmpty(mEtSchoolName.getText().toString())) {
						mLvSearchSchoolList.setVisibility(View.VISIBLE);
						// Pages hold up to 15 items, so a later page shorter than that ends
						// paging; for example, 7 results on page 3 remove the footer and set the
						// stop flag while still being appended.
						if (mCurSearchSchoolPage > 1) {
							if (mSearchList.size() < 15) {
								mLvSearchSchoolList.removeFooterView(mFooterView);
								mStopLoadMoreSchool = true;
							}
							mSearchSchoolAdapter.addGroup(mSearchList);
						} else {
							// The footer is added before setAdapter, which older ListView versions
							// require for footers to show.
							if (mSearchList.size() >= 15)
								mLvSearchSchoolList.addFooterView(mFooterView);
							mLvSearchSchoolList.setAdapter(mSearchSchoolAdapter);
							mSearchSchoolAdapter.refreshData(mSearchList, mEtSchoolName.getText().toString());
						}
					} else {
						// An empty page stops paging; on page 1 the list is cleared and hidden,
						// while on later pages the rows already shown are kept.
						mLvSearchSchoolList.removeFooterView(mFooterView);
						mStopLoadMoreSchool = true;
						if(mCurSearchSchoolPage == 1) {
							mSearchSchoolAdapter.clear();
							mLvSearchSchoolList.setVisibility(View.GONE);
						}
					}
				}
				break;
			}
			// 搜索班级成功
			case 274:{
				// Mirrors the school case for class results, with the same 15-item page rule and
				// footer handling.
				if (!hasChooseClass) {
					Group<ClassInfo> classInfos = (Group<ClassInfo>) object;
					if (classInfos.size() > 0 && !StringUtil.isNullOrEmpty(mEtClassName.getText().toString())) {
						mLvSearchClassList.setVisibility(View.VISIBLE);
						if (mCurSearchClassPage > 1) {
							if (classInfos.size() < 15) {
								mLvSearchClassList.removeFooterView(mFooterView);
								mStopLoadMoreClass = true;
							}
							mSearchClassAdapter.addGroup(classInfos);
						} else {
							if (classInfos.size() >= 15)
								mLvSearchClassList.addFooterView(mFooterView);
							mLvSearchClassList.setAdapter(mSearchClassAdapter);
							mSearchClassAdapter.refreshData(classInfos, mEtClassName.getText().toString());
						}
					} else {
						mLvSearchClassList.removeFooterView(mFooterView);
						mStopLoadMoreClass = true;
						if(mCurSearchClassPage == 1) {
							mSearchClassAdapter.clear();
							mLvSearchClassList.setVisibility(View.GONE);
						}
					}
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onEvent(EventBusConst type, Bundle data) {
		if (EventBusConst.EVENT_TYPE_LOCATION_SUCCESS == type) {
			if (data != null) {
				// The location is stored even without an address, but province and city are only
				// used by searches once getAddress is non-null.
				mLocationBean = (LocationBean) data.getSerializable("location_data");
				if (mLocationBean != null && mLocationBean.getAddress() != null) {
					mTvPosition.setText(mLocationBean.getAddress());
				}
			}
		} else if (EventBusConst.EVENT_TYPE_LOCATION_FAIL == type) {
			// On failure the position text shows an error, and any location stored earlier is
			// kept.
			mTvPosition.setText(getResources().getString(R.string.location_fail));
		}
	}
}
