/*
 * Shows a dialog with a print link that the user can share to QQ or WeChat or copy. Call
 * setPrintInfo before showing. onCreateView binds the views and styles the window, and onStart
 * puts the URL into tvUrl. Click handling reads the URL back from that view, and onDestroyView
 * releases the bindings.
 */
package com.midero.homeschool.cls.fragment;

import android.app.DialogFragment;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.share.ShareHelper;
import com.midero.homeschool.util.telephone.TelephoneUtil;

public class PrintDialogFragment extends DialogFragment{
    private Unbinder unbinder;
    @BindView(R.id.tv_url)
    TextView tvUrl;

    /**
     * Both fields default to empty, so onStart and the share calls never receive null.
     */
    private String printUrl = "", printTitle = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.j5_print_dialog_layout, container, false);
        unbinder = ButterKnife.bind(this, view);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A tap outside does not close the dialog; only the close view does.
        getDialog().setCanceledOnTouchOutside(false);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Setting the text in onStart means a setPrintInfo call made before each show takes
        // effect.
        tvUrl.setText(printUrl);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    public void setPrintInfo(String printUrl, String printTitle) {
        // Null or empty input is stored as an empty string.
        this.printUrl = TextUtils.isEmpty(printUrl) ? "" : printUrl ;
        this.printTitle = TextUtils.isEmpty(printTitle) ? "" : printTitle;
    }

    @OnClick({R.id.iv_close, R.id.share_to_qq, R.id.share_to_wechat, R.id.copy_url_btn})
    public void onViewClicked(View view) {
        // The URL comes from the text view rather than printUrl, so it matches what the user sees.
        String url = tvUrl.getText().toString();
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.share_to_qq:
                ShareHelper.getInstance((BaseActivity) getActivity()).shareWebpageToQQ(printTitle, url, null, url);
                break;
            case R.id.share_to_wechat:
                ShareHelper.getInstance((BaseActivity) getActivity()).shareWebpageToWechat(printTitle, url, null, url);
                break;
            case R.id.copy_url_btn:
                TelephoneUtil.copy(getActivity(), url);
                break;
        }
    }
}
