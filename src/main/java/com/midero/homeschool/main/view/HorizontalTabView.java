/*
 * Provides a tab item for a support TabLayout that shows an icon beside a label, plus a red dot
 * and a numbered badge. Static generateTab and the addFunctionTab overloads build a Tab, set a new
 * HorizontalTabView as its custom view and link the two, so a click on the view selects the tab.
 * Two-element arrays hold the normal color and icon at index 0 and the selected ones at index 1;
 * setSelected swaps between them when the selection flips. The initial name and icon can also come
 * from the TabView styleable attributes.
 */
package com.midero.homeschool.main.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;

/**
 * 各个页面主类别视图项,展示左右布局文字和图片的item
 */
public class HorizontalTabView extends RelativeLayout {

	/**
	 * Set by generateTab and read through getDistinctId; it stays 0 otherwise.
	 */
	protected int distinctId;// 用于标识tab
	private ImageView mIconView;
	private TextView mTabNameView;

	private View mRedDotView;// 新消息标记
	private TextView mNumRedDotView;// 显示新消息数量
	/**
	 * The tab this view belongs to; when set, performClick selects it.
	 */
	private TabLayout.Tab mTab;
	/**
	 * 文字正常显示和被选中时显示的颜色
	 */
    private int[] mColors;
	/**
	 * icon正常的图片和被选中时显示的图片id
	 */
	private int[] mIcons;

	public HorizontalTabView(Context context) {
		this(context, null);
	}

	public HorizontalTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	/**
	 * Default colors are assigned before anything else. Because setColors only accepts length-2
	 * arrays, mColors keeps two entries even if setColors is never called.
	 */
	private void init(AttributeSet attrs) {
		setGravity(Gravity.CENTER);
		setClickable(false);
		setFocusable(false);
		mColors = new int[]{getResources().getColor(R.color.bg_font_sys_hint),
				getResources().getColor(R.color.font_color_primary)};

        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_main_bottom_tab_horizontal,this, true);
        mIconView = (ImageView) view.findViewById(R.id.tab_icon_view);
        mTabNameView = (TextView) view.findViewById(R.id.tab_txt_view);
		mTabNameView.setTextColor(mColors[0]);

        mRedDotView = view.findViewById(R.id.tab_red_dot_view);
        mNumRedDotView = (TextView) view.findViewById(R.id.tab_num_red_dot_view);

