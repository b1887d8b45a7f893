/*
 * Sets up the shared publish screen for a public topic. It sets the title, hides the status and
 * type rows, restyles the content area and supplies the cancel prompt.
 */
package com.midero.homeschool.leaf.activity.discuss;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.midero.homeschool.AccountCenter.Account;
import com.midero.homeschool.AccountCenter.AccountCenter;
import com.midero.homeschool.AccountCenter.VoiceInfo;
import com.midero.homeschool.R;

import java.util.ArrayList;

public class ActivityDiscussCommPublish extends  ActivityPublishBase{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init_view();
    }
    private void init_view() {
        ((TextView)this.findViewById(R.id.tab_setting_titile)).setText("发布公共话题");
        findViewById(R.id.relate_statise_status).setVisibility(View.GONE);
        findViewById(R.id.relate_choose_type).setVisibility(View.GONE);
        findViewById(R.id.relate_choose_content).setBackgroundResource(R.drawable.bg_contant);
    }
    @Override
    protected void send_public(ArrayList<String> oArrFileUrl, VoiceInfo oVoleUrl) {
        Account mAccount = AccountCenter.GetInstance().GetCurAccount();
        if(mAccount != null && mAccount.GetCurRole() != null){
        }else{

        }
    }

    @Override
    public String getCancelTips() {
        // This is the same abandon-topic prompt as the class-topic screen.
        return "放弃发表话题？";
    }
}
