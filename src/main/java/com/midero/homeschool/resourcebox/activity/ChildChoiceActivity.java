/*
 * Lets the user pick a child, then adds a book to that child's package. The book id arrives in the
 * ResponseToH5 passed by launch; ChildSelectFragment is shown in fl_root, and its next callback
 * calls addBook, which runs ResBoxBiz on an IO thread. A non-null result is posted as
 * ResBoxAddBookMessage, which subscribers such as BookSearchActivity use to report success or an
 * error, and the screen finishes. Cancel finishes without adding.
 */
package com.midero.homeschool.resourcebox.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.fragment.ChildSelectFragment;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.resbox.ResBoxAddBookMessage;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChildChoiceActivity extends FoundationActivity {
	@BindView(R.id.fl_root)FrameLayout fl_root;

	ChildSelectFragment child_fragment;
	FragmentTransaction transaction;
	
	/**
	 * Replaced by the "response_h5" extra when present; otherwise this empty instance supplies
	 * book_id.
	 */
	private ResponseToH5 responseToH5 = new ResponseToH5();
	
	private User now_user; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_choice);
		ButterKnife.bind(this);
		initData();
		showChildList();
	}
	
	private void initData(){
		Intent intent = getIntent();
		now_user = UserBiz.getInstance().getLoginUser(this);
		if(intent.hasExtra("response_h5")){
			responseToH5 = intent.getParcelableExtra("response_h5");
		}
	}
	
	public void showChildList(){
		if(child_fragment == null){
			child_fragment = new ChildSelectFragment();
		}
		// The callbacks are set on every call, even when the fragment already exists.
		child_fragment.setEvent(new ChildSelectFragment.ClickEvent() {
			@Override
			public void nextClick(ClassInfo class_info, StudentInfo student) {
				addBook(student.id,responseToH5.book_id);
			}
			
			@Override
			public void cancelClick() {
				finish();
			}
		});
		// The fragment is added to fl_root only once; a later call runs its onResume directly
		// instead of adding it again.
		if(child_fragment.isAdded() == false){
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fl_root, child_fragment);
			transaction.commit();
		}else{
			child_fragment.onResume();
		}
	}
	
	/**
	 * 添加书籍
	 * @param child_id
	 * @param book_id
	 */
	private void addBook(final String child_id, final String book_id){
		showLoadingDialog();
		// just(null) only triggers the map step, which does the add on the IO thread.
		Observable.just(null)
		.map(new Func1<Object, Book>() {
			@Override
			public Book call(Object t) {
				return ResBoxBiz.getInstance().addBookToPackage(ChildChoiceActivity.this, child_id, book_id);
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new SimpleSubscriber<Book>(this){
			@Override
			public void onNext(Book book) {
				super.onNext(book);
				closeLoadingDialog();
				// On a null book the dialog is closed but the screen stays open, so the user can
				// choose again.
				if(book != null){
					EventBus.getDefault().post(new ResBoxAddBookMessage(book));
					ChildChoiceActivity.this.finish();
				}
			}
		});
	}
	
	/**
	 * The ResponseToH5 travels as a parcelable under "response_h5", the key initData reads back;
	 * request code -1 is passed to ActivityUtil.next.
	 */
	public static void launch(Activity activity, ResponseToH5 resp_h5){
    	Bundle args = new Bundle();
    	args.putParcelable("response_h5", resp_h5);
    	ActivityUtil.next(activity, ChildChoiceActivity.class, args, -1);
	}
}
