/*
 * Builds, entirely in code, a screen of buttons for trying features by hand. The buttons open a
 * web page, save and re-read a video play record, and open a full-screen web page in landscape.
 * The content view is a FlexboxLayout created in onCreate, and addButton appends each button to it
 * with a fixed height. Results from activities started here are passed on to fileChooseHelper.
 */
package com.midero.homeschool.main.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.flexbox.FlexboxLayout;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.main.bean.OpenFullScreenH5Bean;
import com.midero.homeschool.mediaplayer.bean.VideoInfo;
import com.midero.homeschool.mediaplayer.biz.VideoPlayRecordBiz;
import com.midero.homeschool.util.common.FileChooseHelper;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.util.ui.ScreenUtil;

/**
 * 实验性功能入口
 */
public class ExperimentActivity extends BaseActivity {

    /**
     * No extras are needed, so an empty Bundle is passed.
     */
    public static void launch(BaseActivity act) {
        Bundle bundle = new Bundle();
        ActivityUtil.next(act, ExperimentActivity.class, bundle, -1, false);
    }


    /**
     * Created in onCreate and used as the whole content view, so addButton works only after that
     * point.
     */
    FlexboxLayout flexboxLayout;

    private FileChooseHelper fileChooseHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flexboxLayout = new FlexboxLayout(this);
        setContentView(flexboxLayout);
        fileChooseHelper = new FileChooseHelper();

        /* 左对齐 */
        flexboxLayout.setFlexDirection(0);
        flexboxLayout.setAlignContent(2);
        flexboxLayout.setAlignItems(0);
        flexboxLayout.setJustifyContent(0);

        Drawable flexboxDivider = getResources().getDrawable(R.drawable.flexbox_divider_16px);
        // The same drawable is set as both the horizontal and the vertical divider.
        flexboxLayout.setDividerDrawable(flexboxDivider);

        addButton("H5测试", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResMallWebActivity.launch(ExperimentActivity.this, "http://10.0.0.87/tools");
            }
        });

        addButton("视频记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is saved, read back by its product id, changed and saved again, and
                // this is done twice, so the store sees repeated saves for one product id.
                VideoInfo videoInfo = new VideoInfo();
                videoInfo.productId="aaa";
                videoInfo.videoUrl="url--abc";
                VideoPlayRecordBiz.getInstance().save(ExperimentActivity.this,videoInfo);

                VideoInfo videoInfoBack = VideoPlayRecordBiz.getInstance().find(ExperimentActivity.this, videoInfo.productId);

                videoInfoBack.videoUrl = "url-111";
                VideoPlayRecordBiz.getInstance().save(ExperimentActivity.this,videoInfoBack);

                VideoInfo videoInfoBack2 = VideoPlayRecordBiz.getInstance().find(ExperimentActivity.this, videoInfoBack.productId);
                videoInfoBack2.videoUrl = "url-222";
                VideoPlayRecordBiz.getInstance().save(ExperimentActivity.this, videoInfoBack2);
            }
        });

        addButton("全屏H5测试", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OpenFullScreenH5Bean h5Bean = new OpenFullScreenH5Bean();
                // 0 = landscape
                h5Bean.screenOrientation = 0;
                h5Bean.url = "http://www.163.com";
                // FullScreenH5Act treats screenOrientation 0 as landscape and loads the url once
                // layout completes.
                FullScreenH5Act.launch(ExperimentActivity.this,h5Bean);
            }
        });
    }

    private void addButton(String text, View.OnClickListener onClick) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(onClick);
        // Height is 45 dp converted to pixels.
        flexboxLayout.addView(button, new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtil.dpToPx(this, 45)));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the super class first and then to fileChooseHelper, which is given
        // every result whatever its request code.
        super.onActivityResult(requestCode, resultCode, data);
        if (fileChooseHelper != null) {
            fileChooseHelper.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * Shows contentView in a dialog. confirmClickListener runs when 确定 is pressed, while 取消 only
     * dismisses the dialog.
     */
    private void showDialog(View contentView, DialogInterface.OnClickListener confirmClickListener) {
        new AlertDialog.Builder(this).setTitle("内容")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(contentView)
                .setPositiveButton("确定", confirmClickListener)
                .setNegativeButton("取消", null)
                .show();
    }
}
