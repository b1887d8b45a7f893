/*
 * Shows a list of books to pick from for publishing homework, with three filter buttons for press,
 * subject and grade. On start it asks HomeworkBusiness for page 1 of the unfiltered book list;
 * progress and results come back through onRefreshView, and pulling up the list asks for the next
 * page. A filter chosen in a ListSelectorFgDialog comes back through OnItemClick, which hides the
 * list and hands all three chosen values to the search result view. Filter options are read from
 * preferences or, if any of the three is missing, built from a JSON string resource. A location
 * event can pass a province to the search result view, and tapping a book opens
 * PublishHomeworkActivity.
 */
package com.midero.homeschool.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.ClassItem;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.homework.adapter.HwBookListAdapter;
import com.midero.homeschool.homework.bean.BookInfo;
import com.midero.homeschool.homework.bean.BookSearchResult;
import com.midero.homeschool.homework.business.HomeworkBusiness;
import com.midero.homeschool.homework.view.HwBookListHeaderView;
import com.midero.homeschool.homework.view.HwFilterBookSearchResultView;
import com.midero.homeschool.location.bean.LocationBean;
import com.midero.homeschool.location.business.LocationBusiness;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.ListSelectorFgDialog;
import com.midero.homeschool.widget.ListSelectorFgDialog.Item;
import com.midero.homeschool.widget.ListSelectorFgDialog.ListSelectorListener;
import com.midero.homeschool.widget.LoadMoreXListView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description: 过滤条件(年级,出版社,学科)
 */
