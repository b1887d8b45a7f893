/*
 * Builds and fills the row for a system notification. build inflates list_item_sys_noti once and
 * attaches the content and time views through ButterKnife. bind then shows the bean's txt and its
 * formatted time. Only those two text views are touched, so reset just empties them.
 */
package com.midero.homeschool.message.biz;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.util.common.DateFormatHelper;
import com.midero.homeschool.widget.ItemBuilder;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

/**
 * 功能：系统通知的视图组装器
 *
 */
public class ItemSysNotiBuilder implements ItemBuilder<PushMessageBean> {
    /**
     * Inflated on the first build only; later calls reuse it.
     */
    private View mRootView;
    private BaseActivity activity;
    @BindView(R.id.time_view)
    TextView timeView;
    @BindView(R.id.content)
    TextView content;

    public ItemSysNotiBuilder(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public View build(ViewGroup parent) {
        if (mRootView == null) {
            mRootView = LayoutInflater.from(activity).inflate(R.layout.list_item_sys_noti, parent, false);
            ButterKnife.bind(this, mRootView);
        }
        return mRootView;
    }


    @Override
    public void reset() {
        content.setText(null);
        timeView.setText(null);
    }

    @Override
    public void bind(PushMessageBean bean) {
        // Nothing is cleared here; SysNotiListAdapter's holder calls reset before this method.
        content.setText(bean.txt);
        timeView.setText(DateFormatHelper.dateFormat(bean.time));
    }
}
