/*
 * Base screen for composing and publishing a class post with a title or subject, text or a voice
 * recording, pictures and a visibility choice; the final send is left to subclasses through
 * send_public. On create it builds the UI, embeds the recording and picture-picker fragments,
 * registers on the default EventBus and fetches the class member list to fill the visibility
 * holder. Pressing publish validates the input, then chains uploads: pictures first, then the
 * recording in voice mode, with each success callback starting the next step and the last step
 * calling send_public with the server paths. Each upload step destroys the previous upload helper
 * first, and onDestroy releases the helper and the EventBus registration.
 */
package com.midero.homeschool.leaf.activity.discuss;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.VoiceInfo;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.R;
import com.midero.homeschool.define.MsgDefine;
import com.midero.homeschool.leaf.activity.ActivitySelectPeopleVisible;
import com.midero.homeschool.leaf.activity.dynamic.FragmentPublishChoosePic;
import com.midero.homeschool.leaf.activity.dynamic.FragmentPublishRecord;
import com.midero.homeschool.leaf.base.FragmentActivityBase;
import com.midero.homeschool.leaf.bean.c_my_class_mem_info;
import com.midero.homeschool.leaf.dialog.DialogCommConfirm;
import com.midero.homeschool.leaf.dialog.c_progress_dialog;
import com.midero.homeschool.leaf.util.c_help_get_class_member;
import com.midero.homeschool.leaf.util.c_help_upload_file;
import com.midero.homeschool.leaf.util.c_helper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Subclasses supply send_public, which receives the uploaded picture paths and voice info, and
 * getCancelTips, the message shown when leaving with unsent input; they can read the form through
 * the protected getters.
 */
public abstract class ActivityPublishBase extends FragmentActivityBase {
	
	/**
	 * Holder for the visibility choice; the activity replaces its own instance whenever one
	 * arrives through onEvent, so its fields are what the protected getters hand to subclasses at
	 * send time.
	 */
	public static class c_bean_select_people_visible{
        private int mVisibleType=MsgDefine.VISIBLE_TYPE_ALL ;
        private ArrayList<Integer> mListPeopleVisible;
        private ArrayList<Integer> mClassMemIdListSelect;
        private ArrayList<String> mListarVisibleStudentOfNotJoined;
        private ArrayList<String> mListarVisibleTeacherOfNotJoined;
        /**
         * Every list may be null; init_data builds the first instance with all four lists null and
         * type VISIBLE_TYPE_ALL until the member fetch fills them in.
         */
        public c_bean_select_people_visible(ArrayList<Integer> list,ArrayList<Integer> memberIdList,
                ArrayList<String> arVisibleStudentOfNotJoined,ArrayList<String> arVisibleTeacherOfNotJoined,  int tyep){
            mListPeopleVisible=list;
            mClassMemIdListSelect=memberIdList;
            mListarVisibleStudentOfNotJoined=arVisibleStudentOfNotJoined;
            mListarVisibleTeacherOfNotJoined=arVisibleTeacherOfNotJoined;
            mVisibleType=tyep;
        }
        public void setVisibleType(int type){
            mVisibleType=type;
        }
        public int getVisibleType(){
            return mVisibleType;
        }
        public ArrayList<Integer> getPeopleVisible(){
            return mListPeopleVisible;
        }
        public ArrayList<Integer> getMemberIdsVisible(){
            return mClassMemIdListSelect;
        }
        public  ArrayList<String> getVisibleStudentOfNotJoined(){
            return mListarVisibleStudentOfNotJoined;
        }
        public  ArrayList<String> getVisibleTeacherOfNotJoined(){
            return mListarVisibleTeacherOfNotJoined;
        }
        
