/*
 * A list that shows a catalog of ContentCommand nodes as a collapsible tree. initData flattens the
 * top-level nodes into currentElements, the rows the adapter draws, inserts the children of nodes
 * not yet marked, and sets child levels. Clicks from the adapter either splice a node's children
 * into or out of those rows, or toggle a leaf. Since the fold flag is flipped after each expand or
 * collapse, true marks a node whose children are currently listed. getSelectedHwContent walks the
 * top-level catalog and returns the nodes the adapter reports as checked.
 */
package com.midero.homeschool.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import com.midero.homeschool.R;
import com.midero.homeschool.bean.Group;
import com.midero.homeschool.homework.adapter.TreeViewAdapter;
import com.midero.homeschool.homework.bean.ContentCommand;
import com.midero.homeschool.util.ui.ScreenUtil;

import java.util.List;

public class TreeView extends ListView implements TreeViewAdapter.OnTitleClickListener {
	String TAG = TreeView.class.getSimpleName();
	Group<ContentCommand> currentElements = null;
	TreeViewAdapter adapter = null;
	Group<ContentCommand> catalog;

	public TreeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		Log.d(TAG, "create with TreeView(Context context, AttributeSet attrs)");
		currentElements = new Group<ContentCommand>();
		adapter = new TreeViewAdapter(context, currentElements);

		View v = new View(mContext);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				LayoutParams.WRAP_CONTENT, ScreenUtil.dip2px(8));
		v.setLayoutParams(params);
		// Adds an 8 dp blank footer under the last row. It comes before setAdapter because older
		// platform versions require footers to be added first.
		addFooterView(v);

		this.setAdapter(adapter);
		adapter.setOnTitleClickListener(this);
	}

	public void initData(Context context, Group<ContentCommand> ContentCommands) {
		catalog = ContentCommands;
		// Replaces the rows, so the server's contents arriving after the cached ones are not
		// appended to them.
		currentElements.clear();
		currentElements.addAll(ContentCommands);
		// Assume no [Element Object] had repeat reference
		int addCount = 0;
		for (int i = 0; i < ContentCommands.size(); i++) {
				if (ContentCommands.get(i).getContentChilds() != null) {

					if (!ContentCommands.get(i).isFold()) {
						currentElements.addAll(i + 1 + addCount, ContentCommands
								.get(i).getContentChilds());
						addCount += ContentCommands.get(i).getContentChilds()
								.size();
					}
					// Every node with children is flipped, so a node that arrived false ends true
					// with its children listed. Passing the same node objects again flips them
					// back.
					ContentCommands.get(i).setFold(
							!ContentCommands.get(i).isFold());
				}
		}

		// Levels are pushed down from each row's own level, so the top-level nodes must already
		// carry theirs.
		for (ContentCommand ele : currentElements) {
			setChildLevel(ele, ele.getLevel());
		}
		adapter.notifyDataSetChanged();
	}
	
	public void setOnCheckStateChangedListener(TreeViewAdapter.OnCheckStateChangedListener listener)
	{
		adapter.setOnCheckStateChangedListener(listener);
	}

	private Context mContext;

	public void onClick(int position) {
		ContentCommand ele = currentElements.get(position);
		if (ele.getContentChilds()!=null) {
			if (!ele.isFold()) {
			
				// Only direct children are inserted. A collapse resets their flags to false, so
				// they appear collapsed.
				currentElements.addAll(position + 1, ele.getContentChilds());
			} else if (ele.isFold()) {
			
				delAllChildElements(ele);
			}
			ele.setFold(!ele.isFold());
			adapter.notifyDataSetChanged();
		} else {
			// A row without children toggles its own foldChild flag instead, and rows marked as
			// not topics also show a short toast.
			ele.setFoldChild(!ele.isFoldChild());
			adapter.notifyDataSetChanged();
			if (ele.isNotTopics())
				Toast.makeText(
						mContext,
						mContext.getResources().getString(
								R.string.catalog_cant_choose), Toast.LENGTH_SHORT)
						.show();
		}

	}

	public void delAllChildElements(ContentCommand ele) {
		List<ContentCommand> childElements = ele.getContentChilds();
		if (childElements != null && childElements.size() > 0) {
			// removeAll drops the children by equals. The recursion then removes deeper
			// descendants and resets every descendant's flag to false, so a later expand starts
			// collapsed.
			currentElements.removeAll(childElements);
			for (ContentCommand temp : childElements) {
				temp.setFold(false);
				delAllChildElements(temp);
			}
		}
	}

	/**
	 * 递归设置子节点的层级
	 * 
	 * @param ele
	 * @param level
	 */
	public void setChildLevel(ContentCommand ele, int level) {
		// A node at level 0 gives its children level 1, their children level 2, and so on down the
		// tree.
		level++;
		if (ele.getContentChilds() != null) {
			for (ContentCommand temp : ele.getContentChilds()) {
				temp.setLevel(level);
				setChildLevel(temp, level);
			}
		}
	}
	
	
	public Group<ContentCommand> getSelectedHwContent()
	{
		Group<ContentCommand> resultData = new Group<ContentCommand>();
		for(ContentCommand cmd:catalog)
		{
			// Only top-level catalog nodes are checked, and a state of -1 leaves a node out.
			// fliterData is called on each node that is kept before it is added.
			if(TreeViewAdapter.getCheckState(cmd)!=-1)
			{
				cmd.fliterData();
				resultData.add(cmd);
			}
		}
		return resultData;
	}
}
