/*
 * Keeps the signed-in account for the app through one shared instance. That instance caches the
 * current User, its session id and its user id in memory, backs the two ids with preferences and
 * the full record with a per-user database store, and reloads from these when the cache is empty.
 * The network operations (profile fetch, field updates, phone and password changes, login,
 * registration, session refresh) make blocking HttpRequester calls; the subscriber-taking methods
 * wrap them in Rx Observables that work on the io scheduler and deliver on the Android main
 * thread. Several write fetched users back to the store and call loadUser so the cached login user
 * matches it. Methods that read mUser.userId need a login user already loaded, and logout drops
 * the shared instance so the next getInstance starts empty.
 */
package com.midero.homeschool.user.biz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.db.UserDbProvider;
import com.midero.db.storer.bean.MiddUser;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.eventbus.LogOutMessage;
import com.midero.homeschool.launch.activity.WelcomeActivity;
import com.midero.homeschool.launch.bean.PhoneRegStatus;
import com.midero.homeschool.launch.bean.VerifyCode;
import com.midero.homeschool.mediaplayer.biz.VideoPlayRecordBiz;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.thirdparty.qiyucs.QiyuCSBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.ypush.MsgSysManager;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;
import xyz.talsadex.netlib.http.HttpResponse;

public class UserBiz {

    /**
     * APPÅÐ¶ÏIMµÄ°æ±¾£¬¸ø³öµÄÖµÎªjsonµÄÊý×é
     * Èç£º{"1.0.1":"im1","1.0.0":"im2"}
     * ÀïÃæµÄkeyÊÇ°ü°æ±¾£¬valueÊÇ¶ÔÓ¦ÓÚÕâ¸ö°ü°æ±¾ÏÂµÄimÊµÏÖ
     */
    public static final String IM_VERSION_JUDGE = "im_version_judge";

    /**
     * Both IM keys are part of FULL_FIELDS, so every profile fetch asks the server for them along
     * with the profile fields.
     */
    public static final String IM_TOKEN = "im_token";

    /**
     * Field keys requested from or sent to the users endpoint; they are joined by
     * StringUtil.arrayToString into a single "fields" parameter.
     */
    public static final String FIELD_NAME = "name";
    public static final String FIELD_USER_TYPE = "user_type";

    public static final String FIELD_USER_PHONE = "phone";
    public static final String FIELD_PORTRAIT = "portrait";
    public static final String FIELD_SUBJECT_TYPE = "subject_type";
    public static final String FIELD_GRADE = "grade";
    public static final String FIELD_BIRTHDAY = "birthday";
    public static final String FIELD_GENDER = "gender";
    public static final String FIELD_USER_STATUS = "user_status";
    public static final String FIELD_PROJECT_BOOKS_INFO = "project_books_info";
    public static final String FIELD_T_CLAZZS = "t_clazzs";
    public static final String FIELD_S_CLAZZS = "s_clazzs";
    public static final String FIELD_PARENT_LOCK_STATUS = "parent_lock_status";// ¼Ò³¤Ëø×´Ì¬
    public static final String FIELD_PWD_STATUS = "pwd_status";// ÃÜÂë×´Ì¬

    public static final String FIELD_START_PAGE = "start_page";

    /**
     * Values for the valid_type parameter of loginPwdOrCode, passed through to the server
     * unchanged.
     */
    public static final String LOGIN_VALID_TYPE_CODE = "10";
    public static final String LOGIN_VALID_TYPE_PWD = "20";

    /**
     * Has no members and no retention policy, so it only marks which parameters should take one of
     * the LOGIN_VALID_TYPE values.
     */
    public @interface LOGIN_VALID_TYPE {
    }

    public @interface Field {
    }

