/*
 * Dialog that adds a student to a class from a parent phone number and a student name. Editing
 * either field re-checks the input. Pressing complete validates the phone, shows the host's
 * loading dialog and runs PhoneBookBiz.addStudent off the main thread. parseResult then reacts on
 * the main thread by result code: a blocking message dialog, a contacts refresh plus opening the
 * student's page, or a toast.
 */
package com.midero.homeschool.contact.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.midero.appcompatlib.eventbus.EventBusHelper;
import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.contact.activity.ContactListActivity;
import com.midero.homeschool.contact.activity.StudentInfoActivity;
import com.midero.homeschool.contact.bean.AddStudentResult;
import com.midero.homeschool.contact.bean.StudentInfo;
import com.midero.homeschool.contact.business.PhoneBookBiz;
import com.midero.homeschool.eventbus.ContactsListMessage;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CustomDialog2;
import com.midero.homeschool.widget.EditTextWithDel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AddStudentDialogFragment  extends DialogFragment {
    @BindView(R.id.et_parent_phone)
    EditTextWithDel et_parent_phone;
    @BindView(R.id.et_student_name)
    EditTextWithDel et_student_name;
    @BindView(R.id.btn_complete)
    Button btnComplete;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_error)
    TextView tv_error;

    /**
     * Class the student is added to. The host sets it before complete is pressed, since
     * doAddStudent passes it to addStudent.
     */
    private String class_id;
    public void setClass_id(String class_id){
        this.class_id = class_id;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.add_student_dialog_layout, container, false);
        ButterKnife.bind(this,root);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return root;
    }

    @OnTextChanged(value = {R.id.et_parent_phone,R.id.et_student_name})
    void textChange(){
        String phone = et_parent_phone.getText().toString();
        String name = et_student_name.getText().toString();
        // Enabled only for an 11-character phone and a non-empty name. Only length is checked
        // here; the number's form is checked on click. Any edit also hides the error text.
        btnComplete.setEnabled(phone.length()==11 && name.length()>0);
        tv_error.setVisibility(View.GONE);
    }

    @OnClick(value = {R.id.iv_close,R.id.btn_complete})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_complete:
                UmengEventConst.umengEvent(getActivity(),"T_member_addstudent_done");
                // If the phone check fails, the button stays disabled until the next edit re-runs
                // textChange.
                if(StringUtil.checkedPhoneNumber(et_parent_phone.getContext(), et_parent_phone.getText().toString())){
                    ((BaseActivity)getActivity()).showLoadingDialog();
                    doAddStudent();
                } else {
                    btnComplete.setEnabled(false);
                }
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        //如果dialog不空,设置对话框大小
        if (dialog != null) {
            //获取屏幕尺寸
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Window window = dialog.getWindow();
            //设置为宽度的百分之90
            window.setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both fields are cleared each time the dialog resumes.
        et_parent_phone.setText("");
        et_student_name.setText("");
    }

    private void doAddStudent() {
        // addStudent runs on the io scheduler and its result is delivered on the main thread,
        // where the loading dialog opened in onClick is closed before parsing.
        Observable.just(null)
                .map(new Func1<Object, AddStudentResult>() {

                    @Override
                    public AddStudentResult call(Object o) {
                        String phone = et_parent_phone.getText().toString();
                        String name = et_student_name.getText().toString();
                        return PhoneBookBiz.getInstance().addStudent(getActivity(), class_id, phone, name);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<AddStudentResult>(getActivity()) {

                    @Override
                    public void onNext(AddStudentResult s) {
                        super.onNext(s);
                        ((BaseActivity)getActivity()).closeLoadingDialog();
                        parseResult(s);
                    }
                });
    }

    private void parseResult(AddStudentResult result){
        // A null result returns before dismiss, leaving the dialog open.
        if(result == null) return;
        int errorCode = result.result;
        // Code 204 shows a dialog with the server message. Code 205 or 206 posts a contacts
        // refresh and opens the student's info page. Any other code shows a toast.
        if(204 == errorCode){
            CustomDialog2.Builder builder = new CustomDialog2.Builder(getContext());
            builder.setTitle("无法添加");
            builder.setMessage(result.message);
            builder.setNegativeButton(R.string.good,null);
            CustomDialog2 dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if(205 == errorCode || 206 == errorCode){
            EventBusHelper.post(new ContactsListMessage());
            StudentInfo student = new StudentInfo();
            student.primitiveName = result.student_name;
            student.id = result.student_id;
            // The host activity must be a ContactListActivity; its class info supplies the class
            // id for the launch.
            com.midero.homeschool.contact.activity.StudentInfoActivity.launch((BaseActivity)getActivity(),student.id, ((ContactListActivity)getActivity()).classInfo.oid);
        } else {
            // The message is shown when code is 0, otherwise the error text; concatenating an
            // empty string turns a null into the text null.
            String msg = (result.code == 0) ? result.message : result.error;
            ToastHelper.showToast(getContext(),msg+"");
        }
        // The dialog closes after every non-null result.
        dismiss();

    }
}
