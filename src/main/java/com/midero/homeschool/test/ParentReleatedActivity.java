/*
 * Drives a parent's request to join a class through the current account's asynchronous API, in one
 * of two ways. The invite-code button fetches class info by the typed code. The default button
 * walks a callback chain (cities, then areas of a fixed city, then schools, then classes of the
 * first school's first grade), takes the first result at each step or a typed cid, and fetches
 * class info by class id. Both paths meet in ClassInfoHandler, which sends the join request as the
 * typed student's parent, and JoinClassHandler reports the answer. m_bJoinWithCid tells
 * ClassInfoHandler which lookup to read back, and m_nSelClassId filters the approval and rejection
 * notices shown by the observer.
 */
package com.midero.homeschool.test;

import android.app.Activity;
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
import com.midero.homeschool.AccountCenter.IJoinClassResultCallBack;
import com.midero.homeschool.AccountCenter.ISysNotifyMsgObserver;
import com.midero.homeschool.AccountCenter.SysNotifyMsgInfo;
import com.midero.homeschool.R;
import com.midero.homeschool.classRelated.BaseClassInfo;
import com.midero.homeschool.classRelated.ClassInfo;
import com.midero.homeschool.classRelated.IAreaSearcherAsnycCallBack;
import com.midero.homeschool.classRelated.ICitySearcherAsyncCallBack;
import com.midero.homeschool.classRelated.IClassInfoHelperAsnycCallBack;
import com.midero.homeschool.classRelated.IClassSearcheAsyncCallBack;
import com.midero.homeschool.classRelated.ISchoolSearcherAsnycCallBack;
import com.midero.homeschool.classRelated.School;
import com.midero.homeschool.define.MsgDefine;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 模拟家长试用客户端关联的代码的activity
 *
 */
public class ParentReleatedActivity extends Activity implements Handler.Callback{

    private EditText m_editICode;
    private EditText m_editStudentName;
    private EditText m_editCid;
    private Button m_btnJoinWithICode;
    private Button m_btnJoinWithDefault;
    /**
     * Built in onCreate with this activity as its callback, so messages posted from the timer
     * thread run handleMessage on the UI thread.
     */
    private Handler m_oUiThreadHanlder;

    /**
     * Class chosen by either join path; the notice observer and the poll request both use it, and
     * it is 0 until a path sets it.
     */
    private int m_nSelClassId;
    private int m_nSelSchoolId;
    private String m_strSelGrade;

    /**
     * Fixed city and area names passed to every step of the default join chain.
     */
    private final String m_strCity = "hainan";
    private final String m_strArea = "haikou";

    /**
     * True on the default (class id) path and false on the invite-code path; ClassInfoHandler
     * reads it to choose how to fetch the class info.
     */
    private boolean m_bJoinWithCid;

    /**
     * Created lazily by GetPollTimer.
     */
    private Timer m_oTimerOfPoll = null;
    private SysNotifyMsgObserver m_oSysNotifyMsgObserver = null;

