/*
 * Searches books by the text in the search box and lists the results page by page. A search starts
 * from the filter passed at launch, from the Enter key, or 700 ms after the last text change
 * through searchHandler, and load-more asks for the next page. checkAndSearch increments
 * search_seq for each first-page search, and the subscriber drops any response tagged with an
 * older value. searchBook runs the query on an IO thread and delivers the result on the main
 * thread, where updateSearchResult replaces or extends book_list, the list the adapter shares.
 * EventBus messages open a book's detail page or report the outcome of adding a book.
 */
package com.midero.homeschool.resourcebox.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.eventbus.resbox.BookListItemClickMessage;
import com.midero.homeschool.eventbus.resbox.ResBoxAddBookMessage;
import com.midero.homeschool.resourcebox.adapter.MyBookrackListAdapter;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.resourcebox.bean.BookSearchResult;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;
import com.midero.homeschool.widget.CustomDialog2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class BookSearchActivity extends FoundationActivity {
	
	@BindView(R.id.et_search)EditText et_search;
	@BindView(R.id.iv_close)TextView iv_close;
	@BindView(R.id.iv_search)ImageView iv_search;
	@BindView(R.id.rec_search_list)CompatSwipeRefreshLayout rec_search_list;
	@BindView(R.id.ll_root)LinearLayout ll_root;
	
	
	private MyBookrackListAdapter myBookrackListAdapter;
	/**
	 * Holds the text passed under "book_search_filter" by launch(activity, search_str); it is null
	 * after the one-argument launch.
	 */
	private String filter;
	/**
	 * The same instance is handed to the adapter through setItemList, so the code changes it in
	 * place and calls notifyDataSetChanged; assigning a new list would leave the adapter showing
	 * the old one.
	 */
	private ArrayList<Book> book_list = new ArrayList<>();
	
	/**
	 * Page number sent with each query, starting at 1; every new search resets it to 1 and
	 * load-more increments it.
	 */
	private int now_page = 1;
	/**
	 * Counter that names the current search; a response is applied only if it was started under
	 * the current value.
	 */
	private int search_seq = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_search);
		ButterKnife.bind(this);
		init();
	}
	
	/**
	 * Opens the screen with a search already running for search_str; request code 0 is passed to
	 * ActivityUtil.next.
	 */
	public static void launch(BaseActivity activity, String search_str){
		Bundle bundle = new Bundle();
		bundle.putString("book_search_filter", search_str);
		ActivityUtil.next(activity, BookSearchActivity.class, bundle, 0);
	}
	public static void launch(BaseActivity activity){
		ActivityUtil.next(activity, BookSearchActivity.class, false);
	}
	
	
	@OnClick(R.id.iv_close)
	public void onClick() {
		finish();
	}
	
	
	private void init(){
		
		filter = this.getIntent().getStringExtra("book_search_filter");
		rec_search_list.getAdmireListView().addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(this, 0.5f).enableSpanLine());
		 
		myBookrackListAdapter = new MyBookrackListAdapter(this);
		// The footer stays hidden until updateSearchResult shows it with the first results.
		myBookrackListAdapter.setShowFooter(false);
		myBookrackListAdapter.setItemList(book_list);
		rec_search_list.getAdmireListView().setAdapter(myBookrackListAdapter);
		
		rec_search_list.setOptListener(new CompatSwipeRefreshLayout.OptListener() {

			@Override
			public void onRefresh(CompatSwipeRefreshLayout layout) {
				// Pull-to-refresh only stops the spinner and sends no new query.
				layout.setRefreshing(false);
			}

			@Override
			public void onLoadMore(CompatSwipeRefreshLayout layout) {
				// Because now_page is no longer 1, search_seq is not incremented, so this page's
				// results still pass the check unless a new search starts meanwhile.
				now_page = now_page + 1;
				checkAndSearch();
			}
			
		});
		
		// With a launch filter, the search runs at once without the keyboard; otherwise the box
		// takes focus and the keyboard opens for typing.
		if(!StringUtil.isNullOrEmpty(filter)){
			et_search.setText(filter);
			et_search.clearFocus();
			now_page = 1;
			checkAndSearch();
		}else{
			et_search.requestFocus();
			ScreenUtil.showSoftInput(et_search);
		}
		
		
		
		et_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Each edit cancels the pending search and schedules a new one 700 ms later, so
				// typing "abc" quickly produces a single search after the last key.
				searchHandler.removeMessages(0);
				searchHandler.sendEmptyMessageDelayed(0, 700); //延时搜索
			}
		});
		
		et_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter is handled, so one press does not search twice;
				// returning true consumes the key.
				if (keyCode == KeyEvent.KEYCODE_ENTER	&& event.getAction() == KeyEvent.ACTION_DOWN) {
					//隐藏键盘    
			        ScreenUtil.input_method_hide_ex(BookSearchActivity.this);
			        now_page = 1;
					checkAndSearch();
			        return true;
			    }
			    return false;	
			}
		});
	}
	
	/**
	 * The Handler is created while the activity is constructed, so handleMessage runs on the main
	 * thread; whatever the message, it starts a search from page 1.
	 */
	Handler searchHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			now_page = 1;
			checkAndSearch();
		};
	};
	
	/**
	 * Example: a typed search runs with now_page 1 and search_seq going 3→4, so seq is 4; a
	 * load-more then runs with now_page 2 and seq still 4.
	 */
	private void checkAndSearch(){
		if(now_page == 1){
			search_seq++;
		}
		final int seq = search_seq;
		// An empty box clears the list without any query; since search_seq was still incremented,
		// a response still in flight is ignored.
		if(StringUtil.isNullOrEmpty(et_search.getText().toString())){
			book_list.clear();
			myBookrackListAdapter.notifyDataSetChanged();
		}else{
			searchBook(this, new SimpleSubscriber<BookSearchResult>(this){
				@Override
				public void onNext(BookSearchResult book_list) {
					super.onNext(book_list);
					// Example: a search for "cat" gets seq 3, then the user types "cats" and
					// search_seq becomes 4; the late "cat" response carries 3, not 4, and is
					// discarded.
					if(book_list != null && seq == search_seq){
						updateSearchResult(book_list.result.content);
					}
				}
			});
		}
	}
	
	
	
	/**
	 * The query text and now_page are read when the map step runs, not when searchBook is called;
	 * the activity argument only seeds the Observable.
	 */
	private void searchBook(Activity activity, SimpleSubscriber<BookSearchResult> subscriber) {
		Observable.just(activity)
		.map(new Func1<Activity, BookSearchResult>() {
			@Override
			public BookSearchResult call(Activity t) {
				return ResBoxBiz.getInstance().searchBook(BookSearchActivity.this, et_search.getText().toString(),now_page);
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(subscriber);
	}
	
	/**
	 * Page 1 replaces the list and later pages append to it; a null result adds nothing, which
	 * leaves the list empty on page 1.
	 */
	private void updateSearchResult(List<Book> searchResult) {
		LogUtil.i("更新搜索结果");
		rec_search_list.setVisibility(View.VISIBLE);
		if(now_page == 1){
			book_list.clear();
		}
		if(searchResult != null){
			book_list.addAll(searchResult);
		}
		myBookrackListAdapter.setShowFooter(true);
		myBookrackListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 查看书籍详情
	 * @param msg
	 */
	@Subscribe(threadMode=ThreadMode.MAIN)
	public final void onBookListItemClickMessage(BookListItemClickMessage msg){
		// The detail page receives a ResponseToH5 with only book_id set from the clicked book.
		if (msg.book != null) {
			ResponseToH5 resp = new ResponseToH5();
			resp.book_id = msg.book.bookId;
			BookDetailWebActivity.launch(BookSearchActivity.this, null, resp);
		}
	}
	
	/**
	 * 添加书籍到书包消息完成
	 * @param msg
	 */
	@Subscribe(threadMode=ThreadMode.MAIN)
	public final void addBookDoneMessage(final ResBoxAddBookMessage msg){
		// An empty error text means the add succeeded and shows a toast; otherwise the error text
		// is shown in a dialog with one button.
		if(msg.book != null){
			if(StringUtil.isNullOrEmpty(msg.book.error)){
				ToastHelper.showToast(this, "加入书包成功！");
			}else{
				CustomDialog2.showCommonYesDialog(this, null, msg.book.error, getString(R.string.good),null);
			}
		}
	}
}
