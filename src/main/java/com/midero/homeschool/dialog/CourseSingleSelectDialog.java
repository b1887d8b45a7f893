/*
 * Dialog that lists the current class's courses and returns one picked name, with a final row that
 * opens course management. The first call to show() displays nothing. Instead it shows a loading
 * dialog and fetches the courses of the current role's class through the account. On success it
 * fills the list through initListView and calls show() again, which now displays the content at
 * four fifths of the screen width. Subclasses use the protected constructor, inflate their own
 * mContentView and mListView, and override initListView.
 */
package com.midero.homeschool.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.ICourseCallBack;
import com.midero.homeschool.AccountCenter.RoleInfo;
import com.midero.homeschool.R;
import com.midero.homeschool.classtab.CourseListActivity;

import java.util.ArrayList;

public class CourseSingleSelectDialog extends AlertDialog {

	/**
	 * Subclasses must set both of these before show(), since initListView and show() use them.
	 */
	protected View mContentView = null;
	protected ListView mListView = null;
	
	private CurriculaListAdapter mListAdapter;
	private OnCourseSingleSelectListener mSelectListener;
	private ArrayList<String> mCourseList = new ArrayList<String>();
	private LoadingDialog mLoadingDialog;
	/**
	 * Set once the fetch answers, whether it succeeded or failed. show() checks it to choose
	 * between fetching and displaying.
	 */
	private boolean mIsInitFinish = false;
	
	public interface OnCourseSingleSelectListener{
		public void onSelectCurriculum(String name);
	}
	
	protected Context mContext;
	protected Account mAccount;
	
	/**
	 * Leaves mContentView and mListView unset, so subclasses have to inflate them.
	 */
	protected CourseSingleSelectDialog(Context context) {
		super(context, R.style.DialogStyle);
		
		mContext = context;
		mAccount = AccountCenter.GetInstance().GetCurAccount(); 
	}
	
	public CourseSingleSelectDialog(Context context, OnCourseSingleSelectListener l) {
		this(context);
		mSelectListener = l;
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		mContentView = inflater.inflate(R.layout.dialog_course_single_select, null);
		mListView = (ListView) mContentView.findViewById(R.id.list_view);
		setView(inflater.inflate(R.layout.dialog_course_single_select, null));
	}
	
	/**
	 * Called with the fetch result. It keeps the given list object itself and strips null and
	 * empty names from it in place.
	 */
	protected void initListView(ArrayList<String> list) {
		mCourseList = list;
		if (mCourseList == null) {
			mCourseList = new ArrayList<String>();
		}
		this.removeNullCourse();
		mListAdapter = new CurriculaListAdapter();
		mListView.setAdapter(mListAdapter);
		// Under 5 rows (courses plus the management row) the list wraps its content. Otherwise it
		// is fixed at five 50dp rows plus 10px and scrolls.
		if (mListAdapter.getCount() < 5) {
			mListView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			mListView.getLayoutParams().height = dip2px(50)*5 + 10;
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Dismisses before either action, so the listener and the activity launch both run
				// after the dialog is gone.
				CourseSingleSelectDialog.this.dismiss();
				// Position equal to the list size is the extra management row that the adapter
				// adds.
				if (position == mCourseList.size()) {
					CourseListActivity.startActivity(mContext);
				} else {
					if (mSelectListener != null) {
					    mSelectListener.onSelectCurriculum(mCourseList.get(position));
					}
				}	 
			}
		});
	}
	
    private void removeNullCourse() {
        if (mCourseList != null && !mCourseList.isEmpty()) {
            // Decrementing i after remove re-checks the element that shifted into slot i. For
            // example, ["", null, "Math"] removes index 0, re-checks 0 (now null), removes it, and
            // leaves ["Math"].
            for(int i = 0; i < mCourseList.size(); i++){
                String courseName = mCourseList.get(i);
                if(courseName == null || courseName.isEmpty()){
                    mCourseList.remove(i);
                    i--;
                }
            }
        }
    }
	
	protected int dip2px(float dipValue) {
		float scale = mContext.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel; for example, 50dp at density
		// 1.5 gives (int)75.5 = 75.
		return (int) (dipValue * scale + 0.5f);
	}
	
	private class CurriculaListAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return mCourseList.size()+1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView itemTv = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.dialog_course_single_select_item, null);
				itemTv = (TextView) convertView.findViewById(R.id.course_tv);
				convertView.setTag(itemTv);
			} else {
				itemTv = (TextView) convertView.getTag();
			}
			
			if (position == mCourseList.size()) {
				itemTv.setText(mContext.getString(R.string.class_course_manager) + "...");
			} else {
				String courseName = mCourseList.get(position);
				// A null or empty name leaves the row's text unchanged; initListView has already
				// removed such names from the list.
				if(courseName != null && !courseName.isEmpty()){
				    itemTv.setText(courseName);
				}
			}
			return convertView;
		}
	}
	
	/**
	 * Returns 0 when the account has no current role.
	 */
	protected int getCurrClassId() {
		int nClassId = 0;
		RoleInfo currRoleInfo = mAccount.GetCurRole();
		if (currRoleInfo != null) {
			nClassId = currRoleInfo.ClassId();
		}
		return nClassId;
	}
	
	/**
	 * Closes any earlier loading dialog first, so only one is tracked in mLoadingDialog.
	 */
	protected void showLoadingDialog(String strMsg) {
		dismissLoadingDialog();
		mLoadingDialog = LoadingDialog.show(mContext, null, strMsg);
	}
	
	protected void dismissLoadingDialog() {
		if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
		mLoadingDialog = null;
	}
	
	protected void getCourseListFormNet() {
		showLoadingDialog(mContext.getString(R.string.please_waiting));
		
		// Only the get-course callback acts here; the add and delete results are ignored.
		mAccount.Async_GetClassCourse(getCurrClassId(), new ICourseCallBack() {
			
			@Override
			public void OnAddCourseResult(CourseReqResult oResult, int nClassId, String strCourse) {
			}
			
			@Override
			public void OnGetCourseResult(CourseReqResult oResult, int nClassId,
					ArrayList<String> oArrCourse) {
				
				dismissLoadingDialog();
				// Set before initListView and show(), so the show() call below displays the list
				// rather than fetching again. After a failed fetch, the next show() also displays
				// without fetching.
				mIsInitFinish = true;
				if (oResult == ICourseCallBack.CourseReqResult.SUC) {
					initListView(oArrCourse);
					show();
				} else {
					Toast.makeText(mContext, mContext.getString(R.string.class_course_get_failed), Toast.LENGTH_LONG).show();
				}
			}
			
			@Override
			public void OnDelCourseResult(CourseReqResult oResult, int nClassId,
					String strCourseName) {
			}
		});
	}
	
	@Override
	public void show() {
		if (mIsInitFinish) {
			super.show();
			DisplayMetrics dm = new DisplayMetrics();    
			WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);   
			wm.getDefaultDisplay().getMetrics(dm); 
			
			 // Width is four fifths of the screen, for example 864px on a 1080px-wide display; the
			 // height wraps its content.
			 ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dm.widthPixels*4/5, 
						ViewGroup.LayoutParams.WRAP_CONTENT);
			mContentView.setMinimumWidth(dm.widthPixels*4/5);
			setContentView(mContentView, params);
			setCancelable(true);
		} else {
			getCourseListFormNet();
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
	}
}
