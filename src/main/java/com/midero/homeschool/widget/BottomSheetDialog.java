/*
 * Builds a bottom-anchored menu dialog fragment from an inflated layout that holds a container of
 * text rows and a separate bottom button. Callers get an instance through build, which inflates
 * the layout, then chain addItem and setBottomBtnItem before showing it. onCreateDialog wraps that
 * same root view in a full-width dialog. Each row forwards taps to its MenuItem's onClick with the
 * item's data. On dismiss, each registered item and the bottom item get onDialogDismiss, and then
 * the item list is released.
 */
package com.midero.homeschool.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class BottomSheetDialog extends DialogFragment implements DialogInterface.OnDismissListener {

    protected List<MenuItem> menuItems;
    protected LinearLayoutCompat mMenuItemLayout;
    protected Button mBottomBtn;
    protected BaseActivity activity;
    protected View rootView;
    private MenuItem mBottomMenuItem;
    private int lrPadding;

    /**
     * The default sheet layout is inflated immediately, so rows can be added before the fragment
     * is shown.
     */
    public static BottomSheetDialog build(BaseActivity activity) {
        return new BottomSheetDialog().init(activity);
    }

    /**
     * The given layout must contain a LinearLayoutCompat with id menu_list_view and a Button with
     * id sheet_bottom_btn, because init casts both.
     */
    public static BottomSheetDialog build(BaseActivity activity, int layoutId) {
        return new BottomSheetDialog().init(activity, layoutId);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Handles a fragment created without build, such as one restored by the framework. The
        // default layout is inflated against the host, which must be a BaseActivity, and the sheet
        // starts with no rows.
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
            // Full width, content height and bottom gravity make the window sit as a sheet along
            // the bottom edge. Touching outside it or pressing back dismisses it.
            dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            dialogWindow.setGravity(Gravity.BOTTOM);
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
    }

    private BottomSheetDialog init(BaseActivity activity) {
        return init(activity, R.layout.view_bottom_sheet_dialog);
    }

    private BottomSheetDialog init(BaseActivity activity, int layoutId) {
        this.activity = activity;
        this.menuItems = new ArrayList<>();
        // The layout is inflated without a parent, so the root view has no layout params until the
        // dialog sets it as its content view.
        rootView = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, null);
        mMenuItemLayout = (LinearLayoutCompat)rootView.findViewById(R.id.menu_list_view);
        mBottomBtn = (Button) rootView.findViewById(R.id.sheet_bottom_btn);
        // Horizontal padding of 16 dp, converted once and reused for every row built in addItem.
        lrPadding = ScreenUtil.dpToPx(activity, 16);
        return this;
    }

    public <T> BottomSheetDialog setBottomBtnItem(final MenuItem<T> menuItem) {
        mBottomBtn.setText(menuItem.text);
        mBottomBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuItem.textSize);
        mBottomBtn.setTextColor(menuItem.textColor);
        // The button's view id becomes the item's id, replacing the id it had in the layout.
        mBottomBtn.setId(menuItem.id);
        mBottomBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuItem.onClick(menuItem.data);
            }
        });
        this.mBottomMenuItem = menuItem;
        return this;
    }

    /**
     * Each call appends a centred, 57 dp tall text row and records its item. Passing enable=false
     * leaves the row unclickable.
     */
    public <T> BottomSheetDialog addItem(final MenuItem<T> menuItem, boolean enable) {
        TextView tv = new TextView(activity);
        tv.setTextColor(menuItem.textColor);
        tv.setId(menuItem.id);
        tv.setText(menuItem.text);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuItem.textSize);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuItem.onClick(menuItem.data);
            }
        });
        // This must come after setOnClickListener, which marks the view clickable; applying it
        // afterwards lets enable=false take effect.
        tv.setClickable(enable);
        tv.setPadding(lrPadding, 0, lrPadding, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dpToPx(activity, 57));
        mMenuItemLayout.addView(tv, params);
        menuItem.itemView = tv;
        menuItems.add(menuItem);
        // Backgrounds depend on how many rows exist. A lone row is rounded on all sides. When a
        // second row arrives, the first becomes top-rounded and the new one bottom-rounded. From
        // the third row on, the previous last row turns square and the new one takes the bottom
        // rounding, so three rows read top-rounded, square, bottom-rounded.
        menuItem.itemView.setBackgroundResource(R.drawable.btn_selector_bottom_menu_item_round);
        if(menuItems.size() == 2) {
            menuItems.get(menuItems.size() - 2).itemView.setBackgroundResource(R.drawable.btn_selector_bottom_menu_item_top_round);
            menuItem.itemView.setBackgroundResource(R.drawable.btn_selector_bottom_menu_item_bottom_round);
        } else if(menuItems.size() > 2) {
            menuItems.get(menuItems.size() - 2).itemView.setBackgroundResource(R.drawable.btn_selector_bottom_menu_item);
            menuItem.itemView.setBackgroundResource(R.drawable.btn_selector_bottom_menu_item_bottom_round);
        }
        return this;
    }

    public <T> BottomSheetDialog addItem(MenuItem<T> menuItem) {
        return addItem(menuItem, true);
    }

    /**
     * Describes one row. id, text, textColor and textSize (in sp) feed the TextView, data is
     * handed to onClick, and onDialogDismiss is an optional hook that runs when the sheet closes.
     * addItem fills in itemView.
     */
    public static abstract class MenuItem<T> {
        public int id;
        public CharSequence text;
        public T data;
        public int textColor = Color.BLACK;
        public int textSize = 18;
        private View itemView;

        public abstract void onClick(T t);

        public void onDialogDismiss() {

        }

    }
}
