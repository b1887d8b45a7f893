/*
 * Converts dp to pixels from the display density and reads the screen size in pixels. It also
 * shows or hides the soft keyboard through InputMethodManager, and sizes a ListView to its full
 * content height. The input_method_* names delegate to showSoftInput and hideSoftInput.
 */
package com.midero.homeschool.util.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Screen sizes, dp conversion, the soft keyboard and list heights for the J5 screens.
 */
public class ScreenUtil {

    public static int dip2px(float dp) {
        // Uses the system metrics rather than an app context's. Adding 0.5 before truncating
        // rounds to the nearest pixel; for example, 15 dp at density 1.5 is 22.5 + 0.5 = 23.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static float dpToPxF(Context context, float dp) {
        // Not rounded, for callers that need fractional pixels.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getScreenDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** "width*height" in pixels. */
    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // For example, "1080*1920".
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    /** {width, height} in pixels. */
    public static int[] getScreenResolutionXY(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static void showSoftInput(View view) {
        // The keyboard is only shown for a focused view, so focus is requested first.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view, the decor view's window token still lets the keyboard be
            // hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void input_method_show(Context context, View view) {
        showSoftInput(view);
    }

    public static void input_method_hide_ex(Activity activity) {
        if (activity != null) {
            hideSoftInput(activity);
        }
    }

    /**
     * Sizes a list that sits in a scrolling parent to the sum of its rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh without a recycled view. measure(0, 0) measures it with an
            // unspecified width and height.
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n - 1 dividers between them; for example, 3 rows of 40 px with a 2 px
        // divider give 120 + 4 = 124. An empty adapter gives 0.
        params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }

    /**
     * Scrolls the list so that position sits offset pixels from its top.
     */
    public static void smoothScrollToPositionFromTop(View floatingView, AbsListView listView,
                                                     int position, int offset) {
        listView.smoothScrollToPositionFromTop(position, offset);
    }
}
