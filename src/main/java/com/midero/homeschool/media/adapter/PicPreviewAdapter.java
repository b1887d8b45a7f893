/*
 * Pager adapter that makes a Fresco SimpleDraweeView for a picture path when the pager asks for
 * that page and removes the view when the page is destroyed. Each page's click and long-click
 * handlers read the shared listener at tap time, so a listener set later still reaches pages
 * already made. The page view itself is the key object returned to the pager, which is why
 * isViewFromObject compares by identity.
 */
package com.midero.homeschool.media.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midero.homeschool.util.image.FrescoHelper;

import java.io.File;
import java.util.List;

/**
 * One page per picture (a local path or a URL); a tap and a long press on a page go to the
 * listener, the long press with the picture's address.
 */
public class PicPreviewAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onClick();

        void onLongClick(String imgUrl);
    }

    private final Context context;
    private final List<String> picPaths;
    private OnItemClickListener onItemClickListener;

    public PicPreviewAdapter(Context context, List<String> picPaths) {
        this.context = context;
        this.picPaths = picPaths;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return picPaths == null ? 0 : picPaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final String path = picPaths.get(position);
        SimpleDraweeView view = new SimpleDraweeView(context);
        // Paths starting with "http", "file:" or "res:" are parsed as they are; any other path is
        // taken as a file, so "/sdcard/a.jpg" becomes a file URI through Uri.fromFile.
        Uri uri = path.startsWith("http") || path.startsWith("file:") || path.startsWith("res:")
                ? Uri.parse(path) : Uri.fromFile(new File(path));
        FrescoHelper.loadResizeImage(view, uri);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onClick();
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onLongClick(path);
                }
                // True is returned even without a listener, so the long press is consumed and no
                // click follows it.
                return true;
            }
        });
        // The view must be in the container before the pager gets it back; destroyItem removes
        // this same object.
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
