package com.midero.homeschool.leaf.util;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.leaf.crash.CrashHandler;
import com.midero.homeschool.transfer.IUploadCallBack;
import com.midero.homeschool.transfer.TransferMgr;

import java.io.File;

/**
 * Sends the crash log that CrashHandler wrote (as a file upload of the signed-in account) and
 * deletes it once the server has it.
 */
public class c_help_upload_file_crash {

	public void start_upload() {
		final File crash = CrashHandler.getCrashFile(HomeSchoolApplication.getInstance());
		Account account = AccountCenter.GetInstance().GetCurAccount();
		if (!crash.exists() || account == null) {
			return;
		}
		TransferMgr.GetInstance().Async_UploadFile(account.Token(), JxTongProto.FileType.FT_CRASH_LOG, crash.getAbsolutePath(), new IUploadCallBack() {
			@Override
			public void OnUploadResult(int nReqId, String strSrcPath, String strDstPath, enumUploadResult enResult) {
				if (enResult == enumUploadResult.Upload_suc) {
					crash.delete();
				}
			}
		});
	}
}
