/*
 * Shows one topic of the currently selected online book in a web page, and lets the user add that
 * topic to, or remove it from, the shared topic selection held by the OnlineHwTransfer singleton.
 * launch builds the page URL from the selected book's id and the topic id. The previous and next
 * buttons ask the singleton for the neighbouring topic, then rebuild mUrl and reload the page.
 * After every change, and on resume, refreshUiStatus redraws the bottom bar from the singleton's
 * state, so selections made on other screens show up here.
 */
package com.midero.homeschool.resourcebox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.resourcebox.bean.OnlineBookBean;
import com.midero.homeschool.resourcebox.biz.HwSelBottomOptBuilder;
import com.midero.homeschool.resourcebox.biz.OnlineHwTransfer;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.ui.ActivityUtil;

import java.util.List;

/**
 * 书本主题详情
 */
public class HwBookDetailWebActivity extends BookDetailWebActivity implements HwSelBottomOptBuilder.OptListener {
    private HwSelBottomOptBuilder mHwSelBottomOptBuilder;
    /**
     * Id of the topic currently shown. It starts from the launch extra and is replaced as the user
     * moves between pages.
     */
    private String topicId;

    public HwBookDetailWebActivity() {
        super();
    }

    /**
     * Returns an empty string when no book is selected. For example, book id 7 and topic 12 give
     * the H5 base followed by /static/find/topicdetail?productId=7&topicId=12&hasPage=false.
     */
    public static final String formatUrl(BaseActivity activity, String topicId) {
        OnlineBookBean selBookBean = OnlineHwTransfer.getInstance().getSelBookBean();
        if (selBookBean == null) {
            return "";
        }
        String baseUrl = ApiConst.getSmartFactoryH5Url(activity);
        return baseUrl + String.format("/static/find/topicdetail?productId=%1$s&topicId=%2$s&hasPage=false", selBookBean.id, topicId);
    }

    public static void launch(BaseActivity activity, String topicId) {
        // A null or empty topic id opens nothing.
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("key_url", formatUrl(activity, topicId));
        bundle.putString("topic_id", topicId);
        ActivityUtil.next(activity, HwBookDetailWebActivity.class, bundle, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Read from the same key that launch writes, so paging starts from the launched topic.
        topicId = intent.getStringExtra("topic_id");

    }

    public void init() {
        super.init();
        setShowWebTitle(false);

        setTitle(getString(R.string.topic_detail_str));
    }


    @Override
    protected View getBottomOptionView(LinearLayout optView) {
        // The builder is kept in a field because refreshUiStatus and the click callbacks later
        // write to its done button and counter views.
        mHwSelBottomOptBuilder = new HwSelBottomOptBuilder(this);
        mHwSelBottomOptBuilder.setOptListener(this);
        View doneOptView1 = mHwSelBottomOptBuilder.build(optView);

        mHwSelBottomOptBuilder.doneBtnView.setText(getString(R.string.hw_topic_detail_add_topic_str));
        // Placeholder count, which onResume replaces with the real selection size.
        mHwSelBottomOptBuilder.selNumberView.setText("0");
        return doneOptView1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUiStatus();
    }

    /**
     * A missing list counts as not selected.
     */
    private final boolean containsId(String sId) {
        List<String> selTopicIdList = OnlineHwTransfer.getInstance().getSelTopicIdList();
        if (selTopicIdList == null) {
            return false;
        }
        return selTopicIdList.contains(sId);
    }

    private void refreshUiStatus() {
        // A selected topic shows an orange remove button and an unselected one a blue add button.
        // The counter shows the total number of topics selected.
        if (containsId(topicId)) {
            mHwSelBottomOptBuilder.doneBtnView.setBackgroundResource(R.drawable.btn_selector_light_orange);
            mHwSelBottomOptBuilder.doneBtnView.setText(getString(R.string.hw_topic_detail_remove_topic_str));
        } else {
            mHwSelBottomOptBuilder.doneBtnView.setBackgroundResource(R.drawable.btn_selector_light_blue);
            mHwSelBottomOptBuilder.doneBtnView.setText(getString(R.string.hw_topic_detail_add_topic_str));
        }
        mHwSelBottomOptBuilder.selNumberView.setText("".concat(OnlineHwTransfer.getInstance().sizeSelTopicIdList() + ""));

    }

    @Override
    public void onPreviousPageBtnClick(View view) {
        // An empty result means the current topic is the first one, so topicId and the page stay
        // unchanged and a toast is shown.
        String preTopic = OnlineHwTransfer.getInstance().getPreviousTopic(topicId);
        if (TextUtils.isEmpty(preTopic)) {
            showToastMsg(getString(R.string.in_first_page_str));
            return;
        }
        topicId = preTopic;
        // mUrl is rebuilt before loadUrl so that the reload shows the new topic.
        mUrl = formatUrl(this, topicId);
        loadUrl();
        refreshUiStatus();
    }

    @Override
    public void onNextPageBtnClick(View view) {
        String nextTopic = OnlineHwTransfer.getInstance().getNextTopic(topicId);
        // An empty result means the current topic is the last one; nothing changes apart from the
        // toast.
        if (TextUtils.isEmpty(nextTopic)) {
            showToastMsg(getString(R.string.in_last_page_str));
            return;
        }
        topicId = nextTopic;
        mUrl = formatUrl(this, topicId);
        loadUrl();
        refreshUiStatus();
    }

    @Override
    public void onDoneBtnClick(View view) {
        // Toggles the topic: a selected topic is removed, otherwise it is added. Adding can be
        // refused, in which case the returned error's text is shown as a toast.
        if (containsId(topicId)) {
            OnlineHwTransfer.getInstance().removeSelTopicId(topicId);
        } else {
            OnlineHwTransfer.OptError optError = OnlineHwTransfer.getInstance().addSelTopicId(topicId);
            if (optError != null) {
                showToastMsg(optError.getErrorStr(this));
            }
        }

        refreshUiStatus();
    }
}
