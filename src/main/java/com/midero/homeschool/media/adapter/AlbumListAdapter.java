/*
 * Feeds a list view with one row per image folder, showing the folder's first image as a
 * thumbnail, its name and its image count. Rows are recycled through a holder kept in the view
 * tag, so inflation and view lookups happen only when the list offers no reusable view.
 */
package com.midero.homeschool.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.media.bean.ImageFolder;
import com.midero.homeschool.widget.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ImageFolder> mImageDirs;

    /**
     * Holds the holder of the row bound most recently; it is reassigned on every getView call, so
     * it means something only within that call.
     */
    private ViewHoloder mHolder;

    public AlbumListAdapter(Context mContext, List<ImageFolder> mImageDirs) {
        super();
        this.mContext = mContext;
        this.mImageDirs = mImageDirs;
    }

    @Override
    public int getCount() {
        return mImageDirs.size();
    }

    @Override
    public ImageFolder getItem(int position) {
        return mImageDirs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change if the folder list
        // is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_album_list_item, null);
            mHolder = new ViewHoloder();
            mHolder.mIvFolder = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_dir_img);
            mHolder.mTvDirName = (TextView) convertView.findViewById(R.id.tv_dir_name);
            mHolder.mTvImgCount = (TextView) convertView.findViewById(R.id.tv_img_count);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHoloder) convertView.getTag();
        }
        ImageFolder item = getItem(position);
        if (item != null) {
            // The folder's first image path becomes a file URI so the image loader reads it from
            // local storage, using the app-wide display options.
            ImageLoader.getInstance().displayImage("file://" + item.getFirstImagePath(), mHolder.mIvFolder,
                    HomeSchool.options);
            mHolder.mTvDirName.setText(item.getName());
            // Appending an empty string turns the int count into text; passing the int directly
            // would be taken as a string resource id.
            mHolder.mTvImgCount.setText(item.getCount() + "");
        }
        return convertView;
    }

    private class ViewHoloder {
        public TextView mTvDirName;
        public TextView mTvImgCount;
        public SelectableRoundedImageView mIvFolder;
    }
}