    private final int MSG_POLL_SYSNOTIFY = 1;
    /**
     * Milliseconds, so 20000 is 20 seconds; used as both the first delay and the period of the
     * poll task.
     */
    private final long TIMER_INTERVAL = 20000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_releated);

        m_editICode = (EditText)findViewById(R.id.editTextICode);
        m_editStudentName = (EditText)findViewById(R.id.editTextStudentName);
        m_editCid = (EditText) findViewById(R.id.editTextCid);
        m_btnJoinWithICode = (Button)findViewById(R.id.btnJoinWithICode);
        m_btnJoinWithDefault = (Button)findViewById(R.id.btnDefaultJoin);

        //Thread callback recveive class

        m_oUiThreadHanlder = new Handler(this);

        Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
        // The observer comes from GetSysNotifyMsgObserver, which returns one shared instance, so
        // the removal in onDestroy matches this registration.
        oCurAccount.AddSysNotifyMsgObserver(GetSysNotifyMsgObserver());

        m_btnJoinWithICode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               JoinClassWithICode();
            }
        });

        m_btnJoinWithDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JoinClassAsParents();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.parent_releated, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
        // Skips removal if no account is current at teardown.
        if (oCurAccount != null){
            oCurAccount.RemoveSysNotifyMsgObserver(GetSysNotifyMsgObserver());
        }
        super.onDestroy();
    }

    private void JoinClassWithICode(){
        m_bJoinWithCid = false;

        Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
        assert (oCurAccount != null);

        String strICode = m_editICode.getText().toString();
        // The callback is set before the request so the result reaches ClassInfoHandler.
        oCurAccount.SetClassInfoHelperAsyncCallBack(new ClassInfoHandler());
        oCurAccount.Async_GetClassInfoWithICode(strICode);
    }

    private void JoinClassAsParents(){
        m_bJoinWithCid = true;
        Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
        assert (oCurAccount != null);
        // First link of the default chain; each handler sets the next callback before it issues
        // the next request.
        oCurAccount.SetCitySearchAsnycCallBack(new CitySearchHandler());
        oCurAccount.Async_GetCitys();
    }

    /**
     * Guards StartPollSysNotifyMsg so at most one poll task is scheduled.
     */
    private boolean m_bAlreadyPoll = false;

    private void StartPollSysNotifyMsg(){
        if (!m_bAlreadyPoll) {
            Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
            oCurAccount.AddSysNotifyMsgObserver(GetSysNotifyMsgObserver());

            Timer oTimer = GetPollTimer();

            // The task runs on the Timer's own thread, so it only posts a message and leaves the
            // account call to handleMessage on the UI thread.
            oTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = MSG_POLL_SYSNOTIFY;
                    m_oUiThreadHanlder.sendMessage(message);
                }
            }, TIMER_INTERVAL, TIMER_INTERVAL);

            m_bAlreadyPoll = true;
        }
    }

    /**
     * Creates the timer on first use and returns the same one afterwards.
     */
    private Timer GetPollTimer(){
        if (m_oTimerOfPoll == null)
            m_oTimerOfPoll = new Timer();
        return m_oTimerOfPoll;
    }

    private void StopPollSysNotifyMsg(){
        Timer oTimer = GetPollTimer();
        // A cancelled Timer accepts no new tasks.
        oTimer.cancel();
    }

    /**
     * Lazily creates one observer and reuses it, so add and remove calls see the same instance.
     */
    private SysNotifyMsgObserver GetSysNotifyMsgObserver(){
        if (m_oSysNotifyMsgObserver == null)
            m_oSysNotifyMsgObserver = new SysNotifyMsgObserver();
        return m_oSysNotifyMsgObserver;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Only the poll message does any work; every message is reported as handled by returning
        // true.
        switch (msg.what){
            case MSG_POLL_SYSNOTIFY:{
                AskForSysNotifyMsg();
                break;
            }
            default:{
                break;
            }
        }

        return true;
    }

    private boolean AskForSysNotifyMsg(){
        boolean bRet = false;
        Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
        // Requests reply messages for the selected class; nothing is read back here, and bRet
        // stays false.
        oCurAccount.Async_GetMyReplyMsg(m_nSelClassId);
        return bRet;
    }

    private class SysNotifyMsgObserver implements ISysNotifyMsgObserver {

        @Override
        public void OnGetSysNotifyMsgs(int nClassId, ArrayList<SysNotifyMsgInfo> oArrMsg){
                // Notices for any class other than the selected one are ignored.
                if (m_nSelClassId == nClassId){
                    // A null list counts as empty.
                    int nCnt = oArrMsg == null ? 0 : oArrMsg.size();
                    if(nCnt <= 0){
                        assert (false);
                    }
                    else{
                        // Only the first message is examined; a success notice shows an approval
                        // toast and a failure notice shows a rejection toast, each with the class
                        // id.
                        SysNotifyMsgInfo oInfo = oArrMsg.get(0);
                        if (oInfo.NotifyType() == MsgDefine.enumSysNotifyType.NOTIFY_JOIN_CLASS_SUCC){
                            String strText = "已被批准加入班级，classid is " + String.valueOf(oInfo.ClassId());
                            Toast.makeText(ParentReleatedActivity.this, strText, Toast.LENGTH_LONG).show();
                        }
                        else if (oInfo.NotifyType() == MsgDefine.enumSysNotifyType.NOTIFY_JOIN_CLASS_FAIL){
                            String strText = "申请加入班级失败，classid is " + String.valueOf(oInfo.ClassId());
                            Toast.makeText(ParentReleatedActivity.this, strText, Toast.LENGTH_LONG).show();
                        }
                        else{
                            assert(false);
                        }
                    }
                }
            }
    }

    private class CitySearchHandler implements ICitySearcherAsyncCallBack{

        @Override
        public void OnAsyncCitySearchResult(ICitySearcherAsyncCallBack.ResultOfAsyncTask enumResult) {
            if (enumResult == ICitySearcherAsyncCallBack.ResultOfAsyncTask.suc){
                Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
                oCurAccount.SetAreaSearchAsnycCallBack(new AreaSearchHandler());
                // After cities load, asks for the areas of the fixed city.
                oCurAccount.Async_GetAreasOfCity(m_strCity);

            }
            else{
                assert(false);
            }
        }
    }

    private class AreaSearchHandler implements  IAreaSearcherAsnycCallBack{

        @Override
        public void OnAsyncAreaSearheResult(IAreaSearcherAsnycCallBack.ResultOfAsyncTask enumResult) {
            if (enumResult == IAreaSearcherAsnycCallBack.ResultOfAsyncTask.suc){
                Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
                oCurAccount.SetSchoolSearchAsnycCallBack(new SchoolSearchHandler());
                // After areas load, asks for the schools in the fixed city and area.
                oCurAccount.Async_GetSchools(m_strCity, m_strArea);

            }
            else{
                assert(false);
            }
        }
    }

    private class SchoolSearchHandler implements  ISchoolSearcherAsnycCallBack{

        @Override
        public void OnAsyncSchoolSearcheResult(ISchoolSearcherAsnycCallBack.ResultOfAsyncTask enumResult) {
            if (enumResult == ISchoolSearcherAsnycCallBack.ResultOfAsyncTask.suc){
                Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
                // After success the schools are read back from the account for the same city and
                // area.
                ArrayList<School> oArr = oCurAccount.GetSchools(m_strCity, m_strArea);

                if (oArr.size() == 0) {
                    assert (false);
                }
                else{
                    //select first school.
                    School oSchool = oArr.get(0);
                    m_nSelSchoolId = oSchool.SchoolId();
                    // Takes the first grade of the first school; it is used again to read back the
                    // class list.
                    m_strSelGrade = oSchool.Grades().get(0);

                    oCurAccount.SetClassSearchAsyncCallback(new ClassSearchHandler());
                    oCurAccount.Async_FindClass(m_nSelSchoolId, m_strSelGrade);
                }
            }
            else{
                assert (false);
            }
            }
    }

    private class ClassSearchHandler implements IClassSearcheAsyncCallBack{

        @Override
        public void OnAsyncClassSearcheResult(IClassSearcheAsyncCallBack.ResultOfAsyncTask enumResult) {
            if (enumResult == IClassSearcheAsyncCallBack.ResultOfAsyncTask.suc){
                Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
                // Reads back the classes found for the school and grade chosen in the previous
                // step.
                ArrayList<BaseClassInfo> oArr = oCurAccount.GetBaseClassInfo(m_nSelSchoolId, m_strSelGrade);

                if (oArr.size() == 0) {
                    assert (false);
                }
                else{
                    //select first class.
                    BaseClassInfo oInfo = oArr.get(0);
                    // An empty cid field keeps the first class found. Otherwise the typed cid
                    // replaces it, and text that is not an integer stops the join.
                    if (m_editCid.getText().toString().isEmpty()){
                        m_nSelClassId = oInfo.ClassId();
                    }
                    else{
                        // For example, if the search finds class 101 and the field holds "205", a
                        // toast reports both numbers and 205 is used; "abc" ends the join with no
                        // class info request.
                        String strCid = m_editCid.getText().toString();
                        String strText = "搜索到默认 cid 为" + String.valueOf(oInfo.ClassId()) + " 但使用cid" + strCid + "加入";
                        Toast.makeText(ParentReleatedActivity.this, strText, Toast.LENGTH_LONG).show();
                        try {
                            m_nSelClassId = Integer.valueOf(strCid);
                        } catch (NumberFormatException e) {
                            return;
                        }
                    }

                    // Both cases reach this request with m_nSelClassId already set.
                    oCurAccount.SetClassInfoHelperAsyncCallBack(new ClassInfoHandler());
                    oCurAccount.Async_GetClassInfoWithCid(m_nSelClassId);
                }
            }
            else{
                assert (false);
            }
        }
    }

    private class ClassInfoHandler implements IClassInfoHelperAsnycCallBack{
        @Override
        public void OnClassInfoHelperAsyncTaskResult(AsyncTaskType oTaskType, ResultOfAsyncTask enumResult){
            if (enumResult == ResultOfAsyncTask.suc){
                Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
                ClassInfo oInfo;
                // The default path reads back by class id; the invite-code path reads back by the
                // code still in the text field.
                if (m_bJoinWithCid)
                       oInfo = oCurAccount.GetClassInfoWithCid(m_nSelClassId);
                else{
                    oInfo = oCurAccount.GetClassInfoWithICode(m_editICode.getText().toString());
                    // The invite-code path only learns the class id here, which the notice
                    // observer then filters on.
                    m_nSelClassId = oInfo.ClassId();
                }

                // The join is sent only when the class lists at least one parent who has not yet
                // joined.
                if (oInfo.ParentsHadNotJoinInClass().size() == 0){
                    assert (false);
                }
                else{
                    String strSelStudent = m_editStudentName.getText().toString();
                    // The parent identity is the student name plus a fixed suffix, so "Lily"
                    // becomes "Lily家长".
                    String strMyIs = strSelStudent+"家长";
                    oCurAccount.Async_JoinClassAsParents(oInfo.ClassId(), strMyIs, strSelStudent, new JoinClassHandler());
                }
            }
            else{
                assert (false);
            }
        }
    }

    private class JoinClassHandler implements IJoinClassResultCallBack{

        @Override
        public boolean OnJoinClassResult(int nReqId, int nClassId, JoinClassTaskType oTaskType, JoinClassResult oResult) {
            // Returns true on success and false on any other result.
            boolean bRet = true;
            if (oResult == JoinClassResult.JoinClass_suc){
                // The pending-approval toast appears only for a join made as a parent.
                if (oTaskType == JoinClassTaskType.Task_JoinClassAsParent){
                    String strText = "已申请作为" + m_editStudentName.getText().toString() + "家长加入，请等待班主任审批";
                    Toast.makeText(ParentReleatedActivity.this, strText, Toast.LENGTH_LONG).show();
                }
            }
            else{
                assert  (false);
                bRet = false;
            }
            return bRet;
        }
    }
}