    /**
     * All 17 keys getUserInfoList requests for every user, covering profile, class lists, IM data,
     * lock and password status and start page.
     */
    private static final String[] FULL_FIELDS = new String[]{FIELD_NAME, FIELD_USER_TYPE,
            FIELD_USER_PHONE, FIELD_PORTRAIT, FIELD_SUBJECT_TYPE, FIELD_GRADE, FIELD_BIRTHDAY,
            FIELD_GENDER, FIELD_USER_STATUS, FIELD_PROJECT_BOOKS_INFO, FIELD_T_CLAZZS,
            FIELD_S_CLAZZS, IM_VERSION_JUDGE, IM_TOKEN, FIELD_PARENT_LOCK_STATUS, FIELD_PWD_STATUS,
            FIELD_START_PAGE};

    private static final String TAG = "UserBiz";
    /**
     * Created lazily by getInstance and set back to null by logout; the old instance keeps its
     * fields, so any reference held across a logout still sees the previous user.
     */
    private static UserBiz _userBiz = null;

    /**
     * In-memory cache of the login user; null or empty values mean not loaded yet, and the getters
     * refill them from preferences or the store.
     */
    private User mUser = null;
    private String mSessionId = null;
    private String mUserId = null;

    private UserBiz() {
    }

    /**
     * Creates the instance on the first call and again after logout has cleared it.
     */
    public static UserBiz getInstance() {
        if (_userBiz == null) {
            _userBiz = new UserBiz();
        }
        return _userBiz;
    }

    /**
     * ±£´æµÇÂ¼ÓÃ»§
     */
    public void saveLoginUser(final Context context, User user) {
        // The cache, the two preference keys and the store are all updated together, so later lazy
        // loads find the same ids; user must be non-null.
        mUser = user;
        mSessionId = user.sessionId;
        mUserId = user.userId;
        PreferenceUtil.putString(context, "session_id", mSessionId);
        PreferenceUtil.putString(context, "user_id", mUserId);
        // The database is chosen by the user's own id, so each account's records live in that
        // account's store.
        UserDbProvider.getInstance(mUser.userId).getUserStorer(context).insert(user.convertTo());
    }

    /**
     * »ñÈ¡µÇÂ¼ÓÃ»§
     */
    public User getLoginUser(final Context context) {
        // Loads lazily; the result stays null when either saved id is missing or the store has no
        // record for the user id.
        if (mUser == null) {
            loadUser(context);
        }
        return mUser;
    }

    /**
     * »ñÈ¡session-id
     */
    public String getSessionId(final Context context) {
        // Preferences are read only when the cached id is null or empty, with an empty default
        // when nothing was saved.
        if (StringUtil.isNullOrEmpty(mSessionId)) {
            mSessionId = PreferenceUtil.getString(context, "session_id", "");
        }
        return mSessionId;
    }

    public String getUserId(final Context context) {
        if (StringUtil.isNullOrEmpty(mUserId)) {
            mUserId = PreferenceUtil.getString(context, "user_id", "");
        }
        return mUserId;
    }

    private void loadUser(final Context context) {
        // Goes through the getters so the ids are filled from preferences first; if either is
        // empty it returns and leaves mUser as it was.
        mUserId = getUserId(context);
        mSessionId = getSessionId(context);
        if (StringUtil.isNullOrEmpty(mUserId) || StringUtil.isNullOrEmpty(mSessionId)) {
            return;
        }
        MiddUser user = (MiddUser) UserDbProvider.getInstance(mUserId).getUserStorer(context).find(mUserId);
        if (user != null) {
            // The session id is set on the converted user from the cached id, so the in-memory
            // user carries the current session.
            mUser = User.createFromMiddUser(user);
            mUser.sessionId = mSessionId;
        }
    }

    public boolean isLogin(final Context context) {
        // With a null context nothing is loaded, so the answer then depends only on what is
        // already cached; a loaded user must also pass isValid.
        if (context != null && mUser == null) {
            loadUser(context);
        }
        return mUser != null && mUser.isValid();
    }

