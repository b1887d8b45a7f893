/*
 * Lets the user pick which backend the app talks to, and saves that choice as the integer
 * preference "server_id". show() first resets the preference to 0. The OK button then writes the
 * id of the checked radio option. A non-empty text field overrides both by setting
 * ApiConst.SERVER_URL directly and storing the UNKNOWN server id. The layout is inflated in
 * onCreate and the window is stretched to full width.
 */
package com.midero.homeschool.launch.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseDialog;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.util.data.PreferenceUtil;

/**
 * Function 选择服务器测试环境
 */
public class ChooseWebEnvDialog extends BaseDialog{

    private RadioGroup mRadioGroup;
    private EditText mEtIp;

    public ChooseWebEnvDialog( Context context) {
        super(context);
        setDismissMode(3);
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View view =
                inflater.inflate(R.layout.layout_dialog_choose_webenv, null);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        view.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no radio button checked the id is -1, no case matches, and server_id keeps
                // the 0 that show() wrote.
                switch (mRadioGroup.getCheckedRadioButtonId()){
                    case R.id.radio_extranet:
                        PreferenceUtil.putInteger(getContext(), "server_id", ApiConst.Server.PUBLIC_NET_TEST.id());
                        break;
                    case R.id.radio_innet:
                        PreferenceUtil.putInteger(getContext(), "server_id", ApiConst.Server.DEVELOP.id());
                        break;
                    case R.id.radio_official:
                        PreferenceUtil.putInteger(getContext(), "server_id", ApiConst.Server.OFFICIAL.id());
                        break;
                }
                // Typed text wins over the radio choice: it replaces the URL in memory and
                // overwrites the id stored just above.
                if (!TextUtils.isEmpty(mEtIp.getText().toString().trim())){
                    ApiConst.SERVER_URL = mEtIp.getText().toString().trim();
                    PreferenceUtil.putInteger(getContext(), "server_id", ApiConst.Server.UNKNOWN.id());
                }
                dismiss();
            }
        });
        // Assigned after the listener is attached, which works because the listener reads it only
        // on a click, after onCreate has returned.
        mEtIp = (EditText) view.findViewById(R.id.et_ip);
        setContentView(view);
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }
    
    @Override
    public void show() {
        // Clears the previous choice every time the dialog appears, so closing it without OK
        // leaves server_id at 0.
        PreferenceUtil.putInteger(getContext(), "server_id", 0);
        super.show();
    }
}
