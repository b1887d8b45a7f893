/*
 * Lists a message's homework attachments as rows showing book name, press and topic count. It
 * reuses the existing rows when the same attachments arrive in the same order and rebuilds them
 * otherwise. Each row is tagged with its attachment so later calls and matchesChildren can find
 * it. Tapping a row of a sent message publishes the attachment's identifiers through
 * EventBusManager.
 */
package com.midero.homeschool.message.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.HomeworkAttachment;

public class HomeworkAttachmentListView extends LinearLayout
{

    public HomeworkAttachmentListView(Context context)
    {
        super(context);
    }

    public HomeworkAttachmentListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void init(final ClassMsg classMsg,
    		Group<HomeworkAttachment> attachments, Context context)
    {
        // isRefresh decides whether rows get added. It is true when there are no rows yet or when
        // the existing rows no longer match; in the mismatch case the old rows are removed first.
        boolean isRefresh = false;

        if (getChildAt(0) == null)
        {
            removeAllViews();
            isRefresh = true;
        }

        if (getChildAt(0) != null
                && !matchesChildren(attachments))
        {
            removeAllViews();
            isRefresh = true;
        }

        for (final HomeworkAttachment attachment : attachments)
        {
            // When isRefresh is false, each attachment finds its attached row by tag and only has
            // its texts and click listener rewritten. Otherwise a new row is inflated and added at
            // the end.
            View item = findViewWithTag(attachment);
            if (item == null)
            {
                item = LayoutInflater.from(context).inflate(
                        R.layout.layout_homework_attachment_show_item, null);
            }

            TextView mTvBookName = (TextView) item
                    .findViewById(R.id.tv_book_name);
            mTvBookName.setText(attachment.bookName);
            TextView mTvPressName = (TextView) item
                    .findViewById(R.id.tv_press_name);
            mTvPressName.setText(attachment.press);
            TextView mTvTopicCount = (TextView) item
                    .findViewById(R.id.tv_topic_count);
            // The topic count fills the total_topic_count format string.
            mTvTopicCount
                    .setText(String.format(
                            getContext().getString(R.string.total_topic_count),
                            attachment.topicCount));

            item.setTag(attachment);
            item.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // 仅在消息发送完成后响应点击
                    if (classMsg.sendStatus == 1)
                    {
                        // The click listener is replaced on every init, so a reused row always
                        // refers to the latest classMsg; topicsStr is cleared on the shared
                        // attachment object before the event fires.
                        attachment.topicsStr = "";
                        Bundle bundle = new Bundle();
                        bundle.putString("homeworkId", attachment.homeworkId);
                        bundle.putString("message_id", classMsg.messageId);
                        bundle.putString("classId", classMsg.classId);
                        bundle.putString("book_name", attachment.bookName);

                        EventBusManager.fireListener(
                                EventBusConst.EVENT_TYPE_CLICK_HW_ATTACHMENT,
                                bundle);
                    }
                }
            });
            if (isRefresh)
            {
                addView(item);
            }
        }
    }

    /**
     * True only when the child count equals the list size and child i holds a view whose tag
     * equals attachment i. Example: rows tagged A, B against the list B, A fail at index 0, so
     * init rebuilds.
     */
    private boolean matchesChildren(Group<HomeworkAttachment> attachments)
    {
        if (getChildCount() != attachments.size())
        {
            return false;
        }
        for (int i = 0; i < attachments.size(); i++)
        {
            if (getChildAt(i).findViewWithTag(attachments.get(i)) == null)
            {
                return false;
            }
        }
        return true;
    }
}
