/*
 * Shows a post's audio attachments as a vertical list of fixed-size players. Each holder wraps one
 * AudioShowView, and bind hands the whole attachment to setPlayAtt. reset does nothing, so a
 * reused player changes only through the next setPlayAtt call.
 */
package com.midero.homeschool.cls.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.media.view.AudioShowView;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;

public class ShowPostAttRecordView extends ShowAttView<PostAttachment> {

    private LinearLayoutManager mLayoutManager;

    public ShowPostAttRecordView(Context context) {
        this(context, null);
    }

    public ShowPostAttRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowPostAttRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mLayoutManager = new AdmireListView.FullyLinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvView.setLayoutManager(mLayoutManager);
        mRvView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(getContext(), 8));
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        AudioShowView audioShowView = new AudioShowView(getContext());
        // Every player is 180×40dp, converted to pixels, whatever the list width.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ScreenUtil.dpToPx(getContext(), 180),
                ScreenUtil.dpToPx(getContext(), 40));
        audioShowView.setLayoutParams(layoutParams);
        return new AttHolder(audioShowView);
    }

    private static class AttHolder extends AttBaseHolder<PostAttachment> {

        private AudioShowView audioShowView;

        public AttHolder(AudioShowView itemView) {
            super(itemView);
            this.audioShowView = itemView;
        }

        @Override
        public void bind(PostAttachment data) {
            // The player gets the whole attachment rather than only its URI.
            audioShowView.setPlayAtt(data);
        }

        @Override
        public void reset() {

        }
    }


}
