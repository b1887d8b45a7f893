/*
 * Tab screen that sets the dynamic-content layout; the list view, data and adapter fields are
 * declared but never set in this class.
 */
package com.midero.homeschool;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

public class TabDynamicActivity extends Activity {

    private ListView mContentLV;
    private List<Map<String, String>> mDataList;
    private ListAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dynamic_has_relo);
    }

}
