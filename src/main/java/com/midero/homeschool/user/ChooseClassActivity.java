/*
 * Lists the classes of the school and grade stored in CreateClassModle, lets the user filter them
 * by name or pick one, and opens ApplyJoinActivity for the chosen class. onCreate copies the
 * school and grade, registers ClassSearchHandler on the current account and starts
 * Async_FindClass. The handler fills mClassList and builds the list, always adding a trailing
 * button row. Picking a full-list row stores its id in JoinClasssModel and fetches class info
 * before opening ApplyJoinActivity; picking a search row opens it at once. Any RESULT_OK coming
 * back is passed on, and this screen finishes, so the close chains up the stack.
 */
package com.midero.homeschool.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.MainActivity;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.classRelated.BaseClassInfo;
import com.midero.homeschool.classRelated.IClassInfoHelperAsnycCallBack;
import com.midero.homeschool.classRelated.IClassSearcheAsyncCallBack;
import com.midero.homeschool.leaf.dialog.DialogShareApps;
import com.midero.homeschool.model.CreateClassModle;
import com.midero.homeschool.model.JoinClasssModel;
import com.midero.homeschool.model.PublicParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseClassActivity extends BaseActivity {

	private ListView mListView;
	private ListView mSearchListView;
	/**
	 * Stays null until the class search succeeds; the filter and the click handler both check for
	 * that.
	 */
	private ArrayList<BaseClassInfo> mClassList;
	private ArrayList<BaseClassInfo> mSearchClassList;
	private SimpleAdapter mAdapter;
	private EditText mEtSearch;
	private String mSearchKey;
	/**
	 * mSearchList and mSearchClassList are filled in parallel, so index i of the adapter data and
	 * index i of the class list are the same class. The search click relies on this.
	 */
	private ArrayList<HashMap<String, String>> mSearchList;
	private SimpleAdapter mSearchAdapter;
	private String mSchoolName;
	private int m_nSelSchoolId;
	private String m_strSelGrade;
	private TextView m_btnOfTitleBack;
	private Dialog mDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_class);
		m_btnOfTitleBack = (TextView) findViewById(R.id.tab_setting_titile);
		m_btnOfTitleBack.setText(R.string.ChooseClassTitle);
		findViewById(R.id.back_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChooseClassActivity.this.onBackPressed();
			}
		});
		mListView = (ListView) findViewById(R.id.lv_area);
		mListView.setOnItemClickListener(mOnItemClickListener);
		mEtSearch = (EditText) findViewById(R.id.et_search_class);
		mEtSearch.addTextChangedListener(getTextChangedListener());
		mSearchListView = (ListView) findViewById(R.id.search_list);
		mSearchListView.setOnItemClickListener(getOnItemClickListener());
		//从CreateClassModle读取学校和年级
		getBundle();
		//根据参数获取班级信息
		initClassList();
	}

	@Override
	protected void onDestroy() {
		// Removes this activity's search handler from the account, so a late search result no
		// longer reaches a destroyed screen.
		if (oCurAccount != null) {
			oCurAccount.SetClassSearchAsyncCallback(null);
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK, including the one from ApplyJoinActivity under request code 100, is
		// forwarded, and this screen closes too.
		if (resultCode == Activity.RESULT_OK){
			setResult(Activity.RESULT_OK);
			finish();
		}
	}
	
	/**
	 * Copies school name, school id and grade from the shared CreateClassModle; initClassList
	 * needs the grade to be set here first.
	 */
	private void getBundle() {
		mSchoolName = CreateClassModle.getInstance().mSchoolName;
		m_nSelSchoolId = CreateClassModle.getInstance().m_nSelSchoolId;
		m_strSelGrade = CreateClassModle.getInstance().m_strSelGrade;
	}
	
	/**
	 * The two search lists are allocated once here; the watcher clears and refills them on every
	 * edit.
	 */
	private TextWatcher getTextChangedListener() {
		mSearchList = new ArrayList<HashMap<String,String>>();
		mSearchClassList = new ArrayList<BaseClassInfo>();
		TextWatcher textWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {//搜索
				mSearchKey = mEtSearch.getText().toString();
				if (mSearchKey != null) {
					// An empty key hides the search list and restores the full class list.
					if (mSearchKey.length() == 0) {
						mSearchListView.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					} else {
						mSearchListView.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
						mSearchList.clear();
						mSearchClassList.clear();
						// 班级列表可能尚未加载完成
						if (mClassList != null) {
							for (BaseClassInfo classInfo : mClassList) {
								String classStr = classInfo.ClassName();
								// Plain case-sensitive substring match, so the key "3" matches
								// both "Class 3" and "Class 13".
								if (classStr.contains(mSearchKey)) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("ITEM", classStr);
									mSearchList.add(map);
									mSearchClassList.add(classInfo);
								}
							}
						}
						// A new adapter is built for every edit instead of notifying the old one.
						mSearchAdapter = new SimpleAdapter(getApplicationContext(), mSearchList, R.layout.area_list_item, new String[] { "ITEM" }, new int[] { R.id.tv_area_list_item });
						mSearchListView.setAdapter(mSearchAdapter);
					}
				}
			}
		};
		return textWatcher;
	}
	
	private OnItemClickListener getOnItemClickListener() {
		OnItemClickListener listener = new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				TextView nameTv = (TextView) view.findViewById(R.id.tv_area_list_item);
				String cityStr = nameTv.getText().toString();
	            Toast.makeText(getApplicationContext(), cityStr, Toast.LENGTH_SHORT).show();
	            if (mSearchClassList != null) {
	            	// Position indexes mSearchClassList, which lines up with the rows because both
	            	// lists were filled in the same loop.
	            	BaseClassInfo info = mSearchClassList.get(position);
	            	JoinClasssModel.getInstance().SetJoinWithClassId(info.ClassId());
	            	Intent intent = new Intent(ChooseClassActivity.this.getApplicationContext(), ApplyJoinActivity.class);
	                // Request code 100 is not checked later; onActivityResult reacts only to the
	                // result code.
	                startActivityForResult(intent, 100);
	            }
			}
		};
		return listener;
	}
	private void initClassList() {
		// With no grade set, no search starts and the full list never gets an adapter.
		if (m_strSelGrade != null) {
			// Kept in a field so the handler and onDestroy work with the same account the callback
			// was set on.
			oCurAccount = AccountCenter.GetInstance().GetCurAccount();
			oCurAccount.SetClassSearchAsyncCallback(new ClassSearchHandler());
			oCurAccount.Async_FindClass(m_nSelSchoolId, m_strSelGrade);
		}
	}
	private Account oCurAccount;
	public void showClassList() {
		ArrayList<Map<String,Object>> mDataList = new ArrayList<Map<String,Object>>();
		for (BaseClassInfo clss : mClassList) {
			Map<String,Object> map = new HashMap<String,Object>();
			String name = clss.ClassName();
			String strHtName = clss.HTName();
			map.put(PublicParams.SEARCH_CLASS, name);
			map.put(PublicParams.SEARCH_CLASS_TEACHER, "(班主任："+strHtName+")");
			mDataList.add(map);
		}
		// A sentinel entry with "BTN" in both columns is always added last, and ClassAdapter draws
		// that final position as a button row. For example, 3 classes give 4 rows, and position 3
		// is the button.
		Map<String,Object> map = new HashMap<String,Object>();
		String name = "BTN";
		map.put(PublicParams.SEARCH_CLASS, name);
		map.put(PublicParams.SEARCH_CLASS_TEACHER, name);
		mDataList.add(map);
		mAdapter = new ClassAdapter(getApplicationContext(), mDataList, R.layout.class_list_item, new String[] { PublicParams.SEARCH_CLASS,PublicParams.SEARCH_CLASS_TEACHER }, new int[] { R.id.tv_class_name,R.id.tv_class_teacher});
		mListView.setAdapter(mAdapter);
	}
	
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The size check skips the trailing button row, whose index equals mClassList.size().
			if (mClassList != null && position < mClassList.size()) {
				BaseClassInfo info = mClassList.get(position);
				JoinClasssModel.getInstance().SetJoinWithClassId(info.ClassId());
				Async_GetClassInfoWithCid();
			}
		}
	};
	
	/**
	 * The callback is registered before the request so the result for the class id just stored is
	 * not missed.
	 */
	private void Async_GetClassInfoWithCid(){
		Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
		oCurAccount.SetClassInfoHelperAsyncCallBack(new ClassInfoCallBack());
		oCurAccount.Async_GetClassInfoWithCid(JoinClasssModel.getInstance().mClassId);
	}
	
	private class ClassInfoCallBack implements IClassInfoHelperAsnycCallBack {
		@Override
		public void OnClassInfoHelperAsyncTaskResult(AsyncTaskType oTaskType, ResultOfAsyncTask enumResult) {
			// ApplyJoinActivity opens for this task type whatever enumResult says. The handler is
			// first cleared so later class-info results do not reach it.
			if (oTaskType == IClassInfoHelperAsnycCallBack.AsyncTaskType.TaskType_GetCInfoWithCid) {
				  AccountCenter.GetInstance().GetCurAccount().SetClassInfoHelperAsyncCallBack(null);
				  Intent intent = new Intent(ChooseClassActivity.this.getApplicationContext(), ApplyJoinActivity.class);
	              startActivityForResult(intent, 100);
			}
		}
	}
	
	private class ClassSearchHandler implements IClassSearcheAsyncCallBack {
		@Override
		public void OnAsyncClassSearcheResult(ResultOfAsyncTask enumResult) {
			if (enumResult == ResultOfAsyncTask.suc) {
				// On success the classes are read back from the account for the same school and
				// grade that were searched.
				mClassList = oCurAccount.GetBaseClassInfo(m_nSelSchoolId,m_strSelGrade);
				showClassList();
			} else {
				Toast.makeText(ChooseClassActivity.this, "加载班级失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private class ClassAdapter extends SimpleAdapter {
		private ArrayList<Map<String, Object>> dataList;
		public ClassAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
			this.dataList = (ArrayList<Map<String, Object>>) data;
		}

		@Override
		public int getCount() {
			return super.getCount();
		}

		@Override
		public Object getItem(int position) {
			return super.getItem(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// The last position is always freshly inflated as the button row and is never
			// recycled.
			if (position == getCount()-1) {
				view = (LinearLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.class_list_item_lastbtn, null);
				RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.btn_class_list);
				layout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showOtherDialog();
					}
				});
			} else {
				// A recycled view without tv_class_name is a button row, so it is passed as null
				// and SimpleAdapter inflates a normal class row instead.
				view = super.getView(position, convertView != null && convertView.findViewById(R.id.tv_class_name) == null ? null : convertView, parent);
			}
			return view;
		}
		
	}
	private View getLayoutView() {
		DisplayMetrics dm = new DisplayMetrics();
		View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_class, null);
		contentView.setMinimumWidth(dm.widthPixels * 4 / 5);
		return contentView;
	}
	
	private LayoutParams getLayoutParames() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// The dialog is four fifths of the display width, so a 1080 px wide screen gives 864 px,
		// and its height wraps the content.
		LayoutParams params = new LayoutParams(dm.widthPixels * 4 / 5, LayoutParams.WRAP_CONTENT);
		return params;
	}
	
	private void showOtherDialog() {
		// A new dialog is built only when none is showing, so repeated taps on the button row do
		// not stack dialogs.
		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = new Dialog(this, R.style.DialogTheme_fadein_fadeout);
			mDialog.setContentView(getLayoutView(),getLayoutParames());
			TextView btnInvite = (TextView) mDialog.findViewById(R.id.btn_invite);
			btnInvite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cancleOtherDialog();
					// The invite text is formatted with the app download URL and offered through
					// the share dialog after the choice dialog closes.
					DialogShareApps dialog = new DialogShareApps(ChooseClassActivity.this, String.format(ChooseClassActivity.this.getString(R.string.invite_HT_msg),PublicParams.APP_DOWNLOAD_URL));
					dialog.show();
				}
			});
			TextView btnTrail = (TextView) mDialog.findViewById(R.id.btn_trail);
			btnTrail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Skips joining a class: opens MainActivity, closes the dialog, and finishes
					// with RESULT_OK so the caller closes as well.
					Intent intent = new Intent(ChooseClassActivity.this.getApplicationContext(), MainActivity.class);
	                startActivity(intent);
					cancleOtherDialog();
					ChooseClassActivity.this.setResult(Activity.RESULT_OK);
					finish();
				}
			});
			mDialog.show();
		}
	}
	
	private void cancleOtherDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			// Cleared after dismissal so the next showOtherDialog builds a fresh dialog.
			mDialog = null;
		}
	}
	
}
