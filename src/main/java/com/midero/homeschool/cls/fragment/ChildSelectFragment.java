/*
 * Screen fragment that loads the login parent's children from the server, shows them in a
 * selectable list and reports the chosen child through a ClickEvent callback. createView binds the
 * views, initListContainer hands child_list to the adapter and sets the button texts from
 * classInfo, then initDatas fetches students on an io thread and setChild_list refills the list on
 * the main thread. setClassInfo therefore has to be called before the view is created for the
 * class-related tips to show. A ChildrenListMessage reloads the list and selects the newest child.
 */
package com.midero.homeschool.cls.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.cls.activity.ClassSearchActivity;
import com.midero.homeschool.cls.adapter.ChildSelectAdapter;
import com.midero.homeschool.cls.bean.ClassInfo;
import com.midero.homeschool.cls.biz.StudentBiz;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.eventbus.ChildrenListMessage;
import com.midero.homeschool.util.common.NoFalshItemAnimator;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChildSelectFragment extends BaseFragment{
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_continue)
    TextView tv_continue;
    @BindView(R.id.tv_add_class_tips)
    TextView tv_add_class_tips;
    @BindView(R.id.tv_select_child_tips)
    TextView tv_select_child_tips;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rec_children)
    RecyclerView rec_children;
    private ChildSelectAdapter childSelectAdapter;
    /**
     * The same list object is handed to the adapter in initListContainer, and setChild_list
     * refills it in place rather than replacing it.
     */
    private List<StudentInfo> child_list = new ArrayList<>();
    public void setEvent(ClickEvent event) {
        this.event = event;
    }
    private ClickEvent event;

    public void setClassInfo(ClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    private ClassInfo classInfo;
    /**
     * Set by updateChildren so that the next setChild_list selects the last child; cleared once
     * used.
     */
    private boolean isNewAdd=false;

    public List<StudentInfo> getChild_list() {
        return child_list;
    }

    /**
     * Touches the bound TextViews, so it must run only while the view is bound; a null
     * Student_list makes addAll throw NullPointerException.
     */
    public void setChild_list(List<StudentInfo> Student_list) {
        this.child_list.clear();
        this.child_list.addAll(Student_list);
        // An empty list switches the texts to the create-a-child wording; one or more children use
        // the select wording.
        if (child_list.size() == 0) {
            tvTitle.setText(R.string.create_child);
            tv_select_child_tips.setText(R.string.create_child_tips);
            tv_add_class_tips.setText(R.string.join_class_tips);
        } else {
            tvTitle.setText(R.string.select_child);
            tv_select_child_tips.setText(R.string.select_child_tips);
            tv_add_class_tips.setText(R.string.join_class_tips2);
        }
        if (childSelectAdapter != null) {
            childSelectAdapter.notifyDataSetChanged();
            // With exactly one child it is selected automatically, e.g. a list of one gets index 0
            // highlighted.
            if (child_list.size() == 1) {
                childSelectAdapter.setNowSelectIndex(0);
                childSelectAdapter.notifyItemRangeChanged(0, 1);
            }
            if(isNewAdd){
                isNewAdd=false;
                // Selects the last entry, e.g. three children give index 2, and redraws every row
                // rather than only the new one.
                childSelectAdapter.setNowSelectIndex(Student_list.size()-1);
                childSelectAdapter.notifyItemRangeChanged(0, child_list.size());
            }
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_child_select, container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        initListContainer();
        initDatas();
        return mRootView;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Delivered on the main thread; the flag must be set before initDatas so the reload's result
     * selects the newly added child.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateChildren(ChildrenListMessage message){
        isNewAdd=true;
        initDatas();
    }
    public void initDatas() {
        loadStudents(getContext(), new SimpleSubscriber<List<StudentInfo>>(getContext()) {

            @Override
            public void onNext(List<StudentInfo> result) {
                super.onNext(result);
                // The fetch can finish after the fragment is detached or its views unbound; unbind
                // sets tvTitle to null, which is what the second check catches.
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity)getActivity()).closeLoadingDialog();
                if (tvTitle == null) {
                    return;
                }
                setChild_list(result);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Reads classInfo, so without a class both tips are hidden and the button reads ok instead of
     * continue.
     */
    private void initListContainer() {
        rec_children.setHasFixedSize(true);
        rec_children.setLayoutManager(new LinearLayoutManager(getActivity()));
        rec_children.setItemAnimator(new NoFalshItemAnimator());
        rec_children.addItemDecoration(new BaseRecyclerView.SimpleListItemDecoration(getActivity(),0.5f).enableSpanLine());
        childSelectAdapter = new ChildSelectAdapter(getContext());
        if (classInfo == null) {
            tv_add_class_tips.setVisibility(View.GONE);
            tv_select_child_tips.setVisibility(View.GONE);
            tv_continue.setText(R.string.ok);
        } else {
            tv_continue.setText(R.string.txt_continue);
            tv_select_child_tips.setVisibility(View.VISIBLE);
            tv_add_class_tips.setVisibility(View.VISIBLE);
        }
        // The cast holds only because child_list is created as an ArrayList.
        childSelectAdapter.setItemList((ArrayList<StudentInfo>) child_list);
        rec_children.setAdapter(childSelectAdapter);
    }

    @OnClick({R.id.tv_continue, R.id.tv_cancel})
    void click(final View view) {
        switch (view.getId()) {
            case R.id.tv_continue:
                int nowSelectIndex = childSelectAdapter.getNowSelectIndex();
                // -1 means no child is selected yet, so the user gets a toast and no callback
                // fires.
                if(nowSelectIndex==-1){
                    ToastHelper.showToast(getActivity(), "请选择一个孩子！");
                }else {
                    // The index comes from the adapter's own list, looked up through its
                    // getItemList.
                    StudentInfo studentInfo = (StudentInfo) childSelectAdapter.getItemList().get(nowSelectIndex);
                    if(event!=null){
                        event.nextClick(classInfo,studentInfo);
                    }
                }
                if(getActivity() instanceof ClassSearchActivity){

                }
                break;
            case R.id.tv_cancel:
                if(event!=null){
                    event.cancelClick();
                }
                break;
        }

    }

    //定义回调接口
    public interface ClickEvent{
        void cancelClick();
        /**
         * classInfo is whatever setClassInfo stored and may be null; studentInfo is the selected
         * child.
         */
        void nextClick(ClassInfo classInfo, StudentInfo studentInfo);
    }

    //请求数据
    private void loadStudents(Context context, SimpleSubscriber<List<StudentInfo>> simpleSubscriber){
        ((BaseActivity)getActivity()).showLoadingDialog();
        // The loading dialog shown above is closed in initDatas' onNext; getStudentInfo with a
        // null id array runs on an io thread and delivers its result on the main thread.
        Observable.just(context)
                .map(new Func1<Context, List<StudentInfo>>() {
                    @Override
                    public List<StudentInfo> call(Context f) {
                        LogUtil.i("请求家长下所有的孩子信息");
                        return StudentBiz.getInstance().getStudentInfo((BaseActivity) getActivity(),null);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);
    }
}
