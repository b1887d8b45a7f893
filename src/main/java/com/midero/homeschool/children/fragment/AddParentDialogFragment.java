/*
 * Shows a dialog where the user enters a phone number to link another parent to a student. The
 * send button is enabled only while the field holds exactly 11 characters. Tapping it checks the
 * number's format, then calls StudentBiz.relevanceParent on an IO thread with the phone and
 * student_id. On the main thread it passes the ResponseBean to the ResponseEvent callback and
 * dismisses the dialog. setEvent and setStudent_id have to be called before a send, because both
 * values are read only on that path. onStart sizes the window to 90% of the screen width, and
 * onResume clears and focuses the phone field.
 */
package com.midero.homeschool.children.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.CardView;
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

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.children.bean.ResponseBean;
import com.midero.homeschool.cls.biz.StudentBiz;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.system.UmengEventConst;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.log.LogUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.EditTextWithDel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class AddParentDialogFragment extends DialogFragment {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_help)
    ImageView iv_help;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.et_phone)
    EditTextWithDel et_phone;
    @BindView(R.id.btn_send_invitations)
    Button btn_send_invitations;
    @BindView(R.id.card_root)
    CardView card_root;

    /**
     * Receiver of the server's answer; onNext calls it directly, so it must be set before a send
     * can complete.
     */
    private ResponseEvent event;

    public void setEvent(ResponseEvent event) {
        this.event = event;
    }

    /**
     * Called on the main thread with the relevanceParent result, just before the dialog dismisses
     * itself.
     */
    public interface ResponseEvent {
        void onReturn(ResponseBean msg);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the DialogFragment places the returned view in its dialog
        // itself.
        View view = inflater.inflate(R.layout.add_parent_dialog_layout, container, false);
        // Fills the @BindView fields and attaches the click and text handlers; every later use of
        // those fields depends on this running first.
        ButterKnife.bind(this, view);
        // Runs before the view is installed in the dialog, which is when window features have to
        // be requested.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        return view;
    }

    /**
     * One handler serves all four bound views; the branch is chosen by view id.
     */
    @OnClick({R.id.iv_close, R.id.btn_send_invitations, R.id.iv_help, R.id.card_root})
    public void onClick(View v) {
        // Fetches the configuration on every click, whichever view was tapped.
        ConfigBiz.getInstance().getConfig(getActivity(), new SimpleSubscriber<>(getActivity()));
        switch (v.getId()) {
            case R.id.btn_send_invitations:
                // The button is already limited to 11 characters, so this adds the format check;
                // an invalid number only shows a toast.
                if (StringUtil.checkedPhoneNumber(et_phone.getContext(), et_phone.getText().toString()))
                    sendAddParentMessage();
                else ToastHelper.showToast(getActivity(), "手机号格式错误");

                // The analytics event is logged on every send tap, including taps whose number
                // fails the format check.
                UmengEventConst.umengEvent(getActivity(), "P_childrendata_correlation_invite");
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_help:
                HelpActivity.launch((BaseActivity) getActivity(), HelpEnum.CONTACT_FAMILY_MEMBER);
                break;
            // Tapping the card's background hides the soft keyboard.
            case R.id.card_root:
                LogUtil.i("隐藏软键盘");
                ScreenUtil.hideSoftInput(getActivity());
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing the text fires textChange, so each time the dialog resumes the send button
        // starts disabled.
        et_phone.setText("");
        et_phone.requestFocus();
    }

    @OnTextChanged(R.id.et_phone)
    void textChange() {
        // Enables on length alone: a 10-character entry keeps the button disabled, and any 11
        // characters enable it.
        btn_send_invitations.setEnabled(11 == et_phone.getText().toString().length());

    }

    /**
     * Shows the loading dialog first; only the onNext below closes it.
     */
    private void sendAddParentMessage() {
        ((BaseActivity) getActivity()).showLoadingDialog();
        // just(null) only triggers the chain, so the blocking relevanceParent call runs inside map
        // on the IO scheduler.
        Observable.just(null)
                .map(new Func1<Object, ResponseBean>() {
                    @Override
                    public ResponseBean call(Object o) {
                        return StudentBiz.getInstance().relevanceParent(((BaseActivity) getActivity()), student_id, et_phone.getText().toString());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ResponseBean>(getActivity()) {
                    @Override
                    public void onNext(ResponseBean responseBean) {
                        // The base onNext runs first, then the loading dialog is closed before the
                        // result is handed on.
                        super.onNext(responseBean);
                        ((BaseActivity) context).closeLoadingDialog();
                        event.onReturn(responseBean);
                        // Dismisses only after the callback has received the response.
                        dismiss();
                    }

                });

    }

    /**
     * Id of the student the parent is linked to; it is passed as-is to relevanceParent.
     */
    private String student_id;

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        // Replaces the dialog window's default background with a transparent color, leaving only
        // the layout's own card visible.
        dialog.getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 90% of the screen, truncated: a 1080 px wide display gives a 972 px dialog;
            // height follows the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
            // The dialog can then be closed only through iv_close or after a send completes.
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}
