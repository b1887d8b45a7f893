/*
 * Serves one screen that either renames a review book or project book, when the intent carries the
 * matching parcel, or creates a new one. init picks the mode from the intent extras and sets the
 * title, label and button. onClick then checks in the same order: review book first, then project
 * book, then create. Each operation calls ResBoxBiz on the io scheduler; on success it posts
 * ResBoxUpdateMessage on EventBus and finishes, while a null result or a non-empty error keeps the
 * screen open and shows the message.
 */
package com.midero.homeschool.resourcebox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.eventbus.resbox.ResBoxUpdateMessage;
import com.midero.homeschool.resourcebox.bean.ProjectBook;
import com.midero.homeschool.resourcebox.bean.ReviewBook;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CustomDialog2;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AddOrRenameBookActivity extends FoundationActivity {

	@BindView(R.id.et_name)
	EditText et_name;
	@BindView(R.id.tv_left_label)
	TextView tv_left_label;
	@BindView(R.id.btn_ok)
	Button btn_ok;

	/**
	 * Logged-in user, read in onCreate; its type decides both the create-mode title and which
	 * create request is sent.
	 */
	private User now_user;
	/**
	 * Optional extras read in init. A non-null reviewBook or projectBook switches the screen into
	 * rename mode, and student_id is sent with review-book requests.
	 */
	private String student_id;
	private ReviewBook reviewBook;
	private ProjectBook projectBook;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_or_rename_book);
		ButterKnife.bind(this);
        // The user must be loaded before init, which reads now_user in create mode.
        now_user = UserBiz.getInstance().getLoginUser(this);
        init();
	}

	public static void launch(BaseActivity activity){
		ActivityUtil.next(activity, AddOrRenameBookActivity.class, null, 0, false);
	}

	private void init() {
		Intent intent = getIntent();
		if (intent.hasExtra("student_id")) {
			student_id = intent.getStringExtra("student_id");
		}
		if (intent.hasExtra("review_book")) {
			reviewBook = intent.getParcelableExtra("review_book");
		}
		if (intent.hasExtra("project_book")) {
			projectBook = intent.getParcelableExtra("project_book");
		}
		// If both parcels are present the review book wins, matching the order in onClick.
		if (reviewBook != null) {
			// 初始化为重命名复习本
			setTitle(getString(R.string.rename));
			tv_left_label.setText(R.string.review_book_label);
			et_name.setText(reviewBook.name);
			// The cursor goes to the end of the name, capped at 6: a 4-character name puts it at
			// 4, a 10-character name at 6.
			int setSelection = reviewBook.name.length();
			et_name.setSelection(setSelection > 6 ? 6 : setSelection);

			btn_ok.setText(R.string.done);
			// Rename mode starts enabled because the field is already filled with the current
			// name.
			btn_ok.setEnabled(true);
		} else if (projectBook != null) {
			// 初始化为重命名资源本
			setTitle(getString(R.string.rename));
			tv_left_label.setText(R.string.project_book_label);
			et_name.setText(projectBook.name);
			int setSelection = projectBook.name.length();
			et_name.setSelection(setSelection > 6 ? 6 : setSelection);

			btn_ok.setText(R.string.done);
			btn_ok.setEnabled(true);
		} else {
			// In create mode the title is chosen by userType 25, whereas onClick picks the request
			// by isTeacher(); changing either condition changes only that half.
			if (now_user.userType == 25) {
				// 初始化为新建复习本
				setTitle(getString(R.string.add_review_book));
				tv_left_label.setText(R.string.review_book_label);
			} else {
				// 初始化为新建资源本
				setTitle(getString(R.string.add_project_book));
				tv_left_label.setText(R.string.project_book_label);
			}
			btn_ok.setText(R.string.create);
			// Create mode starts disabled until textChange sees a non-blank name.
			btn_ok.setEnabled(false);
		}
	}

	@OnTextChanged(R.id.et_name)
	void textChange(){
		// Enabling depends on the trimmed text, so a name of only spaces keeps the button off, but
		// the requests send the untrimmed text.
		String string = et_name.getText().toString().trim();
		if (string.length() > 0) {
			btn_ok.setEnabled(true);
		} else {
			btn_ok.setEnabled(false);
		}
	}

	@OnClick(R.id.btn_ok)
	public void onClick() {
		if (reviewBook != null) {
			renameReviewBook();
		} else if (projectBook != null) {
			renameProjectBook();
		} else {
			if (!now_user.isTeacher()) {
				addReviewBook();
			} else {
				addProjectBook();
			}
		}
	}

	// 添加复习本
	private void addReviewBook() {
		// The name is read inside the map on the io thread. A null book, or one with a non-empty
		// error, shows a one-button dialog with the server error, or with the fallback "add
		// failed, please retry" text when null. On success, listeners are refreshed through
		// ResBoxUpdateMessage and the screen closes.
		showLoadingDialog();
		Observable
			.just(null)
			.map(new Func1<Object, ReviewBook>() {
		        @Override
		        public ReviewBook call(Object s) {
		            return ResBoxBiz.getInstance().addReviewBook(AddOrRenameBookActivity.this, student_id, et_name.getText().toString());
		        }
		    })
		    .subscribeOn(Schedulers.io())
		    .observeOn(AndroidSchedulers.mainThread())
		    .subscribe(new SimpleSubscriber<ReviewBook>(this) {
				@Override
	            public void onNext(ReviewBook book) {
	                super.onNext(book);
	                closeLoadingDialog();
	                if (book == null || !StringUtil.isNullOrEmpty(book.error)) {
	                	String error = book == null ? "添加失败，请重试！" : book.error;
	        			CustomDialog2.showCommonYesDialog(AddOrRenameBookActivity.this, null, error, getString(R.string.good), null);
	        		} else {
	        			EventBus.getDefault().post(new ResBoxUpdateMessage());
	        			finish();
	        		}
	            }
			});
	}

	// 添加资源本
	private void addProjectBook() {
		// Same flow as addReviewBook, but the request carries only the name, with no student id.
		showLoadingDialog();
		Observable
			.just(null)
			.map(new Func1<Object, ProjectBook>() {
		        @Override
		        public ProjectBook call(Object s) {
		            return ResBoxBiz.getInstance().addProjectBook(AddOrRenameBookActivity.this, et_name.getText().toString());
		        }
		    })
		    .subscribeOn(Schedulers.io())
		    .observeOn(AndroidSchedulers.mainThread())
		    .subscribe(new SimpleSubscriber<ProjectBook>(this) {
				@Override
	            public void onNext(ProjectBook book) {
	                super.onNext(book);
	                closeLoadingDialog();
	        		if (book == null || !StringUtil.isNullOrEmpty(book.error)) {
	        			String error = book == null ? "添加失败，请重试！" : book.error;
	        			CustomDialog2.showCommonYesDialog(AddOrRenameBookActivity.this, null, error, getString(R.string.good), null);
	        		} else {
	        			EventBus.getDefault().post(new ResBoxUpdateMessage());
	        			finish();
	        		}
	            }
			});
	}

	// 重命名资源本
	private void renameProjectBook() {
		// Sends the project book's id with the new name. Failures show a toast instead of a
		// dialog, and the screen stays open for another try.
		showLoadingDialog();
		Observable
			.just(null)
			.map(new Func1<Object, ResponseBean>() {
		        @Override
		        public ResponseBean call(Object s) {
		            return ResBoxBiz.getInstance().renameProjectBook(AddOrRenameBookActivity.this, projectBook.project_book_id, et_name.getText().toString());
		        }
		    })
		    .subscribeOn(Schedulers.io())
		    .observeOn(AndroidSchedulers.mainThread())
		    .subscribe(new SimpleSubscriber<ResponseBean>(this) {
				@Override
	            public void onNext(ResponseBean responseBean) {
	                super.onNext(responseBean);
	                closeLoadingDialog();
	        		if (responseBean == null || !StringUtil.isNullOrEmpty(responseBean.error)) {
	        			String msg = responseBean == null ? "修改失败，请重试！" : responseBean.error;
	        		    ToastHelper.showToast(AddOrRenameBookActivity.this, msg);
	        		} else {
	        			EventBus.getDefault().post(new ResBoxUpdateMessage());
	        			finish();
	            	}
	        	}
			});
	}

	// 重命名复习本
	private void renameReviewBook() {
		// Like renameProjectBook, but the book is identified by student_id and the review book's
		// oid.
		showLoadingDialog();
		Observable
			.just(null)
			.map(new Func1<Object, ResponseBean>() {
		        @Override
		        public ResponseBean call(Object s) {
		            return ResBoxBiz.getInstance().renameReviewBook(AddOrRenameBookActivity.this, student_id, reviewBook.oid, et_name.getText().toString());
		        }
		    })
		    .subscribeOn(Schedulers.io())
		    .observeOn(AndroidSchedulers.mainThread())
		    .subscribe(new SimpleSubscriber<ResponseBean>(this) {
		        @Override
	            public void onNext(ResponseBean responseBean) {
		        	super.onNext(responseBean);
		            closeLoadingDialog();
		    		if (responseBean == null || !StringUtil.isNullOrEmpty(responseBean.error)) {
		    			String msg = responseBean == null ? "修改失败，请重试！" : responseBean.error;
		    		    ToastHelper.showToast(AddOrRenameBookActivity.this, msg);
		    		} else {
		    			EventBus.getDefault().post(new ResBoxUpdateMessage());
		    			finish();
		        	}
	            }
			});
	}

}
