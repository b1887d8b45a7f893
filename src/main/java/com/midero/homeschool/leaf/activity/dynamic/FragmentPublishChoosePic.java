/*
 * Lets the user pick up to nine local photos for a new post and shows them as a four-column grid
 * of square thumbnails, followed by one "add" tile. Photos come in from c_help_photo's
 * activity-result callback or from an EventBus select event and are inserted at the front, so the
 * add tile stays last. A delete event removes a photo by list position, and getChoosePicPath
 * returns the chosen paths. The fragment registers with EventBus in onActivityCreated and
 * unregisters in onDestroy.
 */
package com.midero.homeschool.leaf.activity.dynamic;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.leaf.bean.c_bean_delete_picture;
import com.midero.homeschool.leaf.bean.c_bean_eventbus_select_photo;
import com.midero.homeschool.leaf.dialog.DialogUpdateUserHead;
import com.midero.homeschool.leaf.util.ActivityHelper;
import com.midero.homeschool.leaf.util.c_help_photo;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.leaf.views.MyGridView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FragmentPublishChoosePic extends BaseFragment {

    /**
     * Gets the results of photo picking through onActivityResult and reports each chosen path
     * through the callback set up in init_data.
     */
    private c_help_photo mHelpPhoto;

    private MyGridView mGridview_choose_pic;
    /**
     * Backing list for the grid: photo entries first, newest at index 0, then the single add entry
     * at the end.
     */
    private ArrayList<c_bean_choose_pic> mArrayListChoosePic;

    /**
     * Side length in pixels of each square thumbnail, computed in init_view before the adapter
     * builds any cell.
     */
    private int pic_item_width = 0;
    private c_adapter_choose_pic mAdapterChoosePic;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init_register();
        init_data();
        init_view();
        init_event();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_publish_choose_pic, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding is required, or photos picked in another activity would never reach the grid.
        mHelpPhoto.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregister();
    }

    private void init_register() {
        EventBus.getDefault().register(this);
    }

    private void unregister() {
        EventBus.getDefault().unregister(this);
    }

    private void init_data() {
        mArrayListChoosePic = new ArrayList<c_bean_choose_pic>();
        // The list starts with only the add tile, whose drawable is shown in place of a photo.
        mArrayListChoosePic.add(new c_bean_choose_pic(c_bean_choose_pic.enum_pic.add, "", R.drawable.img_publish_addpicture));

        mHelpPhoto = new c_help_photo(this, new c_help_photo.i_phpto_callback() {

            @Override
            public void change_photo_success(String photo_path) {
                add_picture_2_adapter(photo_path);
                mAdapterChoosePic.notifyDataSetChanged();
            }

            @Override
            public void change_photo_faled() {
                Toast.makeText(getActivity(), "选择失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void init_view() {
        mGridview_choose_pic = (MyGridView) getView().findViewById(R.id.gridview_choose_pic);
        mGridview_choose_pic.setHaveScrollbar(false);

        // Width left for the grid is the screen width minus four 10 dp gaps, converted to pixels;
        // the helper then splits it into four columns with 10 spacing.
        int screent_wi = c_helper.c_fun.get_screen_width(getActivity()) - c_helper.c_fun.screen_dp_2_px(getActivity(), 10) * 4;

        pic_item_width = c_helper.c_fun.getGridViewItemWidth(screent_wi, 10, 4);
        mGridview_choose_pic.setNumColumns(4);
        mGridview_choose_pic.setHorizontalSpacing(10);
        mGridview_choose_pic.setVerticalSpacing(10);
        // 设置适配器
        mAdapterChoosePic = new c_adapter_choose_pic();
        mGridview_choose_pic.setAdapter(mAdapterChoosePic);

    }

    private void init_event() {
        mGridview_choose_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Photo entries all come before the add tile, so the clicked position is also that
                // photo's index in pathes, which is what the viewer is opened at.
                c_bean_choose_pic data = mArrayListChoosePic.get(arg2);
                if (data.mEnumType == c_bean_choose_pic.enum_pic.pic) {
                    ArrayList<String> pathes = new ArrayList<String>();
                    for (c_bean_choose_pic o : mArrayListChoosePic) {
                        if (o.mEnumType == c_bean_choose_pic.enum_pic.pic) {
                            pathes.add(o.mPicLocalPath);
                        }
                    }
                    ActivityHelper.enter_picture_scan_publish(getActivity(), pathes, arg2);
                } else {
                    // The size includes the add tile, so 10 entries means 9 photos are already
                    // chosen and no more may be added.
                    if (mArrayListChoosePic.size() >= 10) {
                        Toast.makeText(getActivity(), "最多可选9张图片", Toast.LENGTH_SHORT).show();
                    } else {
                        DialogUpdateUserHead mDialog = new DialogUpdateUserHead();
                        mDialog.show(getActivity().getSupportFragmentManager(),
                                "Dialog_change_user_head", "添加图片", false);
                    }
                }
            }
        });

    }

    /**
     * Inserting at index 0 keeps the add tile last and puts the newest photo first.
     */
    private void add_picture_2_adapter(String path) {
        mArrayListChoosePic.add(0, new c_bean_choose_pic(c_bean_choose_pic.enum_pic.pic, path, 0));
    }

    /**
     * Builds a new list of the chosen photo paths in grid order, newest first, without the add
     * tile.
     */
    public ArrayList<String> getChoosePicPath() {
        ArrayList<String> mlist = new ArrayList<String>();
        for (c_bean_choose_pic data : mArrayListChoosePic) {
            if (data.mEnumType == c_bean_choose_pic.enum_pic.pic) {
                mlist.add(data.mPicLocalPath);
            }
        }
        return mlist;
    }

    /**
     * Receives delete requests posted on EventBus; bean.index is a position in the grid list, and
     * only photo entries are removed, so the add tile always stays.
     */
    public void onEvent(c_bean_delete_picture bean) {
        c_bean_choose_pic o = mArrayListChoosePic.get(bean.index);
        if (o == null) {
            return;
        }
        if (o.mEnumType == c_bean_choose_pic.enum_pic.pic) {
            mArrayListChoosePic.remove(bean.index);
            mAdapterChoosePic.notifyDataSetChanged();
        }
    }

    /**
     * Receives a photo chosen elsewhere through EventBus and adds its path to the front of the
     * grid.
     */
    public void onEvent(c_bean_eventbus_select_photo bean) {
        if (bean != null) {
            add_picture_2_adapter(bean.values);
            mAdapterChoosePic.notifyDataSetChanged();
        }
    }

    /**
     * Reads items straight from mArrayListChoosePic, so getItem is never used, and every list
     * change must be followed by notifyDataSetChanged.
     */
    private class c_adapter_choose_pic extends BaseAdapter {
        private ImageLoader mImageLoader = ImageLoader.getInstance();
        /**
         * Thumbnails skip memory and disk caching, and RGB_565 uses 2 bytes per pixel instead of 4
         * for ARGB_8888.
         */
        private DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(false).cacheOnDisc(false).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        public c_adapter_choose_pic() {
        }

        @Override
        public int getCount() {
            return mArrayListChoosePic != null ? mArrayListChoosePic.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // New cells are square ImageViews pic_item_width wide, center-cropped so photos of any
            // shape fill the square.
            if (convertView == null) {
                ImageView img = new ImageView(getActivity());
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(pic_item_width,
                        pic_item_width);
                img.setLayoutParams(lp);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                convertView = img;

            }
            if (position == parent.getChildCount()) {
                c_bean_choose_pic data = mArrayListChoosePic.get(position);
                ImageView img = (ImageView) convertView;
                if (data.mEnumType == c_bean_choose_pic.enum_pic.pic) {
                    mImageLoader.displayImage("file:///" + data.mPicLocalPath, img, options);
                } else {
                    img.setImageResource(data.res_add_id);
                }
            }

            return convertView;
        }
    }

    /**
     * One grid entry: a photo with its local path and res_add_id 0, or the add tile with an empty
     * path and the drawable to show.
     */
    public static class c_bean_choose_pic {
        public static enum enum_pic {
            pic, add
        }

        public enum_pic mEnumType;
        public String mPicLocalPath;
        public int res_add_id;

        public c_bean_choose_pic(enum_pic e, String str_path, int id) {
            this.mEnumType = e;
            this.mPicLocalPath = str_path;
            this.res_add_id = id;
        }
    }
}
