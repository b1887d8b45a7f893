/*
 * Shows one feedback entry of a post, with its comment list and a bottom input fragment for
 * writing or replying to comments. On create it reads the post, feedback, student and class ids
 * from the intent extras, then loads the post and feedback on an IO thread. If the feedback
 * response reports an error, it shows a dialog and goes back; on success it builds the adapter and
 * then loads the comments. Sending a comment commits it and reloads the list, again on an IO
 * thread. The shared reply target mCurReplyComment and the scroll values inputItemPosition and
 * offsetY are set in onPrepareSendComment and consumed later by the input fragment's listeners.
 */
package com.midero.homeschool.cls.activity;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IntDef;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.adapter.CommentViewHolder;
import com.midero.homeschool.cls.adapter.FeedbackDetailAdapter;
import com.midero.homeschool.cls.bean.Comment;
import com.midero.homeschool.cls.bean.FeedbackInfo;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.biz.FeedbackBiz;
import com.midero.homeschool.cls.biz.PostBiz;
import com.midero.homeschool.cls.fragment.InputFragment;
import com.midero.homeschool.media.bussiness.AudioPlayerHandler;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.BottomSheetDialog;
import com.midero.homeschool.widget.CustomDialog2;
import com.midero.homeschool.widget.Headbar;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FeedbackDetailActivity extends FoundationActivity implements CommentViewHolder.CardOptListener {

    /**
     * Launch source values for the "from" extra; init falls back to LAUNCH_FROM_FEEDBACK when the
     * extra is absent.
     */
    public static final int LAUNCH_FROM_FEEDBACK = 0;
    public static final int LAUNCH_FROM_MESSAGE = 1;

    @BindView(R.id.detail_list_view)
    AdmireListView mDetailListView;

    @BindView(R.id.layout_input_fragment)
    FrameLayout mLayoutInputView;

    /**
     * User to reply to as soon as the comments load; null when launched through the six-argument
     * overload.
     */
    private FromUserBean fromUserBean;

    /**
     * Stays null until the feedback load succeeds, so code that can run earlier checks it first.
     */
    private FeedbackDetailAdapter mFeedbackDetailAdapter;

    private String studentId;
    private String postId;
    private String feedbackId;
    private String classId;
    /**
     * Loaded feedback; the header menu passes it to the delete sheet and it can still be null if
     * the menu is tapped before loading finishes.
     */
    private FeedbackInfo feedbackInfo;
    /**
     * Comment being replied to, passed to commitPostFeedbackComment; reset to null whenever the
     * input fragment returns to NONE_STATE.
     */
    private Comment mCurReplyComment;
    private InputFragment mInputFragment;
    /**
     * List position and pixel offset stored by onPrepareSendComment, used once by
     * onInputPositionChanged and then reset to 0.
     */
    private int inputItemPosition;
    private int offsetY;
    private int from;

    /**
     * Launches without a reply target, so no reply input opens automatically.
     */
    public static void launch(BaseActivity act, @LaunchFrom int launchFrom, String classId, String studentId, String postId, String feedbackId) {
        launch(act, launchFrom, classId, studentId, postId, feedbackId, null);
    }

    /**
     * The extra keys must match the ones init reads; "post" carries the post id and
     * "feedback_info" carries the feedback id string, not a FeedbackInfo object.
     */
    public static void launch(BaseActivity act, @LaunchFrom int launchFrom, String classId, String studentId, String postId, String feedbackId, FromUserBean fromUserBean) {
        Bundle bundle = new Bundle();
        bundle.putInt("from", launchFrom);
        bundle.putString("student_id", studentId);
        bundle.putString("post", postId);
        bundle.putString("feedback_info", feedbackId);
        bundle.putString("class_id", classId);
        bundle.putParcelable("comment_from", fromUserBean);
        ActivityUtil.next(act, FeedbackDetailActivity.class, bundle, 0, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_detail);
        ButterKnife.bind(this);
        setTitle(getString(R.string.feedback_detail_label_str));
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        Headbar headbar = getHeadbar();
        // Shows the header menu button, which opens the delete bottom sheet for the loaded
        // feedback.
        headbar.findView(R.id.define_btn_menu).setVisibility(View.VISIBLE);
        headbar.setClickListener(new int[]{R.id.define_btn_menu}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteBottomDialog(feedbackInfo);
            }
        });

        from = getIntent().getIntExtra("from", LAUNCH_FROM_FEEDBACK);
        studentId = getIntent().getStringExtra("student_id");
        postId = getIntent().getStringExtra("post");
        feedbackId = getIntent().getStringExtra("feedback_info");
        classId = getIntent().getStringExtra("class_id");
        fromUserBean = getIntent().getParcelableExtra("comment_from");
        mDetailListView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(this, 0.5f).enableSpanLine());
        showLoadingDialog();
        // The emitted empty string is only a trigger that runs the map step on the IO scheduler;
        // its value is ignored.
        Observable.just("")
                .map(new Func1<String, FeedbackInfo>() {
                    @Override
                    public FeedbackInfo call(String s) {
                        PostBiz postBiz = PostBiz.getInstance();
                        // The post is fetched only to copy its sender uid onto the feedback below.
                        Post post = postBiz.getPost(FeedbackDetailActivity.this, postId, studentId, true);
                        FeedbackBiz feedbackBiz = FeedbackBiz.getInstance();
                        String jsonData = feedbackBiz.getPostFeedbackInfo(FeedbackDetailActivity.this, postId, feedbackId);
                        // An empty response yields null, so onNext builds no adapter but still
                        // closes the loading dialog.
                        if (TextUtils.isEmpty(jsonData)) {
                            return null;
                        } else {
                            // An error response is treated as a deleted feedback; the dialog is
                            // posted through mHandler because this map step runs off the main
                            // thread, and null is returned so no adapter is built.
                            boolean hasError = HttpRequester.findOptMessage(jsonData).hasError();
                            if (hasError) {
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        CustomDialog2.showCommonYesDialog(FeedbackDetailActivity.this,
                                                R.string.warm_prompt_str,
                                                R.string.feedback_deleted_hint,
                                                R.string.good,
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        goBack();
                                                    }
                                                });
                                    }
                                });
                                return null;
                            }
                            // Only the first parsed entry is used; any further entries are
                            // ignored.
                            List<FeedbackInfo> notifications = FeedbackInfo.arrayFeedbackInfoFromData("confirm_message", jsonData);
                            if (notifications != null && notifications.size() != 0) {
                                FeedbackInfo feedbackInfo = notifications.get(0);
                                if (feedbackInfo != null) {
                                    // Falls back to an empty creator uid when the post could not
                                    // be loaded.
                                    feedbackInfo.belongPostCreatorUid = post == null ? "" : post.sendUserOid;
                                }
                                return feedbackInfo;
                            }
                            return null;
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<FeedbackInfo>(this) {
                    @Override
                    public void onNext(FeedbackInfo feedbackInfo) {
                        if (feedbackInfo != null) {
                            FeedbackDetailActivity.this.feedbackInfo = feedbackInfo;
                            FeedbackDetailActivity.this.feedbackInfo.messageId = postId;
                            // The activity passes itself as the adapter's CardOptListener, so card
                            // actions come back through onPrepareSendComment and the other
                            // listener methods.
                            mFeedbackDetailAdapter = new FeedbackDetailAdapter(FeedbackDetailActivity.this, true, FeedbackDetailActivity.this);
                            mFeedbackDetailAdapter.setFeedbackInfo(FeedbackDetailActivity.this.feedbackInfo, false);
                            mFeedbackDetailAdapter.setStudentId(studentId);
                            mFeedbackDetailAdapter.setClassId(classId);
                            mDetailListView.setAdapter(mFeedbackDetailAdapter);
                            // Comments load only after the adapter exists, because loadComments
                            // writes into mFeedbackDetailAdapter without a null check.
                            loadComments();
                        }
                        // The loading dialog closes whether or not a feedback was returned.
                        closeLoadingDialog();
                    }
                });

        // The input fragment is set up right away without waiting for the load, so a comment can
        // be sent before the adapter exists.
        initFragment();
    }

    /**
     * Asks for confirmation; the delete itself is left to the adapter's onFeedbackDeleted, and
     * nothing happens if the adapter has not been built yet.
     */
    private void showDelFeedBackWarring() {
        CustomDialog2.showCommonYesAndNoDialog(this, R.string.del_feedback,
                R.string.del_feedback_warring, R.string.delete, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mFeedbackDetailAdapter != null) {
                            mFeedbackDetailAdapter.onFeedbackDeleted(null, FeedbackDetailActivity.this.feedbackInfo);
                        }
                    }
                }, null, false);
    }

    /**
     * Builds a bottom sheet with a red delete item and a cancel button; the delete item opens the
     * confirmation, which works on the activity's feedbackInfo field.
     */
    public void showDeleteBottomDialog(FeedbackInfo feedbackInfo) {
        final BottomSheetDialog dialog = BottomSheetDialog.build(this);
        BottomSheetDialog.MenuItem deleteItem = new BottomSheetDialog.MenuItem<FeedbackInfo>() {
            @Override
            public void onClick(FeedbackInfo feedback) {
                showDelFeedBackWarring();
                dialog.dismiss();
            }
        };
        String text = getString(R.string.del_feedback);
        SpannableString spannableString = new SpannableString(text);
        // Colours the whole label red to mark the delete action.
        spannableString.setSpan(new ForegroundColorSpan(Color.RED), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        deleteItem.text = spannableString;
        deleteItem.data = feedbackInfo;
        dialog.addItem(deleteItem);
        BottomSheetDialog.MenuItem cancelItem = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object data) {
                dialog.dismiss();
            }
        };
        cancelItem.text = getString(R.string.cancel);
        dialog.setBottomBtnItem(cancelItem);
        dialog.show(getSupportFragmentManager(), "");
    }

    /**
     * Replaces the input container with a new InputFragment and wires its send, state-change and
     * position listeners onto that instance.
     */
    public void initFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        mInputFragment = new InputFragment();
        transaction.replace(R.id.layout_input_fragment, mInputFragment);
        transaction.commit();

        mInputFragment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Logs a different analytics event for teachers and for other users.
                if (UserBiz.getInstance().getLoginUser(FeedbackDetailActivity.this).isTeacher()) {
                    UmengEventConst.umengEvent(v.getContext(), "T_feedbackdetail_sendcomment");
                } else {
                    UmengEventConst.umengEvent(v.getContext(), "P_feedbackdetail_sendcomment");
                }

                String inputCommentContent = mInputFragment.getInputContent();
                // Null or whitespace-only input is dropped, and the draft and input are left as
                // they are.
                if (inputCommentContent == null || TextUtils.isEmpty(inputCommentContent.trim())) {
                    return;
                }
                // publishComment must run before switchInputState below, because switching to
                // NONE_STATE triggers the state listener that clears mCurReplyComment.
                publishComment(inputCommentContent);
                // The saved "draft" preference is cleared as soon as the send starts, not when the
                // commit finishes.
                PreferenceUtil.putString(FeedbackDetailActivity.this, "draft", "");
                mInputFragment.setInputContent("");
                mInputFragment.switchInputState(InputFragment.InputState.NONE_STATE);
            }
        });
        mInputFragment.setOnInputStateChangeListener(new InputFragment.OnInputStateChangeListener() {

            @Override
            public void onChange(InputFragment.InputState state) {
                // Only NONE_STATE has an effect; leaving input mode drops the reply target so the
                // next send is not a reply.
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
            public void onInputPositionChanged(int right) {
                if (mDetailListView != null) {
                    // With no stored position, the first visible child's height becomes the
                    // offset. For example, a 120 px child in an 800 px list gives offsetY -120,
                    // and the scroll offset is -120 + 800 = 680.
                    if (inputItemPosition == 0 && mDetailListView.getChildCount() > 0) {
                        View child = mDetailListView.getChildAt(0);
                        offsetY = -child.getHeight();
                    }

                    // A zero offset scrolls the item to the top; otherwise the list height is
                    // added to the stored offset.
                    mDetailListView.scrollToPositionWithOffset(inputItemPosition, offsetY == 0 ? 0 : offsetY + mDetailListView.getHeight());
                }
                // Resets the stored values so they are used only once; a later call without a new
                // onPrepareSendComment starts again from position 0.
                inputItemPosition = 0;
                offsetY = 0;
            }
        });
    }

    /**
     * Fetches the feedback's comments on the IO thread and puts them in the adapter on the main
     * thread.
     */
    private void loadComments() {
        Observable.just(this)
                .map(new Func1<BaseActivity, List<Comment>>() {
                    @Override
                    public List<Comment> call(BaseActivity baseActivity) {
                        FeedbackBiz feedbackBiz = FeedbackBiz.getInstance();
                        return feedbackBiz.getPostFeedbackComments(baseActivity, postId, feedbackId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<Comment>>(this) {
                    @Override
                    public void onNext(List<Comment> comments) {
                        ArrayList<BaseRecyclerView.SimpleTypeListItem<Comment, String>> data = PostBiz.parseCommentsToListItems(comments);
                        // A null result from parsing leaves the current list unchanged.
                        if (data != null) {
                            mFeedbackDetailAdapter.setItemList(data);
                        }
                        // When launched with a reply target, it builds a Comment holding only that
                        // user's ids and name. Then, 200 ms later, it opens the reply input at
                        // position 0 with offset 0, passing postId as the messageId argument.
                        if (fromUserBean != null) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Comment fromComment = new Comment();
                                    fromComment.fromUserId = fromUserBean.fromUserId;
                                    fromComment.fromUserName = fromUserBean.fromUserName;
                                    fromComment.fromStudentId = fromUserBean.fromStuId;
                                    onPrepareSendComment(0, postId, feedbackInfo, fromComment, 0);
                                }
                            }, 200);
                        }
                    }
                });
    }

    /**
     * Commits the comment and re-fetches the list in the same background step, so the list shown
     * afterwards comes from the server. The commit's result is not checked before the re-fetch.
     */
    private void publishComment(final String commentValue) {
        final Comment replyComment = mCurReplyComment;
        Observable.just(this)
                .map(new Func1<BaseActivity, List<Comment>>() {
                    @Override
                    public List<Comment> call(BaseActivity baseActivity) {
                        FeedbackBiz feedbackBiz = FeedbackBiz.getInstance();
                        // The reply target was taken from mCurReplyComment when the send was requested.
                        feedbackBiz.commitPostFeedbackComment(baseActivity, postId, studentId, feedbackId, commentValue, replyComment);
                        return feedbackBiz.getPostFeedbackComments(baseActivity, postId, feedbackId);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<Comment>>(this) {
                    @Override
                    public void onNext(List<Comment> comments) {
                        ArrayList<BaseRecyclerView.SimpleTypeListItem<Comment, String>> data = PostBiz.parseCommentsToListItems(comments);
                        // The adapter can still be null if the comment was sent before the
                        // feedback finished loading.
                        if (data != null && mFeedbackDetailAdapter != null) {
                            mFeedbackDetailAdapter.setItemList(data);
                        }
                    }
                });
    }

    /**
     * Sets the reply target, puts a hint on the input, opens comment input mode and stores the
     * scroll values. A null target means a plain comment on the feedback.
     */
    @Override
    public void onPrepareSendComment(int inputItemPosition, String messageId, FeedbackInfo data, Comment targetComment, int offsetY) {
        mCurReplyComment = targetComment;
        if (mCurReplyComment != null) {
            StringBuilder sb = new StringBuilder();
            User user = UserBiz.getInstance().getLoginUser(FeedbackDetailActivity.this);
            // When the target is the user's own comment, it returns early unless the user matches
            // messageId and the comment has no toUserId. In that case the input is not opened and
            // no scroll values are stored, but mCurReplyComment keeps the target.
            if (user.isSamePerson(mCurReplyComment.fromUserId)) {
                if (!user.isSamePerson(messageId) || !StringUtil.isNullOrEmpty(mCurReplyComment.toUserId)) {
                    return;
                }

                sb.append(getString(R.string.leave_word_str));
            } else {
                // Replying to someone else shows a "reply" label followed by that user's name.
                sb.append(getString(R.string.reply_label_str));
                sb.append(mCurReplyComment.fromUserName);
            }
            if (sb.length() > 0) {
                mInputFragment.setInputHintView(sb);
            }
        }

        // Opens the comment input; the fragment's position callback then uses the values stored
        // next.
        mInputFragment.switchInputState(InputFragment.InputState.COMMEND_STATE);
        this.offsetY = offsetY;
        this.inputItemPosition = inputItemPosition;
        if (mCurReplyComment != null) {
            // For every non-null target, this is the hint left showing.
            if (UserBiz.getInstance().getLoginUser(this).isSamePerson(mCurReplyComment.fromUserId)) {
                mInputFragment.setInputHintView(getString(R.string.leave_word_str));
            } else {
                mInputFragment.setInputHintView(getString(R.string.reply_label_target_str, mCurReplyComment.fromUserName));
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing audio when the activity leaves the foreground.
        AudioPlayerHandler.getInstance().stop(this);
    }

    @Override
    public void onCommentDelete(int i, Comment data) {

    }

    @Override
    public void onLocalFeedbackCommitSuccess(Object data) {

    }

    /**
     * Restricts the launchFrom argument of launch to the two LAUNCH_FROM constants.
     */
    @IntDef({LAUNCH_FROM_FEEDBACK, LAUNCH_FROM_MESSAGE})
    public @interface LaunchFrom {

    }

    /**
     * Carries the reply target's user id, student id and name through the launch intent as a
     * Parcelable extra.
     */
    public static class FromUserBean implements Parcelable {

        public String fromUserId, fromStuId, fromUserName;

        public FromUserBean() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order must match the read order in the Parcel constructor below, or the
            // fields are swapped.
            dest.writeString(this.fromUserId);
            dest.writeString(this.fromStuId);
            dest.writeString(this.fromUserName);
        }

        protected FromUserBean(Parcel in) {
            this.fromUserId = in.readString();
            this.fromStuId = in.readString();
            this.fromUserName = in.readString();
        }

        /**
         * Required by Parcelable so getParcelableExtra in init can rebuild the bean.
         */
        public static final Parcelable.Creator<FromUserBean> CREATOR = new Parcelable.Creator<FromUserBean>() {
            @Override
            public FromUserBean createFromParcel(Parcel source) {
                return new FromUserBean(source);
            }

            @Override
            public FromUserBean[] newArray(int size) {
                return new FromUserBean[size];
            }
        };
    }

}
