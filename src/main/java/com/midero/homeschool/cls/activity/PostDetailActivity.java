/*
 * Shows one class post with its comments and a bottom input box for commenting on the post or
 * replying to a comment. onCreate binds the views and calls init, which reads the launch extras
 * and starts reqPostData. That request runs on the io scheduler and refreshes the post cache; only
 * when a post arrives does it build the adapter and then call loadComments to fill it. Text from
 * the InputFragment goes through publishComment, whose returned comments are appended and trigger
 * a recount of the post's comment total. onPrepareSendComment stores the reply target and scroll
 * position that the fragment's listeners later use, and two EventBus handlers recount comments or
 * close the screen when this post is deleted.
 */
package com.midero.homeschool.cls.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.adapter.CommentViewHolder;
import com.midero.homeschool.cls.adapter.PostDetailAdapter;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.Comment;
import com.midero.homeschool.cls.bean.FeedbackInfo;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.biz.PostBiz;
import com.midero.homeschool.cls.biz.PostCacheBiz;
import com.midero.homeschool.cls.fragment.InputFragment;
import com.midero.homeschool.cls.fragment.InputFragment.InputState;
import com.midero.homeschool.cls.utils.PostViewHolderOptHelper;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.post.PostCommentChanged;
import com.midero.homeschool.eventbus.post.PostDelMessage;
import com.midero.homeschool.media.bussiness.AudioPlayerHandler;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.net.HttpRequester.HttpOptMessage;
import com.midero.homeschool.util.rxandroid.ErrorThrowable;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView.SimpleListItemDecoration;
import com.midero.homeschool.widget.BaseRecyclerView.SimpleTypeListItem;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PostDetailActivity extends FoundationActivity implements CommentViewHolder.CardOptListener {
	public @interface LaunchFrom {
	}

	/**
	 * Values for the from extra; only LAUNCH_FROM_MESSAGE changes behaviour here, turning the
	 * adapter's fourth constructor argument to false.
	 */
	public static final int LAUNCH_FROM_POST = 0;
	public static final int LAUNCH_FROM_POST_COMMENT = 1;
	public static final int LAUNCH_FROM_MESSAGE = 2;

	@BindView(R.id.content_list)
	AdmireListView mContentList;
	@BindView(R.id.layout_input_fragment)
	FrameLayout mLayoutInputView;

	private String postId;
	private InputFragment mInputFragment;
	/**
	 * Comment being replied to, or null when the input targets the post itself; cleared whenever
	 * the input fragment returns to NONE_STATE.
	 */
	private Comment mCurReplyComment;
	/**
	 * Stays null until reqPostData delivers a post, so each use either checks it or runs after
	 * that point.
	 */
	private PostDetailAdapter mPostDetailAdapter;
	/**
	 * Adapter position and pixel offset set by onPrepareSendComment and used once by
	 * onInputPositionChanged, which resets both to 0.
	 */
	private int inputItemPosition;
	private int offsetY;
	private String studentId;
	private ClassInfo classInfo;
	private StudentInfo studentInfo;

	private int from;

	/**
	 * Keys written here must match those read in init; from falls back to LAUNCH_FROM_POST (0)
	 * when absent.
	 */
	public static void launch(BaseActivity host, @LaunchFrom int from, String postId, String studentId, StudentInfo studentInfo, ClassInfo classInfo) {
		Bundle bundle = new Bundle();
		bundle.putInt("from", from);
		bundle.putString("post", postId);
		bundle.putString("student_id", studentId);
		bundle.putParcelable("class_info", classInfo);
		bundle.putParcelable("student_info", studentInfo);
		ActivityUtil.next(host, PostDetailActivity.class, bundle, 0, false);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_post_detail);
		// Binding must come before init, which adds a decoration to mContentList.
		ButterKnife.bind(this);
		this.setTitle(getString(R.string.post_detail_label_str));
		init();
	}

	/**
	 * Fetches the post's comments off the main thread and replaces the adapter's whole item list;
	 * called only from reqPostData's onNext, after mPostDetailAdapter exists.
	 */
	private void loadComments() {
		Observable.just(this).map(new Func1<BaseActivity, List<Comment>>() {
			@Override
			public List<Comment> call(BaseActivity host) {
				List<Comment> commentList = PostBiz.getInstance().getPostComments(host, postId);
				return commentList;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<List<Comment>>(this) {
			@Override
			public void onNext(List<Comment> commentList) {
				ArrayList<SimpleTypeListItem<Comment, String>> listItems = PostBiz.parseCommentsToListItems(commentList);
				mPostDetailAdapter.setItemList(listItems);
			}
		});
	}

	private void init() {
		this.from = getIntent().getIntExtra("from", 0);
		this.postId = getIntent().getStringExtra("post");
		this.studentId = getIntent().getStringExtra("student_id");
		this.classInfo = getIntent().getParcelableExtra("class_info");
		this.studentInfo = getIntent().getParcelableExtra("student_info");

		SimpleListItemDecoration dec = new SimpleListItemDecoration(this, 0.5f);
		dec.enableSpanLine();
		mContentList.addItemDecoration(dec);

		// The fragment is set up while the post request is still running, so the input can be used
		// before the adapter exists; publishComment's null check covers that window.
		reqPostData();
		initFragment();
	}

	private void reqPostData() {
		// The empty string only starts a one-item stream; the map does the blocking fetch on the
		// io scheduler.
		Observable.just("").map(new Func1<String, Post>() {
			@Override
			public Post call(String s) {
				String jsonStr = PostBiz.getInstance().getPostInfo(PostDetailActivity.this, postId, studentId, true);
				if (TextUtils.isEmpty(jsonStr)) {
					return null;
				} else {
					final HttpOptMessage optMsg = HttpRequester.findOptMessage(jsonStr);
					// On a server error the toast and goBack are posted to mHandler because this
					// map runs on a background thread; returning null makes onNext skip adapter
					// setup.
					if (optMsg.hasError()) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showToastMsg(optMsg.error);
								PostDetailActivity.this.goBack();
							}
						});
						return null;
					}
					List<Post> posts = Post.arrayPostFromData(jsonStr);
					// A reply with no post drops the cached copy of postId before leaving the
					// screen.
					if (posts == null || posts.size() == 0) {
						PostCacheBiz.getInstance().delCachePost(postId, PostDetailActivity.this);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								PostDetailActivity.this.goBack();
							}
						});
						return null;
					} else {
						return posts.get(0);
					}
				}
			}
		}).map(new Func1<Post, Post>() {
			@Override
			public Post call(Post post) {
				// Caching is skipped for null, which stands for every failure path above.
				if (post != null) {
					PostCacheBiz.getInstance().updatePostCache(post, PostDetailActivity.this);
				}
				return post;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Post>(this) {
			@Override
			public void onNext(Post post) {
				if (post != null) {
					// The class oid falls back to null when no ClassInfo was passed.
					mPostDetailAdapter = new PostDetailAdapter(PostDetailActivity.this, (classInfo == null ? null : classInfo.oid), studentId,
							(PostDetailActivity.LAUNCH_FROM_MESSAGE != from), PostDetailActivity.this);
					mPostDetailAdapter.setPost(post, false);
					mPostDetailAdapter.setPostViewHolderOptHelper(new PostViewHolderOptHelper(PostDetailActivity.this, studentInfo, classInfo));
					mContentList.setAdapter(mPostDetailAdapter);
					loadComments();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		mInputFragment = new InputFragment();
		ft.replace(R.id.layout_input_fragment, mInputFragment);
		ft.commit();
		// commit() only schedules the transaction; the listeners are set on the fragment instance
		// itself right after.
		mInputFragment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 老师点击回复
				if (UserBiz.getInstance().getLoginUser(PostDetailActivity.this).isTeacher()) {
					UmengEventConst.umengEvent(PostDetailActivity.this, "T_detail_sendcomment");
				}
				// Whitespace-only input is ignored, but the teacher analytics event above has
				// already been sent.
				String comment = mInputFragment.getInputContent();
				if (comment == null || TextUtils.isEmpty(comment.trim())) {
					return;
				}
				// mCurReplyComment is passed before switchInputState(NONE_STATE) clears it through
				// the state listener, so this order keeps the reply target.
				publishComment(postId, comment, mCurReplyComment);
				// The draft and input are cleared right away, before the server confirms the
				// comment.
				PreferenceUtil.putString(PostDetailActivity.this, "draft", "");
				mInputFragment.setInputContent("");
				mInputFragment.switchInputState(InputState.NONE_STATE);
			}
		});
		mInputFragment.setOnInputStateChangeListener(new InputFragment.OnInputStateChangeListener() {
			@Override
			public void onChange(InputState state) {
				switch (state) {
				case NONE_STATE:
					mCurReplyComment = null;
					break;
				default:
					break;
				}
			}
		});
		mInputFragment.setInputFragmentListener(new InputFragment.InputFragmentListener() {
			@Override
			public void onInputPositionChanged(int heightDiff) {
				if (mContentList != null) {
					if (inputItemPosition == 0) {
						if (mContentList.getChildCount() > 0) {
							View topView = mContentList.getChildAt(0);
							offsetY = -topView.getHeight();
						}
					}
					mContentList.scrollToPositionWithOffset(inputItemPosition, offsetY == 0 ? 0 : offsetY + mContentList.getHeight());
				}
				// Resetting both means a later call without a fresh onPrepareSendComment takes the
				// position-0 branch.
				inputItemPosition = 0;
				offsetY = 0;
			}
		});
	}

	/**
	 * Sends the comment on the io scheduler; a server error is thrown as ErrorThrowable, so the
	 * subscriber gets onError instead of onNext.
	 */
	private void publishComment(final String postId, final String comment, final Comment curReplyComment) {
		Observable.just(this).map(new Func1<BaseActivity, ArrayList<SimpleTypeListItem<Comment, String>>>() {
			@Override
			public ArrayList<SimpleTypeListItem<Comment, String>> call(BaseActivity baseActivity) {
				String jsonStr = PostBiz.getInstance().sendPostComment(baseActivity, postId, comment, curReplyComment, studentId);
				HttpOptMessage optMessage = HttpRequester.findOptMessage(jsonStr);
				if (optMessage != null && optMessage.hasError()) {
					throw new ErrorThrowable(optMessage.error);
				}
				List<Comment> commentList = Comment.arrayCommentFromData(jsonStr);
				ArrayList<SimpleTypeListItem<Comment, String>> itemList = PostBiz.parseCommentsToListItems(commentList);
				return itemList;
			}
		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<ArrayList<SimpleTypeListItem<Comment, String>>>(this) {
					@Override
					public void onNext(ArrayList<SimpleTypeListItem<Comment, String>> simpleTypeListItems) {
						// Returned comments are appended rather than replacing the list, and the
						// comment total is recounted by a direct call instead of through EventBus.
						if (simpleTypeListItems != null && mPostDetailAdapter != null && simpleTypeListItems.size() > 0) {
							mPostDetailAdapter.addItemList(simpleTypeListItems);
							onPostCommentChanged(new PostCommentChanged());
						}
					}
				});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPostCommentChanged(PostCommentChanged changed) {
		if (mPostDetailAdapter != null && mPostDetailAdapter.post != null) {
			int count = 0;
			for (int idx = 0; idx < mPostDetailAdapter.getItemCount(); idx++) {
				SimpleTypeListItem<Comment, String> item = (SimpleTypeListItem<Comment, String>) mPostDetailAdapter.getItemList().get(idx);
				// 评论项
				if (4 == item.type) {
					count++;
				}
			}
			mPostDetailAdapter.post.commentsCount = count;
			mPostDetailAdapter.setPost(mPostDetailAdapter.post, true);
			PostCacheBiz.getInstance().updatePostCache(mPostDetailAdapter.post, this);
		}
	}

	@Override
	public void onLocalFeedbackCommitSuccess(Object t) {

	}

	@Override
	public void onCommentDelete(int index, Comment comment) {
	}

	@Override
	public void onPrepareSendComment(int position, String postId, FeedbackInfo fbInfo, Comment curComment, int offsetY) {
		this.offsetY = offsetY;
		this.mCurReplyComment = curComment;
		if (curComment != null) {// 回复评论
			StringBuilder hintTxt = new StringBuilder();
			User loginUser = UserBiz.getInstance().getLoginUser(this);
			if (loginUser.isSamePerson(curComment.fromUserId)) {
				// 是自己的评论
				if (loginUser.isSamePerson(postId) && StringUtil.isNullOrEmpty(curComment.toUserId)) {
					hintTxt.append(getString(R.string.leave_word_str));
				} else {
					return;
				}
			} else {
				hintTxt.append(getString(R.string.reply_label_str)).append(curComment.fromUserName);
			}
			if (hintTxt.length() > 0) {
				mInputFragment.setInputHintView(hintTxt);
			}
		}
		mInputFragment.switchInputState(InputState.COMMEND_STATE);
		this.inputItemPosition = position;
		if (curComment != null) {
			// This hint is set after the one built above, so for a reply it is the one left
			// showing.
			mInputFragment.setInputHintView(getString(R.string.reply_label_target_str, curComment.fromUserName));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Audio started from this screen stops once it leaves the foreground.
		AudioPlayerHandler.getInstance().stop(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPostDelMessage(PostDelMessage message) {
		// Deletions of other posts, and messages without a post id, are ignored.
		if (TextUtils.isEmpty(message.postId) || !message.postId.equals(postId)) {
			return;
		}
		showToastMsg(getString(R.string.post_deleted_str));
		goBack();
	}
}