    public void logout(final BaseActivity context) {
        // Stops messaging, deletes play records, opens WelcomeActivity, then announces the logout
        // over the event bus before preferences and API state are cleared.
        MsgSysManager.stop(context);
        VideoPlayRecordBiz.getInstance().deleteAll(context);
        ActivityUtil.next(context, WelcomeActivity.class, true);
        EventBusHelper.post(new LogOutMessage());
        // ×¢ÏúµÇÂ½ºó½«ÓÃ»§µÄÒ»Ð©¿ØÖÆÐÅÏ¢ÖØÖÃ
        PreferenceUtil.putBoolean(context, "GLOBAL_SETTING", "post_help_pop", true);// ÖØÖÃ×÷¶õµ¯´°ÏÔÊ¾¿ØÖÆ
        PreferenceUtil.putBoolean(context, "GLOBAL_SETTING", "post_share_pop", true);// ÖØÖÃ·ÖÏíµ¯´°ÏÔÊ¾¿ØÖÆ
        PreferenceUtil.clear(context);
        ApiConst.clear();
        // Dropping the reference makes the next getInstance build a fresh instance with empty
        // caches.
        _userBiz = null;

        QiyuCSBiz.logout();
    }

    /**
     * »ñÈ¡ÓÃ»§ÐÅÏ¢ÁÐ±í
     * user_ids ÓÃ»§id¼¯ºÏ
     */
    public List<User> getUserInfoList(final Activity context, final String[] user_ids) {
        // Runs a blocking request, so callers use it off the main thread (getUserInfoAsync does
        // this). An empty response falls back to the login user's store and skips ids not found
        // there; for example, ids {"a","b"} with only "a" stored give a one-element list. A
        // non-empty response is parsed, written back to the store, and returned, which may be null
        // if parsing yields null.
        String uidstr = StringUtil.arrayToString(user_ids);
        String url = "v5/users";
        List paralist = new ArrayList<>();
        paralist.add(new KeyValuePair("user_ids", uidstr));
        paralist.add(new KeyValuePair("fields", StringUtil.arrayToString(FULL_FIELDS)));
        String ret_str = HttpRequester.getInstance().getSync(context, url, null, paralist);
        List<User> userlist = null;
        if (TextUtils.isEmpty(ret_str)) {
            userlist = new ArrayList<User>();
            for (String user_id : user_ids) {
                // The lookup uses the login user's database even for other users' ids, so mUser
                // must already be loaded.
                MiddUser middUser = (MiddUser) UserDbProvider.getInstance(mUser.userId)
                        .getUserStorer(context).find(user_id);
                if (middUser != null) {
                    userlist.add(User.createFromMiddUser(middUser));
                }
            }
        } else {
            userlist = User.arrayUserInfoFromData(ret_str);
            if (userlist != null) {
                for (User user : userlist) {

                    UserDbProvider.getInstance(mUser.userId)
                            .getUserStorer(context).update(user.convertTo());
                    // When a fetched user is the login user, reloading from the just-updated store
                    // brings the cache in line with the server.
                    if (user.isSamePerson(mUserId)) {
                        // Í¬²½login userµ½ÄÚ´æÖÐ
                        loadUser(context);
                    }
                }
            }
        }
        return userlist;
    }

    /**
     * »ñÈ¡ÓÃ»§ÐÅÏ¢
     */
    public User getUserInfo(Activity context, String user_id) {
        // An empty id returns null without any request; otherwise the first element of the one-id
        // list is returned.
        if (TextUtils.isEmpty(user_id)) {
            return null;
        }
        List<User> users = getUserInfoList(context, new String[]{user_id});
        if (users != null && users.size() > 0) {
            return users.get(0);
        }
        return null;
    }

