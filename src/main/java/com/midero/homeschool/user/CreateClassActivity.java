/*
 * Collects a school, a grade and a class name for the current account, then asks that account to
 * create the class asynchronously and sends the new class number and invite code on to a done
 * screen. The school and grade are picked on other screens and read from the shared
 * CreateClassModle singleton, not from intent extras; onNewIntent copies them back onto the
 * labels. The create button checks its inputs, starts Async_CreateClass with a CreateClassHandler
 * and shows a loading dialog. On success the handler stores the results and calls
 * HandleCreateClassDone; on failure it picks an error toast.
 */
package com.midero.homeschool.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.ICreateClassResultCallBack;
import com.midero.homeschool.AccountCenter.IRoleAsyncTaskCallBack;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.classRelated.School;
import com.midero.homeschool.dialog.LoadingDialog;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.model.CreateClassModle;
import com.midero.homeschool.model.PublicParams;

public class CreateClassActivity extends BaseActivity
{
	
	private EditText m_etOfClassName;
	
	private TextView m_btnOfTitleBack;
	private TextView m_btnOfChooseSchool;
	private TextView m_btnOfChooseFirstYear;	
	private RelativeLayout m_btnOfCreateClass;
	    	

    String mSchoolName;
	/**
	 * Year text returned by the grade screen through onActivityResult; it is only shown on the
	 * label, and the request uses the model's m_strSelGrade instead.
	 */
	String mYear;
	String mStrClassName;

	/**
	 * Copied from the model on each create click and sent as the grade.
	 */
	String m_strSelGrade;

	
	/**
	 * Copied from the model at click time and sent as the school id.
	 */
	int m_nSelSchoolId;
	
	/**
	 * The class number and invite code below are filled in by CreateClassHandler on success,
	 * before HandleCreateClassDone reads them.
	 */
	int m_nClassId;
	String m_strInviteCode = null;

