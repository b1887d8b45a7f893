/*
 * Shows praise tag groups as rows built in code. There are three kinds of row: a group name, a row
 * of check boxes for that group's tags, and a custom-comment row. The adapter, not the items,
 * holds the set of chosen tags, so boxes keep their state when rows are rebuilt after scrolling.
 * Each check or uncheck updates the set and then calls the OptListener, and tapping the
 * custom-comment row calls onCustom.
 */
package com.midero.homeschool.cls.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.base.BaseRecyclerViewAdapter;
import com.midero.homeschool.util.ui.ScreenUtil;
import com.midero.homeschool.widget.BaseRecyclerView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Praise tags by group: type 0 is a group name (String), type 1 its tags (List of String), each a
 * check box; type 2 is the "custom comment" row.
 */
public class PraiseTagAdapter extends BaseRecyclerViewAdapter<BaseRecyclerView.SimpleTypeListItem<Object, String>> {
    private final BaseActivity mActivity;
    private OptListener mOptListener;
    /**
     * Keyed by tag text, so two groups that share a tag string also share its checked state.
     */
    private final Set<String> mSelectedTags = new HashSet<>();

    public abstract static class OptListener {
        public abstract void onTagSelected(boolean isSelected, String tag);

        public abstract void onCustom();
    }

    public PraiseTagAdapter(BaseActivity activity) {
        this.mActivity = activity;
    }

    public void setOptListener(OptListener listener) {
        mOptListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return mItemList.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row starts as an empty horizontal LinearLayout and bind fills it with children, so
        // all view types use the same holder.
        LinearLayout row = new LinearLayout(mActivity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // 10dp converted for the screen density, for example 30px on a 3x screen, applied on all
        // four sides.
        int pad = ScreenUtil.dpToPx(mActivity, 10);
        row.setPadding(pad, pad, pad, pad);
        // RecyclerView.LayoutParams are set here because the row is created without a parent; the
        // width fills the list and the height wraps the tallest child.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new TagViewHolder(row);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TagViewHolder) holder).bind(mItemList.get(position));
    }

    class TagViewHolder extends BaseViewHolder<BaseRecyclerView.SimpleTypeListItem<Object, String>> {
        private final LinearLayout row;
        private BaseRecyclerView.SimpleTypeListItem<Object, String> item;

        TagViewHolder(LinearLayout row) {
            super(row);
            this.row = row;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void bind(BaseRecyclerView.SimpleTypeListItem<Object, String> data) {
            // Removes the children left from the previous bind, so a recycled row does not show
            // old tags next to new ones.
            reset();
            item = data;
            // A type 1 item whose data is not a List falls through to the text branch and shows
            // the data's string form.
            if (data.type == 1 && data.data instanceof List) {
                for (final String tag : (List<String>) data.data) {
                    CheckBox box = new CheckBox(mActivity);
                    box.setText(tag);
                    // The checked state is set before the listener is attached, so restoring a box
                    // during bind neither changes the set nor calls the listener.
                    box.setChecked(mSelectedTags.contains(tag));
                    box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                mSelectedTags.add(tag);
                            } else {
                                mSelectedTags.remove(tag);
                            }
                            if (mOptListener != null) {
                                mOptListener.onTagSelected(isChecked, tag);
                            }
                        }
                    });
                    row.addView(box);
                }
            } else {
                TextView text = new TextView(mActivity);
                // For a group row this shows the group name; null data shows as "null" through
                // String.valueOf.
                text.setText(data.type == 2 ? "自定义评语" : String.valueOf(data.data));
                row.addView(text);
            }
        }

        @Override
        public void reset() {
            item = null;
            row.removeAllViews();
        }

        @Override
        public void onItemClick(View v) {
            // Only the custom-comment row reacts to a row tap; taps on tags are handled by the
            // check boxes.
            if (item != null && item.type == 2 && mOptListener != null) {
                mOptListener.onCustom();
            }
        }
    }
}
