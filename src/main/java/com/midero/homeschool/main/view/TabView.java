package com.midero.homeschool.main.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.R;

/**
 * be used in the widget {@link android.support.design.widget.TabLayout}<p>
 * 用来构建TabLayout的Tab view
 */
public class TabView extends LinearLayout {

	protected int distinctId;
	
	private TabLayout.Tab mTab;
	
	private int[] mColors;
	
	private int[] mIcons;
	
	private ImageView mIconView;
	
	private TextView mTabNameView;
	
	private TextView mNumRedDotView;

	private View mRedDotView;
	
	private Bundle bundle;

	public TabView(Context context) {
		this(context, null);
	}

	public TabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}
	
	private void init(AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(false);
		setFocusable(false);
		// Defaults are [0] normal and [1] selected; the label starts in the normal color.
		mColors = new int[] {
			getContext().getResources().getColor(R.color.bg_font_sys_hint),
			getContext().getResources().getColor(R.color.font_color_primary)
		};
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_main_bottom_tab, this, true);

		mIconView = (ImageView) view.findViewById(R.id.tab_icon_view);
		mTabNameView = (TextView) view.findViewById(R.id.tab_txt_view);
		mTabNameView.setTextColor(mColors[0]);

		mRedDotView = view.findViewById(R.id.tab_red_dot_view);
        mNumRedDotView = (TextView) view.findViewById(R.id.tab_num_red_dot_view);

		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.TabView);
		try {
			// The indices are positions in R.styleable.TabView.
			String tabName = array.getString(2);
			if(!TextUtils.isEmpty(tabName))
				setTabName(tabName);

			// The same resource fills both states, so an icon set through XML does not change on
			// selection. 0 means the attribute is absent and leaves mIcons unset.
			int iconResId = array.getResourceId(0, 0);
			int normalIcon = iconResId;
			int selectIcon = iconResId;
			int[] icons = new int[]{normalIcon, selectIcon};
			if(icons[0] != 0 && icons[1] != 0) {// 如果没有指定就忽略icons
                setIcons(icons);
            }
		} finally {
			array.recycle();
		}
	}

	
    /**
     * 设置icon, icon是会随着选中和非选中状态改变的<br>
     * Be used for changing the icon when tab is or not selected
     * 
     * @param icons the size of icons must be 2.<br>
     * icons[0]:normal state<br>
     * icons[1]:selected state<br>
     */
    public void setIcons(int[] icons) {
    	// Arrays whose length is not 2 are ignored and the previous pair is kept. The caller's
    	// array is stored, not copied, so later changes to it show through.
    	if(icons == null || 2 != icons.length)
    		return;
        mIcons = icons;
		if (mIcons != null && mIcons.length == 2)
			setIcon(mIcons[0]);
    }
    
    /**
     * 设置ｔａｂ的颜色，颜色是会随着选中和非选中状态改变的<br>
     * Be used for changing the color when tab is or not selected
     * 
     * @param colors the size of colors must be 2, or will be ignored.<br>
     * colors[0]:normal state<br>
     * colors[1]:selected state<br>
     */
    public void setColors(int[] colors) {
    	if(colors == null || 2 != colors.length)
    		return;
    	
        mColors = colors;
        
        if(mColors != null && mColors.length == 2)
        	setColor(mColors[0]);
    }
    
    /**
     * set the tab name. <br>
     * warning : the tab name not change for changing selected state.
     * 
     * @param name the tab name to be set.
     */
    public void setTabName(String name) {
    	if(mTabNameView != null) {
	    	mTabNameView.setText(name);
	    	// A null name hides the label; a later non-null name does not make it visible again.
	    	if(name == null)
	    		mTabNameView.setVisibility(View.GONE);
    	}
    }

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public Bundle getBundle() {
		return bundle;
	}

	/**
     * 设置提示红点<br>
     * Be used for showing the count of new messages.
     * 
     * @param num the count of new messages.
     */
    public void setTabNumberRedHint(int num) {
		setTabNumberRedHint(mNumRedDotView, num);
    }

	public static final void setTabNumberRedHint(TextView redDotView, int num) {
		if(null == redDotView) 
			return;

		if(num <= 0)
			redDotView.setVisibility(View.GONE);
		else {
			redDotView.setVisibility(View.VISIBLE);
            // num <= 0 hides the badge, 1 to 99 shows the number, and 100 or more shows "···". For
            // example, 7 shows "7" and 150 shows "···".
            redDotView.setText(num >= 100 ? "···" :
                    (num + ""));
		}

	}
    
    private void setIcon(int iconResId) {
    	if(mIconView != null)
    		mIconView.setImageResource(iconResId);
    }
    
    private void setColor(int color) {
    	if(mTabNameView != null)
    		mTabNameView.setTextColor(color);
    }

	/**
	 * 设置红点
	 */
	public void setRedDotViewVisible(boolean visible) {
		// Requires tab_red_dot_view in the inflated layout.
		if(visible) {
			mRedDotView.setVisibility(View.VISIBLE);
		} else {
			mRedDotView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public boolean performClick() {
		// When bound to a tab, the click selects it and is reported as handled regardless of any
		// listener.
		final boolean handled = super.performClick();
		
		if(mTab != null) {
			mTab.select();
			return true;
		} else {
			return handled;
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
		super.onInitializeAccessibilityEvent(event);
		// Reported as an ActionBar tab so accessibility services announce it as a tab.
		event.setClassName(ActionBar.Tab.class.getName());
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	@Override
	public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
		super.onInitializeAccessibilityNodeInfo(info);
		info.setClassName(ActionBar.Tab.class.getName());
	}

	@Override
	public void setSelected(boolean selected) {
		// Works only on a real state change. Both branches index mColors; mIcons is used only when
		// icons have been set.
		final boolean changed = isSelected() != selected;

		super.setSelected(selected);

		if (changed) {
			if (selected) {
				sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
				setColor(mColors[1]);
				if (mIcons != null)
					setIcon(mIcons[1]);
			} else {
				setColor(mColors[0]);
				mTabNameView.setSelected(selected);
				if (mIcons != null)
					setIcon(mIcons[0]);
			}
		}
	}

	public void setTab(@Nullable TabLayout.Tab mTab) {
		if(mTab != this.mTab)
			this.mTab = mTab;
	}


	public final int getDistinctId() {
		return this.distinctId;
	}
	
	/**
	 * 添加功能ｔａｂ，ｔａｂ页面的内容是自定义的，并不是来自fragment的构建<br>
	 * Add the tab which have no fragment bind on it.
	 * @param tabLayout tab manager
	 * @param tabName  tab name
	 * @param icons tab icon
	 */
	public static void addFunctionTab(TabLayout tabLayout, String tabName, int[]
			icons) {
		// Every function tab gets distinctId 0.
		TabLayout.Tab tab = generateTab(tabLayout, 0, tabName, icons, null);
		tabLayout.addTab(tab);
	}

	/**
	 * 添加功能ｔａｂ，ｔａｂ页面的内容是自定义的，并不是来自fragment的构建<br>
	 * Add the tab which have no fragment bind on it.
	 * @param tabLayout tab manager
	 * @param index tab location index
	 * @param tabName  tab name
	 * @param icons tab icon
	 */
	public static void addFunctionTab(TabLayout tabLayout, int index, String tabName, int[]
            icons) {
		TabLayout.Tab tab = generateTab(tabLayout, 0, tabName, icons, null);
		tabLayout.addTab(tab, index);
	}

	/**
	 * 添加功能ｔａｂ，ｔａｂ页面的内容是自定义的，并不是来自fragment的构建<br>
	 * Add the tab which have no fragment bind on it.
	 * @param tabLayout tab manager
	 * @param tabName  tab name
	 * @param icons icon
	 * @param colorSelected text colors, [0]:normal  [1]:selected
	 */
	public static void addFunctionTab(TabLayout tabLayout, String tabName, int[] icons, int[]
			colorSelected) {
		TabLayout.Tab tab = generateTab(tabLayout, 0, tabName, icons, colorSelected);
		tabLayout.addTab(tab);
	}

	/**
	 * 添加功能ｔａｂ，ｔａｂ页面的内容是自定义的，并不是来自fragment的构建<br>
	 * Add the tab which have no fragment bind on it.
	 * @param tabLayout tab manager
	 * @param index tab location index
	 * @param tabName  tab name
	 * @param icons tab icon
	 * @param colorSelected text colors, [0]:normal  [1]:selected
	 */
	public static void addFunctionTab(TabLayout tabLayout, int index, String tabName, int[]
			icons, int[] colorSelected) {
		TabLayout.Tab tab = generateTab(tabLayout, 0, tabName, icons, colorSelected);
		tabLayout.addTab(tab, index);
	}

	public static void addFunctionTab(TabLayout tabLayout, TabLayout.Tab tab) {
		tabLayout.addTab(tab);
	}

	public static void addFunctionTab(TabLayout tabLayout,
									  TabLayout.Tab tab, int index) {
		tabLayout.addTab(tab, index);
	}


	


	/**
	 * 构建一个Tab
	 * @param tabLayout 构建Ｔａｂ所使用的ＴａｂＬａｙｏｕｔ
	 * @param distinctId　此Tab的ＩＤ
	 * @param tabName　Tab显示的名字<br>Name of the tab will be showed.
	 * @param icons Tab的Icon,　下标０代表未选中状态，下标１代表选中装状态<br>Icon of tab, [0]:normal/not selected  [1]:selected
	 * @param colors Tab的名字颜色，下标０代表未选中状态，下标１代表选中装状态<br>text color of name, [0]:normal/not selected  [1]:selected
	 * @return
	 */
	public static final TabLayout.Tab generateTab(TabLayout tabLayout, int distinctId, String tabName, int[] icons, int[] colors){
		// Builds a TabView for a new tab without adding the tab to the layout. Null or
		// wrong-length icons or colors leave the defaults. setTab links the view so its clicks
		// select this tab.
		TabLayout.Tab tab = tabLayout.newTab();
		TabView tabView = new TabView(tabLayout.getContext());
		tabView.setIcons(icons);
		tabView.setTabName(tabName);
		tabView.setColors(colors);
		tabView.setTab(tab);
		tabView.distinctId = distinctId;
		tab.setCustomView(tabView);
		
		return tab;
	}
	
}