	/**
	 * Shown after the create request is started and dismissed by both CreateClassHandler
	 * callbacks.
	 */
	protected LoadingDialog mLoadingDialog; 

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_p1_create_class);
		
		m_btnOfTitleBack = (TextView) findViewById(R.id.tab_setting_titile);
		m_btnOfTitleBack.setText(R.string.CreateClassPageTitle);
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
		m_btnOfChooseSchool = (TextView) findViewById(R.id.btn_choose_school);
		findViewById(R.id.menu_choose_school).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// 跳转到搜索学校界面
				c_helper.c_window.show_activity(CreateClassActivity.this, false, SearchProvinceActivity.class);
			}
		});
		
		m_btnOfChooseFirstYear = (TextView)findViewById(R.id.btn_choose_first_year);
		findViewById(R.id.menu_choose_first_year).setOnClickListener(new View.OnClickListener()
		{	
			@Override
			public void onClick(View v) 
			{
				// The grade screen will not open until a school is stored in the model, so the
				// user is asked to pick one first.
				School mSchool = CreateClassModle.getInstance().mSchool;
				if ( null == mSchool )
				{
					Toast.makeText(getApplicationContext(), "请先选择学校！", Toast.LENGTH_LONG).show();
					return ;
				}
				// 跳转到年级选择界面
				Intent intent = new Intent(CreateClassActivity.this,ChooseGradeActivity.class);
				// onActivityResult tests the result code, not the request code, against this same
				// RESULT_YEAR constant.
				startActivityForResult(intent, PublicParams.RESULT_YEAR);
			}
		});
		// 让year按钮获取焦点
		m_btnOfChooseFirstYear.setEnabled(false);
		m_btnOfChooseFirstYear.setFocusable(true);
		m_btnOfChooseFirstYear.setFocusableInTouchMode(true);
		m_btnOfChooseFirstYear.requestFocus();
		m_btnOfChooseFirstYear.requestFocusFromTouch();
		
		m_etOfClassName = (EditText) findViewById(R.id.et_class_name);


		m_btnOfCreateClass = (RelativeLayout) findViewById(R.id.btn_create_class);
		m_btnOfCreateClass.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Checks run in order: account, school, grade, name. The first one that fails
				// shows a toast and returns before any request is sent.
				Account oCurAccount = AccountCenter.GetInstance().GetCurAccount();
				if ( null == oCurAccount )
				{
					Toast.makeText(getApplicationContext(), "当前账号为空，请重新登录", Toast.LENGTH_LONG).show();
					return ;
				}
		    				
				School mSchool = CreateClassModle.getInstance().mSchool;
				if ( null == mSchool )
				{
					Toast.makeText(getApplicationContext(), "请选择学校", Toast.LENGTH_LONG).show();
					return ;
				}
								
				m_strSelGrade = CreateClassModle.getInstance().m_strSelGrade;
				if ( m_strSelGrade == null || m_strSelGrade.trim().isEmpty() )
				{
					Toast.makeText(getApplicationContext(), "请选择年级", Toast.LENGTH_LONG).show();
					return ;
				}
				
				
				// The trim check rejects a name made only of spaces, but the untrimmed text is
				// what gets stored and sent.
				mStrClassName = m_etOfClassName.getText().toString();
				if ( mStrClassName == null || mStrClassName.trim().isEmpty() )
				{
					Toast.makeText(getApplicationContext(), "请填写班级名称", Toast.LENGTH_LONG).show();
					return ;
				}
				// Stored in the model so the done screen can show the name.
				CreateClassModle.getInstance().mClassName = mStrClassName;
				
				String mCity = CreateClassModle.getInstance().mCity;
				String mArea = CreateClassModle.getInstance().mArea;
				m_nSelSchoolId = CreateClassModle.getInstance().m_nSelSchoolId; 
				CreateClassHandler handler = new CreateClassHandler();
				
				// The school type is turned into the proto enum with valueOf on
				// mSchool.SchoolType(). The result comes back through the handler's callbacks.
				oCurAccount.Async_CreateClass(mCity,
						mArea,
						mSchool.SchoolName().GetStrOfChinese(),
						JxTongProto.SCHOOL_TYPE.valueOf(mSchool.SchoolType()),
						m_strSelGrade,
						mStrClassName,
						m_nSelSchoolId,
						handler);
				
				// The dialog appears only once the request has been started.
				mLoadingDialog = LoadingDialog.show(
						CreateClassActivity.this,
						null, getString(R.string.please_waiting));

			}
		});
		


	}


    @Override  
    protected void onNewIntent(Intent intent)
    {  
    	// The intent is ignored. The model's school is used directly, so a school must have been
    	// stored before this activity gets a new intent.
    	String strSchoolName = CreateClassModle.getInstance().mSchool.SchoolName().GetStrOfChinese();		
		m_btnOfChooseSchool.setText(strSchoolName);
		
		String strGrade = CreateClassModle.getInstance().m_strSelGrade;
		m_btnOfChooseFirstYear.setText(strGrade);
		// From here on the year label is enabled for the rest of this activity's life.
		m_btnOfChooseFirstYear.setEnabled(true);	
    }


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Results with no data or no extras are dropped without calling super. If the key is
		// missing, mYear keeps its earlier value and that value is shown again.
		if(data!=null)
		{
			Bundle bundle=data.getExtras();
			if(bundle!=null)
			{
				if(resultCode==PublicParams.RESULT_YEAR)
				{
					if ( bundle.containsKey(PublicParams.SEARCH_YEAR) )
					{
						mYear = bundle.getString(PublicParams.SEARCH_YEAR);
					}	
					
					if ( null != mYear )
					{
						m_btnOfChooseFirstYear.setText(mYear);
					}
				}	
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		
	}
	
	
	private void HandleCreateClassDone()
	{
	    // For example, class number 1234 gives a toast ending in 1234.
	    String strText = "创建班级成功， 班级号是：" + m_nClassId;
	    
	    // 在创建完班级后，同时获得班级邀请码；
		CreateClassModle.getInstance().mStrInviteCode = m_strInviteCode;
		
		// 班级号放入model中，供完成页面显示和分享
		CreateClassModle.getInstance().m_nClassId = m_nClassId;
		
  		Toast.makeText(getApplicationContext(), strText, Toast.LENGTH_LONG).show();
  		
		// The id and invite code are written into the model first, because CreateClassDoneActivity
		// reads them in its onCreate.
		setResult(Activity.RESULT_OK);
  		c_helper.c_window.show_activity(this, true, CreateClassDoneActivity.class);
	}		

	/**
	 * A second way to finish: completing a set-current-role request leads to the same done
	 * handling. Adding a role is not expected here.
	 */
	private class SetCurRoleCallBack implements IRoleAsyncTaskCallBack
	{
		
		//设置当前的角色完成
		@Override
		public void OnSetCurRoleComplete(int nReqId)
		{
			HandleCreateClassDone();
		}
		
		//添加角色,不支持
		@Override
		public void OnAddRoleComplete(int nReqId)
		{
			assert ( false );
		}
		
	}

	
	
	private class CreateClassHandler implements ICreateClassResultCallBack
	{

		// 创建班级成功
		@Override
		public boolean OnCreateClassSuc(int nReqId, int nClassId,
				String strInviteCode)
		{
			// Both values are saved before HandleCreateClassDone, which copies them into the
			// model.
			m_strInviteCode = strInviteCode;
			m_nClassId 	= nClassId;
			
			HandleCreateClassDone();
			mLoadingDialog.dismiss();
			
			return true;
		}

		// 创建班级失败
		@Override
		public boolean OnCreateClassFail(int nReqId, CreateClassErr oErr)
		{
			// 默认提示：创建班级失败
			String strErrTips = getString(R.string.toast_create_class_fail);
			// Any other error value keeps the default failure text.
			switch (oErr)
			{
			// 班级已存在
			case CreateClass_err_Exist:
				strErrTips = getString(R.string.toast_exist_class);
				break;
			// 网络错误
			case CreateClass_err_network_fail:
				strErrTips = getString(R.string.toast_network_err);
				break;
			}
			Toast.makeText(getApplicationContext(),strErrTips, Toast.LENGTH_SHORT).show();
			mLoadingDialog.dismiss();
			assert ( false );
			return false;
		}

	}
	
}
