/*
 * A dialog fragment that shows options in a three-column grid and, when OK is tapped, reports
 * either one pick or a list of picks to a SelectListener. build() inflates the layout and binds
 * the views up front, so setTitle, setOptionName and setMultipleChoiceAble work before the
 * fragment is shown. onCreateDialog wraps that same root view in a SelectorDialog sized to 60% of
 * the screen height. onStart wires the close button and builds the adapter. Each tap on the
 * adapter goes through handleSelect, which keeps item flags, the single-choice fields, the
 * multiple-choice list and the OK button's state in step.
 */
package com.midero.homeschool.launch.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.launch.adapter.OptionListAdapter;
import com.midero.homeschool.util.common.NoFalshItemAnimator;
import com.midero.homeschool.widget.BaseRecyclerView;
import com.midero.homeschool.widget.BaseRecyclerView.SimpleTypeListItem;
import com.midero.homeschool.widget.HeadBarSimpleView;

import java.util.ArrayList;

public class SelectDialogView extends DialogFragment {
    @BindView(R.id.define_head_bar_layout)
    HeadBarSimpleView defineHeadBarLayout;
    @BindView(R.id.tv_option_name)
    TextView tvOptionName;
    @BindView(R.id.tv_option_type)
    TextView tvOptionType;
    @BindView(R.id.lv_options)
    RecyclerView lvOptions;
    @BindView(R.id.btn_ok)
    Button btnOk;

    Unbinder unbinder;

    protected View rootView;

    /**
     * 是否可取消
     */
    private boolean cancelable = true;
    /**
     * 屏幕外点击取消标识
     */
    private boolean canceledOnTouchOutside = true;

    /**
     * 弹出坐标位置
     */
    private int gravity = Gravity.BOTTOM;
    private SelectListener selectListener;
    private boolean multipleChoiceAble = false;
    /**
     * setOptions stores the caller's list itself, so handleSelect's flag changes land on the
     * caller's items.
     */
    private ArrayList<BaseRecyclerView.SimpleTypeListItem<String, Boolean>> option_list
            = new ArrayList<BaseRecyclerView.SimpleTypeListItem<String, Boolean>>();
    /**
     * Index of the item currently flagged in single mode, or -1 when none; handleSelect uses it to
     * clear that item when another one is tapped.
     */
    private int single_old_select_position = -1;
    private SimpleTypeListItem<String, Boolean> single_now_select_option;
    /**
     * Picks in multiple mode: seeded from flagged items in bindDataView, updated by handleSelect,
     * and passed as is to onMultipleListener.
     */
    private ArrayList<BaseRecyclerView.SimpleTypeListItem<String, Boolean>> multiple_select_option
            = new ArrayList<BaseRecyclerView.SimpleTypeListItem<String, Boolean>>();

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Only records the flag. SelectorDialog.onCreate applies it, so it must be set before the
     * dialog is created.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /**
     * Touches tvOptionType, so build() must have run first. checkDefaultSelect reads this flag at
     * the moment setOptions runs, so set the mode before the options.
     */
    public void setMultipleChoiceAble(boolean multipleChoiceAble) {
        this.multipleChoiceAble = multipleChoiceAble;
        tvOptionType.setText(multipleChoiceAble ? R.string.str_multiple : R.string.str_single);
    }

    public void setTitle(CharSequence title) {
        this.defineHeadBarLayout.setTitle(title);
    }

    public void setOptions(ArrayList<BaseRecyclerView.SimpleTypeListItem<String, Boolean>> options) {
        this.option_list = options;
        checkDefaultSelect();
    }

    public void setOptionName(CharSequence content) {
        tvOptionName.setText(content);
    }

    /**
     * Remembers the first item whose flag is set, so a later single choice can clear it; in single
     * mode it is also the choice OK reports until the user taps another.
     */
    private void checkDefaultSelect() {
        if (option_list == null) return;
        for (int i = 0; i < option_list.size(); i++) {
            if (option_list.get(i).flag) {
                this.single_old_select_position = i;
                if (!multipleChoiceAble) {
                    this.single_now_select_option = option_list.get(i);
                }
                break;
            }
        }
    }


    public interface SelectListener {
        public void onSingleListener(
                BaseRecyclerView.SimpleTypeListItem<String, Boolean> value);

        public void onMultipleListener(
                ArrayList<BaseRecyclerView.SimpleTypeListItem<String, Boolean>> values);
    }

    /**
     * Inflating and binding here lets the view-touching setters run before show().
     */
    public static SelectDialogView build(BaseActivity context) {
        return new SelectDialogView().init(context);
    }

