/*
 * A head-teacher test screen that chains asynchronous account lookups to create a class, adds a
 * student to that class, and polls for notices on a timer. The create button requests cities, then
 * areas of a fixed city, then schools of a fixed area, and finally creates a class in the first
 * school found, keeping the returned class id. The add button and each poll both use that stored
 * id. A Timer posts a message every 20 seconds to a Handler on the UI thread, which asks the
 * account for reply messages. Notices reach a registered observer, which shows a dialog for
 * join-class requests.
 */
package com.midero.homeschool.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.ClassMemInfo;
import com.midero.homeschool.AccountCenter.ICMTaskResultCallBack;
import com.midero.homeschool.AccountCenter.ICreateClassResultCallBack;
import com.midero.homeschool.AccountCenter.IProcessJoinResultCallBack;
import com.midero.homeschool.AccountCenter.ISysNotifyMsgObserver;
import com.midero.homeschool.AccountCenter.SysNotifyMsgInfo;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.R;
import com.midero.homeschool.classRelated.IAreaSearcherAsnycCallBack;
import com.midero.homeschool.classRelated.ICitySearcherAsyncCallBack;
import com.midero.homeschool.classRelated.ISchoolSearcherAsnycCallBack;
import com.midero.homeschool.classRelated.School;
import com.midero.homeschool.define.MsgDefine;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HeadTeacherActivity extends Activity implements Handler.Callback {
	 private EditText m_editTextClassName;
	 private EditText m_editTextStudentName;
	 private Button m_btnCreateClass;
	 private Button m_btnAddStudent;
	 private Button m_btnRecvMsgSwitch;

	 /**
	  * City and area are fixed and passed to every lookup step, so the chain always searches the
	  * same place.
	  */
	 private final String m_strCity = "hainan";
	 private final String m_strArea = "haikou";
	 /**
	  * The same parent phone is sent with every added student.
	  */
	 private final String m_strParentPhone = "13800000000";
	 /**
	  * Set by SchoolSearchHandler from the first school found and its first grade, just before the
	  * class is created.
	  */
	 private String m_strSelGrade;
	 private int m_nSelSchoolId;
	 
	 private Handler m_oUiThreadHanlder;
	 
	 private Timer m_oTimerOfPoll = null;
	 /**
	  * The timer task posts messages with this code, handleMessage dispatches on it, and onDestroy
	  * removes queued ones.
	  */
	 private final int MSG_POLL_SYSNOTIFY = 1;
	 /**
	  * 20*1000 ms is 20 seconds, used as both the first delay and the period.
	  */
	 private final long TIMER_INTERVAL = 20*1000;
	 /**
	  * Created lazily by GetSysNotifyMsgObserver so that adding and removing on the account use
	  * one instance.
	  */
	 private SysNotifyMsgObserver m_oSysNotifyMsgObserver = null;
	 //创建的班级号
	 private int m_nCreateClassId;
	 /**
	  * The notice last taken from the observer's list, always its first entry.
	  */
	 SysNotifyMsgInfo m_oCurInfo = null;
	 
	 private final String START_RECV_MSG = "开始接收消息";
	 private final String STOP_RECV_MSG = "停止接收消息";
	 /**
	  * Decides whether the next press of the switch button starts or stops polling, and matches
	  * the label shown.
	  */
	 private boolean m_bRecvingMsg = false;
	 
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_head_teacher);
		 m_editTextClassName = (EditText)findViewById(R.id.editTextStudentName);
		 m_editTextStudentName = (EditText)findViewById(R.id.editTextStudentToAdd);
		 m_btnCreateClass = (Button)findViewById(R.id.btnCreateClass);
		 m_btnAddStudent = (Button)findViewById(R.id.btnAddStudent);
		 m_btnRecvMsgSwitch = (Button)findViewById(R.id.btnRecvMsgSwitch);
		 m_btnRecvMsgSwitch.setText(START_RECV_MSG);
		 // The Handler is created on the UI thread with this activity as its callback, so timer
		 // messages run handleMessage there, where Toasts and dialogs may be shown.
		 m_oUiThreadHanlder = new Handler(this);
		 Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
		 // Needs a current account. The observer is registered here, so notices can arrive before
		 // polling starts.
		 oCurAccount.AddSysNotifyMsgObserver(GetSysNotifyMsgObserver());
		 m_btnCreateClass.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				 CreateClassAsHeadTeacher();
			}
		 });
		 m_btnAddStudent.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v) {
				 AddStudent();
			 }
		 });
		 m_btnRecvMsgSwitch.setOnClickListener(new View.OnClickListener(){
			 public void onClick(View v) {
				 if (!m_bRecvingMsg){
					 //未开始接收
					 m_btnRecvMsgSwitch.setText(STOP_RECV_MSG);
					 m_bRecvingMsg = true;
					 StartPollSysNotifyMsg();
				 }
				 else{
					 //正在接收，停止
					 m_btnRecvMsgSwitch.setText(START_RECV_MSG);
					 m_bRecvingMsg = false;
					 StopPollSysNotifyMsg();
				 }
			 }
		 });
	 }

	 @Override
	 public boolean onCreateOptionsMenu(Menu menu) {
		 // Inflate the menu; this adds items to the action bar if it is present.
		 getMenuInflater().inflate(R.menu.head_teacher, menu);
		 return true;
	 }

	 @Override
	 protected void onDestroy() {
		 // Cancels only an existing timer, because StopPollSysNotifyMsg would otherwise create a
		 // timer through GetPollTimer just to cancel it.
		 if (m_oTimerOfPoll != null){
			 StopPollSysNotifyMsg();
		 }
		 // Drops poll messages that are queued but not yet handled, so no request is made after
		 // the screen is gone.
		 m_oUiThreadHanlder.removeMessages(MSG_POLL_SYSNOTIFY);
		 Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
		 if (oCurAccount != null){
			 oCurAccount.RemoveSysNotifyMsgObserver(GetSysNotifyMsgObserver());
		 }
		 super.onDestroy();
	 }
	 /*
	 * 为校长创建班级
	 *		1.获取城市，再根据市名获取区名；
	 *		2.根据市区名获取学校名；
	 *		3.根据市区名、学校名和班级信息创建班级；
	 */
	private void CreateClassAsHeadTeacher(){
		Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
		assert (oCurAccount != null);
		// The callback must be set before the request, since the result comes back through it.
		// Each step sets the next step's callback the same way.
		oCurAccount.SetCitySearchAsnycCallBack(new CitySearchHandler());
		oCurAccount.Async_GetCitys();
	}
	private void AddStudent(){
		Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
		// m_nCreateClassId stays 0 until CreateClassHandler stores an id, so a student added
		// before a class exists is sent with class id 0.
		oCurAccount.Async_AddStudents(m_nCreateClassId, m_editTextStudentName.getText().toString(),//学生姓名
				m_strParentPhone, true,
				new AddStudentHandler());
	}
	private void StartPollSysNotifyMsg(){
		Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
		// Registers the same observer instance that onCreate registered.
		oCurAccount.AddSysNotifyMsgObserver(GetSysNotifyMsgObserver());
		Timer oTimer = GetPollTimer();
		// The task runs on the Timer's own thread, so it only posts a message to the UI Handler.
		// With both delays at 20 s, the first poll comes 20 s after start and the next ones follow
		// about every 20 s.
		oTimer.schedule(new TimerTask(){
			@Override
			public void run()
			{
				Message oMsg = new Message();
				oMsg.what = MSG_POLL_SYSNOTIFY;
				m_oUiThreadHanlder.sendMessage(oMsg);
			}
		},TIMER_INTERVAL,TIMER_INTERVAL);
	}
	private void StopPollSysNotifyMsg(){
		Timer oTimer =GetPollTimer();
		// A cancelled Timer cannot be scheduled again, so the field is cleared for the next start
		// to create a new one.
		oTimer.cancel();
		//已取消的Timer不能再调度，下次开始时重新创建
		m_oTimerOfPoll = null;
	}
	private Timer GetPollTimer(){
		if (m_oTimerOfPoll == null){
			m_oTimerOfPoll = new Timer();
		}
		return m_oTimerOfPoll;
	}
	private SysNotifyMsgObserver GetSysNotifyMsgObserver(){
		if (m_oSysNotifyMsgObserver == null){
			m_oSysNotifyMsgObserver = new SysNotifyMsgObserver();
		}
		return m_oSysNotifyMsgObserver;
	}
	public boolean handleMessage(Message msg){
		// Messages with any other code are ignored, and returning true marks every message as
		// handled.
		switch (msg.what){
		case MSG_POLL_SYSNOTIFY:{
			AskForSysNotifyMsg();
		}break;
		}
		return true;
	}
	private boolean AskForSysNotifyMsg()
	{
		boolean bRet = false;
		Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
		// The reply comes back through the account's callbacks, not through this method, which
		// returns false in every case.
		oCurAccount.Async_GetMyReplyMsg(m_nCreateClassId);
		return bRet;
	}
	private class CitySearchHandler implements ICitySearcherAsyncCallBack{
		@Override
		public void OnAsyncCitySearchResult(ResultOfAsyncTask enumResult) {
			// Only a successful city lookup starts the area lookup, so a failure ends the chain at
			// this step.
			if (enumResult == ResultOfAsyncTask.suc){
				Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
				oCurAccount.SetAreaSearchAsnycCallBack(new AreaSearchHandler());
				oCurAccount.Async_GetAreasOfCity(m_strCity);
			}
			else{
				assert (false);
			}
		}
	}
	private class AreaSearchHandler implements IAreaSearcherAsnycCallBack{
		@Override
		public void OnAsyncAreaSearheResult(ResultOfAsyncTask enumResult) {
			// Only a successful area lookup starts the school lookup for the fixed city and area.
			if (enumResult == ResultOfAsyncTask.suc){
				Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
				oCurAccount.SetSchoolSearchAsnycCallBack(new SchoolSearchHandler());
				oCurAccount.Async_GetSchools(m_strCity, m_strArea);
			}
			else{
				assert (false);
			}
		}
	}
	
	private class SchoolSearchHandler implements ISchoolSearcherAsnycCallBack{
		@Override
		public void OnAsyncSchoolSearcheResult(ResultOfAsyncTask enumResult) {
			if (enumResult == ResultOfAsyncTask.suc){
				Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
				// After a successful search, the schools are read back from the account by city
				// and area.
				ArrayList<School> oArr = oCurAccount.GetSchools(m_strCity, m_strArea);
				if (oArr.size() == 0){
					assert (false);
				}
				else{
					// Takes the first school and its first grade. For example, if the first school
					// lists grades A and B, the class is created in grade A.
					School oSchool = oArr.get(0);
					m_nSelSchoolId = oSchool.SchoolId();
					m_strSelGrade = (String) oSchool.Grades().get(0);
					String strClassName = m_editTextClassName.getText().toString();//班级名
					// The school type is converted with SCHOOL_TYPE.valueOf before it is sent. The
					// class name comes from m_editTextClassName.
					oCurAccount.Async_CreateClass(m_strCity, m_strArea, oSchool.SchoolName().GetStrOfChinese(), //获取学校的类型
							JxTongProto.SCHOOL_TYPE.valueOf(oSchool.SchoolType()), m_strSelGrade, strClassName, m_nSelSchoolId, 
							new CreateClassHandler());
				}
			}
			else{
				assert (false);
			}
		}
	}
	private class CreateClassHandler implements ICreateClassResultCallBack{
		@Override
		public boolean OnCreateClassSuc(int nReqId, int nClassId,
				String strInviteCode) {
			String strText = "创建班级成功， 邀请码是："+strInviteCode+" cid 为"+String.valueOf(nClassId);
			Toast oToast = Toast.makeText(HeadTeacherActivity.this, strText, Toast.LENGTH_LONG);
			oToast.show();
			// From here on, AddStudent and each poll request use this class id.
			m_nCreateClassId = nClassId;
			return true;
		}
		@Override
		public boolean OnCreateClassFail(int nReqId, CreateClassErr oErr) {
			Toast.makeText(HeadTeacherActivity.this, "创建班级失败："+oErr, Toast.LENGTH_LONG).show();
			assert (false);
			return false;
		}
	}
	
	private class AddStudentHandler implements ICMTaskResultCallBack{

		@Override
		public void OnAddStudentResult(AddMemberResult oResult, int nReqId,
				int nClassId, String strStudentName) {
			String strText = "成功添加学生"+strStudentName;
			// Any result other than Add_suc is reported as a failure.
			if (oResult != AddMemberResult.Add_suc){
				strText = "添加学生"+strStudentName+"失败";
			}
			Toast oToast = Toast.makeText(HeadTeacherActivity.this, strText, Toast.LENGTH_LONG);
			oToast.show();
		}
		@Override
		public void OnAddTeacherResult(AddMemberResult oResult, int nReqId,
				int nClassId, ArrayList<String> oArrCourses,
				String strTeacherName, boolean bForceAdd) {
			
		}
		@Override
		public void OnGetClassMemberResult(GetMemberResult oResult,
				int nReqId, int nClassId) {
			
		}
		@Override
		public void OnAddClassMemsResult(AddMemberResult oResult,
				int nReqId, int nClassId, ArrayList<ClassMemInfo> oArr) {
			
		}
		@Override
		public void OnDelClassMemsResult(DelMemResult oResult, int nReqId,
				ClassMemInfo oMemInfo) {
			
		}
		@Override
		public void OnModifyClassMemResult(ModifyMemResult oResult,
				int nReqId, ClassMemInfo oMemInfo) {
			
		}
		
	}
	private class SysNotifyMsgObserver implements ISysNotifyMsgObserver{
		@Override
		public void OnGetSysNotifyMsgs(int nClasId,
				ArrayList<SysNotifyMsgInfo> oArrMsg) {
			// With Java assertions disabled, an empty or missing list (no new notices) does nothing here.
			int nCnt = oArrMsg == null ? 0 : oArrMsg.size();
			if (nCnt <= 0)
			{
				assert (false);
			}
			else{
				// Only the first notice in the list is handled, and it is kept in m_oCurInfo.
				m_oCurInfo = oArrMsg.get(0);
				// Only join-class requests open a dialog. Its title shows the notice's extra
				// message.
				if (m_oCurInfo.NotifyType() == MsgDefine.enumSysNotifyType.NOTIFY_REQ_JOIN_CLASS){
					String strText = "收到请求："+m_oCurInfo.ExtMsg();
					AlertDialog.Builder oBuilder = new AlertDialog.Builder(HeadTeacherActivity.this);
					oBuilder.setTitle(strText);
					oBuilder.setPositiveButton("批准", new DialogInterface.OnClickListener(){
						public void onClick(DialogInterface dialog,
								int arg1) {
							//获取account
							Account oAccount = AccountCenter.GetInstance().GetCurAccount();
						}});
					// A null listener means pressing reject just closes the dialog.
					oBuilder.setNegativeButton("拒绝", null);
					oBuilder.show();
				}
				else{
					assert (false);
				}
			}
		}
	}
	private class ProcessJoinResultHandler implements IProcessJoinResultCallBack{

		@Override
		public void OnProcessJoinResult(int nReqId, int nClassId,
				int nApplyerId, ProcessJoinResult oResult) {
			// Only a successful result shows a Toast, and the two error results checked below show
			// nothing.
			if (oResult == IProcessJoinResultCallBack.ProcessJoinResult.ProcessJoin_suc){
				String strText = "已批准加入成功";
				Toast.makeText(HeadTeacherActivity.this, strText, Toast.LENGTH_LONG).show();
			}
			else if (oResult == IProcessJoinResultCallBack.ProcessJoinResult.ProcessJoin_err_invalid_token){
				assert (false);
			}
			else if (oResult == IProcessJoinResultCallBack.ProcessJoinResult.ProcessJoin_err_network_fail){
				assert (false);
			}
		}
		
	}
}
