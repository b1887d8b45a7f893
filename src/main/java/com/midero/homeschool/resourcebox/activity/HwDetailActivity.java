/*
 * Shows one homework attachment for a student. It picks a detail fragment from the attachment's
 * type and places it in the hw_show_area container. The attachment and the student id arrive as
 * extras from launch and are handed unchanged to the fragment as its arguments.
 */
package com.midero.homeschool.resourcebox.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.FoundationActivity;
import com.midero.homeschool.cls.bean.PostAttachment;
import com.midero.homeschool.resourcebox.fragment.HwDetailBaseFragment;
import com.midero.homeschool.resourcebox.fragment.HwDetailListeningFragment;
import com.midero.homeschool.resourcebox.fragment.HwDetailNormalFragment;
import com.midero.homeschool.util.ui.ActivityUtil;

@Deprecated
public class HwDetailActivity extends FoundationActivity {

    private String studentId;
    private PostAttachment postAttachment;

    /**
     * childId is stored under "student_id", the same key that onCreate and the fragment arguments
     * use.
     */
    public static void launch(BaseActivity activity, String childId, PostAttachment postAttachment) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("post_attachment", postAttachment);
        bundle.putString("student_id", childId);
        ActivityUtil.next(activity, HwDetailActivity.class, bundle, 0, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hw_detail);
        ButterKnife.bind(this);
        setTitle(getString(R.string.homework_label_str));
        postAttachment = getIntent().getParcelableExtra("post_attachment");
        studentId = getIntent().getStringExtra("student_id");
        showHwDetail();
    }

    /**
     * An attachment of type "homework" uses the normal fragment, and one of type "listen_homework"
     * uses the listening fragment. Any other type returns early and leaves the area empty. A null
     * attachment fails on the type read.
     */
    private void showHwDetail() {
        HwDetailBaseFragment hwDetailBaseFragment = null;
        if ("homework".equals(postAttachment.type)) {
            hwDetailBaseFragment = new HwDetailNormalFragment();
        } else if ("listen_homework".equals(postAttachment.type)) {
            hwDetailBaseFragment = new HwDetailListeningFragment();
        } else {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("student_id", studentId);
        bundle.putParcelable("post_attachment", postAttachment);
        hwDetailBaseFragment.setArguments(bundle);
        replaceFragment(R.id.hw_show_area, hwDetailBaseFragment);
    }
}
