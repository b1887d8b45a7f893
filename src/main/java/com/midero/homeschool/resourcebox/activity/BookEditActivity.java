/*
 * Lists books passed in through the Intent in an editable list. The title and tip text depend on
 * whether the logged-in user is a teacher. initData must run before init, because init hands
 * books_list and studentInfo to the adapter. When a ResBoxDeleteMessage reports no books left, the
 * content is swapped for the empty view.
 */
package com.midero.homeschool.resourcebox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.resbox.ResBoxDeleteMessage;
import com.midero.homeschool.resourcebox.adapter.BooksListAdapter;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.NoFalshItemAnimator;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课包编辑 Activity
 */
@Deprecated
public class BookEditActivity extends FoundationActivity {

	@BindString(R.string.edit_book_pkg)
	String edit_book_pkg;
	@BindString(R.string.edit_book_rack)
	String edit_book_rack;
	@BindString(R.string.edit_book_tips)
	String edit_book_tips;
	@BindString(R.string.edit_book_rack_tips)
	String edit_book_rack_tips;
	@BindView(R.id.recyclerView)
	RecyclerView recyclerView;
	private BooksListAdapter booksListAdapter;
	@BindView(R.id.tv_del_tips)
	TextView tvDelTips;
	@BindView(R.id.ll_content)
	LinearLayout llContent;
	@BindView(R.id.ll_empty)
	LinearLayout llEmpty;
	/**
	 * Owned by this activity and handed to the adapter as its item list.
	 */
	private ArrayList<Book> books_list = new ArrayList<>();
	private User now_user;
	private StudentInfo studentInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_edit);
		ButterKnife.bind(this);

		// Used without a null check, so a logged-in user must exist when this screen opens.
		now_user = UserBiz.getInstance().getLoginUser(this);
		String title = edit_book_pkg;
		if (now_user.isTeacher()) {
			title = edit_book_rack;
		}
		setTitle(title);

		// initData fills books_list and studentInfo, and init reads both, so this order matters.
		initData();
		init();
		String tips;
		if (now_user.isTeacher()) {
			tips = edit_book_rack_tips;
		} else {
			// Non-teachers need studentInfo to have been passed in. edit_book_tips is a format
			// string that receives the student's primitiveName.
			tips = String.format(edit_book_tips, studentInfo.primitiveName);
		}
		tvDelTips.setText(tips);

	}

	/**
	 * The "book" and "student_info" keys must match the ones initData reads back.
	 */
	public static void launch(Activity activity, ArrayList<Book> books, StudentInfo studentInfo) {
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("book", books);
		bundle.putParcelable("student_info", studentInfo);
		ActivityUtil.next(activity, BookEditActivity.class, bundle, 0);
	}

	private void init() {

		booksListAdapter = new BooksListAdapter(this);
		// studentInfo can be null when no student was passed, and then no student id is set on the
		// adapter.
		if (studentInfo != null) {
			booksListAdapter.setStudent_id(studentInfo.id);
		}
		booksListAdapter.setItemList(books_list);
		booksListAdapter.setEdit(true);

		recyclerView.setHasFixedSize(true);
		recyclerView.setNestedScrollingEnabled(false);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		//使用自定义NoFalshItemAnimator 来避免出现闪的问题
		recyclerView.setItemAnimator(new NoFalshItemAnimator());
		recyclerView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(this, 1));
		recyclerView.setAdapter(booksListAdapter);
	}

	private void initData() {
		Intent intent = this.getIntent();
		ArrayList<Book> books = intent.getParcelableArrayListExtra("book");
		// The "book" extra must be present, because addAll throws on a null list.
		books_list.addAll(books);
		studentInfo = (StudentInfo) intent.getParcelableExtra("student_info");
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void deleteBooks(ResBoxDeleteMessage resBoxDeleteMessage) {
		// A remaining size of zero or below hides the list and shows the empty layout.
		if (resBoxDeleteMessage.new_size <= 0) {
			llEmpty.setVisibility(View.VISIBLE);
			llContent.setVisibility(View.GONE);
		}
	}
}
