/*
 * Feeds an ExpandableListView from the directory node currently selected in the HomeworkTransfer
 * singleton. Each of the node's titles is a group, and each topic under a title is a child.
 * Nothing is cached: every count, getter and row bind reads the shared node again, so changes to
 * that node only show once the list is refreshed. Both row types show a name and a selection-state
 * image. Tapping the image only passes the position to the OptListener; the adapter never changes
 * selection state itself.
 */
package com.midero.homeschool.resourcebox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.midero.homeschool.R;
import com.midero.homeschool.base.BaseActivity;
import com.midero.homeschool.resourcebox.bean.BookDirectoryBean;
import com.midero.homeschool.resourcebox.biz.HomeworkTransfer;

/**
 * 每一道题目显示为一个child
 */
public class HwBookTitleAdapter extends BookDirBaseAdapter {
    /**
     * Used only as the Context for inflating row layouts.
     */
    private BaseActivity activity;
    /**
     * Stays null until setOptListener is called, and taps on selection images are ignored until
     * then.
     */
    private OptListener mOptListener;

    public HwBookTitleAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getGroupCount() {
        BookDirectoryBean.DirNode dirNode = HomeworkTransfer.getInstance().getSelDirNode();
        // A missing node or title list gives zero groups, so the list simply shows empty instead
        // of failing.
        int len = (dirNode != null && dirNode.titles != null) ? dirNode.titles.size() : 0;
        return len;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        BookDirectoryBean.DirNode dirNode = HomeworkTransfer.getInstance().getSelDirNode();
        int len = (dirNode != null && dirNode.titles != null) ? dirNode.titles.size() : 0;
        // A position at or past the current title count yields no children; for example,
        // groupPosition 3 with 3 titles returns 0.
        if(len == 0 || groupPosition >= len){
            return 0;
        }
        BookDirectoryBean.Title title = dirNode.titles.get(groupPosition);
        len = (title != null && title.topicList != null) ? title.topicList.size() : 0;
        return len;
    }

    @Override
    public BookDirectoryBean.Title getGroup(int groupPosition) {
        BookDirectoryBean.DirNode dirNode = HomeworkTransfer.getInstance().getSelDirNode();
        // Unlike getChildrenCount there is no bounds check, so callers must pass a position below
        // getGroupCount.
        return dirNode != null && dirNode.titles != null ? dirNode.titles.get(groupPosition) : null;
    }

    @Override
    public BookDirectoryBean.Topic getChild(int groupPosition, int childPosition) {
        BookDirectoryBean.Title title = getGroup(groupPosition);
        return title != null && title.topicList != null ? title.topicList.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child id is unique only within its group, because it is just the index in that
        // title's topic list.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // groups are always shown expanded
        ExpandableListView expandableListView = (ExpandableListView)parent;
        // This runs on every bind of the row, so each group is expanded again whenever its view is
        // drawn.
        expandableListView.expandGroup(groupPosition);
        ViewHolder viewHolder;
        // A fresh row is inflated and its holder stored in the tag; a recycled row reuses that
        // holder and skips the view lookups.
        if (convertView == null) {
            View view = LayoutInflater.from(activity).inflate(R.layout.hw_book_dir_list_item_group,
                    parent, false);
            ImageView selStatusView = (ImageView) view.findViewById(R.id.sel_status_view);
            TextView nameTxt = (TextView) view.findViewById(R.id.group_name_view);
            View pageNumberTxt = view.findViewById(R.id.page_number_view);
            // Titles carry no page number or expand label, so both views are hidden once at
            // inflation and never bound.
            pageNumberTxt.setVisibility(View.GONE);
            View openFlagTxt = view.findViewById(R.id.open_flag_txt_view);
            openFlagTxt.setVisibility(View.GONE);
            ImageView arrowView = (ImageView) view.findViewById(R.id.arrow_view);
            viewHolder = new ViewHolder();
            viewHolder.selStatusView = selStatusView;
            viewHolder.arrowView = arrowView;
            viewHolder.nameView = nameTxt;
            convertView = view;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BookDirectoryBean.Title group = getGroup(groupPosition);
        viewHolder.nameView.setText(group.title);
        // Uses the same status-to-image mapping as HwBookDirAdapter, so both directory screens
        // show selection the same way.
        HwBookDirAdapter.bindSelStatusImage(viewHolder.selStatusView, group.selStatus);
        // A new listener is set on every bind so a recycled row reports its current groupPosition,
        // not the position it was first drawn for.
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
            View view = LayoutInflater.from(activity).inflate(R.layout.hw_book_dir_list_item_child,
                    parent, false);
            ImageView selStatusView = (ImageView) view.findViewById(R.id.sel_status_view);
            TextView nameTxt = (TextView) view.findViewById(R.id.group_name_view);
            View pageNumberTxt = view.findViewById(R.id.page_number_view);
            pageNumberTxt.setVisibility(View.GONE);
            ImageView arrowView = (ImageView) view.findViewById(R.id.arrow_view);
            viewHolder = new ViewHolder();
            viewHolder.selStatusView = selStatusView;
            viewHolder.arrowView = arrowView;
            viewHolder.nameView = nameTxt;
            convertView = view;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BookDirectoryBean.Topic topic = getChild(groupPosition, childPosition);
        viewHolder.nameView.setText(topic.stemTxt);
        // Topics report their status through getSelStatus() rather than a field like
        // Title.selStatus.
        HwBookDirAdapter.bindSelStatusImage(viewHolder.selStatusView, topic.getSelStatus());
        viewHolder.selStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptListener != null) {
                    mOptListener.onChildDirSel(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets taps on topic rows reach the list's child-click handling.
        return true;
    }

    public void setOptListener(OptListener optListener) {
        this.mOptListener = optListener;
    }
}
