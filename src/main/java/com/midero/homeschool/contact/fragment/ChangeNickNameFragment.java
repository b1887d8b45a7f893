/*
 * Screen for editing one student's nickname within a class. Before init runs, the host supplies a
 * ChangeEvent callback, the student and the class id. Back goes to the host's backClickEvent. Save
 * hides the keyboard, shows loading and sends the new name off the main thread. The JSON reply
 * either goes to changeEvent or shows its error as a toast.
 */
package com.midero.homeschool.contact.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.contact.bean.ContactInfo;
import com.midero.homeschool.contact.business.PhoneBookBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.EditTextWithDel;
import com.midero.homeschool.widget.HeadBarSimpleView;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ChangeNickNameFragment extends BaseFragment {
    @BindView(R.id.header)
    HeadBarSimpleView header;
    @BindView(R.id.et_nick_name)
    EditTextWithDel et_nick_name;

    private ChangeEvent event;
    private ContactInfo.StudentInfoBean student;
    private String class_id;
    /**
     * Holds the running save request so onDestroyView can cancel it.
     */
    private Subscription subscription;
    public void setEvent(ChangeEvent event){
        this.event = event;
    }

    public void setStudent(ContactInfo.StudentInfoBean student){
        this.student = student;
    }
    public void setClass_id(String class_id){
        this.class_id = class_id;
    }

    public interface ChangeEvent{
        void changeEvent(String result);
        void backClickEvent();
    }


    @Override
    public View createView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.change_nick_name_layout, container, false);
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    public void updateNickName(){
        // Null checks let the host call this before the view is bound or before a student is set.
        if(et_nick_name != null && student != null){
            et_nick_name.setText(student.studentNickName);
        }
    }
    @Override
    protected void init() {
        header.setRightBtnText(getString(R.string.save));
        header.setTitle(getString(R.string.change_nick_name));
        header.setRightBtnVisibility(View.VISIBLE);
        // Back defers to the host; the other listed button, save, hides the keyboard, shows
        // loading and sends the change.
        header.setClickListener(new int[]{
                R.id.define_btn_ok,
                R.id.define_btn_back
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(v.getId() == R.id.define_btn_back){
                    event.backClickEvent();
                } else {
                    ScreenUtil.hideSoftInput(getActivity());
                    ((BaseActivity)getActivity()).showLoadingDialog();
                    changeNickName();
                }
            }
        });
        // init reads student directly, so setStudent must be called before init runs.
        et_nick_name.setText(student.studentNickName);
    }

    @Override
    public void onDestroyView() {
        if (subscription != null) {
            // Unsubscribing drops a pending reply, so onNext does not reach the host or view after
            // the view is gone.
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }

    private void changeNickName(){
        // Runs changeNickName on the io scheduler with the current text and the student's id; the
        // reply string arrives on the main thread.
        subscription = Observable.just(null)
                .map(new Func1<Object, String>() {

                    @Override
                    public String call(Object o) {
                        String stuID = student.id;
                        String nickName = et_nick_name.getText().toString();
                        return PhoneBookBiz.getInstance().changeNickName(getActivity(), class_id, stuID, nickName);

                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<String>(getActivity()) {
                    @Override
                    public void onNext(String s) {
                        ((BaseActivity)getActivity()).closeLoadingDialog();
                        super.onNext(s);
                        LogUtil.i("修改昵称返回数据：" +s);
                        try {
                            JSONObject json = new JSONObject(s);
                            String error = json.optString("error");
                            // optString gives an empty string when error is absent. A reply
                            // without an error key therefore counts as success, and the raw reply
                            // goes to changeEvent.
                            if(StringUtil.isNullOrEmpty(error)){
                                event.changeEvent(s);
                            } else {
                                ToastHelper.showToast(ChangeNickNameFragment.this.getContext(),error);
                            }

                        } catch (JSONException e) {
                            // A non-JSON reply is only printed; the loading dialog was already
                            // closed above.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
