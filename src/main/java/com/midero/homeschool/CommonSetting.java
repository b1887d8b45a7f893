/*
 * Singleton holding three reminder switches: remind on incoming message, remind with sound and
 * remind with shake. The constructor loads them from the private "CommonSetting" SharedPreferences
 * file, each defaulting to true, and every setter updates its in-memory flag and writes it back.
 * Turning the overall switch on or off also sets sound and shake to the same value, so changing it
 * discards their earlier individual choices.
 */
package com.midero.homeschool;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * 这是通用设置项的状态类，用来记录用户在应用中对Shake、Sound等选项的设置
 */
public class CommonSetting {
    private static CommonSetting g_instance = null ;
    private boolean m_bEnableRemindWhenmsgCome = true;
    private boolean m_bRemindWithSound = true;
    private boolean m_bRemindWithShake = true ;
    private final String COMMON_SETTING = "CommonSetting";
    private CommonSetting(){
        // Loading here means only the first GetInstance call reads storage; later calls use the
        // cached flags.
        LoadSetting();
    }
    public static CommonSetting GetInstance(){
        if(g_instance == null){
            g_instance = new CommonSetting();
        }
        return  g_instance ;
    }
    private final String ENABLE_REMIND_WHEN_MSG_COME = "EnableRemindWhenMsgCome";
    public void EnableRemindWhenMsgCome(boolean bEnable){
        m_bEnableRemindWhenmsgCome = bEnable;
        // Example: disabling and then re-enabling leaves sound and shake both true, even if one of
        // them was off before.
        if(!bEnable){
            EnableRemindWithShake(false);
            EnableRemindWithSound(false);
        }else{
            EnableRemindWithShake(true);
            EnableRemindWithSound(true);
        }

        SaveSettingBooleanItem(ENABLE_REMIND_WHEN_MSG_COME,bEnable);
    }
    public boolean IsEnabledRemindWhenMsgCome(){
        return m_bEnableRemindWhenmsgCome;
    }
    private final String REMIND_WITH_SOUND = "RemindWithSound";
    public void EnableRemindWithSound(boolean bEnable){
        m_bRemindWithSound = bEnable;
        SaveSettingBooleanItem(REMIND_WITH_SOUND,bEnable);
    }
    public boolean IsEnabledRemindWithSound(){
        return m_bRemindWithSound;
    }
    private final String REMIND_WITH_SHAKE = "RemindWithShake";
    public void EnableRemindWithShake(boolean bEnable){
        m_bRemindWithShake = bEnable;
        SaveSettingBooleanItem(REMIND_WITH_SHAKE,bEnable);
    }
    public boolean IsEnableRemindeWithShake(){
        return m_bRemindWithShake;
    }
    private void LoadSetting(){
        // The file name matches COMMON_SETTING, so loads and saves use the same file.
        SharedPreferences oSetting = HomeSchoolApplication.getInstance().getSharedPreferences("CommonSetting",Activity.MODE_PRIVATE);
        m_bEnableRemindWhenmsgCome = oSetting.getBoolean(ENABLE_REMIND_WHEN_MSG_COME,true);
        m_bRemindWithSound = oSetting.getBoolean(REMIND_WITH_SOUND,true);
        m_bRemindWithShake = oSetting.getBoolean(REMIND_WITH_SHAKE,true);

    }
    private void SaveSettingBooleanItem(String strItemName,boolean bVal){
        SharedPreferences oSetting = HomeSchoolApplication.getInstance().getSharedPreferences(COMMON_SETTING,Activity.MODE_PRIVATE);
        // apply writes in the background, so the in-memory flag changes at once while the stored
        // value may be written later.
        oSetting.edit().putBoolean(strItemName,bVal).apply();
    }
}
