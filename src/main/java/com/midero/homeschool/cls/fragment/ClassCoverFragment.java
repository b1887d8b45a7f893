/*
 * Shows a class cover image with the class and school names, and an optional button for changing
 * the cover. The setters store their value and also update the view if it is bound. A value set
 * before the view exists is therefore applied in createView. The button opens CoverChoiceActivity
 * with the current cover index. A returned cover is shown and passed to the OptListener.
 */
package com.midero.homeschool.cls.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseFragment;
import com.midero.homeschool.cls.activity.CoverChoiceActivity;
import com.midero.homeschool.cls.bean.Cover;
import com.midero.homeschool.system.IntentKey;
import com.midero.homeschool.util.ui.ActivityUtil;

public class ClassCoverFragment extends BaseFragment {
    @BindView(R.id.iv_cover) ImageView iv_cover;
    @BindView(R.id.fl_cover) FrameLayout fl_cover;
    @BindView(R.id.btn_set_cover) Button btn_set_cover;
    @BindView(R.id.tv_class_name) TextView mTvClassName;
    @BindView(R.id.tv_school_name) TextView mTvSchoolName;
    /**
     * Null until a cover is set or returned. With no cover, the layout's own image stays and click
     * sends index 0.
     */
    private Cover cover;
    private CharSequence className;

    private CharSequence schoolName;

    private OptListener mOptListener;
    /**
     * Defaults to true, so the change button is visible unless setEnableChangeCover(false) is
     * called.
     */
    private boolean modifyEnable = true;

    public void setOptListener(OptListener listener) {
        this.mOptListener = listener;
    }

    /**
     * Stored values are applied after binding, because setters called earlier had no views to
     * update.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_cover, container, false);
        // unbinder is kept so the base fragment can release the bindings.
        unbinder = ButterKnife.bind(this, view);
        mTvClassName.setText(className);
        mTvSchoolName.setText(schoolName);
        setEnableChangeCover(modifyEnable);
        if (cover != null) {
            iv_cover.setImageResource(cover.getImg_id());
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @OnClick(R.id.btn_set_cover)
    void click() {
        Bundle bundle = new Bundle();
        // The chooser opens on the current cover's index, or on index 0 when none is set. Its
        // answer comes back through onActivityResult.
        bundle.putInt(IntentKey.COVER_INDEX, cover == null ? 0 : cover.getIndex());
        ActivityUtil.next(this, CoverChoiceActivity.class, bundle, 1003, 0, R.anim.in_from_right, R.anim.out_to_left,false);
    }

    /**
     * A null cover throws once the view is bound, because getImg_id is called on it.
     */
    public void setCover(Cover cover) {
        this.cover = cover;
        if (iv_cover != null) {
            iv_cover.setImageResource(cover.getImg_id());
        }
    }

    public void setClassName(CharSequence className) {
        this.className = className;
        if (mTvClassName != null) {
            mTvClassName.setText(className);
        }
    }

    public void setSchoolName(CharSequence schoolName) {
        this.schoolName = schoolName;
        if (mTvSchoolName != null) {
            mTvSchoolName.setText(schoolName);
        }
    }

    /**
     * Only the result code 2003 is handled, and the request code is not checked. The listener
     * fires only when the returned cover is not null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(2003 == resultCode) {
            if (data.hasExtra(IntentKey.COVER)) {
                cover = data.getParcelableExtra(IntentKey.COVER);
                if (cover != null) {
                    setCover(cover);
                    if (mOptListener != null) {
                        mOptListener.onCoverChanged(cover);
                    }
                }
            }
        }
    }

    /**
     * Callback for a cover chosen through CoverChoiceActivity. It is not called by setCover
     * directly.
     */
    public interface OptListener {

        void onCoverChanged(Cover cover);
    }

    /**
     * Stores the flag first, so a call made before createView still takes effect. GONE also frees
     * the button's space in the layout.
     */
    public void setEnableChangeCover(boolean enable) {
        this.modifyEnable = enable;
        if (btn_set_cover != null) {
            if (modifyEnable) {
                btn_set_cover.setVisibility(View.VISIBLE);
            } else {
                btn_set_cover.setVisibility(View.GONE);
            }
        }
    }
}
