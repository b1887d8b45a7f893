/*
 * Loads and sends the posts of one class. showClassPostList shows the cache at once through
 * reloadPostCache, then fetches from the server with requestPostData, which stores the result in
 * the cache, and reloads the cache when the fetch returns. reloadPostCache remembers the shown
 * child and class, which commitPost later reads to decide how to cache a sent post and which list
 * to reload. commitPost marks a local post as sending, uploads its attachments first and calls
 * itself again once they are up, then sends the post; failed clears the marks. The Rx chains do
 * their database and network work on the io scheduler and touch the view only on the main thread.
 */
package com.midero.homeschool.main.presenter;

import android.text.TextUtils;

import com.midero.db.UserCacheDbProvider;
import com.midero.db.UserDbProvider;
import com.midero.db.green.user.bean.LocalClassPost;
import com.midero.db.storer.LocalClassPostImpl;
import com.midero.db.storer.cache.ClassPostCacheImpl;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.LocalPostBean;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.cls.biz.AttTransfer;
import com.midero.homeschool.cls.biz.PostBiz;
import com.midero.homeschool.cls.biz.PostCacheBiz;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.main.adapter.ClassPostListOpt;
import com.midero.homeschool.main.view.IClassPostListView;
import com.midero.homeschool.thirdparty.qiniu.UploadTask;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The posts of the selected class: shown from the cache at once, then fetched from the server and
 * cached; posts written here wait as local posts (shown first, marked sending) until they are
 * sent.
 */
public class ClassPostListPresenter {
    private final BaseActivity mActivity;
    private final IClassPostListView mView;
    private final ClassPostListOpt mOpt;
    /**
     * The child and class of the list shown last, set by reloadPostCache and null before its first
     * call; commitPost compares against them.
     */
    private StudentInfo mStudent;
    private ClassInfo mClassInfo;

    public ClassPostListPresenter(BaseActivity activity, IClassPostListView view, ClassPostListOpt opt) {
        this.mActivity = activity;
        this.mView = view;
        this.mOpt = opt;
    }

    /**
     * A null child becomes the empty id used when caching posts that belong to no child.
     */
    private static String studentId(StudentInfo student) {
        return student == null ? "" : student.id;
    }

    /** Cached posts of the class (and child), newest first, after the class's unsent local posts. */
    private ArrayList<Post> loadCache(StudentInfo student, ClassInfo classInfo) {
        ArrayList<Post> posts = new ArrayList<>();
        String userId = UserBiz.getInstance().getUserId(mActivity);
        LocalClassPostImpl local = (LocalClassPostImpl) UserDbProvider.getInstance(userId).getLocalClassPostStorer(mActivity);
        // All of the user's local posts are read and filtered by class here; they keep the
        // storer's order and are not sorted.
        List<LocalClassPost> locals = local == null ? null : local.findAll();
        if (locals != null) {
            for (LocalClassPost lp : locals) {
                LocalPostBean bean = LocalPostBean.from(lp);
                // classInfo and its oid must be non-null, otherwise this throws on the io thread
                // and no list is shown.
                if (bean != null && classInfo.oid.equals(bean.belongClassId)) {
                    posts.add(Post.from(bean));
                }
            }
        }
        ClassPostCacheImpl cache = (ClassPostCacheImpl) UserCacheDbProvider.getInstance(userId).getClassPostCacheStorer(mActivity);
        // Without a child every cached post of the class is read; with one, only those stored
        // under that child's id.
        List<com.midero.db.green.cache.bean.ClassPost> rows = cache == null ? null : student == null
                ? cache.findListBy(classInfo.oid) : cache.findListBy(classInfo.oid, studentId(student));
        ArrayList<Post> sent = new ArrayList<>();
        if (rows != null) {
            for (com.midero.db.green.cache.bean.ClassPost row : rows) {
                Post p = Post.from(row);
                if (p != null) {
                    sent.add(p);
                }
            }
        }
        // Only the sent posts are sorted, newest first by longCreatedAt, e.g. times 5, 9, 7 become
        // 9, 7, 5; the local posts stay above them.
        Collections.sort(sent, new Comparator<Post>() {
            @Override
            public int compare(Post a, Post b) {
                return Long.compare(b.longCreatedAt, a.longCreatedAt);
            }
        });
        posts.addAll(sent);
        return posts;
    }

    public void showClassPostList(final StudentInfo student, final ClassInfo classInfo) {
        // The cache is shown at once; the fetch then runs without time bounds or loading dialog,
        // and the list is rebuilt from the cache even when the fetch returns null.
        reloadPostCache(student, classInfo);
        requestPostData(mActivity, classInfo.oid, student, false, 0, 0, new SimpleSubscriber<ArrayList<Post>>(mActivity) {
            @Override
            public void onNext(ArrayList<Post> posts) {
                reloadPostCache(student, classInfo);
            }
        });
    }

