/*
 * Lists the classes passed in by launch, opens a card dialog for the row the user checks, and
 * offers a header skip button that moves on to ClassPerfectionActivity. launch packs a
 * ClassCreateRequest and the class list into a Bundle. init reads the list back from the intent
 * extras and hands that same Bundle, unchanged, to the next screen on skip. One ClassCardFragment
 * instance is reused for every card shown.
 */
package com.midero.homeschool.cls.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.adapter.ClassHadListAdapter;
import com.midero.homeschool.cls.bean.ClassCreateRequest;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.fragment.ClassCardFragment;
import com.midero.homeschool.system.IntentKey;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.HeadBarSimpleView;

import java.util.ArrayList;

public class ClassHadActivity extends FoundationActivity {

  @BindView(R.id.class_list_view)
  AdmireListView class_list_view;

  /**
   * Starts empty so the adapter still gets a list when the activity starts without extras.
   */
  private ArrayList<ClassInfo> class_list = new ArrayList<ClassInfo>();
  
  private HeadBarSimpleView mHeaderView;
  
  private ClassHadListAdapter classHadListAdapter;
  
  /**
   * A single instance is shared by all rows; onCheckClick reconfigures and shows it only when it
   * is not already added.
   */
  public ClassCardFragment class_card = new ClassCardFragment();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_class_had);
    ButterKnife.bind(this);
    // init must run after ButterKnife.bind because it uses class_list_view.
    init();

  }

  public static void launch(BaseActivity activity, ClassCreateRequest request, ArrayList<ClassInfo> classList) {
    Bundle bundle = new Bundle();
    bundle.putParcelable(IntentKey.CLASS_CREATE_REQUEST, request);
    bundle.putParcelableArrayList("class_list", classList);
    ActivityUtil.next(activity, ClassHadActivity.class, bundle, -1, false);
  }

  private void init() {
    
    Bundle bundle = getIntent().getExtras();
    setTitle(getString(R.string.class_had_title));
    mHeaderView =(HeadBarSimpleView) getHeadbar();
    mHeaderView.setRightBtnVisibility(View.VISIBLE);
    mHeaderView.setRightBtnText(getString(R.string.skip));
    mHeaderView.setClickListener(new int[]{R.id.define_btn_ok}, new View.OnClickListener(){

      @Override
      public void onClick(View v) {
        // 友盟事件--跳过
        UmengEventConst.umengEvent(ClassHadActivity.this, "T_foundclass_exists_skip");
        // Forwards the incoming bundle, so the ClassCreateRequest given to launch reaches the next
        // screen; without extras this passes null.
        ActivityUtil.next(ClassHadActivity.this, ClassPerfectionActivity.class, bundle, -1, false);
      }
      
    });
    
    if (bundle != null) {
      class_list = bundle.getParcelableArrayList("class_list");
    }

    classHadListAdapter = new ClassHadListAdapter(this);

    classHadListAdapter.setItemList(class_list);
    
    classHadListAdapter.setOptListener(new ClassHadListAdapter.OptListener(){

      @Override
      public void onCheckClick(ClassInfo classinfo) {
        // Keeps the same fragment instance from being shown twice, for example on a quick second
        // tap while the card is still open.
        if(!class_card.isAdded()){
          // Both settings are applied on every show because the reused instance may still hold the
          // previous ClassInfo.
          class_card.setIsCancelTouchOutSide(false);
          class_card.setClassInfo(classinfo);
          class_card.show(getSupportFragmentManager(), "");
        }
      }
      
    });
    
    class_list_view.setAdapter(classHadListAdapter);

  }

}
