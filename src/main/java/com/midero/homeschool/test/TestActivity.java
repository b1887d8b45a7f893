/*
 * Drives the account service from a manual test screen. Buttons request an SMS code, register, log
 * in or open other test screens, and most of them first check that the account center singleton
 * reports ready. Class tasks run as a chain of asynchronous callbacks: each handler, on success,
 * registers the next handler on the current account and starts the next request. The chain moves
 * from cities to areas to schools to classes, then either joins a class as a parent or creates
 * one. Selections are kept in activity fields for later handlers to read. After a join request, a
 * Timer posts a message every 20 seconds to the UI-thread handler, and a notification observer
 * stops that polling.
 */
package com.midero.homeschool.test;

import android.app.Activity;
import android.content.Intent;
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
import com.midero.homeschool.AccountCenter.IJoinClassResultCallBack;
import com.midero.homeschool.AccountCenter.IProcessJoinResultCallBack;
import com.midero.homeschool.AccountCenter.ISysNotifyMsgObserver;
import com.midero.homeschool.AccountCenter.SysNotifyMsgInfo;
import com.midero.homeschool.AccountRegister.AccountRegister;
import com.midero.homeschool.JxTongProto;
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
 * Serves as the callback of its own UI-thread handler, so timer ticks raised on a background
 * thread are processed in handleMessage on the main thread.
 */
public class TestActivity extends Activity implements  Handler.Callback{
    private Button m_btnGetSms = null;
    private Button m_btnRegist = null;
    private Button m_btnGetConfig = null;
    private Button m_btnJoinClassAsParent = null;
    private Button m_btnCreateClassAsHeadTeacher = null;
    private Button m_btnLogin = null;
    private EditText m_editTextOfPhone = null;
    private EditText m_editTextOfPwd = null;
    private EditText m_editTextOfName = null;
    private EditText m_editTextOfSms = null;
    private EditText m_editTextOfAddStudent = null;
    private Button m_btnTestUpload = null;

    /**
     * Selections filled in by the callback chain: the first school's id, then that school's first
     * grade, then the first class found, then the first student whose parents have not joined.
     * Later handlers read these fields rather than receiving them as arguments.
     */
    private int m_nSelSchoolId;
    private String m_strSelGrade = null;
    private int m_nSelClassId;
    private String m_strSelStudent = null;
    /**
     * The city and area are fixed, so every search in the chain uses the same two keys for the
     * request and for reading the cached results.
     */
    private final String m_strCity = "hainan";
    private final String m_strArea = "haikou";
    /**
     * Parent phone sent with the student added right after a class is created.
     */
    private final String m_strParentPhone = "13800000002";
    private Handler m_oUiThreadHanlder;
    /**
     * Created on demand by GetPollTimer and reset to null by StopPollSysNotifyMsg, so null means
     * no polling timer exists.
     */
    private Timer m_oTimerOfPoll = null;
    /**
     * In milliseconds: 20 * 1000 = 20000, used both as the first delay and as the period of the
     * poll task.
     */
    private final long TIMER_INTERVAL = 20 * 1000;
    /**
     * The what code that handleMessage uses to recognise a poll tick.
     */
    private final int MSG_POLL_SYSNOTIFY = 1;
    private SysNotifyMsgObserver m_oSysNotifyMsgObserver = null;
    /**
     * Picks the branch in SchoolSearchHandler and in the notification observer. With the default
     * false, the school step searches for a class to join instead of creating one.
     */
    private boolean m_bIsHeadTeacher = false;
    /**
     * One instance serves every SMS request and is registered on the register each time the SMS
     * button is pressed.
     */
    RegistProgressHandler m_RegistProgressHandler = new RegistProgressHandler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        m_btnGetSms = (Button)findViewById(R.id.btnGetSms);
        m_btnRegist = (Button)findViewById(R.id.btnRegist);
        m_btnGetConfig = (Button)findViewById(R.id.btnGetConfig);
        m_btnJoinClassAsParent = (Button)findViewById(R.id.btnJoinAsParent);
        m_btnCreateClassAsHeadTeacher = (Button)findViewById(R.id.btnCreateClassAsHeadTeacher);
        m_btnLogin = (Button)findViewById(R.id.btnLogin);
        m_editTextOfPhone = (EditText)findViewById(R.id.editTextOfPhoneNum);
        m_editTextOfPwd = (EditText)findViewById(R.id.editTextPwd);
        m_editTextOfName = (EditText)findViewById(R.id.editTextName);
        m_editTextOfSms = (EditText)findViewById(R.id.editTextOfSms);
        m_editTextOfAddStudent = (EditText)findViewById(R.id.editTextAddStudent);
        m_btnTestUpload = (Button)((Button) findViewById(R.id.btnUpload));


