/*
 * Hosts an H5 page in an H5BridgeWebView and acts as the native side of its bridge.
 * H5DataHandlerHelper decodes what the page sends and calls back into this activity through the
 * view interfaces it implements, and the activity answers through mWebView.doSendDataToH5 with
 * numbered message types. onCreate binds views, builds both helpers, reads the intent in initData
 * and wires the web clients in init, but a page is only fetched when loadUrl is called. Image
 * picking, camera capture, upload queueing, purchases, sharing and printing each start a native
 * flow and report back to the page, and EventBus messages close several of these flows.
 */
package com.midero.homeschool.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.ViewStubCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.Platform;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.JsonObject;
import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.audioplayer.view.PlayControlView;
import com.midero.homeschool.cls.fragment.PrintDialogFragment;
import com.midero.homeschool.common.H5ActHeaderHelper;
import com.midero.homeschool.common.H5DataHandlerHelper;
import com.midero.homeschool.eventbus.MediaSessionTokenMessage;
import com.midero.homeschool.eventbus.NotificationButtonPauseMessage;
import com.midero.homeschool.eventbus.PlayerCancelMessage;
import com.midero.homeschool.eventbus.pay.ProductBuySucceedMessage;
import com.midero.homeschool.eventbus.post.EditPostTakePicMessage;
import com.midero.homeschool.eventbus.uploadimage.UploadImageResultMessage;
import com.midero.homeschool.feedbackcenter.activity.FAQFeedbackAct;
import com.midero.homeschool.feedbackcenter.bean.FAQPreBean;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.homework.online.bean.ImageUploadStateBean;
import com.midero.homeschool.homework.online.util.ImageUploadTask;
import com.midero.homeschool.homework.online.util.UploadImageNameHelper;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.main.view.SlidingView;
import com.midero.homeschool.media.activity.PicturePreviewActivity;
import com.midero.homeschool.mediaplayer.bean.PlayListResultBean;
import com.midero.homeschool.mediaplayer.biz.MediaBiz;
import com.midero.homeschool.notificaton.MediaNotification;
import com.midero.homeschool.resourcebox.bean.ListeningBean;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.resourcebox.biz.DiscoveryBiz;
import com.midero.homeschool.resourcebox.fragment.ReportNotDialogFragment;
import com.midero.homeschool.share.ShareBusiness;
import com.midero.homeschool.share.ShareHelper;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.activity.SettlementBoardActivity;
import com.midero.homeschool.user.bean.PreProductBean;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.code.PictureUtil;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.data.MediaHelper;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.image.CompressUtil;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.AlbumView;
import com.midero.homeschool.widget.CustomDialog2;
import com.midero.homeschool.widget.H5BridgeWebView;
import com.midero.homeschool.widget.HeadBarSimpleView;
import com.midero.homeschool.widget.Headbar;
import com.midero.homeschool.widget.LoadingGifView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * Web页面Activity
 */
