/*
 * Shows a success screen after a coin purchase, launched by SettlementDialogActivity with the
 * bought PreProductBean under "product". The header's back button is hidden, and its right button,
 * labelled done, closes the screen and opens the product's detail page. The to_use button opens
 * MainActivity and posts a TabSwitch whose index depends on whether the logged-in user is a
 * teacher.
 */
package com.midero.homeschool.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.eventbus.TabSwitch;
import com.midero.homeschool.main.activity.MainActivity;
import com.midero.homeschool.resourcebox.biz.DiscoveryBiz;
import com.midero.homeschool.user.bean.PreProductBean;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.HeadBarSimpleView;

public class SuccessfulPurchaseAct extends FoundationActivity {
    /**
     * Sends the bean under the "product" key that onCreate reads.
     */
    public static void launch(BaseActivity activity, PreProductBean preProductBean) {
        Bundle data = new Bundle();
        data.putParcelable("product", preProductBean);
        ActivityUtil.next(activity, SuccessfulPurchaseAct.class, data, 0, true);
    }

    @BindView(R.id.to_use)
    TextView toUseView;
    /**
     * The header view, assigned in init from getHeadbar rather than by binding.
     */
    HeadBarSimpleView headBarSimpleView;
    private PreProductBean preProductBean;
    /**
     * The logged-in user, read in onCreate; its teacher flag chooses the tab in the to_use
     * handler.
     */
    private User user;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_successful_purchase);
        ButterKnife.bind(this);
        user = UserBiz.getInstance().getLoginUser(this);
        setTitle(getString(R.string.opt_success));
        // Must be set before init, because the done handler reads its productId.
        preProductBean = getIntent().getParcelableExtra("product");
        init();
    }

    private void init() {
        headBarSimpleView = (HeadBarSimpleView) getHeadbar();
        headBarSimpleView.setBackBtnVisibility(View.GONE);
        headBarSimpleView.setRightBtnEnable(true);
        headBarSimpleView.setRightBtnVisibility(View.VISIBLE);
        headBarSimpleView.setRightBtnText(getString(R.string.done));
        // Only define_btn_ok is registered, so the switch handles that single case. finish is
        // called before navigating, so this screen does not stay beneath the detail page.
        headBarSimpleView.setClickListener(new int[]{R.id.define_btn_ok},new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.define_btn_ok:
                        finish();
                        DiscoveryBiz.gotoProductDetailPage(SuccessfulPurchaseAct.this, preProductBean.productId);
                        break;
                }
            }
        });
        setPreventTrembleClick(toUseView, new SimpleSubscriber<Void>(this) {
            @Override
            public void onNext(Void aVoid) {
               MainActivity.launch(SuccessfulPurchaseAct.this);
               // Teachers get tab index 3 and other users 4; the switch is posted after
               // MainActivity has been launched.
               EventBusHelper.post(new TabSwitch(user.isTeacher() ? 3 : 4,null));
            }
        });

    }



}
