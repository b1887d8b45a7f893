/*
 * Shows a dialog listing the students whose ids come from the not_user_ids of a ResponseToH5 that
 * the caller supplies. When the view is created, the student details are fetched on an IO thread
 * and delivered on the main thread into a list backing a NotUserListAdapter. The adapter is
 * created on the first delivery and only notified afterwards. setResponseToH5 must be called
 * before the dialog is shown, since getUserList reads it during onCreateView.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.biz.StudentBiz;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.resourcebox.adapter.NotUserListAdapter;
import com.midero.homeschool.resourcebox.bean.h5.ResponseToH5;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.AdmireListView;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The type Not user list dialog fragment.
 */
public class NotUserListDialogFragment extends DialogFragment {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.rec_not_user)
    AdmireListView rec_not_user;

    private ResponseToH5 responseToH5;
    private String ids;
    /**
     * Owned by this fragment and handed to the adapter once; later loads replace its contents in
     * place, so the adapter always sees the same list object.
     */
    private ArrayList<StudentInfo> not_user_list = new ArrayList<>();
    /**
     * Null until the first student list arrives.
     */
    private NotUserListAdapter notUserListAdapter;

    /**
     * Sets response to h 5.
     *
     * @param responseToH5 the response to h 5
     */
    public void setResponseToH5(ResponseToH5 responseToH5) {
        this.responseToH5 = responseToH5;
    }

    /**
     * Sets ids.
     *
     * @param ids the ids
     */
    public void setIds(String ids) {
        this.ids = ids;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.not_user_dialog_layout, container, false);
        ButterKnife.bind(this, rootView);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        init();
        return rootView;
    }

    private void init() {

        getUserList();
    }

    private void getUserList() {
        // With a null or empty id array no request is made, and the list area stays empty.
        if (responseToH5.not_user_ids == null || responseToH5.not_user_ids.length == 0) {
            return;
        }
        // just(null) only triggers the chain, so the student lookup runs on the io scheduler.
        Observable.just(null).map(new Func1<Object, List<StudentInfo>>() {
            @Override
            public List<StudentInfo> call(Object o) {
                return StudentBiz.getInstance().getStudentInfo((BaseActivity) getActivity(), responseToH5.not_user_ids);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<List<StudentInfo>>(getActivity()) {
                    @Override
                    public void onNext(List<StudentInfo> studentInfos) {
                        super.onNext(studentInfos);
                        bindDatas(studentInfos);
                    }
                });

    }

    private void bindDatas(List<StudentInfo> list) {
        // Cleared and refilled rather than replaced, because the adapter holds a reference to this
        // list.
        not_user_list.clear();
        not_user_list.addAll(list);
        if (notUserListAdapter == null) {
            notUserListAdapter = new NotUserListAdapter((BaseActivity) getActivity());
            notUserListAdapter.setItemList(not_user_list);
            // The divider decoration is added only together with the adapter, so repeated loads do
            // not stack extra dividers.
            rec_not_user.addItemDecoration(
                    new BaseRecyclerView.SimpleListItemDecoration(
                            getActivity(), 0.5f).enableSpanLine());
            rec_not_user.setAdapter(notUserListAdapter);
        } else {
            notUserListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * On click.
     *
     * @param view the view
     */
    @OnClick({R.id.iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 90% of the screen width (720 px gives 648 px). Height is 380 dp converted
            // to pixels, so the dialog keeps the same size however many students are listed.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), ScreenUtil.dpToPx(getActivity(), 380.0f));
            // A tap outside the dialog does not close it; the close icon dismisses it.
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}
