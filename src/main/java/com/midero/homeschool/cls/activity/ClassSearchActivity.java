/*
 * Lets a user find a class by typed keyword or by a phone number picked from contacts, then apply
 * to join it for a chosen child. A search runs ClassBiz.searchClass on the io scheduler and hands
 * its result to updateSearchResult on the main thread, which shows an empty view, a list, or the
 * ClassCardFragment for a single match. showChildList swaps the card for ChildSelectFragment,
 * whose next action calls joinClass with "0". A join result of 1 queues same-name students in
 * sameStudentsList and offers them one at a time in BindChildDialog: declining the last one
 * retries the join with "1", and confirming one links it through relevanceStudent.
 */
package com.midero.homeschool.cls.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.PermissionsManager;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.cls.adapter.ClassHadListAdapter;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.SameStudentBean;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.cls.biz.StudentBiz;
import com.midero.homeschool.cls.fragment.ChildSelectFragment;
import com.midero.homeschool.cls.fragment.ClassCardFragment;
import com.midero.homeschool.common.view.BindChildDialog;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.classinfo.JoinClassResultMessage;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.AlertDialogStyleUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CustomDialog2;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Keeps the class and child picked in ChildSelectFragment so a later retry of the join can reuse
 * them after the same-name dialogs.
 */
public class ClassSearchActivity extends FoundationActivity {

	@BindView(R.id.iv_search)
	ImageView iv_search;
	@BindView(R.id.et_search)
	EditText et_search;

	@BindView(R.id.iv_contact)
	ImageView iv_contact;

	@BindView(R.id.ll_help)
	LinearLayout ll_help;
	@BindView(R.id.ll_child_list)
	LinearLayout ll_child_list;

	@BindView(R.id.rec_search_list)
	RecyclerView rec_search_list;
	@BindView(R.id.fl_empty)
	FrameLayout fl_empty;

	private ClassHadListAdapter classHadListAdapter;

	/**
	 * Allocated only when the picked contact has more than one number, and sized to that count.
	 */
	private String[] phone_numbers;
	/**
	 * Holds the last number read from the contact cursor, which is the one used when the contact
	 * has exactly one number.
	 */
	private String phone_number;

	/**
	 * Backing list handed to the adapter once; updateSearchResult refills this same object so the
	 * adapter sees new results without being reset.
	 */
	private ArrayList<ClassInfo> class_list = new ArrayList<ClassInfo>();
	ChildSelectFragment child_fragment;
	FragmentTransaction transaction;
	/**
	 * A single card instance, reused across searches: shown for a lone match or a tapped row,
	 * dismissed by showChildList and shown again by hideChildList.
	 */
	public ClassCardFragment class_card = new ClassCardFragment();
	private User now_user;
	private ClassInfo mClassInfo;
	private StudentInfo myStudentInfo;

	private SameStudentBean sameStudentBean;
	/**
	 * Queue of same-name students from a join response, consumed from the front by
	 * handleSameNameStudents.
	 */
	private ArrayList<SameStudentBean> sameStudentsList;

	private long mSearchTime;

