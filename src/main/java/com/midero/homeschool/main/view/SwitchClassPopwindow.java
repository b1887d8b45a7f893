/*
 * A popup listing the user's classes above create and join buttons. It spans the screen width and
 * reaches from the anchor down to the bottom of the screen. The constructor registers it with
 * ClassListPresenter, which delivers the list to bindSelClassInfo; the menu board then grows by
 * one row height per shown row. Tapping a class forwards the selection to the presenter, posts a
 * DeleteRedDot event, dismisses the popup and logs an analytics event. Dismissal notifies ClassOpt
 * and drops the opt and presenter references.
 */
package com.midero.homeschool.main.view;

import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.eventbus.classinfo.DeleteRedDot;
import com.midero.homeschool.main.adapter.ClassListAdapter;
import com.midero.homeschool.main.adapter.ClassOpt;
import com.midero.homeschool.main.bean.ClassListItemBean;
import com.midero.homeschool.main.presenter.ClassListPresenter;
import com.midero.homeschool.main.presenter.ClassRedDotPresenter;
import com.midero.homeschool.message.biz.MessageBiz;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.ypush.service.bean.PushMessageBean;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SwitchClassPopwindow extends PopupWindow implements PopupWindow.OnDismissListener, 
	IClassListView,View.OnClickListener,IClassRedDotView{
	
	/**
	 * Container whose height setMenuBoardViewHeight changes.
	 */
	private RelativeLayout menuBoardView;
	
	/**
	 * Base height of the buttons area (132dp for teachers, 88dp otherwise); list row heights are
	 * added to it.
	 */
	private int minHeight;
	
	private DisplayMetrics dm;
	
	private BaseActivity activity;
	
	private ClassOpt classOpt;
	
	private User user;
	
	private ClassListPresenter classPresenter;
	
	private AdmireListView classListView;
	
	private ClassListAdapter classListAdapter;
	
	private ClassRedDotPresenter redDotPresenter;


	public SwitchClassPopwindow(BaseActivity activity, ClassListPresenter classPresenter,
			ClassRedDotPresenter redDotPresenter,ClassOpt optListener) {
		super(activity);
		this.activity = activity;
		this.classOpt = optListener;
		this.classPresenter = classPresenter;
		this.redDotPresenter = redDotPresenter;
		// user must be read before init, which picks the button layout from it.
		if(classOpt != null){
			user = classOpt.getUser();
		}
		init(activity);
		
	}


	private void init(BaseActivity activity) {
		View contentView = LayoutInflater.from(activity).inflate(R.layout.view_class_list_popwindow, null,false);
		this.setContentView(contentView);
		// Tapping the background outside the board dismisses the popup.
		contentView.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		menuBoardView = (RelativeLayout) contentView.findViewById(R.id.menu_board);
		dm = activity.getResources().getDisplayMetrics();
		this.setWidth(dm.widthPixels);
		this.setFocusable(true);
		//使其聚集 
		this.setTouchable(true);
		//设置允许在外点击消失
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0);
		this.setBackgroundDrawable(dw);
		this.setOnDismissListener(this);
		TextView createClassBtn = (TextView) contentView.findViewById(R.id.btn_create_class);
		TextView joinClassBtn = (TextView) contentView.findViewById(R.id.btn_join_class);
		createClassBtn.setOnClickListener(this);
		joinClassBtn.setOnClickListener(this);
		// Teachers see both buttons, with create 44dp tall and left-aligned and join
		// right-aligned; everyone else sees only a centered join button.
		if(user != null && user.isTeacher()){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) createClassBtn.getLayoutParams();
			layoutParams.height = ScreenUtil.dpToPx(activity, 44);
			createClassBtn.setLayoutParams(layoutParams);
			createClassBtn.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			joinClassBtn.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			createClassBtn.setVisibility(View.VISIBLE);
			joinClassBtn.setVisibility(View.VISIBLE);
			minHeight = ScreenUtil.dpToPx(activity, 132);
			setMenuBoardViewHeight(minHeight);
		}else{
			joinClassBtn.setGravity(Gravity.CENTER);
			createClassBtn.setVisibility(View.GONE);
			joinClassBtn.setVisibility(View.VISIBLE);
			minHeight = ScreenUtil.dpToPx(activity, 88);
			setMenuBoardViewHeight(minHeight);
		}
		classListView = (AdmireListView) contentView.findViewById(R.id.class_list);
		if(classPresenter != null){
			// The presenter can now call back into bindSelClassInfo.
			classPresenter.setClassListInfo(this);
		}
	}
	
	private void setMenuBoardViewHeight(int viewHeight) {
		if(menuBoardView == null){
			return;
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menuBoardView.getLayoutParams();
		layoutParams.height = viewHeight;
		menuBoardView.setLayoutParams(layoutParams);
	}


	public void update(int x, int y, int width, int height,boolean force) {
		super.update(x, y, width, height, force);
	}

	@Override
	public void onDismiss() {
		if(classOpt != null){
			classOpt.onPopwindowDismiss();
		}
		classOpt = null;
		classPresenter = null;
	}
	
	/**
	 * 在屏幕和anchor之间设弹窗高度
	 * @param anchor
	 */
	public void showAsDropDown(View anchor) {
		if(anchor != null){
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			// The height runs from the anchor's top on screen to the screen bottom, e.g. 1920 -
			// 200 = 1720.
			this.setHeight(dm.heightPixels-location[1]);
		}
		super.showAsDropDown(anchor);
	}
	
	/**
	 * 设置PopupWindow按钮穿透
	 * @param popupWindow
	 * @param isModexclusive
	 */
	public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean isModexclusive){
		// Calls the hidden setTouchModal through reflection; any failure is printed and ignored.
		if(null == popupWindow)
			return;
		try {
			Method method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
			method.setAccessible(true);
			method.invoke(popupWindow, isModexclusive);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void bindSelClassInfo(List<ClassListItemBean> classInfoList) {
		if(classListView == null || activity == null){
			return;
		}
		classListAdapter = new ClassListAdapter(activity, new ClassListAdapter.OptListener() {
			
			@Override
			public void onItemClick(int pos,ClassListItemBean itemBean) {
				// The presenter and the red-dot event run only when the item is null, no opt is
				// set, or the item differs from the current class; dismissal and logging always
				// run.
				if(itemBean == null || classOpt == null || !itemBean.equals(classOpt.getCurClassListItemBean())){
					if(classPresenter != null){
						classPresenter.bindSelClassInfo(itemBean);
					}
					EventBusHelper.post(new DeleteRedDot(itemBean));
				}
				dismiss();
				if(user != null){
					UmengEventConst.umengEvent(activity,user.isTeacher()?"T_clickswitch_choiceclass"
							:"P_clickswitch_choiceclass");
				}
			}
		});
		// The list must be an ArrayList or null, or the cast throws.
		classListAdapter.setItemList((ArrayList<ClassListItemBean>) classInfoList);
		classListView.setAdapter(classListAdapter);
		//只展示3条数据
		int showCount = 3;
		int itemCount = classInfoList == null?0:classInfoList.size();
		// showCount is used only to test whether the list is non-empty.
		showCount = itemCount > showCount?showCount:itemCount;
		int reHeight = minHeight;
		int resultCount = 0;
		if(showCount >0){
			// Group headers (type 0) add groupHeight without counting; class rows add
			// classItemHeight and are counted, up to three. E.g. [group, class, class, group,
			// class, class] gives minHeight + 2 group heights + 3 class heights.
			for (ClassListItemBean itemBean : classInfoList) {
				if(resultCount == 3){
					break;
				}
				if(itemBean == null){
					continue;
				}
				if(itemBean.type == 0){
					int height = classListAdapter.groupHeight;
					reHeight += height;
				}else{
					int height = classListAdapter.classItemHeight;
					reHeight += height;
					resultCount += 1;
				}
			}
			setMenuBoardViewHeight(reHeight);
		}
	}


	@Override
	public void onClick(View v) {
		// Each button is forwarded to classOpt when one is set.
		final int id =  v.getId();
		switch (id) {
		// 创建申请
		case R.id.btn_create_class:
			if(classOpt != null){
				classOpt.onCreateClass();
			}
			break;
		// 入班申请
		case R.id.btn_join_class:
			if(classOpt != null){
				classOpt.onJoinClass();
			}
			break;
		}
		
	}


	@Override
	public void bindRedDotInfo( List<PushMessageBean> redPointInfoList, HashMap<String, List<Long>> map) {
	}
	
	
	private void deleteNewPostMessage(final List<Long> idList) {
		// The just("") emission only triggers the deletion, which runs on the io scheduler; the
		// completion is observed on the main thread.
		Observable.just("").map(new Func1<String, Void>() {
			@Override
			public Void call(String t) {
				MessageBiz.getInstance().deleteMessageList(activity, idList);
				return null;
			}

		}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(new SimpleSubscriber<Void>(activity));
	}
	
}
