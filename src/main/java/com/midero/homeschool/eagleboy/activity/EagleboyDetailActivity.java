/*
 * Shows one eagleboy article in a web page and lets the user share it, and lets teachers post it
 * to their classes. It starts from either a full EagleboyMsg or a message id. The id path first
 * fetches and parses the message on an IO thread, and both paths end in load, which builds the
 * share and page URLs and starts the web load. The share click does nothing until load has set
 * mEagleboyMsg. Pages outside the configured white list are handed to the browser and the screen
 * closes, and leaving the screen marks local messages read and posts a change event.
 */
package com.midero.homeschool.eagleboy.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseWebActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.bean.LocalPostBean;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.cls.biz.PostBiz;
import com.midero.homeschool.cls.fragment.ClassSelectFragment;
import com.midero.homeschool.eagleboy.bean.EagleboyMsg;
import com.midero.homeschool.eagleboy.biz.EagleboyOptBiz;
import com.midero.homeschool.eventbus.EagleboyDBChangedNotiMessage;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.share.ShareBusiness;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireEditTextView;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.H5BridgeWebView;
import com.midero.homeschool.widget.Headbar;
import com.midero.homeschool.widget.OperationFragmentDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class EagleboyDetailActivity extends BaseWebActivity {

    /**
     * Set only by load and null until a message arrives; every share path reads it.
     */
    private EagleboyMsg mEagleboyMsg;
    /**
     * Article URL with the push task id but without the user id; this is the link given to the
     * share menu.
     */
    private String mShareUrlStr;
    /**
     * Logged-in user read in setView; it decides whether the share menu gets a class-sharing
     * handler.
     */
    private User mUser;

    /**
     * An empty id shows an error toast and opens nothing; otherwise onCreate fetches the detail by
     * this id.
     */
    public static void launch(BaseActivity activity, String messageId) {
        if(TextUtils.isEmpty(messageId)) {
            activity.showToastMsg(activity.getString(R.string.erro_link));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("response_h5", null);
        bundle.putString("eagleboy_message_id", messageId);
        ActivityUtil.next(activity, EagleboyDetailActivity.class, bundle, 0);
    }

    /**
     * Needs a message with a request URL, because load builds the page address from it; otherwise
     * only a toast is shown.
     */
    public static void launch(BaseActivity activity, EagleboyMsg msg) {
        if(null == msg || TextUtils.isEmpty(msg.requestUrl)) {
            activity.showToastMsg(activity.getString(R.string.erro_link));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("response_h5", null);
        bundle.putParcelable("eagleboy_message", msg);
        ActivityUtil.next(activity, EagleboyDetailActivity.class, bundle, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.eagleboy_detail_label_str));
        setView();
        Intent intent = getIntent();
        if(intent != null) {
            // A full message takes precedence over an id when both are present. With neither, no
            // page is loaded.
            if(intent.hasExtra("eagleboy_message")) {
                EagleboyMsg eagleboyMsg = getIntent().getParcelableExtra("eagleboy_message");
                load(eagleboyMsg);
            } else if(intent.hasExtra("eagleboy_message_id")) {
                String messageId = intent.getStringExtra("eagleboy_message_id");
                loadEagleDetail(messageId);
            }
        }
    }

    private void loadEagleDetail(final String messageId) {
        if(TextUtils.isEmpty(messageId)) {
            return;
        }
        // The fetch runs on an IO thread. An empty response or a null parse yields null, which
        // onNext skips, so no page is loaded.
        Observable.just(messageId).map(new Func1<String, EagleboyMsg>() {
            @Override
            public EagleboyMsg call(String messageId) {
                String result = EagleboyOptBiz.getInstance().requestEagleDetail(EagleboyDetailActivity.this, messageId);
                if(TextUtils.isEmpty(result)) {
                    return null;
                }
                // Only the "result" member of the response is parsed.
                return GsonHelper.objectFromData(EagleboyMsg.class, result, "result");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<EagleboyMsg>(this) {
            @Override
            public void onNext(EagleboyMsg eagleboyMsg) {
                if(eagleboyMsg != null) {
                    load(eagleboyMsg);
                }
            }
        });
    }

    private void load(EagleboyMsg eagleboyMsg) {
        if(null == eagleboyMsg) {
            return;
        }
        mEagleboyMsg = eagleboyMsg;
        // For requestUrl R and id 7, the share URL is "R?pushTaskId=7" and the loaded URL is
        // "R?pushTaskId=7&userId=U" for user U, so shared links carry no user id.
        mShareUrlStr = new StringBuilder(mEagleboyMsg.requestUrl).append("?pushTaskId=")
                .append(mEagleboyMsg.id).toString();
        mUrl = String.format("%s&userId=%s", mShareUrlStr, UserBiz.getInstance().getUserId(this));
        // mUrl and loadUrl come from the base web activity; setting mUrl first points the load at
        // this article.
        loadUrl();
    }

    @Override
    protected void setHeaderMenu() {
        // Left empty; the header's right button is set up in setView instead.
        return;
    }

    protected void setView() {
        mUser = UserBiz.getInstance().getLoginUser(this);
        Headbar headbar = getHeadbar();
        headbar.setBackBtnDrawable(getResources().getDrawable(R.mipmap.close));
        headbar.setHeadBackgroundColor(getResources().getColor(R.color.white));
        // The right button is hidden and then shown again with the share label, so it ends up
        // visible.
        headbar.setRightBtnVisibility(View.GONE);
        ((TextView)headbar.findView(R.id.define_title)).setTextColor(getResources().getColor(R.color.black));
        headbar.setRightBtnVisibility(View.VISIBLE);
        headbar.setRightBtnText(getString(R.string.share_label_str));
        headbar.setClickListener(new int[]{R.id.define_btn_ok}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click before load has set a message opens nothing, but the share event below
                // is recorded either way.
                if (mEagleboyMsg != null) {

                    ClassSelectFragment.ResultHandler handler = null;
                    // Only teachers get a handler, so only they can post to classes; others pass a
                    // null handler.
                    if (mUser.isTeacher()) {
                        handler = new ClassSelectFragment.ResultHandler() {
                            @Override
                            public void handle(BaseActivity activity, List<ClassInfo> classInfoList) {
                                // A null or empty class selection sends nothing.
                                if (classInfoList != null && classInfoList.size() > 0) {
                                    shareToClass(classInfoList);
                                }
                            }
                        };
                    }
                    ShareBusiness.showMenuOptDialog(EagleboyDetailActivity.this, mEagleboyMsg.title, mEagleboyMsg.digest,
                            mEagleboyMsg.coverUrl, mShareUrlStr, handler);
                }
                UmengEventConst.umengEvent(v.getContext(), "P_article_clickshare");
            }
        });
    }

    @Override
    protected boolean basePageStarted(WebView view, H5BridgeWebView.H5WebViewClient client, String url, Bitmap favicon) {
        // A URL outside the white list is stopped and opened in the external browser, and the
        // screen finishes 500 ms later.
        if (!ConfigBiz.getInstance().urlIsInWhiteList(EagleboyDetailActivity.this, url)) {
            client.stopWebLoading(view);
            TelephoneUtil.openUrlByBrowser(EagleboyDetailActivity.this, url);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500L);
            return true;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 分享到班级
     */
    protected void shareToClass(final List<ClassInfo> classInfoList) {
        // The dialog previews the title, author and cover, and one listener serves both buttons.
        final OperationFragmentDialog dialog = OperationFragmentDialog.build();
        dialog.setLayout(this, R.layout.dialog_share_eagle_to_class_layout);
        ((TextView) dialog.findView(R.id.digest_view)).setText(mEagleboyMsg.title);
        ((TextView) dialog.findView(R.id.author_view)).setText(getString(R.string.author_label_str, mEagleboyMsg.authorName));
        ((AdmireImageView) dialog.findView(R.id.content_logo_img)).setImage(mEagleboyMsg.coverUrl);
        final AdmireEditTextView inputView = (AdmireEditTextView)dialog.findView(R.id.share_input_txt);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the share button sends. The close button falls through to dismiss, which
                // every click reaches.
                switch (v.getId()) {
                    case R.id.share_btn:
                        //推荐到用户班级
                        send(inputView.getText().toString(), classInfoList);
                        break;
                }
                dialog.dismiss();
            }
        };
        dialog.findView(R.id.share_btn).setOnClickListener(onClickListener);
        dialog.findView(R.id.btn_close).setOnClickListener(onClickListener);
        dialog.show(getSupportFragmentManager(), null);
    }

    /**
     * Builds one post with the user's text and a single y_text_img attachment copied from the
     * message, then sends that same body to each selected class.
     */
    private void send(String content, final List<ClassInfo> classInfoList) {
        LocalPostBean localPostBean = new LocalPostBean();
        localPostBean.content = content;
        localPostBean.confirmStatus = 0;
        localPostBean.selectStudentIds = "";
        // A fresh random key per call, shared by the posts to all selected classes.
        localPostBean.messageKey = UUID.randomUUID().toString();
        localPostBean.attachment = new ArrayList<>();

        PostAttachment postAttachment = new PostAttachment("y_text_img");
        postAttachment.data.title = mEagleboyMsg.title;
        postAttachment.data.author = mEagleboyMsg.authorName;
        postAttachment.data.detailUrl = mEagleboyMsg.requestUrl;
        postAttachment.data.coverUrl = mEagleboyMsg.coverUrl;
        postAttachment.data.digest = mEagleboyMsg.digest;
        postAttachment.data.y_oid = mEagleboyMsg.id;
        localPostBean.attachment.add(postAttachment);
        // Serialized once, so every class receives identical content.
        final String pushData = localPostBean.toString();

        // Classes are posted one after another on a single IO thread, and onNext ignores each
        // class's result.
        Observable.from(classInfoList).map(new Func1<ClassInfo, String>() {

            @Override
            public String call(ClassInfo info) {
                return PostBiz.getInstance().sendClassPost(EagleboyDetailActivity.this, info.oid, pushData);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>(this) {

                    @Override
                    public void onCompleted() {
                        // Leaves the screen only after every class post has been sent.
                        goBack();
                    }

                    @Override
                    public void onNext(String s) {}
                });
        // The toast appears as soon as sending is scheduled, before any post finishes.
        showToastMsg(getString(R.string.has_share_label_str));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The change event is posted after the update emits, so listeners re-read the messages as
        // read.
        EagleboyOptBiz.getInstance().updateLoclMessageStatusToRead(this, new SimpleSubscriber(this) {
            @Override
            public void onNext(Object o) {
                EventBusHelper.post(new EagleboyDBChangedNotiMessage());
            }
        });
    }
}