        // Test defaults so the login and register buttons work without typing.
        m_editTextOfPhone.setText("13800000001");
        m_editTextOfPwd.setText("123456");
        m_editTextOfName.setText("测试用户");
        // The handler is bound to the looper of the thread running onCreate, the main thread, and
        // passes each message to handleMessage.
        m_oUiThreadHanlder = new Handler(this);
        // Makes sure the singleton exists before any button is pressed; the buttons then check
        // IsReady before using it.
        AccountCenter.GetInstance();

        m_btnGetSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every account action is refused with a toast until the account center is ready.
                if ( AccountCenter.GetInstance().IsReady() == false ){
                    Toast.makeText(TestActivity.this,"AccountCenter未准备好",Toast.LENGTH_LONG).show();
                    return;
                }
                AccountRegister oRegister = AccountCenter.GetInstance().GetAccountRegister();
                oRegister.SetPhoneNum(m_editTextOfPhone.getText().toString());
                oRegister.SetPassWord(m_editTextOfPwd.getText().toString());
                // The progress callback is set before the request starts, so the result of this
                // request reaches RegistProgressHandler.
                oRegister.Sync_SetRegistProgressCallBack(m_RegistProgressHandler);
                oRegister.Async_ReqSmsCodeToRegist();
            }
        });

        m_btnRegist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( AccountCenter.GetInstance().IsReady() == false ){
                    Toast.makeText(TestActivity.this,"AccountCenter未准备好",Toast.LENGTH_LONG).show();
                    return;
                }
                AccountRegister oRegister = AccountCenter.GetInstance().GetAccountRegister();
                // Sends only the name and the typed SMS code; the phone number and password are
                // not passed in this call.
                oRegister.Async_RegistWithSmsCode(m_editTextOfName.getText().toString(),m_editTextOfSms.getText().toString());
            }
        });



        m_btnGetConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( AccountCenter.GetInstance().IsReady() == false ){
                    Toast.makeText(TestActivity.this,"AccountCenter未准备好",Toast.LENGTH_LONG).show();
                    return;
                }
                AccountRegister oRegister = AccountCenter.GetInstance().GetAccountRegister();
            }
        });

        m_btnJoinClassAsParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ( AccountCenter.GetInstance().IsReady() == false ){
                    Toast.makeText(TestActivity.this,"AccountCenter未准备好",Toast.LENGTH_LONG).show();
                    return;
                }
                // Opens the parent test screen; the join chain in this class is not started here.
                Intent oIntent = new Intent(TestActivity.this,ParentReleatedActivity.class);
                startActivity(oIntent);

            }
        });

        m_btnCreateClassAsHeadTeacher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ( AccountCenter.GetInstance().IsReady() == false ){
                    Toast.makeText(TestActivity.this,"AccountCenter未准备好",Toast.LENGTH_LONG).show();
                    return;
                }
                Intent oIntent = new Intent(TestActivity.this,HeadTeacherActivity.class);
                startActivity(oIntent);

            }
        });

        m_btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ( AccountCenter.GetInstance().IsReady() == false ){
                    Toast.makeText(TestActivity.this,"AccountCenter未准备好",Toast.LENGTH_LONG).show();
                    return;
                }
                // Phone and password are read from the fields at click time, and each login gets a
                // new LoginHandler.
                AccountCenter.GetInstance().Async_Login(m_editTextOfPhone.getText().toString(),
                        m_editTextOfPwd.getText().toString(),new LoginHandler());
            }
        });

        // This button opens the upload screen without the readiness check the other buttons make.
        m_btnTestUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent oIntent = new Intent(TestActivity.this,UploadTestActivity.class);
                startActivity(oIntent);
            }
        });

    }

    @Override
    protected void onStop() {
        // onStop also runs when this activity is covered by one of the screens it starts, so
        // PrepareToQuit is called then as well.
        AccountCenter.GetInstance().PrepareToQuit();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The null check avoids calling GetPollTimer, which would otherwise create a timer just to
        // cancel it.
        if ( m_oTimerOfPoll != null ){
            StopPollSysNotifyMsg();
        }
        // Drops poll messages already queued, so handleMessage does not run for this activity
        // after it is destroyed.
        m_oUiThreadHanlder.removeMessages(MSG_POLL_SYSNOTIFY);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.test, menu);
        return true;
    }

    /**
     * Starts the search chain at the city step. The assert only checks anything when assertions
     * are enabled.
     */
    private void JoinClassAsParents(){
        Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
        assert oCurAccount != null;
        oCurAccount.SetCitySearchAsnycCallBack(new CitySearchHandler());
        oCurAccount.Async_GetCitys();
    }

    /**
     * Runs the same first step as JoinClassAsParents. Whether a class is joined or created is
     * decided later by m_bIsHeadTeacher, not by which of these methods started the chain.
     */
    private void CreateClassAsHeadTeacher(){

        Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
        assert oCurAccount != null;
        oCurAccount.SetCitySearchAsnycCallBack(new CitySearchHandler());
        oCurAccount.Async_GetCitys();
    }

    /**
     * Turns registration results into toasts; any result not listed shows nothing.
     */
    private class RegistProgressHandler implements AccountRegister.RegistProgressCallBack{


        @Override
        public void OnReqSmsResult(ResultOfReqSms oResult) {
            if ( oResult == ResultOfReqSms.err_network_fail ){
                Toast.makeText(TestActivity.this,"网络错误",Toast.LENGTH_LONG).show();
            }
            if ( oResult == ResultOfReqSms.suc ){
                Toast.makeText(TestActivity.this,"请从短信中输入验证码",Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void OnRegistAccountResult(ResultOfRegistAccount oResult, int nUid) {
            if ( oResult == ResultOfRegistAccount.err_network_fail ){
                Toast.makeText(TestActivity.this,"网络错误",Toast.LENGTH_LONG).show();
            }
            if ( oResult == ResultOfRegistAccount.err_Sms_Invalid ){
                Toast.makeText(TestActivity.this,"验证码错误",Toast.LENGTH_LONG).show();
            }
            if ( oResult == ResultOfRegistAccount.suc){
                Toast.makeText(TestActivity.this,"注册成功",Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows a toast for the four known results. Any other value reaches assert false, which has no
     * effect unless assertions are enabled.
     */
    private class LoginHandler implements AccountCenter.ILoginCallBack {

        @Override
        public void OnLoginResult(int nReqId, enumErr oLoginResult, int nUid) {
            if (oLoginResult == enumErr.Err_Suc) {
                Toast.makeText(TestActivity.this, "登录成功", Toast.LENGTH_LONG).show();
            } else if (oLoginResult == enumErr.Err_WrongPwd) {
                Toast.makeText(TestActivity.this, "登录密码错误", Toast.LENGTH_LONG).show();
            } else if (oLoginResult == enumErr.Err_AccountNotExist) {
                Toast.makeText(TestActivity.this, "登录帐号不存在", Toast.LENGTH_LONG).show();
            } else if (oLoginResult == enumErr.Err_NetworkFail) {
                Toast.makeText(TestActivity.this, "网络不通", Toast.LENGTH_LONG).show();
            } else {
                assert false;
            }
        }
    }

    /**
     * First link of the chain: once the cities are loaded, it registers AreaSearchHandler and asks
     * for the areas of the fixed city. On failure the chain stops here.
     */
    private class CitySearchHandler implements  ICitySearcherAsyncCallBack{

        @Override
        public void OnAsyncCitySearchResult(ResultOfAsyncTask enumResult) {
            if ( enumResult == ResultOfAsyncTask.suc ){
                Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
                oCurAccount.SetAreaSearchAsnycCallBack(new AreaSearchHandler());
                oCurAccount.Async_GetAreasOfCity(m_strCity);
            }
            else{
                assert false;
            }
        }
    }

    /**
     * Second link: once the areas are loaded, it registers SchoolSearchHandler and asks for the
     * schools in the fixed city and area.
     */
    private class AreaSearchHandler implements IAreaSearcherAsnycCallBack{

        @Override
        public void OnAsyncAreaSearheResult(ResultOfAsyncTask enumResult) {
            if ( enumResult == ResultOfAsyncTask.suc ){
                Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
                oCurAccount.SetSchoolSearchAsnycCallBack(new SchoolSearchHandler());
                oCurAccount.Async_GetSchools(m_strCity,m_strArea);
            }
            else{
                assert false;
            }
        }
    }

    private class SchoolSearchHandler implements ISchoolSearcherAsnycCallBack{

        @Override
        public void OnAsyncSchoolSearcheResult(ResultOfAsyncTask enumResult) {

            if ( enumResult == ResultOfAsyncTask.suc ){
                Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
                // Reads the cached schools with the same city and area keys used in the request.
                ArrayList<School> oArr = oCurAccount.GetSchools(m_strCity, m_strArea);
                // An empty school list ends the chain with no further request.
                if ( oArr.size() == 0 ){
                    assert false;
                }
                else{
                    // Takes the first school and its first grade; for example, with grades listed
                    // as first, second, third, the first one is stored in m_strSelGrade. get(0)
                    // throws if the school lists no grades.
                    School oSchool = oArr.get(0);
                    m_nSelSchoolId = oSchool.SchoolId();
                    m_strSelGrade = oSchool.Grades().get(0);

                    if (m_bIsHeadTeacher == false) {
                        oCurAccount.SetClassSearchAsyncCallback(new ClassSearchHandler());
                        oCurAccount.Async_FindClass(m_nSelSchoolId, m_strSelGrade);
                    }
                    else{
                        String strClassName = "测试班级5";
                        // The school type number is turned into the protocol enum with valueOf
                        // before the create request is sent.
                        oCurAccount.Async_CreateClass(m_strCity,m_strArea,
                                oSchool.SchoolName().GetStrOfChinese(),
                                JxTongProto.SCHOOL_TYPE.valueOf(oSchool.SchoolType()),
                                m_strSelGrade,strClassName,m_nSelSchoolId,new CreateClassHandler());
                    }
                }

            }
            else{
                assert false;
            }
        }
    }

    /**
     * Next link after the school step: finds the classes for the selected school and grade and
     * picks the first one.
     */
    private class ClassSearchHandler implements IClassSearcheAsyncCallBack{

        @Override
        public void OnAsyncClassSearcheResult(ResultOfAsyncTask enumResult) {
             if ( enumResult == ResultOfAsyncTask.suc ){
                 Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
                 // Uses the same school id and grade as the search request, so the cached class
                 // list matches.
                 ArrayList<BaseClassInfo> oArr = oCurAccount.GetBaseClassInfo(m_nSelSchoolId,m_strSelGrade);

                 if ( oArr.size() == 0 ){
                     assert  false;
                 }
                 else{
                     BaseClassInfo oInfo = oArr.get(0);
                     m_nSelClassId = oInfo.ClassId();
                     oCurAccount.SetClassInfoHelperAsyncCallBack(new ClassInfoHandler());
                     // ClassInfoHandler is registered before the request so it receives this
                     // class's details.
                     oCurAccount.Async_GetClassInfoWithCid(m_nSelClassId);
                 }
             }
             else{
                 assert false;
             }
        }
    }

    /**
     * Last search link: picks the first student whose parents have not joined and applies to join
     * the class as that student's parent.
     */
    private class ClassInfoHandler  implements IClassInfoHelperAsnycCallBack{

        @Override
        public void OnClassInfoHelperAsyncTaskResult(AsyncTaskType oTaskType, ResultOfAsyncTask enumResult) {
            if ( enumResult == ResultOfAsyncTask.suc ){

                Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
                // Reads the cached details for the class id stored by ClassSearchHandler.
                ClassInfo oInfo = oCurAccount.GetClassInfoWithCid(m_nSelClassId);

                if ( oInfo.ParentsHadNotJoinInClass().size() == 0 ){
                    assert false;
                }
                else{
                    // The relationship label is built by adding a fixed suffix to the student's
                    // key name.
                    m_strSelStudent = oInfo.ParentsHadNotJoinInClass().get(0).KeyName();
                    String strMyIs = m_strSelStudent + "家长";

                    oCurAccount.Async_JoinClassAsParents(oInfo.ClassId(), strMyIs, m_strSelStudent,new JoinClassHandler());
                }

            }
            else{
                assert  false;
            }
        }
    }

    /**
     * Returns true on success and false otherwise. Polling for notifications starts only when the
     * finished task is a parent join.
     */
    private class JoinClassHandler implements IJoinClassResultCallBack{

        @Override
        public boolean OnJoinClassResult(int nReqId, int nClassId, JoinClassTaskType oTaskType, JoinClassResult oResult) {
            boolean bSuc = true;
            if ( oResult == JoinClassResult.JoinClass_suc ){
                if ( oTaskType == JoinClassTaskType.Task_JoinClassAsParent ){

                    String strText = "已申请作为"+m_strSelStudent + "家长加入，请等待班主任审批";
                    Toast.makeText(TestActivity.this,strText,Toast.LENGTH_LONG).show();
                    StartPollSysNotifyMsg();
                }
                bSuc = true;
            }
            else{
                assert false;
                bSuc  = false;
            }
            return bSuc;
        }
    }

    /**
     * On success it stores the new class id, shows the invite code, and adds the student typed in
     * the edit box along with the fixed parent phone.
     */
    private class CreateClassHandler implements ICreateClassResultCallBack{

        @Override
        public boolean OnCreateClassSuc(int nReqId, int nClassId, String strInviteCode) {
            String strText = "创建班级成功， 邀请码是："+strInviteCode;
            Toast.makeText(TestActivity.this,strText,Toast.LENGTH_LONG).show();
            m_nSelClassId = nClassId;

            Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
            oCurAccount.Async_AddStudents(m_nSelClassId,
                    m_editTextOfAddStudent.getText().toString(),
                    m_strParentPhone,true,new AddStudentHandler());
            return true;
        }

        @Override
        public boolean OnCreateClassFail(int nReqId, CreateClassErr oErr) {
                assert  false;
            return false;
        }
    }

    /**
     * Passed to Async_AddStudents; every result method is empty, so add-student outcomes produce
     * no visible effect.
     */
    private class AddStudentHandler implements  ICMTaskResultCallBack{

        @Override
        public void OnGetClassMemberResult(GetMemberResult oResult, int nReqId, int nClassId) {

        }

        @Override
        public void OnAddTeacherResult(AddMemberResult oResult, int nReqId, int nClassId, ArrayList<String> oArrCourses, String strKeyName, boolean bSendInviteMsg) {

        }

        @Override
        public void OnAddStudentResult(AddMemberResult oResult, int nReqId, int nClassId, String strKeyName) {

        }

        @Override
        public void OnAddClassMemsResult(AddMemberResult oResult, int nReqId, int nClassId, ArrayList<ClassMemInfo> oArr) {

        }

        @Override
        public void OnDelClassMemsResult(DelMemResult oResult, int nReqId, ClassMemInfo oMemInfo) {

        }

        @Override
        public void OnModifyClassMemResult(ModifyMemResult oResult, int nReqId, ClassMemInfo oMemInfo) {

        }
    }

    /**
     * Creates the observer once and reuses it, so each start of polling adds the same instance to
     * the account.
     */
    private SysNotifyMsgObserver GetSysNotifyMsgObserver(){
        if ( m_oSysNotifyMsgObserver == null ){
            m_oSysNotifyMsgObserver = new SysNotifyMsgObserver();
        }

        return m_oSysNotifyMsgObserver;
    }

    /**
     * Creates a new timer on demand; after StopPollSysNotifyMsg resets the field, the next call
     * builds a fresh timer.
     */
    private Timer GetPollTimer(){
        if ( m_oTimerOfPoll == null ){
            m_oTimerOfPoll = new Timer();
        }
        return m_oTimerOfPoll;

    }

    /**
     * Registers the notification observer, then schedules a repeating task. With the 20000 ms
     * interval the ticks fall at 20 s, 40 s, 60 s and so on until the timer is cancelled.
     */
    private void StartPollSysNotifyMsg(){
        Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
        oCurAccount.AddSysNotifyMsgObserver(GetSysNotifyMsgObserver());

        Timer oTimer = GetPollTimer();
        oTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the timer's own thread, so it only posts a message and
                // leaves the account calls to the UI thread.
                Message message = new Message();
                message.what = MSG_POLL_SYSNOTIFY;
                m_oUiThreadHanlder.sendMessage(message);
            }
        }, TIMER_INTERVAL, TIMER_INTERVAL);
    }

    private void StopPollSysNotifyMsg(){
        // If no timer exists yet, GetPollTimer creates one here only for it to be cancelled.
        Timer oTimer = GetPollTimer();
        oTimer.cancel();
        // a cancelled Timer cannot be scheduled again
        m_oTimerOfPoll = null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_POLL_SYSNOTIFY:
                AskForSysNotifyMsg();
                break;
        }
        return true;
    }

    /**
     * bRet is never changed, so this always returns false; handleMessage ignores the result
     * anyway.
     */
    private boolean AskForSysNotifyMsg(){

        boolean bRet = false;
        Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
        // Installs a callback that ignores the result in place of ClassInfoHandler, then asks
        // again for the selected class's details.
        oCurAccount.SetClassInfoHelperAsyncCallBack(new IClassInfoHelperAsnycCallBack() {
            @Override
            public void OnClassInfoHelperAsyncTaskResult(AsyncTaskType oTaskType, ResultOfAsyncTask enumResult) {
            }
        });
        oCurAccount.Async_GetClassInfoWithCid(m_nSelClassId);
        return bRet;
    }

    /**
     * Receives system notifications for a class and reports the first one according to the current
     * role.
     */
    private class SysNotifyMsgObserver implements ISysNotifyMsgObserver{

        @Override
        public void OnGetSysNotifyMsgs(int nClassId, ArrayList<SysNotifyMsgInfo> oArrMsg) {
            // Messages for any class other than the selected one are ignored apart from the
            // assert.
            if ( m_nSelClassId != nClassId ){
                assert false;
            }
            else{
                int nCnt = oArrMsg.size();

                if ( nCnt <= 0 ){
                    assert false;
                }
                else{
                    // Only the first message in the list is examined; the rest are not read.
                    SysNotifyMsgInfo oInfo = oArrMsg.get(0);
                    // A head teacher expects a join request from a parent, while a parent expects
                    // the approved or rejected outcome of its own request.
                    if ( m_bIsHeadTeacher ) {
                        if (oInfo.NotifyType() == MsgDefine.enumSysNotifyType.NOTIFY_REQ_JOIN_CLASS){
                            String strText = "已发送批准加入请求";
                            Toast.makeText(TestActivity.this,strText,Toast.LENGTH_LONG).show();
                            AccountCenter.GetInstance().GetCurAccount();
                        }
                        else{
                            assert false;
                        }
                    }
                    else{
                        if (oInfo.NotifyType() == MsgDefine.enumSysNotifyType.NOTIFY_JOIN_CLASS_SUCC) {
                            String strText = "已被批准加入班级";
                            Toast.makeText(TestActivity.this, strText, Toast.LENGTH_LONG).show();

                        } else if (oInfo.NotifyType() == MsgDefine.enumSysNotifyType.NOTIFY_JOIN_CLASS_FAIL) {
                            String strText = "申请加入班级失败";
                            Toast.makeText(TestActivity.this, strText, Toast.LENGTH_LONG).show();
                        } else {
                            assert false;
                        }
                    }
                    // Polling stops once a non-empty batch for the selected class arrives,
                    // whatever type its first message has.
                    StopPollSysNotifyMsg();

                }
            }
        }
    }

    /**
     * Reports the result of approving a join request for the selected class. Only success shows a
     * toast, and other results reach asserts.
     */
    private class ProcessJoinResultHandler implements  IProcessJoinResultCallBack{


        @Override
        public void OnProcessJoinResult(int nReqId, int nClassId, int nApplyerId, ProcessJoinResult oResult) {
            if ( m_nSelClassId != nClassId ){
                assert false;
            }
            else{
                if ( oResult == ProcessJoinResult.ProcessJoin_suc ){
                    String strText = "已批准加入成功";
                    Toast.makeText(TestActivity.this,strText,Toast.LENGTH_LONG).show();
                }
                else if ( oResult == ProcessJoinResult.ProcessJoin_err_invalid_token ){
                    assert  false;
                }
                else if ( oResult == ProcessJoinResult.ProcessJoin_err_network_fail ){
                    assert  false;
                }
            }
        }
    }
}
