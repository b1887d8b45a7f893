/*
 * A bottom menu sheet whose rows are inflated from a layout with a title, a description and an
 * icon, each row 100 dp tall. build inflates the sheet; addItem appends rows and setBottomBtnItem
 * sets the bottom button's text and tap handler, all before the fragment is shown. Taps on a row
 * or on the button call the MenuItem's onClick with its data. On dismissal, onDialogDismiss runs
 * on every item before the list is released.
 */
package com.midero.homeschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetDialog2 extends DialogFragment implements DialogInterface.OnDismissListener {

    protected List<MenuItem> menuItems;
    protected LinearLayoutCompat mMenuItemLayout;
    protected Button mBottomBtn;
    protected BaseActivity activity;
    protected View rootView;
    private MenuItem mBottomMenuItem;

    public static BottomSheetDialog2 build(BaseActivity activity) {
        return new BottomSheetDialog2().init(activity);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fragment created without build, for example one recreated by the framework, inflates
        // the layout against its host, which must be a BaseActivity, and starts with no rows.
        if (rootView == null) {
            init((BaseActivity) getActivity());
        }
        SelectorDialog dialog = new SelectorDialog(getActivity(), rootView);
        dialog.setOnDismissListener(this);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        for(MenuItem item : menuItems) {
            item.onDialogDismiss();
        }
        if(mBottomMenuItem != null) {
            mBottomMenuItem.onDialogDismiss();
        }
        menuItems.clear();
        menuItems = null;
        mBottomMenuItem = null;
    }

    protected class SelectorDialog extends Dialog {

        private View rootView;

        public SelectorDialog(Context context, View rootView) {
            super(context, R.style.Theme_dialog);
            this.rootView = rootView;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(rootView);
            Window dialogWindow = getWindow();
            // The sheet window spans the full width and hugs the bottom edge; touching outside it
            // dismisses it.
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
    }

    private BottomSheetDialog2 init(BaseActivity activity) {
        this.activity = activity;
        this.menuItems = new ArrayList<>();
        // The layout must provide menu_list_view as a LinearLayoutCompat and sheet_bottom_btn as a
        // Button, because both are cast here.
        rootView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_bottom_sheet_dialog2, null);
        mMenuItemLayout = (LinearLayoutCompat)rootView.findViewById(R.id.menu_list_view);
        mBottomBtn = (Button) rootView.findViewById(R.id.sheet_bottom_btn);
        return this;
    }

    public <T> BottomSheetDialog2 setBottomBtnItem(final MenuItem<T> menuItem) {
        mBottomBtn.setText(menuItem.title);
        mBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuItem.onClick(menuItem.data);
            }
        });
        this.mBottomMenuItem = menuItem;
        return this;
    }

    public <T> BottomSheetDialog2 addItem(final MenuItem<T> menuItem, boolean enable) {
        // The row is inflated without being attached, so the container uses the explicit 100 dp
        // params given below.
        View menuView = LayoutInflater.from(activity).inflate(R.layout.dialog_item_2, null, false);
        TextView tv = (TextView) menuView.findViewById(R.id.item_title);
        tv.setText(menuItem.title);
        TextView tv2 = (TextView) menuView.findViewById(R.id.item_des);
        tv2.setText(menuItem.des);
        ImageView menuImg = (ImageView)menuView.findViewById(R.id.icon_img);
        // iconDrawableIds needs at least two entries. Index 1 is shown for enabled rows, and index
        // 0 replaces it when the row is disabled.
        menuImg.setImageResource(menuItem.iconDrawableIds[1]);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuItem.onClick(menuItem.data);
            }
        });
        // This must follow setOnClickListener, which makes the view clickable; otherwise
        // enable=false would be overridden.
        menuView.setClickable(enable);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(activity, 100));
        mMenuItemLayout.addView(menuView, params);
        menuItem.itemView = menuView;
        menuItems.add(menuItem);
        // A disabled row also disables both text views and swaps in the icon at index 0.
        if(!enable) {
            tv2.setEnabled(false);
            tv.setEnabled(false);
            menuImg.setImageResource(menuItem.iconDrawableIds[0]);
        }
        return this;
    }

    public <T> BottomSheetDialog2 addItem(MenuItem<T> menuItem) {
        return addItem(menuItem, true);
    }

    /**
     * Row model: title and des fill the two text views, iconDrawableIds supplies the icons, and
     * data goes to onClick. Only title is used when the item is set as the bottom button.
     */
    public static abstract class MenuItem<T> {
        public String title;
        public String des;
        public int[] iconDrawableIds;
        public T data;
        private View itemView;

        public abstract void onClick(T t);

        public void onDialogDismiss() {

        }

    }
}
