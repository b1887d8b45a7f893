/*
 * Lets the user pick classes to forward a post to. launch passes the post and its source class id.
 * init wires the head bar's OK button and an empty adapter, and initData loads the login user's
 * classes on the io scheduler into items whose flag starts false. Pressing OK runs transpondPost,
 * which gathers the oid of each flagged item, sends the forward request with the post's oid, shows
 * the server's result and closes the screen.
 */
package com.midero.homeschool.cls.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.adapter.PostTranspondClassListAdapter;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.biz.ClassBiz;
import com.midero.homeschool.cls.biz.PostBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView.SimpleListItemDecoration;
import com.midero.homeschool.widget.BaseRecyclerView.SimpleTypeListItem;
import com.midero.homeschool.widget.Headbar;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PostTranspondActivity extends FoundationActivity {
	@BindView(R.id.class_list)
	AdmireListView mClassList;
	private Post mPost;
	/**
	 * Class the post is being forwarded from; sent as the source class in the forward request.
	 */
	private String classId;
	private PostTranspondClassListAdapter mAdapter;

	/**
	 * The post travels as a Parcelable and the class id as a string, under the keys read back in
	 * init.
	 */
	public static void launch(BaseActivity host, Post post, String classOid) {
		Bundle data = new Bundle();
		data.putParcelable("post", post);
		data.putString("class_id", classOid);
		ActivityUtil.next(host, PostTranspondActivity.class, data, 0, false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_transpond);
		// Binding comes before init, which uses mClassList.
		ButterKnife.bind(this);
		setTitle(getString(R.string.sel_class_label_str));
		init();
		initData();
	}

	private void init() {
		this.mPost = getIntent().getParcelableExtra("post");
		this.classId = getIntent().getStringExtra("class_id");
		Headbar bar = getHeadbar();
		bar.setRightBtnVisibility(View.VISIBLE);
		bar.setRightBtnText(getString(R.string.ok));
		// Only the define_btn_ok id is wired, and each tap starts a new forward request.
		bar.setClickListener(new int[] { R.id.define_btn_ok }, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				transpondPost();
			}
		});

		SimpleListItemDecoration dec = new SimpleListItemDecoration(this, 0.5f);
		dec.enableSpanLine();
		mClassList.addItemDecoration(dec);
		// The adapter starts empty and is filled when initData's result arrives.
		mAdapter = new PostTranspondClassListAdapter(this);
		mClassList.setAdapter(mAdapter);

	}

	private void initData() {
		// The login user is read on the calling thread; only the class lookup runs on the io
		// scheduler.
		Observable.just(UserBiz.getInstance().getLoginUser(this)).map(new Func1<User, ArrayList<SimpleTypeListItem<ClassInfo, Boolean>>>() {
			@Override
			public ArrayList<SimpleTypeListItem<ClassInfo, Boolean>> call(User user) {
				ArrayList<ClassInfo> allClassList = ClassBiz.getInstance().getClassInfo(PostTranspondActivity.this, user.tClazzs, true);
				ArrayList<SimpleTypeListItem<ClassInfo, Boolean>> itemList = new ArrayList<SimpleTypeListItem<ClassInfo, Boolean>>();
				SimpleTypeListItem<ClassInfo, Boolean> item;
				// A null class list gives an empty item list rather than an error.
				int count = allClassList == null ? 0 : allClassList.size();
				for (int idx = 0; idx < count; idx++) {
					ClassInfo cls = allClassList.get(idx);
					// 排除本班级
					if (cls != null && !cls.equals(classId)) {
						item = new SimpleTypeListItem<ClassInfo, Boolean>();
						item.data = cls;
						// Every item starts unselected; transpondPost later sends only items whose
						// flag is true.
						item.flag = false;
						itemList.add(item);
					}
				}
				return itemList;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<ArrayList<SimpleTypeListItem<ClassInfo, Boolean>>>(this) {
					@Override
					public void onNext(ArrayList<SimpleTypeListItem<ClassInfo, Boolean>> simpleTypeListItems) {
						mAdapter.setItemList(simpleTypeListItems);
					}
				});

	}

	private void transpondPost() {
		// The count is read on the main thread and passed into the stream as the loop bound; an
		// empty list sends nothing.
		final int count = mAdapter.getItemCount();
		if (count == 0) {
			return;
		}
		Observable.just(count).map(new Func1<Integer, String>() {
			@Override
			public String call(Integer integer) {
				List<SimpleTypeListItem<ClassInfo, Boolean>> itemList = mAdapter.getItemList();
				ArrayList<String> allClsOids = new ArrayList<String>();
				SimpleTypeListItem<ClassInfo, Boolean> item;
				ClassInfo cls;
				for (int idx = 0; idx < integer; idx++) {
					item = itemList.get(idx);
					if (item.flag) {
						cls = item.data;
						allClsOids.add(cls.oid);
					}
				}
				// If no item is flagged, the request still goes out with an empty oid list.
				return PostBiz.getInstance().transpondClassPost(PostTranspondActivity.this, classId, allClsOids, mPost.oid);
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>(this) {
			@Override
			public void onNext(String s) {
				// The screen closes after the result is shown, whatever the result is.
				HttpRequester.showExecuteResult(PostTranspondActivity.this, s);
				PostTranspondActivity.this.goBack();
			}
		});

	}
}
