/*
 * Lets a user who has just registered pick a role: parent, class teacher or course teacher. Each
 * button stores the role on the JoinClasssModel singleton, not on the intent, and opens
 * JoinClassActivity or CreateClassActivity for a result. When any of these returns RESULT_OK, this
 * screen finishes with RESULT_OK, passing success back to its own caller. Two intent extras decide
 * whether back navigation is offered and whether the registration tips are shown.
 */
package com.midero.homeschool.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.model.JoinClasssModel;
import com.midero.homeschool.model.PublicParams;

public class RegisterSuccessActivity extends BaseActivity {

	private ImageView m_ivBackArrow;
	private TextView m_btnOfTitleBack;
	private LinearLayout m_btnBack;
	private RelativeLayout m_btnOfCourseTeacher;
	private RelativeLayout m_btnOfParents;
	private RelativeLayout m_btnOfClassTeacher;
	
	/**
	 * These codes tell the launches apart, but onActivityResult ignores them and looks only at the
	 * result code.
	 */
	private static final int REQUEST_CODE_PATRIARCH = 100;
	private static final int REQUEST_CODE_TEACHER = 101;
	private static final int REQUEST_CODE_HEADTEACHER = 102;

	/**
	 * Public and static, so other classes can read it; it keeps its last value after this screen
	 * finishes, until the next onCreate.
	 */
	public static boolean isRegistSuccess = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_success_class);
		// When no extras are given, the back button is shown and the tips stay hidden.
		// RegisterActivity passes false and true to hide the back button and show the tips.
		boolean bShowBack = getIntent().getBooleanExtra(PublicParams.KEY_SHOW_BACK, true);
		boolean bShowRegisterTips = getIntent().getBooleanExtra(PublicParams.KEY_SHOW_REGISTER_TIPS, false);
		isRegistSuccess = bShowRegisterTips;
		m_btnOfTitleBack = (TextView) findViewById(R.id.tab_setting_titile);
		m_btnOfTitleBack.setText(R.string.JoinPageTitle);
		m_btnBack = (LinearLayout) findViewById(R.id.back_layout);
		m_btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// setClickable(false) comes after the listener was attached, because setOnClickListener
		// makes the view clickable again.
		if (!bShowBack) {
			m_ivBackArrow = (ImageView) findViewById(R.id.back_arraow);
			m_ivBackArrow.setVisibility(View.GONE);
			m_btnBack.setClickable(false);
		}
		if(bShowRegisterTips){
			((TextView)findViewById(R.id.tv_register_tips1)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_register_tips2)).setVisibility(View.VISIBLE);
		}
		
		m_btnOfParents = (RelativeLayout) findViewById(R.id.btn_join_parents);
		m_btnOfParents.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterSuccessActivity.this, JoinClassActivity.class);
				// The role is set before the launch, and the same JoinClassActivity serves both
				// parents and course teachers.
				JoinClasssModel.getInstance().mType = JoinClasssModel.TYPE_PARENTS;
				startActivityForResult(intent,REQUEST_CODE_PATRIARCH);
			}
		});
		
		m_btnOfClassTeacher = (RelativeLayout) findViewById(R.id.btn_join_class_teacher);
		m_btnOfClassTeacher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterSuccessActivity.this, CreateClassActivity.class);
				JoinClasssModel.getInstance().mType = JoinClasssModel.TYPE_CLASS_TEACHER;
				// Class teachers go to CreateClassActivity and are launched through the c_helper
				// window helper, not startActivityForResult.
				c_helper.c_window.show_activity_for_result(
						RegisterSuccessActivity.this, false, intent,
						REQUEST_CODE_HEADTEACHER);
			}
		});
		
		m_btnOfCourseTeacher = (RelativeLayout) findViewById(R.id.btn_join_course_teacher);
		m_btnOfCourseTeacher.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						RegisterSuccessActivity.this.getApplicationContext(), JoinClassActivity.class);
				JoinClasssModel.getInstance().mType = JoinClasssModel.TYPE_COURSE_TEACHER;
				c_helper.c_window.show_activity_for_result(
						RegisterSuccessActivity.this, false, intent,
						REQUEST_CODE_TEACHER);
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code counts; other results, such as a cancel, leave this screen open.
		if( resultCode == RESULT_OK )
		{
			setResult(RESULT_OK);
			finish();
		}
	}
}
