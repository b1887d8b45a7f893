/*
 * Shows a menu button as the fragment's whole view and, when tapped, a modal ListPopupWindow
 * anchored to it whose rows come from mMenuList. The size, padding, icon and popup width setters
 * must run before onCreateView, which reads them once to build the button and the popup. The
 * button's checked state follows the popup: onClick checks it when showing, and the dismiss
 * listener unchecks it however the popup closes. A one-shot layout callback passes the laid-out
 * button to an optional OnMenuLayoutListener.
 */
package com.midero.homeschool.common.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.SwitchRelativeLayout;

import java.util.ArrayList;

public class HeadMenuFragment extends Fragment implements View.OnClickListener {

    protected int mListVerticalPadding; // 列表上下间隔
    protected int mListItemHeight; // 列表item高度
	protected ArrayList<MenuItem> mMenuList;
	protected SwitchRelativeLayout spinner;
	private ListPopupWindow mListPop;
	/**
	 * Popup width in dp; 0 selects the 209dp default in onCreateView.
	 */
	private float mPopWidth;
	private OnMenuLayoutListener mOnMenuLayoutListener;

	/**
	 * Button size in px; when both stay 0, onCreateView makes the button a square whose side is
	 * the toolBarHeight dimension.
	 */
	private int mBtnWidth;
	private int mBtnHeight;
	private Drawable mButtonIconDrawable;
	private Rect mMenuBtnPadding;

	public ArrayList<MenuItem> getMenuList() {
		return mMenuList;
	}

	public void setMenuList(ArrayList<MenuItem> menuList) {
		mMenuList = menuList;
	}

	public void setButtonIcon(Drawable icon) {
		this.mButtonIconDrawable = icon;
	}

	public void setPopWidth(float size) {
		this.mPopWidth = size;
	}

	/**
	 * Converts dp to px at call time and must run before onCreateView, because the button's layout
	 * params are built there from these values.
	 */
	public void setMenuBtnSize(Context ctx, float widthDp, float heightDp) {
		mBtnWidth = ScreenUtil.dpToPx(ctx, widthDp);
		mBtnHeight = ScreenUtil.dpToPx(ctx, heightDp);
	}

