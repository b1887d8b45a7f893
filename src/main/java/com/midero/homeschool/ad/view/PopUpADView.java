/*
 * Shows an ad in a dialog that has no title and a transparent background, and that taps outside do
 * not cancel. adBean comes in through setAdBean and is read by onResume, which draws the ad,
 * uploads an auto-load log and adds one to a per-user popup show counter. Tapping the ad opens it,
 * logs a click, marks it read and dismisses. The close button and the back key both count a close
 * for this user and ad, log a close and dismiss. These counters and read flags are kept per user
 * and ad, the close count and read flag in the "AD_DATA" preferences.
 */
package com.midero.homeschool.ad.view;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.midero.homeschool.R;
import com.midero.homeschool.ad.ADHelper;
import com.midero.homeschool.ad.bean.ADBean;
import com.midero.homeschool.ad.biz.ADBiz;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.widget.AdmireImageView;

public class PopUpADView extends DialogFragment{

    /**
     * Logged-in user, read in onCreateView; its userId is part of every counter key written here.
     */
    private User now_user;
    Unbinder unbinder;
    @BindView(R.id.iv_popup_ad)
    AdmireImageView ivPopupAd;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    /**
     * Ad shown, logged and counted by this dialog; set by the caller through setAdBean.
     */
    private ADBean adBean;

    public ADBean getAdBean() {
        return adBean;
    }

    public void setAdBean(ADBean adBean) {
        this.adBean = adBean;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.j5_popup_ad_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        now_user = UserBiz.getInstance().getLoginUser(getContext());
        // Colour 0 is fully transparent ARGB, so only the ad layout's own pixels are drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        // The back key takes the same path as the close button, including the close log with code
        // "0", and returns true so the dialog's default back handling does not also run.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    recordCloseADInfo();
                    ADBiz.getInstance().uploadADLog(getActivity(), adBean, "aw", "0");
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ADHelper.showAD(adBean, ivPopupAd);

        //上传自动加载日志
        ADBiz.getInstance().uploadADLog(getActivity(), adBean, "aw", "10");
        // Runs on each onResume, so a dialog that is resumed twice, for example after the app
        // returns from the background, counts two shows.
        recordPopUpInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView; a recreated view binds again
        // there.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_popup_ad, R.id.iv_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_popup_ad:
                // Opens the ad, logs the click and records it as read before dismissing, while the
                // activity is still reachable through getActivity.
                ADHelper.INSTANCE.openAd(getActivity(), adBean);
                //上传点击日志
                ADBiz.getInstance().uploadADLog(getActivity(), adBean, "aw", "1");
                recordADReadState();
                dismiss();
                break;
            case R.id.iv_close:
                recordCloseADInfo();
                //上传关闭日志
                ADBiz.getInstance().uploadADLog(getActivity(), adBean, "aw", "0");
                dismiss();
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * 记录弹框显示信息
     */
    private void recordPopUpInfo(){
        // Reads this user's show count through ADHelper and writes it back plus one, so a stored 2
        // becomes 3.
        int curr_times = ADHelper.getPopUpShowTimes(getActivity(), now_user.userId);
        curr_times++;
        ADHelper.putPopUpShowTimes(getActivity(), now_user.userId, curr_times);
    }

    /**
     * 记录关闭弹框的记录
     */
    private void recordCloseADInfo() {
        // The key needs adBean.id, so with no ad nothing is counted.
        if (adBean == null) {
            return;
        }
        // For user "u1" and ad 7 the key is "ad_pop_close_times_u1_7"; the count starts from 0
        // when absent, so the first close stores 1.
        String key = String.format("ad_pop_close_times_%1$s_%2$s", now_user.userId, adBean.id);
        int valule = PreferenceUtil.getInteger(getActivity(), "AD_DATA", key, 0);
        valule++;
        PreferenceUtil.putInteger(getActivity(), "AD_DATA", key, valule);
    }

    /**
     * 记录广告已读的状态
     */
    private void recordADReadState() {
        if (adBean == null) {
            return;
        }
        // Same user-and-ad key scheme as the close counter; the flag is only ever set to true
        // here.
        String key = String.format("ad_pop_read_%1$s_%2$s", now_user.userId, adBean.id);
        PreferenceUtil.putBoolean(getActivity(), "AD_DATA", key, true);
    }
}
