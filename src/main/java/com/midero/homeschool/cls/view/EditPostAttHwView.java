/*
 * Shows a vertical list of homework book attachments inside the shared attachment card, each row
 * with title, press, cover and a delete button. Deleting a row removes it from the base adapter
 * and posts an EditPostHwAttChangedMessage so other parts of the editor can react. Row binding
 * resets the recycled row before filling it from the attachment's data. Listen-homework
 * attachments get an extra slogan icon and a fixed practice caption.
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
import android.widget.TextView;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.eventbus.post.EditPostHwAttChangedMessage;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.AdmireListView;

public class EditPostAttHwView extends EditPostAttView<PostAttachment> {

    private LinearLayoutManager mLayoutManager;


    public EditPostAttHwView(Context context) {
        this(context, null);
    }

    public EditPostAttHwView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditPostAttHwView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void init() {
        // The base setup must run first; the layout manager is attached afterwards.
        super.init();
        mLayoutManager = new AdmireListView.FullyLinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvView.setLayoutManager(mLayoutManager);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row RecyclerView layout
        // params without adding it twice.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.view_hw_item_del, parent, false);
        return new AttHolder(item);
    }

    private class AttHolder extends BaseRecyclerViewAdapter.BaseViewHolder<PostAttachment> implements View.OnClickListener {
        public TextView titleView;
        public TextView pressView;
        public TextView timePromptView;
        public AdmireImageView bookCover;
        public AdmireImageView bookSlogan;


        private PostAttachment attachment;
        private ImageView delView;

        public AttHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title_view);
            pressView = (TextView) itemView.findViewById(R.id.press_view);
            timePromptView = (TextView) itemView.findViewById(R.id.time_prompt_view);
            bookCover = (AdmireImageView) itemView.findViewById(R.id.hw_logo_img);
            bookSlogan = (AdmireImageView) itemView.findViewById(R.id.book_slogan);
            // The time caption starts hidden; bind fills its text but never changes its
            // visibility.
            timePromptView.setVisibility(View.GONE);

            delView = (ImageView) itemView.findViewById(R.id.define_btn_del);
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A holder being removed or animated has no adapter position, and deleting
                    // with it would use an invalid index.
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Removes the row through the base adapter, then announces the change with
                    // code 2.
                    mAttAdapter.delItem(position);
                    EventBusHelper.post(new EditPostHwAttChangedMessage(2));
                }
            });
        }

        @Override
        public void reset() {
            titleView.setText(null);
            pressView.setText(null);
            timePromptView.setText(null);
            bookCover.reset();
            bookSlogan.reset();

        }

        @Override
        public void bind(PostAttachment attachment) {
            // Rows are recycled, so the previous attachment's text and images are cleared before
            // the new one is shown.
            reset();
            this.attachment = attachment;
            // Expects attachment.data to be present for every attachment shown here.
            titleView.setText(attachment.data.bookName);
            pressView.setText(attachment.data.press);
            // Concatenating with an empty string turns the numeric use time into text.
            timePromptView.setText("" + attachment.data.useTime);
            bookCover.setImage(attachment.data.bookPortrait);
            // Only "listen_homework" attachments get the listening slogan icon, and their caption
            // replaces the use-time text. Other types keep the slogan cleared by reset.
            if ("listen_homework".equals(attachment.type)) {
                bookSlogan.setImage(R.mipmap.listening_book_icon);
                timePromptView.setText(itemView.getResources().getString(R.string.hw_listen_read_practice_str));
            }
        }
    }
}
