/*
 * Shows each attachment of a post as a vertical list of share cards with a cover image, title and
 * author; tapping a card opens the detail screen. It plugs into ShowAttView: init adds a
 * full-height linear layout manager and item spacing, and createHolder inflates one card layout
 * for every item. The holders read the nested data object of each attachment and skip any whose
 * data is null.
 */
package com.midero.homeschool.cls.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.eagleboy.activity.EagleboyDetailActivity;
import com.midero.homeschool.eagleboy.bean.EagleboyMsg;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;

public class ShowPostAttEagleShareView extends ShowAttView<PostAttachment> {

    private LinearLayoutManager mLayoutManager;

    public ShowPostAttEagleShareView(Context context) {
        this(context, null);
    }

    public ShowPostAttEagleShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowPostAttEagleShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        // super.init() runs first, so the base list settings apply before this layout manager and
        // decoration.
        super.init();

        // This layout manager is set inside init, so it exists before the base constructor
        // finishes.
        mLayoutManager = new AdmireListView.FullyLinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvView.setLayoutManager(mLayoutManager);

        mRvView.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(getContext(), 8.0F));
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        View mainView = LayoutInflater.from(getContext()).inflate(R.layout.view_eagle_share_item, parent, false);
        // The cast requires the view's context to be a BaseActivity. A holder uses it to format
        // strings and to launch the detail screen.
        return new AttHolder((BaseActivity) getContext(), mainView);
    }

    public static class AttHolder extends ShowAttView.AttBaseHolder<PostAttachment> {

        private BaseActivity activity;
        public TextView digestView;
        public TextView authorView;
        public AdmireImageView coverView;

        private PostAttachment mAttachment;

        public AttHolder(BaseActivity activity, View itemView) {
            super(itemView);
            this.activity = activity;
            coverView = (AdmireImageView) itemView.findViewById(R.id.content_logo_img);
            digestView = (TextView) itemView.findViewById(R.id.digest_view);
            authorView = (TextView) itemView.findViewById(R.id.author_view);
        }

        @Override
        public void reset() {
            // Clearing all three views stops a recycled card from showing the previous
            // attachment's cover or text.
            coverView.setImageDrawable(null);
            digestView.setText(null);
            authorView.setText(null);
        }

        @Override
        public void bind(PostAttachment item) {
            // The attachment is stored before the null check, so onItemClick can see that it has
            // no data and return.
            mAttachment = item;

            if (item.data == null) {
                return;
            }
            digestView.setText(item.data.title);
            // The author name fills the placeholder in the author label string resource.
            authorView.setText(activity.getString(R.string.author_label_str, item.data.author));
            // The cover is loaded only when a URL is present. An empty URL leaves the image as
            // reset cleared it.
            if (item.data != null && !TextUtils.isEmpty(item.data.coverUrl)) {
                coverView.setImage(item.data.coverUrl);
            }
        }

        @Override
        public void onItemClick(View view) {
            if (mAttachment.data == null) {
                return;
            }
            // Fields are copied from the attachment data into a new message, whose id comes from
            // y_oid and whose requestUrl comes from detailUrl, for the detail screen.
            EagleboyMsg msg = new EagleboyMsg();
            msg.id = mAttachment.data.y_oid;
            msg.authorName = mAttachment.data.author;
            msg.requestUrl = mAttachment.data.detailUrl;
            msg.title = mAttachment.data.title;
            msg.digest = mAttachment.data.digest;
            msg.coverUrl = mAttachment.data.coverUrl;
            EagleboyDetailActivity.launch(activity, msg);
        }
    }
}
