/*
 * Shows a bottom dialog where the user picks praise tags grouped by category, then hands the
 * picked tags to a listener as one string. build inflates and binds the layout up front, and
 * onCreateDialog wraps that view in a SelectorDialog. onStart fills the RecyclerView from tag
 * groups stored in settings. Adapter callbacks add or remove tags in tagsMap and show or hide the
 * OK button. OK passes the joined tags to PraiseConfirmListener, and the custom row calls its
 * onCustomListener instead, so the listener must be set before the dialog is shown.
 */
package com.midero.homeschool.cls.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.cls.adapter.PraiseTagAdapter;
import com.midero.homeschool.cls.bean.PraiseTag;
import com.midero.homeschool.launch.bean.DataPathBean;
import com.midero.homeschool.util.data.GsonHelper;
import com.midero.homeschool.util.data.PreferenceUtil;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PraiseTagDialogFragment extends DialogFragment {
    protected View rootView;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.rec_tag)
    RecyclerView recTag;
    @BindView(R.id.btn_ok)
    Button btnOk;
    private PraiseTagAdapter praiseTagAdapter;
    /**
     * 标签列表
     */
    private LinkedHashMap<String, String> tagsMap = new LinkedHashMap<>();
    private String cache_tags;

    private static final String DEFAULT_TAGS = "[{\"group_name\":\"整体表现\",\"tags\":[\"作业质量高\",\"这次有进步\",\"态度端正\"]},{\"group_name\":\"书写表现\",\"tags\":[\"书写工整\",\"字迹漂亮\"]},{\"group_name\":\"朗读表现\",\"tags\":[\"发音标准\",\"情感充沛\",\"表达流利\"]},{\"group_name\":\"思维表现\",\"tags\":[\"思路清晰\",\"思维灵活\",\"视角独特\"]}]";
    /**
     * Holds the tag groups read from settings. If settings hold no groups it stays empty, and the
     * list then shows only the trailing type 2 row.
     */
    private ArrayList<PraiseTag> cache_tag_list = new ArrayList<>();

    public void setPraiseConfirmListener(PraiseConfirmListener praiseConfirmListener) {
        // Both confirm paths call this listener without checking it, so set it before the user can
        // tap OK or the custom row.
        this.praiseConfirmListener = praiseConfirmListener;
    }

    private PraiseConfirmListener praiseConfirmListener;

    /**
     * Inflates and binds the layout right away with the given activity, so rootView is ready
     * before onCreateDialog runs.
     */
    public static PraiseTagDialogFragment build(BaseActivity mContext) {
        return new PraiseTagDialogFragment().init(mContext);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reuses the view inflated in init, inflating it here only when the system recreated
        // the fragment without build.
        if (rootView == null) {
            init((BaseActivity) getActivity());
        }
        return new SelectorDialog(getActivity(), rootView);
    }

    /**
     * 初始化
     */
    private PraiseTagDialogFragment init(BaseActivity mContext) {
        // The view is inflated with no parent because SelectorDialog attaches it later through
        // setContentView.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.parise_tag_layout, null);
        // Binding fills ivClose, recTag and btnOk and wires onClick to the close and OK views.
        // recTag must be bound before initData runs.
        ButterKnife.bind(this, rootView);
        return this;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the dialog becomes visible, so initData builds the list only the
        // first time and refreshes it on later starts.
        initData();
    }

    private void initData() {
        // A null adapter marks the first start; later starts only call notifyDataSetChanged.
        if (praiseTagAdapter == null) {
            praiseTagAdapter = new PraiseTagAdapter((BaseActivity) getActivity());
            // Parses the JSON saved under "data_path" in the "GLOBAL_SETTING" preferences, with an
            // empty string as the default. A null result or a missing topTagList leaves
            // cache_tag_list unchanged.
            DataPathBean dataPathBean = GsonHelper.objectFromData(DataPathBean.class, PreferenceUtil.getString(this.getActivity(), "GLOBAL_SETTING", "data_path", ""));
            if (dataPathBean != null && dataPathBean.topTagList != null) {
                cache_tag_list = (ArrayList<PraiseTag>) dataPathBean.topTagList;
            }
            ArrayList<BaseRecyclerView.SimpleTypeListItem<Object, String>> lists = new ArrayList<>();
            // Each group adds two rows: a type 0 row holding its tagType and a type 1 row holding
            // its tagList.
            for (int i = 0; i < cache_tag_list.size(); i++) {
                PraiseTag praiseTag = cache_tag_list.get(i);
                BaseRecyclerView.SimpleTypeListItem<Object, String> tag = new BaseRecyclerView.SimpleTypeListItem<Object, String>();
                tag.type = 0;
                tag.data = praiseTag.tagType;
                lists.add(tag);
                tag = new BaseRecyclerView.SimpleTypeListItem<Object, String>();
                tag.type = 1;
                tag.data = praiseTag.tagList;
                lists.add(tag);
            }
            // A type 2 row with empty data is always added last, so n groups give 2n+1 rows; for
            // example, 4 groups give 9 rows.
            BaseRecyclerView.SimpleTypeListItem<Object, String> tag = new BaseRecyclerView.SimpleTypeListItem<Object, String>();
            tag.type = 2;
            tag.data = "";
            lists.add(tag);
            recTag.setHasFixedSize(true);
            recTag.setLayoutManager(new LinearLayoutManager(getActivity()));
            recTag.setItemAnimator(new DefaultItemAnimator());
            praiseTagAdapter.setItemList(lists);
            praiseTagAdapter.setOptListener(new PraiseTagAdapter.OptListener() {
                @Override
                public void onTagSelected(boolean isSelected, String tag) {
                    // Deselecting drops the key, and selecting stores "tag " so the returned
                    // string is space-separated.
                    if (!isSelected) {
                        tagsMap.remove(tag);
                    } else {
                        tagsMap.put(tag, tag + " ");
                    }
                    // OK is visible only while at least one tag is selected.
                    if (tagsMap.size() > 0) {
                        btnOk.setVisibility(View.VISIBLE);
                    } else {
                        btnOk.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onCustom() {
                    // The custom path notifies the listener and closes without returning any
                    // selected tags.
                    praiseConfirmListener.onCustomListener();
                    dismiss();
                }
            });
            recTag.setAdapter(this.praiseTagAdapter);
        } else {
            praiseTagAdapter.notifyDataSetChanged();
        }
    }

    @OnClick({R.id.btn_ok, R.id.iv_close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.btn_ok:
                returnTags();
                break;
            default:
                break;
        }
    }

    /**
     * 返回标签
     */
    private void returnTags() {
        // With nothing selected it returns early, leaving the dialog open and not calling the
        // listener.
        if (tagsMap == null || tagsMap.size() == 0) {
            return;
        }

        StringBuffer buffer = new StringBuffer();
        boolean isFind = false;
        int foundCount = 0;
        // Flattens every group's tags in display order, so the result follows list order, not the
        // order of selection.
        ArrayList<String> allTags = new ArrayList<>();
        for (int i = 0; i < cache_tag_list.size(); i++) {
            allTags.addAll(cache_tag_list.get(i).tagList);
        }
        // Each listed tag is compared case-insensitively with every selected key, and the key's
        // value is appended on a match. The scan stops once the matches reach the selection count.
        // For example, list [A, B, C] with C then A selected gives "A C ".
        for (int i = 0, size = allTags.size(); i < size; i++) {
            // Stop once every selected tag has been appended
            for (Map.Entry<String, String> entry : tagsMap.entrySet()) {
                if (entry.getKey().equalsIgnoreCase(allTags.get(i))) {
                    buffer.append(entry.getValue());
                    foundCount++;
                }
                if (foundCount == tagsMap.size()) {
                    isFind = true;
                    break;
                }
            }
            if (isFind) {
                break;
            }
        }
        // The result always ends with a space, and the dialog closes after the listener returns.
        praiseConfirmListener.onPraiseConfirm(buffer.toString());
        dismiss();
    }

    /**
     * A themed dialog that shows the fragment's pre-inflated view instead of inflating its own.
     */
    protected class SelectorDialog extends Dialog {
        private View rootView;

        public SelectorDialog(Context context, View selectorView) {
            super(context, R.style.Theme_dialog);
            rootView = selectorView;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            this.setContentView(rootView);
            DisplayMetrics metrics = new DisplayMetrics();
            PraiseTagDialogFragment.this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Window window = getWindow();
            // Width fills the screen, and height is 60% of the activity's default display height,
            // truncated; for example, 1920 px gives 1152 px.
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) (metrics.heightPixels * 0.6));
            window.setGravity(Gravity.BOTTOM);
            // The dialog can be dismissed with back or by tapping outside it.
            this.setCancelable(true);
            this.setCanceledOnTouchOutside(true);
        }
    }

    /**
     * onPraiseConfirm receives the selected tags in list order, each followed by a space.
     * onCustomListener runs when the custom row is chosen.
     */
    public interface PraiseConfirmListener {
        void onPraiseConfirm(String tags);

        void onCustomListener();
    }
}
