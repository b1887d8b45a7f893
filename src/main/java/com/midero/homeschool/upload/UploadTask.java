/*
 * Uploads a list of local image files to Qiniu storage one at a time, compressing each one first.
 * When no token is held, execute requests one through SendPictureBusiness. The reply arrives in
 * onRefreshView, which stores the token and domain and calls execute again. Each file is
 * compressed on a background thread and handed to mCompressHandler, which uploads it. Every
 * completion or failure posts to mUploadHandler, which moves on to the next file. After the last
 * file the list is cleared and execute runs again; it finds the list empty and calls finish.
 */
package com.midero.homeschool.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.midero.homeschool.data.SystemConst;
import com.midero.homeschool.media.bean.QiNiuUploadAccess;
import com.midero.homeschool.media.bussiness.SendPictureBusiness;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.code.PictureUtil;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UploadTask  implements IBaseRefreshViewListener{
	private SendPictureBusiness mBussiness;
	/**
	 * An empty token makes execute request one first; once set, it is reused for all later runs.
	 */
	private String token="";
	private List<File> mUploadFiles;
	private List<File> mUploadFailFiles;
	private UploadManager mUploadMgr;
	/**
	 * One-based position of the file being handled; file k sits at index k-1 in mUploadFiles.
	 */
	private int mCurUploadIndex=0;

	/**
	 * Files above 512 KB go through chunked upload, with a 10 s connect timeout, a 60 s response
	 * timeout, at most 2 retries, and the zone taken from ApiConst.
	 */
	Configuration config = new Configuration.Builder()
    .putThreshhold(512 * 1024)
    .connectTimeout(10) 
    .responseTimeout(60) 
    .retryMax(2)
    .zone(com.midero.homeschool.system.ApiConst.uploadZone())
    .build();
	private UploadCallBack mCallBack;
	public interface UploadCallBack{
		void success(String filePath,JSONObject res);
		void fail(String erro);
		void finish();

	}
	/**
	 * A Handler made with the no-argument constructor binds to the looper of the thread that
	 * creates it, so the task must be built on a thread with a looper.
	 */
	private Handler mUploadHandler =new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mCurUploadIndex++;
			// With two files, for example, the index becomes 3 after the second upload, which is
			// more than 2, so the run ends; otherwise file index-1 is compressed next.
			if(mCurUploadIndex>mUploadFiles.size()){
				mUploadFiles.clear();
				execute();
			}else{
				Log.i("UploadTask", "开始压缩第"+mCurUploadIndex+"图片 , "+mUploadFiles.get(mCurUploadIndex-1).getAbsolutePath());
				new Thread(new CompressRunnable(mUploadFiles.get(mCurUploadIndex-1).getAbsolutePath())).start();
			}
		}
		
	};
	private Handler mCompressHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String[] paths=(String[])msg.obj;
			if(paths.length==0){
				return;
			}
			// paths[0] is the original and paths[1] the compressed copy; if compression threw,
			// paths[1] is still empty and the original is uploaded instead.
			if(paths.length>1&&!TextUtils.isEmpty(paths[1])){
				upload(new File(paths[1]), paths[0]);
			}else{
				upload(new File(paths[0]), paths[0]);
			}
		}
		
	};
	public UploadTask(Context context){
		mUploadFiles=new ArrayList<File>();
		mUploadFailFiles=new ArrayList<File>();
		mBussiness=new SendPictureBusiness(context);
		mUploadMgr = new UploadManager(config);
	}
	public void setUploadFiles(List<String> fileNames){
		for(String tempStr:fileNames){
			// Only strings that contain a slash and no "http" count as local files, so remote URLs
			// are dropped.
			if(tempStr.indexOf("/")!=-1&&tempStr.indexOf("http")==-1){
				mUploadFiles.add(new File(tempStr));
			}
		}
	}
	/**
	 * Applies the same local-path filter as setUploadFiles, one file at a time.
	 */
	public void addUploadFile(String fileName){
			if(fileName.indexOf("/")!=-1&&fileName.indexOf("http")==-1){
				mUploadFiles.add(new File(fileName));
			}
	}
	public void execute(){
		if(TextUtils.isEmpty(token)){
			mBussiness.getQiniuTokeNokey(this);
		}
		else{
			// Compressed copies are written into this folder, so it is created first.
			File tempFile=new File(SystemConst.BASIC_IMAGE_PATH);
			if(!tempFile.exists()){
				tempFile.mkdirs();
			}
			if(mUploadFiles.size()>0){
				// Restarts at the first file and clears earlier failures before compressing.
				mCurUploadIndex=1;
				mUploadFailFiles.clear();
				Log.i("UploadTask", "开始压缩第"+mCurUploadIndex+"图片 , "+mUploadFiles.get(0).getAbsolutePath());
				new Thread(new CompressRunnable(mUploadFiles.get(0).getAbsolutePath())).start();
			}else if(mCallBack!=null){
				mUploadFiles.clear();
				mCallBack.finish();
			}
		}
	}
	private void upload(final File file,final String originalPath){
		Log.i("UploadTask", "开始上传"+mCurUploadIndex+"图片");
		try {
			// Passing null as the key leaves the naming to the server; the caller reads the key
			// from the response JSON.
			mUploadMgr.put(file, null, token,
			        new UpCompletionHandler() {
			                   public void complete(String key, ResponseInfo info,JSONObject res) {
			                        if (info.isOK()) {
			                        	if(mCallBack!=null){
			                        		mCallBack.success(originalPath,res);
			                        	}
			                        	// The sent file is deleted only after success has been
			                        	// reported.
			                        	file.delete();
			                        }
			                        if(!TextUtils.isEmpty(info.error)){
			                        	if(mCallBack!=null){
			                        		mCallBack.fail(info.error);
			                        	}
			                        	Log.i("UploadTask", "upload erro");
			                        }
			                        // Moves on to the next file whether this one succeeded or
			                        // failed; the handler never reads the message code.
			                        mUploadHandler.sendEmptyMessage(17);
			                    }
			                }, null);
		} catch (Exception e) {
			// An exception from the SDK is reported as a failure and still moves the queue
			// forward, so one bad file does not stall the rest.
			if(mCallBack!=null){
        		mCallBack.fail("SDK异常");
        	}
			mUploadHandler.sendEmptyMessage(17);
		}
	}
	private class CompressRunnable implements Runnable{
		private String mCompressFilePath;
		/**
		 * Starts as empty strings so that paths[1] stays empty when compression throws.
		 */
		private String[] paths=new String[]{"",""};
		public CompressRunnable(String compressFilePath){
			this.mCompressFilePath=compressFilePath;
			paths[0]=compressFilePath;
		}
		@Override
		public void run() {
			try {
				File compressFile=new File(mCompressFilePath);
				Bitmap bm = PictureUtil.getSmallBitmap(mCompressFilePath);
				int degree=PictureUtil.readPictureDegree(mCompressFilePath);
				// Rotates the bitmap by the angle PictureUtil reads from the file, but only when
				// that angle is positive.
				if(degree>0){
					bm=PictureUtil.rotaingImageView(degree, bm);
				}
				// The name is derived from the original's full path and name, e.g. /sd/a.jpg becomes
				// BASIC_IMAGE_PATH/_compress<hash of /sd/a.jpg>a.jpg. An existing copy is reused without
				// recompressing.
				File tempFile=new File(SystemConst.BASIC_IMAGE_PATH+"/","_compress"+compressFile.getAbsolutePath().hashCode()+compressFile.getName());
				if(!tempFile.exists()){
					// Writes JPEG at quality 80; the stream is closed even if compress throws.
					FileOutputStream fos = new FileOutputStream(tempFile);  
					try {
						bm.compress(Bitmap.CompressFormat.JPEG, 80, fos);
					} finally {
						fos.close();
					}
				}
				Message message=new Message();
				paths[1]=tempFile.getAbsolutePath();
				message.obj=paths;
				message.what=1;
				mCompressHandler.sendMessage(message);
			} catch (Exception e) {
				Message message=new Message();
				message.obj=paths;
				message.what=0;
				mCompressHandler.sendMessage(message);
				Log.e("UploadTask", "error",e);
			} 
		}	
	}
	public void setUploadCallBack(UploadCallBack callback){
		mCallBack=callback;
	}
	/**
	 * Receives the token request's result: 1001 carries the access data and restarts execute, and
	 * 1002 ends the run through finish.
	 */
	@Override
	public void onRefreshView(int viewInteractionFlag, Object data) {
		switch (viewInteractionFlag) {
		case 1001:
			token=((QiNiuUploadAccess)data).key;
			// This also changes the URL prefix that UploadHandler uses for every later upload.
			UploadHandler.QINIU_DOMIN_URL="http://"+((QiNiuUploadAccess)data).domain;
			execute();
			break;
		case 1002:
			if(mCallBack!=null){
				mCallBack.finish();
			}
			break;
		default:
			break;
		}
		
	}
}