    /**
     * rootView comes from init(). A fragment recreated by the system inflates it again here.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (rootView == null) {
            init((BaseActivity) getActivity());
        }
        Dialog dialog = new SelectorDialog(getActivity(), rootView);
        return dialog;
    }

    protected Handler mHandler = new Handler();


    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the back-button icon and listener are set again each time the
        // dialog becomes visible.
        defineHeadBarLayout.setBackBtnDrawable(getResources().getDrawable(R.mipmap.close_gray));
        defineHeadBarLayout.setClickListener(new int[]{R.id.define_btn_back},
                new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        bindDataView();
    }

    private SelectDialogView init(BaseActivity context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.j5_select_dialog_layout, null);
        unbinder = ButterKnife.bind(this, rootView);
        return this;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * As an inner class it reads the fragment's gravity and cancel flags. The setCancelable calls
     * inside it resolve to Dialog's own method, not the fragment's override.
     */
    protected class SelectorDialog extends Dialog {
        private View rootView;
        public SelectorDialog(Context context, View rootView) {
            super(context, R.style.Theme_dialog);
            this.rootView = rootView;
        }
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(this.rootView);
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Full width, with the height at 60% of the screen; for example, a 1920 px tall screen
            // gives (int)(1920 * 0.6) = 1152 px.
            getWindow().setLayout(LayoutParams.MATCH_PARENT,(int)(dm.heightPixels * 0.6));
            getWindow().setGravity(gravity);
            setCancelable(cancelable);
            setCanceledOnTouchOutside(canceledOnTouchOutside);
        }
    }

    @OnClick(R.id.btn_ok)
    public void onViewClicked() {
           // Without a listener, OK does nothing at all, not even dismiss.
           if(selectListener==null) return;
            // Dismisses before the callback, so the listener runs while the dialog is already
            // closing.
            dismiss();
           if(multipleChoiceAble){
                selectListener.onMultipleListener(multiple_select_option);
            }else{
                selectListener.onSingleListener(single_now_select_option);
            }
    }

    private  OptionListAdapter optionListAdapter;
    /**
     * The first call, from onStart, builds and attaches the adapter. Later starts only refresh it,
     * so the seeding of multiple_select_option happens once per adapter.
     */
    private void bindDataView() {
        if(optionListAdapter == null){
            optionListAdapter = new OptionListAdapter((BaseActivity)getActivity());
            optionListAdapter.setItemList(option_list);
            optionListAdapter.setMultipleChoiceAble(multipleChoiceAble);
            if (multipleChoiceAble && option_list != null) {
                for (SimpleTypeListItem<String, Boolean> item : option_list) {
                    // The contains check stops an item that is already listed from being added
                    // twice.
                    if (item.flag && !multiple_select_option.contains(item)) {
                        multiple_select_option.add(item);
                    }
                }
            }
            optionListAdapter.setOptListener(new OptionListAdapter.OptListener() {
                @Override
                public void onSelected(boolean isSeleted, int position) {
                    handleSelect(isSeleted,position);
                }
            });
            lvOptions.setHasFixedSize(true);
            lvOptions.setNestedScrollingEnabled(false);
            // Three options per row.
            lvOptions.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            lvOptions.setItemAnimator(new NoFalshItemAnimator());
            lvOptions.setAdapter(optionListAdapter);
        }else{
            optionListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Applies a tap at position. In multiple mode it toggles the item's membership and flag. In
     * single mode it moves the flag from the old position to the new one. Either way it then
     * re-evaluates whether OK is enabled.
     */
    private void handleSelect(boolean isSeleted, int position) {
        SimpleTypeListItem<String, Boolean> option = option_list.get(position);
        if(multipleChoiceAble){
            if(isSeleted){
                multiple_select_option.add(option);
            }else{
                multiple_select_option.remove(option);
            }
            option.flag = isSeleted;
            option_list.set(position,option);
        }else{
            // In single mode every tap counts as selecting, whatever isSeleted says.
            single_now_select_option = option;
            SimpleTypeListItem<String, Boolean> new_option = option_list.get(position);
            new_option.flag = true;
            option_list.set(position,new_option);
            // Example: default at 0, then tap 2. Item 0's flag is cleared, row 0 is refreshed, and
            // the old position becomes 2. Tapping 2 again skips this block.
            if(single_old_select_position > -1&&single_old_select_position!=position){
                SimpleTypeListItem<String, Boolean> old_option = option_list.get(
                        single_old_select_position);
                old_option.flag = false;
                option_list.set(single_old_select_position,old_option);
                optionListAdapter.notifyItemChanged(single_old_select_position);
            }
            single_old_select_position = position;
        }
        // OK is enabled when any multiple pick exists or the single pick has non-empty data.
        // Picking an item whose data is empty leaves OK disabled.
        btnOk.setEnabled(multiple_select_option.size()>0||(single_now_select_option!=null
                &&!TextUtils.isEmpty(single_now_select_option.data)));
    }
}
