/*
 * Dialog card that shows one activity's title, text, image and button label, then records the
 * user's choice or opens the activity's page. The caller sets the ActivityBean before the view is
 * created. onCreateView binds the views, fetches the logged-in user and fills the card, and
 * onStart sizes and dims the window. Each of the three clickable views stores or opens something
 * and then dismisses the dialog.
 */
package com.midero.homeschool.activities.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.midero.homeschool.R;
import com.midero.homeschool.activities.bean.ActivityBean;
import com.midero.homeschool.resourcebox.activity.BookDetailWebActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.user.biz.UserBiz;
import com.midero.homeschool.util.data.PreferenceUtil;

import java.util.Calendar;

/**
 * Dialog card for one activity. setDismissEvent is called before showing; onDestroyView calls
 * the listener when it is set.
 */
public class ActivityCardFragment extends DialogFragment {
    /**
     * Source of all displayed text and of the image URL; while it is null, the layout keeps its
     * default content.
     */
    private ActivityBean activityBean;
    private DismissEvent dismissEvent;
    @BindView(R.id.tv_not_tips)
    TextView tv_not_tips;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.iv_close)
    ImageView iv_close;
    @BindView(R.id.iv_activity)
    ImageView iv_activity;
    @BindView(R.id.tv_content_title)
    TextView tv_content_title;
    @BindView(R.id.tv_content)
    TextView tv_content;
    @BindView(R.id.btn_go)
    Button btn_go;

    /**
     * Never changed from false, so tapping outside does not close the card.
     */
    private boolean isCancelTouchOutSide = false;

    /**
     * Its userId is appended to the preference keys written in onClick.
     */
    private User now_user;

    public ActivityCardFragment() {
    }

    public void setActivityBean(ActivityBean activityBean) {
        this.activityBean = activityBean;
    }

    public void setDismissEvent(DismissEvent dismissEvent) {
        this.dismissEvent = dismissEvent;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.fragment_activity_card, container, false);
        ButterKnife.bind(this, v);
        // The title must be removed before the dialog receives its content, which DialogFragment
        // sets after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        now_user = UserBiz.getInstance().getLoginUser(getActivity());

        init();
        return v;
    }

    private void init() {
        if (activityBean == null) {
            return;
        }
        tv_title.setText(activityBean.data.topTitle);
        tv_content_title.setText(activityBean.data.title);
        tv_content.setText(activityBean.data.content);
        btn_go.setText(activityBean.data.submitText);
        // Glide loads the image asynchronously and centre-crops it to fill the image view.
        Glide.with(getActivity()).load(activityBean.data.imageUrl).centerCrop().into(iv_activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Dims the screen behind the card to 30%.
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The width is 90% of the screen width truncated to an int, so 1080 px gives 972; the
            // height wraps the content.
            dialog.getWindow().setLayout(Double.valueOf(dm.widthPixels * 0.9).intValue(), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(isCancelTouchOutSide);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // InnerDialog does nothing but apply the Theme_dialog style.
        return new InnerDialog(getActivity());
    }

    @OnClick({R.id.tv_not_tips, R.id.iv_close, R.id.btn_go})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_not_tips:
                if (activityBean != null) {
                    // Saves the activity's oid under "activity_id" followed by the user id.
                    PreferenceUtil.putString(getActivity(), "activity_id" + now_user.userId, activityBean.oid);
                }
                break;
            case R.id.iv_close:
                // Stores only the day of the year, from 1 to 366 (32 for 1 February), under
                // "activity_hide_date" followed by the user id.
                int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                PreferenceUtil.putInteger(getActivity(), "activity_hide_date" + now_user.userId, day);
                break;
            case R.id.btn_go:
                if (activityBean != null) {
                    // Opens the activity's url in BookDetailWebActivity.
                    BookDetailWebActivity.launch(getActivity(), activityBean.data.url, null);
                }
        }
        // All three branches end here, so any of these clicks closes the card.
        dismiss();
    }

    private class InnerDialog extends Dialog {
        public InnerDialog(Context context) {
            super(context, R.style.Theme_dialog);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Called on each view destruction; a recreated card has no dismissEvent.
        if (dismissEvent != null) {
            dismissEvent.onDismiss();
        }
    }

    public interface DismissEvent {
        void onDismiss();
    }
}
