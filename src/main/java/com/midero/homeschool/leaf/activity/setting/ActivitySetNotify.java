/*
 * Settings screen with three on/off switches for new-message notifications, sound and vibration.
 * The flags are loaded from the application singleton and drawn as switch images. After every tap
 * all three are written back together through setNewMsgNotityConfig. The master switch drives the
 * other two: turning it off forces sound and vibration off, and turning it on forces both on. The
 * order in onCreate matters because the views are painted from flags loaded first, and the
 * listeners attach to layouts found second.
 */
package com.midero.homeschool.leaf.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midero.homeschool.HomeSchoolApplication;
import com.midero.homeschool.R;
import com.midero.homeschool.leaf.base.FragmentActivityBase;

public class ActivitySetNotify extends FragmentActivityBase {

    private RelativeLayout layout_reciveNewMessageNotify;
    private RelativeLayout layout_voice;
    private RelativeLayout layout_shock;
    private ImageView img_reciveNewMessageNotify;
    private ImageView img_voice;
    private ImageView img_shock;

    /**
     * These defaults of true are overwritten in init_data before any view reads them.
     */
    private  boolean reciveNewMessageNotifyFlag=true;       // 是否接收消息通知
    private  boolean voiceFlag=true;                        // 是否开启声音提醒
    private  boolean shockFlag=true;                        // 是否开启震动提醒。

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_set_notify);
        init_data();
        init_view();
        init_event();
        fill_view();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Reads the stored settings from the application singleton; this must run before init_view,
     * which paints the switch images from these flags.
     */
    private void init_data(){
        reciveNewMessageNotifyFlag=HomeSchoolApplication.getInstance().IsreciveNewMessageNotifyFlag();
        voiceFlag=HomeSchoolApplication.getInstance().IsNewMsgNotitySound();
        shockFlag=HomeSchoolApplication.getInstance().IsNewMsgNotityVibray();
    }
    /**
     * Finds the three tappable rows and their switch images, then picks img_switchon or
     * img_switchoff for each flag so the screen opens in the saved state.
     */
    private void init_view() {
        layout_reciveNewMessageNotify = (RelativeLayout)findViewById(R.id.layout_reciveNewMessageNotify);
        layout_voice = (RelativeLayout)findViewById(R.id.layout_voice);
        layout_shock = (RelativeLayout)findViewById(R.id.layout_shock);

        img_reciveNewMessageNotify = (ImageView)findViewById(R.id.img_reciveNewMessageNotify);
        img_voice = (ImageView)findViewById(R.id.img_voice);
        img_shock = (ImageView)findViewById(R.id.img_shock);

        if(reciveNewMessageNotifyFlag){
            img_reciveNewMessageNotify.setBackgroundResource(R.drawable.img_switchon);
        }else{
            img_reciveNewMessageNotify.setBackgroundResource(R.drawable.img_switchoff);
        }
        if(voiceFlag){
            img_voice.setBackgroundResource(R.drawable.img_switchon);
        }else{
            img_voice.setBackgroundResource(R.drawable.img_switchoff);
        }
        if(shockFlag){
            img_shock.setBackgroundResource(R.drawable.img_switchon);
        }else{
            img_shock.setBackgroundResource(R.drawable.img_switchoff);
        }

    }

    /**
     * Sets the shared title bar text to the notification settings label.
     */
    private void fill_view() {

        final TextView title = (TextView) findViewById(R.id.tab_setting_titile);
        title.setText(getString(R.string.TabSettingNotifySet));
    }


    /**
     * Each row listener flips its flag, updates its image and then saves all three flags in one
     * call, so after any tap the stored config matches these fields.
     */
    private void init_event() {
        // 退出Activity.
        findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                exit();
            }
        });


        // Master switch. With all three flags true, one tap sets notify false and closeAll turns
        // sound and vibration false, so false, false, false is saved; a second tap saves true,
        // true, true.
        layout_reciveNewMessageNotify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(reciveNewMessageNotifyFlag){
                    // 这时候是接收消息，则现在是关闭消息接收。并且,关闭声音和震动同时关闭掉。
                    reciveNewMessageNotifyFlag=false;
                    closeAll();
                }else{
                    reciveNewMessageNotifyFlag=true;
                    // closeAll paints the master image itself but recoverAll does not, so the on
                    // image is set here.
                    img_reciveNewMessageNotify.setBackgroundResource(R.drawable.img_switchon);
                    recoverAll();
                }
                HomeSchoolApplication.getInstance().setNewMsgNotityConfig(reciveNewMessageNotifyFlag,voiceFlag,shockFlag);
            }
        });

        // Sound and vibration toggle on their own, without checking the master flag.
        layout_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(voiceFlag){
                    voiceFlag=false;
                    img_voice.setBackgroundResource(R.drawable.img_switchoff);
                }else{
                    voiceFlag=true;
                    img_voice.setBackgroundResource(R.drawable.img_switchon);
                }
                HomeSchoolApplication.getInstance().setNewMsgNotityConfig(reciveNewMessageNotifyFlag,voiceFlag,shockFlag);
            }
        });

        layout_shock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if(shockFlag){
                    shockFlag=false;
                    img_shock.setBackgroundResource(R.drawable.img_switchoff);
                }else{
                    shockFlag=true;
                    img_shock.setBackgroundResource(R.drawable.img_switchon);
                }
                HomeSchoolApplication.getInstance().setNewMsgNotityConfig(reciveNewMessageNotifyFlag,voiceFlag,shockFlag);
            }
        });
    }

    /**
     * Turns sound and vibration off along with the master image; their previous values are not
     * kept anywhere.
     */
    private void closeAll(){
        img_reciveNewMessageNotify.setBackgroundResource(R.drawable.img_switchoff);
        img_voice.setBackgroundResource(R.drawable.img_switchoff);
               img_shock.setBackgroundResource(R.drawable.img_switchoff);
        voiceFlag=false;
        shockFlag=false;
    }

    /**
     * Sets sound and vibration to on whatever they were before the master switch was turned off.
     */
    private void recoverAll(){
        img_voice.setBackgroundResource(R.drawable.img_switchon);
               img_shock.setBackgroundResource(R.drawable.img_switchon);
        voiceFlag=true;
        shockFlag=true;
    }
}
