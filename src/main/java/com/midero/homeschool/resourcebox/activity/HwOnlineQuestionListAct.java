/*
 * Shows the topics of one book page in a local H5 page inside a bridge WebView, where the user
 * picks topics, pages through the book and publishes a homework post. launch stores the start page
 * in the shared OnlineHwTransfer singleton, and init loads the asset page. Each time that page
 * finishes loading, loadPage fetches the current page's topic JSON, and bindTopicData pushes it to
 * H5 as message type 2 together with the global selection. H5 answers with type 23 to select or
 * deselect a topic and type 24 to open a topic. The selection and the current page live only in
 * OnlineHwTransfer, so refreshUiStatus and refreshTopicListStatus re-read it to keep the bottom
 * bar and the H5 checkmarks in step.
 */
package com.midero.homeschool.resourcebox.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.appcompatlib.AppRunnable;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.bean.OnlineBookDirBean;
import com.midero.homeschool.resourcebox.bean.OnlineTopicPageBean;
import com.midero.homeschool.resourcebox.biz.HwOnlineBookBiz;
import com.midero.homeschool.resourcebox.biz.HwSelBottomOptBuilder;
import com.midero.homeschool.resourcebox.biz.OnlineHwTransfer;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.H5BridgeWebView;
import com.midero.homeschool.widget.OperationFragmentDialog;

/**
 * 原书题目列表界面
 */
public class HwOnlineQuestionListAct extends FoundationActivity implements HwSelBottomOptBuilder.OptListener {
    /**
     * Bottom bar with the page buttons, the selected count and the publish button; its views are
     * used directly. It is created in init, which is why refreshUiStatus checks it for null.
     */
    protected HwSelBottomOptBuilder mHwSelBottomOptBuilder;
    @BindView(R.id.root_view)
    public RelativeLayout mRootView;
    @BindView(R.id.question_view)
    public H5BridgeWebView mQuestionView;
    /**
     * Directory passed by launch; getParcelableExtra gives null when the extra is absent.
     */
    protected OnlineBookDirBean.DirBean mDirBean;
    /**
     * Last page payload parsed in bindTopicData, kept so refreshTopicListStatus can resend the
     * selection without refetching; it stays null until the first page arrives.
     */
    protected OnlineTopicPageBean.H5Enter h5EnterBean;

    /**
     * A null directory shows a toast and starts nothing. The begin page is stored before the
     * screen starts because onPageFinished reads getCurPage for the first fetch.
     */
    public static void launch(BaseActivity activity, OnlineBookDirBean.DirBean dirBean) {
        if (dirBean == null) {
            activity.showToastMsg("该目录下没有题目");
            return;
        }
        OnlineHwTransfer.getInstance().setCurPage(dirBean.beginPage);
        Bundle args = new Bundle();
        args.putParcelable("dir_bean", dirBean);
        ActivityUtil.next(activity, HwOnlineQuestionListAct.class, args, 0, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_online_question_list);
        // Binding must follow setContentView and precede init, because init uses mRootView and
        // mQuestionView.
        ButterKnife.bind(this);
        mDirBean = getIntent().getParcelableExtra("dir_bean");
        init();
    }

