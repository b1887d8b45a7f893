/*
 * Uploads the source files one at a time in list order. Each success adds the server path to
 * mDest, calls success_one, and starts the next upload from index mDest.size(). When every file is
 * done, success() gets the server paths in the order of the sources. A failed upload calls
 * failed() and stops the chain; destory() silences all later callbacks.
 */
package com.midero.homeschool.leaf.util;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.transfer.IUploadCallBack;
import com.midero.homeschool.transfer.TransferMgr;

import java.util.ArrayList;

/**
 * Uploads local files one after the other (CMD_SEND_FILE) and reports the server urls in the same
 * order; the first failure stops it.
 */
public class c_help_upload_file {
	public interface i_upload_file_callback {
		public void success(ArrayList<String> mListDestFilePath);

		public void success_one(String str_file_one_src, String str_file_one_dest);

		public void failed();
	}

	private JxTongProto.FileType mType;
	private ArrayList<String> mSrc;
	private ArrayList<String> mDest = new ArrayList<String>();
	private i_upload_file_callback mCallBack;

	public c_help_upload_file(JxTongProto.FileType type, ArrayList<String> src, i_upload_file_callback callBack) {
		mType = type;
		mSrc = src;
		mCallBack = callBack;
	}

	public void upload_file() {
		if (mCallBack == null) {
			return;
		}
		// An empty source list reports success at once with an empty list. A later call after
		// completion reports the same list again.
		if (mDest.size() == mSrc.size()) {
			mCallBack.success(mDest);
			return;
		}
		// The token is read on every step, so it needs a signed-in account throughout the uploads.
		String token = AccountCenter.GetInstance().GetCurAccount().Token();
		// The next file to send is the one at mDest.size(): after two successes it is mSrc.get(2).
		TransferMgr.GetInstance().Async_UploadFile(token, mType, mSrc.get(mDest.size()), new IUploadCallBack() {
			@Override
			public void OnUploadResult(int nReqId, String strSrcPath, String strDstPath, enumUploadResult enResult) {
				if (mCallBack == null) {
					return;
				}
				if (enResult != enumUploadResult.Upload_suc) {
					mCallBack.failed();
					return;
				}
				// The path is appended before the recursive call, which moves the index to the
				// next file.
				mDest.add(strDstPath);
				mCallBack.success_one(strSrcPath, strDstPath);
				upload_file();
			}
		});
	}

	public void destory() {
		mCallBack = null;
	}
}
