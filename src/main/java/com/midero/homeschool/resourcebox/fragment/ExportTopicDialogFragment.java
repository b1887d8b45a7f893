/*
 * Shows a dialog in which the logged-in user enters an email address and has a review book or a
 * project book exported and mailed to it. The title and the help page depend on whether the user
 * is a teacher, and the send button is enabled only while the text passes the email check. Sending
 * builds the request parameters and runs the export on an IO thread, then handles the result on
 * the main thread. A missing privilege opens a purchase prompt, success closes the dialog, and any
 * failure re-enables the button. Callers set the student id and the review-or-project id before
 * showing the dialog, because the export reads them.
 */
package com.midero.homeschool.resourcebox.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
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

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.helpcenter.HelpActivity;
import com.midero.homeschool.helpcenter.HelpEnum;
import com.midero.homeschool.launch.biz.ConfigBiz;
import com.midero.homeschool.resourcebox.activity.BookDetailWebActivity;
import com.midero.homeschool.resourcebox.bean.ExportRequestBean;
import com.midero.homeschool.resourcebox.bean.h5.ExportResultBean;
import com.midero.homeschool.resourcebox.biz.ResBoxBiz;
import com.midero.homeschool.system.ApiConst;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.common.StringUtil;
import com.midero.homeschool.util.rxandroid.SimpleSubscriber;
import com.midero.homeschool.util.ui.ToastHelper;
import com.midero.homeschool.widget.CustomDialog2;
import com.midero.homeschool.widget.EditTextWithDel;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The type Export topic dialog fragment.
 */
