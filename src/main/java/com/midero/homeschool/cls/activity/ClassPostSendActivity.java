/*
 * Hosts a ClassPostSendFragment that posts a class update, passing it the ClassInfo received under
 * "class_info". The activity slides in from the bottom and slides out the same way. Key presses
 * reach the fragment first, before back handling.
 */
package com.midero.homeschool.cls.activity;

import android.os.Bundle;
import android.view.KeyEvent;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.biz.PostEditTransfer;
import com.midero.homeschool.cls.fragment.ClassPostSendFragment;
import com.midero.homeschool.util.ui.ActivityUtil;

/**
 * 描述： 发送班级动态<br>
 */
public class ClassPostSendActivity extends FoundationActivity {

    public static void launch(BaseActivity fromActivity, ClassInfo classInfo) {
        Bundle bundledata = new Bundle();
        bundledata.putParcelable("class_info", classInfo);
        // Opens with slide_in_bottom. goBack uses slide_out_bottom, so the screen leaves the way
        // it came in.
        ActivityUtil.next(fromActivity, ClassPostSendActivity.class, bundledata, 0,
                -1, R.anim.slide_in_bottom, R.anim.keep,false);
    }

    private ClassInfo mClassInfo;
    private ClassPostSendFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_post_send);
        this.mClassInfo = getIntent().getParcelableExtra("class_info");
        // PostEditTransfer.free is called before the new fragment is created.
        PostEditTransfer.free();
        Bundle bundleData=new Bundle();
        bundleData.putParcelable("class_info", mClassInfo);
        fragment = new ClassPostSendFragment();
        fragment.setArguments(bundleData);
        replaceFragment(R.id.edit_fg_view,fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the key event first. When it returns true, the event stops here.
        if(fragment!=null&&this.fragment.onKeyDown(keyCode,event))
            return true;
        // Only the first back press closes the screen. Repeated back events from a held key go to
        // the superclass.
        if((keyCode== KeyEvent.KEYCODE_BACK&& event.getRepeatCount()==0)){
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void goBack() {
        finish();
        // Must follow finish for the exit animation to replace the default transition.
        overridePendingTransition(R.anim.keep, R.anim.slide_out_bottom);
    }
}
