/*
 * Uploads the local pictures of one class message through an UploadTask and keeps the stored
 * message in step. startUpload queues each attachment that has no key yet. After each successful
 * upload, the matching attachment is replaced by one that holds the returned key and URL, and the
 * list is serialized back into attachmentContent and saved. When the task finishes, the listener
 * gets uploadSuccess if every queued file succeeded and uploadFail otherwise, with the message's
 * attachments replaced by the current list.
 */
package com.midero.homeschool.upload;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.midero.homeschool.message.bean.Attachment;
import com.midero.homeschool.message.bean.ClassMsg;
import com.midero.homeschool.message.bean.PictureAttachment;
import com.midero.homeschool.message.business.ClassMessageDataOperation;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ClassMsgDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadHandler {
	/**
	 * Prefix for uploaded file URLs; UploadTask overwrites it with the domain that comes back with
	 * the upload token.
	 */
	public static String QINIU_DOMIN_URL="http://uploads.example/";
	private List<PictureAttachment> pictureAttachments;
	/**
	 * Files queued in the current run versus successful uploads; finish compares the two to pick
	 * success or failure.
	 */
	private int needUploadPictureSize=0;
	private int mCurUploadSuccessCount=0;
	private UploadTask mTask;
	private Context mContext;
	private ClassMsgDataBaseHelper mClassMsgDataBaseHelper;
	private ClassMsg mCurUploadClassMsg;
	private UploadCallBack mCallBack;
	public interface UploadCallBack{
		void uploadSuccess(ClassMsg data);
		void uploadFail(ClassMsg data);
	}
	public UploadHandler(Context context){
		mContext=context;
		pictureAttachments=new ArrayList<PictureAttachment>();
		mClassMsgDataBaseHelper=(ClassMsgDataBaseHelper)DataBaseHelper.getInstance().getDAO(ClassMsgDataBaseHelper.class);
	}
	public void setUploadCallBack(UploadCallBack callBack){
		mCallBack=callBack;
	}
	public void startUpload(ClassMsg classMsg,List<PictureAttachment> attachments){
		mCurUploadClassMsg=classMsg;

		// The task is created once and reused, so a token fetched on an earlier call is used
		// again.
		if(mTask==null){
			mTask=new UploadTask(mContext);
		}
		if(classMsg==null){
			return;
		}
		pictureAttachments=attachments;
		if(pictureAttachments.size()==0){
			return;
		}
		needUploadPictureSize=0;
		mCurUploadSuccessCount=0;
		for(PictureAttachment temppAttachment:pictureAttachments){
			// Attachments that already have a key were uploaded before and stay as they are; only
			// the others are queued.
			if(TextUtils.isEmpty(temppAttachment.key)){
				mTask.addUploadFile(temppAttachment.path);
				needUploadPictureSize++;
			}
		}
		// When nothing needs uploading, for example two attachments that both have keys, success
		// is reported at once and the task never starts.
		if(needUploadPictureSize==0&&mCallBack!=null){
			mCurUploadClassMsg.attachments.clear();
			mCurUploadClassMsg.attachments.addAll(pictureAttachments);
			mCallBack.uploadSuccess(mCurUploadClassMsg);
			return;

		}
		mTask.setUploadCallBack(new UploadTask.UploadCallBack() {
			
			@Override
			public void success(String filePath,JSONObject res) {
				Log.i("UploadHandler", "update file"+filePath);
				mCurUploadSuccessCount++;
				PictureAttachment pictureAttachment=new PictureAttachment();
				pictureAttachment.type=Attachment.ATTACHMENT_TYPE_IMG;
				pictureAttachment.path=filePath;
				pictureAttachment.key=res.optString("key");
				pictureAttachment.url=QINIU_DOMIN_URL+pictureAttachment.key;
				pictureAttachment.format=res.optString("fileMinetype");
				// The lookup depends on PictureAttachment.equals to find the entry for this file;
				// without a match nothing is saved.
				int tempPos=pictureAttachments.indexOf(pictureAttachment);
				if(tempPos!=-1){
					// Width and height come from the entry being replaced, because only key and
					// fileMinetype are read from the response.
					pictureAttachment.height=pictureAttachments.get(tempPos).height;
					pictureAttachment.width=pictureAttachments.get(tempPos).width;
					pictureAttachments.set(tempPos, pictureAttachment);
					List<Attachment> tempAttachments=new ArrayList<Attachment>();
					tempAttachments.addAll(pictureAttachments);
					mCurUploadClassMsg.attachmentContent=ClassMessageDataOperation.attachmentSerialization(tempAttachments);
					mClassMsgDataBaseHelper.updateData(mCurUploadClassMsg);
				}
			}
			
			@Override
			public void fail(String erro) {
				Log.i("UploadHandler", erro);
				
			}

			@Override
			public void finish() {
				// A message with an empty classId gets no callback from this path.
				if(!TextUtils.isEmpty(mCurUploadClassMsg.classId)){
					// For example, with three queued files and two successes the counts differ, so
					// uploadFail is sent with the partly updated list.
					if(needUploadPictureSize==mCurUploadSuccessCount){
						if(mCallBack!=null){
							mCurUploadClassMsg.attachments.clear();
							mCurUploadClassMsg.attachments.addAll(pictureAttachments);
							mCallBack.uploadSuccess(mCurUploadClassMsg);
							
						}
					}else{
						if(mCallBack!=null){
							mCurUploadClassMsg.attachments.clear();
							mCurUploadClassMsg.attachments.addAll(pictureAttachments);
							mCallBack.uploadFail(mCurUploadClassMsg);
							
						}
					}

				}
			}
		});
		mTask.execute();
	}
	public void cancelUpload(){
		// Reports the current message as failed with its attachments as they stand now; the
		// running task is left alone.
		if(mCurUploadClassMsg==null||mCallBack==null){
			return;
		}
		mCurUploadClassMsg.attachments.clear();
		mCurUploadClassMsg.attachments.addAll(pictureAttachments);
		mCallBack.uploadFail(mCurUploadClassMsg);
	}
}
