/*
 * Picks the header menu button for an in-app web page from its URL. checkUrl builds a search
 * button that opens SearchBookAct when the URL path is the class-list page. It returns the stored
 * item, which the setter can also replace. All three accessors lock the same instance, so the
 * stored item is read and written one call at a time.
 */
package com.midero.homeschool.common;

import android.net.Uri;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.main.activity.SearchBookAct;

public class H5ActHeaderHelper {

    private BaseActivity activity;


    private HeadMenuItem item = null;

    public H5ActHeaderHelper(BaseActivity act) {
        this.activity = act;
    }

    /**
     * For any other path the item is left as it was, so this returns whatever an earlier match or
     * setHeadMenuItem stored, or null if nothing ever did.
     */
    public synchronized HeadMenuItem checkUrl(String urlStr) {
        Uri uri = Uri.parse(urlStr);
        String path = uri.getPath();
        if ("/static/find/classlist".equals(path)) {
            item = HeadMenuItem.create(R.mipmap.search, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchBookAct.launch(activity);
                }
            });
        }
        return item;
    }

    public synchronized void setHeadMenuItem(HeadMenuItem i) {
        this.item = i;
    }

    public synchronized HeadMenuItem getHeadMenuItem() {
        return this.item;
    }

    /**
     * A plain holder pairing an icon resource with its click handler; create fills both fields and
     * does no checking.
     */
    public static class HeadMenuItem {
        public int drawableId;
        public View.OnClickListener clickListener;

        public static final HeadMenuItem create(int drawableId, View.OnClickListener clickListener) {
            HeadMenuItem item = new HeadMenuItem();
            item.drawableId = drawableId;
            item.clickListener = clickListener;
            return item;
        }
    }
}
