/*
 * RecyclerView adapter that shows each SimpleTypeListItem as a full-width CheckBox, checked when
 * its flag is TRUE. Clicks are reported to OptListener with the adapter position. The adapter
 * never writes item.flag and never unchecks other rows, so a later rebind shows whatever the flags
 * hold at that time.
 */
package com.midero.homeschool.launch.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.widget.BaseRecyclerView.SimpleTypeListItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The choices of SelectDialogView: one check box per item (data is its text, flag whether it is
 * chosen). A tap reports the new state and position to the listener; in single choice a chosen
 * item stays chosen when tapped again.
 */
public class OptionListAdapter extends RecyclerView.Adapter<OptionListAdapter.OptionViewHolder> {

    public interface OptListener {
        void onSelected(boolean isSeleted, int position);
    }

    private final BaseActivity activity;
    private List<SimpleTypeListItem<String, Boolean>> itemList = new ArrayList<>();
    private boolean multipleChoiceAble;
    private OptListener optListener;

    public OptionListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void setItemList(List<SimpleTypeListItem<String, Boolean>> itemList) {
        // Null becomes an empty list, so getItemCount cannot fail. A non-null list is kept as the
        // same object and read directly.
        this.itemList = itemList == null ? new ArrayList<SimpleTypeListItem<String, Boolean>>() : itemList;
    }

    public void setMultipleChoiceAble(boolean multipleChoiceAble) {
        this.multipleChoiceAble = multipleChoiceAble;
    }

    public void setOptListener(OptListener optListener) {
        this.optListener = optListener;
    }

    @Override
    public OptionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox box = new CheckBox(activity);
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new OptionViewHolder(box);
    }

    @Override
    public void onBindViewHolder(final OptionViewHolder holder, int position) {
        SimpleTypeListItem<String, Boolean> item = itemList.get(position);
        holder.box.setOnClickListener(null);
        holder.box.setText(item.data);
        // Boolean.TRUE.equals treats a null flag as unchecked.
        holder.box.setChecked(Boolean.TRUE.equals(item.flag));
        holder.box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time because rows can shift after binding.
                // NO_POSITION (-1), seen during a pending removal or update, is ignored.
                int pos = holder.getAdapterPosition();
                if (pos < 0) {
                    return;
                }
                // A CheckBox has already toggled itself before onClick runs, so in multiple choice
                // isChecked is the new state. In single choice the state is forced back to true,
                // so tapping a checked row keeps it checked and reports true again.
                boolean checked = multipleChoiceAble ? holder.box.isChecked() : true;
                holder.box.setChecked(checked);
                if (optListener != null) {
                    optListener.onSelected(checked, pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        final CheckBox box;

        OptionViewHolder(CheckBox box) {
            super(box);
            this.box = box;
        }
    }
}
