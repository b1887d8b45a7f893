/*
 * Routes messages from an embedded H5 web page, each given as an integer type code plus a JSON
 * payload string, to native actions: opening activities and dialogs, calling host-view callbacks,
 * or starting audio playback. handleH5Data is the single entry point. After most handlers run it
 * serializes the shared responseToH5 object as the reply to the page, and handlers that launch
 * activities pass that same object along. setResponseToH5 and getResponseToH5 refresh its user
 * fields from the current login user. The test-paper audio path runs getAllMedias,
 * initPlayListData and buildAlbumPlayList, then the MediaBrowser connection callback,
 * connectToSession and setAudiosToPlayer. Media objects are released by Application lifecycle
 * callbacks, registered in the constructor, when the host activity is destroyed.
 */
package com.midero.homeschool.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.common.bean.ClientFeedbackBean;
import com.midero.homeschool.common.biz.UtilBiz;
import com.midero.homeschool.eventbus.MediaSessionTokenMessage;
import com.midero.homeschool.eventbus.TabSwitch;
import com.midero.homeschool.eventbus.resbox.OnlinePracticeCompleteMessage;
import com.midero.homeschool.eventbus.resbox.ResBoxAddBookMessage;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.main.activity.FullScreenH5Act;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.main.activity.ResMallWebActivity;
import com.midero.homeschool.main.activity.ResMallWebSinkActivity;
import com.midero.homeschool.main.activity.ScanImageFeedbackAct;
import com.midero.homeschool.main.activity.WebViewSlideActivity;
import com.midero.homeschool.main.bean.OpenFullScreenH5Bean;
import com.midero.homeschool.main.bean.OpenResMallWebBean;
import com.midero.homeschool.mediaplayer.activity.PlayMainActivity;
import com.midero.homeschool.mediaplayer.activity.VideoPlayActivity;
import com.midero.homeschool.mediaplayer.bean.PlayListResultBean;
import com.midero.homeschool.mediaplayer.bean.PlayTitleBean;
import com.midero.homeschool.mediaplayer.bean.ProductInfo;
import com.midero.homeschool.mediaplayer.bean.VideoInfo;
import com.midero.homeschool.mediaplayer.biz.MediaBiz;
import com.midero.homeschool.mediaplayer.biz.VideoPlayRecordBiz;
import com.midero.homeschool.paycenter.activity.OutsidePayActivity;
import com.midero.homeschool.paycenter.bean.OutsidePayInfoBean;
import com.midero.homeschool.resourcebox.activity.AnswerDetailGuideActivity;
import com.midero.homeschool.resourcebox.activity.BookDetailWebActivity;
import com.midero.homeschool.resourcebox.activity.BookSearchActivity;
import com.midero.homeschool.resourcebox.activity.ChildChoiceActivity;
import com.midero.homeschool.resourcebox.activity.HwOnlinePracticeWebActivity;
import com.midero.homeschool.resourcebox.activity.ProductDetailFeedbackAct;
import com.midero.homeschool.resourcebox.activity.ReviewBookOrProjectBookChoiceActivity;
import com.midero.homeschool.resourcebox.bean.Book;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.bean.h5.TopicInfo;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.resourcebox.fragment.NotUserListDialogFragment;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.system.SystemVal;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.thirdparty.qiyucs.QiyuCSBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.CustomDialog2;
import com.midero.mediaplayer.MediaService;
import com.midero.mediaplayer.model.AudioInfo;
import com.midero.mediaplayer.playback.PlaybackManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class H5DataHandlerHelper {
    /**
     * Load-state values for ILoadH5View.onH5LoadReady; message type 31 forwards the page's "state"
     * with 1 as the default when the key is missing, which equals H5_LOAD_READY_STATE_FAIL.
     */
    public static final int H5_LOAD_READY_STATE_SUCCESS = 0;
    public static final int H5_LOAD_READY_STATE_FAIL = 1;

    BaseActivity activity;
    /**
     * Login user read once at construction and not refreshed; the role checks in message type 2,
     * showBuyPrivilegeDialog and gotoDiscoveryHomePage use this copy, while setResponseToH5 and
     * callCustomerService read the login user again each time.
     */
    User user;
    /**
     * Like the other collaborator fields below, this may stay null; every use is guarded by a null
     * check, so an unset collaborator turns its message types into no-ops.
     */
    private IAudioPlayView audioPlayView;
    private IOnlineHomeWorkView onlineHomeWorkView;
    private IShareBoardView shareBoardView;
    private IOnlineBookView onlineBookView;
    private IMediaPlayCallBack mediaPlayCallBack;
    private IScrollListener scrollListener;
    private ILoadH5View loadH5View;
    /**
     * Flat list of every audio in the fetched product, in catalog order; it is filled by
     * buildAlbumPlayList, copied into PlaybackManager by setAudiosToPlayer, and its first entry is
     * the track connectToSession starts.
     */
    private ArrayList<AudioInfo> allAudios = new ArrayList<>();

    /**
     * Product of the last fetched playlist; it must be set before buildAlbumPlayList, which stamps
     * its id and title on each audio, and setAudiosToPlayer reads its cover URL.
     */
    private ProductInfo nowProductInfo;

    /**
     * Each setter below stores an optional listener; passing null simply disables the message
     * types that forward to it.
     */
    public void setShareBoardView(IShareBoardView shareBoardView) {
        this.shareBoardView = shareBoardView;
    }

    public void setOnlineBookView(IOnlineBookView onlineBookView) {
        this.onlineBookView = onlineBookView;
    }

    public void setMediaPlayCallBack(IMediaPlayCallBack mediaPlayCallBack) {
        this.mediaPlayCallBack = mediaPlayCallBack;
    }

    public void setScrollListener(IScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public void setLoadH5View(ILoadH5View loadH5View) {
        this.loadH5View = loadH5View;
    }

    /**
     * Implemented by the host to learn the page's load outcome (message type 31) and title info
     * (message type 28).
     */
    public interface ILoadH5View {
        void onH5LoadReady(int state);

        /**
         * Receives null when the title payload is empty or cannot be parsed as a JSON object.
         */
        void onSetTitleInfo(JsonObject titleJsonObj);
    }

    /**
     * Fed only by message type 101, with the page's vertical scroll offset.
     */
    public interface IScrollListener {
        void onH5ContentScroll(int offsetY);
    }

    /**
     * Registering on the Application means the callbacks see every activity; the Application keeps
     * this helper reachable until the host activity's destroy event unregisters it.
     */
    public H5DataHandlerHelper(BaseActivity activity, IAudioPlayView audioPlayView, IOnlineHomeWorkView onlineHomeWorkView) {
        this.activity = activity;
        this.user = UserBiz.getInstance().getLoginUser(activity);
        this.audioPlayView = audioPlayView;
        this.onlineHomeWorkView = onlineHomeWorkView;
        // Without this registration releaseMedia would never run, and the media browser and
        // controller callback would outlive the activity.
        activity.getApplication().registerActivityLifecycleCallbacks(mLifecycleCallbacks);
    }

    /**
     * Shared reply and launch payload: handlers write book_id, topic_info and topic_title into
     * this one instance, the same object goes to launched activities, and handleH5Data serializes
     * it after most messages.
     */
    protected ResponseToH5 responseToH5 = new ResponseToH5();

    /**
     * A null argument keeps the current instance but still overwrites the user fields; when nobody
     * is logged in they become session_id "", user_role 0, user_id "", grade -1 and subject null.
     */
    public void setResponseToH5(ResponseToH5 responseToH5) {
        if (responseToH5 != null) {
            this.responseToH5 = responseToH5;
        }
        User user = UserBiz.getInstance().getLoginUser(activity);
        this.responseToH5.user_agent = SystemVal.getH5UserAgent(activity);
        if (user != null) {
            this.responseToH5.session_id = user.sessionId;
            this.responseToH5.user_role = user.userType;
            this.responseToH5.user_id = user.userId;
            this.responseToH5.grade = user.grade;
            this.responseToH5.subject = user.subjectType;
        } else {
            this.responseToH5.session_id = "";
            this.responseToH5.user_role = 0;
            this.responseToH5.user_id = "";
            this.responseToH5.grade = -1;
            this.responseToH5.subject = null;
        }
    }

    /**
     * Refreshes the user fields first, so the returned object reflects the login state at call
     * time rather than at the last set.
     */
    public ResponseToH5 getResponseToH5() {
        setResponseToH5(null);
        return responseToH5;
    }

    /**
     * Monitor for checkUrl, so the one-shot warning flag is read and cleared by one caller at a
     * time.
     */
    private Object _lock = new Object();

    /**
     * Cleared after the first rejected URL, so the warning dialog appears at most once per helper
     * while later rejections just return false.
     */
    private boolean needShowCheckUrlWarring = true;

    /**
     * Returns true only for URLs that ConfigBiz's whitelist accepts; any other URL returns false,
     * and the first such URL also opens a two-button warning dialog.
     */
    public final boolean checkUrl(String url) {
        synchronized (_lock) {
            if (ConfigBiz.getInstance().urlIsInWhiteList(activity, url)) {
                return true;
            } else {
                activity.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("url", url);
                    }
                });
                if (needShowCheckUrlWarring) {
                    // The first button opens the customer-service centre and then closes this
                    // activity; the second only steps back with goBack.
                    CustomDialog2.showCommonYesAndNoDialog(activity, activity.getString(R.string.safe_warnning_title_str), activity.getString(R.string.network_unsafe_label_str), activity.getString(R.string.contact_support), activity.getString(R.string.good), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            QiyuCSBiz.toCustomerServiceCentre(activity, "resbox", "resbox", "resbox_url_exception");
                            // The finish is delayed 500 ms through the activity handler, so it
                            // happens after the support screen has been requested instead of at
                            // the same moment.
                            activity.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    activity.finish();
                                }
                            }, 500);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.goBack();
                        }
                    });
                    // Cleared as soon as the dialog is shown, whichever button is pressed later.
                    needShowCheckUrlWarring = false;
                }
                return false;
            }
        }
    }

    /**
     * Dispatches on webDataType. Codes without a case, as well as 0, 3, 5, 16 to 19, 29 and 98,
     * change nothing but still return the reply. Every code except 101 returns responseToH5 as
     * JSON, so field changes a handler makes synchronously (for example book_id in type 6) appear
     * in that reply, while posted runnables run after it is built.
     */
    public String handleH5Data(final int webDataType, String webContentData) {
        switch (webDataType) {
            case 0:
            case 3:
            case 5:
                break;
            case 1:
            case 7:
                showReviewBookChoice(webContentData);
                break;
            // Any running audio is stopped first; a login user of type 25 is sent to the child
            // choice screen with the whole response, and any other user adds the book whose id is
            // already in responseToH5.book_id.
            case 2:
                if (audioPlayView != null) {
                    audioPlayView.stopPlay();
                }

                if (user.userType == 25) {
                    ChildChoiceActivity.launch(activity, responseToH5);
                } else {
                    addBook(responseToH5.book_id);
                }
                break;
            case 4:
                showNotUserListDialog();
                break;
            case 6:
                showBookDetail(webContentData);
                break;
            case 8:
                goPayCenter(webContentData);
                break;
            case 9:
                // Posted through the activity handler instead of run inline, so this method
                // returns its reply before the activity closes.
                postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.finish();
                    }
                });
                break;
            case 10:
                showBuyPrivilegeDialog();
                break;
            case 12:
                goBookSearch(webContentData);
                break;
            case 13:
                ResBoxBiz.getInstance().showFirstOrLastTips(activity, webContentData);
                break;
            case 14:
                postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.goBack();
                    }
                });
                break;
            case 15:
                callCustomerService(webContentData);
                break;
            case 16:
            case 17:
            case 18:
            case 19:
                break;
            case 20:
                loadReportDetail(webContentData);
                break;
            case 21:
                onlineBookUrge(webContentData);
                break;
            case 22:
                ScanImageFeedbackAct.launch(activity, webContentData);
                break;
            case 25:
                // Steps back, then posts a tab switch to index 2 on the event bus, both in one
                // posted runnable so the order is fixed.
                postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.goBack();
                        EventBusHelper.post(new TabSwitch(2, null));
                    }
                });
                break;
            case 26:
                ProductDetailFeedbackAct.launch(activity, webContentData);
                break;
            case 27:
                loadVipTopics(webContentData);
                break;
            case 28:
                updateTitle(webContentData);
                break;
            case 29:
                break;
            case 30:
                postOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses ActivityUtil's back handling, unlike types 14 and 25, which call
                        // the activity's own goBack.
                        ActivityUtil.goBack(activity);
                    }
                });
                break;
            case 31:
                // An unparsable payload only prints the stack trace, so the host never hears of
                // the load state in that case.
                try {
                    JSONObject jsonObject = new JSONObject(webContentData);
                    // 加载状态 1-失败
                    int loadState = jsonObject.optInt("state", 1);
                    if (loadH5View != null) {
                        loadH5View.onH5LoadReady(loadState);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 32:
                // Types 32, 36, 38, 39 and 50 forward the raw JSON unchanged; their parsing
                // belongs to the host views.
                if (onlineHomeWorkView != null) {
                    onlineHomeWorkView.handleImageRequest(webContentData);
                }
                break;
            case 35:
                handleOnlineHomeWorkComplete(webContentData);
                break;
            case 36:
                if (onlineBookView != null) {
                    onlineBookView.shareBook(webContentData);
                }
                break;
            case 37:
                handleBookSubscribe(webContentData);
                break;
            case 38:
                if (shareBoardView != null) {
                    shareBoardView.openShareBoard(webContentData);
                }
                break;
            case 39:
                if (onlineBookView != null) {
                    onlineBookView.printPaper(webContentData);
                }
                break;
            case 40:
                handleMediaPlay(webContentData);
                break;
            case 42:
                gotoDiscoveryHomePage();
                break;
            case 43:
                saveThirdpartyWeikeHistory(webContentData);
                break;
            case 50:
                if (onlineHomeWorkView != null) {
                    onlineHomeWorkView.handleBuyRequest(webContentData);
                }
                break;
            case 51:
                handleVideoPlay(webContentData);
                break;
            case 54: {
                JsonParser parser = new JsonParser();
                // Parsed with Gson; the page URL is opened in an external browser only when the
                // payload has a "url" key.
                JsonObject jsonObject = parser.parse(webContentData).getAsJsonObject();
                if (jsonObject != null) {
                    if (jsonObject.has("url")) {
                        TelephoneUtil.openUrlByBrowser(activity, jsonObject.get("url").getAsString());
                    }
                }
                break;
            }
            case 55:
                // GsonHelper maps the raw payload straight onto OpenFullScreenH5Bean, so its field
                // names must match the page's JSON keys.
                FullScreenH5Act.launch(activity, GsonHelper.objectFromData(OpenFullScreenH5Bean.class, webContentData));
                break;
            case 56:
                AnswerDetailGuideActivity.launch(activity);
                break;
            case 98:
                break;
            case 99:
                loadH5Url(webContentData);
                break;
            case 101:
                // Any failure, such as a missing "offsetY" key or a non-object payload, is
                // swallowed and the scroll event is dropped.
                try {
                    if (scrollListener != null) {
                        JsonParser parser = new JsonParser();
                        JsonObject jsonObject = parser.parse(webContentData).getAsJsonObject();
                        int offsetY = jsonObject.get("offsetY").getAsInt();
                        scrollListener.onH5ContentScroll(offsetY);
                    }
                } catch (Exception e) {
                }
                // Scroll messages return an empty string and skip both the serialization and the
                // log line below.
                return "";
            case 102:
                loadH5SlideBoardUrl(webContentData);
                break;
        }
        // Serializes the possibly updated shared response as the page's reply and logs it with a
        // "*****" prefix.
        String ret = GsonHelper.toJsonString(responseToH5);
        LogUtil.i("*****" + ret);
        return ret;
    }

    private void handleVideoPlay(String jsonData) {
        // A null payload or one GsonHelper cannot map to VideoInfo is ignored without launching
        // the player.
        if (jsonData == null) return;
        VideoInfo vInfo = GsonHelper.objectFromData(VideoInfo.class, jsonData);
        if (vInfo == null) return;
        VideoPlayActivity.launch(activity, vInfo);
    }

    private void gotoDiscoveryHomePage() {
        // Posted to the activity handler; the main screen is launched first and the tab switch
        // event follows, with index 2 for teachers and 5 for every other user.
        activity.getHandler().post(new Runnable() {
            @Override
            public void run() {
                int index = user.isTeacher() ? 2 : 5;
                MainActivity.launch(activity);
                EventBusHelper.post(new TabSwitch(index, null));
            }
        });
    }

    private void updateTitle(String jsInfo) {

        JsonObject jsonObject = null;
        // An empty payload or a parse failure leaves jsonObject null, yet the listener is still
        // called so the host can react to missing title data.
        if (!TextUtils.isEmpty(jsInfo)) {
            try {
                JsonParser parser = new JsonParser();
                jsonObject = parser.parse(jsInfo).getAsJsonObject();
            } catch (Exception e) {
                LogUtil.e("H5-title-数据异常");
            }
        }

        if (loadH5View != null) {
            loadH5View.onSetTitleInfo(jsonObject);
        }
    }

    private void showReviewBookChoice(String webContentData) {
        try {
            JSONObject jsonObject = new JSONObject(webContentData);
            // optString yields "" when "topic_id" is absent, and the title stays "" unless the key
            // exists.
            String topic_id = jsonObject.optString("topic_id");
            String topic_title = "";
            if (jsonObject.has("topic_title")) {
                topic_title = jsonObject.optString("topic_title");
            }
            TopicInfo topinfo = new TopicInfo();
            topinfo.topic_id = topic_id;
            responseToH5.topic_info = topinfo;
            responseToH5.topic_title = topic_title;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Launching in finally means the choice screen opens even for invalid JSON; in that
            // case topic_info and topic_title keep whatever the shared response held before.
            ReviewBookOrProjectBookChoiceActivity.launch(activity, this.responseToH5);
        }
    }

    private void onlineBookUrge(String webContentData) {
        // The whole payload is mapped onto ClientFeedbackBean and handed to UtilBiz without
        // further checks here.
        ClientFeedbackBean clientFeedbackBean = GsonHelper.objectFromData(ClientFeedbackBean.class, webContentData);
        UtilBiz.getInstance().clientFeedback(activity, clientFeedbackBean);
    }

    private void loadReportDetail(String webContentData) {
        try {
            JSONObject jsonObject = new JSONObject(webContentData);
            String onlineHomeworkId = jsonObject.optString("online_homework_id");
            String topicId = jsonObject.optString("topic_id");
            String studentId = jsonObject.optString("student_id");
        } catch (Exception e) {

        }
    }

    private void showNotUserListDialog() {
        // The dialog gets the shared response object itself, so changes it makes to that object
        // are visible to later replies; it is shown with an empty tag.
        NotUserListDialogFragment dialogFragment = new NotUserListDialogFragment();
        dialogFragment.setResponseToH5(responseToH5);
        dialogFragment.show(activity.getSupportFragmentManager(), "");
    }

    private void goBookSearch(String webContentData) {
        // Only a null or empty payload stops the search screen from opening; invalid JSON still
        // opens it with an empty query.
        if (StringUtil.isNullOrEmpty(webContentData)) {
            return;
        }
        String bookNameOrIsbn = "";
        try {
            JSONObject object = new JSONObject(webContentData);
            bookNameOrIsbn = object.optString("bookNameOrISBN");
        } catch (Exception e) {
        } finally {
            BookSearchActivity.launch(activity, bookNameOrIsbn);
        }
    }

    private void showBuyPrivilegeDialog() {
        // Teachers get a single-button notice; other users get a yes/no dialog whose positive
        // button opens a fixed page under the resource-box H5 base URL.
        if (user.isTeacher()) {
            CustomDialog2.showCommonYesDialog(activity, R.string.privilege_inactive, R.string.privilege_teacher_tips, R.string.good, null);
        } else {
            CustomDialog2.showCommonYesAndNoDialog(activity, R.string.privilege_no, R.string.privilege_buy_tips, R.string.go_and_see, R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BookDetailWebActivity.launch(activity, ApiConst.getResourceBoxH5Url(activity) + "/sport4/index.html", null);
                }
            });
        }
    }

    /**
     * Shows the loading dialog, adds the book to the rack on the io scheduler and handles the
     * result on the main thread. A non-null Book posts ResBoxAddBookMessage and closes this
     * activity; a null Book only closes the dialog and leaves the page open.
     */
    private void addBook(final String book_id) {
        activity.showLoadingDialog();
        // just(null) only triggers the chain, so the blocking addBookToRack call inside map runs
        // on the subscribeOn scheduler instead of the caller's thread.
        Observable.just(null).map(new Func1<Object, Book>() {
            @Override
            public Book call(Object o) {
                return ResBoxBiz.getInstance().addBookToRack(activity, book_id);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Book>(activity) {
            @Override
            public void onNext(Book book) {
                activity.closeLoadingDialog();
                if (book != null) {
                    EventBusHelper.post(new ResBoxAddBookMessage(book));
                    activity.finish();
                }
            }
        });
    }

    private void showBookDetail(String webContentData) {
        try {
            JSONObject jsonObject = new JSONObject(webContentData);
            // optString returns "" for a missing key, and the + "" keeps the stored id a string.
            String book_id = jsonObject.optString("book_id");
            responseToH5.book_id = book_id + "";
        } catch (Exception e) {
        } finally {
            // Launches in finally, so the detail screen opens even for invalid JSON and then uses
            // the previous book_id.
            BookDetailWebActivity.launch(activity, null, this.responseToH5);
        }
    }

    private void goPayCenter(String webContentData) {
        if (StringUtil.isNullOrEmpty(webContentData)) {
            return;
        }
    }

    /**
     * Runs the runnable later through the activity's Handler rather than on the current call
     * stack.
     */
    private void postOnUIThread(Runnable runnable) {
        activity.getHandler().post(runnable);
    }

    private void loadH5Url(String webContentData) {
        OpenResMallWebBean openResMallWebBean = GsonHelper.objectFromData(OpenResMallWebBean.class, webContentData);
        if (openResMallWebBean == null) {
            return;
        }

        // Pages with a transparent head bar open in the sink variant with its extra flag set to
        // true; all others open in the regular mall web activity.
        if (openResMallWebBean.headBarTransparent) {
            ResMallWebSinkActivity.launch(activity, openResMallWebBean, this.responseToH5, true);
        } else {
            ResMallWebActivity.launch(activity, openResMallWebBean, this.responseToH5);
        }
    }

    private void callCustomerService(String question) {

        // Reports an event whose name depends on the current login user's role, teacher or not.
        if (UserBiz.getInstance().getLoginUser(activity).isTeacher()) {
            UmengEventConst.umengEvent(activity, "T_help_onlineconsult");
        } else {
            UmengEventConst.umengEvent(activity, "P_help_onlineconsult");
        }

        // The question defaults to "" when the key is missing or the JSON is invalid, and the
        // customer-service centre opens either way.
        String questionInfo = "";
        try {
            JSONObject jsonObject = new JSONObject(question);
            if (jsonObject.has("question")) {
                questionInfo = jsonObject.getString("question");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        QiyuCSBiz.toCustomerServiceCentre(activity, activity.getString(R.string.help_center_str), activity.getString(R.string.help_center_str), questionInfo);
    }

    private void loadVipTopics(String webContentData) {
        String topicId = "";
        String bizId = "";
        String url;
        // Missing keys or invalid JSON leave the ids as "", and the page still opens in finally.
        try {
            JSONObject object = new JSONObject(webContentData);
            topicId = object.optString("topicId");
            bizId = object.optString("bizId");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The ids fill positional placeholders; for topicId "12" and bizId "" the URL ends
            // with "?topicId=12&bizId=".
            url = String.format(ApiConst.getResourceBoxH5Url(activity) + "/static/find/onlinework?topicId=%1$s&bizId=%2$s", topicId, bizId);
            HwOnlinePracticeWebActivity.launch(activity, url, null, null);
        }
    }

    private void handleOnlineHomeWorkComplete(String webContentData) {
        String url;
        try {
            JSONObject object = new JSONObject(webContentData);
            url = object.optString("url");
            // optInt defaults to 0, so a payload without "result" counts as success; any non-zero
            // result, or invalid JSON, returns without launching.
            int result = object.optInt("result");
            if (result != 0) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Opens the result page, which is "" when "url" is missing, then notifies listeners that
        // the online practice finished.
        ResMallWebActivity.launch(activity, new OpenResMallWebBean(url, null, null, false));
        EventBusHelper.post(new OnlinePracticeCompleteMessage());
    }

    private void handleBookSubscribe(String webContentData) {
        if (TextUtils.isEmpty(webContentData)) {
            return;
        }
        OutsidePayInfoBean outsidePayInfo = GsonHelper.objectFromData(OutsidePayInfoBean.class, webContentData);
        if (outsidePayInfo == null) {
            return;
        }
        OutsidePayActivity.launch(activity, outsidePayInfo);
    }

    private void handleMediaPlay(String webContentData) {
        if (TextUtils.isEmpty(webContentData)) {
            return;
        }

        String productId = null;
        String audioId = null;
        boolean isTestPaper = false;
        try {
            JSONObject object = new JSONObject(webContentData);
            // optString returns "" for missing keys, so productId stays null only when the payload
            // is not valid JSON.
            productId = object.optString("productId");
            audioId = object.optString("audioId");
            isTestPaper = object.optBoolean("testpaper");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Test papers play the whole product list in the background instead of opening the player
        if (isTestPaper) {
            getAllMedias(productId);
            return;
        }
        // Any payload that is not a test paper opens the full player screen for the given product
        // and audio.
        PlayMainActivity.launch(activity, productId, audioId);
    }

    private void saveThirdpartyWeikeHistory(String webContentData) {
        // Stores the raw payload under its "productId" only when that id is present and non-empty;
        // parse errors are ignored.
        if (!TextUtils.isEmpty(webContentData)) {
            try {
                JsonParser jsonParser = new JsonParser();
                JsonObject jo = jsonParser.parse(webContentData).getAsJsonObject();
                if (jo.has("productId")) {
                    String productId = jo.get("productId").getAsString();
                    if (!TextUtils.isEmpty(productId)) {
                        VideoPlayRecordBiz.getInstance().saveStrData(activity, productId, webContentData);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Flags the application as playing music and calls onPlay before the playlist request, so the
     * host reacts at once rather than after the network result.
     */
    private void getAllMedias(String productId) {
        ((HomeSchool) activity.getApplication()).hasMusicPlay = true;
        if (mediaPlayCallBack != null) {
            mediaPlayCallBack.onPlay();
        }
        // The result goes to initPlayListData; errors only reach SimpleSubscriber's default
        // handling, and playback does not start.
        MediaBiz.getINSTANCE().getMediasSync(activity, productId, new SimpleSubscriber<PlayListResultBean>(activity) {
            @Override
            public void onNext(PlayListResultBean bean) {
                super.onNext(bean);
                initPlayListData(bean);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    /**
     * A null result is ignored. Otherwise it resets the audio list, stores the product, rebuilds
     * the list, then replaces any earlier media browser with a fresh connection to MediaService;
     * playback starts from the connection callback.
     */
    private void initPlayListData(PlayListResultBean bean) {
        if (bean == null) {
            return;
        }

        allAudios.clear();
        allAudios = new ArrayList<>();
        nowProductInfo = bean.product;
        buildAlbumPlayList(bean);
        if (mMediaBrowser != null) {
            mMediaBrowser.disconnect();
            mMediaBrowser = null;
        }
        mMediaBrowser = new MediaBrowserCompat(activity, new ComponentName(activity, MediaService.class), mConnectionCallback, null);
        mMediaBrowser.connect();
    }

    /**
     * Flattens catalogs into display items and fills allAudios. A catalog with either title gets a
     * type-1 header; each audio becomes a type-2 item stamped with catalogId, productId and
     * productTitle. For catalog A (titled, audios a1 and a2) and catalog B (untitled, audio b1)
     * the items are [A, a1, a2, b1] and allAudios is [a1, a2, b1].
     */
    private ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, Boolean>> buildAlbumPlayList(PlayListResultBean bean) {
        if (bean == null || bean.playList == null || bean.playList.catalogs == null) {
            // With no playlist or catalogs the method returns before clearing, so allAudios keeps
            // whatever the caller left in it.
            return null;
        }
        List<PlayListResultBean.CatalogInfo> catalogs = bean.playList.catalogs;
        ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, Boolean>> items = new ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, Boolean>>();
        int catalogsSize = catalogs.size();
        allAudios.clear();
        for (int i = 0; i < catalogsSize; i++) {
            PlayListResultBean.CatalogInfo catalogInfo = catalogs.get(i);
            if (!TextUtils.isEmpty(catalogInfo.title1) || !TextUtils.isEmpty(catalogInfo.title2)) {//加标题
                BaseRecyclerView.SimpleTypeListItem<Object, Boolean> listItem = new BaseRecyclerView.SimpleTypeListItem<Object, Boolean>();
                PlayTitleBean pInfo = new PlayTitleBean();
                pInfo.title1 = catalogInfo.title1 == null ? null : catalogInfo.title1;
                pInfo.title2 = catalogInfo.title2 == null ? null : catalogInfo.title2;
                listItem.data = pInfo;
                listItem.type = 1;
                listItem.flag = false;
                items.add(listItem);
            }
            int audioSize = catalogInfo.audios.size();
            allAudios.addAll(catalogInfo.audios);
            for (int j = 0; j < audioSize; j++) {
                BaseRecyclerView.SimpleTypeListItem<Object, Boolean> listItem = new BaseRecyclerView.SimpleTypeListItem<Object, Boolean>();
                AudioInfo album = catalogInfo.audios.get(j);
                album.catalogId = catalogInfo.catalogId;
                album.productId = nowProductInfo.productId;
                album.productTitle = nowProductInfo.title;
                listItem.data = album;
                listItem.type = 2;
                listItem.flag = false;
                items.add(listItem);
            }
        }
        return items;
    }

    /**
     * Created per session in connectToSession; it is nulled when playback stops or when the host
     * activity is destroyed.
     */
    private MediaControllerCompat mediaController;
    /**
     * When connected it stores the session token on the application, broadcasts it in a
     * MediaSessionTokenMessage, then sets up playback; a RemoteException is swallowed, and a
     * failed connection is only logged.
     */
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            LogUtil.d("onConnected");
            try {
                ((HomeSchool) activity.getApplication()).sessionToken = mMediaBrowser.getSessionToken();
                EventBusHelper.post(new MediaSessionTokenMessage(mMediaBrowser.getSessionToken()));
                connectToSession(mMediaBrowser.getSessionToken());
            } catch (RemoteException e) {
            }
        }

        @Override
        public void onConnectionFailed() {
            super.onConnectionFailed();
            LogUtil.i("连接失败！！！！");
        }
    };

    /**
     * With no audios it returns before creating a controller. Otherwise it attaches a controller
     * to the activity, registers a callback that tears the session down once playback reaches
     * STATE_STOPPED, hands over the audio list and prepares.
     */
    private void connectToSession(MediaSessionCompat.Token token) throws RemoteException {
        if (allAudios == null || allAudios.size() == 0) {
            return;
        }
        mediaController = new MediaControllerCompat(activity, token);
        MediaControllerCompat.setMediaController(activity, mediaController);
        mControllerCallback = new MediaControllerCompat.Callback() {
            @Override
            public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
                int status = state.getState();
                if (status == PlaybackStateCompat.STATE_STOPPED) {
                    try {
                        // The callback unregisters itself and drops the browser, so a stopped
                        // session releases its connection without waiting for the activity to be
                        // destroyed.
                        mediaController.unregisterCallback(this);
                        mediaController = null;
                        mMediaBrowser.disconnect();
                        mMediaBrowser = null;
                    } catch (Exception e) {
                    }
                }
            }
        };
        mediaController.registerCallback(mControllerCallback);
        setAudiosToPlayer();
        MediaControllerCompat.TransportControls controls = mediaController.getTransportControls();
        controls.prepare();
        // If the session already holds the first track (ids compared ignoring case), it restarts
        // from position 0 and calls onCloseAnim; otherwise it requests that track by media id, and
        // onCloseAnim is not called in this path.
        AudioInfo currentPlayInfo = allAudios.get(0);
        MediaMetadataCompat mm = mediaController.getMetadata();
        if (mm != null && mm.getDescription().getMediaId().equalsIgnoreCase(currentPlayInfo.audioId)) {
            controls.seekTo(0);
            controls.play();
            if (mediaPlayCallBack != null) {
                mediaPlayCallBack.onCloseAnim();
            }
            return;
        }
        controls.playFromMediaId(currentPlayInfo.audioId, null);
    }

    /**
     * Replaces the static PlaybackManager list, which the whole process shares, then sends the
     * cover URL under "COVER" with a custom action; connectToSession calls this before prepare and
     * play, so the player gets the new list first.
     */
    private void setAudiosToPlayer() {
        PlaybackManager.allAudios.clear();
        PlaybackManager.allAudios.addAll(allAudios);

        Bundle playBundle = new Bundle();
        playBundle.putString("COVER", nowProductInfo.coverUrl);
        mediaController.getTransportControls().sendCustomAction("com.midero.mediaplayer.MEDIA_SOURCE", playBundle);
    }

    /**
     * Current connection to MediaService; initPlayListData disconnects and replaces any earlier
     * instance before connecting a new one.
     */
    private MediaBrowserCompat mMediaBrowser;

    /**
     * Kept so releaseMedia can unregister exactly the callback that connectToSession registered.
     */
    private MediaControllerCompat.Callback mControllerCallback;

    /**
     * Only the destroy hook acts; the other hooks are empty.
     */
    private final Application.ActivityLifecycleCallbacks mLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityResumed(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            // Callbacks fire for every activity in the app, so only the host activity's
            // destruction unregisters this listener and releases media.
            if (a == activity) {
                activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                releaseMedia();
            }
        }
    };

    /**
     * Each step is null-checked, so it also works when playback never connected or the stop
     * callback already cleared the fields.
     */
    private void releaseMedia() {
        if (mediaController != null && mControllerCallback != null) {
            mediaController.unregisterCallback(mControllerCallback);
        }
        mediaController = null;
        if (mMediaBrowser != null) {
            mMediaBrowser.disconnect();
            mMediaBrowser = null;
        }
    }

    private void loadH5SlideBoardUrl(String webContentData) {
        // A payload that GsonHelper cannot map is ignored; otherwise the page opens in the
        // slide-board activity with the shared response.
        OpenResMallWebBean openResMallWebBean = GsonHelper.objectFromData(OpenResMallWebBean.class, webContentData);
        if (openResMallWebBean == null) {
            return;
        }
        WebViewSlideActivity.launch(activity, openResMallWebBean, this.responseToH5);
    }

    /**
     * onPlay fires before the playlist request, and onCloseAnim fires only when the requested
     * first track is already loaded in the session.
     */
    public interface IMediaPlayCallBack {
        void onPlay();

        void onCloseAnim();
    }

    public interface IOnlineBookView {
        void shareBook(String json);

        void printPaper(String json);
    }

    public interface IShareBoardView {
        void openShareBoard(String json);
    }

    /**
     * Of these methods, only stopPlay is called in this class, when message type 2 arrives.
     */
    public interface IAudioPlayView {
        void handleAudioPlayRequest(String json);

        void handleAudioPlayStatusRequest();

        void stopPlay();
    }

    /**
     * Receives the raw JSON of message types 32 (images) and 50 (buying).
     */
    public interface IOnlineHomeWorkView {
        void handleImageRequest(String json);

        void handleBuyRequest(String json);
    }

}
