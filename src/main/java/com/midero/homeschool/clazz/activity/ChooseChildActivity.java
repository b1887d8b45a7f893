/*
 * Lists every child stored in the local child table as a multiple-choice list. The join button
 * sends the checked children's ids, comma-separated, together with the class id from the intent,
 * through ClassBusiness.joinClass. onCreate must run initView, initData and setView in that order,
 * because setView needs the ListView and the loaded children. Request progress returns through
 * onRefreshView: 26 shows loading and 27 shows the server error. 28 may switch the role, fires a
 * join-success event carrying the class id, and finishes the screen.
 */
package com.midero.homeschool.clazz.activity;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.midero.homeschool.R;
import com.midero.homeschool.activity.base.ABaseActivity;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.clazz.bean.Child;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.bean.ClassInfoById;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.login.business.LoginBusiness;
import com.midero.homeschool.net.core.HttpErrorMsg;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.provider.base.DataBaseHelper;
import com.midero.homeschool.provider.data.ChildInfoDataBaseHelper;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A parent picks which of the children join the class in "classInfo" (a ClassInfo, or a
 * ClassInfoById from an invitation); "is_need_switch_role" turns a teacher into the parent role
 * once the class is joined.
 */
public class ChooseChildActivity extends ABaseActivity implements IBaseRefreshViewListener {

    private ListView mLvChildren;
    private ClassBusiness mBusiness;
    /**
     * Stays null when the "classInfo" extra is missing or is neither accepted type; joinClass then
     * receives null.
     */
    private String mClassId;
    /**
     * List position i in the ListView is index i here, because setView builds the names in this
     * list's order.
     */
    private Group<Child> mChildren;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_child);
        initView();
        initData();
        setView();
    }

    @Override
    public void initView() {
        mLvChildren = (ListView) findViewById(R.id.list_children);
    }

    @Override
    public void initData() {
        mBusiness = new ClassBusiness(getContext());
        Serializable classInfo = getIntent().getSerializableExtra("classInfo");
        if (classInfo instanceof ClassInfo) {
            mClassId = ((ClassInfo) classInfo).classId;
        } else if (classInfo instanceof ClassInfoById) {
            mClassId = ((ClassInfoById) classInfo).getClassId();
        }
        // Reads every child from the local database once, when the screen is created.
        mChildren = ((ChildInfoDataBaseHelper) DataBaseHelper.getInstance().getDAO(ChildInfoDataBaseHelper.class)).findAllChild();
    }

    @Override
    public void setView() {
        List<String> names = new ArrayList<String>();
        for (Child child : mChildren) {
            names.add(child.name);
        }
        mLvChildren.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        findViewById(R.id.btn_join_class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder ids = new StringBuilder();
                // ListView returns null here when no choice mode is set, which the loop guards
                // against; positions missing from the array read as false.
                SparseBooleanArray checked = mLvChildren.getCheckedItemPositions();
                for (int i = 0; i < mChildren.size(); i++) {
                    if (checked != null && checked.get(i)) {
                        // The comma goes only before the second and later ids. Example: positions
                        // 0 and 2 checked, with ids "a" and "c", give "a,c".
                        ids.append(ids.length() == 0 ? "" : ",").append(mChildren.get(i).id);
                    }
                }
                // With nothing checked no request is sent; only a toast is shown.
                if (ids.length() == 0) {
                    showToastMsg(getString(R.string.no_child_choosed));
                } else {
                    // Passing this activity as the listener routes the request's progress and
                    // result to onRefreshView.
                    mBusiness.joinClass(mClassId, ids.toString(), ChooseChildActivity.this);
                }
            }
        });
    }

    @Override
    public void release() {
    }

    @Override
    public void onRefreshView(int type, Object result) {
        switch (type) {
            case 26:
                showLoading();
                break;
            case 27:
                stopLoading();
                // In the error case the result is a Response, and its status picks the message
                // shown.
                showToastMsg(HttpErrorMsg.getErroMsg(((Response) result).getStatus()));
                break;
            case 28:
                stopLoading();
                // The role switch happens only when the caller asked for it, and before the event
                // is fired and the screen finishes.
                if (getIntent().getBooleanExtra("is_need_switch_role", false)) {
                    LoginBusiness.getInstance().switchRole(25, getContext());
                }
                Bundle data = new Bundle();
                // Listeners of the join-success event find the joined class id under "classId".
                data.putSerializable("classId", mClassId);
                EventBusManager.fireListener(EventBusConst.EVENT_TYPE_ROLE_JOIN_CLASS_SUCCESS, data);
                showToastMsg(getString(R.string.join_class_success));
                finish();
                break;
            default:
                break;
        }
    }
}
