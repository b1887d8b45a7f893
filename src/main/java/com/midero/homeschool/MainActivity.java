/*
 * Main tabbed screen. Four radio buttons select fragments that are created lazily from
 * mFragmentMap, added to R.id.fragment_layout under their tag, and afterwards shown or hidden
 * instead of recreated. onResume starts the current account's poll timer; if there is no account,
 * or the activity was restored by the system, it sends the user to StartActivity instead. onPause
 * and onDestroy call Quit on the account. onNewIntent switches the tab or opens another screen
 * according to an "intent_type" extra. The class tab's "new" icon follows NewGuide's add-member
 * guide state.
 */
package com.midero.homeschool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.ClassMemInfo;
import com.midero.homeschool.AccountCenter.ICMTaskResultCallBack;
import com.midero.homeschool.AccountCenter.RoleInfo;
import com.midero.homeschool.base.BaseFragmentActivity;
import com.midero.homeschool.classtab.callback.ClassMemberCallBack;
import com.midero.homeschool.leaf.activity.ActivityMessageNotify;
import com.midero.homeschool.leaf.activity.discuss.FragmentTabDiscuss;
import com.midero.homeschool.leaf.activity.dynamic.ActivityPublisher;
import com.midero.homeschool.leaf.activity.dynamic.FragmentTabDynamic;
import com.midero.homeschool.leaf.activity.setting.FragmentTabSetting;
import com.midero.homeschool.leaf.util.c_help_upload_file_crash;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.util.NewGuide;
import com.midero.homeschool.view.RadioButtonWithNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class MainActivity extends BaseFragmentActivity {

	private RadioButtonWithNew mTabDynamic;
	private RadioButtonWithNew mTabDiscuss;
	private RadioButtonWithNew mTabClass;
	private RadioButtonWithNew mTabSetting;

	private static final String TAB_DYNAMIC = "tab_dynamic"; // 动态
	private static final String TAB_DISCUSS = "tab_discuss"; // 校群
	private static final String TAB_CLASS = "tab_class"; // 班群
	private static final String TAB_SETTING = "tab_setting"; //设置
	/**
	 * Maps each tab tag to its fragment class. The same tag is used in the FragmentManager, so a
	 * fragment that was already added is found again.
	 */
	private HashMap<String, Class<? extends Fragment>> mFragmentMap;

	/**
	 * The fragment now on screen; the next tab switch hides it in the same transaction.
	 */
	private Fragment mCurrentFragment;
	/**
	 * Read and cleared in onResume. While it is true, onResume opens StartActivity instead of
	 * starting the poll timer.
	 */
	private boolean isException = false;

	// 界面被系统回收后重建时调用，标记为异常恢复
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		isException = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		init();
		// A new uploader is created and started on every onCreate.
		c_help_upload_file_crash oc = new c_help_upload_file_crash();
		oc.start_upload();
	}

	private void init() {
		// Also called from onResume when the map or the current fragment is missing.
		mFragmentMap = new HashMap<String, Class<? extends Fragment>>();
		mFragmentMap.put(TAB_DYNAMIC, FragmentTabDynamic.class);
		mFragmentMap.put(TAB_DISCUSS, FragmentTabDiscuss.class);
		mFragmentMap.put(TAB_CLASS, TabClassFragment.class);
		mFragmentMap.put(TAB_SETTING, FragmentTabSetting.class);
		initTabView();
	}
	
	// 如果是班主任，检查该班的成员是否不为零，为零显示成员引导
	public void initClassMemberListForHeadTeacher() {
		Account mAccount = AccountCenter.GetInstance().GetCurAccount();
		RoleInfo curr = mAccount.GetCurRole();
		if (curr != null && curr.RoleType() == JxTongProto.RoleType.ROLETYPE_HEADTEACHER) {
			ArrayList<ClassMemInfo> mList = mAccount.GetClassMem(curr.ClassId());
			// Fetches members only when none are cached for the class. The guide state is updated
			// only after a successful fetch, and only if the activity is not finishing.
			if(mList == null || mList.size() == 0){
				mAccount.Async_GetClassMember(curr.ClassId(), new ClassMemberCallBack() {
					@Override
					public void OnGetClassMemberResult (
							ICMTaskResultCallBack.GetMemberResult oResult, int nGetMemberReqId,int nClssId) {
						if (oResult == ICMTaskResultCallBack.GetMemberResult.Get_suc && !MainActivity.this.isFinishing() ) {
							showNewGuideForAddClassMember();
						}
					}
				});
			}
		}
		
	}

	private void initTabView() {
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.tab_group);
		mTabDynamic = (RadioButtonWithNew) radioGroup
				.findViewById(R.id.tab_dynamic);
		mTabDiscuss = (RadioButtonWithNew) radioGroup
				.findViewById(R.id.tab_discuss);
		mTabClass = (RadioButtonWithNew) radioGroup.findViewById(R.id.tab_class);
		mTabSetting = (RadioButtonWithNew) radioGroup.findViewById(R.id.tab_setting);

		// The listener is attached afterwards, so this check triggers no callback. That is why the
		// first fragment is shown explicitly on the next line.
		mTabDynamic.setChecked(true);
		showTabFragment(TAB_DYNAMIC, null);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.tab_dynamic:
					showTabFragment(TAB_DYNAMIC, null);
					break;
				case R.id.tab_discuss:
					showTabFragment(TAB_DISCUSS, null);
					break;
				case R.id.tab_class:
					showTabFragment(TAB_CLASS, null);
					break;
				case R.id.tab_setting:
					showTabFragment(TAB_SETTING, null);
					break;
				default:
					break;
				}
			}
		});
	}
	

	/**  
	 * 切换栏目时，切换相应页面
	 * @param tag 栏目标签
	 * @param data
	 */
	private void showTabFragment(String tag, Bundle data) {
		FragmentManager mFragmentManager = getSupportFragmentManager();
		// A non-null result means the fragment was added earlier, so it is shown again with its
		// existing state.
		Fragment fragment = mFragmentManager.findFragmentByTag(tag);
		FragmentTransaction fragmentTransaction = mFragmentManager
				.beginTransaction();
		//hide 当前fragment
		if (mCurrentFragment != null) {
			fragmentTransaction.hide(mCurrentFragment);
		}
		//没有找到
		if (fragment == null) {
			// An unmapped tag makes cl null. The resulting exception is caught, fragment stays
			// null, nothing is added, and mCurrentFragment becomes null.
			Class<? extends Fragment> cl = mFragmentMap.get(tag);
			try {
				// Needs a public no-argument constructor; if creation fails, the error is printed
				// and the tab is left empty.
				fragment = (Fragment) cl.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (fragment != null) {
				fragment.setArguments(data);
				fragmentTransaction.add(R.id.fragment_layout, fragment, tag);
			}
		} else {
			fragmentTransaction.show(fragment);
		}
		//赋值当前fragment
		mCurrentFragment = fragment;
		//提交事务，允许状态丢失
		fragmentTransaction.commitAllowingStateLoss();
		//切换到校群时刷新数据
		if (mCurrentFragment instanceof FragmentTabDiscuss) {
			((FragmentTabDiscuss) mCurrentFragment).refreshData();
		}
	}

	/**
	 * Builds six characters, each drawn at random from the ten digits (for example "042917").
	 * Leading zeros are kept because the result is a string.
	 */
	public static String getRandomString() {
		int length = 6;
		StringBuffer buffer = new StringBuffer("0123456789");

		StringBuffer sb = new StringBuffer();
		Random r = new Random();
		int range = buffer.length();
		for (int i = 0; i < length; i++) {
			sb.append(buffer.charAt(r.nextInt(range)));
		}

		return sb.toString();
	}
	
	// 根据添加班成员引导的状态，设置班群标签的新标识
	private boolean showNewGuideForAddClassMember() {
		// Returns true when the class tab gets the "new" icon. Otherwise it clears the icon, asks
		// a visible TabClassFragment to refresh, and returns false.
		boolean bRet = true;
		if(NewGuide.isShowAddMemberGuide(MainActivity.this)){
			mTabClass.setShowNewIcon(true);
		}else{
			mTabClass.setShowNewIcon(false);
			if(mCurrentFragment instanceof TabClassFragment){
				((TabClassFragment) mCurrentFragment).noityUpdate();
			}
			bRet = false;
		}
		return bRet;
	}
	
	private boolean isAccountExist(){
		boolean bExist = true;
		Account account = AccountCenter.GetInstance().GetCurAccount();
		if(null == account) {
			bExist = false;
		}
		return bExist;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// After a system restore, the user goes to StartActivity even when an account exists. The
		// flag is then cleared, so the next resume starts the poll timer.
		if(isAccountExist() && !isException){
			final Account mAccount = AccountCenter.GetInstance().GetCurAccount();
			mAccount.StartPollTimer();
		}else{
			Intent intent = new Intent(MainActivity.this, StartActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			isException = false;
		}
		
		// Rebuilds the tabs if state was lost. The guide icon is re-evaluated on every resume.
		if((mCurrentFragment == null || mFragmentMap == null)) {
			init();
		}
		showNewGuideForAddClassMember();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Quit runs on every pause (and again in onDestroy). onResume restarts the poll timer, so
		// leaving and returning keeps this pairing.
		if(isAccountExist()) {
			Account account = AccountCenter.GetInstance().GetCurAccount();
			account.Quit();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(isAccountExist()) {
			Account account = AccountCenter.GetInstance().GetCurAccount();
			account.Quit();
		}
	}
	
	//back to home
	@Override
	public void onBackPressed() {
		c_helper.c_fun.gohome(this);
		// super.onBackPressed is never called, so back does not finish this activity; only the
		// transition animation is overridden.
		super.overridePendingTransition(R.anim.activity_finish_enter, R.anim.activity_finish_exit);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// "Homework" selects the dynamic tab, "Notify" opens ActivityPublisher, "SysNotify" opens
		// ActivityMessageNotify with isNotify set to the string "true", and "Reply" opens it
		// without that extra. Any other value, or a missing one, does nothing.
		if(intent!=null){
		String intent_type = intent.getStringExtra("intent_type");
			if(intent_type!=null){
				if(intent_type.equals("Homework")){
					mTabDynamic.setChecked(true);
					// If the tab was already checked, RadioGroup fires no change, so the fragment
					// is also shown explicitly here.
					showTabFragment(TAB_DYNAMIC, null);
				}else if(intent_type.equals("Notify")){
					Intent in = new Intent(this,ActivityPublisher.class);
					startActivity(in);
				}else if(intent_type.equals("SysNotify")){
					Intent in = new Intent(this,ActivityMessageNotify.class);
					in.putExtra("isNotify", "true");
					startActivity(in);	
				}else if(intent_type.equals("Reply")){
					Intent in = new Intent(this,ActivityMessageNotify.class);
					startActivity(in);		
				}
			}
		}
	}
}