        // obtainStyledAttributes accepts the null AttributeSet that code-built views pass;
        // getString then returns null and getResourceId returns its default of 0.
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TabView);
        try {
            // 2: tab名称属性, 0: tab图标属性
            String tabStr = a.getString(2);
            if(!TextUtils.isEmpty(tabStr)){
                setTabName(tabStr);
            }
            int[] iconInt = new int[]{0,0};
            iconInt[0] = a.getResourceId(0, 0);
            iconInt[1] = a.getResourceId(0, 0);
            // Icons are applied only when both resource ids are nonzero, and 0 is what an absent
            // attribute yields.
            if(iconInt[0] != 0 && iconInt[1] != 0){
                setIcons(iconInt);
            }
        } finally {
            // Recycling in finally returns the TypedArray even if a setter throws.
            a.recycle();
        }


	}

	/**
	 * A null array or one not of length 2 is ignored and the earlier icons are kept. Otherwise the
	 * normal icon at index 0 is shown immediately, whatever the current selected state.
	 */
	public void setIcons(int[] icons) {
		if ((null == icons) || (2 != icons.length)) {
			return;
		}
		mIcons = icons;

		if ((null != mIcons) && (2 == mIcons.length)) {
			setIcon(icons[0]);
        }
	}

	/**
	 * Follows the same length-2 rule as setIcons, and applies the normal color at index 0 at once.
	 */
	public void setColors(int[] colors) {
		if ((null == colors) || (2 != colors.length)) {
			return;
		}

		mColors = colors;
		if ((null != mColors) && (2 == mColors.length)) {
			setColor(mColors[0]);
        }
	}

	/**
	 * A null name clears the text and also hides the label with GONE.
	 */
	public void setTabName(String tabName) {
		
		if (null != mTabNameView) {
			mTabNameView.setText(tabName);
            if(null == tabName){
                mTabNameView.setVisibility(GONE);
            }
		}
	}

	/**
	 * 设置显示红点中的数字
	 * @param count
	 */
	public void setTabNumberRedHint(int count) {
        setTabNumberRedHint(mNumRedDotView,count);
	}

	/**
	 * Static so other badge TextViews can share the same rule. Example: a count of 0 or -3 hides
	 * the badge, 42 shows "42", and 100 or more shows three middle dots instead of a number.
	 */
	public static final void setTabNumberRedHint(TextView redDotView, int count){
		if(redDotView == null){
			return;
		}

		if (count <= 0) {
			redDotView.setVisibility(GONE);
		} else {
			redDotView.setVisibility(VISIBLE);

			String numStr = "";
			if (count < 100) {
				numStr = count + "";
			} else {
                numStr = "·" + "·" + "·";
            }
			redDotView.setText(numStr);
		}
	}

	private void setIcon(int resId) {
		if (null != mIconView) {
			mIconView.setImageResource(resId);
		}
	}

	private void setColor(int resId) {
		if (null != mTabNameView) {
			mTabNameView.setTextColor(resId);
		}
	}

	public void setRedDotViewVisible(boolean visible) {
		if (visible) {
			mRedDotView.setVisibility(View.VISIBLE);
		} else {
			mRedDotView.setVisibility(View.GONE);
		}
	}

	/**
	 * Once a Tab is linked, a click selects it and reports the click as handled even when no click
	 * listener ran.
	 */
	public boolean performClick() {
		final boolean handled = super.performClick();
		if(null != mTab){
			mTab.select();
            return true;
		}
		return handled;
	}

	/**
	 * Both accessibility overrides report ActionBar.Tab as the class name, so accessibility
	 * services treat this item as a tab.
	 */
	@TargetApi(14)
	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		event.setClassName(ActionBar.Tab.class.getName());
	}
	@TargetApi(14)
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(ActionBar.Tab.class.getName());
	}
	
	/**
	 * Colors and icons change only when the selected state actually flips. By then mColors must
	 * hold two entries; icons change only when mIcons has been set.
	 */
	@Override
	public void setSelected(boolean selected) {
		// changed has to be computed before super.setSelected updates the state; afterwards
		// isSelected() would already equal selected.
		final boolean changed = isSelected() != selected;
		super.setSelected(selected);

		if (changed) {
			if (selected) {
				sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
				setColor(mColors[1]);
                if (null != mIcons) setIcon(mIcons[1]);
			} else {
				setColor(mColors[0]);
				mTabNameView.setSelected(selected);
                if (null != mIcons) setIcon(mIcons[0]);
            }
        }
	}

	public void setTab(@Nullable TabLayout.Tab tab){
		if(tab != mTab){
			mTab = tab;
		}
	}


    public final int getDistinctId(){
        return distinctId;
    }

	/**
	 * The overloads without colors pass null, which setColors ignores, so the defaults from init
	 * stay.
	 */
	public static void addFunctionTab(TabLayout tabLayout,String tabName,int[] icons){
        addFunctionTab(tabLayout,tabName,icons,null);
    }

    public static void addFunctionTab(TabLayout tabLayout,int position,String tabName,int[] icons){
        addFunctionTab(tabLayout,position,tabName,icons,null);
    }

	/**
	 * Tabs from these overloads all get distinct id 0; to give a tab another id, build it with
	 * generateTab and add it with the Tab overloads.
	 */
	public static void addFunctionTab(TabLayout tabLayout,String tabName,int[] icons,int[] colors){
		TabLayout.Tab tab = generateTab(tabLayout,0,tabName,icons,colors);
		tabLayout.addTab(tab);
	}

    /**
     * Inserts at position in the TabLayout's tab list; the distinct id is still 0.
     */
    public static void addFunctionTab(TabLayout tabLayout,int position,String tabName,int[] icons,int[] colors){
        TabLayout.Tab tab = generateTab(tabLayout,0,tabName,icons,colors);
        tabLayout.addTab(tab, position);
    }


		/**
		 * Adds a tab built beforehand, for example by generateTab with a chosen distinct id.
		 */
		public static void addFunctionTab(TabLayout tabLayout,TabLayout.Tab tab){

			tabLayout.addTab(tab);

		}
		public static void addFunctionTab(TabLayout tabLayout,TabLayout.Tab tab,int position){
			tabLayout.addTab(tab, position);

		}
    /**
     * setTab links the view to the tab for performClick, and setCustomView puts the view into the
     * tab. The tab is not added to tabLayout here. Invalid icon or color arrays are skipped
     * without error.
     */
    public static final TabLayout.Tab generateTab(TabLayout tabLayout,int distinct,String tabName,int[] icons,int[] colors){

        TabLayout.Tab tab = tabLayout.newTab();
        HorizontalTabView tabView = new HorizontalTabView(tabLayout.getContext());
        tabView.setIcons(icons);
        tabView.setTabName(tabName);
		tabView.setColors(colors);
        tabView.setTab(tab);
        tabView.distinctId = distinct;
        tab.setCustomView(tabView);
        return tab;
    }
}
