/*
 * Shows media items in a grid where each item pairs a MediaInfo with a Boolean selection flag,
 * optionally preceded by a camera cell. The camera cell appears only when the first item's oriPath
 * is the CAMERA_PATH marker, and getItemViewType decides this case, which drives both holder
 * creation and binding. Image cells load a resized picture from a file path and reflect the
 * selection flag; taps flip the flag on the shared item and report it, together with the adapter
 * position, to an OptListener. A tap on the camera cell posts a message on the event bus instead
 * of calling the activity.
 */
package com.midero.homeschool.cls.adapter;

import android.net.Uri;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.cls.view.GalleryBoard;
import com.midero.homeschool.eventbus.post.EditPostTakePicMessage;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.data.MediaHelper;
import com.midero.homeschool.util.image.FrescoHelper;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.ArrayList;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * Each item's key is its media info and its value is its selection flag; the holder changes the
 * value in place, so the adapter's list always holds the current selection.
 */
public class GalleryGridAdapter extends BaseRecyclerViewAdapter<KeyValuePair<MediaHelper.MediaInfo, Boolean>> {
    private BaseActivity mActivity;
    private OptListener mOptListener;

    public GalleryGridAdapter(BaseActivity activity, OptListener listener) {
        mActivity = activity;
        mOptListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // The type comes from getItemViewType, so the camera holder is created only for a
        // camera-marker item at position 0.
        if (TYPE_CAMERA == type) {
            return CameraViewHolder.create(mActivity);
        } else {
            return ImageViewHolder.create(mActivity, mOptListener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The marker counts only at position 0. For example, the list [marker, a.jpg] gives the
        // types [1, 2], and a marker at position 3 would be shown as an ordinary image.
        if (position == 0
                && CAMERA_PATH.equals(getItem(position).key.oriPath)) {
            return TYPE_CAMERA;
        }
        return TYPE_IMG;
    }

    public KeyValuePair<MediaHelper.MediaInfo, Boolean> getItem(int position) {
        return mItemList.get(position);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Camera cells are not bound because they show a fixed icon.
        if (TYPE_IMG == getItemViewType(i))
            ((ImageViewHolder) viewHolder).bind(getItem(i));
    }

    @Override
    public int getItemCount() {
        // A null list reads as empty rather than throwing.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public void setItemList(ArrayList<KeyValuePair<MediaHelper.MediaInfo, Boolean>> list) {
        super.setItemList(list);
    }

    /**
     * Called after the holder has updated the item, so an implementation sees the new selection
     * flag.
     */
    public static interface OptListener {

        void onPictureClick(View view, int position, MediaHelper.MediaInfo imageInfo);

        void onPictureSelFlagClick(View view, int position, KeyValuePair<MediaHelper.MediaInfo, Boolean> item);
    }

    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_IMG = 2;
    /**
     * The oriPath of the first item that turns on the camera cell; it is never treated as a real
     * file path.
     */
    public static final String CAMERA_PATH = "camera::enable";

    static class CameraViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<String> {
        private BaseActivity activity;

        public CameraViewHolder(View cameraImg, BaseActivity activity) {
            super(cameraImg);
            this.activity = activity;
        }

        public static CameraViewHolder create(BaseActivity activity) {
            // Only the second entry of the returned array is used, as the height of every cell, so
            // camera and image cells line up in a row.
            int prepareHeight[] = GalleryBoard.getPrepareHeight(activity);
            ImageView cameraImg = new ImageView(activity);
            cameraImg.setImageResource(R.mipmap.camera);
            cameraImg.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, prepareHeight[1]));
            CameraViewHolder cameraViewHolder = new CameraViewHolder(cameraImg, activity);
            return cameraViewHolder;
        }

        @Override
        public void reset() {
        }

        @Override
        public void bind(String data) {
        }

        @Override
        public void onItemClick(View view) {
            // The camera is requested through the event bus, so this holder needs no reference to
            // whatever handles the request.
            EditPostTakePicMessage msg = new EditPostTakePicMessage();
            EventBusHelper.post(msg);

            UmengEventConst.umengEvent(view.getContext(), "TP_photo_photograph");

        }
    }

    public static class ImageViewHolder extends BaseRecyclerViewAdapter.BaseViewHolder<KeyValuePair<MediaHelper.MediaInfo, Boolean>> {
        @BindView(R.id.check_view)
        AppCompatCheckBox checkView;
        @BindView(R.id.img_view)
        SimpleDraweeView imgView;
        /**
         * The pixel size that images are decoded to; create sets it to 50dp, separately from the
         * cell's height.
         */
        private int imageCellSize = 0;

        private BaseActivity activity;
        private OptListener listener;
        private KeyValuePair<MediaHelper.MediaInfo, Boolean> item;

        public ImageViewHolder(BaseActivity activity, View rootView, OptListener listener, int cellSize) {
            super(rootView);
            this.activity = activity;
            this.listener = listener;
            this.imageCellSize = cellSize;
            ButterKnife.bind(this, rootView);
        }

        public static ImageViewHolder create(BaseActivity activity, OptListener listener) {
            int prepareHeight[] = GalleryBoard.getPrepareHeight(activity);
            View rootView = LayoutInflater.from(activity).inflate(R.layout.image_grid_item_layout, null, false);
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, prepareHeight[1]);
            rootView.setLayoutParams(layoutParams);
            ImageViewHolder imageViewHolder = new ImageViewHolder(activity, rootView, listener, ScreenUtil.dpToPx(activity, 50.0F));
            return imageViewHolder;
        }

        @Override
        public void reset() {
            // A plain color placeholder hides the previous image while the new one loads.
            imgView.setImageDrawable(activity.getResources().getDrawable(R.color.bg_color_empty));
            checkView.setChecked(false);
        }

        @Override
        public void bind(KeyValuePair<MediaHelper.MediaInfo, Boolean> data) {
            // bind clears the cell itself, because onBindViewHolder calls only bind.
            reset();
            this.item = data;
            // The value must not be null, because unboxing a null Boolean throws.
            if (item.value) {
                checkView.setChecked(true);
            } else {
                checkView.setChecked(false);
            }
            loadImage();
        }

        public final void loadImage() {
            // An item with no media info keeps the placeholder.
            if (item.key == null) {
                return;
            }
            Uri imageUri = Uri.parse("file://" + (TextUtils.isEmpty(item.key.thumbnailPath) ? item.key.oriPath : item.key.thumbnailPath));
            // Decoding to a square of imageCellSize on each side keeps memory small for grid
            // thumbnails.
            FrescoHelper.loadResizeImage(imgView, imageUri, imageCellSize, imageCellSize);
        }

        @OnClick(R.id.check_view)
        public void onSelFlagClick(View view) {
            // The flag is flipped before the listener runs, so the listener receives the new
            // value.
            item.value = !item.value;
            MediaHelper.findImageByImageId(activity, item.key);
            if (listener != null) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the holder's
                // position is pending after a data change, so listeners may be passed -1.
                listener.onPictureSelFlagClick(view, getAdapterPosition(), item);
            }
            // Syncs the box from the item after the listener, so the box shows any change the
            // listener made to the flag.
            if (item.value.booleanValue()) {
                checkView.setChecked(true);
            } else {
                checkView.setChecked(false);
            }

        }

        @OnClick(R.id.img_view)
        public void onImageClick(View view) {
            MediaHelper.findImageByImageId(activity, item.key);
            if (listener != null) {
                // Only the media info is passed here, not the selection flag.
                listener.onPictureClick(view, getAdapterPosition(), item.key);
            }
        }
    }

}
