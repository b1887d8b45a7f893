/*
 * Lets the user choose how feedback on a post is given and stores the choice in the shared
 * PostEditTransfer. init builds one bean per mode through createModeBean in the order 2, 3, 1, 0,
 * which sets the display order. The bean equal to the currently stored mode is pre-checked, and
 * the list goes to the adapter. The head bar's done button saves the first checked bean and goes
 * back.
 */
package com.midero.homeschool.cls.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.adapter.FeedbackModeListAdapter;
import com.midero.homeschool.cls.bean.FeedbackModeBean;
import com.midero.homeschool.cls.bean.PostFeedbackMode;
import com.midero.homeschool.cls.biz.PostEditTransfer;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.HeadBarSimpleView;

import java.util.ArrayList;

/**
 * Description :选择作业评价方式
 */
public class SelPostFeedbackModeActivity extends FoundationActivity {
    @BindView(R.id.mode_list)
    AdmireListView mModeList;

    private HeadBarSimpleView mHeaderView;
    private FeedbackModeListAdapter mModeListAdapter;

    public static void launch(BaseActivity activity){
        ActivityUtil.next(activity, SelPostFeedbackModeActivity.class, false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_post_feedback_mode);
        ButterKnife.bind(this);
        init();
    }

    private void init(){
        setTitle(this.getString(R.string.sel_feedback_mode_label_str));
        // The head bar is cast to HeadBarSimpleView to reach its right button and click-listener
        // methods.
        mHeaderView = (HeadBarSimpleView) getHeadbar();
        mHeaderView.setRightBtnVisibility(View.VISIBLE);
        mHeaderView.setRightBtnText(getString(R.string.done));

        View btn_help = mHeaderView.findView(R.id.define_btn_help);
        if (null != btn_help) {
            btn_help.setVisibility(View.VISIBLE);
            btn_help.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HelpActivity.launch(SelPostFeedbackModeActivity.this, HelpEnum.SETTING_FEEDBACK_TEACHER);
                }
            });
        }

        mHeaderView.setClickListener(new int[]{R.id.define_btn_ok}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scans the adapter's items in list order and stores only the first checked bean.
                // If none is checked, the stored mode stays as it was. goBack runs in both cases,
                // and the event is logged afterward.
                for (FeedbackModeBean bean : mModeListAdapter.getItemList()) {
                    if (bean.isChecked) {
                        PostEditTransfer.getInstance().setFeedbackMode(bean);
                        break;
                    }
                }
                goBack();
                UmengEventConst.umengEvent(v.getContext(), "T_feedback_done");
            }
        });


        mModeListAdapter = new FeedbackModeListAdapter(this);
        mModeList.setAdapter(mModeListAdapter);
        // 0.5f is passed as the divider setting, and span lines are switched on.
        mModeList.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(this, 0.5f).enableSpanLine());

        ArrayList<FeedbackModeBean> beanList = new ArrayList<>();
        beanList.add(createModeBean(this, 2));
        beanList.add(createModeBean(this, 3));
        beanList.add(createModeBean(this, 1));
        beanList.add(createModeBean(this, 0));
        // Matching uses FeedbackModeBean.equals. If the stored mode is null or matches no bean,
        // index is -1 and nothing is pre-checked.
        int index = beanList.indexOf(PostEditTransfer.getInstance().getFeedbackMode());
        if(index >= 0){
            beanList.get(index).isChecked = true;
        }
        mModeListAdapter.setItemList(beanList);
    }

    /**
     * Maps a mode constant to a bean with its label, icon, unchecked state and description string.
     * Any value other than 0 to 3 gives a bean with mode -1, empty texts and the "no" icon.
     */
    public static FeedbackModeBean createModeBean(Activity activity, @PostFeedbackMode.ModeDef int modeDef){
        switch (modeDef){
            case 2:
                return new FeedbackModeBean(2, activity.getString(R.string.feedback_mode_pic_str)
                        , R.mipmap.camera_icon_2, false, activity.getString(R.string.feedback_mode_pic_des_str));
            case 3:
                return new FeedbackModeBean(3, activity.getString(R.string.feedback_mode_record_str)
                        , R.mipmap.record_icon_2, false, activity.getString(R.string.feedback_mode_record_des_str));
            case 1:
                return new FeedbackModeBean(1, activity.getString(R.string.feedback_mode_txt_str)
                        , R.mipmap.text_icon_2, false, activity.getString(R.string.feedback_mode_txt_des_str));
            case 0:
                return new FeedbackModeBean(0, activity.getString(R.string.feedback_mode_no_str)
                        , R.mipmap.no_icon, false, activity.getString(R.string.feedback_mode_without_des_str));
            default:
                return new FeedbackModeBean(-1, "", R.mipmap.no_icon, false, "");
        }
    }
}