        public void setPeopleVisible(ArrayList<Integer> list){
            mListPeopleVisible=list;
        }
        public void setMemberIdsVisible(ArrayList<Integer> list){
            mClassMemIdListSelect=list;
        }
        public void setVisibleStudentOfNotJoined(ArrayList<String> list){
            mListarVisibleStudentOfNotJoined=list;
        }
        public void setVisibleTeacherOfNotJoined(ArrayList<String> list){
            mListarVisibleTeacherOfNotJoined=list;
        }
    }
	protected RelativeLayout mRelate_choose_kemu;
	protected EditText mEdit_notify_titile;
	public TextView text_visible_type;
	private EditText mStatus_dittext;
    private CheckBox mCheck_box_statics;
	private TextView mText_publish;
	/**
	 * Created in init_data before the member fetch starts, so the fetch callback always has an
	 * object to write into; later replaced whole by onEvent.
	 */
	private c_bean_select_people_visible mSelectVisible;
	private RelativeLayout mLayout_wenzi;
	private RelativeLayout mLayout_yuying;
	/**
	 * True in text mode, false in voice mode; it decides whether the recording is uploaded and
	 * whether empty text blocks publishing.
	 */
	private boolean isPublishWenzi=true;
	private TextView m_tvPublishTxtTitle;
	private TextView m_tvPublishYuyinTitle;
	private ImageView mImag_wenzi;
	private ImageView mImag_yuying;
	private FragmentPublishRecord mFragmentStatus_record;
	private FragmentPublishChoosePic mFragmentPublishChoosePic;
    /**
     * Server paths of the uploaded pictures; stays null when no pictures were chosen, and
     * send_public then receives null.
     */
    private ArrayList<String> oArrFileUrl;
    /**
     * Server voice info, set only after a successful audio upload; otherwise send_public receives
     * null.
     */
    private VoiceInfo oVoleUrl;
	/**
	 * At most one upload helper is kept; every new upload step calls destroy_upload before
	 * replacing it.
	 */
	private c_help_upload_file mHelpUploadFile;
	private c_help_get_class_member mHelpGetClassMember;
	protected abstract void send_public(ArrayList<String> fileUrls,
			VoiceInfo mVoice);
	private TextView m_text_kemu_title;
	public enum enum_select_visible{
		  enum_all_visible,
		  enum_all_teacher_visible,
		  enum_all_father_visible,
		  enum_parts_visible
	}
	/**
	 * Once set on a valid publish press it makes couldExit return true, so leaving during an
	 * upload skips the discard prompt.
	 */
	private boolean m_bPublishing;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_homework_and_notify);
		// The visibility holder must exist before the member fetch at the end, and the views must
		// be looked up before init_event attaches listeners to them.
		init_data();
		register_event();
		init_view();
		fill_view();
		init_event();
		GetClassMemList();
	}
	
    @Override
	protected void onDestroy() {
		super.onDestroy();
        // The dialog is hidden and the upload helper destroyed here so that no callback keeps
        // working after the screen is gone.
        hide_progress_dialog();
		destroy_upload();
		unregister_event();
	}
    private void register_event(){
        EventBus.getDefault().register(this);
    }
    private void unregister_event(){
        EventBus.getDefault().unregister(this);
    }
	private void destroy_upload(){
		if(mHelpUploadFile!=null){
			mHelpUploadFile.destory();
			mHelpUploadFile=null;
		}
	}
	/**
	 * A progress dialog covers the screen while members load; both callbacks hide it, and on
	 * failure the visibility lists keep whatever values they already had.
	 */
	private void GetClassMemList(){
		show_progress_dialog();
		mHelpGetClassMember=new c_help_get_class_member(new c_help_get_class_member.i_get_member() {
			
			@Override
			public void success(boolean isDismiss,ArrayList<c_my_class_mem_info> mlist, ArrayList<Integer> mListAllMenber,ArrayList<String> arVisibleStudentOfNotJoined,ArrayList<String> arVisibleTeacherOfNotJoined) {
				// The fetched lists go into whichever holder is current; the visibility type and
				// the selected member ids are left unchanged.
				mSelectVisible.setPeopleVisible(mListAllMenber);
				mSelectVisible.setVisibleStudentOfNotJoined(arVisibleStudentOfNotJoined);
				mSelectVisible.setVisibleTeacherOfNotJoined(arVisibleTeacherOfNotJoined);
                hide_progress_dialog();
			}
			
			@Override
			public void failed() {
				Toast.makeText(ActivityPublishBase.this, "获取可见用户列表失败，请退出重试", Toast.LENGTH_SHORT).show();
                hide_progress_dialog();
			}
		});
		mHelpGetClassMember.start_get();
	}
	
	
	/**
	 * Homework mode shows the subject row and hides the title field; check_able_publish and
	 * couldExit test these visibilities to choose which field they check.
	 */
	protected void show_publish_homework_view(){
		mEdit_notify_titile.setVisibility(View.GONE);
		mRelate_choose_kemu.setVisibility(View.VISIBLE);
		
	}
	
	protected void show_publish_notify_view(){
		mEdit_notify_titile.setVisibility(View.VISIBLE);
		mRelate_choose_kemu.setVisibility(View.GONE);
	}

	private  void init_data(){
	    m_bPublishing=false;
		mSelectVisible=new c_bean_select_people_visible(null, null, null, null,MsgDefine.VISIBLE_TYPE_ALL);
        
	}
	
	private void init_view(){
		text_visible_type=(TextView) findViewById(R.id.text_visible_type);
		mEdit_notify_titile=(EditText) findViewById(R.id.edit_notify_titile);
		mEdit_notify_titile.setVisibility(View.VISIBLE);
		mRelate_choose_kemu=(RelativeLayout) findViewById(R.id.relate_choose_kemu);
		mRelate_choose_kemu.setVisibility(View.GONE);
		
		((TextView)findViewById(R.id.tab_setting_titile)).setText(getString(R.string.public_notify));
		mText_publish=(TextView) findViewById(R.id.text_right);
		mText_publish.setVisibility(View.VISIBLE);
		mText_publish.setText(getString(R.string.publish));
		m_text_kemu_title=(TextView) findViewById(R.id.text_kemu_title);
		mLayout_wenzi=(RelativeLayout) findViewById(R.id.layout_wenzi);
		mLayout_yuying=(RelativeLayout) findViewById(R.id.layout_yuying);
		mImag_wenzi=(ImageView) findViewById(R.id.image_wenzi);
		mImag_yuying=(ImageView) findViewById(R.id.image_yuying);
		m_tvPublishTxtTitle=(TextView) findViewById(R.id.publish_txt_title);
		m_tvPublishYuyinTitle=(TextView) findViewById(R.id.publish_yuyin_title);
		mStatus_dittext=(EditText) findViewById(R.id.status_dittext);
        mCheck_box_statics=(CheckBox) findViewById(R.id.check_box_statics);
		init_fragment_record();
		init_fragment_choose_pic();
		// Starts in text mode, which also hides the recording fragment that was just added.
		change2wenzi();
	}

	/**
	 * replace puts the fragment into its container; the later show and hide transactions are
	 * committed after it, so they act on the added fragment.
	 */
	private void init_fragment_record() {
		mFragmentStatus_record=new FragmentPublishRecord();
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.status_record, mFragmentStatus_record);
		ft.commit();
	}
	private void init_fragment_choose_pic(){
		mFragmentPublishChoosePic=new FragmentPublishChoosePic();
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.framelayout_choose_pic, mFragmentPublishChoosePic);
		ft.commit();
	}
	private void show_fragment_record(){
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.show(mFragmentStatus_record);
		ft.commit();
	}
	private void hide_fragment_recrod(){
		FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
		ft.hide(mFragmentStatus_record);
		ft.commit();
	}
	private void fill_view(){
	}
	private void init_event(){
		findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exit();
				
			}
		});
		
		mText_publish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						// A null message means the input is valid; any other value is shown to the
						// user and nothing is uploaded.
						String message=check_able_publish();//检验可用性
						if(message==null){
							m_bPublishing=true;
							upload_file();
						}else{
							Toast.makeText(ActivityPublishBase.this, message, Toast.LENGTH_SHORT).show();
						}
			}
		});
		
		mLayout_wenzi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				change2wenzi();
				
			}
		});
		
		mLayout_yuying.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                // Hides the soft keyboard before switching to voice mode, because the text box is
                // hidden in that mode.
                c_helper.c_fun.input_method_hide_ex(getApplicationContext(), getWindow().getDecorView());
				change2yuying();
				
			}
		});
		
		findViewById(R.id.relate_PeopleVisible).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				c_helper.c_window.show_activity(ActivityPublishBase.this, false, ActivitySelectPeopleVisible.class);
			}
		});
	}
	
	/**
	 * Highlights the text tab, shows the text box and hides the recorder; the recording itself is
	 * kept, but it is not uploaded while text mode is on.
	 */
	private void change2wenzi() {
		mLayout_wenzi.setBackgroundResource(R.drawable.bg_listtab_passed);
		mLayout_yuying.setBackgroundResource(R.drawable.bg_listtab_nomal);
		mImag_wenzi.setBackgroundResource(R.drawable.ic_publish_txt_select);
		mImag_yuying.setBackgroundResource(R.drawable.ic_publish_vioce_unselect);
		
		m_tvPublishTxtTitle.setTextColor(this.getResources().getColor(R.color.black));
		m_tvPublishYuyinTitle.setTextColor(this.getResources().getColor(R.color.gray_text_color));
		mStatus_dittext.setVisibility(View.VISIBLE);
		hide_fragment_recrod();
		isPublishWenzi=true;
	}

	private void change2yuying(){
		mLayout_yuying.setBackgroundResource(R.drawable.bg_listtab_passed);
		mLayout_wenzi.setBackgroundResource(R.drawable.bg_listtab_nomal);
		
		
		mImag_wenzi.setBackgroundResource(R.drawable.ic_publish_txt_unselect);
		mImag_yuying.setBackgroundResource(R.drawable.ic_publish_vioce_select);
		
		
		m_tvPublishTxtTitle.setTextColor(this.getResources().getColor(R.color.gray_text_color));
		m_tvPublishYuyinTitle.setTextColor(this.getResources().getColor(R.color.black));
		mStatus_dittext.setVisibility(View.GONE);
		show_fragment_record();
		isPublishWenzi=false;
	}
	/**
	 * The progress dialog is shown without being hidden on success here; only the failure
	 * callbacks dismiss it.
	 */
	private void upload_file(){
		c_progress_dialog.getProgressDialog().show(this, R.layout.comm_progress_dialog, false);
		
        // Each upload method returns true when it has started an asynchronous upload whose
        // callback will continue the chain, so this method must stop. Example: two pictures in
        // voice mode with a recording gives picture upload, then voice upload from its callback,
        // then send_public.
        if (upload_picture())// 先上传图片
        {
            return;
        }
		if(upload_voice()){//后上传语音。
			return;
		}
		send_public(getStrSvrFileUrl(),getStrSvrVoleUrl());//直接发送
	}
	
	private boolean upload_picture(){
		boolean b_upload=false;
		// Any earlier helper is destroyed so that a repeated publish cannot leave two uploads
		// running.
		destroy_upload();
		ArrayList<String> mlistPictures=getStrFileUrl();//获取到本机的pic数据。
		if(mlistPictures!=null&&mlistPictures.size()>0){
			mHelpUploadFile=new c_help_upload_file(JxTongProto.FileType.FT_IMG_ATTACHMENT, mlistPictures, new c_help_upload_file.i_upload_file_callback() {
				
				@Override
				public void success(ArrayList<String> mListDestFilePath) {
					// The server paths are stored before the voice step, so the send made from
					// either callback includes them.
					oArrFileUrl=mListDestFilePath;
					
					if(upload_voice()){//后上传语音。
						return;
					}
					send_public(getStrSvrFileUrl(),getStrSvrVoleUrl());//直接发送
				}
				
				@Override
				public void failed() {
		            // On failure the chain stops; no voice upload or send follows.
		            c_progress_dialog.getProgressDialog().dismiss();
		            Toast.makeText(getApplicationContext(), "上传图片失败", Toast.LENGTH_SHORT).show();
				}
				
				@Override
				public void success_one(String str_file_one_src,
						String str_file_one_dest) {
					
				}
			});
			mHelpUploadFile.upload_file();
			b_upload=true;
		}
		return b_upload;
	}
	
	private boolean upload_voice(){
		boolean b_upload=false;
		// In text mode a recording is never uploaded, and false lets the caller send right away.
		if(isPublishWenzi){
			return b_upload;
		}
		destroy_upload();
		ArrayList<String> mlistUploadPaths=new ArrayList<String>();
		VoiceInfo mVoice=getStrVoleUrl();//获取到录音文件的url
		// A recording with zero duration or an empty path counts as absent, the same test
		// haveContent uses.
		if(mVoice==null||mVoice.Dur()==0||mVoice.VoiceUrl().isEmpty()){
			return b_upload;
		}
		mlistUploadPaths.add(mVoice.VoiceUrl());
		mHelpUploadFile=new c_help_upload_file(JxTongProto.FileType.FT_AUDIO, mlistUploadPaths, new c_help_upload_file.i_upload_file_callback() {
			
			@Override
			public void success(ArrayList<String> mListDestFilePath) {
			    // The duration stored with the server path is measured again through getVoiceTime
			    // on that path, not taken from the recorder.
			    oVoleUrl=new VoiceInfo(mListDestFilePath.get(0),getVoiceTime(mListDestFilePath.get(0)));
				send_public(getStrSvrFileUrl(),getStrSvrVoleUrl());//直接发送
			}
			
			@Override
			public void failed() {
			    c_progress_dialog.getProgressDialog().dismiss();
                Toast.makeText(getApplicationContext(), "上传语音失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void success_one(String str_file_one_src,
					String str_file_one_dest) {
				
			}
		});
		mHelpUploadFile.upload_file();
		// The text box is cleared as soon as the voice upload starts; in voice mode that box is
		// hidden.
		setContentEmpty();
		b_upload=true;
		return b_upload;
	}
	
	protected boolean b_check_box_statics(){
	    return mCheck_box_statics.isChecked();
	}
	@Override
	protected void exit() {
	    // When the form holds unsent input, the user must confirm in a dialog before the screen
	    // finishes; otherwise the base class exit runs.
	    if(!couldExit()){
	        final Dialog dialog = new DialogCommConfirm(this, "提示", getCancelTips(), new DialogCommConfirm.IDialogCommConfirmCB() {
	            @Override
	            public void ok(Dialog dialog) {
	                dialog.dismiss();
	                ActivityPublishBase.this.finish();
	                overridePendingTransition(R.anim.activity_finish_enter,R.anim.activity_finish_exit);
	                
	            }
	            @Override
	            public void cancel(Dialog dialog) {
	                dialog.dismiss();
	            }
	        }, false);
	        dialog.show();
	    }else{
	        super.exit();
	    }
	    
	}
	public abstract String getCancelTips();
	
	protected void setContentEmpty(){
		mStatus_dittext.setText("");
	}
	//获取动态内容
	protected String getContent(){
		return mStatus_dittext.getText().toString();
	}
	
	protected String getKemuContent(){
		return m_text_kemu_title.getText().toString();
	}
	
	protected ArrayList<Integer> getArVisiblePeople(){
		return mSelectVisible.getPeopleVisible();
	}
	protected ArrayList<Integer> getArVisibleMemberIds(){
		return mSelectVisible.getMemberIdsVisible();
	}
	protected ArrayList<String> getarVisibleStudentOfNotJoined(){
	    return mSelectVisible.getVisibleStudentOfNotJoined();
	}
	protected ArrayList<String> getarVisibleTeacherOfNotJoined(){
        return mSelectVisible.getVisibleTeacherOfNotJoined();
    }
	
	/**
	 * Maps the visibility type to its label; an unknown type leaves the label empty.
	 */
	private void show_visible_type(){
		String str_visible="";
		if(mSelectVisible.mVisibleType==MsgDefine.VISIBLE_TYPE_ALL){
			str_visible=this.getString(R.string.all_classer_can_see);
		}else if(mSelectVisible.mVisibleType==MsgDefine.VISIBLE_TYPE_ALL_STUDENT){
			str_visible=this.getString(R.string.all_father_can_see);
		}else if(mSelectVisible.mVisibleType==MsgDefine.VISIBLE_TYPE_ALL_TEACHER){
			str_visible=this.getString(R.string.all_teacher_can_see);
		}else if(mSelectVisible.mVisibleType==MsgDefine.VISIBLE_TYPE_PART){
			str_visible=this.getString(R.string.parts_classer_can_see);
		}
		text_visible_type.setText(str_visible);
	}
    /**
     * Called by EventBus for each posted holder; the whole object replaces the current one,
     * including the lists filled by the member fetch.
     */
    public void onEvent(c_bean_select_people_visible bean){
        mSelectVisible=bean;
        show_visible_type();
    }

    private ArrayList<String> getStrSvrFileUrl(){
    	return oArrFileUrl;
    }
	//获取的到图片的数据
	private ArrayList<String> getStrFileUrl(){
		return mFragmentPublishChoosePic.getChoosePicPath();
	}

    private VoiceInfo getStrSvrVoleUrl(){
        return oVoleUrl;
    }
	//获取到录音的数据
	private VoiceInfo getStrVoleUrl() {
		// Returns a new VoiceInfo built from the fragment's path and duration on each call, or
		// null when there is no path.
		return (mFragmentStatus_record.get_record_path()==null||mFragmentStatus_record.get_record_path().isEmpty())?null:new VoiceInfo(mFragmentStatus_record.get_record_path(),mFragmentStatus_record.get_record_time());
	}
	protected int getVoleTime(){
		return mFragmentStatus_record.get_record_time();
	}
	protected int getVoiceTime(String path){
		return c_helper.c_fun.getaudio_time(getApplicationContext(),path);
	}
	
	protected int getVisibleType(){
		return mSelectVisible.getVisibleType();
	}
	
	private boolean haveContent(){
		// True when the text box is not empty or a recording with a path and nonzero duration
		// exists; the text counts even in voice mode.
		return !(getContent()==null||getContent().isEmpty())||!(getStrVoleUrl()==null||getStrVoleUrl().Dur()==0||getStrVoleUrl().VoiceUrl().isEmpty());
	}
	/**
	 * Checks in order: publishing in progress, a non-empty visible title, any text or recording,
	 * any chosen picture; the first match decides, and an empty form may exit.
	 */
	private boolean couldExit(){
		boolean bRet=true;
		if(m_bPublishing){
		    bRet=true;
		}else if(mEdit_notify_titile.getVisibility()==View.VISIBLE&&!mEdit_notify_titile.getText().toString().isEmpty()){
			bRet=false;
		}else if(haveContent()){
		    bRet=false;
		}else if(getStrFileUrl()!=null&&!getStrFileUrl().isEmpty()){
		    bRet=false;
		}
		return bRet;
	}
	protected String check_able_publish(){
		if(mRelate_choose_kemu.getVisibility()==View.VISIBLE&&getKemuContent().equals(getString(R.string.please_select_kemu))){
			return "请选择科目";
		}
		if(mEdit_notify_titile.getVisibility()==View.VISIBLE&&mEdit_notify_titile.getText().toString().isEmpty()){
			return "请输入标题";
		}
		// Example: text mode, empty text box, a recording of duration 5: haveContent is true, but
		// text mode with empty text still rejects. In voice mode the same form passes, because
		// only the recording is needed.
		if(!haveContent()||(isPublishWenzi&&getContent().isEmpty())){
			return "请输入内容";
		}
		return null;
	}
}
