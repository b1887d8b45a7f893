/*
 * Feeds a three-column picture grid for one album and lets the user tick pictures, mirroring each
 * tick into the app-wide selection list in AttachmentGlobalObject. The constructor and refresh
 * keep a local copy of the selected paths limited to this album, and getView reads that copy to
 * draw the dimmed overlay and tick icon. A "start" entry in the first slot is drawn as a camera
 * tile whose taps go to the camera listener. Tapping a picture's select area adds or removes it in
 * both lists, refuses a new pick once nine are selected globally, and reports each outcome to the
 * select-changed listener.
 */
package com.midero.homeschool.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.midero.homeschool.R;
import com.midero.homeschool.media.bean.AttachmentGlobalObject;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <b>Application</b>: AlbumPictureListAdapter<br/>
 * <b>Description</b>: 相册详情adapter <br/>
 */
public class AlbumPictureListAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mPicPaths;
    private int mItemWidht;
    /**
     * Paths of this album that are also in the global selection; kept in step by the constructor,
     * refresh and the select click handler.
     */
    private List<String> mCurSelectPics;

    private OnClickCameraListener mListener;
    private OnSelectChangedListener mSelectChangedListener;
    private ViewHolder mHolder;

    public AlbumPictureListAdapter(Context mContext, List<String> mPicPaths) {
        super();
        this.mContext = mContext;
        this.mPicPaths = mPicPaths;
        // Cell side in pixels: screen width less a fixed 22.3 dp margin, split three ways with
        // integer division. For example, on a 1080 px screen where the margin converts to 67 px,
        // each cell is (1080 - 67) / 3 = 337 px.
        mItemWidht = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 22.3f)) / 3;
        mCurSelectPics = new ArrayList<String>();
        // Seeds the local selection from pictures already chosen elsewhere, so a reopened album
        // shows earlier picks as ticked.
        for (String string : mPicPaths) {
            if (AttachmentGlobalObject.mCurSelectPics.contains(string)) {
                mCurSelectPics.add(string);
            }
        }
    }

    public void setOnClickCameraListener(OnClickCameraListener listener) {
        mListener = listener;
    }

    public void setOnSelectChangedListener(OnSelectChangedListener listener) {
        mSelectChangedListener = listener;
    }

    @Override
    public int getCount() {
        return mPicPaths.size();
    }

    public void addDataList(List<String> mData) {
        // The new paths are appended to the list given to the constructor, and refresh then picks
        // up any of them already in the global selection.
        mPicPaths.addAll(mData);
        refresh();
    }

    public void refresh() {
        // Re-syncs the local selection with the global one for every path in the album: globally
        // selected paths are added once, others are dropped, so changes made outside this adapter
        // show after the redraw.
        for (String string : mPicPaths) {
            if (AttachmentGlobalObject.mCurSelectPics.contains(string)) {
                if (!mCurSelectPics.contains(string)) {
                    mCurSelectPics.add(string);
                }
            } else {
                mCurSelectPics.remove(string);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public String getItem(int position) {
        return mPicPaths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_view_pic_item, null);
            mHolder = new ViewHolder();
            mHolder.mIvItem = (ImageView) convertView.findViewById(R.id.iv_img_item);
            mHolder.mLayoutItem = (RelativeLayout) convertView.findViewById(R.id.layout_img_item);
            mHolder.mViewHasSelect = convertView.findViewById(R.id.view_has_select);
            mHolder.mIvIsSelectPic = (ImageView) convertView.findViewById(R.id.iv_is_select_pic);
            mHolder.mViewMakeSelect = convertView.findViewById(R.id.view_make_select);
            mHolder.mLayoutCamera = (LinearLayout) convertView.findViewById(R.id.layout_camera);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The cast requires the cell's parent in the item layout to be a LinearLayout; every bind
        // sets the cell to the computed square size, since recycled rows keep whatever params they
        // last had.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mHolder.mLayoutItem.getLayoutParams();
        param.width = mItemWidht;
        param.height = mItemWidht;
        mHolder.mLayoutItem.setLayoutParams(param);
        if (mCurSelectPics.contains(getItem(position))) {
            mHolder.mViewHasSelect.setBackgroundResource(R.color.transparent_black2);
            mHolder.mIvIsSelectPic.setImageResource(R.drawable.icon_pic_select);
        } else {
            mHolder.mViewHasSelect.setBackgroundResource(R.color.transparent);
            mHolder.mIvIsSelectPic.setImageResource(R.drawable.icon_pic_unselect);
        }
        mHolder.mLayoutCamera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick();
                }
            }
        });
        // Only a "start" entry at position 0 becomes the camera tile; the tick icon is hidden but
        // keeps its space, and the picture view is removed from layout.
        if (position == 0 && "start".equals(getItem(0))) {
            mHolder.mLayoutCamera.setVisibility(View.VISIBLE);
            mHolder.mIvIsSelectPic.setVisibility(View.INVISIBLE);
            mHolder.mIvItem.setVisibility(View.GONE);
        } else {
            mHolder.mLayoutCamera.setVisibility(View.GONE);
            mHolder.mIvIsSelectPic.setVisibility(View.VISIBLE);
            mHolder.mIvItem.setVisibility(View.VISIBLE);
        }
        Glide.with(mContext).load(getItem(position)).thumbnail(0.5f).into(mHolder.mIvItem);
        mHolder.mViewMakeSelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap selects when the path is neither ticked nor the "start" entry; any other
                // tap, including one on "start", goes to the removal branch.
                if (!mCurSelectPics.contains(getItem(position)) && !"start".equals(getItem(position))) {
                    // The cap is counted on the global list, so picks from other albums count too:
                    // with nine already chosen, the listener gets true and nothing changes.
                    if (AttachmentGlobalObject.mCurSelectPics.size() == 9) {
                        if (mSelectChangedListener != null) {
                            mSelectChangedListener.selectChanged(true);
                        }
                        return;
                    }
                    AttachmentGlobalObject.mCurSelectPics.add(getItem(position));
                    mCurSelectPics.add(getItem(position));
                    mHolder.mIvIsSelectPic.setImageResource(R.drawable.icon_pic_select);
                } else {
                    AttachmentGlobalObject.mCurSelectPics.remove(getItem(position));
                    mCurSelectPics.remove(getItem(position));
                    notifyDataSetChanged();
                }
                // Redraws after either branch so overlay and icon follow the lists, then reports
                // the accepted change with false.
                notifyDataSetChanged();
                if (mSelectChangedListener != null) {
                    mSelectChangedListener.selectChanged(false);
                }
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public ImageView mIvItem;
        public RelativeLayout mLayoutItem;
        public View mViewHasSelect;
        public ImageView mIvIsSelectPic;
        public View mViewMakeSelect;
        public LinearLayout mLayoutCamera;
    }

    /**
     * Called when the camera tile is tapped; the adapter passes no data with it.
     */
    public interface OnClickCameraListener {
        abstract void onClick();
    }

    /**
     * The flag is true only when a pick was refused because nine pictures are already selected;
     * each accepted add or removal reports false.
     */
    public interface OnSelectChangedListener {
        abstract void selectChanged(boolean error);
    }

    public ArrayList<String> getDataList() {
        // Returns the list passed to the constructor itself; the cast requires that list to be an
        // ArrayList.
        return (ArrayList<String>) mPicPaths;
    }

    public List<String> getCurSelectPics() {
        // Returns the live local selection, so callers see later changes, and edits they make
        // change what getView draws.
        return mCurSelectPics;
    }
}
