/*
 * Lets a teacher pick another teacher of a class to hand the class to. launch opens it for a
 * result with a ClassInfo extra. onCreate binds views and reads the logged-in user, then init sets
 * up the header and list and calls loadData. loadData turns the class's teachers into unselected
 * pairs on an IO thread, then on the main thread removes the logged-in user and gives the list to
 * the adapter. A row click stores the chosen teacher, and the header's done button returns it to
 * the caller.
 */
package com.midero.homeschool.cls.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.adapter.TransferClassTeacherSelListAdapter;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ActivityUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.HeadBarSimpleView;

import java.util.ArrayList;
import java.util.Iterator;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import xyz.talsadex.netlib.KeyValuePair;

/**
 * Description:选择转让老师列表页
 */
public class TransferClassTeacherSelActivity extends FoundationActivity implements TransferClassTeacherSelListAdapter.OptListener{
    @BindView(R.id.contact_list)
    AdmireListView mContactList;
    private HeadBarSimpleView mHeaderView;
    private TransferClassTeacherSelListAdapter mListAdapter;
    /**
     * Stays null until a row is clicked; the done button uses it to decide whether to return a
     * result.
     */
    private User mSelTeacher;
    private ClassInfo mClassInfo;
    /**
     * Read in onCreate before init, because onNext compares each teacher's id against it.
     */
    private User now_user;
    /**
     * The extra key must match the one init reads; the caller gets result code 2005 with the
     * chosen teacher under "user".
     */
    public static void launch(BaseActivity activity,ClassInfo classInfo){
        Bundle bundle = new Bundle();
        bundle.putParcelable("class_info",classInfo);
        ActivityUtil.next(activity,TransferClassTeacherSelActivity.class,bundle, 1008,false);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_class_teacher_sel);
        ButterKnife.bind(this);
        now_user = UserBiz.getInstance().getLoginUser(this);
        init();
    }
    private void init(){
        // May be null, in which case the map step yields null and the list stays empty.
        mClassInfo = getIntent().getParcelableExtra("class_info");
        mContactList.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(this,0.5f).enableSpanLine());
        setTitle(getString(R.string.transfer_class_to_label_str));
        mHeaderView = (HeadBarSimpleView)getHeadbar();
        mHeaderView.setClickListener(new int[]{R.id.define_btn_ok}, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengEventConst.umengEvent(TransferClassTeacherSelActivity.this,"T_classset_transfer_done");
                // With nothing chosen, done only goes back and returns no teacher.
                if(mSelTeacher == null){
                    goBack();
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("user", mSelTeacher);
                    ActivityUtil.goBackWithResult(TransferClassTeacherSelActivity.this,2005, bundle, R.anim.in_from_left,
                            R.anim.out_to_right);
                }
            }
        });
        mHeaderView.setRightBtnVisibility(View.VISIBLE);
        mHeaderView.setRightBtnText(getString(R.string.done));

        mListAdapter = new TransferClassTeacherSelListAdapter(this);
        mListAdapter.setOptListener(this);
        mContactList.setAdapter(mListAdapter);

        loadData();
    }
    private void loadData(){
        // Wraps each teacher with a false flag; for example, three teachers become three pairs,
        // each marked false.
        Observable.just(mClassInfo).map(new Func1<ClassInfo,ArrayList<KeyValuePair<User, Boolean>>>(){
            @Override
            public ArrayList<KeyValuePair<User, Boolean>> call(ClassInfo classInfo) {
                int count = 0;
                if(classInfo!=null && classInfo.teachersInfo!=null){
                    count = classInfo.teachersInfo.size();
                }
                // A null result is dropped by the filter below, so onNext never runs and the
                // adapter keeps its current list.
                if(count == 0){
                    return null;
                }
                ArrayList<KeyValuePair<User, Boolean>> result = new ArrayList<>();
                for(int i=0;i<count;i++){
                    result.add(new KeyValuePair<User, Boolean>(classInfo.teachersInfo.get(i),false));
                }
                return result;
            }
        })
        .filter(new Func1<ArrayList<KeyValuePair<User, Boolean>>,Boolean>(){
            @Override
            public Boolean call(ArrayList<KeyValuePair<User, Boolean>> keyValuePairs) {
                return keyValuePairs!=null;
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new SimpleSubscriber<ArrayList<KeyValuePair<User, Boolean>>>(this) {
            @Override
            public void onNext(ArrayList<KeyValuePair<User, Boolean>> list) {
                // The logged-in teacher cannot transfer the class to himself
                Iterator<KeyValuePair<User, Boolean>> its = list.iterator();
                while (its.hasNext()){
                    KeyValuePair<User, Boolean> item = its.next();
                    if (item.key.userId.equals(now_user.userId)){
                        its.remove();
                        // Stops after the first match, so only one entry for the logged-in user is
                        // removed.
                        break;
                    }
                }


                mListAdapter.setItemList(list);
            }
        });

    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the adapter's list after the logged-in user was removed, so it
        // matches the displayed row.
        mSelTeacher = mListAdapter.getItemList().get(position).key;

    }
}
