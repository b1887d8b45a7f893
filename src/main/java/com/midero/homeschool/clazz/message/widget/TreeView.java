/*
 * Shows a catalog of ContentCommand items as a flat list, inserting a parent's children below it
 * or removing them when its title is clicked. initData fills the shared list currentElements, and
 * onClick with delAllChildElements edits it in place, each then notifying TreeViewAdapter. For a
 * parent, isFold() true means its children are listed.
 */
package com.midero.homeschool.clazz.message.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.midero.homeschool.R;
import com.midero.homeschool.clazz.message.adater.TreeViewAdapter;
import com.midero.homeschool.clazz.message.bean.ContentCommand;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 目录树(区别于通用的TreeView)
 *
 */
public class TreeView extends ListView implements TreeViewAdapter.OnTitleClickListener {
    String TAG = "TreeView";
    List<ContentCommand> currentElements = null;
    TreeViewAdapter adapter = null;
    private Context mContext;


    public TreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        Log.d(TAG, "create with TreeView(Context context, AttributeSet attrs)");
        currentElements = new ArrayList<ContentCommand>();
        adapter = new TreeViewAdapter(context, currentElements);

        // Empty 8 dp spacer footer, added before setAdapter because older ListView versions reject
        // footers added afterwards.
        View footerView = new View(mContext);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenUtil.dip2px(8));
        footerView.setLayoutParams(lp);
        addFooterView(footerView);
        this.setAdapter(adapter);
        adapter.setOnTitleClickListener(this);
    }

    //初始化数据
    public void initData(Context context, List<ContentCommand> ContentCommands) {

        // Replaces whatever is already listed, so a second call does not list the rows again.
        currentElements.clear();
        currentElements.addAll(ContentCommands);
        int size = 0;
        // The variable size counts rows already inserted, which shifts each insert point. Example:
        // item 0 with two children puts them at 1 and 2, size becomes 2, and item 1, now at index
        // 3, gets its children at 1 + 1 + 2 = 4.
        for (int i = 0; i < ContentCommands.size(); i++) {
            // 判断当前元素有没有子节点
            if (ContentCommands.get(i).getContentChilds() != null) {
                // 判断当前一级是否折叠
                if (!ContentCommands.get(i).isFold()) {// 如果没有折叠
                    // 将子节点加到当前列表中
                    currentElements.addAll(i + 1 + size, ContentCommands.get(i).getContentChilds());
                    size = size + ContentCommands.get(i).getContentChilds().size();
                }
                // Flipping every parent's flag leaves it true where children were just inserted
                // and false where none were.
                ContentCommands.get(i).setFold(!ContentCommands.get(i).isFold());
            }
        }

        for (ContentCommand element : currentElements) {
            setChildLevel(element, element.getLevel());
        }
        adapter.notifyDataSetChanged();
    }

    //设置复选框变化状态监听事件
    public void setOnCheckStateChangedListener(TreeViewAdapter.OnCheckStateChangedListener listener) {
        adapter.setOnCheckStateChangedListener(listener);
    }

    //树目录点击监听事件
    @Override
    public void onClick(int position) {
        ContentCommand element = currentElements.get(position);
        if (element.getContentChilds() != null) {
            // False means the children are hidden, so they go directly under the row; otherwise
            // the whole subtree is removed.
            if (!element.isFold()) {
                currentElements.addAll(position + 1, element.getContentChilds());
            } else {
                if (element.isFold()) {
                    delAllChildElements(element);
                }
            }
            element.setFold(element.isFold() ? false : true);
            adapter.notifyDataSetChanged();
        } else {
            // A leaf only toggles isFoldChild; when isNotTopics() is true the toggle still happens
            // and the catalog_cant_choose toast is shown as well.
            element.setFoldChild(element.isFoldChild() ? false : true);
            adapter.notifyDataSetChanged();
            if (element.isNotTopics()){
                Toast.makeText(mContext, mContext.getResources().getString(R.string.catalog_cant_choose), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //删除节点状态
    public void delAllChildElements(ContentCommand element) {
        // Removes listed descendants recursively and resets each removed row's flag to false, so
        // it starts collapsed when shown again; removeAll matches rows by equals.
        List<ContentCommand> childElements = element.getContentChilds();
        if (childElements != null && childElements.size() > 0) {
            currentElements.removeAll(childElements);
            for (ContentCommand e : childElements) {
                e.setFold(false);
                delAllChildElements(e);
            }
        }
    }

    //统一对树层次进行设置
    public void setChildLevel(ContentCommand element, int level) {
        // Example: a level 0 row gives level 1 to its children and level 2 to theirs.
        level++;
        if (element.getContentChilds() != null) {
            List<ContentCommand> childElements = element.getContentChilds();
            for (ContentCommand e : childElements) {
                e.setLevel(level);
                setChildLevel(e, level);
            }
        }
    }
}
