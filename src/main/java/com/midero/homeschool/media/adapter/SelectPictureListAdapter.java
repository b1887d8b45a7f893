/*
 * Feeds a four-column grid of the pictures currently chosen, reading rows directly from the
 * app-wide selection list in AttachmentGlobalObject, so any change to that list shows after the
 * next data-set notification. An "end" entry in the last slot is drawn as an add-picture tile, and
 * every other entry as a rounded thumbnail with a delete button. Taps on the add tile and on
 * delete buttons are passed to the registered listeners, which hold the logic for opening the
 * picker or removing a picture; the adapter itself never changes the list. A stored preference
 * controls whether the add tile shows its guide tip.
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

import com.midero.homeschool.HomeSchool;
import com.midero.homeschool.R;
import com.midero.homeschool.media.bean.AttachmentGlobalObject;
import com.midero.homeschool.message.view.AddPicFlagView;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * <b>Application</b>: SelectPictureListAdapter<br/>
 * <b>Description</b>: 图片选择的适配器 <br/>
 */
public class SelectPictureListAdapter extends BaseAdapter {

  private int mItemWidht;
  private Context mContext;
  private ViewHolder mHolder;
  /**
   * Whether the add tile shows its guide tip; loaded from preferences in the constructor and
   * afterwards only cleared, by hideAddMorePicGuide.
   */
  private boolean isShowAddMorePicGuide = true;
  private OnClickAddPictureListener mAddPicListener;
  private OnClickDelPictureListener mDelPicListener;

  public SelectPictureListAdapter(Context context) {
    super();
    this.mContext = context;
    // Same sizing as the album grid but split four ways: with a 1080 px screen and a 67 px margin,
    // (1080 - 67) / 4 = 253 px.
    mItemWidht = (ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 22.3f)) / 4;
    // The preference is read before it may be cleared, so this adapter keeps the value read here,
    // while adapters created after any picture has been selected read false.
    isShowAddMorePicGuide = PreferenceUtil.getBoolean(context, "has_show_add_more_pic_guide", true);
    if (AttachmentGlobalObject.mCurSelectPics.size() > 0) {
      PreferenceUtil.putBoolean(context, "has_show_add_more_pic_guide", false);
    }
  }

  public int getItemWidht() {
    return mItemWidht;
  }

  public void hideAddMorePicGuide() {
    // Notifies only when the flag actually changes, so repeated calls cause no redraw.
    if (isShowAddMorePicGuide) {
      isShowAddMorePicGuide = false;
      notifyDataSetChanged();
    }
  }

  public void setOnClickAddPictureListener(OnClickAddPictureListener listener) {
    mAddPicListener = listener;
  }

  public void setOnClickDelPictureListener(OnClickDelPictureListener listener) {
    mDelPicListener = listener;
  }

  @Override
  public int getCount() {
    return AttachmentGlobalObject.mCurSelectPics.size();
  }

  @Override
  public String getItem(int position) {
    return AttachmentGlobalObject.mCurSelectPics.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_select_pic_item, null);
      mHolder = new ViewHolder();
      mHolder.mLayoutItem = (RelativeLayout) convertView.findViewById(R.id.layout_img_item);
      mHolder.mIvDelPic = (ImageView) convertView.findViewById(R.id.iv_del_pic);
      mHolder.mIvItem = (SelectableRoundedImageView) convertView.findViewById(R.id.iv_img_item);
      mHolder.mLayoutAddPic = (AddPicFlagView) convertView.findViewById(R.id.layout_add_picture);
      convertView.setTag(mHolder);
    } else {
      mHolder = (ViewHolder) convertView.getTag();
    }
    LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mHolder.mLayoutItem.getLayoutParams();
    param.width = mItemWidht;
    param.height = mItemWidht;
    mHolder.mLayoutItem.setLayoutParams(param);
    mHolder.mLayoutAddPic.setTips(mContext.getString(R.string.add_more_pic_tips_str));
    mHolder.mLayoutAddPic.isHasShowGuide(isShowAddMorePicGuide);
    // Only an "end" entry in the last position becomes the add tile; its delete button is made
    // invisible, so it keeps its space but takes no taps.
    if (position == getCount() - 1 && "end".equals(getItem(position))) {
      mHolder.mLayoutAddPic.setVisibility(View.VISIBLE);
      mHolder.mIvDelPic.setVisibility(View.INVISIBLE);
      mHolder.mIvItem.setVisibility(View.GONE);
    } else {
      mHolder.mLayoutAddPic.setVisibility(View.GONE);
      mHolder.mIvDelPic.setVisibility(View.VISIBLE);
      mHolder.mIvItem.setVisibility(View.VISIBLE);
    }
    mHolder.mLayoutAddPic.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (mAddPicListener != null) {
          mAddPicListener.onClick();
        }
      }
    });
    // Each path is loaded as a local file URI with the app-wide display options.
    ImageLoader.getInstance().displayImage("file://" + getItem(position), mHolder.mIvItem, HomeSchool.options);
    mHolder.mIvDelPic.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        if (mDelPicListener != null) {
          // The position is captured when the row is bound, so the grid must be redrawn after any
          // removal for later taps to report the right index.
          mDelPicListener.onClick(position);
        }
      }
    });
    return convertView;
  }

  private class ViewHolder {
    public RelativeLayout mLayoutItem;
    public AddPicFlagView mLayoutAddPic;
    public ImageView mIvDelPic;
    public SelectableRoundedImageView mIvItem;
  }

	public interface OnClickAddPictureListener {
		abstract void onClick();
	}

	/**
	 * Receives the index, in the global selection list, of the picture whose delete button was
	 * tapped.
	 */
	public interface OnClickDelPictureListener {
		abstract void onClick(int position);
	}
}
