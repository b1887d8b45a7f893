/*
 * Supplies the empty-state view for a class post list, with an image and two text lines chosen by
 * whether the given user is a teacher. build inflates and binds the view lazily, bind fills it,
 * and remove unbinds it and detaches it from the container.
 */
package com.midero.homeschool.cls.biz;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.user.bean.User;
import com.midero.homeschool.widget.ItemBuilder;

public class ClassPostEmptyHintBuilder implements ItemBuilder<User> {

    private BaseActivity activity;
    private View mRootView;
    private Unbinder unbinder;

    @BindView(R.id.iv_empty)
    public ImageView ivEmpty;
    @BindView(R.id.tv_empty_msg1)
    public TextView tvEmptyMsg1;
    @BindView(R.id.tv_empty_msg2)
    public TextView tvEmptyMsg2;

    public ClassPostEmptyHintBuilder(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public View build(ViewGroup baseView) {
        // The view is inflated once with no parent and then reused; baseView is not used here, so
        // attaching the returned view is left to the caller.
        if (mRootView == null) {
            mRootView = LayoutInflater.from(activity).inflate(R.layout.view_class_post_empty_hint, null, false);
        }
        if (unbinder == null) {
            unbinder = ButterKnife.bind(this, mRootView);
        }
        return mRootView;
    }

    @Override
    public void reset() {
        // Clears only the two texts; the image stays until the next bind.
        tvEmptyMsg1.setText(null);
        tvEmptyMsg2.setText(null);
    }

    @Override
    public void bind(User user) {
        // A null user leaves the current contents as they are.
        if (user == null) {
            return;
        }
        if (user.isTeacher()) {
            ivEmpty.setImageResource(R.mipmap.ic_no_post1);
            tvEmptyMsg1.setText(R.string.send_post);
            tvEmptyMsg2.setText(R.string.send_post_msg);
        } else {
            ivEmpty.setImageResource(R.mipmap.ic_no_post2);
            tvEmptyMsg1.setText(R.string.no_post);
            tvEmptyMsg2.setText(R.string.no_post_msg);
        }
    }

    /**
     * Unbinding nulls the three view fields, so build must run again before bind or reset. The
     * loop detaches mRootView only when it is a direct child of baseView, and mRootView itself is
     * kept for reuse.
     */
    public final void remove(ViewGroup baseView) {
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        int count = baseView.getChildCount();
        for (int i = 0; i < count; i++) {
            View temp = baseView.getChildAt(i);
            if (temp == mRootView) {
                baseView.removeView(mRootView);
            }
        }
    }
}
