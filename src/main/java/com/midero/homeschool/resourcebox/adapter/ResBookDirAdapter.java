/*
 * Shows a book's table of contents in an ExpandableListView, with the top-level directory nodes as
 * groups and each node's childNode list as its children. All data comes from the BookDirectoryBean
 * passed to setData. Group rows show name and page, plus either an arrow or a text label,
 * depending on whether the node has titles. Child rows show name and page only.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.resourcebox.bean.BookDirectoryBean;

public class ResBookDirAdapter extends BookDirBaseAdapter {
    private BaseActivity activity;
    /**
     * Stays null until setData is called; until then every count is zero.
     */
    private BookDirectoryBean bookDirectoryBean;
    private OptListener mOptListener;

    public ResBookDirAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Replaces the whole bean and refreshes the list right away; passing null empties it.
     */
    public void setData(BookDirectoryBean bookDirectoryBean) {
        this.bookDirectoryBean = bookDirectoryBean;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return bookDirectoryBean != null && bookDirectoryBean.dirNodeList != null ? bookDirectoryBean.dirNodeList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int len = (bookDirectoryBean != null && bookDirectoryBean.dirNodeList != null) ? bookDirectoryBean.dirNodeList.size() : 0;
        // Guards against positions past the node list; for example, groupPosition 5 with 5 nodes
        // returns 0 children.
        if(len == 0 || groupPosition >= len){
            return 0;
        }
        BookDirectoryBean.DirNode dirNode = bookDirectoryBean.dirNodeList.get(groupPosition);
        len = (dirNode != null && dirNode.childNode != null) ? dirNode.childNode.size() : 0;
        return len;
    }

    @Override
    public BookDirectoryBean.DirNode getGroup(int groupPosition) {
        // No bounds check is done here, so the position must be below getGroupCount.
        return bookDirectoryBean != null && bookDirectoryBean.dirNodeList != null ? bookDirectoryBean.dirNodeList.get(groupPosition) : null;
    }

    @Override
    public BookDirectoryBean.DirNode getChild(int groupPosition, int childPosition) {
        BookDirectoryBean.DirNode root = getGroup(groupPosition);
        return root != null && root.childNode != null ? root.childNode.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Only unique within a group, since it is the index in that node's childNode list.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // False because ids are positions and shift whenever setData supplies a new bean.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.res_book_dir_list_item_group,
                    parent, false);
            TextView nameTxt = (TextView) view.findViewById(R.id.group_name_view);
            TextView pageNumberTxt = (TextView) view.findViewById(R.id.page_number_view);
            TextView openFlagTxt = (TextView) view.findViewById(R.id.open_flag_txt_view);
            ImageView arrowView = (ImageView) view.findViewById(R.id.arrow_view);
            viewHolder = new ViewHolder();
            viewHolder.arrowView = arrowView;
            viewHolder.nameView = nameTxt;
            viewHolder.openFlagView = openFlagTxt;
            viewHolder.pageNumberView = pageNumberTxt;
            convertView = view;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BookDirectoryBean.DirNode group = getGroup(groupPosition);
        // Assumes every listed node is non-null, because getGroup only returns null when there is
        // no bean or node list.
        viewHolder.nameView.setText(group.name);
        // Page text is formatted by getPageNumber from BookDirBaseAdapter, and child rows use the
        // same call.
        viewHolder.pageNumberView.setText(getPageNumber(group.page));
        // Nodes with titles show an arrow and hide the label; nodes without titles do the reverse.
        // Both visibilities are set each time because recycled rows keep the state of their last
        // bind.
        if (group.hasTitle()) {
            viewHolder.openFlagView.setVisibility(View.GONE);
            viewHolder.arrowView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.openFlagView.setVisibility(View.VISIBLE);
            viewHolder.arrowView.setVisibility(View.GONE);
        }
        // The label text follows isExpanded (pack_up_label_str when open, spread_label_str when
        // closed). It is set even while the label is hidden, so the text is already right if a
        // recycled row shows it.
        if (isExpanded) {
            viewHolder.openFlagView.setText(activity.getString(R.string.pack_up_label_str));
        } else {
            viewHolder.openFlagView.setText(activity.getString(R.string.spread_label_str));
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.res_book_dir_list_item_child,
                    parent, false);
            ImageView selStatusView = (ImageView) view.findViewById(R.id.sel_status_view);
            TextView nameTxt = (TextView) view.findViewById(R.id.group_name_view);
            TextView pageNumberTxt = (TextView) view.findViewById(R.id.page_number_view);
            ImageView arrowView = (ImageView) view.findViewById(R.id.arrow_view);
            viewHolder = new ViewHolder();
            viewHolder.selStatusView = selStatusView;
            viewHolder.arrowView = arrowView;
            viewHolder.nameView = nameTxt;
            viewHolder.pageNumberView = pageNumberTxt;
            convertView = view;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The child is dereferenced without a null check, so the node list must not hold null
        // entries.
        BookDirectoryBean.DirNode child = getChild(groupPosition, childPosition);
        viewHolder.nameView.setText(child.name);
        viewHolder.pageNumberView.setText(getPageNumber(child.page));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setOptListener(OptListener optListener) {
        this.mOptListener = optListener;
    }
}
