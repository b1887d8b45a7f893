/*
 * Tests file upload through TransferMgr from a screen prefilled with a default server CGI and file
 * name. Pressing the button reads both fields, takes the current account's token, builds a path
 * under the external storage root, and starts an asynchronous upload tagged as an image
 * attachment. The button stays disabled until UploadFileCallBack re-enables it and shows a toast
 * naming the result.
 */
package com.midero.homeschool.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.JxTongProto;
import com.midero.homeschool.R;
import com.midero.homeschool.transfer.IUploadCallBack;
import com.midero.homeschool.transfer.TransferMgr;

public class UploadTestActivity extends Activity {

    /**
     * Default text placed in the server field at startup.
     */
    private final String DEFAULT_SERVER_CGI = "http://203.0.113.10:8080/cgi-bin/upload.cgi";
    /**
     * Default file name, resolved against the external storage root by GenFileFullPath.
     */
    private final String DEFAULT_UPLOADFILE_NAME = "TestUpload.jpg";

    private EditText m_oEditServerCgi;
    private EditText m_oEditUploadFileName;
    private Button m_oBtnUploadSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload);

        m_oEditServerCgi = (EditText) findViewById(R.id.editTextSeverCgi);
        m_oEditUploadFileName = (EditText)findViewById(R.id.editTextUploadFileName);
        m_oBtnUploadSwitch = (Button) findViewById(R.id.btnUploadSwitch);

        //Fill default setting.
        m_oEditServerCgi.setText(DEFAULT_SERVER_CGI);
        m_oEditUploadFileName.setText(DEFAULT_UPLOADFILE_NAME);

        m_oBtnUploadSwitch.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v){
               String strServerCgi = m_oEditServerCgi.getText().toString();
               String strFileName = m_oEditUploadFileName.getText().toString();
               // Requires a current account; its token goes with the upload request.
               String strToken = AccountCenter.GetInstance().GetCurAccount().AccountInfo().Token();

               TransferMgr.GetInstance().Async_UploadFile(strToken, JxTongProto.FileType.FT_IMG_ATTACHMENT,
                       GenFileFullPath(strFileName), new UploadFileCallBack());

               // Disabled so a second upload cannot start while one is pending; the callback turns
               // it back on.
               m_oBtnUploadSwitch.setEnabled(false);
           }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.upload, menu);
        return true;
    }

    private String GenFileFullPath(String strFileName){
        // "TestUpload.jpg" becomes the external storage directory, a slash, then "TestUpload.jpg";
        // nothing here checks that the file exists.
        String strFullPath = Environment.getExternalStorageDirectory()+"/"+strFileName;
        return strFullPath;
    }

    private class UploadFileCallBack implements IUploadCallBack {
        @Override
        public void OnUploadResult(int nReqId, String strSrcFileFullPath,
                                   String strDstFileFullPath, enumUploadResult oResult) {

            // Re-enabled before the result is checked, so every outcome frees the button.
            m_oBtnUploadSwitch.setEnabled(true);

            // Each known result shows its own toast; a result outside these branches shows
            // nothing.
            if (oResult == enumUploadResult.Upload_suc){
                Toast.makeText(UploadTestActivity.this, "上传成功", Toast.LENGTH_LONG).show();
            }
            else if (oResult == enumUploadResult.Upload_fail_with_invalidurl){
                Toast.makeText(UploadTestActivity.this, "上传失败，url invalid", Toast.LENGTH_LONG).show();
            }
            else if (oResult == enumUploadResult.Upload_fail_with_invalid_src_path){
                Toast.makeText(UploadTestActivity.this, "上传失败，src path invalid", Toast.LENGTH_LONG).show();
            }
            else if (oResult == enumUploadResult.Upload_fail_with_read_src){
                Toast.makeText(UploadTestActivity.this, "上传失败，src cant read", Toast.LENGTH_LONG).show();
            }
            else if (oResult == enumUploadResult.Upload_fail_with_network){
                Toast.makeText(UploadTestActivity.this, "上传失败，network fail", Toast.LENGTH_LONG).show();
            }
            else if (oResult == enumUploadResult.Upload_fail_with_other){
                Toast.makeText(UploadTestActivity.this, "上传失败，fail with other", Toast.LENGTH_LONG).show();
            }
        }
    }
}
