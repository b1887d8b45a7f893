/*
 * Plays one video of a product in a player view, while a bridged web view shows the product's
 * detail page and tells the activity which video to switch to. The video comes from launch extras,
 * a saved play record or a network fetch of the product's videos. Each path ends in
 * changePlayLocalSource, which either gives the URL to the player or, for a video not yet bought,
 * stops playback and offers a purchase. nowPlayVideo is the shared current video: page messages,
 * the purchase flow and the buy-success event all replace or update it. onDestroy saves its
 * position for logged-in users, and onPrepared seeks back to that position. Orientation changes
 * resize the player between a 16:9 strip and full screen.
 */
package com.midero.homeschool.mediaplayer.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aliyun.vodplayer.media.AliyunLocalSource;
import com.aliyun.vodplayer.media.IAliyunVodPlayer;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.common.H5DataHandlerHelper;
import com.midero.homeschool.eventbus.pay.ProductBuySucceedMessage;
import com.midero.homeschool.feedbackcenter.activity.FAQFeedbackAct;
import com.midero.homeschool.feedbackcenter.bean.FAQPreBean;
import com.midero.homeschool.mediaplayer.bean.VideoInfo;
import com.midero.homeschool.mediaplayer.biz.MediaBiz;
import com.midero.homeschool.mediaplayer.biz.VideoPlayRecordBiz;
import com.midero.homeschool.mediaplayer.utils.NetWatchdog;
import com.midero.homeschool.mediaplayer.utils.ScreenUtils;
import com.midero.homeschool.mediaplayer.view.AliyunPlayerView;
import com.midero.homeschool.resourcebox.biz.DiscoveryBiz;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.user.activity.SettlementBoardActivity;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.CustomDialog2;
import com.midero.homeschool.widget.H5BridgeWebView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayActivity extends FoundationActivity {
    /**
     * Loaded by the web view when a page fails. It is a bundled asset, so it shows without a
     * network.
     */
    public static final String NO_NETWORK_PAGE_URL = "file:///android_asset/no_network/no_network.html";

    @BindView(R.id.aliyunPlayerView)
    AliyunPlayerView aliyunPlayerView;

    /**
     * Handles every data type from the page except video switching (53). init creates it with no
     * response callback.
     */
    protected H5DataHandlerHelper h5DataHandlerHelper;

    @BindView(R.id.webView)
    H5BridgeWebView webView;

    /**
     * The video the player holds or is about to play. It stays null until one arrives from the
     * intent, the record store or the network.
     */
    private VideoInfo nowPlayVideo;

    /**
     * Prevents stacked purchase dialogs: it is set when a dialog is shown and cleared by either
     * button.
     */
    private boolean dialogShow = false;

    /**
     * Opens the player for a known video. A null videoInfo gives a bundle with no extras, and
     * initData then leaves the screen with no video.
     */
    public static void launch(BaseActivity activity, VideoInfo videoInfo){
        Bundle bundle = new Bundle();
        if(videoInfo != null){
            bundle.putSerializable("video_info", videoInfo);
        }
        ActivityUtil.next(activity, VideoPlayActivity.class, bundle, -1);
    }

    /**
     * Opens the player by product. If a saved play record exists for productId, the screen opens
     * even offline; without a record and without a network, it stops here with a toast. initData
     * looks the record up again.
     */
    public static void launch(BaseActivity activity, String productId, String salesPackageType){
        VideoInfo videoInfo = VideoPlayRecordBiz.getInstance().find(activity, productId);
        if (!NetWatchdog.hasNet(activity) && videoInfo == null){
            activity.showToastMsg(activity.getString(R.string.net_client_no_network));
            return;
        }

        Bundle bundle = new Bundle();
        if(!TextUtils.isEmpty(productId)){
            bundle.putString("product_id", productId);
        }
        if(!TextUtils.isEmpty(productId)){
            bundle.putString("salepack_type", salesPackageType);
        }
        ActivityUtil.next(activity, VideoPlayActivity.class, bundle, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        // Views must be bound before init, because init configures the web view and player fields
        // directly.
        ButterKnife.bind(this);
        init();
        initData();
    }

    private void init(){
        h5DataHandlerHelper = new H5DataHandlerHelper(this, null, null);
        h5DataHandlerHelper.setResponseToH5(null);
        //设置H5不使用缓存
        WebSettings saveSetting = webView.getSettings();
        saveSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setViewClient(new H5BridgeWebView.H5WebViewClient(webView));
        webView.setDataHandler(new H5BridgeWebView.DataHandler() {
            @Override
            public String handleData(int dataType, String data) {
                // Type 53 switches the video and returns null. Every other type goes to the shared
                // helper, and its result is returned.
                switch (dataType){
                    // 切换视频
                    case 53:
                        handleVideoPlay(data);
                        break;
                    default:
                        return h5DataHandlerHelper.handleH5Data(dataType, data);
                }
                return null;
            }

            @Override
            public void loadError(String msg) {

            }
        });
        webView.setErrorPageUrl(NO_NETWORK_PAGE_URL);
        aliyunPlayerView.setKeepScreenOn(true);
        // Playback starts only after the source is prepared and only for a playable video. A saved
        // lastPosition above zero resumes from there; 0 starts at the beginning.
        aliyunPlayerView.setOnPreparedListener(new IAliyunVodPlayer.OnPreparedListener() {
            @Override
            public void onPrepared() {
                if(nowPlayVideo == null || !nowPlayVideo.canPlay){
                    return;
                }
                aliyunPlayerView.start();
                if(nowPlayVideo.lastPosition > 0){
                    aliyunPlayerView.seekTo(nowPlayVideo.lastPosition);
                }
            }
        });
        aliyunPlayerView.setOnCompletionListener(new IAliyunVodPlayer.OnCompletionListener() {
            @Override
            public void onCompletion() {
                handlePlayCompleteEvent();
            }
        });
        aliyunPlayerView.setOnBuyEvent(new AliyunPlayerView.OnBuyEvent() {
            @Override
            public void onBuyClick() {
                goBuyVideo();
            }
        });
        // Opens the feedback screen filled in with the current video. showType is 1 for a playable
        // video and 0 for a locked one. salesPackType is turned into a string by concatenation, so
        // 2 becomes "2".
        aliyunPlayerView.setFaqFeedbackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nowPlayVideo == null){
                    return;
                }

                FAQPreBean bean = new FAQPreBean();
                bean.inputType = 3;
                bean.productId = nowPlayVideo.productId;
                bean.salesPackType = nowPlayVideo.salesPackType + "";
                bean.showType = nowPlayVideo.canPlay ? 1 : 0;
                bean.cellName = nowPlayVideo.videoName;

                FAQFeedbackAct.launch(VideoPlayActivity.this, bean);
            }
        });
    }

    private void initData(){
        // Extras are tried in order, so video_info wins over product_id, matching the two launch
        // overloads.
        Intent intent = getIntent();
        if(intent.hasExtra("video_info")){
            VideoInfo videoInfo = (VideoInfo)intent.getSerializableExtra("video_info");
            if(videoInfo == null){
                return;
            }
            nowPlayVideo = videoInfo;
            changePlayLocalSource(videoInfo);
        }else if(intent.hasExtra("product_id")){
            String productId = intent.getStringExtra("product_id");
            String salesPackageType = intent.getStringExtra("salepack_type");
            // A saved record is marked playable without asking the server. Without a record, the
            // video list is fetched and the method returns early, because the fetch callback
            // records product use itself.
            VideoInfo videoInfo =  getRecordVideo(productId);
            if(videoInfo == null){
                requestAllVideos(productId, salesPackageType);
                return;
            }else{
                nowPlayVideo = videoInfo;
                nowPlayVideo.canPlay = true;
                changePlayLocalSource(nowPlayVideo);
            }
        }
        // Records use of the product. This is reached for a non-null video_info or a saved record,
        // but not on the fetch path.
        if(nowPlayVideo != null){
            DiscoveryBiz.getInstance().putUseProductData(this, nowPlayVideo.productId, String.valueOf(nowPlayVideo.salesPackType));
        }
    }

    private void requestAllVideos(String productId, String salesPackageType){
        // The loading dialog is closed in both onNext and onError, so it does not stay up after a
        // failure.
        showLoadingDialog();
        MediaBiz.getINSTANCE().getVideoSync(this, productId, salesPackageType, new SimpleSubscriber<List<VideoInfo>>(this) {
            @Override
            public void onNext(List<VideoInfo> videoInfoList) {
                super.onNext(videoInfoList);
                closeLoadingDialog();
                // A null or empty list leaves nowPlayVideo null and the player idle. Otherwise the
                // first video becomes current.
                if(videoInfoList == null || videoInfoList.size() <= 0){
                    return;
                }
                nowPlayVideo = videoInfoList.get(0);
                DiscoveryBiz.getInstance().putUseProductData(VideoPlayActivity.this, nowPlayVideo.productId, String.valueOf(nowPlayVideo.salesPackType));
                changePlayLocalSource(nowPlayVideo);
                // loadVideoListUrl does nothing while nowPlayVideo is null, so the page is loaded
                // here once the fetched video is known.
                loadVideoListUrl();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                closeLoadingDialog();
            }
        });
    }

    private void handlePlayCompleteEvent(){
        // Sends {"status":"end"} as data type 9. put cannot fail for this constant string pair, so
        // the catch is not expected to run.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", "end");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 通知H5播放状态
        webView.doSendDataToH5(9, jsonObject.toString());
    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        // Loads the page once layout completes. With no current video yet, this does nothing.
        loadVideoListUrl();
    }

    private void loadVideoListUrl() {
        if (nowPlayVideo == null)
            return;
        String rootUrl = ApiConst.getSmartFactoryH5Url(this);
        // Positional placeholders take productId, salesPackType, videoId and catalogId. For
        // example, product 12, pack type 1, video 34 and catalog 5 give
        // /static/find/welessondetail?productId=12&salesPackType=1&videoId=34&catalogId=5, which
        // is appended to the root URL.
        final String url = "/static/find/welessondetail?productId=%1$s&salesPackType=%2$s&videoId=%3$s&catalogId=%4$s";
        String realUrl = String.format(url, nowPlayVideo.productId, nowPlayVideo.salesPackType, nowPlayVideo.videoId, nowPlayVideo.catalogId);
        webView.loadUrl(rootUrl + realUrl);
    }

    private void handleVideoPlay(String data){
        if(data == null){
            return;
        }
        // The page sends a video as JSON. If it cannot be parsed, the result is null and is
        // ignored.
        VideoInfo videoInfo = GsonHelper.objectFromData(VideoInfo.class, data);
        if(videoInfo == null){
            return;
        }
        // Only a different video id or a changed playable flag reloads the source, so the page
        // re-sending the current video does not restart it. A change from locked to playable does
        // reload it.
        if(nowPlayVideo == null
                || !nowPlayVideo.videoId.equalsIgnoreCase(videoInfo.videoId)
                || nowPlayVideo.canPlay != videoInfo.canPlay){
            nowPlayVideo = videoInfo;
            changePlayLocalSource(videoInfo);
        }
    }

    private void changePlayLocalSource(VideoInfo videoInfo){
        // For a locked video, this shows the purchase dialog, stops the player and switches the
        // player view to its purchase overlay. The overlay is posted to mHandler, so it runs after
        // the current message.
        if(videoInfo != null && !videoInfo.canPlay){
            showVideoNotPurchaseDialog();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    aliyunPlayerView.showPurchaseView();
                }
            });
            aliyunPlayerView.stop();
            return;
        }
        AliyunLocalSource.AliyunLocalSourceBuilder builder=new AliyunLocalSource.AliyunLocalSourceBuilder();
        builder.setSource(videoInfo.videoUrl);
        builder.setTitle(videoInfo.videoName);
        // An empty referer leaves the player view's referer untouched. The new source itself is
        // posted through mHandler below.
        if(!TextUtils.isEmpty(videoInfo.referer)){
            aliyunPlayerView.setReferer(videoInfo.referer);
        }
        final AliyunLocalSource localSource=builder.build();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                aliyunPlayerView.setLocalSource(localSource);
            }
        });
    }

    private void showVideoNotPurchaseDialog(){
        // Returns while a dialog is already up, so repeated loads of a locked video show only one
        // dialog.
        if(dialogShow){
            return;
        }
        CustomDialog2.showCommonYesAndNoDialog(this, R.string.buy_video_title, R.string.buy_video_content, R.string.go_buy, R.string.not_now2, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogShow = false;
                goBuyVideo();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogShow = false;
                // Dismissing with the second button logs "2" for the current video; buying logs
                // "1" in goBuyVideo.
                MediaBiz.getINSTANCE().uploadVideoBuyLog(VideoPlayActivity.this, nowPlayVideo, "2");
            }
        });
        dialogShow = true;
    }

    private void goBuyVideo(){
        if(nowPlayVideo == null){
            return;
        }
        // Logs the buy attempt with "1" before opening the settlement screen for the current
        // product and pack type.
        MediaBiz.getINSTANCE().uploadVideoBuyLog(this, nowPlayVideo, "1");
        SettlementBoardActivity.launch(VideoPlayActivity.this, nowPlayVideo.productId, nowPlayVideo.salesPackType, false, 4);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sizing is re-applied on resume, on configuration change and on focus change, so the
        // layout follows the current orientation on each of these paths.
        updatePlayerViewMode();
        if(aliyunPlayerView != null) {
            aliyunPlayerView.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (aliyunPlayerView != null) {
            aliyunPlayerView.onStop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updatePlayerViewMode();
    }

    private void updatePlayerViewMode() {
        if (aliyunPlayerView != null) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                //竖屏
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                int systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE;
                aliyunPlayerView.setSystemUiVisibility(systemUiVisibility);

                LinearLayout.LayoutParams layoutParamsN = (LinearLayout.LayoutParams) aliyunPlayerView.getLayoutParams();
                // Portrait gives a 16:9 strip across the screen width. For example, a 1080-pixel
                // width gives 1080 * 9 / 16 = 607.5, truncated to 607.
                layoutParamsN.height = (int) (ScreenUtils.getWidth(this) * 9.0f / 16);
                layoutParamsN.width = LinearLayout.LayoutParams.MATCH_PARENT;
            } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏
                if (!isStrangePhone()) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    //隐藏状态栏和导航栏
                    int systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    aliyunPlayerView.setSystemUiVisibility(systemUiVisibility);
                }
                LinearLayout.LayoutParams layoutParamsL = (LinearLayout.LayoutParams) aliyunPlayerView.getLayoutParams();
                layoutParamsL.height = LinearLayout.LayoutParams.MATCH_PARENT;
                layoutParamsL.width = LinearLayout.LayoutParams.MATCH_PARENT;
            }
        }
    }

    private void saveLastPlayInfo(){
        // Saves only for a logged-in user. The stored lastPosition is what onPrepared seeks to the
        // next time this product's record is loaded.
        if(UserBiz.getInstance().isLogin(this) && nowPlayVideo != null){
            nowPlayVideo.lastPosition =aliyunPlayerView.getCurrentPosition();
            VideoPlayRecordBiz.getInstance().save(this, nowPlayVideo);
        }
    }

    private VideoInfo getRecordVideo(String productId){
        return VideoPlayRecordBiz.getInstance().find(this, productId);
    }

    @Override
    protected void onDestroy() {
        // The position must be read before the player view is destroyed and nulled. After that,
        // the null checks in onResume, onStop and onKeyDown skip the player.
        if (aliyunPlayerView != null) {
            saveLastPlayInfo();
            aliyunPlayerView.onDestroy();
            aliyunPlayerView=null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // If the player view returns false for the key, the activity returns false without calling
        // super. Otherwise the default handling runs.
        boolean goBack = true;
        if (aliyunPlayerView !=null) {
            boolean isBackBtn = aliyunPlayerView.onKeyDown(keyCode, event);
            if(!isBackBtn){
                goBack = false;
            }
        }
        if (goBack){
            return super.onKeyDown(keyCode, event);
        }else{
            return false;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        updatePlayerViewMode();
    }

    /**
     * 购买成功完成消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProductBuySucceedMessage(ProductBuySucceedMessage paySucceedMsg) {
        // Data type 7 with an empty payload goes to the page for any purchased product, before
        // checking whether it matches the current video.
        if(paySucceedMsg != null && paySucceedMsg.productBean != null && webView != null){
            this.webView.doSendDataToH5(7, "");
        }
        if(nowPlayVideo == null){
            return;
        }
        // Only a purchase of the current video's product unlocks it. canPlay is set, and both the
        // player source and the page are reloaded.
        if(paySucceedMsg.productBean != null && paySucceedMsg.productBean.productId.equalsIgnoreCase(nowPlayVideo.productId)){
            nowPlayVideo.canPlay = true;
            changePlayLocalSource(nowPlayVideo);
            loadVideoListUrl();
        }
        // Product use is recorded for the current video after every purchase message, whether or
        // not it matched.
        DiscoveryBiz.getInstance().putUseProductData(this, nowPlayVideo.productId, String.valueOf(nowPlayVideo.salesPackType));
    }

    @Override
    protected void onStart() {
        super.onStart();
        showFloatMediaView();
    }

    @Override
    protected void hideFloatMediaView(boolean clearInfo) {
        // Overrides the inherited hide so that this screen only hides the floating dragger's close
        // control, whatever clearInfo says. A null dragger is ignored.
        if (floatingDragger == null){
            return;
        }
        floatingDragger.hideClose();
    }
}
