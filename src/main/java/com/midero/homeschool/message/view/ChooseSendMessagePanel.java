/*
 * Hosts a panel of publish entries for homework, pictures and notices, plus an optional
 * recent-homework row, each wired to a listener the caller supplies. initUI inflates the layout
 * into the panel itself and caches the recent-homework row, its name label and its divider, so it
 * must run before setRecentHomework.
 */
package com.midero.homeschool.message.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;

public class ChooseSendMessagePanel extends LinearLayout
{

    private LinearLayout     mLayoutRecentHw;
    private TextView         mTvHwName;
    private View             mLine;

    public ChooseSendMessagePanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);

    }

    public ChooseSendMessagePanel(Context context)
    {
        super(context);
    }

    public void initUI(Context ctx, final OnClickListener rencentHwListener,
            OnClickListener publishHwListener,
            OnClickListener publishPicListener,
            OnClickListener publishNotifyListener)
    {
        LayoutInflater.from(ctx).inflate(R.layout.layout_choose_send_msg_panel,
                this, true);
        findViewById(R.id.layout_publish_homework).setOnClickListener(
                publishHwListener);
        
        findViewById(R.id.layout_publish_picture).setOnClickListener(
                publishPicListener);
        
        findViewById(R.id.layout_publish_notify).setOnClickListener(
                publishNotifyListener);

        // Kept in fields because setRecentHomework later toggles this row and the divider line
        // together.
        mLayoutRecentHw = (LinearLayout) findViewById(R.id.layout_recent_homework);
        mLayoutRecentHw.setOnClickListener(rencentHwListener);
        mTvHwName = (TextView) findViewById(R.id.tv_recent_homework_name);
        mLine = findViewById(R.id.view_line);
    }

    public void setRecentHomework(String hw)
    {
        // Null and empty both count as no recent homework: the row and its divider are hidden;
        // otherwise both are shown and the name is set.
        if (TextUtils.isEmpty(hw))
        {
            mLayoutRecentHw.setVisibility(View.GONE);
            mLine.setVisibility(View.GONE);
        }
        else
        {
            mLayoutRecentHw.setVisibility(View.VISIBLE);
            mLine.setVisibility(View.VISIBLE);
            mTvHwName.setText(hw);
        }
    }
}
