/*
 * Shows the About screen: the app version, a red dot when an update is pending, help pages, an
 * external website link and a share menu opened from the header's right button. onCreate binds the
 * views with ButterKnife and then init fills them in. The check-update row fetches the config
 * through ConfigBiz and passes it to AppUpdateBusiness, which decides whether the dot stays on or
 * a "you are up to date" dialog appears. Share choices go to ShareHelper or the clipboard, and
 * every choice closes the menu.
 */
package com.midero.homeschool.main.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.app.AppUpdateBusiness;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.common.activity.CoWebActivity;
import com.midero.homeschool.launch.bean.ConfigBean;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.share.ShareHelper;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.CustomDialog2;
import com.midero.homeschool.widget.Headbar;
import com.midero.homeschool.widget.OperationFragmentDialog;

public class AboutActivity extends FoundationActivity {

    /**
     * ButterKnife fills these fields in onCreate; they are unset before then.
     */
    @BindView(R.id.tv_app_version)
    TextView mTvAppVersion;
    /**
     * Title and digest text used for every share target in the menu.
     */
    @BindString(R.string.app_share_name_str)
    String mShareName;
    @BindString(R.string.app_share_digest_str)
    String mShareDigest;
    @BindView(R.id.red_dot)
    View red_dot;

    /**
     * 重要：启动当前界面的唯一正确方式，所有需要启动界面的地方都只能使用此方法来启动
     * @param mContext
     */
    public static void launch(BaseActivity mContext){
        // Opens the screen with no extras.
        ActivityUtil.next(mContext, AboutActivity.class, null, 0, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_j5_about);
        // Must follow setContentView, because binding looks views up in the content layout, and
        // must precede init, which uses the bound fields.
        ButterKnife.bind(this);
        setTitle(getString(R.string.about_label_str));
        init();
    }

    @Override
    public void onGlobalLayoutComplete() {
        super.onGlobalLayoutComplete();
    }

    private void init() {
        // The version name from TelephoneUtil is formatted into the version label string.
        mTvAppVersion.setText(getString(R.string.cur_app_version_label_str, TelephoneUtil.getVersionName(this)));
        Headbar headbar = getHeadbar();
        // Sets the dot from the update state known when the screen opens; checkUpdate can change
        // it later.
        if (AppUpdateBusiness.hasNewUpdate(this)) {
            red_dot.setVisibility(View.VISIBLE);
        } else {
            red_dot.setVisibility(View.GONE);
        }
        headbar.setRightBtnVisibility(View.VISIBLE);
        headbar.setRightBtnText(getString(R.string.share_label_str));
        // Clicks on the header view with id define_btn_ok open the share menu.
        headbar.setClickListener(new int[]{R.id.define_btn_ok}, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMenuOptDialog();
            }
        });
    }

    @OnClick(R.id.item_official_website)
    public void onClick() {
        // Opens the official site in an external browser rather than in CoWebActivity.
        TelephoneUtil.openUrlByBrowser(this, "http://www.yiqijiao.cn");
    }

    /**
     * 处理界面点击事件的唯一有效方法，所有事件点击都只能由此方法来完成
     * @param view
     */
    @OnClick({R.id.item_introduction, R.id.item_new_version, R.id.check_update})
    public void onClick(View view){
        switch(view.getId()){
            case R.id.item_introduction:
                // Help pages are the API web base URL plus a page number: 1 for the introduction,
                // 9 for the new-version notes.
                CoWebActivity.launch(this, ApiConst.getApiWebUrl(this) + "/help/1");
                break;
            case R.id.item_new_version:
                CoWebActivity.launch(this, ApiConst.getApiWebUrl(this) + "/help/9");
                break;
            case R.id.check_update:
                checkUpdate();
                break;
        }
    }

    private void checkUpdate() {
        // Fetches the config asynchronously; a null config in onNext changes nothing.
        ConfigBiz.getInstance().getConfig(this, new SimpleSubscriber<ConfigBean>(this) {
            @Override
            public void onNext(ConfigBean configBean) {
                if (configBean != null) {
                    // A true result keeps the dot on; false hides it and tells the user with a
                    // single-button dialog that the app is current.
                    if (AppUpdateBusiness.checkUpdate(AboutActivity.this, configBean, null)) {
                        red_dot.setVisibility(View.VISIBLE);
                    } else {
                        red_dot.setVisibility(View.GONE);
                        CustomDialog2.showCommonYesDialog(AboutActivity.this, R.string.already_new_title, R.string.already_new_content, R.string.good, null);
                    }
                }
            }

            // On error no message appears and the dot keeps its earlier state.
            @Override
            public void onError(Throwable e) {

            }
        });
    }

    private void showMenuOptDialog() {
        // Full-width menu attached to the bottom of the screen.
        final OperationFragmentDialog dialog = OperationFragmentDialog.build()
                .setWidthScale(1.0f)
                .setLayout(this, R.layout.j5_dialog_operation_share_eagle_article);
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setDialogCancelable(true);
        // One listener serves every option, including cancel.
        View.OnClickListener defineOptListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.share_to_wechat_zone:
                        ShareHelper.getInstance(AboutActivity.this).shareWebpageToWechatFriendZone(mShareName, mShareDigest, "http://yqj-download.yiqijiao.cn/share-logo.png", "http://www.yiqijiao.cn");
                        break;
                    case R.id.share_to_wechat:
                        ShareHelper.getInstance(AboutActivity.this).shareWebpageToWechat(mShareName, mShareDigest, "http://yqj-download.yiqijiao.cn/share-logo.png", "http://www.yiqijiao.cn");
                        break;
                    case R.id.share_to_qq:
                        ShareHelper.getInstance(AboutActivity.this).shareWebpageToQQ(mShareName, mShareDigest, "http://yqj-download.yiqijiao.cn/share-logo.png", "http://www.yiqijiao.cn");
                        break;
                    case R.id.copy_url_btn:
                        TelephoneUtil.copy(AboutActivity.this, "http://www.yiqijiao.cn");
                        break;
                }
                // Runs for every id, so cancel and any unmatched view only close the menu.
                dialog.dismiss();
            }
        };
        dialog.findView(R.id.share_to_wechat).setOnClickListener(defineOptListener);
        dialog.findView(R.id.share_to_wechat_zone).setOnClickListener(defineOptListener);
        dialog.findView(R.id.share_to_qq).setOnClickListener(defineOptListener);
        dialog.findView(R.id.copy_url_btn).setOnClickListener(defineOptListener);
        dialog.findView(R.id.cancel_btn).setOnClickListener(defineOptListener);
        View shareToMyClassAction = dialog.findView(R.id.share_to_my_class);
        shareToMyClassAction.setOnClickListener(defineOptListener);
        // The share-to-my-class option gets the listener but is hidden, so users cannot tap it.
        shareToMyClassAction.setVisibility(View.GONE);
        dialog.show(getSupportFragmentManager(), null);
    }

}
