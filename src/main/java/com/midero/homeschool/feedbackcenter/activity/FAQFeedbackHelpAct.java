/*
 * Shows a feedback help web page on top of the slide web view activity. It also adds "solved" and
 * "unsolved" buttons below the content. Solved ends the whole feedback flow, and unsolved closes
 * only this page.
 */
package com.midero.homeschool.feedbackcenter.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.feedbackcenter.biz.FAQFeedbackBiz;
import com.midero.homeschool.main.activity.WebViewSlideActivity;
import com.midero.homeschool.main.bean.OpenResMallWebBean;

public class FAQFeedbackHelpAct extends WebViewSlideActivity {

    /**
     * 调起问题反馈帮助页面
     * */
    public static final void launch(BaseActivity from,String url){
        OpenResMallWebBean openResMallWebBean=new OpenResMallWebBean(url+"&service_action=true",null,null,false);
        Intent i =new Intent(from,FAQFeedbackHelpAct.class);
        i.putExtra("open_res_mall_web_bean",openResMallWebBean);
        from.startActivity(i);
    }

    @Override
    public void onGlobalLayoutComplete() {
        // The parent's layout work runs first, because closeView, barTitleView and
        // slidingContentLayoutView are used right after it.
        super.onGlobalLayoutComplete();

        closeView.setVisibility(View.GONE);
       barTitleView.setText(getString(R.string.faq_hint_str));

        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search the whole sliding content layout.
        View doneView= LayoutInflater.from(this).inflate(R.layout.view_faq_feedback_help,slidingContentLayoutView,true);
        doneView.findViewById(R.id.btn_solve_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This finishes the feedback list and edit activities before this page finishes
                // itself.
                FAQFeedbackBiz.exitFAQFeedback();
                finish();
            }
        });
        doneView.findViewById(R.id.btn_unsolve_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }


}
