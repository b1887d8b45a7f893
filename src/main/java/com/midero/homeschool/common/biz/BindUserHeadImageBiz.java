/*
 * Fills avatar views with a picture and name initials for either a user or a student. User data
 * comes from the local user store, which is read on the io scheduler and applied on the main
 * thread. Student data comes from a cache table in the signed-in account's database. A cached row
 * is shown at once. If the row is missing or older than a minute, the student_package endpoint is
 * queried in the background, the row is rewritten and the view is bound again through a
 * subscriber. getInstance keeps one shared instance, held weakly.
 */
package com.midero.homeschool.common.biz;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midero.db.UserDbProvider;
import com.midero.db.storer.StuImgParentImpl;
import com.midero.db.storer.bean.MiddStuImgParent;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.common.bean.StuImgParentBean;
import com.midero.homeschool.common.view.HeadImgView;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.image.FrescoHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

public class BindUserHeadImageBiz {
    /**
     * Held weakly so the instance can be collected when nothing references it, after which
     * getInstance builds a new one.
     */
    private static WeakReference<BindUserHeadImageBiz> _biz;
    private static final Object _lock = new Object();

    public static BindUserHeadImageBiz getInstance() {
        // Locking makes read, check and create one step, so concurrent callers receive the same
        // instance.
        synchronized (_lock) {
            BindUserHeadImageBiz biz = _biz == null ? null : _biz.get();
            if (biz == null) {
                biz = new BindUserHeadImageBiz();
                _biz = new WeakReference<>(biz);
            }
            return biz;
        }
    }

    /**
     * Runs synchronously. A non-empty url becomes the image, and the first character of a
     * non-empty userName becomes the text, so "Alice" shows "A". Empty values leave the view's
     * existing content as it was.
     */
    public void bindUserHeadImage(final BaseActivity activity, String userName, String url, HeadImgView v) {
        if (!TextUtils.isEmpty(url)) {
            v.setImageUri(Uri.parse(url));
        }
        if (!TextUtils.isEmpty(userName)) {
            v.setText(userName.substring(0, 1));
        }
    }

