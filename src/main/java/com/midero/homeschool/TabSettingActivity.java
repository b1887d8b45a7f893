/*
 * Tab screen that only shows the settings layout, with no behaviour of its own.
 */
package com.midero.homeschool;

import android.app.Activity;
import android.os.Bundle;

public class TabSettingActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_setting_fragment);
    }
}