    /**
     * »ñÈ¡ÓÃ»§ÐÅÏ¢£¨ÒìÐÐ£©
     */
    public void getUserInfoAsync(final Activity context, final String user_id,
                                 SimpleSubscriber<User> subscriber) {
        // just("") emits a single item, so the map runs getUserInfo once on the io thread and the
        // subscriber gets the user on the main thread.
        Observable.just("").map(new Func1<Object, User>() {

            @Override
            public User call(Object t) {
                return getUserInfo(context, user_id);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public User findLocalUserInfo(final BaseActivity context, final String user_id) {
        // Returns the stored copy at once and posts a background fetch through the activity's
        // handler. That fetch updates the store through getUserInfoList, but its result only
        // reaches a plain SimpleSubscriber, so callers see the fresh data on a later read.
        MiddUser middUser = (MiddUser) UserDbProvider.getInstance(mUser.userId).getUserStorer(context).find(user_id);
        context.getHandler().post(new Runnable() {

            @Override
            public void run() {
                getUserInfoAsync(context, user_id, new SimpleSubscriber<User>(context));
            }
        });
        return User.createFromMiddUser(middUser);
    }

    /**
     * Ë¢ÐÂsession
     */
    public void refreshSession(final Activity context, SimpleSubscriber<Object> subscriber) {
        // The session_id pair is passed alongside the path that holds a {session_id} placeholder.
        // The map always returns null, so the subscriber only learns that the call finished.
        Observable.just("").map(new Func1<String, Object>() {

            @Override
            public Object call(String ignored) {
                List paralist = new ArrayList<>();
                paralist.add(new KeyValuePair("session_id", getSessionId(context)));
                HttpRequester.getInstance().putSync(context, "v5/sessions/{session_id}", paralist,
                        null);
                return null;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * updateÓÃ»§ÐÅÏ¢
     * phone-ÓÃ»§ÊÖ»úºÅ-²»ÄÜÐÞ¸Ä
     * teacher_subject-½ÌÊÚ¿ÎÄ¿-3¡¢10-¸ñÊ½£¨½ÌÊÚ½ÌµÄ¿ÎÊÇÐ´ÒôµçÌÝ£¬Ôò¶ÔÓ¦id 3£©
     * new_password-ÐÂÃÜÂë
     * grade£ºÄê¼¶1-12
     * birthday£ºÉúÈÕ
     * gender£ºÐÔ±ð0Å®1ÄÐ
     */
    public void modifyUserInfo(final Activity context, final String userId, final String[] paraKeys,
                               final String[] paraValues, SimpleSubscriber<User> subscriber) {
        // Three steps: a PUT of the fields and values, a refetch of the user when the response is
        // non-empty, then a store update and loadUser. Keys and values are matched by position, so
        // keys {"grade","gender"} with values {"3","1"} set both fields. An empty PUT response
        // makes the second step return null.
        Observable.just(null).map(new Func1<Object, String>() {

            @Override
            public String call(Object t) {
                String url = "v5/users";
                List paralist = new ArrayList<>();
                paralist.add(new KeyValuePair("user_id", userId));
                paralist.add(new KeyValuePair("fields", StringUtil.arrayToString(paraKeys)));
                paralist.add(new KeyValuePair("values", StringUtil.arrayToString(paraValues)));
                String str = HttpRequester.getInstance().putSync(context, url, null, paralist);
                return str;
            }
        }).map(new Func1<String, User>() {

            @Override
            public User call(String t) {
                if (StringUtil.isNullOrEmpty(t)) {
                    return null;
                }

                return getUserInfo(context, userId);
            }
        }).map(new Func1<User, User>() {

            @Override
            public User call(User t) {
                UserDbProvider.getInstance(t.userId)
                        .getUserStorer(context).update(t.convertTo());

                loadUser(context);
                return t;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * ÐÞ¸Ä½ÌÊÚÈÏÖªµÄ¿Æ
     */
    public void modifySubject(Activity context, ArrayList<String> cids,
                              SimpleSubscriber<User> subscriber) {
        // The subject ids are joined with ";" into one teacher_subject value, e.g. ["3","10"]
        // becomes "3;10", and the update is for the current login user id.
        modifyUserInfo(context, getUserId(context), new String[]{"teacher_subject"},
                new String[]{StringUtil.listToString(";", cids)}, subscriber);

    }

    public void resetUserPhone(final Activity activity, final VerifyCode vcode,
                               final SimpleSubscriber<User> subscriber) {
        // Posts the verification code, value, encryption and phone from the VerifyCode to the
        // phone-reset endpoint.
        Observable.just(vcode).map(new Func1<VerifyCode, String>() {
            @Override
            public String call(VerifyCode verifyCode) {
                List paralist = new ArrayList<>();
                paralist.add(new KeyValuePair("rand_chars", verifyCode.verCode));
                paralist.add(new KeyValuePair("value", verifyCode.value));
                paralist.add(new KeyValuePair("encryption", verifyCode.encryption));
                paralist.add(new KeyValuePair("phone", verifyCode.phone));
                return HttpRequester.getInstance().postSync(activity, "v5/users/reset_phone", null,
                        paralist);
            }
        }).map(new Func1<String, User>() {
            @Override
            public User call(String s) {
                // the response carries the session id, so only its arrival is logged
                LogUtil.e(TAG, "AccountInfo received");
                // The parsed user is saved as the login user only when it carries a session id;
                // otherwise the stored login is left unchanged, but the user is still delivered.
                User userInfo = User.objectFromData(s);
                if (!StringUtil.isNullOrEmpty(userInfo.sessionId)) {
                    UserBiz.getInstance().saveLoginUser(activity, userInfo);
                }
                return userInfo;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * ±£´æ¼Ò³¤ËøµÄ×´Ì¬
     */
    public void saveParentLockStatus(Context context, @User.ParentLockStatus int lockStatus) {
        // Needs a login user; saving again re-inserts the whole record and rewrites both
        // preference ids.
        User user = getLoginUser(context);
        user.parentLockStatus = lockStatus;
        saveLoginUser(context, user);
    }

    /**
     * ÇëÇóÓÃ»§ÊÖ»úºÅÔÚÏµÍ³µÄ×´Ì¬
     */
    public void reqPhoneRegStatus(final BaseActivity activity, final String phoneNumber,
                                  SimpleSubscriber<PhoneRegStatus> subscriber) {
        // An empty response is delivered as null; otherwise the body is parsed into a
        // PhoneRegStatus.
        Observable.just("").map(new Func1<String, PhoneRegStatus>() {
            @Override
            public PhoneRegStatus call(String s) {
                List paralist = new ArrayList<>();
                paralist.add(new KeyValuePair("phone", phoneNumber));
                String ret = HttpRequester.getInstance().getSync(activity,
                        "v5/sessions/phone/status", null, paralist);
                if (TextUtils.isEmpty(ret)) {
                    return null;
                }

                return GsonHelper.objectFromData(PhoneRegStatus.class, ret);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * ÇëÇó¸ù¾ÝÊÖ»úºÅºÍÑéÖ¤Âë×¢²áÓÃ»§
     */
    public void reqForgetPwd(final BaseActivity activity, final String phoneNumber,
                             final String code, final String newPwd,
                             SimpleSubscriber<User> subscriber) {
        // Sends phone, code and new password; the parsed User is only returned, not saved, so the
        // caller decides whether to store it as the login.
        Observable.just("").map(new Func1<String, User>() {
            @Override
            public User call(String s) {
                List paralist = new ArrayList<>();
                paralist.add(new KeyValuePair("phone", phoneNumber));
                paralist.add(new KeyValuePair("rand_chars", code));
                paralist.add(new KeyValuePair("password", newPwd));
                String ret = HttpRequester.getInstance().postSync(activity,
                        "v5/sessions/user/forget", null, paralist);
                if (TextUtils.isEmpty(ret)) {
                    return null;
                }

                return GsonHelper.objectFromData(User.class, ret);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * µÇÂ¼Ê±¸ù¾Ýui½éÃæÌáÊ¾µÄ·½Ê½£¬¸ÄÎªÃÜÂëµÇÂ¼Ê±£¬ÃÜÂëµÇÂ¼½ÓÊÕµ½µÄµç»°ÓÃ»§´æÔÚ£¬µ«ÊÇÃÜÂë´íÎóµÄ´íÎóÂë
     */
    public void loginPwdOrCode(final BaseActivity activity, final String phoneNumber,
                               @LOGIN_VALID_TYPE final String validType, final String pwd, final String code,
                               SimpleSubscriber<User> subscriber) {
        // Uses the static postByteSync with explicit headers, a path list filling {phone} and a
        // parameter list built by createParametersList. Code and password are both sent whatever
        // validType is.
        Observable.just("").map(new Func1<String, HttpResponse<byte[]>>() {
            @Override
            public HttpResponse<byte[]> call(String s) {
                List pathParamList = new ArrayList<>();
                pathParamList.add(new KeyValuePair("phone", phoneNumber));

                List valueParamList = new ArrayList<>();
                valueParamList.add(new KeyValuePair("valid_type", validType));
                valueParamList.add(new KeyValuePair("rand_chars", code));
                valueParamList.add(new KeyValuePair("password", pwd));
                return HttpRequester.postByteSync(activity, null, "v5/sessions/{phone}",
                        HttpRequester.getNecessaryHeaders(activity), pathParamList,
                        HttpRequester.createParametersList(activity, valueParamList));
            }
        }).map(new Func1<HttpResponse<byte[]>, User>() {
            @Override
            public User call(HttpResponse<byte[]> result) {
                // A null response, or a status that responseIsOk rejects (giving ""), yields null;
                // only an OK body is decoded as UTF-8 and parsed into a User. Nothing is saved
                // here.
                if (result == null) {
                    return null;
                }
                String ret = HttpRequester.responseIsOk(result) ? new String(result.data, StringUtil.UTF_8) : "";

                if (TextUtils.isEmpty(ret)) {
                    return null;
                }

                return GsonHelper.objectFromData(User.class, ret);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * ÇëÇó¸ù¾ÝÊÖ»úºÅºÍÑéÖ¤Âë×¢²áÓÃ»§
     */
    public void registUser(final BaseActivity activity, final String phoneNumber, final String pwd,
                           final String code, SimpleSubscriber<User> subscriber) {
        // Same request shape as reqForgetPwd on the registration endpoint; an empty response gives
        // null, and the parsed user is not stored here.
        Observable.just("").map(new Func1<String, User>() {
            @Override
            public User call(String s) {
                List paralist = new ArrayList<>();
                paralist.add(new KeyValuePair("phone", phoneNumber));
                paralist.add(new KeyValuePair("rand_chars", code));
                paralist.add(new KeyValuePair("password", pwd));
                String ret = HttpRequester.getInstance().postSync(activity, "v5/sessions/user",
                        null, paralist);
                if (TextUtils.isEmpty(ret)) {
                    return null;
                }

                return GsonHelper.objectFromData(User.class, ret);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * µÇÂ¼ÖÂÉÆ³çºó ÉèÖÃµÇÂ¼ÃÜÂë
     */
    public void setUserPwdAfterLogin(final BaseActivity activity, final String pwd,
                                     SimpleSubscriber<Boolean> subscriber) {
        // Requires a login user. Success comes from the operation message that findOptMessage
        // reads from the response.
        Observable.just("").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                User user = getLoginUser(activity);
                List paralist = new ArrayList<>();
                paralist.add(new KeyValuePair("user_id", user.userId));
                paralist.add(new KeyValuePair("new_password", pwd));
                String ret = HttpRequester.getInstance().postSync(activity,
                        "v5/users/reset_password", null, paralist);
                return HttpRequester.findOptMessage(ret).isSuccess();
            }
        }).map(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                // Runs whether or not the reset succeeded: the refetch updates the store, then
                // loadUser refreshes the cached login user (including pwd_status) before the flag
                // is passed on.
                User user = getLoginUser(activity);
                getUserInfo(activity, user.userId);
                loadUser(activity);
                return aBoolean;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
