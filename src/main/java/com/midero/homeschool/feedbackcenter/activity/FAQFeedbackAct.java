/*
 * Shows FAQ feedback labels grouped by category and opens the edit screen for a tapped label.
 * launch packs a FAQPreBean under "__DATA". onCreate binds views, reads that bean back and sets
 * the pill padding. Once layout has completed, a non-null bean triggers
 * FAQFeedbackBiz.getFaqLabels behind a loading dialog. Each returned group becomes an inflated
 * view with a title and a FlexboxLayout of pill text views, each tagged with its LabelBean so
 * onClick can pass the view, the bean and the label to FAQFeedbackEditAct. An intent carrying
 * "_goback_flag", at creation or on reuse, calls goBack.
 */
package com.midero.homeschool.feedbackcenter.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.flexbox.FlexboxLayout;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.feedbackcenter.bean.FAQLabelBean;
import com.midero.homeschool.feedbackcenter.bean.FAQPreBean;
import com.midero.homeschool.feedbackcenter.biz.FAQFeedbackBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.ArrayList;

public class FAQFeedbackAct extends FoundationActivity implements View.OnClickListener {
    @BindView(R.id.feedback_content_root_view) LinearLayout contentRootView;
    @BindColor(R.color.font_color_tertiary) int fontColorTertiary;
    /**
     * Horizontal pill padding in pixels, computed from 8dp in onCreate; it must be set before any
     * pill is built, since it is also added twice to the measured text width.
     */
    int txtItemPadding;

    FAQPreBean faqPreBean;
    /**
     * The "__DATA" key here must match the one onCreate reads back.
     */
    public static void launch(BaseActivity activity, FAQPreBean data){
        Bundle b = new Bundle();
        b.putParcelable("__DATA", data);
        ActivityUtil.next(activity, FAQFeedbackAct.class, b, -1, false);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_faq_feedback);
        ButterKnife.bind(this);
        setTitle(getString(R.string.feedback_content_hint_str));
        // May be null, in which case onGlobalLayoutComplete skips the label request entirely.
        faqPreBean = getIntent().getParcelableExtra("__DATA");
        txtItemPadding = ScreenUtil.dpToPx(this, 8);
        if(getIntent().hasExtra("_goback_flag")){
            goBack();
        }
    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        // Labels are requested only after layout completes, and only when a bean was supplied.
        if(faqPreBean!=null){
            showLoadingDialog();
            FAQFeedbackBiz.getInstance().getFaqLabels(this, faqPreBean, new SimpleSubscriber<ArrayList<FAQLabelBean>>(this) {
                @Override
                public void onNext(ArrayList<FAQLabelBean> faqLabelBeen) {
                    closeLoadingDialog();
                    bindLabelData(faqLabelBeen);
                }
            });
        }
    }

    private void bindLabelData(ArrayList<FAQLabelBean> data){
        // A null or empty list adds nothing, leaving the root view as it was.
        int count = data==null?0:data.size();
        if(count==0){
            return;
        }
        for(int i = 0; i<count; i++){
            FAQLabelBean labelBean = data.get(i);
            // Each group is appended after any existing children, in list order.
            contentRootView.addView(createCategoryView(contentRootView, labelBean));
        }
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // The cast relies on the tag set in createCategoryItemView, since only those pills
        // register this listener.
        FAQLabelBean.LabelBean inBean = (FAQLabelBean.LabelBean)tag;
        FAQFeedbackEditAct.launch(this, v, faqPreBean, inBean);
    }

    private View createCategoryView(ViewGroup container, FAQLabelBean label){
        LayoutInflater inflater = LayoutInflater.from(this);
        // attachToRoot is false so the caller adds the view itself.
        View v = inflater.inflate(R.layout.faq_feedback_category_layout_view, container, false);
        TextView titleView = (TextView) v.findViewById(R.id.category_title_view);
        FlexboxLayout fl = (FlexboxLayout)v.findViewById(R.id.category_item_layout_view);
        titleView.setText(label.labelsTypeName);
        // A group with null labels still shows its title, over an empty flex area.
        int labelCount = label.labels==null?0:label.labels.size();
        FAQLabelBean.LabelBean labelBean = null;
        for(int i = 0; i<labelCount; i++){
            labelBean = label.labels.get(i);
            createCategoryItemView(fl, labelBean);
        }
        return v;
    }
    private void createCategoryItemView(FlexboxLayout fl, FAQLabelBean.LabelBean labelBean){
        // Null entries are skipped without adding a pill.
        if(labelBean==null){
            return;
        }
        AppCompatTextView txtItem = new AppCompatTextView(this);
        txtItem.setBackgroundResource(R.drawable.bg_oval_gray);
        txtItem.setGravity(Gravity.CENTER);
        txtItem.setPadding(txtItemPadding, 0, txtItemPadding, 0);
        txtItem.setText(labelBean.name);
        txtItem.setTextColor(fontColorTertiary);
        txtItem.setSingleLine(true);
        txtItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F);
        txtItem.setMinWidth(ScreenUtil.dpToPx(fl.getContext(), 65F));
        int viewH = ScreenUtil.dpToPx(this, 34);
        TextPaint txtPaint = txtItem.getPaint();
        int textW = 0;
        if(txtPaint!=null&&!TextUtils.isEmpty(labelBean.name)){
            // The width is measured with the view's own paint after the text size is set to 14sp,
            // then rounded up. For example, 100.3 px becomes 101.
            textW = (int)Math.ceil(txtPaint.measureText(labelBean.name));
        }
        // Width is the text width plus padding on both sides. With 101 px of text and 16 px
        // padding, that gives 133 px. An empty name falls back to WRAP_CONTENT. Height is fixed at
        // 34dp.
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(textW==0?ViewGroup.LayoutParams.WRAP_CONTENT:(textW+txtItemPadding*2), viewH);
        fl.addView(txtItem, lp);
        txtItem.setOnClickListener(this);
        // onClick reads this tag back as the label passed to the edit screen.
        txtItem.setTag(labelBean);

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // Every pill shares this transition name, which is only set on Lollipop and later.
            txtItem.setTransitionName("faq_label_name");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Handles the go-back flag when an existing instance receives a new intent.
        if(intent!=null&&intent.hasExtra("_goback_flag")){
            goBack();
        }
    }
}