	/**
	 * Each edge is converted separately; if this is never called, onCreateView pads all four sides
	 * with 13.5dp instead.
	 */
	public void setMenuBtnPadding(Context ctx, RectF padding) {
		mMenuBtnPadding = new Rect(ScreenUtil.dpToPx(ctx, padding.left),
				ScreenUtil.dpToPx(ctx, padding.top), ScreenUtil.dpToPx(ctx,
						padding.right), ScreenUtil.dpToPx(ctx, padding.bottom));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (mBtnHeight == 0 && mBtnWidth == 0) {
			mBtnHeight = mBtnWidth = getContext().getResources()
					.getDimensionPixelSize(R.dimen.toolBarHeight);
		}
		// init view
		spinner = new SwitchRelativeLayout(getContext());
		spinner.setOnClickListener(this);
		mListPop = new ListPopupWindow(getContext());
		MenuListAdapter adapter = new MenuListAdapter(getContext());
		mListPop.setAdapter(adapter);
		mListVerticalPadding = ScreenUtil.dpToPx(getContext(), 18f);
		mListItemHeight = ScreenUtil.dpToPx(getContext(), 49.5f);
		// Initial height fits every row plus top and bottom padding, e.g. 3 items give 3 × 49.5 +
		// 2 × 18 = 184.5dp, converted to px; with a null list it is just the two paddings.
		mListPop.setHeight(mListItemHeight
				* adapter.getCount()
				+ mListVerticalPadding * 2);
		mListPop.setContentWidth(0 == mPopWidth ? ScreenUtil.dpToPx(
				getContext(), 209f) : ScreenUtil.dpToPx(getContext(),
				mPopWidth));
		mListPop.setAnchorView(spinner);
		mListPop.setModal(true);
		mListPop.setBackgroundDrawable(new ColorDrawable(getContext()
				.getResources().getColor(R.color.bg_color_primary)));
		// Shifts the popup left from the anchor. Example: getWidth() 600px, button 150px, space
		// 30px gives -(600 - 150 + 30) = -480, so the popup runs from 480px left of the button to
		// 120px right of its left edge, ending 30px before the button's right edge.
		mListPop.setHorizontalOffset(-(mListPop.getWidth() - mBtnWidth + getResources().getDimensionPixelSize(R.dimen.space_16px)));
		mListPop.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
		mListPop.setListSelector(getContext().getResources().getDrawable(
				R.drawable.menu_list_item_selector));

		mListPop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int i, long l) {
				// Runs the item's action before dismissing; the dismiss then fires the listener
				// below, which unchecks the button.
				if (mMenuList != null)
					mMenuList.get(i).onMenuClick();
				mListPop.dismiss();
			}
		});
		mListPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				spinner.setChecked(false);
			}
		});

		if (mMenuBtnPadding == null) {
			int padding = ScreenUtil.dpToPx(getContext(), 13.5f);
			spinner.setPadding(padding, padding, padding, padding);
		} else {
			spinner.setPadding(mMenuBtnPadding.left, mMenuBtnPadding.top,
					mMenuBtnPadding.right, mMenuBtnPadding.bottom);
		}
		if (mButtonIconDrawable != null) {
			spinner.setSwitchButtonDrawable(mButtonIconDrawable);
		}
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				mBtnWidth, mBtnHeight);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		spinner.setLayoutParams(lp);
		spinner.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Removing the listener on its first call makes the callback fire once;
						// removeOnGlobalLayoutListener exists only from API 16, so older devices
						// use the deprecated removeGlobalOnLayoutListener.
						if (Build.VERSION.SDK_INT >= 16) {
							spinner.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
						} else {
							spinner.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
						}
						if (mOnMenuLayoutListener != null)
							mOnMenuLayoutListener.onMenuLayout(spinner);
					}
				});
		return spinner;
	}

	/**
	 * Stores the OnMenuLayoutListener that is called once after the button's first layout.
	 */
	public void setOnGlobalLayoutListener(
			OnMenuLayoutListener onGlobalLayoutListener) {
		mOnMenuLayoutListener = onGlobalLayoutListener;
	}

	@Override
	public void onClick(View view) {
		// Ignores clicks that arrive before onCreateView has created the popup.
		if (mListPop == null)
			return;
		if (mListPop.isShowing()) {
			mListPop.dismiss();
		} else {
			// Height is recomputed on every opening, so a list replaced through setMenuList after
			// creation still gets a matching size; a null list keeps the previous height.
			if (mMenuList != null)
				mListPop.setHeight(mListItemHeight * mMenuList.size()
						+ mListVerticalPadding * 2);
			mListPop.show();
			spinner.setChecked(true);
			// getListView returns the list only while the popup is showing, so padding and choice
			// mode can only be applied after show().
			ListView list = mListPop.getListView();
			list.setPadding(0, mListVerticalPadding, 0, mListVerticalPadding);
			list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		}

	}

	/**
	 * A stored count below 1 under the key, defaulting to 0, means the guide has not been marked
	 * as seen; disableTopMenuGuide stores 1 to turn it off.
	 */
	private boolean canShowTopMenuGuide(String activityKey) {
		return PreferenceUtil.getInteger(getContext(), activityKey, 0) < 1;
	}

	private void disableTopMenuGuide(String activityKey) {
		PreferenceUtil.putInteger(getContext(), activityKey, 1);
	}

	private String mActivityKey;

	/**
	 * Subclasses supply the action; name and iconId fill one popup row through
	 * MenuListAdapter.getView.
	 */
	public abstract static class MenuItem {
		public String name;
		public int iconId;

		public MenuItem(String name, int icon_res_id) {
			this.name = name;
			this.iconId = icon_res_id;
		}

		public abstract void onMenuClick();
	}

    /**
     * 记录当前页面的引导key
     * @param activityKey
     */
	public void showTopMenuGuide(String activityKey) {
		mActivityKey = activityKey;
	}

	/**
	 * Reads the outer mMenuList on every call, so it always reflects the fragment's current list.
	 */
	public class MenuListAdapter extends BaseAdapter {
		private Context ctx;

		public MenuListAdapter(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		public int getCount() {
			return mMenuList == null ? 0 : mMenuList.size();
		}

		@Override
		public MenuItem getItem(int position) {
			return mMenuList == null ? null : mMenuList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// 初始化头部导航-从mMenuList上为list添加数据
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 获取list_view的每行的数据
			MenuItem mi = getItem(position);
			// Each row is inflated anew and sized to mListItemHeight, so rows match the popup
			// height computed from that same value.
			convertView = LayoutInflater.from(ctx).inflate(
					R.layout.head_menu_list_item_layout, null, false);
			TextView txtTextView = (TextView) convertView
					.findViewById(R.id.name);
			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.icon);
			// 设置listview的内容
			txtTextView.setText(mi.name);
			imageView.setImageResource(mi.iconId);
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, mListItemHeight));
			return convertView;
		}
	}

	public interface OnMenuLayoutListener {
		public void onMenuLayout(View v);
	}

}
