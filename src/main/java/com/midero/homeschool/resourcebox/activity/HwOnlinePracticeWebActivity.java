/*
 * Hosts the online practice web page for a post and student passed through the intent. Once the
 * page finishes layout, the native header and the load progress bar are hidden. While the page
 * reports ready, the back action is ignored. When an OnlinePracticeCompleteMessage arrives, the
 * post is marked as feedbacked, its confirmed count is raised, the cache is updated and the screen
 * closes.
 */
package com.midero.homeschool.resourcebox.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseWebActivity;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.biz.PostCacheBiz;
import com.midero.homeschool.eventbus.resbox.OnlinePracticeCompleteMessage;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.Headbar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 练习H5
 */
public class HwOnlinePracticeWebActivity extends BaseWebActivity {
    /**
     * Set from the H5 ready callback and read by goBack. It is true only when the last ready flag
     * was 0.
     */
    private volatile boolean isReady = false;
    private Post post;
    private String stuId;

    public static  void launch(Activity activity, String url, Post post, String stuId) {
        Bundle bundle = new Bundle();
        bundle.putString("key_url", url);
        bundle.putParcelable("post", post);
        bundle.putString("student_id", stuId);
        ActivityUtil.next(activity, HwOnlinePracticeWebActivity.class, bundle, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Both extras are optional. post stays null when absent, and the completion handler then
        // skips the cache update.
        if (intent.hasExtra("post")) {
            post = intent.getParcelableExtra("post");
        }
        if (intent.hasExtra("student_id")) {
            stuId = intent.getStringExtra("student_id");
        }
        setView();
        loadUrl();
    }



    protected void setView() {
        Headbar headbar = getHeadbar();
        Drawable drawable = getResources().getDrawable(R.mipmap.back);
        headbar.setBackBtnDrawable(drawable);
        headbar.setHeadBackgroundColor(getResources().getColor(R.color.white));
        headbar.setRightBtnVisibility(View.GONE);
        TextView titleView = (TextView) headbar.findView(R.id.define_title);
        titleView.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void setHeaderMenu() {

    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
        startLoadH5Anim();
        // A height of 0 hides the progress bar while leaving it in the layout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pb_web_load_states.getLayoutParams();
        params.height = 0;
        pb_web_load_states.setLayoutParams(params);
        getHeadbar().setHeaderVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void goBack() {
        // H5就绪后不响应回退
        if (!isReady) {
            ActivityUtil.goBack(this);
        }
    }

    @Override
    public void onH5LoadReady(int nFlags) {
        super.onH5LoadReady(nFlags);
        // Any nonzero flag clears readiness again, which re-enables back.
        this.isReady = (nFlags == 0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOnlinePracticeCompleteMessage(OnlinePracticeCompleteMessage message) {
        if (post != null) {
            post.setFeedbacked();
            // The count rises by one per completion message, and the updated post is written to
            // the cache before finish.
            post.confirmStudentsCount += 1;
            PostCacheBiz.getInstance().updatePostCache(post, this);
        }
        finish();
    }
}
