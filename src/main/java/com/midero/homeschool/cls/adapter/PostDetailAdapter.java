/*
 * Shows one post and its comments in a RecyclerView. Row 0 is the post itself; when there are
 * comments, a label header row and one row per comment follow. Each row is a SimpleTypeListItem
 * whose type field picks the view holder. The head row carries no data and is bound from the post
 * field set through setPost. Comment send requests go to the CardOptListener given to the
 * constructor, and other post actions go to the PostViewHolderOptHelper. A comment delete calls
 * PostBiz, then edits the list and posts a PostCommentChanged event.
 */
package com.midero.homeschool.cls.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.Comment;
import com.midero.homeschool.cls.bean.FeedbackInfo;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.biz.PostBiz;
import com.midero.homeschool.cls.utils.PostViewHolderOptHelper;
import com.midero.homeschool.eventbus.post.PostCommentChanged;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.widget.BaseRecyclerView.SimpleTypeListItem;

import java.util.ArrayList;

public class PostDetailAdapter extends BaseRecyclerViewAdapter<SimpleTypeListItem<Comment, String>> implements CommentViewHolder.CardOptListener, PostViewHolder.OptListtener {
	/**
	 * View type ids. getItemViewType returns an item's stored type unchanged, and
	 * onCreateViewHolder builds holders for the head, group and comment types only.
	 */
	public static final int TYPE_UNKNOW = 1;
	public static final int TYPE_COMMENT_GROUP = 8;
	public static final int TYPE_HEAD_INFO = 2;
	public static final int TYPE_COMMENT_LIST_ITEM = 4;

	private BaseActivity mActivity;
	private String classId;
	private CommentViewHolder.CardOptListener mCardOptListener;
	private PostViewHolderOptHelper optHelper;
	private boolean showBottomOptLayout;
	/**
	 * The post shown in row 0. The head list item carries no data, so binding reads this field
	 * instead.
	 */
	public Post post;
	private String studentId;

	/**
	 * Inserts the head row at index 0 before any comments exist; setItemList later copies that
	 * same item back to the front.
	 */
	public PostDetailAdapter(BaseActivity activity, String classId, String studentId,
			boolean showBottomOptLayout, CommentViewHolder.CardOptListener listener) {
		super();
		this.mActivity = activity;
		this.mCardOptListener = listener;
		this.showBottomOptLayout = showBottomOptLayout;
		this.classId = classId;
		this.studentId = studentId;
		SimpleTypeListItem<Comment, String> item = new SimpleTypeListItem<Comment, String>();
		item.type = TYPE_HEAD_INFO;
		mItemList.add(item);
	}

	public void setPostViewHolderOptHelper(PostViewHolderOptHelper helper) {
		this.optHelper = helper;
	}

	/**
	 * Pass refresh as true to redraw the head row; with false the new post appears only at the
	 * next bind of row 0.
	 */
	public void setPost(Post post, boolean refresh) {
		this.post = post;
		if (refresh) {
			this.notifyItemChanged(0);
		}
	}

	@Override
	public void setItemList(ArrayList<SimpleTypeListItem<Comment, String>> itemList) {
		// keep the head item, then a group header followed by the comments
		ArrayList<SimpleTypeListItem<Comment, String>> items = new ArrayList<SimpleTypeListItem<Comment, String>>();
		// Empty or null input leaves only the head row, with no group header. Example: three
		// comments give five rows, which are the head, the header, then the three comments.
		items.add(mItemList.get(0));
		if (itemList != null && itemList.size() > 0) {
			SimpleTypeListItem<Comment, String> groupItem = new SimpleTypeListItem<Comment, String>();
			groupItem.type = TYPE_COMMENT_GROUP;
			items.add(groupItem);
			items.addAll(itemList);
		}
		mItemList.clear();
		mItemList.addAll(items);
		this.notifyDataSetChanged();
	}

