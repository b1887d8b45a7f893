/*
 * Shows recorded audio attachments as a vertical list of fixed-size rows inside the shared
 * attachment card, each row with an AudioShowView and a delete button. Deleting a row removes it
 * from the base adapter and posts an EditPostRecordAttChangedMessage with code 2. Each bind hands
 * the attachment to the audio view, which does its own display.
 */
package com.midero.homeschool.cls.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.eventbus.post.EditPostRecordAttChangedMessage;
import com.midero.homeschool.media.view.AudioShowView;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireListView;

public class EditPostAttRecordView extends EditPostAttView<PostAttachment> {

    private LinearLayoutManager mLayoutManager;


    public EditPostAttRecordView(Context context) {
        this(context, null);
    }

    public EditPostAttRecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditPostAttRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        mLayoutManager = new AdmireListView.FullyLinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the fixed 185 x 54 dp params set next decide the row size.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.list_item_record_del_btn,
                null, false);
        item.setLayoutParams(new RecyclerView.LayoutParams(
                ScreenUtil.dpToPx(getContext(), 185),
                ScreenUtil.dpToPx(getContext(), 54)
        ));
        return new AttHolder(item);
    }

    private class AttHolder extends BaseRecyclerViewAdapter.BaseViewHolder<PostAttachment> implements View.OnClickListener {

        private AudioShowView audioShowView;
        private ImageView delView;

        public AttHolder(View itemView) {
            super(itemView);
            audioShowView = (AudioShowView) itemView.findViewById(R.id.define_content);

            delView = (ImageView) itemView.findViewById(R.id.define_btn_del);
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A row being removed or animated reports NO_POSITION, and deleting with it
                    // would use a stale index.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mAttAdapter.delItem(position);
                    EventBusHelper.post(new EditPostRecordAttChangedMessage(2));
                }
            });
        }

        /**
         * Nothing to clear, because every bind passes a new attachment to the audio view.
         */
        @Override
        public void reset() {

        }

        @Override
        public void bind(PostAttachment item) {
            audioShowView.setPlayAtt(item);
        }
    }

}
