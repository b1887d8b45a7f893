/*
 * Shows a one-time guide dialog. checkPrivacyTalkGuide returns early when the flag in the
 * GUIDE_SETTING preferences is set. Otherwise it builds the dialog, sizes the guide image to fit
 * the dialog's width, and records the flag when the dialog is dismissed. getInstance hands out one
 * cached instance behind a SoftReference under a lock, so after the collector clears it a new one
 * is made; the class keeps no per-instance state.
 */
package com.midero.homeschool.cls.biz;

import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.image.FrescoHelper;
import com.midero.homeschool.widget.OperationFragmentDialog;

import java.lang.ref.SoftReference;

public class PostListGuideBiz {

    /**
     * Soft reference lets the collector reclaim the instance under memory pressure; getInstance
     * then rebuilds it.
     */
    private static SoftReference<PostListGuideBiz> _biz;
    private static final Object _lock = new Object();

    private static final String KEY_GUIDE_PRIVACY_TALK_FLAG = "key_guide_privacy_talk_flag";

    public static PostListGuideBiz getInstance() {
        synchronized (_lock) {
            // Null on the first call, or when the referent was cleared; both cases create and
            // cache a new instance.
            PostListGuideBiz target = _biz == null ? null : _biz.get();
            if (target == null) {
                target = new PostListGuideBiz();
                _biz = new SoftReference<PostListGuideBiz>(target);
            }
            return target;
        }
    }

    public final void checkPrivacyTalkGuide(final BaseActivity activity) {
        if(activity == null){
            return;
        }
        // Defaults to false, so the guide appears until the first dismissal writes true.
        boolean isShow = PreferenceUtil.getBoolean(activity, "GUIDE_SETTING", KEY_GUIDE_PRIVACY_TALK_FLAG, false);
        if(isShow){
            return;
        }
        final OperationFragmentDialog dialog = OperationFragmentDialog.build()
                .setLayout(activity, R.layout.dialog_privacy_talk_guide_layout)
                .setWidthScale(0.9F)
                .setDialogCancelable(true);
        // The flag is written on dismissal, not on show, so a dialog that is never closed lets the
        // guide appear again later.
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //引导框点击收拾，引导显示一次
                PreferenceUtil.putBoolean(activity, "GUIDE_SETTING", KEY_GUIDE_PRIVACY_TALK_FLAG, true);
            }
        });
        // Shared by the close and got-it buttons; both just dismiss, which triggers the listener
        // above.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回按钮
                dialog.dismiss();
            }
        };
        dialog.findView(R.id.btn_close).setOnClickListener(onClickListener);
        dialog.findView(R.id.got_it_btn).setOnClickListener(onClickListener);
        SimpleDraweeView guideContent = ((SimpleDraweeView) dialog.findView(R.id.guide_content_view));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) guideContent.getLayoutParams();

        //layout_width = DialogWidth - layout_margin_left - layout_margin_right
        float layout_dialog_width_scale = 0.9F;
        // Example: 1080 px screen with 30 px margins on each side gives 1080 × 0.9 − 60 = 912.
        float originWidth = activity.getResources().getDisplayMetrics().widthPixels * layout_dialog_width_scale - layoutParams.leftMargin - layoutParams.rightMargin;
        int displayWidth = (int) originWidth;
        // keep the guide image's height-to-width ratio
        int displayHeight = (int) (displayWidth * 0.61333334F);

        layoutParams.width = displayWidth;
        layoutParams.height = displayHeight;
        guideContent.setLayoutParams(layoutParams);
        FrescoHelper.loadResizeImage(guideContent, R.mipmap.privacy_talk_guide_content);
        dialog.show(activity.getSupportFragmentManager(), null);
    }



}
