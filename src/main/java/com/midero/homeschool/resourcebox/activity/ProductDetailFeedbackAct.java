/*
 * Collects feedback about a product and submits it. launch ignores an empty JSON string and
 * otherwise passes it under "__DATA". onCreate builds one checkable chip per entry of two string
 * arrays into two flex layouts, and the header's submit button stays disabled until a chip is
 * checked or text is typed. commitFeedback parses the JSON into a ClientFeedbackBean and writes
 * the selected chip texts and the typed text into answerText. It sends the bean synchronously on
 * an io thread and closes the screen shortly after a successful reply.
 */
package com.midero.homeschool.resourcebox.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.common.bean.ClientFeedbackBean;
import com.midero.homeschool.common.biz.UtilBiz;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.net.HttpRequester;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProductDetailFeedbackAct extends FoundationActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Texts for the topic chips, filled from resources during ButterKnife.bind.
     */
    @BindArray(R.array.feedback_topic_title)
    String[] titleStrs;
    /**
     * Texts for the answer chips, filled from resources during ButterKnife.bind.
     */
    @BindArray(R.array.feedback_topic_answer)
    String[] anserStrs;

    /**
     * JSON from the launch bundle; commitFeedback parses it into the request bean.
     */
    private String jsonData;

    @BindView(R.id.about_topic_content) FlexboxLayout aboutTopicContent;
    @BindView(R.id.about_answer_content) FlexboxLayout aboutAnswerContent;
    @BindView(R.id.other_des) EditText otherDes;

    public static void launch(BaseActivity activity, String jsonData) {
        // Null or empty data starts nothing, since commitFeedback needs JSON to parse.
        if (TextUtils.isEmpty(jsonData)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("__DATA", jsonData);
        ActivityUtil.next(activity, ProductDetailFeedbackAct.class, bundle, 0, false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        // Binding must come before the loops below, which read the bound arrays and layouts.
        ButterKnife.bind(this);

        setTitle("意见反馈");
        // Submit starts disabled; checkCommitBtnStatus turns it on once something is chosen or
        // typed.
        getHeadbar().setRightBtnEnable(false);
        getHeadbar().setRightBtnVisibility(View.VISIBLE);
        getHeadbar().setBackBtnDrawable(getResources().getDrawable(R.mipmap.close));
        getHeadbar().setRightBtnText("提交");
        // A click on define_btn_ok records an analytics event and then submits.
        getHeadbar().setClickListener(new int[]{R.id.define_btn_ok}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEventConst.umengEvent(ProductDetailFeedbackAct.this, "submitfbtm");
                commitFeedback();
            }
        });
        jsonData = getIntent().getStringExtra("__DATA");
        // Chips appear in the same order as the entries of each resource array.
        for (String topic : titleStrs) {
            createItemView(aboutTopicContent, topic);
        }
        for (String anser : anserStrs) {
            createItemView(aboutAnswerContent, anser);
        }
        otherDes.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Typing or clearing text re-evaluates the submit button, so deleting all text can
            // disable it again.
            @Override
            public void afterTextChanged(Editable s) {
                checkCommitBtnStatus();
            }
        });
    }

    /**
     * Each chip is a checkbox whose box is hidden by a transparent drawable, so only the selector
     * background and the text color state show whether it is checked. The chip is 34dp high, its
     * width wraps the text, and it has 8dp side padding.
     */
    private void createItemView(FlexboxLayout layout, String str) {
        AppCompatCheckBox topic = new AppCompatCheckBox(this);
        topic.setBackgroundResource(R.drawable.selector_blue_gray);
        topic.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        topic.setGravity(Gravity.CENTER);
        topic.setPadding(ScreenUtil.dpToPx(this, 8), 0,  ScreenUtil.dpToPx(this, 8), 0);
        topic.setText(str);
        topic.setTextColor(getResources().getColorStateList(R.color.tv_selector_white_black));
        layout.addView(topic, new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(this, 34)));
        // The activity listens on every chip, so any toggle re-checks the submit button.
        topic.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        checkCommitBtnStatus();
    }

    /**
     * Each chip group adds at most 1 because its loop breaks at the first checked chip, and
     * non-empty text adds 1. E.g. two topics checked and no text gives 1, which enables submit;
     * nothing checked and no text gives 0, which disables it.
     */
    private void checkCommitBtnStatus() {

        int validCount = 0;
        int childCount = aboutTopicContent.getChildCount();
        for (int i = 0; i <  childCount; ++i) {
            AppCompatCheckBox bd = (AppCompatCheckBox) aboutTopicContent.getChildAt(i);
            if (bd.isChecked()) {
                validCount+=1;
                break;
            }
        }

        childCount = aboutAnswerContent.getChildCount();
        for (int i = 0; i <  childCount; ++i) {
            AppCompatCheckBox bd = (AppCompatCheckBox) aboutAnswerContent.getChildAt(i);
            if (bd.isChecked()) {
                validCount+=1;
                break;
            }
        }
        if (otherDes.getText().length() > 0) {
            validCount+=1;
        }
        getHeadbar().setRightBtnEnable(validCount > 0);
    }

    /**
     * The chain of steps runs only after the button is enabled by checkCommitBtnStatus; the
     * loading dialog stays up until onNext or onCompleted closes it.
     */
    public void commitFeedback() {
        showLoadingDialog();
        // The empty string only starts the chain. Building runs on the main thread, sending on an io thread.
        Observable.just("").map(new Func1<String, ClientFeedbackBean>() {
                    @Override
                    public ClientFeedbackBean call(String s) {
                        ClientFeedbackBean feedbackBean = GsonHelper.objectFromData(ClientFeedbackBean.class, jsonData);
                        // feedbackType is set to "30" whatever the JSON held.
                        feedbackBean.feedbackType = "30";

                        // builder gathers one group's checked chip texts; sb collects the final
                        // answer across groups.
                        StringBuilder builder = new StringBuilder();
                        StringBuilder sb = new StringBuilder();
                        int count = aboutTopicContent.getChildCount();
                        for (int i = 0; i < count; ++i) {
                            AppCompatCheckBox cb = (AppCompatCheckBox) aboutTopicContent.getChildAt(i);
                            if (cb.isChecked()) {
                                // Each text gets a leading comma, and the first comma is cut
                                // afterwards, e.g. checked "A" and "C" give ",A,C" and then "A,C".
                                builder.append(",");
                                builder.append(cb.getText());
                            }
                        }
                        if (builder.length() > 0) {
                            builder.delete(0, 1);
                        }
                        if (builder.length() > 0) {
                            sb.append(builder.toString());
                        }

                        // Cleared so the answer group starts empty and reuses the same builder.
                        builder.setLength(0);
                        count = aboutAnswerContent.getChildCount();
                        for (int i = 0; i < count; ++i) {
                            AppCompatCheckBox cb = (AppCompatCheckBox) aboutAnswerContent.getChildAt(i);
                            if (cb.isChecked()) {
                                builder.append(",");
                                builder.append(cb.getText());
                            }
                        }
                        if (builder.length() > 0) {
                            builder.delete(0, 1);
                        }

                        // A ";" is written before the answer part and the text part whenever they
                        // are present. E.g. topics "A,C", answer "B" and text "hi" give
                        // "A,C;B;hi"; with no topic checked the result starts with ";".
                        if (builder.length() > 0) {
                            sb.append(";");
                            sb.append(builder.toString());
                        }

                        if (otherDes.getText().length() > 0) {
                            sb.append(";");
                            sb.append(otherDes.getText().toString());
                        }
                        feedbackBean.answerText = sb.toString();
                        return feedbackBean;
                    }
                })
                .observeOn(Schedulers.io())
                .map(new Func1<ClientFeedbackBean, HttpRequester.HttpOptMessage>() {
                    // This map runs on an io thread because of the observeOn before it, and the
                    // call blocks until the server replies.
                    @Override
                    public HttpRequester.HttpOptMessage call(ClientFeedbackBean clientFeedbackBean) {
                        return UtilBiz.getInstance().clientFeedbackSync(ProductDetailFeedbackAct.this, clientFeedbackBean);
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<HttpRequester.HttpOptMessage>(this) {
                    @Override
                    public void onNext(HttpRequester.HttpOptMessage httpOptMessage) {
                        closeLoadingDialog();
                        // A null reply only closes the dialog; the screen stays open.
                        if (httpOptMessage == null) {
                            return;
                        }
                        // Only a successful reply shows the server's message and, 200 ms later
                        // through mHandler, leaves the screen; other replies show nothing here.
                        if (httpOptMessage.isSuccess()) {
                            showToastMsg(httpOptMessage.message);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    goBack();
                                }
                            }, 200);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        closeLoadingDialog();
                    }
                });
    }
}