    protected void init() {
        mHwSelBottomOptBuilder = new HwSelBottomOptBuilder(this);
        mHwSelBottomOptBuilder.setOptListener(this);
        // The builder builds the bar against mRootView, and the bar is then added to it; the
        // publish button starts disabled with a count of "0", the same rule refreshUiStatus
        // applies later.
        final View bottomOptView = mHwSelBottomOptBuilder.build(mRootView);
        mHwSelBottomOptBuilder.doneBtnView.setText(getString(R.string.publish_str));
        mRootView.addView(bottomOptView);
        mHwSelBottomOptBuilder.doneBtnView.setEnabled(false);
        mHwSelBottomOptBuilder.selNumberView.setText("0");

        mQuestionView.setChromeClient(new WebChromeClient());
        mQuestionView.setViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // JS calls are blocked while a page loads and re-allowed in onPageFinished, so
                // data pushed by doSendDataToH5 targets a finished page.
                mQuestionView.setCanCallJsMethod(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mQuestionView.setCanCallJsMethod(true);
                // The topic fetch starts 50 ms after the page finishes and JS calls are allowed.
                // Every page finish, including one reached by a followed link, fetches the current
                // page again.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadPage(OnlineHwTransfer.getInstance().getCurPage());
                    }
                }, 50);

            }
        });
        // Receives messages from H5 as a numeric type plus a JSON string.
        mQuestionView.setDataHandler(new H5BridgeWebView.DataHandler() {

            public void loadError(String error) {
            }

            @Override
            public String handleData(final int type, final String data) {
                // Empty data is answered with "" and nothing is posted.
                if (TextUtils.isEmpty(data)) {
                    return "";
                }
                // handleData returns "" at once; parsing and UI work run later as a task posted to
                // mHandler.
                mHandler.post(new AppRunnable<String>(data) {
                    @Override
                    public void run() {
                        OnlineTopicPageBean.H5Out h5OutBean = GsonHelper.objectFromData(OnlineTopicPageBean.H5Out.class, data);
                        // Data that GsonHelper cannot turn into an H5Out object is dropped.
                        if (h5OutBean == null) {
                            return;
                        }
                        switch (type) {
                            case 23://题目多选回调.{"selStatus":"select","topicId":"3b693237-ad04-4434-9897-b7c3f610a994"}
                                // selStatus is compared to "select" ignoring case; any other
                                // value, including null, removes the topic from the selection.
                                if ("select".equalsIgnoreCase(h5OutBean.selStatus)) {//添加
                                    OnlineHwTransfer.OptError optError = OnlineHwTransfer.getInstance().addSelTopicId(h5OutBean.topicId);
                                    // A non-null optError means the add was refused. For type 0
                                    // the stored list is resent to H5 so its checkmarks match what
                                    // OnlineHwTransfer actually holds; the error text is shown as
                                    // a toast in every refused case.
                                    if (optError != null) {
                                        if (optError.type == 0) {
                                            refreshTopicListStatus();
                                        }
                                        showToastMsg(optError.getErrorStr(HwOnlineQuestionListAct.this));
                                    }
                                } else {
                                    OnlineHwTransfer.getInstance().removeSelTopicId(h5OutBean.topicId);
                                }
                                // Runs after both add and remove so the count and the button state
                                // follow the new size.
                                refreshUiStatus();
                                break;
                            case 24://题目点击查看.点击题目后，返回一个json数据，格式如下：{'topicId':'xxxx-xxxx-xx-xx'}
                                HwBookDetailWebActivity.launch(HwOnlineQuestionListAct.this, h5OutBean.topicId);

                                break;
                            default:
                                break;
                        }
                    }
                });
                return "";
            }
        });
        // Loading this asset starts the chain onPageFinished → loadPage → bindTopicData.
        mQuestionView.loadUrl("file:///android_asset/statics_h5/selecttopic.html");
    }

    /**
     * Shows the shared selection size and enables publish only above zero: 3 selected shows "3"
     * with the button enabled, 0 shows "0" with it disabled.
     */
    protected void refreshUiStatus() {
        if (mHwSelBottomOptBuilder != null) {
            int selCount = OnlineHwTransfer.getInstance().sizeSelTopicIdList();
            mHwSelBottomOptBuilder.selNumberView.setText("" + selCount);
            mHwSelBottomOptBuilder.doneBtnView.setEnabled(selCount > 0);
        }
    }

    protected void refreshTitle() {
        setTitle("原书第" + OnlineHwTransfer.getInstance().getIntCurPage() + "页");
    }

    /**
     * Parses the page JSON, then overwrites its page number and selection list with the
     * singleton's values so H5 checks every topic whose id is in the global list. The payload goes
     * out as type 2 after StringUtil.stringToJson. The title refresh and scroll to top run even
     * when parsing yields null.
     */
    protected void bindTopicData(String json) {
        h5EnterBean = GsonHelper.objectFromData(OnlineTopicPageBean.H5Enter.class, json);
        if (h5EnterBean != null) {
            h5EnterBean.page = OnlineHwTransfer.getInstance().getIntCurPage();
            h5EnterBean.selTopicIdList = OnlineHwTransfer.getInstance().getSelTopicIdList();
            if (mQuestionView != null) {
                mQuestionView.doSendDataToH5(2, StringUtil.stringToJson(h5EnterBean.toString()));//将初始化数据传递给H5 ---根据id 让H5显示选择状态
            }
        }


        refreshTitle();
        mQuestionView.scrollTo(0, 0);


    }

    /**
     * 将回显数据传递给H5
     */
    protected void refreshTopicListStatus() {
        // Resends the last parsed payload with the current page and selection; it does nothing
        // before the first page is bound.
        if (h5EnterBean != null) {
            h5EnterBean.page = OnlineHwTransfer.getInstance().getIntCurPage();
            h5EnterBean.selTopicIdList = OnlineHwTransfer.getInstance().getSelTopicIdList();
            if (mQuestionView != null) {
                mQuestionView.doSendDataToH5(2, StringUtil.stringToJson(h5EnterBean.toString()));//将初始化数据传递给H5 ---根据id 让H5显示选择状态
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground re-reads the shared selection, so the count and the H5
        // checkmarks show what OnlineHwTransfer holds at that moment.
        refreshUiStatus();
        refreshTopicListStatus();
    }

    @Override
    public void onPreviousPageBtnClick(View view) {
        // An empty result means there is no earlier page and only a toast is shown; otherwise that
        // page is fetched. The title is refreshed in both cases and again by bindTopicData when
        // the fetch arrives.
        String preCurPage = OnlineHwTransfer.getInstance().getPreviousPage();
        if (TextUtils.isEmpty(preCurPage)) {
            showToastMsg(getString(R.string.in_first_page_str));
        } else {
            loadPage(preCurPage);
        }
        refreshTitle();
    }

    @Override
    public void onNextPageBtnClick(View view) {
        // Mirrors onPreviousPageBtnClick: an empty next page means the last page has been reached.
        String nextCurPage = OnlineHwTransfer.getInstance().getNextPage();
        if (TextUtils.isEmpty(nextCurPage)) {
            showToastMsg(getString(R.string.in_last_page_str));
        } else {
            loadPage(nextCurPage);
        }
        refreshTitle();
    }

    @Override
    public void onDoneBtnClick(View view) {
        // Guarded separately from the button's enabled state; the analytics event is logged only
        // when the dialog opens.
        if (OnlineHwTransfer.getInstance().sizeSelTopicIdList() == 0) {
            return;
        }
        showPublishDialog();
        UmengEventConst.umengEvent(this,"T_onlinehomework_done");
    }

    /**
     * Fetches the topic JSON for curPageNo of the book selected in OnlineHwTransfer and shows a
     * loading dialog; onNext and onCompleted both close it, and onNext binds the result.
     */
    protected void loadPage(String curPageNo) {
        OnlineBookBean bookBean = OnlineHwTransfer.getInstance().getSelBookBean();
        showLoadingDialog();
        HwOnlineBookBiz.getInstance()
                .getTopicList(this, bookBean.id, curPageNo, new SimpleSubscriber<String>(this) {
                    @Override
                    public void onNext(String json) {
                        closeLoadingDialog();
                        bindTopicData(json);
                    }

                    @Override
                    public void onCompleted() {
                        closeLoadingDialog();
                    }
                });
    }

    /**
     * One listener serves both dialog buttons and switches on the view id. Close dismisses the
     * dialog. Publish rejects text over 1000 characters and keeps the dialog open; the length is
     * measured before trimming, so 1001 characters made of text plus trailing spaces are rejected.
     * Otherwise the trimmed text goes to publishPost and the dialog closes. The release event is
     * logged on every publish tap, rejected or not.
     */
    private void showPublishDialog() {
        final OperationFragmentDialog dialog = OperationFragmentDialog.build().setLayout(this, R.layout.dialog_publish_online_hw);
        final EditText contentView = (EditText) dialog.findView(R.id.hw_content_view);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_close:
                        dialog.dismiss();
                        break;
                    case R.id.pub_btn_view:
                        String strContent = contentView.getText().toString();
                        if (strContent.length() > 1000) {
                            showToastMsg(getString(R.string.txt_too_long_hint_str));
                        } else {
                            OnlineHwTransfer.getInstance().publishPost(HwOnlineQuestionListAct.this, strContent.trim());
                            dialog.dismiss();
                        }
                        UmengEventConst.umengEvent(v.getContext(),"T_onlinehomework_release");
                        break;
                    default:
                        break;
                }
            }
        };
        dialog.findView(R.id.btn_close).setOnClickListener(listener);
        dialog.findView(R.id.pub_btn_view).setOnClickListener(listener);
        dialog.show(getSupportFragmentManager(), null);
    }

}
