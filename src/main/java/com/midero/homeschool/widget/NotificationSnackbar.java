/*
 * Shows a short, single-line snackbar under the given view, with a green check icon and colors and
 * sizes taken from app resources. A null parent or an empty message shows nothing.
 */
package com.midero.homeschool.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.util.ui.ScreenUtil;

public class NotificationSnackbar {

    public static void show(View parent, String msg){
        // Returns early so Snackbar.make never gets a null view and no empty bar is shown.
        if(parent == null || TextUtils.isEmpty(msg)){
            return;
        }
        Context context = parent.getContext();
        // This one pixel size is used three ways: as the bar's left padding, as its right padding,
        // and as the gap between the icon and the text.
        int paddingLeft = context.getResources().getDimensionPixelSize(R.dimen.space_40px);
        final Snackbar snackbar = Snackbar
                .make(parent, msg, Snackbar.LENGTH_SHORT);
        snackbar.setDuration(Snackbar.LENGTH_SHORT);
        View snackView = snackbar.getView();
        ViewGroup.LayoutParams layoutParams = snackView.getLayoutParams();
        // Replaces the snackbar's own height with the toolBarHeight dimension. The params object
        // is then set back on the view so that the new height takes effect.
        layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.toolBarHeight);
        snackView.setLayoutParams(layoutParams);
        snackView.setPadding(paddingLeft, 0, paddingLeft, 0);
        TextView textView = (TextView) snackView.findViewById(R.id.snackbar_text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Zeroes the text view's own padding, so only the bar padding spaces the content from the
        // edges.
        textView.setPadding(0, 0, 0, 0);
        // A single line keeps longer messages inside the fixed bar height.
        textView.setSingleLine(true);
        Drawable drawable = context.getResources().getDrawable(R.mipmap.flag_green_hook);
        if(drawable != null){
            // The bounds have to be set by hand because setCompoundDrawables draws nothing without
            // them. Here the icon is a 32dp square.
            int size = ScreenUtil.dpToPx(context, 32);
            drawable.setBounds(0, 0, size, size);
            textView.setCompoundDrawables(drawable, null, null, null);
            textView.setCompoundDrawablePadding(paddingLeft);
        }
        snackView.setBackgroundColor(context.getResources().getColor(R.color.bg_color_secondary));

        // A tap anywhere on the bar closes it before its short duration ends. The final snackbar
        // local is captured for this.
        snackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }
}
