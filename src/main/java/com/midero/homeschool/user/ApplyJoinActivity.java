/*
 * Collects the details of a request to join the class whose id is held in the shared
 * JoinClasssModel, and sends it through the current account. onCreate wires the listeners and then
 * reads the page type from that model. For parents it shows a free-text student name field; for
 * course teachers it shows a course label that opens ChooseCourseActivity, and the chosen course
 * comes back through onActivityResult into that label. JoinClassHandler receives the asynchronous
 * outcome and shows a toast for each result. On success it sets RESULT_OK and finishes, first
 * opening MainActivity when RegisterSuccessActivity.isRegistSuccess is set.
 */
package com.midero.homeschool.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.IJoinClassResultCallBack;
import com.midero.homeschool.MainActivity;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.model.JoinClasssModel;
import com.midero.homeschool.model.PublicParams;

import java.util.Timer;

public class ApplyJoinActivity extends BaseActivity{
	
	private TextView m_btnOfTitleBack;
	private TextView m_tvApplayItem;
	private EditText m_etApplayItem;
	/**
	 * Holds the last student name returned with RESULT_STUDENT, so a later result that lacks the
	 * key shows that earlier name again.
	 */
	private String mStudent;

    private int m_nSelClassId;
    /**
     * Holds the last course returned with RESULT_COURSE; like mStudent, it survives results that
     * do not carry the key.
     */
    private String mCourse;
    private EditText mRelateStudentInfo;
    private RelativeLayout mBtnApplyJoin;
    
