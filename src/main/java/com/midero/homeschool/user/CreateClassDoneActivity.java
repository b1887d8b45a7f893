/*
 * Shows the class that was just created, taking the class name and class number from
 * CreateClassModle, which CreateClassActivity fills before it opens this screen. The back arrow is
 * hidden, the back area is made unclickable, and the right-hand title text serves as the Done
 * button that opens MainActivity. Invite formats a message with the class number and the app
 * download URL and opens DialogShareApps with it. Copy puts the displayed class number on the
 * clipboard.
 */
package com.midero.homeschool.user;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.MainActivity;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.leaf.dialog.DialogShareApps;
import com.midero.homeschool.leaf.util.c_helper;
import com.midero.homeschool.model.CreateClassModle;
import com.midero.homeschool.model.PublicParams;

public class CreateClassDoneActivity extends BaseActivity 
{

    private TextView m_tvTitle;
    
    private ImageView m_ivTitleBackArraow;
    
    private LinearLayout m_btnBack;
    
    private TextView m_btnOfTitleGo;
    
    private RelativeLayout mBtnInvite;
    private RelativeLayout mBtnCopy;
    
    private TextView mClassNameTv;
    private TextView mClassNumTv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_class_done);
		
		m_tvTitle = (TextView) findViewById(R.id.tab_setting_titile);
		m_tvTitle.setText(R.string.CreateClassDoneTitle);
        
        m_ivTitleBackArraow = (ImageView) findViewById(R.id.back_arraow);
        // The arrow is hidden and the back area stops taking clicks, so the title bar offers no
        // way back to the create form.
        m_ivTitleBackArraow.setVisibility(View.GONE);
        
        m_btnBack = (LinearLayout) findViewById(R.id.back_layout);
        m_btnBack.setClickable(false);
        
		
        m_btnOfTitleGo = (TextView) findViewById(R.id.text_right);
        m_btnOfTitleGo.setText(R.string.Done);
        m_btnOfTitleGo.setVisibility(View.VISIBLE);
        m_btnOfTitleGo.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View v) 
			{
				// 跳转到主页
				c_helper.c_window.show_activity(CreateClassDoneActivity.this, true, MainActivity.class);
			}
		});
        
        mBtnInvite = (RelativeLayout) findViewById(R.id.btn_invite);
        mBtnInvite.setOnClickListener(new View.OnClickListener()
	    {
			
			@Override
			public void onClick(View v) 
			{
				// 分享包含班级号和下载地址的邀请信息
				
				String content = String.format(getString(R.string.create_class_invite_msg), CreateClassModle.getInstance().m_nClassId,PublicParams.APP_DOWNLOAD_URL) ;
				DialogShareApps mDialog = new DialogShareApps(CreateClassDoneActivity.this, content);
				mDialog.show();
				
			}
		});
        
        mBtnCopy = (RelativeLayout) findViewById(R.id.btn_copy);
        mBtnCopy.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v)
			{
				// The toast appears before the copy is done.
				Toast.makeText(getApplicationContext(), "班级号已复制成功", Toast.LENGTH_SHORT).show();
				
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
				// 复制文本到剪贴板
				cmb.setText(mClassNumTv.getText().toString());

			}
		});
        
        mClassNameTv = (TextView) findViewById(R.id.tv_class_name);
        mClassNumTv = (TextView) findViewById(R.id.tv_class_num);
        // 从创建班级页面获得班级信息
        String className = CreateClassModle.getInstance().mClassName;
        String classNum = String.valueOf(CreateClassModle.getInstance().m_nClassId);
        // If there is no class name, the label keeps the text from the layout.
        if(null!=className)
        {
        	mClassNameTv.setText(className);
        }
        if(null!=classNum)
        {
        	mClassNumTv.setText(classNum);
        }
        
        
	}

	
	
	
	

}
