/*
 * Renames a class: it shows the current name, sends the trimmed new name through
 * ClassBusiness.editClassInfo, and on success returns the updated ClassInfo to the caller with
 * RESULT_CODE. It also starts location and writes the address, or a failure text, into mTvPosition
 * from EventBus location events. Those listeners are added in initData and removed in release.
 * setView must follow initData, since it reads mClassInfo from the intent.
 */
package com.midero.homeschool.clazz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.bean.ClassInfo;
import com.midero.homeschool.clazz.business.ClassBusiness;
import com.midero.homeschool.eventbus.EventBusConst;
import com.midero.homeschool.eventbus.EventBusListener;
import com.midero.homeschool.eventbus.EventBusManager;
import com.midero.homeschool.location.bean.LocationBean;
import com.midero.homeschool.location.business.LocationBusiness;
import com.midero.homeschool.net.core.Response;
import com.midero.homeschool.ui_base.AHeadCommonBaseActivity;
import com.midero.homeschool.ui_base.IBaseRefreshViewListener;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.umeng.analytics.MobclickAgent;

public class EditClassInfoActivity extends AHeadCommonBaseActivity implements EventBusListener, IBaseRefreshViewListener {

    /**
     * CreatorClassInfoActivity.onActivityResult checks this value before it reads "classInfo".
     */
    public static final int RESULT_CODE = 10001;
    private final String TAG = getClass().getSimpleName();
    private EditText mEtClassName;
    private ImageView mIvDel;
    private TextView mTvSave;
    private ClassInfo mClassInfo;
    private ClassBusiness mBusiness;
    private TextView mTvPosition;
    private String mClassName = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_class_info);
        setTitle(getString(R.string.modify_class_info));
        initView();
        initData();
        setView();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPause(this);
    }
    
    @Override
    protected void onResume() {

    	super.onResume();
    	MobclickAgent.onResume(this);
    }

    @Override
    public void initView() {
        mEtClassName = (EditText) findViewById(R.id.et_class_name);
        mTvSave = (TextView) findViewById(R.id.tv_menu);
        mTvPosition = (TextView) findViewById(R.id.tv_position);
        mIvDel = (ImageView) findViewById(R.id.iv_del);

    }

    @Override
    public void initData() {
        mBusiness = new ClassBusiness(this);
        // A failure to start location is printed and ignored, so the screen still opens.
        try {
            LocationBusiness.getInstance().startLocate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (getIntent() != null) {
            mClassInfo = (ClassInfo) getIntent().getSerializableExtra("classInfo");
        }
        // Registers for the location success and failure events; release removes both again.
        addListener();
    }

    @Override
    public void setView() {
        mEtClassName.setText(mClassInfo.className);
        // Puts the cursor at the end of the name. className must be non-null here.
        mEtClassName.setSelection(mClassInfo.className.length());
        mTvSave.setVisibility(View.VISIBLE);
        mTvSave.setText(getString(R.string.save));
        mTvSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    // mClassInfo is changed in place before the request, and case 230 sends back
                    // this same object. For example, "  Class 3 " is saved as "Class 3".
                    mClassInfo.className = mEtClassName.getText().toString().trim();
                    mBusiness.editClassInfo(mClassInfo, EditClassInfoActivity.this);
                }
            }
        });
    }

    /**
     * Only emptiness after trimming is checked: "   " becomes "" and is rejected with a toast, and
     * any other text passes.
     */
    public boolean checkInput() {
        boolean isCheck = true;
        String className = mEtClassName.getText().toString().trim();
        if (StringUtil.isNullOrEmpty(className)) {
            showToastMsg(getString(R.string.class_name_null));
            isCheck = false;
        }
        return isCheck;
    }

    private void addListener() {
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_LOCATION_SUCCESS, this);
        EventBusManager.addListener(EventBusConst.EVENT_TYPE_LOCATION_FAIL, this);
    }

    private void removeListener() {
        EventBusManager.removeListener(EventBusConst.EVENT_TYPE_LOCATION_SUCCESS, this);
        EventBusManager.removeListener(EventBusConst.EVENT_TYPE_LOCATION_FAIL, this);
    }

    @Override
    public void release() {
        removeListener();
    }

    @Override
    public void onRefreshView(int updateId, Object result) {
        // 228 shows loading, 229 shows the Response's error as a toast, and 230 reports success
        // and closes this screen.
        switch (updateId) {
        case 228:
            showLoading();
            break;
        case 229:
            stopLoading();
            showToastMsg(((Response) result).getError());
            break;
        case 230:
            stopLoading();
            Bundle bd = new Bundle();
            bd.putSerializable("classInfo", mClassInfo);
            showToastMsg(getString(R.string.edit_class_info_success));
            // The result code and the "classInfo" key match what CreatorClassInfoActivity expects.
            ActivityUtil.goBackWithResult(getContext(), RESULT_CODE, bd);
            break;

        }
    }

    @Override
    public void onEvent(EventBusConst type, Bundle data) {
        if (EventBusConst.EVENT_TYPE_LOCATION_SUCCESS == type) {
            // A success event with no bundle leaves the position text unchanged; otherwise the
            // address comes from the LocationBean under "location_data".
            if (data != null) {
                LocationBean bean = (LocationBean) data.getSerializable("location_data");
                mTvPosition.setText(bean.getAddress());
            }
        } else if (EventBusConst.EVENT_TYPE_LOCATION_FAIL == type) {
            mTvPosition.setText(getResources().getString(R.string.location_fail));
        }
    }

}