    public void bindUserHeadImage(final BaseActivity activity, final String userId, final SimpleDraweeView v) {
        // just("") only starts the chain. The database lookup runs on the io scheduler, and the
        // result arrives on the main thread, where the view is touched.
        Observable.just("").map(new Func1<Object, User>() {
            @Override
            public User call(Object object) {
                User user = UserBiz.getInstance().findLocalUserInfo(activity, userId);
                return user;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<User>(activity) {
                    @Override
                    public void onNext(User value) {
                        // A null view, a missing user or an empty portrait leaves the view
                        // unchanged.
                        if (v != null && value != null) {
                            if (!TextUtils.isEmpty(value.portrait)) {
                                FrescoHelper.loadResizeImage(v, Uri.parse(value.portrait));
                            }
                        }
                    }
                });
    }

    /**
     * Uses the same background lookup as the SimpleDraweeView overload, then hands name and
     * portrait to the synchronous overload, so the text and image rules there apply.
     */
    public void bindUserHeadImage(final BaseActivity activity, final String userId, final HeadImgView v) {
        Observable.just("").map(new Func1<Object, User>() {
            @Override
            public User call(Object object) {
                User user = UserBiz.getInstance().findLocalUserInfo(activity, userId);
                return user;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<User>(activity) {
                    @Override
                    public void onNext(User value) {
                        if (value != null) {
                            bindUserHeadImage(activity, value.userName, value.portrait, v);
                        }
                    }
                });
    }

    /**
     * The cached row is bound straight away. getMiddStuImgParent may later deliver a refreshed row
     * through the subscriber, so the view can be bound twice: first from the cache, then from the
     * server. If the cache is empty and the request returns nothing, the view is never bound.
     */
    public void bindStuHeadImage(final Activity activity, String stuId, final String userId, final String clazzId, final HeadImgView v) {
        if (v == null) {
            return;
        }
        MiddStuImgParent middStuImgParent = getMiddStuImgParent(activity, stuId, userId, clazzId, new SimpleSubscriber<MiddStuImgParent>(activity) {
            @Override
            public void onNext(MiddStuImgParent value) {
                if (value != null) {
                    bindStuHeadImage(value.name, value.portrait, v);
                }
            }
        });
        if (middStuImgParent != null) {
            bindStuHeadImage(middStuImgParent.name, middStuImgParent.portrait, v);
        }
    }

    /**
     * Names of three or more characters show only their last two, so "ABCD" shows "CD"; shorter
     * names show whole. The image is set only when the image view's tag is empty or equals the
     * url. A different tag, or an empty url, clears the drawable instead.
     */
    public static void bindStuHeadImage(String stuName, String stuImgUrl, HeadImgView v) {
        if (!TextUtils.isEmpty(stuName)) {
            int len = stuName.length();
            v.setText(stuName.length() >= 3 ? stuName.substring(len - 2, len) : stuName);
        }
        if (!TextUtils.isEmpty(stuImgUrl)) {
            String tag = (String) v.getImageView().getTag();
            if (StringUtil.isNullOrEmpty(tag) || tag.equals(stuImgUrl)) {
                v.setImageUri(Uri.parse(stuImgUrl));
            } else {
                v.getImageView().setImageDrawable(null);
            }
        } else {
            v.getImageView().setImageDrawable(null);
        }
    }

    public void bindHeadImage(BaseActivity activity, String stuId, String userId, String clazzId, HeadImgView v) {
        //stuId为空时按用户绑定头像，否则按学生绑定
        if (TextUtils.isEmpty(stuId)) {
            bindUserHeadImage(activity, userId, v);
        } else {
            bindStuHeadImage(activity, stuId, userId, clazzId, v);
        }
    }

    /**
     * Reads the cached row synchronously from the database of the account returned by
     * UserBiz.getUserId, and returns it, possibly null. Only when the row is missing or stale does
     * a request run on the io scheduler, with its row or null delivered to subscriber on the main
     * thread. When the row is fresh, subscriber is never called, so callers must use both the
     * return value and the callback.
     */
    public MiddStuImgParent getMiddStuImgParent(final Activity activity, final String stuId, final String userId, final String clazzId, SimpleSubscriber<MiddStuImgParent> subscriber) {
        String userInfoId = UserBiz.getInstance().getUserId(activity);
        final StuImgParentImpl storer = (StuImgParentImpl) UserDbProvider.getInstance(userInfoId).getStuImgParentStorer(activity);
        MiddStuImgParent middStuImgParent = storer.find(stuId, userId, clazzId);
        if (overCacheTime(middStuImgParent)) {
            Observable.just("").map(new Func1<Object, MiddStuImgParent>() {
                @Override
                public MiddStuImgParent call(Object object) {
                    // student_id is always sent, while user_id and clazz_id are added only when
                    // non-empty.
                    List<KeyValuePair> paramKeyValuePair = new ArrayList<KeyValuePair>();
                    paramKeyValuePair.add(new KeyValuePair("student_id", stuId));
                    if (!TextUtils.isEmpty(userId)) {
                        paramKeyValuePair.add(new KeyValuePair("user_id", userId));
                    }
                    if (!TextUtils.isEmpty(clazzId)) {
                        paramKeyValuePair.add(new KeyValuePair("clazz_id", clazzId));
                    }
                    String result = HttpRequester.getInstance().getSync(activity, "v5/students/student_package", null, paramKeyValuePair);
                    // An empty response yields null, which the bindStuHeadImage subscriber
                    // ignores.
                    if (TextUtils.isEmpty(result)) {
                        return null;
                    } else {
                        StuImgParentBean userInfoBean = GsonHelper.objectFromData(StuImgParentBean.class, result);
                        if (userInfoBean != null) {
                            // The key fields come from the arguments, not from the response, with
                            // null user and class ids stored as empty strings.
                            userInfoBean.studentId = stuId;
                            userInfoBean.userId = userId == null ? "" : userId;
                            userInfoBean.clazzId = clazzId == null ? "" : clazzId;
                            MiddStuImgParent middStuImgParent1 = userInfoBean.toMiddStuImgParent();
                            if (middStuImgParent1 != null) {
                                // Storing the new row carries a fresh createTime, which restarts
                                // the one-minute window.
                                storer.update(middStuImgParent1);
                            }
                            return middStuImgParent1;
                        } else {
                            return null;
                        }
                    }
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        }
        return middStuImgParent;
    }

    /**
     * 超过一分钟
     */
    private final boolean overCacheTime(MiddStuImgParent storer) {
        // A missing row counts as stale and triggers a request.
        if (storer == null) {
            return true;
        }
        long t = System.currentTimeMillis() - storer.createTime;
        // Integer division truncates, so an age of 60999 ms gives 60 and is still fresh, while
        // 61000 ms gives 61 and is stale. A createTime later than now gives a negative age and
        // counts as fresh.
        return t / 1000 > 60;
    }
}