	/**
	 * Comment items handed to setItemList must already carry TYPE_COMMENT_LIST_ITEM in their type
	 * to get a comment row.
	 */
	@Override
	public int getItemViewType(int position) {
		SimpleTypeListItem<Comment, String> item = mItemList.get(position);
		return item.type;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (TYPE_HEAD_INFO == viewType) {
			holder = PostViewHolder.createPostViewHolder(mActivity, parent, showBottomOptLayout, classId, studentId,
					this);
		} else if (TYPE_COMMENT_GROUP == viewType) {
			holder = GroupViewHolder.create(mActivity);
		} else if (TYPE_COMMENT_LIST_ITEM == viewType) {
			holder = CommentViewHolder.create(mActivity, classId, this);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The group header is not bound here because its text is set once when its holder is
		// created.
		int type = getItemViewType(position);
		if (TYPE_HEAD_INFO == type) {
			((PostViewHolder) holder).bind(post);
		} else if (TYPE_COMMENT_LIST_ITEM == type) {
			((CommentViewHolder) holder).bind(mItemList.get(position).data);
		}
	}

	@Override
	public void onPostHolderClick(View v, Post post) {

	}

	/**
	 * Requests a comment on the post itself, with position 0, no feedback info, no quoted comment
	 * and type 0.
	 */
	@Override
	public void onCommentClick(View v, Post post) {
		if (mCardOptListener != null) {
			mCardOptListener.onPrepareSendComment(0, post.oid, null, null, 0);
		}
	}

	@Override
	public void onCheckStatusClick(View v, Post post) {
		if (optHelper != null) {
			optHelper.onCheckStatusClick(v, post);
		}
	}

	@Override
	public void onFeedbackOptViewClick(View v, Post post) {
		if (optHelper != null) {
			optHelper.onFeedbackOptViewClick(v, post);
		}
	}

	@Override
	public void onLocalFeedbackCommitSuccess(Object commitData) {

	}

	@Override
	public void onPostDeleted(RecyclerView.ViewHolder holder, String msg, Post post) {
		if (optHelper != null) {
			optHelper.onPostDeleted(holder, msg, post);
		}
	}

	/**
	 * Forwards a comment holder's request to the card listener, passing this adapter's post oid as
	 * the id.
	 */
	@Override
	public void onPrepareSendComment(int position, String replyId, FeedbackInfo comment, Comment quoteComment,
			int type) {
		if (mCardOptListener != null) {
			mCardOptListener.onPrepareSendComment(position, post.oid, comment, quoteComment, type);
		}
	}

	@Override
	public void onCommentDelete(final int position, final Comment comment) {
		// The row is removed only after the server call succeeds; its position is looked up
		// again at that time, since the list may have changed meanwhile.
		PostBiz.getInstance().delPostComment(mActivity, comment.oid, new SimpleSubscriber<String>(mActivity) {

			@Override
			public void onNext(String t) {
				int index = indexOfComment(comment);
				if (index < 0) {
					return;
				}
				PostDetailAdapter.this.delItem(index);
				// only the head and the group header are left: drop the header
				if (PostDetailAdapter.this.getItemCount() == 2) {
					// Example: with one comment the rows are head, header and comment. Removing
					// the comment leaves two rows, so index 1, the header, is removed too.
					PostDetailAdapter.this.delItem(1);
				}
				// Posted only when the row was found; an unmatched comment returns before reaching
				// this.
				EventBusHelper.post(new PostCommentChanged());
			}

		});

	}

	/**
	 * Finds a comment row by identity or, when the comment has an oid, by equal oid. Rows with no
	 * data, such as the head and the header, never match, and -1 means not found.
	 */
	private int indexOfComment(Comment comment) {
		for (int i = 0; i < mItemList.size(); i++) {
			Comment data = mItemList.get(i).data;
			if (data == comment || (data != null && comment.oid != null && comment.oid.equals(data.oid))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Header row built in code as a single TextView rather than inflated; bind and reset do
	 * nothing because its content is fixed at creation.
	 */
	static class GroupViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<String> {

		public static GroupViewHolder create(BaseActivity activity) {
			TextView tv = new TextView(activity);
			tv.setText(activity.getString(R.string.last_comment_label_str));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tv.setTextColor(activity.getResources().getColor(R.color.bg_font_sys_hint));
			// RecyclerView.LayoutParams extends MarginLayoutParams, which is why the margin casts
			// below succeed.
			ViewGroup.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			int left = activity.getResources().getDimensionPixelSize(R.dimen.space_24px);
			int top = activity.getResources().getDimensionPixelSize(R.dimen.space_16px);
			int bottom = activity.getResources().getDimensionPixelSize(R.dimen.space_32px);
			((ViewGroup.MarginLayoutParams) params).leftMargin = left;
			((ViewGroup.MarginLayoutParams) params).topMargin = top;
			((ViewGroup.MarginLayoutParams) params).bottomMargin = bottom;
			tv.setLayoutParams(params);

			return new GroupViewHolder(tv);
		}

		public GroupViewHolder(View itemView) {
			super(itemView);
		}

		public void setVisibility(boolean visible) {
			itemView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		@Override
		public void bind(String t) {
		}

		@Override
		public void reset() {
		}
	}

}
