/*
 * Node of a contents tree: a node holds child nodes and, at the leaves, a list of TopicCommand
 * topics, plus check, fold and level state for display. getAllChildTopicId and isNotTopics recurse
 * from the node they are called on, and both ignore a node's own topics whenever it has a
 * non-empty child list.
 */
package com.midero.homeschool.clazz.message.bean;

import java.util.ArrayList;
import java.util.List;

public class ContentCommand {
	// 未使用
	public static final int CHECK_STATE_NONE = -1;
	// 没有全部使用
	public static final int CHECK_STATE_NOT_ALL = 0;
	// 都已经使用
	public static final int CHECK_STATE_ALL = 1;

	// 是否有使用
	private boolean hasUsed = false;
	// 是否选中
	private int checkState = CHECK_STATE_NONE;
	//是否打开
	private boolean fold = false;
	private boolean foldChild = false;
	public boolean isFoldChild() {
		return foldChild;
	}

	public void setFoldChild(boolean foldChild) {
		this.foldChild = foldChild;
	}

	/**
	 * rootParentLevel, idx and level are only stored for callers; within this class level is read
	 * only through the first child in getLevelreverse.
	 */
	private int rootParentLevel = 0;
	public int getRootParentLevel() {
		return rootParentLevel;
	}

	public void setRootParentLevel(int rootParentLevel) {
		this.rootParentLevel = rootParentLevel;
	}
	/* 最本地数据 */
	private int idx;
	
	private String id;
	private String page;
	private String pid;
	private String title;
	private List<ContentCommand> contentChilds;
	private List<TopicCommand> topics;
	
	/* 最本地数据 */
	private int level = 0;

	public ContentCommand() {
		
	}

	public ContentCommand(String id, String pid, String title) {
		this.id = id;
		this.pid = pid;
		this.title = title;
	}

	public ContentCommand(String id, String pid, String title, List<ContentCommand> contentChilds, List<TopicCommand> topics) {
		this.id = id;
		this.pid = pid;
		this.title = title;
		this.contentChilds = contentChilds;
		this.topics = topics;
	}
	
	public boolean isHasUsed() {
		return hasUsed;
	}

	public void setHasUsed(boolean hasUsed) {
		this.hasUsed = hasUsed;
	}
	
	public int getCheckState() {
		return checkState;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}

	public boolean isFold() {
		return fold;
	}

	public void setFold(boolean fold) {
		this.fold = fold;
	}

	public int getIdx() {
		return idx;
	}

	public void setIdx(int idx) {
		this.idx = idx;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<ContentCommand> getContentChilds() {
		return contentChilds;
	}

	public void setContentChilds(List<ContentCommand> contentChilds) {
		this.contentChilds = contentChilds;
	}

	public List<TopicCommand> getTopics() {
		return topics;
	}

	public void setTopics(List<TopicCommand> topics) {
		this.topics = topics;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}
	
	/**
	 * 获取反转层次
	 * @return
	 */
	public int getLevelreverse() {
		// Gives 1 for a node without children; otherwise only the first child's level is read,
		// e.g. a first child at level 2 gives 3, whatever the other children hold.
		int max = 1;
		if(contentChilds != null && contentChilds.size() > 0) {
			max = contentChilds.get(0).getLevel() + 1;
		}
		return max;
	}
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * 获取当前内容下的所有子题目ID
	 * 
	 * @return
	 */
	public List<String> getAllChildTopicId() {
		List<String> childs = new ArrayList<String>();
		// Children take precedence over this node's own topics, and IDs come out depth-first in
		// list order, e.g. children [A with t1, t2; B with t3] give [t1, t2, t3].
		if(this.contentChilds != null && this.contentChilds.size() > 0) {
			for (ContentCommand third : this.contentChilds) {
				childs.addAll(third.getAllChildTopicId());
			}
		} else if(this.topics != null) {
			childs = new ArrayList<String>();
			for (TopicCommand forth : this.topics) {
				childs.add(forth.getId());
			}
		}
		// Never null: the list is empty when a leaf has null topics or no topics are found below.
		return childs;
	}
	
	public boolean isNotTopics() {
		boolean isNotTopics = true;
		int notChildTopicsCount = 0;
		// A leaf counts as topic-free only when topics is null; a leaf whose topics list is empty
		// but not null counts as having topics and returns false.
		if ((contentChilds == null || contentChilds.isEmpty()) && topics == null) {
			++notChildTopicsCount;
		} else if(contentChilds != null && contentChilds.size() > 0) {
			for (ContentCommand third : this.contentChilds) {
				if(third.isNotTopics()) {
					++notChildTopicsCount;
				}
			}
		}
		// With children, the result is true only when every child is true. An empty, non-null
		// child list is treated like a null one, so topics decides the result.
		if(contentChilds == null || contentChilds.isEmpty()) {
			isNotTopics = notChildTopicsCount == 1;
		} else if(notChildTopicsCount != contentChilds.size()) {
			isNotTopics = false;
		}
		return isNotTopics;
	}
}
