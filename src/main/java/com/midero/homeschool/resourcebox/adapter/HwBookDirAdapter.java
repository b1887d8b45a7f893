/*
 * Backs an expandable list of a book's directory for homework selection, reading the tree from the
 * HomeworkTransfer singleton on every call instead of keeping a copy. Nodes in dirNodeList are the
 * groups, and each node's childNode list holds its children. Both row kinds show a name, a page
 * number and a selection icon that bindSelStatusImage picks from the node's selStatus. Tapping the
 * icon reports the group position, or the group and child positions, to the OptListener set
 * through setOptListener.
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
import com.midero.homeschool.resourcebox.biz.HomeworkTransfer;

public class HwBookDirAdapter extends BookDirBaseAdapter {
    private BaseActivity activity;
    private BookDirBaseAdapter.OptListener mOptListener;

    public HwBookDirAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        // A null bean or a null node list counts as zero groups.
        BookDirectoryBean bookDirectoryBean = HomeworkTransfer.getInstance().getBookDirectoryBean();
        return bookDirectoryBean != null && bookDirectoryBean.dirNodeList != null ? bookDirectoryBean.dirNodeList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        BookDirectoryBean bookDirectoryBean = HomeworkTransfer.getInstance().getBookDirectoryBean();
        int count = 0;
        int groupCount = bookDirectoryBean != null && bookDirectoryBean.dirNodeList != null ? bookDirectoryBean.dirNodeList.size() : 0;
        // Out-of-range group positions and null group nodes report no children instead of
        // throwing.
        if (groupCount != 0 && groupPosition < groupCount) {
            BookDirectoryBean.DirNode rootDirNode = bookDirectoryBean.dirNodeList.get(groupPosition);
            count = rootDirNode != null && rootDirNode.childNode != null ? rootDirNode.childNode.size() : 0;
        }
        return count;
    }

    @Override
    public BookDirectoryBean.DirNode getGroup(int groupPosition) {
        BookDirectoryBean bookDirectoryBean = HomeworkTransfer.getInstance().getBookDirectoryBean();
        // Returns null only when the bean or its list is missing; groupPosition must otherwise be
        // a valid index.
        return bookDirectoryBean != null && bookDirectoryBean.dirNodeList != null ? bookDirectoryBean.dirNodeList.get(groupPosition) : null;
    }

    @Override
    public BookDirectoryBean.DirNode getChild(int groupPosition, int childPosition) {
        BookDirectoryBean.DirNode node = getGroup(groupPosition);
        return node != null && node.childNode != null ? node.childNode.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // convertView reuse: the widgets are looked up once and kept in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.hw_book_dir_list_item_group, parent, false);
            ImageView selStatusView = (ImageView) convertView.findViewById(R.id.sel_status_view);
            TextView nameView = (TextView) convertView.findViewById(R.id.group_name_view);
            TextView pageNumberView = (TextView) convertView.findViewById(R.id.page_number_view);
            TextView openFlagView = (TextView) convertView.findViewById(R.id.open_flag_txt_view);
            ImageView arrowView = (ImageView) convertView.findViewById(R.id.arrow_view);
            viewHolder = new ViewHolder();
            viewHolder.selStatusView = selStatusView;
            viewHolder.arrowView = arrowView;
            viewHolder.nameView = nameView;
            viewHolder.openFlagView = openFlagView;
            viewHolder.pageNumberView = pageNumberView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // node is used without a null check, so the group must exist whenever the list draws it.
        BookDirectoryBean.DirNode node = getGroup(groupPosition);
        viewHolder.nameView.setText(node.name);
        viewHolder.pageNumberView.setText(getPageNumber(node.page));

        // When hasTitle is true the row shows the arrow; otherwise it shows the text label, whose
        // string follows isExpanded below.
        boolean hasChild = node.hasTitle();
        if (hasChild) {
            viewHolder.openFlagView.setVisibility(View.GONE);
            viewHolder.arrowView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.openFlagView.setVisibility(View.VISIBLE);
            viewHolder.arrowView.setVisibility(View.GONE);
        }
        if (isExpanded) {
            viewHolder.openFlagView.setText(activity.getString(R.string.pack_up_label_str));
        } else {
            viewHolder.openFlagView.setText(activity.getString(R.string.spread_label_str));
        }

        bindSelStatusImage(viewHolder.selStatusView, node.selStatus);
        // The listener is replaced on every call, so a recycled view reports its current
        // groupPosition and not the one it was built for.
        viewHolder.selStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptListener != null) {
                    mOptListener.onGroupDirSel(groupPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            // The child layout has no open-flag view, so openFlagView stays unset in child holders
            // and is never used here.
            convertView = LayoutInflater.from(activity).inflate(R.layout.hw_book_dir_list_item_child, parent, false);
            ImageView selStatusView = (ImageView) convertView.findViewById(R.id.sel_status_view);
            TextView nameView = (TextView) convertView.findViewById(R.id.group_name_view);
            TextView pageNumberView = (TextView) convertView.findViewById(R.id.page_number_view);
            ImageView arrowView = (ImageView) convertView.findViewById(R.id.arrow_view);
            viewHolder = new ViewHolder();
            viewHolder.selStatusView = selStatusView;
            viewHolder.arrowView = arrowView;
            viewHolder.nameView = nameView;
            viewHolder.pageNumberView = pageNumberView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        BookDirectoryBean.DirNode node = getChild(groupPosition, childPosition);
        viewHolder.nameView.setText(node.name);
        viewHolder.pageNumberView.setText(getPageNumber(node.page));

        bindSelStatusImage(viewHolder.selStatusView, node.selStatus);
        viewHolder.selStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptListener != null) {
                    // Child taps report both positions; for example, the third child of the first
                    // group gives (0, 2).
                    mOptListener.onChildDirSel(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void setOptListener(BookDirBaseAdapter.OptListener optListener) {
        this.mOptListener = optListener;
    }

    /**
     * Static, so other code can reuse the mapping: 0 shows check_light, 1 shows check_half and 2
     * shows check_light_selected. A null view or any other status leaves the image unchanged.
     */
    public static final void bindSelStatusImage(ImageView targetView, @BookDirectoryBean.STATUS int status) {
        if (targetView != null) {
            switch (status) {
                case 0:
                    targetView.setImageResource(R.mipmap.check_light);
                    break;
                case 1:
                    targetView.setImageResource(R.mipmap.check_half);
                    break;
                case 2:
                    targetView.setImageResource(R.mipmap.check_light_selected);
                    break;
            }
        }
    }


}
