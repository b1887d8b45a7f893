/*
 * Binds pictures to square image cells, fitting three across the screen width. Each picture loads
 * from a local file when it has a path, or else from a thumbnail URL sized to the cell. The cell
 * size is computed once in the constructor from the screen width.
 */
package com.midero.homeschool.clazz.message.adater;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.clazz.message.bean.Picture;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 图片消息的GrideView的Adapter
 *
 */
public class ClassMsgPictureListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Picture> mPictures;
    private ViewHolder mHolder;
    private int mItemWidht;


    private class ViewHolder {
        public SelectableRoundedImageView mIvItem;
    }

    public ClassMsgPictureListAdapter(List<Picture> mPictures, Context mContext) {
        this.mContext = mContext;
        this.mPictures = mPictures;

        int screenWidth = ScreenUtil.getScreenWidth(mContext);
        // Screen width minus 115.5 dp of surrounding space, split in three; e.g. on a 1080 px
        // screen where dip2px gives 346 px this yields (1080 - 346) / 3 = 244 px, with integer
        // division dropping any remainder.
        mItemWidht = (screenWidth - ScreenUtil.dip2px(mContext, 115.5f)) / 3;
    }

    @Override
    public int getCount() {
        return mPictures.size();
    }

    @Override
    public Picture getItem(int position) {
        return mPictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_classmsg_pic_item, null);
            mHolder = new ViewHolder();
            mHolder.mIvItem = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_img_item);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        Picture picture = getItem(position);

        if (picture != null) {
            // Casts to LinearLayout params, so the image must sit inside a LinearLayout; width and
            // height get the same value so cells stay square.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHolder.mIvItem.getLayoutParams();
            params.width = mItemWidht;
            params.height = mItemWidht;
            mHolder.mIvItem.setLayoutParams(params);

            if (!TextUtils.isEmpty(picture.getPath())) {

                ImageLoader.getInstance().displayImage("file://" + picture.getPath(), mHolder.mIvItem, HomeSchool.options);
            } else {
                // The thumbnail URL is a format template that receives the cell size twice, e.g.
                // 244 and 244, so the server can return an image of that size.
                String imageUrl = String.format(picture.getThumbnailUrl(), mItemWidht, mItemWidht);
                ImageLoader.getInstance().displayImage(imageUrl, mHolder.mIvItem, HomeSchool.options);
            }
        }

        return convertView;
    }

}