    public void reloadPostCache(final StudentInfo student, final ClassInfo classInfo) {
        // Set before the async load starts, so commitPost sees the newest class even while that
        // load is running.
        mStudent = student;
        mClassInfo = classInfo;
        Observable.just("").map(new Func1<String, ArrayList<Post>>() {
            @Override
            public ArrayList<Post> call(String s) {
                return loadCache(student, classInfo);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ArrayList<Post>>(mActivity) {
                    @Override
                    public void onNext(ArrayList<Post> posts) {
                        // The view gets the child and class this load started with, not the
                        // fields, so a load that finishes late still shows its own class.
                        mView.showPostList(student, classInfo, posts);
                        mView.checkPostListEmpty();
                    }
                });
    }

    /**
     * Fetches the posts between beginTime and endTime (0: open) and caches them; the subscriber
     * gets the fetched posts (null when the request failed).
     */
    public void requestPostData(BaseActivity activity, final String classId, final StudentInfo student, final boolean isShow,
                                final long beginTime, final long endTime, SimpleSubscriber<ArrayList<Post>> subscriber) {
        if (isShow) {
            activity.showLoadingDialog();
        }
        Observable.just(classId).map(new Func1<String, ArrayList<Post>>() {
            @Override
            public ArrayList<Post> call(String id) {
                // Runs on io; a null result skips caching and reaches the subscriber as null.
                ArrayList<Post> posts = PostBiz.getInstance().getPostList(mActivity, id, student, beginTime, endTime, true);
                if (posts != null) {
                    // Posts are cached under the child's id, or the empty id when there is no
                    // child.
                    PostCacheBiz.getInstance().cachePost(mActivity, posts, studentId(student));
                }
                return posts;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /** The local post of that key, as a post. */
    public void loadLocalClassPost(final String messageKey, SimpleSubscriber<Post> subscriber) {
        Observable.just(messageKey).map(new Func1<String, Post>() {
            @Override
            public Post call(String key) {
                LocalClassPostImpl local = (LocalClassPostImpl) UserDbProvider.getInstance(
                        UserBiz.getInstance().getUserId(mActivity)).getLocalClassPostStorer(mActivity);
                // A missing storer or key gives the subscriber null.
                LocalPostBean bean = local == null ? null : LocalPostBean.from(local.find(key));
                return bean == null ? null : Post.from(bean);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /** Removes a sent post from the cache and the list. */
    public void deleteCache(final Post post) {
        // Runs on the calling thread; removal from the list is skipped when the view has no
        // current adapter.
        PostCacheBiz.getInstance().delCachePost(post, mActivity);
        if (mView.getCurPostListAdapter() != null) {
            mView.getCurPostListAdapter().delItem(post);
        }
    }

    /**
     * Sends a local post: its pictures and recordings are uploaded first, then the post; on
     * success the local copy goes and the list is reloaded, on failure it stays, marked not
     * sending.
     */
    public void commitPost(final BaseActivity activity, final String classId, final Post post) {
        if (post == null || post.localPostBean == null) {
            return;
        }
        final LocalPostBean bean = post.localPostBean;
        // Marked sending before any upload, so the re-entry after a successful upload marks it
        // again.
        PostBiz.getInstance().updateLocalPostStatus(activity, bean.messageKey, true);
        // success ignores the list it receives and re-enters commitPost with the same bean, so
        // this check passes on the second round only if the upload has updated bean.attachment;
        // fail resets the sending mark.
        if (!AttTransfer.isAttUploaded(bean.attachment)) {
            UploadTask upload = new UploadTask();
            upload.setUploadListener(new UploadTask.UploadListener() {
                @Override
                public void success(List<PostAttachment> attachmentList) {
                    commitPost(activity, classId, post);
                }

                @Override
                public void fail(String error) {
                    failed(activity, post);
                }

                @Override
                public void finish() {
                }

                @Override
                public void progress(String key, double percent) {
                }
            });
            upload.upload(activity, bean.attachment);
            return;
        }
        // The bean's string form is sent as the post body, on the io thread.
        Observable.just(bean.toString()).map(new Func1<String, String>() {
            @Override
            public String call(String json) {
                return PostBiz.getInstance().sendClassPost(activity, classId, json);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>(activity) {
                    @Override
                    public void onNext(String result) {
                        HttpRequester.HttpOptMessage msg = HttpRequester.findOptMessage(result);
                        ArrayList<Post> sent = TextUtils.isEmpty(result) ? null : Post.arrayPostFromData(result);
                        // An error in the reply, an empty reply or one that parses to no posts all
                        // count as failure; only the error case shows a toast.
                        if (msg.hasError() || sent == null || sent.isEmpty()) {
                            if (msg.hasError()) {
                                activity.showToastMsg(msg.error);
                            }
                            failed(activity, post);
                            return;
                        }
                        // The local copy is deleted only once the server returns the sent post, so
                        // a failed send keeps it for another try.
                        UserDbProvider.getInstance(UserBiz.getInstance().getUserId(activity))
                                .getLocalClassPostStorer(activity).delete(bean.messageKey);
                        // When another class is shown meanwhile, the sent posts are cached with no
                        // child and that class is reloaded from a bare ClassInfo holding only its
                        // oid; this reload also moves mStudent, mClassInfo and the shown list to
                        // that class.
                        boolean current = mClassInfo != null && classId.equals(mClassInfo.oid);
                        StudentInfo student = current ? mStudent : null;
                        PostCacheBiz.getInstance().cachePost(activity, sent, studentId(student));
                        ClassInfo cls = current ? mClassInfo : new ClassInfo();
                        cls.oid = classId;
                        reloadPostCache(student, cls);
                    }
                });
    }

    /**
     * Clears the sending mark in memory and in storage and redraws the list, so the post no longer
     * shows as being sent.
     */
    private void failed(BaseActivity activity, Post post) {
        post.localPostBean.isLoading = false;
        PostBiz.getInstance().updateLocalPostStatus(activity, post.localPostBean.messageKey, false);
        if (mView.getCurPostListAdapter() != null) {
            mView.getCurPostListAdapter().notifyDataSetChanged();
        }
    }
}
