/*
 * Builds the bottom bar of the topic selection screen, with previous-page, next-page and done
 * buttons and a count of selected items. build must run first, because it inflates the layout and
 * lets ButterKnife fill the view fields and click handlers; bind then shows a count. Each click is
 * forwarded to the OptListener if one is set, and ignored otherwise.
 */
package com.midero.homeschool.resourcebox.biz;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.widget.ItemBuilder;

public class HwSelBottomOptBuilder implements ItemBuilder<Integer> {
    private BaseActivity activity;

    /**
     * Clears the count and then writes the given number as text, for example 5 becomes "5".
     */
    @Override
    public void bind(Integer item) {
        reset();
        selNumberView.setText(item + "");
    }

    @Override
    public View build(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.view_hw_sel_bottom_opt, parent, false);
        // Fills the @BindView fields and wires the @OnClick methods; before this call the view
        // fields are null.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void reset() {
        selNumberView.setText(null);
    }

    @BindView(R.id.previous_page_btn_view)
    public View previousPageBtnView;
    @BindView(R.id.next_page_btn_view)
    public View nextPageBtnView;
    @BindView(R.id.sel_number_view)
    public TextView selNumberView;
    @BindView(R.id.done_btn_view)
    public TextView doneBtnView;

    /**
     * Gets the clicked view for each of the three buttons.
     */
    public interface OptListener {
        public void onPreviousPageBtnClick(View view);

        public void onNextPageBtnClick(View view);

        public void onDoneBtnClick(View view);
    }

    private OptListener mOptListener;

    @OnClick(R.id.previous_page_btn_view)
    public void onPreviousPageBtnViewClick(View view) {
        if (mOptListener != null) {
            mOptListener.onPreviousPageBtnClick(view);
        }
    }

    @OnClick(R.id.next_page_btn_view)
    public void onNextPageBtnViewClick(View view) {
        if (mOptListener != null) {
            mOptListener.onNextPageBtnClick(view);
        }
    }

    @OnClick(R.id.done_btn_view)
    public void onDoneBtnClick(View view) {

        if (mOptListener != null) {
            mOptListener.onDoneBtnClick(view);
        }
    }

    /**
     * Can be set or replaced at any time; clicks read the current value when they happen.
     */
    public void setOptListener(OptListener optListener) {
        this.mOptListener = optListener;
    }

    /**
     * The activity is used only as the context for inflating the layout.
     */
    public HwSelBottomOptBuilder(BaseActivity activity) {
        this.activity = activity;
    }
}