public class ExportTopicDialogFragment extends DialogFragment {

    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.iv_help)
    ImageView iv_help;
    @BindView(R.id.et_mail)
    EditTextWithDel et_mail;
    @BindView(R.id.btn_send)
    Button btn_send;
    /**
     * Passed only to the review book parameter lookup.
     */
    private String student_id;
    /**
     * Identifies the review book or the project book to export, depending on the user type.
     */
    private String review_or_project_id;
    /**
     * Loaded in onCreateView, so the click handlers and the export rely on the view having been
     * created first.
     */
    private User now_user;

    /**
     * Sets student id.
     *
     * @param student_id the student id
     */
    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    /**
     * Sets review or project id.
     *
     * @param review_or_project_id the review or project id
     */
    public void setReview_or_project_id(String review_or_project_id) {
        this.review_or_project_id = review_or_project_id;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because DialogFragment places the returned view in its
        // dialog itself.
        View rootView = inflater.inflate(R.layout.output_topic_dialog_layout, container, false);
        ButterKnife.bind(this, rootView);
        // The window feature must be requested before the dialog's content view is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        now_user = UserBiz.getInstance().getLoginUser(getActivity());
        if (now_user.isTeacher()) {
            tv_title.setText(R.string.output_project_book);
        } else {
            tv_title.setText(R.string.output_review_book);
        }
        return rootView;
    }

    /**
     * On click.
     *
     * @param view the view
     */
    @OnClick({R.id.iv_close, R.id.iv_help, R.id.btn_send})
    public void onClick(View view) {
        // Every click, including close, first starts a config fetch whose result goes to a plain
        // SimpleSubscriber, independent of the switch below.
        ConfigBiz.getInstance().getConfig(getActivity(), new SimpleSubscriber<>(getActivity()));
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_help:
                if (now_user.isTeacher()) {
                    HelpActivity.launch((BaseActivity) getActivity(), HelpEnum.GROUP_BOOK);
                } else {
                    HelpActivity.launch((BaseActivity) getActivity(), HelpEnum.REVIEW_BOOK);
                }
                break;
            case R.id.btn_send:
                // Checked again here with the same rule that textChange uses to enable the button.
                if (StringUtil.checkEmail(et_mail.getText().toString())) {
                    exportTopic();
                } else {
                    ToastHelper.showToast(getActivity(), "邮箱格式错误");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any previously typed address each time the dialog resumes; through the
        // text-change binding this also re-evaluates the send button.
        et_mail.setText("");
        et_mail.requestFocus();
    }

    @OnTextChanged(R.id.et_mail)
    void textChange() {
        // The button is enabled exactly while StringUtil.checkEmail accepts the current text.
        btn_send.setEnabled(StringUtil.checkEmail(et_mail.getText().toString()));
    }

    private void exportTopic() {
        // The label changes and the button is disabled, so a second tap cannot start another
        // export while this one runs.
        btn_send.setText(R.string.sending);
        btn_send.setEnabled(false);
        // just(null) only triggers the chain, so both blocking calls in the maps run on the io
        // scheduler set by subscribeOn.
        Observable.just(null).map(new Func1<Object, ExportRequestBean>() {
            @Override
            public ExportRequestBean call(Object o) {
                // user type 25 exports a review book, others a project book
                if (now_user.userType == 25) {
                    return ResBoxBiz.getInstance().getReviewBookExportParas((BaseActivity) getActivity(), review_or_project_id, student_id);
                } else {
                    return ResBoxBiz.getInstance().getProjectBookExportParas((BaseActivity) getActivity(), review_or_project_id);
                }
            }
        }).map(new Func1<ExportRequestBean, ExportResultBean>() {
            @Override
            public ExportResultBean call(ExportRequestBean exportRequestBean) {
                // The address in the field at send time becomes the recipient.
                exportRequestBean.toEmail = et_mail.getText().toString();
                if (now_user.userType == 25) {
                    return ResBoxBiz.getInstance().ExportReviewBook((BaseActivity) getActivity(), exportRequestBean);
                } else {
                    // Only the project book request carries an owner, taken from the logged-in
                    // user's id and name.
                    exportRequestBean.ownerId = now_user.userId;
                    exportRequestBean.ownerName = now_user.userName;
                    return ResBoxBiz.getInstance().ExportProjectBook((BaseActivity) getActivity(), exportRequestBean);
                }

            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ExportResultBean>(getActivity()) {
                    @Override
                    public void onNext(ExportResultBean exportResultBean) {
                        super.onNext(exportResultBean);
                        handleExportResult(exportResultBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A thrown error restores the button so the user can retry; failures
                        // reported inside a result are handled in handleExportResult.
                        super.onError(e);
                        btn_send.setText(R.string.send);
                        btn_send.setEnabled(true);
                    }
                });
    }

    /**
     * Checks in order: a null bean or null result shows the bean's message (or the default failure
     * text when the bean itself is null) and restores the button. Next, no privilege restores the
     * button and offers the purchase prompt. Then an unsuccessful result shows its message and
     * restores the button. Only a successful, privileged result shows the sent toast and
     * dismisses.
     */
    private void handleExportResult(ExportResultBean bean) {
        if (bean == null || bean.result == null) {
            String msg = "发送失败！";
            if(bean!=null)
                msg = bean.message;
            ToastHelper.showToast(getActivity(), msg);
            btn_send.setText(R.string.send);
            btn_send.setEnabled(true);
            return;
        }
        if (!bean.result.hasPrivilege) {
            btn_send.setText(R.string.send);
            btn_send.setEnabled(true);
            showBuyPrivilegeDialog();
        } else {
            if (!bean.result.success) {
                String msg = "发送失败！";
                if (bean != null)
                    msg = bean.message;
                ToastHelper.showToast(getActivity(), msg);
                btn_send.setText(R.string.send);
                btn_send.setEnabled(true);
                return;
            }
            ToastHelper.showToast(getActivity(), "已发送");
            dismiss();
        }
    }

    private void showBuyPrivilegeDialog() {
        CustomDialog2.showCommonYesAndNoDialog(getActivity(), R.string.privilege_no, R.string.privilege_buy_tips, R.string.go_and_see
                , R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The confirm button opens a web page at the resource box H5 base URL with
                        // a fixed path appended.
                        BookDetailWebActivity.launch(getActivity(), ApiConst.getResourceBoxH5Url((BaseActivity) getActivity()) + "/sport4/index.html", null);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 90% of the screen width, truncated: a 1080 px wide screen gives 972 px. The
            // height wraps the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
            // A tap outside the dialog does not close it.
            dialog.setCanceledOnTouchOutside(false);
        }
    }
}