	private final int MSG_POLL_SYSNOTIFY = 1;
	private final long TIMER_INTERVAL = 20000;
	private Timer m_oTimerOfPoll = null;
	/**
	 * Defaults to the parent flow until onCreate copies the model's type. The listeners read it
	 * only when clicked, so by then they see the copied value.
	 */
	private int pageType = JoinClasssModel.TYPE_PARENTS;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_join_class);
		m_btnOfTitleBack = (TextView) findViewById(R.id.tab_setting_titile);
		m_btnOfTitleBack.setText(R.string.ApplyJoinClassTitle);
		findViewById(R.id.back_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ApplyJoinActivity.this.onBackPressed();
			}
		});
		m_tvApplayItem = (TextView) findViewById(R.id.btn_relate_course);
		//为点击布局开放点击事件
		findViewById(R.id.menu_set_apply_item).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the course-teacher page opens the course picker, under request code
				// RESULT_COURSE; on the parent page a tap on this row does nothing.
				if(pageType != JoinClasssModel.TYPE_PARENTS){
					if(pageType == JoinClasssModel.TYPE_COURSE_TEACHER){
						Intent intent = new Intent(ApplyJoinActivity.this.getApplicationContext(), ChooseCourseActivity.class);
			            startActivityForResult(intent, PublicParams.RESULT_COURSE);
					}
				}
			}
		});
		m_etApplayItem   = (EditText) findViewById(R.id.btn_relate_student);
		mBtnApplyJoin    = (RelativeLayout) findViewById(R.id.btn_apply_join);
		mBtnApplyJoin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The class id is read from the model at click time, so it reflects whatever
				// ChooseClassActivity stored before this screen opened.
				m_nSelClassId =	JoinClasssModel.getInstance().mClassId;
				if(pageType == JoinClasssModel.TYPE_PARENTS){
					String strSelStudent = m_etApplayItem.getText().toString();
					String strMyIs = mRelateStudentInfo.getText().toString();
					// The parent request sends the relation text from mRelateStudentInfo together
					// with the typed student name.
					AccountCenter.GetInstance().GetCurAccount().Async_JoinClassAsParents(m_nSelClassId, strMyIs, strSelStudent, new JoinClassHandler());
				}else if(pageType == JoinClasssModel.TYPE_COURSE_TEACHER){
					String strSubject = m_tvApplayItem.getText().toString();
					// The relation text is the subject label with a fixed teacher suffix appended;
					// the subject itself and the account's real name are sent as separate
					// arguments.
					String strMyIs = strSubject + "科老师";
					String realName = AccountCenter.GetInstance().GetCurAccount().AccountInfo().RealName();
					
					AccountCenter.GetInstance().GetCurAccount().Async_JoinClassAsTeacher(m_nSelClassId, strMyIs, strSubject, realName, 
							new JoinClassHandler());
				}
			}
		});
        mRelateStudentInfo = (EditText) findViewById(R.id.et_relate_student_info);
        mRelateStudentInfo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fixed prefix is filled in only when the field is empty. The cursor is then
				// moved to its end so typing continues after it.
				if(mRelateStudentInfo.getText().toString().isEmpty()){
					mRelateStudentInfo.setText("我是");
					mRelateStudentInfo.setSelection(mRelateStudentInfo.getText().length());
				}
			}
		});
		// With a type other than the two handled, both fields stay as laid out and the apply
		// button sends nothing.
		pageType = JoinClasssModel.getInstance().mType;
		TextView mTvRelative = (TextView) findViewById(R.id.tv_relate_student);
		if(pageType == JoinClasssModel.TYPE_PARENTS){
			// Parent mode swaps the course label for the editable student name field.
			m_tvApplayItem.setClickable(false);
			mTvRelative.setText("学生姓名");
			m_etApplayItem.setVisibility(View.VISIBLE);
			m_tvApplayItem.setVisibility(View.GONE);
		}else if(pageType == JoinClasssModel.TYPE_COURSE_TEACHER){
			m_tvApplayItem.setText(R.string.ChooseRelateCourse);
			mTvRelative.setText(R.string.RelateCourse);
			m_etApplayItem.setVisibility(View.GONE);
			m_tvApplayItem.setVisibility(View.VISIBLE);
		}
	}
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without data or extras are ignored entirely. The two cases are matched on
		// resultCode, not requestCode, so the picker must return RESULT_STUDENT or RESULT_COURSE
		// as its result code.
		if(data != null){
			Bundle bundle = data.getExtras();
			if(bundle != null){
				if(resultCode == PublicParams.RESULT_STUDENT) {
					if (bundle.containsKey(PublicParams.SEARCH_STUDENT)) {
						mStudent = bundle.getString(PublicParams.SEARCH_STUDENT);
					}
					if (mStudent != null) {
						m_tvApplayItem.setText(mStudent);
					}
				} else if (resultCode == PublicParams.RESULT_COURSE) {
					if (bundle.containsKey(PublicParams.SEARCH_COURSE)) {
						mCourse = bundle.getString(PublicParams.SEARCH_COURSE);
					}
					if (mCourse != null) {
						m_tvApplayItem.setText(mCourse);
					}
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	/**
	 * Maps each join result to a toast and always returns true. A success for either task type
	 * sets RESULT_OK, which makes ChooseClassActivity close as well, and then finishes this
	 * screen.
	 */
	private class JoinClassHandler implements IJoinClassResultCallBack {
        @Override
        public boolean OnJoinClassResult(int nReqId, int nClassId, IJoinClassResultCallBack.JoinClassTaskType oTaskType, JoinClassResult oResult) {
            switch (oResult) {
                case JoinClass_suc:
                    if (oTaskType == IJoinClassResultCallBack.JoinClassTaskType.Task_JoinClassAsParent) {
                    	String strText="已申请作为"+m_etApplayItem.getText().toString()+"家长加入，请等待班主任审批";
                    	Toast.makeText(getApplicationContext(), strText, Toast.LENGTH_SHORT).show();
                    	//跳转至首页
                    	if(RegisterSuccessActivity.isRegistSuccess) {
                    		Intent intent = new Intent(ApplyJoinActivity.this.getApplicationContext(), MainActivity.class);
    	                    startActivity(intent);
                    	}
    					ApplyJoinActivity.this.setResult(Activity.RESULT_OK);
                    	finish();
                        break;
                    } else if (oTaskType == IJoinClassResultCallBack.JoinClassTaskType.Task_JoinClassAsTeacher) {
                    	String strText="已申请作为"+m_tvApplayItem.getText().toString()+"老师加入，请等待班主任审批";
                    	Toast.makeText(getApplicationContext(), strText, Toast.LENGTH_SHORT).show();
                    	//跳转至首页
                    	if(RegisterSuccessActivity.isRegistSuccess) {
                			Intent intent = new Intent(ApplyJoinActivity.this.getApplicationContext(), MainActivity.class);
		                    startActivity(intent);
                    	}
		    			ApplyJoinActivity.this.setResult(Activity.RESULT_OK);
                    	finish();
                    }
                    break;
                case JoinClass_err_invalid_token:{
                	Toast.makeText(getApplicationContext(), "申请加入班级失败", Toast.LENGTH_SHORT).show();
                }
                	break;
                case JoinClass_err_StudentAlreadyBound:
                	// The message names the student typed in the parent field.
                	Toast.makeText(getApplicationContext(), m_etApplayItem.getText().toString()+"家长已存在", Toast.LENGTH_SHORT).show();
                	break;
                case JoinClass_err_TeacherAlreadyExist:
                	Toast.makeText(getApplicationContext(), "你已是本班老师", Toast.LENGTH_SHORT).show();
                	break;
                case JoinClass_err_CourseAlreadyTaughtByOthers:
                	// The message names the course currently shown in the label.
                	Toast.makeText(getApplicationContext(), m_tvApplayItem.getText().toString()+"老师已存在", Toast.LENGTH_SHORT).show();
                	break;
            	default:
            		Toast.makeText(getApplicationContext(), "申请加入班级失败", Toast.LENGTH_SHORT).show();
                	break;
            }
            return true;
        }
    }
}
