/*
 * Lists posts in a RecyclerView and can add a trailing marker row that renders AdmireListView's
 * NoMoreViewHolder. The marker is a PostListBottom stored in the same list as the posts, so view
 * types are told apart by class. Each post action from a holder is forwarded to the
 * PostViewHolderOptHelper when one is set. classId and studentId are handed to each post holder
 * when it is created, so setting them later affects only holders created afterwards.
 */
package com.midero.homeschool.cls.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.utils.PostViewHolderOptHelper;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireListView;

public class PostListAdapter extends BaseRecyclerViewAdapter<Post> implements PostViewHolder.OptListtener {
	public static final int ITEM_TYPE_POST = 1;
	public static final int ITEM_TYPE_BOTTOM_HINT = 2;

	private BaseActivity mActivity;
	private String classId;
	private PostViewHolderOptHelper optHelper;
	private String studentId;

	public PostListAdapter(BaseActivity activity) {
		super();
		this.mActivity = activity;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setStudentId(String studentId) {
		this.studentId = studentId;
	}

	public void setPostViewHolderOptHelper(PostViewHolderOptHelper optHelper) {
		this.optHelper = optHelper;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Every type except the bottom hint gets a post holder with its bottom action layout
		// shown; the hint row gets a 25dp bottom margin.
		if (viewType != ITEM_TYPE_BOTTOM_HINT) {
			holder = PostViewHolder.createPostViewHolder(mActivity, parent, true, classId, studentId, this);
		} else {
			holder = AdmireListView.NoMoreViewHolder.create(mActivity, parent)
					.bottomMargin(ScreenUtil.dpToPx(mActivity, 25));
		}
		return holder;
	}

	@Override
	public int getItemViewType(int position) {
		Post post = mItemList.get(position);
		if (post instanceof PostListBottom) {
			return ITEM_TYPE_BOTTOM_HINT;
		}
		return ITEM_TYPE_POST;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int type = getItemViewType(position);
		if (ITEM_TYPE_POST == type) {
			Post post = mItemList.get(position);
			((PostViewHolder) holder).bind(post);
		}
	}

	@Override
	public int getItemCount() {
		return mItemList == null ? 0 : mItemList.size();
	}

	@Override
	public void onCommentClick(View v, Post post) {
		if (optHelper != null) {
			optHelper.onCommentClick(v, post);
		}
	}

	@Override
	public void onCheckStatusClick(View v, Post post) {
		if (optHelper != null) {
			optHelper.onCheckStatusClick(v, post);
		}
	}

	@Override
	public void onPostHolderClick(View v, Post post) {
		if (optHelper != null) {
			optHelper.onPostHolderClick(v, post);
		}
	}

	@Override
	public void onFeedbackOptViewClick(View v, Post post) {
		if (optHelper != null) {
			optHelper.onFeedbackOptViewClick(v, post);
		}
	}

	@Override
	public void onPostDeleted(RecyclerView.ViewHolder holder, String msg, Post post) {
		if (optHelper != null) {
			optHelper.onPostDeleted(holder, msg, post);
		}
	}

	/**
	 * Appends at most one marker, and does nothing on an empty list or when the last row is
	 * already a marker. Example: ten posts become eleven rows, and a second call keeps eleven.
	 */
	public void showLoadMoreHint() {
		if (getItemCount() == 0) {
			return;
		}
		Post lastPost = mItemList.get(getItemCount() - 1);
		if (lastPost instanceof PostListBottom) {
			return;
		} else {
			addItem(new PostListBottom());
		}
	}

	/**
	 * A marker with no post data that getItemViewType recognises by class. As a non-static inner
	 * class, it needs an adapter instance to be created.
	 */
	public final class PostListBottom extends Post {

	}

	/**
	 * Matches with Post.equals, so what counts as the same post depends on that method. Null
	 * entries are skipped, and -1 means not found.
	 */
	public final int findPostPosition(Post post) {
		if (mItemList != null) {
			int count = mItemList.size();
			for (int i = 0; i < count; ++i) {
				Post p = mItemList.get(i);
				if (p != null && p.equals(post)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Replaces the entry without notifying the adapter, so the row is redrawn only when the caller
	 * sends a change notification.
	 */
	public final void changeItemValue(int position, Post post) {
		if (mItemList != null) {
			mItemList.set(position, post);
		}
	}
}
