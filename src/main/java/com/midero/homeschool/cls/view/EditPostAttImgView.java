/*
 * Shows image attachments in a five-column grid of square cells inside the shared attachment card,
 * each cell with a delete button. getPrepareHeight derives the cell size from the shorter screen
 * side, so it stays the same whether the screen is portrait or landscape. It also gives the height
 * of two rows for callers that size space ahead. Deleting a cell removes it from the base adapter
 * and posts an EditPostImgAttChangedMessage carrying the removed item.
 */
package com.midero.homeschool.cls.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.eventbus.post.EditPostImgAttChangedMessage;
import com.midero.homeschool.util.data.MediaHelper;
import com.midero.homeschool.widget.AdmireGridView;
import com.midero.homeschool.widget.AdmireImageView;

import xyz.talsadex.netlib.KeyValuePair;

public class EditPostAttImgView extends EditPostAttView<KeyValuePair<MediaHelper.MediaInfo, Boolean>> {

    private static final int SPAN_COUNT = 5;
    private static final int DEFAULT_ROWS = 2;
    private AdmireGridView.FullyGridLayoutManager gridLayoutManager;

    /**
     * Returns {spacing, cell side, two-row height}. For example, on 1080 x 1920 px with 16 px
     * spacing, the cell is (1080 - 16) / 5 = 212 px after integer division and the height is 424
     * px.
     */
    public static int[] getPrepareHeight(Context context){
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int size = width > height ? height : width;
        int space =  context.getResources().getDimensionPixelSize(R.dimen.space_16px);
        int cell = (size - space) / SPAN_COUNT;
        return new int[]{space, cell, cell * DEFAULT_ROWS};
    }

    public EditPostAttImgView(Context context) {
        this(context, null);
    }

    public EditPostAttImgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditPostAttImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void init() {
        super.init();
        gridLayoutManager = new AdmireGridView.FullyGridLayoutManager(getContext(), SPAN_COUNT);
        mRvView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        int[] spaces = getPrepareHeight(getContext());
        // Inflated without a parent, so the square layout params set on the next line are the only
        // ones the cell has.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.grid_item_img_del_btn, null, false);
        item.setLayoutParams(new RecyclerView.LayoutParams(spaces[1], spaces[1]));
        return new AttHolder(item);
    }

    private class AttHolder extends BaseRecyclerViewAdapter.BaseViewHolder<KeyValuePair<MediaHelper.MediaInfo, Boolean>> {
        private ImageView delView;
        private AdmireImageView imageView;
        /**
         * Kept so the delete event can carry the pair that was removed.
         */
        KeyValuePair<MediaHelper.MediaInfo, Boolean> item;

        public AttHolder(View itemView) {
            super(itemView);
            delView = (ImageView) itemView.findViewById(R.id.del);
            imageView = (AdmireImageView) itemView.findViewById(R.id.img);
            delView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mAttAdapter.delItem(position);
                    // The message carries the removed pair as well as code 2, so listeners know
                    // which media was dropped.
                    EventBusHelper.post(new EditPostImgAttChangedMessage(2, item));
                }
            });
        }

        @Override
        public void reset() {
            imageView.setImageDrawable(null);
        }

        @Override
        public void bind(KeyValuePair<MediaHelper.MediaInfo, Boolean> item) {
            // bind does not call reset. The new thumbnail replaces the old one, loaded at the
            // cell's own pixel size.
            this.item = item;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            imageView.setImage(item.key.formatThumbnailPathUri(), layoutParams.width, layoutParams.height);
        }
    }
}