public class BookListFilterActivity extends AHeadCommonBaseActivity implements OnClickListener,
		EventBusListener, IBaseRefreshViewListener, ListSelectorListener {
	/**
	 * Flag values are distinct, so the flag a dialog hands back to OnItemClick tells which filter
	 * field and label to update.
	 */
	public static final int FILTER_PRESS = 0x00000001;// 出版社
	public static final int FILTER_SUBJECT = 0x00000010;// 学科
	public static final int FILTER_GRADE = 0x00000100;// 年级
	private LoadMoreXListView mLvBookList;
	private HwBookListAdapter mAdapter;
	private HwBookListHeaderView mHeaderView;
	private HwFilterBookSearchResultView mSearchResultView;
	/**
	 * Page of the unfiltered list last asked for; onRefreshView shows the full-screen loading
	 * state only while it is 1.
	 */
	private int mCurrentPage = 1;
	private HomeworkBusiness mBusiness;
	private ClassItem mClassItem;
	
	private TextView mTxtPress,mTxtSubject,mTxtGrade;
	private ArrayList<Item> mPressArray,mSubjectArray,mGradeArray;
	/**
	 * The last item picked in each filter dialog, or null if none has been picked yet; search
	 * treats null the same as an item whose value is negative.
	 */
	private Item mCurPress,mCurSubject,mCurGrade;
	private boolean isFromAddMoreHwAttachment;
	/**
	 * Stays null until a location event supplies a province; after that it is never replaced.
	 */
	private String mProvince;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setView runs before initData: setView needs mClassItem from the intent, and the list
		// click listener only reads mAdapter later, when a row is tapped.
		setContentView(R.layout.activity_book_list_filter);
		Intent intent = getIntent();
		if (intent != null) {
			mClassItem = (ClassItem) intent.getSerializableExtra("class_item");
			isFromAddMoreHwAttachment = intent.getBooleanExtra("from_add_picture", false);
		}
		setTitle(getString(R.string.booklist_filter_title));
		initView();
		setView();
		initData();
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
	protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		// Any child activity that returns result code 10000 makes this screen go back as well.
		if (resultCode == 10000) {
			ActivityUtil.goBack(getContext());
		}
	}

	@Override
	public void initView() {
		mLvBookList = (LoadMoreXListView) findViewById(R.id.book_list);
		mHeaderView = new HwBookListHeaderView(this);
		mSearchResultView = (HwFilterBookSearchResultView) findViewById(R.id.search_result_view);
		findViewById(R.id.to_txt_search).setOnClickListener(this);
		mTxtPress = (TextView) findViewById(R.id.btn_sel_press);
		mTxtPress.setOnClickListener(this);
		mTxtSubject = (TextView) findViewById(R.id.btn_sel_subject);
		mTxtSubject.setOnClickListener(this);
		mTxtGrade = (TextView) findViewById(R.id.btn_sel_grade);
		mTxtGrade.setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Registers for events before starting the locate, so this activity is already subscribed
		// when a location event is posted.
		addListener();
		try {
			LocationBusiness.getInstance().startLocate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mAdapter = new HwBookListAdapter(this);
		mLvBookList.setAdapter(mAdapter);
		
		mTxtPress.setHint(getString(R.string.all_press));
		mTxtSubject.setHint(getString(R.string.all_subject));
		mTxtGrade.setHint(getString(R.string.all_grade));
		
		mBusiness = new HomeworkBusiness(getContext());
		// Empty strings for all filters ask for the unfiltered list; the result is delivered to
		// onRefreshView.
		mBusiness.getHomeworkBooks("","","", "", "" , mCurrentPage, BookListFilterActivity.this);
		mPressArray = new Gson().fromJson(PreferenceUtil.getString(getContext(), "PRESS_array"), new TypeToken<List<Item>>(){}.getType());
		mGradeArray = new Gson().fromJson(PreferenceUtil.getString(getContext(), "grade_array"), new TypeToken<List<Item>>(){}.getType());
		mSubjectArray = new Gson().fromJson(PreferenceUtil.getString(getContext(), "subject_array"), new TypeToken<List<Item>>(){}.getType());
		// Each cached list is a JSON array of Items in preferences; if even one is missing, all
		// three are rebuilt from the resource, replacing any that were cached.
		if (mPressArray == null || mSubjectArray ==null || mGradeArray == null) {
			try {
				JSONObject result = new JSONObject(getString(R.string.booklist_filter_condition));
				JSONObject gradeOri = result.getJSONObject("grade");
				JSONObject subjectOri = result.getJSONObject("subject");
				JSONObject materialOri = result.getJSONObject("material");
				mGradeArray = this.jsonToArrayList(gradeOri);
				mSubjectArray = this.jsonToArrayList(subjectOri);
				mPressArray = this.jsonToArrayList(materialOri);
				// Each rebuilt list gets an "all" entry with value -1 at index 0, which search
				// turns into an empty filter.
				mGradeArray.add(0, new Item(getString(R.string.all_grade), -1));
				mSubjectArray.add(0, new Item(getString(R.string.all_subject), -1));
				mPressArray.add(0, new Item(getString(R.string.all_press), -1));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setView() {
		mSearchResultView.initUI(getContext(), mClassItem);
		mSearchResultView.setProvince(mProvince);
		mSearchResultView.isFromAddMoreHwAttachment(isFromAddMoreHwAttachment);
		mLvBookList.addHeaderView(mHeaderView);
		// Pull-to-load starts enabled and is turned off in onRefreshView once a page comes back
		// with fewer than 10 books.
		mLvBookList.setPullLoadEnable(true, getString(R.string.xlistview_footer_hint_normal));
		mLvBookList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bd = new Bundle();
				// the list has a header view at position 0
				int itemPosition = position - 1;
				if (mAdapter.getCount() > (itemPosition) && itemPosition >= 0) {
					MobclickAgent.onEvent(getContext(), "click_books_item");
					bd.putSerializable("bookInfo", (Serializable) mAdapter.getItem(itemPosition));
					bd.putSerializable("class_item", mClassItem);
					bd.putBoolean("from_add_picture", isFromAddMoreHwAttachment);
					MobclickAgent.onEvent(BookListFilterActivity.this, "Homework_books");
					ActivityUtil.next(getContext(), PublishHomeworkActivity.class, bd, 0);
				}
			}
		});
		mLvBookList.setXListViewListener(new LoadMoreXListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				mCurrentPage += 1;
				// The page number is increased before the request, so the response for page 2
				// arrives with mCurrentPage already 2; later pages still use empty filters, so
				// they only extend the unfiltered list.
				mBusiness.getHomeworkBooks("","","", "", "" ,mCurrentPage, BookListFilterActivity.this);
			}
			
			@Override
			public void onClickItem(int position) {
			}
		});
		mLvBookList.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Hides the soft keyboard on any touch; returning false leaves the event to the
				// list, so scrolling and row clicks still work.
				ScreenUtil.input_method_hide_ex(getContext());
				return false;
			}
		});
		// Recently used books are stored per class under "recent_use_books" plus the class id;
		// this needs the "class_item" extra, and an absent entry gives the header an empty group.
		Group<BookInfo> bookInfos = new Gson().fromJson(PreferenceUtil.getString(getContext(),
				"recent_use_books"+mClassItem.classInfo.classId),
				new TypeToken<Group<BookInfo>>(){}.getType());
		if (bookInfos == null) {
			bookInfos = new Group<BookInfo>();
		}
		mHeaderView.initUI(this, mClassItem, bookInfos);
	}

	@Override
	public void release() {
		removeListener();
	}

	private void addListener() {
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_LOCATION_SUCCESS, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_LOCATION_FAIL, this);
		EventBusManager.addListener(EventBusConst.EVENT_TYPE_FINISH_ACTIVITY, this);
	}

	private void removeListener() {
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_LOCATION_SUCCESS, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_LOCATION_FAIL, this);
		EventBusManager.removeListener(EventBusConst.EVENT_TYPE_FINISH_ACTIVITY, this);
	}

	@Override
	public void onEvent(EventBusConst type, Bundle data) {
		if (EventBusConst.EVENT_TYPE_LOCATION_SUCCESS == type) {
			if (data != null) {
				LocationBean bean = (LocationBean) data.getSerializable("location_data");
				// The province is taken only from the first successful location event with a
				// non-empty province; for example "广东省" is stored as "广东" after every "省" is
				// removed.
				if (bean != null && StringUtil.isNullOrEmpty(mProvince)) {
					String province = bean.getProvince();
					if (!StringUtil.isNullOrEmpty(province)) {
						mProvince = province.replace("省", "");
						mSearchResultView.setProvince(mProvince);
					}
				}
			}
		} else if (EventBusConst.EVENT_TYPE_LOCATION_FAIL == type) {
		} else if (EventBusConst.EVENT_TYPE_FINISH_ACTIVITY == type) {
			finish();
		}
	}

	@Override
	public void onRefreshView(int status, Object data) {
		// Each status changes the list differently: 418 shows the list, 419 stops the load-more
		// footer and hides the list, and 420 appends the returned books. The full-screen loading
		// indicator is started or stopped only for page 1.
		switch (status) {
			case 418:
				mLvBookList.setVisibility(View.VISIBLE);
				if (mCurrentPage == 1) {
					showLoading();
				}
				break;
			case 419:
				if (mCurrentPage == 1) {
					stopLoading();
				}
				mLvBookList.stopLoadMore();
				mLvBookList.setVisibility(View.INVISIBLE);
				break;
			case 420:
				mLvBookList.setVisibility(View.VISIBLE);
				if (mCurrentPage == 1) {
					stopLoading();
				}
				mLvBookList.stopLoadMore();
				BookSearchResult result = (BookSearchResult)data;
				Group<BookInfo> bookInfos = result.mBookList;
				// A short page means nothing more to load; for example, if page 3 returns 7 books,
				// pull-to-load is disabled.
				if (bookInfos.size() < 10) {
					mLvBookList.setPullLoadEnable(false, getString(R.string.xlistview_footer_hint_normal));
				}
				// Books are appended to what the adapter already holds, so later pages extend the
				// list rather than replacing it.
				mAdapter.addGroup(bookInfos);
				
				break;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.to_txt_search:
				MobclickAgent.onEvent(getContext(), "click_search_book");
				Bundle bd = new Bundle();
				bd.putSerializable("class_item", mClassItem);
				bd.putBoolean("from_add_picture", isFromAddMoreHwAttachment);
				// Forwards the class and the attachment flag to the search screen, then closes
				// this screen so going back does not return here.
				ActivityUtil.next(this, HwBookListActivity.class, bd, 0);
				finish();
				break;
			case R.id.btn_sel_press:
				MobclickAgent.onEvent(getContext(), "book_filter_by_press");
				// The button's current text is passed as the selection to highlight; before any
				// pick the label holds only a hint, so its text is empty.
				new ListSelectorFgDialog().setFlag(FILTER_PRESS).setListSelectorListener(this).setSelected(mTxtPress.getText().toString()).setData(mPressArray).show(getSupportFragmentManager(), "");
				break;
			case R.id.btn_sel_subject:
				MobclickAgent.onEvent(getContext(), "book_filter_by_subject");
				new ListSelectorFgDialog().setFlag(FILTER_SUBJECT).setListSelectorListener(this).setSelected(mTxtSubject.getText().toString()).setData(mSubjectArray).show(getSupportFragmentManager(), "");
				break;
			case R.id.btn_sel_grade:
				MobclickAgent.onEvent(getContext(), "book_filter_by_grade");
				new ListSelectorFgDialog().setFlag(FILTER_GRADE).setListSelectorListener(this).setSelected(mTxtGrade.getText().toString()).setData(mGradeArray).show(getSupportFragmentManager(), "");
				break;
		}
	}

	@Override
	public void OnItemClick(int flag, Item filter) {
		// A null item leaves the labels and the search untouched; otherwise every pick runs a new
		// search using all three current filters.
		if(filter != null){
			switch (flag) {
				case FILTER_PRESS:
					mTxtPress.setText(filter.name);
					mCurPress = filter;
					break;
				case FILTER_SUBJECT:
					mTxtSubject.setText(filter.name);
					mCurSubject = filter;
					break;
				case FILTER_GRADE:
					mTxtGrade.setText(filter.name);
					mCurGrade = filter;
					break;
			}
			this.search();
		}
	}

	private void search() {
		// The unfiltered list is hidden and the filtered results are shown in the search result
		// view from then on.
		mLvBookList.setVisibility(View.GONE);
		if (mSearchResultView.getVisibility() != View.VISIBLE) {
			mSearchResultView.setVisibility(View.VISIBLE);
		}
		// a negative value stands for "all"
		String press = (mCurPress == null || mCurPress.value < 0 ? "" : String.valueOf(mCurPress.value));
		String subject = (mCurSubject == null || mCurSubject.value < 0 ? "" : String.valueOf(mCurSubject.value));
		String grade = (mCurGrade == null || mCurGrade.value < 0 ? "" : String.valueOf(mCurGrade.value));
		mSearchResultView.search(press, subject, grade);
	}
	
	/**
	 * Turns a JSON object of name-to-number pairs into Items named by key. A value that is not a
	 * number becomes 0. The list is sorted with Item.SORT_BY_VALUE, since JSONObject gives no
	 * defined key order.
	 */
	private ArrayList<Item> jsonToArrayList(JSONObject ori) {
		// A null object gives null, not an empty list.
		if (ori == null) return null;
		Iterator<?> keys = ori.keys();
		ArrayList<Item> to = new ArrayList<ListSelectorFgDialog.Item>();
		if (keys != null) {
			while (keys.hasNext()) {
				String key = (String)keys.next();
				int value = ori.optInt(key, 0);
				to.add(new Item(key, value));
			}
			Collections.sort(to, Item.SORT_BY_VALUE);
		}
		return to;
	}
}