	// Runs a search whenever a message is delivered
	Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			checkAndSearch();
		}
	};

	/**
	 * ButterKnife.bind must run before initListContainer, which uses et_search and
	 * rec_search_list.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_search);
		ButterKnife.bind(this);
		initListContainer();
	}

	public static void launch(BaseActivity activity) {
		ActivityUtil.next(activity, ClassSearchActivity.class, false);
	}

	@OnClick({ R.id.iv_back, R.id.iv_contact, R.id.tv_search, R.id.ll_help })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_contact:
			// The picker opens only when READ_CONTACTS is already granted; its result comes back
			// to onActivityResult, which does not check the request code. Any exception from
			// starting the picker is ignored, so the tap then has no effect.
			if(PermissionsManager.checkPermission(this, Manifest.permission.READ_CONTACTS)){
				try {
					Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
					startActivityForResult(intent, 1);
				} catch (Exception e) {
				}
			}else{
				ToastHelper.showToast(this, getString(R.string.no_permission));
			}
			break;
		case R.id.ll_help:
			HelpActivity.launch(this, HelpEnum.JOIN_CLASS);
			now_user.isTeacher();
			break;
		case R.id.tv_search:
			checkAndSearch();
			break;
		default:
			break;
		}
	}

	/**
	 * Blank text skips the search entirely, and a null result list leaves the current display
	 * unchanged.
	 */
	private void checkAndSearch() {
		if (!StringUtil.isNullOrEmpty(et_search.getText().toString())) {
			searchClass(ClassSearchActivity.this,
					new SimpleSubscriber<ArrayList<ClassInfo>>(
							ClassSearchActivity.this) {
						@Override
						public void onNext(ArrayList<ClassInfo> class_list) {
							super.onNext(class_list);
							if (class_list != null) {
								updateSearchResult(class_list);
							}
						}
					});

		}
	}

	/**
	 * The query runs on the io scheduler and the subscriber is called on the main thread. The text
	 * is read from et_search on the main thread when the search is requested.
	 */
	private void searchClass(Activity activity,
			SimpleSubscriber<ArrayList<ClassInfo>> simpleSubscriber) {
		final String keyword = et_search.getText().toString();
		Observable.just(activity)
				.map(new Func1<Activity, ArrayList<ClassInfo>>() {
					@Override
					public ArrayList<ClassInfo> call(Activity activity) {
						return ClassBiz.getInstance().searchClass(activity,
								keyword, true);
					}
				}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(simpleSubscriber);
	}

	/**
	 * Loads the logged-in user into now_user, wires the result list, and makes the keyboard Enter
	 * key start a search.
	 */
	private void initListContainer() {
		now_user = UserBiz.getInstance().getLoginUser(ClassSearchActivity.this);
		rec_search_list.setHasFixedSize(true);
		rec_search_list.setLayoutManager(new LinearLayoutManager(this));
		rec_search_list.setItemAnimator(new DefaultItemAnimator());
		classHadListAdapter = new ClassHadListAdapter(this);
		classHadListAdapter.setItemList(class_list);
		// Tapping a listed class opens the shared class card for that item; touches outside the
		// card do not cancel it.
		classHadListAdapter.setOptListener(new ClassHadListAdapter.OptListener() {

			@Override
			public void onCheckClick(ClassInfo item) {
				class_card.setClassInfo(item);
				class_card.setIsCancelTouchOutSide(false);
				class_card.show(getSupportFragmentManager(), "");

				now_user.isTeacher();

			}
		});

		rec_search_list.setAdapter(classHadListAdapter);

		et_search.addTextChangedListener(new TextWatcher() {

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

			}
		});
		et_search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN is handled, so one Enter press, which also sends an ACTION_UP,
				// starts one search; returning true consumes the key.
				if ((keyCode == KeyEvent.KEYCODE_ENTER)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
					ScreenUtil.input_method_hide_ex(ClassSearchActivity.this);
					checkAndSearch();
					return true;
				} else {
					return false;
				}
			}
		});

	}

	/**
	 * Picks the view by result count: 0 shows fl_empty, 1 shows ll_help and opens the class card
	 * directly, and 2 or more (for example 3) fill and show the list.
	 */
	private void updateSearchResult(ArrayList<ClassInfo> class_list) {
		LogUtil.i("更新搜索结果");
		int result_count = class_list.size();
		if (result_count == 0) {
			ll_help.setVisibility(View.GONE);
			fl_empty.setVisibility(View.VISIBLE);
			rec_search_list.setVisibility(View.GONE);
		} else if (result_count > 1) {
			ll_help.setVisibility(View.GONE);
			fl_empty.setVisibility(View.GONE);
			rec_search_list.setVisibility(View.VISIBLE);
			// Clearing and refilling the adapter's own list, rather than assigning a new one, is
			// what makes notifyDataSetChanged show the new rows.
			this.class_list.clear();
			this.class_list.addAll(class_list);
			classHadListAdapter.notifyDataSetChanged();
		} else {
			ll_help.setVisibility(View.VISIBLE);
			fl_empty.setVisibility(View.GONE);
			rec_search_list.setVisibility(View.GONE);
			// With a null single entry the views have already switched, but no card is shown.
			if (class_list.get(0) == null) {
				return;
			}
			final ClassInfo classInfo = class_list.get(0);
			// The isAdded check stops a second search from showing the card again while it is
			// already open.
			if (!class_card.isAdded()) {
				class_card.setIsCancelTouchOutSide(false);
				class_card.setClassInfo(classInfo);
				class_card.show(getSupportFragmentManager(), "");
			}
		}
	}

	/**
	 * Creates the child fragment once and reuses it; the click listener is replaced on each call
	 * so it captures the current class.
	 */
	public void showChildList(@NonNull final ClassInfo classInfo) {
		if (child_fragment == null) {
			child_fragment = new ChildSelectFragment();
		}
		child_fragment.setClassInfo(classInfo);
		child_fragment.setEvent(new ChildSelectFragment.ClickEvent() {
			@Override
			public void cancelClick() {
				hideChildList();
			}

			@Override
			public void nextClick(ClassInfo classInfo, StudentInfo studentInfo) {
				mClassInfo = classInfo;
				myStudentInfo = studentInfo;
				// "0" is the first join attempt; the class and student are saved first so a retry
				// with "1" can reuse them.
				joinClass(ClassSearchActivity.this, classInfo.oid,
						studentInfo.id, "0");
			}
		});
		// The first call adds the fragment to ll_child_list; later calls only reload its data
		// through initDatas.
		if (!child_fragment.isAdded()) {
			transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.ll_child_list, child_fragment);
			transaction.commit();
		} else {
			child_fragment.initDatas();
		}
		ll_child_list.setVisibility(View.VISIBLE);
		class_card.dismiss();
	}

	/**
	 * Shows the loading dialog, calls applyClass off the main thread with the logged-in user's
	 * userType, then closes the dialog and passes the response to updateJoinResult.
	 */
	private void joinClass(final Activity activity, final String classInfo_id,
			final String student_id, final String is_must_join) {
		showLoadingDialog();
		Observable.just(null).map(new Func1<Object, ResponseBean>() {
			@Override
			public ResponseBean call(Object object) {
				return ClassBiz.getInstance().applyClass(
						activity,
						UserBiz.getInstance().getLoginUser(
								activity).userType,
						classInfo_id, student_id, is_must_join);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<ResponseBean>(this) {
					@Override
					public void onNext(ResponseBean response) {
						super.onNext(response);
						closeLoadingDialog();
						updateJoinResult(response);
					}
				});
	}

	/**
	 * Links the current user to the chosen same-name student off the main thread; success means a
	 * non-null response with an empty error, which shows the reminder dialog.
	 */
	private void relevanceStudent(final Activity activity, final SameStudentBean bean) {
		showLoadingDialog();
		Observable.just(null).map(new Func1<Object, ResponseBean>() {
			@Override
			public ResponseBean call(Object object) {
				return StudentBiz.getInstance().relevanceStudent(
						(BaseActivity) activity, bean.studentId);
			}
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<ResponseBean>(this) {
					@Override
					public void onNext(ResponseBean response) {
						super.onNext(response);
						closeLoadingDialog();
						if (response != null
								&& StringUtil.isNullOrEmpty(response.error)) {
							showRelevanceDialog(bean);
						} else {
							// Used only when the response is null; otherwise the server's error
							// text is shown.
							String error = "关联孩子失败！";
							if (response != null) {
								error = response.error;
							}
							ToastHelper.showToast(ClassSearchActivity.this,
                                    error);
						}
					}
				});
	}

	/**
	 * Reverses showChildList: removes the child fragment, hides its container and brings back the
	 * class card.
	 */
	public void hideChildList() {
		getSupportFragmentManager().beginTransaction().remove(child_fragment).commit();
		ll_child_list.setVisibility(View.GONE);
		class_card.show(getSupportFragmentManager(), "");
	}

	/**
	 * A null response is ignored; result 0 posts JoinClassResultMessage and closes the screen,
	 * result 1 starts the same-name student queue, and other values do nothing.
	 */
	public void updateJoinResult(ResponseBean response) {
		if (response == null) {
			return;
		}
		if (response.result == 0) {
			EventBusHelper.post(new JoinClassResultMessage());
			finish();
		} else if (response.result == 1) {
			// A new list each time, so students left over from an earlier response are dropped.
			sameStudentsList = new ArrayList<>();
			sameStudentsList.addAll(response.students);
			handleSameNameStudents();
		}
	}

	/**
	 * Takes the next student off the front of the queue; an empty queue shows nothing.
	 */
	private void handleSameNameStudents() {
		if (sameStudentsList.size() > 0) {
			showSameStudentInfo(sameStudentsList.remove(0));
		}
	}

	/**
	 * Copies the student and parent fields into the dialog's bean and titles the dialog with the
	 * student's name.
	 */
	private void showSameStudentInfo(final SameStudentBean sameStudentBean) {
		BindChildDialog.BindStudentBean bean = new BindChildDialog.BindStudentBean();
		bean.studentId = sameStudentBean.studentId;
		bean.studentName = sameStudentBean.studentName;
		bean.sendUserPhone = sameStudentBean.parentPhone;
		bean.sendUserId = sameStudentBean.parentId;
		bean.studentPortrait = sameStudentBean.studentPortrait;
		bean.sendUserName = sameStudentBean.parentName;

		if (sameStudentBean != null) {
			BindChildDialog
					.build(ClassSearchActivity.this,
							getString(R.string.same_student_dialog_title_label_str,
									bean.studentName), bean,
							new BindChildDialog.OptListener() {
								@Override
								public void onNotBtnClick(View view,
										BindChildDialog.BindStudentBean bean) {
									if (bean != null) {
										// Example with two queued students: the first is shown and
										// one remains; declining shows the second and the queue is
										// empty; declining again retries the join with "1" using
										// the saved class and student.
										if (sameStudentsList.size() == 0) {
											joinClass(ClassSearchActivity.this,
													mClassInfo.oid,
													myStudentInfo.id, "1");
										} else {
											// Posting a message defers the next dialog until this
											// click callback has returned.
											handler.obtainMessage().sendToTarget();
										}
									}
								}

								@Override
								public void onConfirmBtnClick(View view,
										BindChildDialog.BindStudentBean bean) {
									if (bean != null) {
										// Links the student captured for this dialog, not the bean
										// the listener receives.
										relevanceStudent(
												ClassSearchActivity.this,
												sameStudentBean);
									}
								}
							}).show(getSupportFragmentManager(), null);
		}
	}

	/**
	 * Created as the activity is constructed, so messages are handled on the main thread;
	 * returning false lets Handler's own handleMessage run too, which does nothing here.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			handleSameNameStudents();
			return false;
		}
	});

	/**
	 * Tells the user which parent the student is linked to, with the phone masked by
	 * hidePhoneNumber; its button closes the screen.
	 */
	private void showRelevanceDialog(SameStudentBean bean) {
		CustomDialog2.showCommonYesDialog(ClassSearchActivity.this,
				getString(R.string.same_student_remind_title),
				getString(R.string.same_student_remind_msg, bean.parentName,
						StringUtil.hidePhoneNumber(ClassSearchActivity.this,
								bean.parentPhone)),
				getString(R.string.good), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
	}

	/**
	 * Turns a picked contact into a search: reads its id, queries its phone numbers, and either
	 * searches directly, lets the user choose a number, or reports that there is none.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick falls through to super only.
		if (resultCode == RESULT_OK) {
			ContentResolver reContentResolverol = getContentResolver();
			Uri contactData = data.getData();
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			if (cursor == null) {
				return;
			}
			// The count check runs after moveToFirst; an empty cursor shows a toast and returns.
			cursor.moveToFirst();
			if (cursor.getCount() <= 0) {
				Toast.makeText(ClassSearchActivity.this, "获取联系人数据失败！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			String contactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phones = reContentResolverol.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
					new String[] { contactId }, null);

			if (phones.getCount() > 1) {
				phone_numbers = new String[phones.getCount()];
			}
			int i = 0;
			while (phones.moveToNext()) {
				// Removes "+86" and every space, so "+86 12 34" becomes "1234".
				phone_number = phones
						.getString(
								phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
						.replace("+86", "").replace(" ", "");
				LogUtil.i("电话号码---" + phone_number);
				// Numbers are stored only in the multi-number case; for one number, phone_number
				// alone carries it.
				if (phones.getCount() > 1) {
					phone_numbers[i] = phone_number;
					i++;
				}
			}
			// Two or more numbers open a chooser, exactly one searches at once, and none shows a
			// toast.
			if (phones.getCount() > 1) {
				AlertDialogStyleUtil.createBuilder(ClassSearchActivity.this)
						.setTitle("请选择电话号码")
						.setItems(phone_numbers,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// which is the index of the tapped item, matching its
										// position in phone_numbers.
										phone_number = phone_numbers[which];
										et_search.setText(phone_number);
										checkAndSearch();
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

									}
								}).create().show();
			} else if (phones.getCount() > 0) {
				et_search.setText(phone_number);
				checkAndSearch();
			} else {
				Toast.makeText(ClassSearchActivity.this, "此联系人无手机号",
						Toast.LENGTH_SHORT).show();
			}
			// Closed only after the dialog is built, since the chooser reads phone_numbers, not
			// the cursor.
			phones.close();
		}

		// Reached for a cancelled pick and after a finished lookup; the early returns above skip
		// it.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
