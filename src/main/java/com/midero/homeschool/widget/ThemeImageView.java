/*
 * Shows one drawable at a time, picked by a theme index into an array of resource ids that the
 * caller supplies.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * An image with one picture per theme (index 0 light, 1 dark).
 */
public class ThemeImageView extends AppCompatImageView {
    private int[] mThemeResIds;

    public ThemeImageView(Context context) {
        super(context);
    }

    public ThemeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThemeResIds(int[] resIds) {
        mThemeResIds = resIds;
        // Applying index 0 straight away shows the first picture as soon as the ids arrive.
        changeTheme(0);
    }

    public void changeTheme(int theme) {
        // With no ids set, or an index out of range, the current image stays as it is; for
        // example, theme 2 with a two-item array does nothing.
        if (mThemeResIds != null && theme >= 0 && theme < mThemeResIds.length) {
            setImageResource(mThemeResIds[theme]);
        }
    }
}
