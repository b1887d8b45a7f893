/*
 * Shows a test paper's title and print link passed in by launch, and lets the user copy the link
 * or share it through one of two share buttons. launch puts both strings in the extras, and init
 * reads them back, leaving a field empty when its extra is absent. The click handler takes the
 * link from the displayed text, not from the intent.
 */
package com.midero.homeschool.cls.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.share.ShareHelper;
import com.midero.homeschool.util.telephone.TelephoneUtil;
import com.midero.homeschool.util.ui.ActivityUtil;

public class TestPaperPrintActivity extends FoundationActivity {

    @BindView(R.id.tv_print_title)
    TextView tvPrintTitle;
    @BindView(R.id.tv_paper_title)
    TextView tvPaperTitle;
    @BindView(R.id.tv_url)
    TextView tvUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_paper_print);
        ButterKnife.bind(this);
        init();
    }

    public static void launch(BaseActivity activity, String url, String paperTitle) {
        Bundle bundle = new Bundle();
        // These keys must match the ones init checks with hasExtra.
        bundle.putString("print_url", url);
        bundle.putString("paper_title", paperTitle);
        ActivityUtil.next(activity, TestPaperPrintActivity.class, bundle, 0, false);
    }

    private void init() {
        Intent intent = getIntent();
        String url = "";
        String paperTitle = "";
        if (intent.hasExtra("print_url")) {
            url = intent.getStringExtra("print_url");
        }
        if (intent.hasExtra("paper_title")) {
            paperTitle = intent.getStringExtra("paper_title");
        }

        tvUrl.setText(url);
        tvPaperTitle.setText(paperTitle);
    }

    @OnClick({R.id.copy_url_btn, R.id.share_to_qq, R.id.share_to_wechat})
    public void onViewClicked(View view) {
        String url = tvUrl.getText().toString();
        switch (view.getId()) {
            case R.id.copy_url_btn:
                TelephoneUtil.copy(this, url);
                break;
            case R.id.share_to_qq:
                // The shown link is passed in two argument positions, and the other two arguments
                // are null.
                ShareHelper.getInstance(this).shareWebpageToQQ(null, url, null, url);
                break;
            case R.id.share_to_wechat:
                ShareHelper.getInstance(this).shareWebpageToWechat(null, url, null, url);
                break;
        }
    }
}