public class BaseWebActivity extends FoundationActivity implements H5DataHandlerHelper.IAudioPlayView,
		H5DataHandlerHelper.IOnlineHomeWorkView, H5DataHandlerHelper.ILoadH5View, H5DataHandlerHelper.IOnlineBookView,
		H5DataHandlerHelper.IShareBoardView, H5DataHandlerHelper.IMediaPlayCallBack {
    /**
     * Decodes data sent by the page and dispatches it to this activity's callbacks. It is created
     * in onCreate before initData, which configures it.
     */
    protected H5DataHandlerHelper h5DataHandlerHelper;
    /**
     * Supplies the right-hand header menu item, either one set explicitly (see shareBook) or one
     * derived from the URL in setHeaderMenu.
     */
    protected H5ActHeaderHelper h5ActHeaderHelper;

    @BindView(R.id.define_head_bar_layout)
    protected HeadBarSimpleView headBarLayoutView;
    @BindView(R.id.root_view)
    protected RelativeLayout root_view;

    /**
     * Bound in onCreate. init installs its chrome client, view client and data handler, and every
     * reply to the page goes through doSendDataToH5 on it.
     */
    @BindView(R.id.webview)
    protected H5BridgeWebView mWebView;
    @BindView(R.id.pb_web_load_states)
    protected ProgressBar pb_web_load_states;
    @BindView(R.id.stub_gallery)
    ViewStubCompat mStubGallery;
    /**
     * Inflated from mStubGallery on the first toGallerySelectFace run and reused afterwards. It
     * stays null until then, which is why onKeyDown and onTakePicMessage check it.
     */
    protected AlbumView mAlbumView;
    @BindView(R.id.play_control)
    protected PlayControlView playControl;
    /**
     * Page address from the key_url extra. loadUrl refuses to load and finishes the activity when
     * it is null or empty, and setHeaderMenu and setHelpBtn both read it.
     */
    protected String mUrl;
    private String homeUrl;
    /**
     * Replaced in initData by the helper's own instance, so after onCreate it is the same object
     * the helper holds.
     */
    protected ResponseToH5 responseToH5 = new ResponseToH5();
    protected ResponseToH5 report_not_responseToH5 = new ResponseToH5();
    @BindView(R.id.slidingdrawer)
    protected SlidingView slidingdrawer;
    @BindView(R.id.bottom_opt_bar_layout)
    protected LinearLayout bottomOptBarLayout;
    /**
     * When false, neither basePageFinished nor onReceivedTitle touches the title, though JSON from
     * the page through onSetTitleInfo still sets it.
     */
    private boolean showWebTitle = true;

    /**
     * URIs of the pictures currently picked from the album or the camera. The first upload key
     * generated for this list is the one reported to the page.
     */
    private ArrayList<Uri> img_uris = new ArrayList<Uri>();

    public static final int MAX_ANSWER_IMAGES = 1;

    protected User now_user;

    /**
     * Every task created in addImageUploadTasks is kept here and is also handed to the
     * application's queue.
     */
    private ArrayList<ImageUploadTask> imageUploadTaskList = new ArrayList<ImageUploadTask>();

    /**
     * The userinfo value from the page's image request, echoed back unchanged in each
     * ImageUploadStateBean.
     */
    private String userInfo = "";

    /**
     * Set when this activity starts a purchase so that only it reacts to the next
     * ProductBuySucceedMessage. It is cleared as soon as that message arrives.
     */
    protected boolean isShowBuyResult = false;
    protected boolean isReturnImgKey = false; //是否返回uploadImgKey给H5，防止其他界面返回H5

    /**
     * Absolute path of the file given to the camera in onTakePicMessage, read back in
     * onActivityResult under request code 1006.
     */
    private String mPhotoPath = "";

    private int lastY = 0;

    /**
     * Non-null exactly while the loading animation is attached to root_view, which makes
     * showLoadAnim and removeLoadAnim safe to repeat.
     */
    LoadingGifView loadingView;

    private ListeningBean nowListeningBean;

    private String printJsonData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set and bound before the helpers and init touch the bound views. The
        // helpers must exist before initData, which configures h5DataHandlerHelper.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_web);
        ButterKnife.bind(this);
        h5DataHandlerHelper = new H5DataHandlerHelper(this, this, this);
        h5ActHeaderHelper = new H5ActHeaderHelper(this);
        initData();
        init();
    }

    public void setShowWebTitle(boolean showWebTitle) {
        this.showWebTitle = showWebTitle;
    }

    /**
     * A response_h5 Parcelable is pushed into the helper before responseToH5 is read back. The
     * field therefore holds the passed object, or the helper's default when the extra is absent.
     * The four setters register this activity for the page callbacks.
     */
    public void initData() {
        Intent intent = getIntent();
        now_user = UserBiz.getInstance().getLoginUser(this);
        if (intent.hasExtra("response_h5")) {
            h5DataHandlerHelper.setResponseToH5((ResponseToH5) intent.getParcelableExtra("response_h5"));
        }
        if (intent.hasExtra("key_url")) {
            mUrl = intent.getStringExtra("key_url");
        }
        responseToH5 = h5DataHandlerHelper.getResponseToH5();
        h5DataHandlerHelper.setLoadH5View(this);
        h5DataHandlerHelper.setOnlineBookView(this);
        h5DataHandlerHelper.setShareBoardView(this);
        h5DataHandlerHelper.setMediaPlayCallBack(this);
    }

    /**
     * Wires the header back button, the web clients, the data handler, an optional bottom bar view
     * and the scroll listeners. No page is loaded here.
     */
    public void init() {
        Headbar headbar = getHeadbar();
        headbar.setClickListener(new int[]{R.id.define_btn_back}, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.define_btn_back:
                        ActivityUtil.goBack(BaseWebActivity.this);
                        break;

                    default:
                        break;
                }
            }
        });
        // The back button shows a close icon, yet tapping it leaves through ActivityUtil.goBack
        // instead of stepping through web history as the hardware back key does.
        headbar.setBackBtnDrawable(getResources().getDrawable(R.mipmap.close));
        mWebView.setChromeClient(webChromeClient);
        mWebView.setViewClient(new H5BridgeWebView.H5WebViewClient(mWebView) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // basePageStarted returns false here, so the client's default onPageStarted runs.
                // A subclass that returns true suppresses it for that page start.
                if (!basePageStarted(view, this, url, favicon)) {
                    super.onPageStarted(view, url, favicon);
                }
                // JS calls are disabled from each page start until onPageFinished enables them
                // again.
                BaseWebActivity.this.mWebView.setCanCallJsMethod(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                basePageFinished(view, url);
                BaseWebActivity.this.mWebView.setCanCallJsMethod(true);
            }

            @Override
            public boolean checkUrl(String url) {

                // With no helper every URL is accepted; otherwise the helper's checkUrl decides.
                return (h5DataHandlerHelper == null) || h5DataHandlerHelper.checkUrl(url);
            }
        });
        mWebView.setDataHandler(new H5BridgeWebView.DataHandler() {
            @Override
            public String handleData(int mimeType, String data) {
                // Every payload from the page goes to the helper, and its return string is handed
                // back to the bridge as the reply.
                return h5DataHandlerHelper.handleH5Data(mimeType, data);
            }


            @Override
            public void loadError(String message) {
                // A load error only removes the loading animation; the page and the activity stay
                // as they are.
                endLoadH5Anim();
            }
        });
        // getBottomOptionView returns null by default, which leaves the bar empty. A subclass's
        // view is added exactly once here.
        View bottomOptView = getBottomOptionView(bottomOptBarLayout);
        if (bottomOptView != null) {
            bottomOptBarLayout.addView(bottomOptView);
        }

        // All four drawer callbacks are empty, so drawer scrolling causes nothing in this class.
        slidingdrawer.setScrollListener(new SlidingView.ScrollListener() {
            @Override
            public void onScroll(int y) {
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onOpened() {

            }

            @Override
            public void onContentScroll(int y) {

            }
        });
        // Scroll offsets reported by the page go to onWebContentScroll, which subclasses may
        // override.
        h5DataHandlerHelper.setScrollListener(new H5DataHandlerHelper.IScrollListener() {
            @Override
            public void onH5ContentScroll(final int y) {
                onWebContentScroll(y);
            }
        });

    }

    /**
     * Toggles the header decoration around a y threshold of 100, posted through mHandler. In mode
     * 0, y=20 shows the divider and hides the shadow, while y=150 hides the divider and shows the
     * shadow. Mode 1 toggles title visibility instead of the divider, and any other mode only
     * toggles the shadow.
     */
    protected void onWebContentScroll(final int y) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (y < 100) {
                    if (titleShowMode == 0) {
                        headBarLayoutView.setHeaderDividerLineVisibility(View.VISIBLE);
                    } else if (1 == titleShowMode) {
                        headBarLayoutView.setTitleLayoutViewVisibility(View.INVISIBLE);
                    }
                    headBarLayoutView.setHeaderShadowVisibility(View.GONE);
                } else {
                    if (titleShowMode == 0) {
                        headBarLayoutView.setHeaderDividerLineVisibility(View.GONE);
                    } else if (1 == titleShowMode) {
                        headBarLayoutView.setTitleLayoutViewVisibility(View.VISIBLE);
                    }
                    headBarLayoutView.setHeaderShadowVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Set from the page's titleShowMode in onSetTitleInfo. It defaults to 0 and is read on every
     * scroll in onWebContentScroll.
     */
    protected int titleShowMode = 0;

    /**
     * Applies the page's own title when loading finishes, filtered through setTitle.
     */
    protected void basePageFinished(WebView view, String url) {
        if (showWebTitle){
            setTitle(view.getTitle());
        }
    }

    /**
     * Called by webChromeClient whenever the WebView reports a title, which can happen before the
     * page finishes.
     */
    protected void onReceivedTitle(WebView view, String title) {
        if (showWebTitle){
            setTitle(title);
        }
    }

    /**
     * Handles the page's header JSON: a title, an optional feedbackData object for the feedback
     * button, and an optional titleShowMode. A null object is ignored.
     */
    @Override
    public void onSetTitleInfo(final JsonObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String title = "";
                try {
                    // A missing or non-string title throws here. The exception is dropped and
                    // finally still calls setTitle with the empty string, so the header is cleared
                    // rather than left stale.
                    title = jsonObject.get("title").getAsString();
                } catch (Exception e) {
                } finally {
                    setTitle(title);
                }
                if (jsonObject.has("feedbackData")) {
                    // The feedback bean is parsed once and captured, so every later click launches
                    // feedback with this snapshot.
                    final FAQPreBean faqPreBean = GsonHelper.objectFromData(FAQPreBean.class, jsonObject.get("feedbackData"));
                    ((HeadBarSimpleView) getHeadbar()).setFeedbackBtnViewClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FAQFeedbackAct.launch(BaseWebActivity.this, faqPreBean);
                        }
                    });
                }
                if (jsonObject.has("titleShowMode")) {
                    // Mode 1 starts with the title, divider and shadow hidden, and scrolling past
                    // 100 reveals the title and shadow. Mode 2 hides only the divider and shadow.
                    // Other values change nothing here but are still stored.
                    titleShowMode = jsonObject.get("titleShowMode").getAsInt();
                    if (1 == titleShowMode) {
                        headBarLayoutView.setHeaderDividerLineVisibility(View.GONE);
                        headBarLayoutView.setHeaderShadowVisibility(View.GONE);
                        headBarLayoutView.setTitleLayoutViewVisibility(View.INVISIBLE);
                    } else if (2 == titleShowMode) {
                        headBarLayoutView.setHeaderDividerLineVisibility(View.GONE);
                        headBarLayoutView.setHeaderShadowVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    public void setTitle(String title) {
        // 不把网址显示为标题
        if (!TextUtils.isEmpty(title) && title.matches("(http|https)[\\s\\S]*")) {
            super.setTitle("");
            return;
        }
        super.setTitle(title);
    }

    @Override
    public boolean fontScaleEnable() {
        return false;
    }

    /**
     * Returning false lets H5WebViewClient's own onPageStarted run. An override returns true to
     * replace it.
     */
    protected boolean basePageStarted(WebView view, H5BridgeWebView.H5WebViewClient mClient, String url, Bitmap favicon) {
        return false;
    }

    /**
     * Hook for a bottom bar view, added once in init when non-null.
     */
    protected View getBottomOptionView(LinearLayout bottomOptBar) {
        return null;
    }

    @Override
    public void handleAudioPlayRequest(String url) {
    }

    /**
     * Loads mUrl with no extra map.
     */
    public void loadUrl() {
        loadUrl(null);
    }

    /**
     * The map me is passed with mUrl to the WebView's loadUrl and may be null. An empty mUrl shows
     * a toast, finishes the activity 1000 ms later and returns before any header setup.
     */
    public void loadUrl(Map<String, String> me) {
        if (StringUtil.isNullOrEmpty(mUrl)) {
            ToastHelper.showToast(this, getString(R.string.net_client_exception));
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    finish();
                }
            }, 1000);
            return;
        }
        if (null != mWebView) {
            mWebView.loadUrl(mUrl, me);
        }
        // The header menu and help button are refreshed after each load request because both
        // depend on mUrl.
        setHeaderMenu();
        setHelpBtn();
    }

    /**
     * 设置web页面顶部菜单
     */
    protected void setHeaderMenu() {
        Headbar headbar = getHeadbar();
        // The right button is hidden on every call, and the menu icon is shown only when a menu
        // item is found.
        headbar.setRightBtnVisibility(View.GONE);
        ImageView imv_right_menu = (ImageView) headbar.findView(R.id.define_btn_menu);
        H5ActHeaderHelper.HeadMenuItem headMenuItem = null;
        if (h5ActHeaderHelper != null) {
            // An item set explicitly, as shareBook does, takes priority, and matching mUrl is only
            // the fallback. With no header helper the icon stays hidden.
            headMenuItem = h5ActHeaderHelper.getHeadMenuItem();
            if (headMenuItem == null) {
                headMenuItem = h5ActHeaderHelper.checkUrl(mUrl);
            }
        }
        if (headMenuItem != null) {
            imv_right_menu.setVisibility(View.VISIBLE);
            imv_right_menu.setImageResource(headMenuItem.drawableId);
            imv_right_menu.setOnClickListener(headMenuItem.clickListener);
        } else {
            imv_right_menu.setVisibility(View.GONE);
            // Clearing the listener leaves the hidden icon with no earlier action attached.
            imv_right_menu.setOnClickListener(null);
        }
    }

    protected void setHelpBtn() {
        String url = mUrl;
        // When reached from loadUrl, mUrl is already known to be non-empty.
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        HelpEnum helpEnum = null;
        if ("/static/find/product".equals(path)) {// 商品详情页
            if (now_user == null || now_user.isTeacher()) {
                // do nothing
            } else {
                helpEnum = HelpEnum.GOODS_DETAIL_PARENT;
            }
        }
        if (helpEnum != null) {
            View iv_help = getHeadbar().findView(R.id.define_btn_help);
            if (null != iv_help) {
                iv_help.setVisibility(View.VISIBLE);
                final HelpEnum clickHelpEnum = helpEnum;
                iv_help.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HelpActivity.launch(BaseWebActivity.this, clickHelpEnum);
                    }
                });
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes an open album and otherwise goes to goBack. It is always
        // consumed, so super never receives it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != mAlbumView && mAlbumView.isSpread()) {
                mAlbumView.closeGallery();
                return true;
            }
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Steps back through the WebView history first and only then falls back to the activity's own
     * goBack.
     */
    @Override
    public void goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.goBack();
        }

    }

    /**
     * Installed in init. It forwards titles to the activity and drives the load progress bar.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alerts get the default WebChromeClient handling.
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            BaseWebActivity.this.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The bar is hidden at 100. Any lower value while it is hidden shows it again, so each
            // new navigation brings it back.
            pb_web_load_states.setProgress(newProgress);
            if (newProgress == 100) {
                pb_web_load_states.setVisibility(View.GONE);
            } else if (pb_web_load_states.getVisibility() == View.GONE) {
                pb_web_load_states.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is paused and resumed together with the activity.
        if (mWebView != null) {
            mWebView.onResume();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.onPause();
        }

    }

    private void showReportNotDialog() {// 弹出窗提醒孩子
        if (responseToH5.topic_info.has_reported_to_teacher
                || report_not_responseToH5.equals(responseToH5)) {
            CustomDialog2.showCommonYesDialog(this, R.string.remind, R.string.report_not_sent, R.string.ok, null);
            return;
        }
        report_not_responseToH5 = responseToH5;
        ReportNotDialogFragment dialogFragment = new ReportNotDialogFragment();
        dialogFragment.setStudent_id(responseToH5.student_id);
        dialogFragment.setResponseToH5(responseToH5);
        dialogFragment.show(getSupportFragmentManager(), "");

    }

    private void returnImageKeyToH5(String imgKey, int state){
        if(!isReturnImgKey){
            return;
        }
        ImageUploadStateBean returnResultBean=new ImageUploadStateBean();
        returnResultBean.imgKey=imgKey;
        returnResultBean.state=state;
        returnResultBean.userinfo=userInfo;
        mWebView.doSendDataToH5(3, GsonHelper.toJsonString(returnResultBean));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The media notification is removed when this activity is destroyed.
        MediaNotification.getInstance().cancelMediaNotification(this);

        if (null != mWebView) {
            // clearCache(true) also deletes the disk cache before the WebView is destroyed, so the
            // WebView must not be used after this.
            mWebView.clearCache(true);
            mWebView.destroy();
        }

    }

    /**
     * Posting through mHandler lets bridge callbacks call this from any thread; showLoadAnim runs
     * on the handler's thread.
     */
    public void startLoadH5Anim() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showLoadAnim();
            }
        });
    }

    public void endLoadH5Anim() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                removeLoadAnim();
            }
        });
    }

    @Override
    public void onH5LoadReady(int errorCode) {
        // 0 means the page is ready. Any other code leaves through goBack, which first tries the
        // web history.
        if (errorCode == 0) {
            endLoadH5Anim();
        } else {
            goBack();
        }
    }

    /**
     * The null check makes repeat calls do nothing, and synchronized keeps it exclusive with
     * removeLoadAnim. The animation is an 80 dp square centred in root_view.
     */
    public synchronized void showLoadAnim() {
        if (loadingView != null) {
            return;
        }
        loadingView = new LoadingGifView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ScreenUtil.dpToPx(this, 80.0F),
                ScreenUtil.dpToPx(this, 80.0F));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        root_view.addView(loadingView, params);
    }

    public synchronized void removeLoadAnim() {
        if (loadingView == null) {
            return;
        }
        root_view.removeView(loadingView);
        loadingView = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void cancelPlayMessage(PlayerCancelMessage message) {
        playControl.hide();
        playControl.setVisibility(View.GONE);
        MediaNotification.getInstance().cancelMediaNotification(this);
    }

    //媒体播放相关
    private SimpleExoPlayer exoPlayer;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleNotificationPauseMessage(NotificationButtonPauseMessage message) {
        if (exoPlayer != null) {
            boolean newPlayWhenReady = !exoPlayer.getPlayWhenReady();
            exoPlayer.setPlayWhenReady(newPlayWhenReady);
            MediaNotification.getInstance().showMediaNotification(this, getString(R.string.app_name),
                    getString(R.string.playing_audio), newPlayWhenReady);
        }
    }

    @Override
    public void stopPlay() {
    }

    /**
     * Posts the floating player's close button and loading state through mHandler.
     */
    @Override
    public void onPlay() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                floatingDragger.showClose();
                floatingDragger.getFloatingView().showLoading();
            }
        });
    }

    @Override
    public void onCloseAnim() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                floatingDragger.getFloatingView().getIvPlayOrPause().clearAnimation();
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMediaSessionTokenMessage(MediaSessionTokenMessage message){
        floatingDragger.connectSession(message.sessionToken);
    }

    /*---------图片选取相关------------*/

    private AlbumView.OptListener mGalleryOptListener = new GalleryOptListener();

    /**
     * Receives album events and keeps img_uris in step with the user's selection.
     */
    private class GalleryOptListener implements AlbumView.OptListener {

        @Override
        public void onDone(String[] picturePaths) {
            if (img_uris.size() > 0) {
                returnImageKeyToH5(getImgKeys(img_uris).get(0), 0);
            }
        }

        @Override
        public void onPictureSelFlagClick(View v, int position, KeyValuePair<MediaHelper.MediaInfo, Boolean> infoBean) {
            // infoBean.value is the new selected flag. URIs are added only once, and a toast
            // appears after the list is updated whenever it holds more than MAX_ANSWER_IMAGES (1)
            // entries.
            if (infoBean.value) {
                if (!img_uris.contains(infoBean.key.formatOriPathUri())) {
                    img_uris.add(infoBean.key.formatOriPathUri());
                }
                if (img_uris.size() > MAX_ANSWER_IMAGES) {
                    ToastHelper.showToast(BaseWebActivity.this, "答案照片最多可上传1张");
                }

            } else {
                // Deselecting removes the URI if present.
                img_uris.remove(infoBean.key.formatOriPathUri());
            }

        }

        @Override
        public void onPictureClick(View v, int position, MediaHelper.MediaInfo info) {
            // Opens a preview of just the tapped picture at index 0.
            ArrayList<String> paths = new ArrayList<String>();
            paths.add(info.formatOriPath());
            PicturePreviewActivity.launch(BaseWebActivity.this, paths, 0);
        }

        @Override
        public void onGallerySpreadStart() {

        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onTakePicMessage(EditPostTakePicMessage message) {
        if(!isReturnImgKey){
            return;
        }
        File imageFile = new File(PictureUtil.getImageStoreDirectory(), String.format("%s.jpg", System.currentTimeMillis()));
        mPhotoPath = imageFile.getAbsolutePath();
        PictureUtil.takePicFromCamera(this, imageFile);
        // Album picks are discarded and the album closed, so the camera photo becomes the only
        // entry; without an album, earlier picks stay in img_uris.
        if (mAlbumView != null) {
            img_uris.clear();
            mAlbumView.closeGallery();
        }
    }

    /**
     * Starts a page image request: reporting is enabled, picks are cleared, and the album opens
     * after 100 ms. The stub is inflated only the first time, and the animation distance comes
     * from the parent's height measured at that moment.
     */
    public void toGallerySelectFace() {// 去相册选择头像
        isReturnImgKey = true;
        img_uris.clear();
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mAlbumView == null) {
                    mAlbumView = (AlbumView) mStubGallery.inflate();
                    mAlbumView.setOptListener(mGalleryOptListener);
                    mAlbumView.setMaxAnimDistance(((View) mAlbumView.getParent()).getHeight());
                }
                mAlbumView.init(BaseWebActivity.this);
                mAlbumView.setVisibility(View.VISIBLE);
                mAlbumView.autoOpen();
            }
        }, 100);
    }

    /**
     * Creates one fresh upload name per URI from now_user.userId, in list order, then starts
     * upload tasks for them. A null or empty list returns an empty list and starts nothing, so
     * callers that take get(0) rely on at least one URI.
     */
    public List<String> getImgKeys(List<Uri> uri_list) {
        ArrayList<String> imgKeyList = new ArrayList<String>();
        if (uri_list == null || uri_list.size() == 0) {
            return imgKeyList;
        }
        int cnt = uri_list.size();
        for (int i = 0; i < cnt; i++) {
            imgKeyList.add(UploadImageNameHelper.createUploadImageName(now_user.userId));
        }
        addImageUploadTasks(uri_list, imgKeyList);
        return imgKeyList;
    }

    private void addImageUploadTasks(List<Uri> uri_list, List<String> imgKeyList) {
        // The keys are copied because the subscriber consumes them. Compression runs on the io
        // thread and task creation on the main thread. Each emitted path takes the next key from
        // the front, so keys pair with URIs in emission order. An empty compressed path creates no
        // task.
        final ArrayList<String> keysTmp = new ArrayList<String>();
        keysTmp.addAll(imgKeyList);
        Observable.from(uri_list).map(new Func1<Uri, String>() {

            @Override
            public String call(Uri uri) { // 压缩图片
                return CompressUtil.compress(uri.getPath());
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>(BaseWebActivity.this) {
                    @Override
                    public void onNext(String imgPath) {
                        if (TextUtils.isEmpty(imgPath)) return;
                        ImageUploadTask imageUploadTask = new ImageUploadTask(BaseWebActivity.this, imgPath, keysTmp.remove(0));
                        imageUploadTaskList.add(imageUploadTask);
                        enqueueUploadImage(imageUploadTask);
                    }
                });

    }

    private void enqueueUploadImage(ImageUploadTask task) { // 队列添加一个上传图片
        // Queues the task on the application and reports its key with state 1. For one picked
        // image with key K the page sees {K,0} from onDone, then {K,1} here, then the state
        // carried by UploadImageResultMessage.
        if (task == null) return;
        ((HomeSchool) getApplication()).queue.add(task);
        returnImageKeyToH5(task.getFileKey(), 1);
    }

    @Override
    public void handleImageRequest(String userInfo) {
        // Invalid JSON keeps the previous userInfo, and a missing userinfo key yields "" from
        // optString. The album opens in both cases.
        try {
            this.userInfo = new JSONObject(userInfo).optString("userinfo");
        } catch (Exception e) {
        }
        toGallerySelectFace();
    }

    @Override
    public void handleBuyRequest(String productData) {
        // The flag makes the next purchase success reach only this activity.
        isShowBuyResult = true;
        PreProductBean preProductBean = GsonHelper.objectFromData(PreProductBean.class, productData);
        SettlementBoardActivity.launch(this, preProductBean);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProductBuySucceedMessage(ProductBuySucceedMessage message) {
        // Ignored unless this activity started the purchase. The flag is reset first, so a
        // repeated message is ignored. On success the page gets message type 7, the cached play
        // list is refreshed, and the product is recorded with its first sales pack's type.
        if (!isShowBuyResult) {
            return;
        }
        isShowBuyResult = false;
        if (message != null && message.productBean != null) {
            if (mWebView != null) {
                mWebView.doSendDataToH5(7, "");
            }
            cacheAudioPlayList(message.productBean);
            DiscoveryBiz.getInstance().putUseProductData(this, message.productBean.productId,
                    message.productBean.salesPacks.get(0).salesPackType);
        }
    }

    // 购买的商品正是缓存播放列表中的商品时，重新获取播放列表
    private void cacheAudioPlayList(PreProductBean productBean) {
        if (productBean == null) {
            return;
        }
        // Reads the cached play list JSON and returns when there is none. A refetch starts only
        // when the cached product id equals the bought id, ignoring case. The subscriber is empty,
        // so the result is not used here.
        String playListData = PreferenceUtil.getString(this, "play_list_data", "");
        if (TextUtils.isEmpty(playListData)) {
            return;
        }
        PlayListResultBean playListResultBean = GsonHelper.objectFromData(PlayListResultBean.class, playListData);
        if (playListResultBean != null && playListResultBean.product != null) {
            if (playListResultBean.product.productId.equalsIgnoreCase(productBean.productId)) {
                MediaBiz.getINSTANCE().getMediasSync(this, productBean.productId,
                        new SimpleSubscriber<PlayListResultBean>(this) {});
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1006:
                if (!TextUtils.isEmpty(mPhotoPath)) {
                    File file = new File(mPhotoPath);
                    if (file.exists()) {
                        Uri uri = Uri.parse("file://" + file.getAbsoluteFile());
                        img_uris.add(uri);
                        returnImageKeyToH5(getImgKeys(img_uris).get(0), 0);
                    }
                }
                break;
            case 1009:
                if (mWebView != null) {
                    mWebView.doSendDataToH5(7, "");
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadImageResultMessage(UploadImageResultMessage msg) {
        // Forwards the upload state to the page and then disables reporting. After the first
        // result, later keys and results are not sent until a new image request.
        if (msg != null) {
            returnImageKeyToH5(msg.imageKey, msg.state);
            isReturnImgKey=false;
        }
    }

    private String shareJsonData;

    @Override
    public void shareBook(String jsonData) {
        // Empty data is ignored. The JSON is kept in a field that the click handler reads when
        // tapped, so a later shareBook call changes what an already installed menu shares.
        // setHeaderMenu is posted so the more icon appears.
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        if (h5ActHeaderHelper != null) {
            shareJsonData = jsonData;
            h5ActHeaderHelper.setHeadMenuItem(H5ActHeaderHelper.HeadMenuItem.create(R.mipmap.more, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The menu uses the url, title and content fields. The statistics event
                        // name depends on whether the URL is a product or topic detail view and on
                        // the user's teacher flag, and other URLs log nothing.
                        JSONObject jsonObject = new JSONObject(shareJsonData);
                        String url = jsonObject.optString("url");
                        ShareBusiness.showMenuOptDialog(BaseWebActivity.this, jsonObject.optString("title"), jsonObject.optString("content"), "http://cdn.example/share-logo.png", url, null);
                        //友盟事件统计
                        User user = UserBiz.getInstance().getLoginUser(BaseWebActivity.this);
                        if (!TextUtils.isEmpty(url) && user != null) {
                            if (url.contains("/views/product-detail.html")) {
                                UmengEventConst.umengEvent(BaseWebActivity.this, user.isTeacher() ? "tsharepd" : "psharepd");
                            } else if (url.contains("/views/topic/topic-detail.html")) {
                                UmengEventConst.umengEvent(BaseWebActivity.this, user.isTeacher() ? "tsharect" : "psharect");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    setHeaderMenu();
                }
            });
        }
    }

    @Override
    public void printPaper(String jsonData) {
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String id = jsonObject.getString("id");
            String catalogId = jsonObject.getString("catalogId");
            String title = jsonObject.getString("title");
            getPrintUrl(id, catalogId, title);
        } catch (JSONException e) {
            e.printStackTrace();
            ToastHelper.showToast(this, getString(R.string.net_client_exception));
        }
    }

    /**
     * On the io thread this reads the config, returning null when the config or its common part is
     * missing. It then posts synchronously to the print endpoint with id as a URL parameter and
     * catalogId as a body parameter. An empty response or data gives null, and data without url
     * gives "". Back on the main thread, null or empty shows a toast; otherwise a print dialog
     * opens with the URL and title.
     */
    private void getPrintUrl(final String id, final String catalogId, final String title) {
        Observable.just(null).map(new Func1<Object, String>() {
            @Override
            public String call(Object o) {
                List<KeyValuePair<String, String>> paramNameValue = new ArrayList<>();
                paramNameValue.add(new KeyValuePair<String, String>("catalogId", catalogId));

                List<KeyValuePair<String, String>> urlQueryParameters = new ArrayList<>();
                urlQueryParameters.add(new KeyValuePair<String, String>("id", id));
                ConfigBean configBean = ConfigBiz.getInstance().getConfig(BaseWebActivity.this, null);
                if (configBean == null || configBean.common == null)
                    return null;
                String result = HttpRequester.getInstance().postSync(BaseWebActivity.this, configBean.common.getDataBoxApi(),
                        "/app/products/{id}/print", urlQueryParameters, paramNameValue.size() == 0 ? null : paramNameValue);
                if (TextUtils.isEmpty(result)) {
                    return null;
                }
                String data = HttpRequester.findOptMessage(result).getDataStr();
                if (TextUtils.isEmpty(data))
                    return null;
                String url = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    url = jsonObject.getString("url");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return url;
            }
        })
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<String>(this) {
            @Override
            public void onNext(String s) {
                super.onNext(s);
                if (TextUtils.isEmpty(s)) {
                    ToastHelper.showToast(BaseWebActivity.this, getString(R.string.net_client_exception));
                    return;
                }
                PrintDialogFragment printDialogFragment = new PrintDialogFragment();
                printDialogFragment.setPrintInfo(s, title);
                printDialogFragment.show(getFragmentManager(), "");
            }
        });
    }

    @Override
    @Deprecated
    public void handleAudioPlayStatusRequest() {
    }

    @Override
    public void openShareBoard(String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String title = jsonObject.optString("title");
            String share_title = jsonObject.optString("share_title");
            String share_content = jsonObject.optString("share_content");
            String share_url = jsonObject.optString("share_url");
            String share_img = jsonObject.optString("share_img");
            final String identifier = jsonObject.optString("identifier");
            ShareBusiness.Builder builder = new ShareBusiness.Builder();
            ShareBusiness.Builder shareBusiness = builder.build(this, share_title, share_content, share_img, share_url);
            shareBusiness.setShareActionListener(new ShareHelper.ShareActionListener<String>(identifier) {
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                    handle(0);
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    ShareHelper.showError(BaseWebActivity.this, throwable);
                    handle(1);
                }

                @Override
                public void onCancel(Platform platform, int action) {
                    handle(2);
                }

                private void handle(int state) {
                    if (!TextUtils.isEmpty(data)) {
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("status", state);
                            obj.put("identifier", data);
                            if (mWebView != null) {
                                mWebView.doSendDataToH5(6, obj.toString());
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            }).setWindowTitle(title)
                    .toWechat().toWechatZone().toQq().show();
        } catch (Exception e) {
        }
    }


}
