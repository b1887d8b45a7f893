/*
 * Node of a contents tree: branches hold contentChilds, and leaves hold TopicCommand topics whose
 * ids the selection in HomeworkGlobalObject.topicIds refers to. fold, foldChild, level and hasUsed
 * are display state that TreeViewAdapter reads. The recursive methods walk the whole subtree on
 * every call, and fliterData prunes that subtree in place.
 */
package com.midero.homeschool.homework.bean;

import com.google.gson.annotations.Expose;
import com.midero.homeschool.bean.BaseType;
import com.midero.homeschool.clazz.message.bean.TopicCommand;
import com.midero.homeschool.homework.adapter.TreeViewAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ContentCommand implements BaseType {

	/**
	 * Values returned by TreeViewAdapter.getCheckState for a node's whole subtree.
	 */
	public static final int CHECK_STATE_ALL = 1;
	public static final int CHECK_STATE_NOT_ALL = 0;	
	public static final int CHECK_STATE_NONE = -1;
	private boolean fold = false;
	private boolean foldChild = false;
	private int level = 0;
	public boolean isFoldChild() {
		return foldChild;
	}

	public void setFoldChild(boolean foldChild) {
		this.foldChild = foldChild;
	}

	private boolean hasUsed = false;
	public boolean isHasUsed() {
		return hasUsed;
	}

	public void setHasUsed(boolean hasUsed) {
		this.hasUsed = hasUsed;
	}

	@Expose
	private String id;
	private String pid;
	@Expose
	private String title;
	@Expose
	List<String> topicIds = new ArrayList<String>();
	private String page;
	
    public ContentCommand() {
    	
	}
    
    public ContentCommand( String id,String pid,String title){
    	this.id = id;
    	this.pid = pid;
    	this.title = title;
    }
    
    public ContentCommand(String id, String pid, String title,
			List<ContentCommand> contentChilds, List<TopicCommand> topics) {
		this.id = id;
		this.pid = pid;
		this.title = title;
		this.contentChilds = contentChilds;
		this.topics = topics;
	}
    
	public boolean isFold() {
		return fold;
	}

	public void setFold(boolean fold) {
		this.fold = fold;
	}

	@Expose
	private List<ContentCommand> contentChilds;
	private List<TopicCommand> topics;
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
	 * Returns the first child's level plus one, or 1 without children; a first child at level 3
	 * gives 4.
	 */
	public int getLevelreverse(){
		if((contentChilds != null)&&(contentChilds.size() > 0)){
			return contentChilds.get(0).getLevel()+1;
		}else{
			return 1;
		}
	}
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	
	/**
	 * Builds a new list on each call. Leaves give their topic ids, and branches join their
	 * children's lists depth-first, keeping duplicates. A null topics list gives an empty list. An
	 * empty contentChilds list falls through to topics.
	 */
	public List<String> getAllChildTopicId(){
		List<String> topicIds = new ArrayList<String>();
		if(contentChilds != null && contentChilds.size() > 0){
			for(ContentCommand element : contentChilds){
				topicIds.addAll(element.getAllChildTopicId());
			}
		}else{
			if(topics != null){
				topicIds = new ArrayList<String>();
				for(TopicCommand commond : topics){
					topicIds.add(commond.getId());
				}
			}
		}
		
		return topicIds;
	}
	
	/**
	 * True for a node with both lists null, or a branch whose children all qualify. A leaf with an
	 * empty but non-null topics list gives false; an empty contentChilds list gives true. Three
	 * children with two qualifying give false.
	 */
	public boolean isNotTopics(){
		boolean result = false;
		
		int i = 0;
		if(contentChilds == null&&topics == null){
			i++;
		}else{
			if(contentChilds != null && contentChilds.size() > 0){
				for(ContentCommand element : contentChilds){
					if(element.isNotTopics()){
						i++;
					}
				}
			}
		}
		if(contentChilds != null){
			if(i == contentChilds.size()){
				result = true;
			}
		}else if(i==1){
			result = true;
		}
		return result;
	}
	
	/**
	 * Reads topicIds, so run it once the selection is final. Children in CHECK_STATE_NONE are
	 * removed through the iterator and the rest recurse. A leaf keeps its topics but appends its
	 * selected ids to its own topicIds list, which is not cleared first.
	 */
	public void fliterData(){
		if(contentChilds != null){
			Iterator<ContentCommand> ite = contentChilds.iterator();;
			while (ite.hasNext()) {
				ContentCommand contentCommand = (ContentCommand) ite.next();
				int state = TreeViewAdapter.getCheckState(contentCommand);
				if(state == ContentCommand.CHECK_STATE_NONE){
					ite.remove();
				}else{
					contentCommand.fliterData();
				}
			}
		}else if(topics != null && topics.size() > 0){
			Iterator<TopicCommand> ite = topics.iterator();
			while (ite.hasNext()) {
				TopicCommand topicCommand = (TopicCommand) ite.next();
				if(HomeworkGlobalObject.topicIds.contains(topicCommand.getId())){
					topicIds.add(topicCommand.getId());
				}
			}
		}
	}
}
