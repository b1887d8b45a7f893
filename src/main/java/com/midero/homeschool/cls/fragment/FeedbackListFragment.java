/*
 * Shows the feedback entries for one post, with feedback stored locally and not yet confirmed
 * placed ahead of pages fetched from the server. Each fetch runs on an io thread and delivers on
 * the main thread, and every page-1 fetch also replaces the per-user cache for the post. On start,
 * init reads the arguments and builds the adapter, then loadAllLocalClassPost shows local plus
 * cached items before requesting page 1. Pull-to-refresh, load-more and the sort sheet reload
 * pages through loadData, tracking the last page in mCurPageIndex and the order in mSortType.
 * EventBus messages from the send and commit flow insert, resend, replace or remove rows so the
 * list stays in step.
 */
package com.midero.homeschool.cls.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.d.ws.util.FireQueue;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.UserCacheDbProvider;
import com.midero.db.UserDbProvider;
import com.midero.db.storer.LocalPostFeedbackImpl;
import com.midero.db.storer.bean.MiddLocalPostFeedback;
import com.midero.db.storer.cache.FeedbackInfoCacheImpl;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.cls.adapter.FeedbackListAdapter;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.FeedbackInfo;
import com.midero.homeschool.cls.bean.FeedbackSortItemBean;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.biz.FeedbackBiz;
import com.midero.homeschool.cls.biz.PostBiz;
import com.midero.homeschool.cls.biz.PostCacheBiz;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.post.FeedBackChangeMessage;
import com.midero.homeschool.eventbus.post.FeedBackCommentChangeMessage;
import com.midero.homeschool.eventbus.post.FeedBackDeleteMessage;
import com.midero.homeschool.eventbus.post.FeedbackCommitFailMessage;
import com.midero.homeschool.eventbus.post.FeedbackCommitSuccessMessage;
import com.midero.homeschool.eventbus.post.FeedbackListSortEnableMessage;
import com.midero.homeschool.eventbus.post.FeedbackListSortMessage;
import com.midero.homeschool.eventbus.post.NewLocalFeedbackMessage;
import com.midero.homeschool.eventbus.post.ResendFeedbackMessage;
import com.midero.homeschool.media.bussiness.AudioPlayerHandler;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.BottomSheetDialog;
import com.midero.homeschool.widget.CompatSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FeedbackListFragment extends BaseFragment implements CompatSwipeRefreshLayout.OptListener {
    /**
     * 1-based number of the last server page appended. It is reset to 1 on refresh and on sort
     * change, and it only grows when a load-more page still has items after duplicates are
     * removed.
     */
    private int mCurPageIndex = 1;

    /**
     * Carries the arguments of one list request through Observable.just into the io-thread map.
     * Values are captured when it is built, so changing mSortType later does not alter a request
     * already in flight.
     */
    static class ReqBean {
        public BaseActivity activity;
        public int pageIndex;
        private @FeedbackSortItemBean.FeedbackSortType String sortType;
        public String messageId;

        public ReqBean(BaseActivity activity, String messageId, int pageIndex, @FeedbackSortItemBean.FeedbackSortType String sortType) {
            this.activity = activity;
            this.messageId = messageId;
            this.pageIndex = pageIndex;
            this.sortType = sortType;
        }

        public static ReqBean create(BaseActivity activity, String messageId, int pageIndex, @FeedbackSortItemBean.FeedbackSortType String sortType) {
            return new ReqBean(activity, messageId, pageIndex, sortType);
        }
    }

    /**
     * Stores the three objects under the keys that init reads back. init returns early when
     * arguments are missing, so instances must come from here rather than the bare constructor.
     */
    public static final FeedbackListFragment create(Post post, ClassInfo classInfo, StudentInfo studentInfo) {
        FeedbackListFragment fragment = new FeedbackListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("post", post);
        bundle.putParcelable("class_info", classInfo);
        bundle.putParcelable("student_info", studentInfo);
        fragment.setArguments(bundle);
        return fragment;
    }
    private Post mPost;
    private ClassInfo mClassInfo;
    private StudentInfo mStudentInfo;
    @BindView(R.id.compat_swipe_refresh_layout)
    CompatSwipeRefreshLayout mAdmireSwipeRefreshLayout;
    /**
     * Not bound by ButterKnife; init takes it from the refresh layout, so it is null until init
     * has run.
     */
    AdmireListView mFeedbackListView;
    private FeedbackListAdapter mFeedbackListAdapter;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;

    private FireQueue mQueue;

    /**
     * Locally saved feedback kept apart from the adapter so that each server reload can put these
     * items first. It stays null until loadAllLocalClassPost assigns it on an io thread; the
     * main-thread event handlers then add and remove entries.
     */
    private ArrayList<FeedbackInfo> mLocalFeedbackinfoList;

    /**
     * Inflates without a parent, so explicit match-parent layout params are set. The ButterKnife
     * unbinder is kept for release by the base class.
     */
    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_feedback_list, null, false);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mRootView.setLayoutParams(lp);
        unbinder = ButterKnife.bind(this, mRootView);
        mQueue = new FireQueue();
        return mRootView;
    }

    /**
     * Returns null when no student was passed; the value goes to the adapter and to the post-info
     * request.
     */
    private String getStudentId() {
        if(mStudentInfo==null) return null;
        return mStudentInfo.id;
    }

    @Override
    protected void init() {
        // Arguments are read before the adapter is built because the adapter needs mPost. The
        // adapter is attached before loadAllLocalClassPost because that chain's callbacks write
        // into it.
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        mPost = bundle.getParcelable("post");
        mClassInfo = bundle.getParcelable("class_info");
        mStudentInfo = bundle.getParcelable("student_info");
        // Routes the layout's pull-to-refresh and load-more gestures to onRefresh and onLoadMore.
        mAdmireSwipeRefreshLayout.setOptListener(this);
        mFeedbackListView = mAdmireSwipeRefreshLayout.getAdmireListView();

        mFeedbackListView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(mActivity, 12.0F));

        setTitle(getString(R.string.feedback_list_label_str));

        mFeedbackListAdapter = new FeedbackListAdapter(mActivity, mPost);
        mFeedbackListAdapter.setStudentId(getStudentId());
        mFeedbackListAdapter.setClassInfo(mClassInfo);
        mFeedbackListAdapter.setShowOptBottomLayout(true);
        mFeedbackListView.setAdapter(mFeedbackListAdapter);
        UserBiz.getInstance().getLoginUser(mActivity).isTeacher();
        loadAllLocalClassPost();
    }

    /**
     * Holds one of the three sort strings offered in showSortBottomDialog and is sent with every
     * list request; it starts at "at_top".
     */
    @FeedbackSortItemBean.FeedbackSortType
    private String mSortType = "at_top";
    /**
     * Snapshots the activity, post oid, page and sort type into a ReqBean, runs the blocking fetch
     * on an io thread and hands the result to the subscriber on the main thread.
     */
    private void loadData(int pageIndex, SimpleSubscriber<ArrayList<FeedbackInfo>> subscriber) {
        Observable.just(ReqBean.create(mActivity, mPost.oid, pageIndex, mSortType)).map(createReqFeedbackListFunc())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Blocking fetch used on io threads. For page 1 it rewrites this post's cache entries,
     * deleting and then inserting, so the cache mirrors the latest first page; later pages are
     * never cached. The returned list may be null.
     */
    @NonNull
    private Func1<ReqBean, ArrayList<FeedbackInfo>> createReqFeedbackListFunc() {
        return new Func1<ReqBean, ArrayList<FeedbackInfo>>() {
            @Override
            public ArrayList<FeedbackInfo> call(ReqBean reqBean) {
                // The cast requires the returned list to be an ArrayList.
                ArrayList<FeedbackInfo> feedbackInfoList = (ArrayList<FeedbackInfo>) FeedbackBiz.getInstance().getPostFeedbackInfoList(reqBean.activity, reqBean.messageId, null, reqBean.pageIndex, reqBean.sortType);
                if (1 == reqBean.pageIndex) {
                    UserCacheDbProvider cacheDbProvider = UserCacheDbProvider.getInstance(UserBiz.getInstance().getUserId(reqBean.activity));
                    FeedbackInfoCacheImpl cacheStorer = (FeedbackInfoCacheImpl) cacheDbProvider.getFeedbackInfoCacheStorer(reqBean.activity);
                    // The delete runs before the null check, so a null or empty first page leaves
                    // no cached entries for this post.
                    cacheStorer.deleteByPostId(reqBean.messageId);
                    if (feedbackInfoList != null && feedbackInfoList.size() > 0) {
                        cacheStorer.insert(FeedbackInfo.convertToCacheMiddList(feedbackInfoList));
                    }
                }
                return feedbackInfoList;
            }
        };
    }

    @Override
    public void onRefresh(CompatSwipeRefreshLayout compatSwipeRefreshLayout) {
        // Pull-to-refresh already shows its own spinner, so no loading dialog is opened.
        refreshList(false);
    }

    /**
     * Reloads page 1 and rebuilds the whole adapter, local items first. isSend opens a modal
     * loading dialog and is used after a commit or a sort change. A result that arrives after the
     * activity is destroyed or finishing is dropped; the isDestroyed check needs API 17.
     */
    private void refreshList(boolean isSend){
        if(isSend){
            mActivity.showLoadingDialog();
        }
        loadData(1, new SimpleSubscriber<ArrayList<FeedbackInfo>>(mActivity) {
            @Override
            public void onNext(ArrayList<FeedbackInfo> feedbackInfoList) {
                mAdmireSwipeRefreshLayout.setRefreshing(false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (mActivity.isDestroyed()) {
                        return;
                    }
                }
                if (mActivity.isFinishing()) {
                    return;
                }
                // After three load-more calls mCurPageIndex is 4; resetting it to 1 makes the next
                // load-more ask for page 2.
                mCurPageIndex = 1;
                mFeedbackListAdapter.clearItemList();
                mFeedbackListAdapter.addItemList(mLocalFeedbackinfoList);
                mFeedbackListAdapter.addItemList(feedbackInfoList);
                if (mFeedbackListAdapter.getItemCount() > 0) {
                    mFeedbackListView.scrollToPosition(0);
                }
                mActivity.closeLoadingDialog();
                checkUiStatus();
            }
        });
    }
    /**
     * Toggles between the empty view and the list, and announces whether sorting should be
     * enabled, which is only when the adapter has rows.
     */
    private void checkUiStatus() {
        if (mFeedbackListAdapter.getItemCount() > 0) {
            ll_empty.setVisibility(View.GONE);
            mAdmireSwipeRefreshLayout.setVisibility(View.VISIBLE);
            EventBusHelper.post(new FeedbackListSortEnableMessage(true));
        } else {
            ll_empty.setVisibility(View.VISIBLE);
            mAdmireSwipeRefreshLayout.setVisibility(View.GONE);
            EventBusHelper.post(new FeedbackListSortEnableMessage(false));
        }
    }

    /**
     * Asks for the page after mCurPageIndex and first strips items already shown. For example,
     * with mCurPageIndex 1 it asks for page 2; if every item on that page is already displayed,
     * nothing is added, the counter stays at 1 and the next call asks for page 2 again.
     */
    @Override
    public void onLoadMore(CompatSwipeRefreshLayout compatSwipeRefreshLayout) {
        mActivity.showLoadingDialog();
        loadData(mCurPageIndex + 1, new SimpleSubscriber<ArrayList<FeedbackInfo>>(mActivity) {
            @Override
            public void onNext(ArrayList<FeedbackInfo> feedbackInfoList) {
                removeRepeatList(mFeedbackListAdapter.getItemList(), feedbackInfoList);
                int listSize = feedbackInfoList == null ? 0 : feedbackInfoList.size();
                if (listSize > 0) {
                    mCurPageIndex++;
                    mFeedbackListAdapter.addItemList(feedbackInfoList);
                }
                mActivity.closeLoadingDialog();
            }
        });
    }

    /**
     * Mutates both lists. Each shown item is searched for in the new list by FeedbackInfo.equals;
     * a match replaces the shown entry in place with the newer object and is removed from the new
     * list. Example: shown [A, B] and new [B', C], where B' equals B, become shown [A, B'] and new
     * [C]. A null or empty list on either side returns at once.
     */
    protected void removeRepeatList(List<FeedbackInfo> originalList, List<FeedbackInfo> newList) {
        int originalSize = originalList == null ? 0 : originalList.size();
        int newSize = newList == null ? 0 : newList.size();
        if (originalSize == 0 || newSize == 0) {
            return;
        }
        for (int originalPos = 0; originalPos < originalSize; ++originalPos) {
            FeedbackInfo originalObj = originalList.get(originalPos);
            // The start index is read again on every outer pass because earlier matches shrink the
            // new list.
            for (int newPos = newList == null ? 0 : newList.size() - 1; newPos >= 0; --newPos) {
                FeedbackInfo newObj = newList.get(newPos);
                if (originalObj.equals(newObj)) {
                    originalList.set(originalPos, newObj);
                    newList.remove(newPos);
                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewLocalFeedbackMessage(NewLocalFeedbackMessage newLocalFeedbackMessage) {
        // messageKey is the key of the record in the user's local feedback store.
        loadLocalClassPost(newLocalFeedbackMessage.messageKey);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackCommitSuccessMessageEvent(FeedbackCommitSuccessMessage feedbackInfoMessage) {
        // Removes the local placeholder from the adapter and the local list so the next page-1
        // reload does not show it next to its server copy. The post is then fetched again.
        mFeedbackListAdapter.delItem(feedbackInfoMessage.feedbackInfo);
        if(mLocalFeedbackinfoList!=null&&mLocalFeedbackinfoList.contains(feedbackInfoMessage.feedbackInfo)){
            mLocalFeedbackinfoList.remove(feedbackInfoMessage.feedbackInfo);
        }
        refreshList(true);
        resetPostData();
    }

    /**
     * Fetches this post on an io thread and stores the first parsed post in the post cache. If the
     * response reports an error, the message is shown and the screen is left, posted through
     * mHandler because the adapter and UI belong to the main thread. mPost itself is not replaced
     * and the delivered post is ignored.
     */
    private void resetPostData(){
        Observable.just("").map(new Func1<String, Post>() {
            @Override
            public Post call(String s) {
                String postInfoJson = PostBiz.getInstance().getPostInfo(mActivity, mPost.oid, getStudentId(),true);
                if (TextUtils.isEmpty(postInfoJson)) {
                    return null;
                }
                final HttpRequester.HttpOptMessage httpOptMessage = HttpRequester.findOptMessage(postInfoJson);
                if (httpOptMessage.hasError()) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.showToastMsg(httpOptMessage.error);
                            mActivity.goBack();
                        }
                    });
                    return null;
                }
                List<Post> postList = Post.arrayPostFromData(postInfoJson);
                if (postList != null && postList.size() > 0) {
                    PostCacheBiz.getInstance().updatePostCache(postList.get(0), mActivity);
                    return postList.get(0);
                }
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Post>(mActivity) {
            @Override
            public void onNext(Post post) {
            }
        });
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackCommentChangeMessageEvent(FeedBackCommentChangeMessage feedbackInfoMessage) {
        // The list stays empty until the page-1 reply arrives, and no loading dialog is shown
        // meanwhile.
        mFeedbackListAdapter.clearItemList();
        refreshList(false);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackDeleteMessageEvent(FeedBackDeleteMessage feedbackInfoMessage) {
        // Only local state is updated here, followed by a confirmation toast.
        if(mLocalFeedbackinfoList!=null&&mLocalFeedbackinfoList.contains(feedbackInfoMessage.feedbackInfo)){
            mLocalFeedbackinfoList.remove(feedbackInfoMessage.feedbackInfo);
        }
        mFeedbackListAdapter.delItem(feedbackInfoMessage.feedbackInfo);
        ToastHelper.showToast(mActivity,mActivity.getString(R.string.deleted));

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackChangeMessageEvent(FeedBackChangeMessage feedbackInfoMessage) {
        // Rows are matched by oid, ignoring case. Only the first match is replaced and only that
        // row is redrawn; with no match nothing changes.
        if (feedbackInfoMessage.feedbackInfo == null) {
            return;
        }
        List<FeedbackInfo> itemList = mFeedbackListAdapter.getItemList();
        for (int i = 0; i < itemList.size(); i++) {
            if (feedbackInfoMessage.feedbackInfo.oid.equalsIgnoreCase(itemList.get(i).oid)) {
                itemList.set(i, feedbackInfoMessage.feedbackInfo);
                mFeedbackListAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackCommitFailMessageEvent(FeedbackCommitFailMessage feedbackInfoMessage) {
        // The row is found by equals. Its loading flag is cleared both in memory and in the local
        // store, keyed by attachKey, so a later loadAllLocalClassPost also shows it as not
        // loading. If no row matches, nothing happens.
        int index = mFeedbackListAdapter.getItemList().indexOf(feedbackInfoMessage.feedbackInfo);
        FeedbackInfo feedbackInfo = index >= 0 ? mFeedbackListAdapter.getItemList().get(index) : null;
        if (feedbackInfo != null) {
            feedbackInfo.isLoading = false;
            FeedbackBiz.getInstance().updateLocalFeedbackStatus(mActivity, feedbackInfo.attachKey, feedbackInfo.isLoading);
            mFeedbackListAdapter.notifyItemChanged(index);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResendPostEvent(ResendFeedbackMessage messageEvent) {
        // This fragment both posts this message, from loadLocalClassPost, and handles it, so a
        // newly stored item is committed as soon as it is shown.
        FeedbackBiz.getInstance().commitFeedback(mActivity, messageEvent.feedbackInfo);
    }


    /**
     * Reads one stored feedback record by key on an io thread and decodes its JSON; a missing
     * record yields null and nothing is shown. On the main thread the item goes to the top of both
     * the adapter and the local list, is marked loading and is sent for commit.
     */
    private void loadLocalClassPost(final String messageKey) {
        Observable.just(messageKey).map(new Func1<String, FeedbackInfo>() {
            @Override
            public FeedbackInfo call(String messageKey) {
                UserDbProvider userDbProvider = UserDbProvider.getInstance(UserBiz.getInstance().getUserId(mActivity));
                MiddLocalPostFeedback middLocalPostFeedback = (MiddLocalPostFeedback) userDbProvider.getLocalPostFeedbackStorer(mActivity).find(messageKey);
                if(middLocalPostFeedback==null){
                    return null;
                }
                FeedbackInfo feedbackInfo = GsonHelper.objectFromData(FeedbackInfo.class, middLocalPostFeedback.data);
                return feedbackInfo;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<FeedbackInfo>(mActivity) {
            @Override
            public void onNext(FeedbackInfo feedbackInfo) {
                if(feedbackInfo!=null){
                    mFeedbackListAdapter.addItem(0, feedbackInfo);
                    mFeedbackListView.scrollToPosition(0);
                    if(mLocalFeedbackinfoList==null){
                        mLocalFeedbackinfoList = new ArrayList<>();
                    }
                    mLocalFeedbackinfoList.add(0,feedbackInfo);
                    feedbackInfo.isLoading = true;
                    mFeedbackListAdapter.notifyItemChanged(0);
                    EventBusHelper.post(new ResendFeedbackMessage(feedbackInfo));
                }
            }
        });
    }
    /**
     * Runs three stages on an io thread. It loads all local feedback, shows local items plus the
     * cached server items at once, and after a one-second pause fetches page 1, which also
     * rewrites the cache, before rebuilding the list.
     */
    private void loadAllLocalClassPost() {
        Observable.just("").map(new Func1<String, ArrayList<FeedbackInfo>>() {
            @Override
            public ArrayList<FeedbackInfo> call(String s) {
                UserDbProvider userDbProvider = UserDbProvider.getInstance(UserBiz.getInstance().getUserId(mActivity));
                LocalPostFeedbackImpl storer = (LocalPostFeedbackImpl) userDbProvider.getLocalPostFeedbackStorer(mActivity);
                List<MiddLocalPostFeedback> middLocalPostFeedbackList = storer.findAll();
                int len = middLocalPostFeedbackList == null ? 0 : middLocalPostFeedbackList.size();
                ArrayList<FeedbackInfo> feedbackInfoArrayList = new ArrayList<>(len);
                for (int i = 0; i < len; i++) {
                    MiddLocalPostFeedback middLocalPostFeedback = middLocalPostFeedbackList.get(i);
                    FeedbackInfo feedbackInfo = GsonHelper.objectFromData(FeedbackInfo.class, middLocalPostFeedback.data);
                    // The stored loading flag is copied so items still being sent keep their
                    // progress state.
                    feedbackInfo.isLoading = middLocalPostFeedback.isLoading;
                    feedbackInfoArrayList.add(feedbackInfo);
                }
                mLocalFeedbackinfoList = feedbackInfoArrayList;
                //没有本地反馈时，未反馈的非老师用户直接打开FeedbackSend的Fragment
                if(feedbackInfoArrayList.size()==0){
                    User user = UserBiz.getInstance().getLoginUser(mActivity);
                    if(!mPost.isFeedbacked()&&!user.isTeacher()){
                        // The launch touches fragments, so it is posted to the activity's
                        // main-thread handler.
                        mActivity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                FeedbackSendFragment.launch(mActivity, R.id.foundation_add_layout, mPost, mClassInfo, mStudentInfo);
                            }
                        });
                    }
                }
                return feedbackInfoArrayList;
            }
        }).map(new Func1<ArrayList<FeedbackInfo>, ReqBean>() {
            @Override
            public ReqBean call(final ArrayList<FeedbackInfo> feedbackInfoList) {
                FeedbackInfoCacheImpl cacheStorer = (FeedbackInfoCacheImpl) UserCacheDbProvider.getInstance(UserBiz.getInstance().getUserId(mActivity)).getFeedbackInfoCacheStorer(mActivity);
                final ArrayList<FeedbackInfo> arrayFeedbackInfoList = new ArrayList<>();
                // Cached server items go in first and local items are inserted at index 0 before
                // them. Local [L1] with cached [S1, S2] gives [L1, S1, S2].
                arrayFeedbackInfoList.addAll(FeedbackInfo.convertCacheMiddListToAList(cacheStorer.findListByPostId(mPost.oid)));
                arrayFeedbackInfoList.addAll(0,feedbackInfoList);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(arrayFeedbackInfoList!=null){
                            mFeedbackListAdapter.setItemList(arrayFeedbackInfoList);
                        }
                    }
                });
                try {
                    // Blocks this io thread for one second between showing the cached list and
                    // starting the page-1 request; an interrupt only prints the trace and
                    // continues.
                    TimeUnit.MILLISECONDS.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return ReqBean.create(mActivity, mPost.oid, 1, mSortType);
            }
        }).map(createReqFeedbackListFunc()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ArrayList<FeedbackInfo>>(mActivity) {
            @Override
            public void onNext(ArrayList<FeedbackInfo> feedbackInfoArrayList) {
                // Only a non-empty page 1 replaces what is shown; otherwise the cached view stays
                // and only the empty-state check runs.
                if(feedbackInfoArrayList!=null&&feedbackInfoArrayList.size()>0){
                    mFeedbackListAdapter.clearItemList();
                    mFeedbackListAdapter.addItemList(mLocalFeedbackinfoList);
                    mFeedbackListAdapter.addItemList(feedbackInfoArrayList);
                }
                checkUiStatus();
            }
        });

    }
    @Override
    public void onPause() {
        // Audio must stop when the fragment leaves the foreground so playback does not continue
        // off screen.
        super.onPause();
        // 停止音频播放
        AudioPlayerHandler.getInstance().stop(mActivity);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFeedbackListSortMessage(FeedbackListSortMessage message) {
        showSortBottomDialog();
    }

    /**
     * Builds the label for one sort option. The option matching the current sort type uses the
     * "current selection" string in azure; the others show the plain name in black. The color span
     * covers the whole text.
     */
    private SpannableString createSortItemSelDisStr(FeedbackSortItemBean itemBean, @FeedbackSortItemBean.FeedbackSortType String curSortType) {
        if (itemBean.equals(curSortType)) {
            int textColor = mActivity.getResources().getColor(R.color.font_color_azure);
            String text = mActivity.getString(R.string.sort_type_cur_sel_label_str, itemBean.typeName);
            SpannableString spannableString = new SpannableString(text);
            ForegroundColorSpan span = new ForegroundColorSpan(textColor);
            spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        } else {
            SpannableString spannableString = new SpannableString(itemBean.typeName);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.BLACK);
            spannableString.setSpan(span, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
    }

    /**
     * Picking the type already in use does nothing. Otherwise the page counter resets and the list
     * is cleared before a modal page-1 reload in the new order.
     */
    private synchronized void onSortTypeChanged(FeedbackSortItemBean itemBean) {
        if (itemBean.equals(mSortType)) return;
        mSortType = itemBean.type;
        mCurPageIndex = 1;
        mFeedbackListAdapter.clearItemList();
        refreshList(true);
    }

    /**
     * Offers the three sort types in a bottom sheet, each carrying its FeedbackSortItemBean, which
     * is passed back to onClick to switch the order. The cancel button only dismisses the sheet.
     */
    public void showSortBottomDialog() {
        BottomSheetDialog dialog = BottomSheetDialog.build(mActivity);
        BottomSheetDialog.MenuItem<FeedbackSortItemBean> label = new BottomSheetDialog.MenuItem<FeedbackSortItemBean>() {
            @Override
            public void onClick(FeedbackSortItemBean value) {
                dialog.dismiss();
                onSortTypeChanged(value);
            }
        };
        // "at_top" is also the initial value of mSortType, so this entry starts out marked as the
        // current choice.
        FeedbackSortItemBean itemBean = FeedbackSortItemBean.create(mActivity, "at_top");
        label.text = createSortItemSelDisStr(itemBean, mSortType);
        label.data = itemBean;
        dialog.addItem(label);

        BottomSheetDialog.MenuItem<FeedbackSortItemBean> time = new BottomSheetDialog.MenuItem<FeedbackSortItemBean>() {
            @Override
            public void onClick(FeedbackSortItemBean value) {
                dialog.dismiss();
                onSortTypeChanged(value);
            }
        };
        FeedbackSortItemBean bean = FeedbackSortItemBean.create(mActivity, "confirm_created_at");
        time.text = createSortItemSelDisStr(bean, mSortType);
        time.data = bean;
        dialog.addItem(time);

        BottomSheetDialog.MenuItem<FeedbackSortItemBean> count = new BottomSheetDialog.MenuItem<FeedbackSortItemBean>() {
            @Override
            public void onClick(FeedbackSortItemBean value) {
                dialog.dismiss();
                onSortTypeChanged(value);
            }
        };
        FeedbackSortItemBean likeBean = FeedbackSortItemBean.create(mActivity, "like_count");
        count.text = createSortItemSelDisStr(likeBean, mSortType);
        count.data = likeBean;
        dialog.addItem(count);

        BottomSheetDialog.MenuItem<Object> bottomBtn = new BottomSheetDialog.MenuItem<Object>() {
            @Override
            public void onClick(Object value) {
                dialog.dismiss();
            }
        };
        bottomBtn.text = getString(R.string.cancel);
        dialog.setBottomBtnItem(bottomBtn);
        dialog.show(mActivity.getSupportFragmentManager(), "");
    }
}
