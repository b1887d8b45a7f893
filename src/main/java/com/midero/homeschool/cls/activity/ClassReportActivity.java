/*
 * A CoWebActivity screen for class data that is opened with a URL and a ResponseToH5. It also
 * shows a header help button that opens help for teachers or for parents, depending on the
 * logged-in user.
 */
package com.midero.homeschool.cls.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.midero.homeschool.R;
import com.midero.homeschool.common.activity.CoWebActivity;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.ui.ActivityUtil;

/**
 * <p>描述：班级数据功能</p>
 */
public class ClassReportActivity extends CoWebActivity {

  public static void launch(Activity context, String url,
                            ResponseToH5 responseToH5) {
    Bundle bundleData = new Bundle();
    // The URL and the response are stored under "key_url" and "response_h5" for the web activity
    // to read.
    bundleData.putString("key_url", url);
    bundleData.putParcelable("response_h5", responseToH5);
    ActivityUtil.next(context, ClassReportActivity.class, bundleData, 0);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View helpV = getHeadbar().findView(R.id.define_btn_help);
    // If the header has no help view, the screen simply shows no help button.
    if(helpV !=null){
      helpV.setVisibility(View.VISIBLE);
      helpV.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The user is looked up at click time, so the help topic follows whoever is logged in at
          // that moment. Teachers get CLASS_DATA_REPORT_TEACHER and everyone else gets
          // CLASS_DATA_REPORT_PARENT.
          User loginUser = UserBiz.getInstance().getLoginUser(ClassReportActivity.this);
          HelpActivity.launch(ClassReportActivity.this,
              loginUser.isTeacher() ? HelpEnum.CLASS_DATA_REPORT_TEACHER : HelpEnum.CLASS_DATA_REPORT_PARENT);
        }
      });
    }
  }
}
