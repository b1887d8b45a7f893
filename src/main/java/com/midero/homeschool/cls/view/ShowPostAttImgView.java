/*
 * Shows a post's image attachments as a grid of at most two cells. When there are more images, the
 * second cell draws an overlay with the count of those left over. createHolder sizes the cells
 * once from the parent's measured width, cached in style, and picks one or two spans from the
 * adapter's count. The view is its own OptListener, so a tap on any cell opens a preview of every
 * image starting at the tapped position.
 */
package com.midero.homeschool.cls.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.bean.Post;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.media.activity.PicturePreviewActivity;
import com.midero.homeschool.thirdparty.qiniu.QiniuUriHelper;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireImageView;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ShowPostAttImgView extends ShowAttView<PostAttachment> implements ShowAttView.OptListener {

    private static final int SPAN_COUNT = 2;
    private static final int GRID_MIDD_SPAN = 8;
    private GridLayoutManager gridLayoutManager;
    /**
     * Filled by the first createHolder call and kept, so the cell size follows the parent width
     * measured at that moment only.
     */
    private int[] style = null;
    private static final int DEFAULT_ROWS = 1;

    /**
     * Returns {gap, cell side, cell side times rows}. Example: parent 700px wide and 8dp = 16px
     * gives (700 - 16 × 1) / 2 = 342, so {16, 342, 342}; createHolder uses only index 1.
     */
    public int[] getPrepareHeight(Context context, ViewGroup parent) {
        int[] style = new int[3];
        int viewWidth = parent.getMeasuredWidth();
        int grid_cell_span = ScreenUtil.dpToPx(context, GRID_MIDD_SPAN);
        int itemWidth = (viewWidth - grid_cell_span * (SPAN_COUNT - 1)) / SPAN_COUNT;
        style[0] = grid_cell_span;
        style[1] = itemWidth;
        style[2] = itemWidth * DEFAULT_ROWS;
        return style;
    }

    public ShowPostAttImgView(Context context) {
        this(context, null);
    }

    public ShowPostAttImgView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShowPostAttImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init() {
        super.init();
        gridLayoutManager = new GridLayoutManager(getContext(), SPAN_COUNT);
        mRvView.setLayoutManager(gridLayoutManager);
        mRvView.addItemDecoration(new BaseRecyclerView.SimpleGridItemDecoration(getContext(), 8, SPAN_COUNT));
    }

    /**
     * Caps the shown cells at two: 5 images give 2, 1 image gives 1, a null list gives 0.
     */
    @Override
    public int getItemSize(AttAdapter adapter) {
        List<PostAttachment> list = adapter.getItemList();
        if (list == null) {
            return 0;
        }
        int size = list.size();
        return size > 2 ? 2 : list.size();
    }

    @Override
    protected RecyclerView.ViewHolder createHolder(ViewGroup parent, int viewType) {
        if (style == null) {
            style = getPrepareHeight(getContext(), parent);
        }
        RecyclerView.LayoutParams layoutParams;

        // 只有1张图片时让图片宽度填满控件，否则每张图片的宽取 1/2 控件的宽
        if (1 == mAttAdapter.getItemCount()) {
            gridLayoutManager.setSpanCount(1);
            layoutParams = new RecyclerView.LayoutParams(parent.getMeasuredWidth(), style[1]);
        } else {
            gridLayoutManager.setSpanCount(2);
            layoutParams = new RecyclerView.LayoutParams(style[1], style[1]);
        }
        AttImageView imageView = new AttImageView(getContext());
        imageView.setLayoutParams(layoutParams);
        return new AttHolder(imageView, this, new AttBaseHolder.HolderListener() {
            @Override
            public AttAdapter getAttAdapter() {
                return mAttAdapter;
            }

            @Override
            public Post getBelongPost() {
                return belongPost;
            }

            @Override
            public String getStudentId() {
                return null;
            }
        });
    }

    /**
     * Collects the URIs of the whole list, not just the two shown cells, so the preview can page
     * through every image starting at the tapped one.
     */
    @Override
    public void onItemClick(int position) {
        List<PostAttachment> list = mAttAdapter.getItemList();
        ArrayList<String> uris = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            uris.add(list.get(i).data.uri);
        }
        PicturePreviewActivity.launch((BaseActivity) getContext(), uris, position);
    }

    @Override
    public void onItemRemoved() {

    }

    /**
     * Holds one image cell; clicks go to the OptListener and the full attachment list comes from
     * the HolderListener.
     */
    private static class AttHolder extends AttBaseHolder<PostAttachment> {

        private AttImageView imageView;
        private OptListener optListener;
        private HolderListener holderListener;

        public AttHolder(AttImageView itemView, OptListener optListener, HolderListener holderListener) {
            super(itemView);
            imageView = itemView;
            this.optListener = optListener;
            this.holderListener = holderListener;
        }

        @Override
        public void reset() {
            imageView.free();
        }

        @Override
        public void bind(PostAttachment data) {
            int width = imageView.getLayoutParams().width;
            int height = imageView.getLayoutParams().height;
            // The thumbnail is a square on the larger layout side. Example: a 700×342 cell
            // requests 700×700 from QiniuUriHelper.
            int thumbnail = width > height ? width : height;
            imageView.setImage(QiniuUriHelper.getThumbnailUri(data.data.uri, thumbnail, thumbnail),
                    thumbnail, thumbnail);
            // The second cell carries the overflow count, the list size minus the two shown: 5
            // images give 3, while 2 images give 0, which onDraw does not draw.
            if (1 == getAdapterPosition()) {
                int hSize = holderListener.getAttAdapter().getItemList().size() - DEFAULT_ROWS * SPAN_COUNT;
                imageView.setMoreHint(hSize);
            }
        }

        @Override
        public void onItemClick(final View v) {
            if (optListener != null) {
                optListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Inner non-static class; draws the overflow overlay on top of the normal image.
     */
    private class AttImageView extends AdmireImageView {

        private Paint p = new Paint();
        private int moreSize = 0;
        private String hintTxt1, hintTxt2;
        /**
         * The text sizes and line gap are turned into pixels once in the constructor, using the
         * display metrics.
         */
        private float hintTxt1Size, hintTxt2Size, spanSize,cornerRadiusPrimary;

        public AttImageView(Context context) {
            super(context);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            hintTxt1Size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22f, metrics);
            hintTxt2Size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, metrics);
            spanSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, metrics);
            p.setAntiAlias(true);
            p.setTextSize(hintTxt1Size);
            p.setStyle(Paint.Style.FILL);
            p.setTextAlign(Paint.Align.CENTER);
            p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
            setScaleType(ImageView.ScaleType.CENTER);
            // The overlay in onDraw uses this same radius, so its corners line up with the
            // image's.
            cornerRadiusPrimary = context.getResources().getDimensionPixelSize(R.dimen.cornerRadiusPrimary);
            setCornersRadius(cornerRadiusPrimary);
        }

        public void setMoreHint(int size) {
            moreSize = size;
            hintTxt1 = size + "张";
            hintTxt2 = "点击查看";
            invalidate();
        }

        /**
         * Clearing moreSize here removes the overlay, so a reused cell shows no count from its
         * previous image.
         */
        public void free() {
            moreSize = 0;
            setImageDrawable(null);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // The overlay, the rounded fill and both text lines are drawn only when moreSize is
            // positive.
            if (moreSize > 0) {
                p.setColor(Color.parseColor("#66000000"));
                RectF oval = new RectF(0, 0, getWidth(), getHeight());// 设置个新的长方形
                canvas.drawRoundRect(oval, cornerRadiusPrimary, cornerRadiusPrimary, p);

                p.setColor(Color.WHITE);
                p.setTextSize(hintTxt1Size);
                Paint.FontMetrics fontMetrics = p.getFontMetrics();
                // The first line's bottom sits half the gap above the center; fontMetrics.top is
                // negative, so subtracting it puts the second line's top half the gap below. The
                // two lines are centered with spanSize between them.
                canvas.drawText(hintTxt1, getWidth() / 2f, getHeight() / 2f - fontMetrics.bottom - (spanSize / 2f), p);

                p.setTextSize(hintTxt2Size);
                Paint.FontMetrics fontMetrics2 = p.getFontMetrics();
                canvas.drawText(hintTxt2, getWidth() / 2f, getHeight() / 2f - fontMetrics2.top + (spanSize / 2f), p);
            }
        }
    }

}
