/*
 * Node of a practice tree: each entry can hold child entries in childList, with its number,
 * knowledge text, page, answer and counters. Only the id comes from the constructor; every other
 * field starts at a fixed default and changes through setters. Being Serializable, a node is
 * written out together with its whole childList subtree.
 */
package com.midero.homeschool.homework.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 查询练习册bean
 */
public class PracticeBean extends BaseBookBean implements Serializable {
	
    /**
     * Stays null until setChildList is called, so callers check it before iterating.
     */
    private List<PracticeBean> childList;
    private String num;
    private String knowledge;
    private int unknowStudentTotal;
    private String page;
    private int unknowType;
    private boolean isAddNote;
    private String id;
    /**
     * 是否有子元素
     */
    private boolean isHasLeaf;
    /**
     * 判斷是否是兄弟元素的最后一個
     */
    private boolean isLast;
    /**
     * 判斷是否是兄弟元素的最前一個
     */
    private boolean isHead;
    
    private String answer;



	@SuppressWarnings("unused")
    private String pid;
    
    private boolean isIndex;

	/**
	 * Both int counters start at -1 rather than 0, so 0 stays distinct from a value never set; id
	 * is assigned null first and then the argument, so the argument is kept.
	 */
	public PracticeBean(String id) {
		super();
		childList = null;
		num = null;
		knowledge = null;
		unknowStudentTotal = -1;
		page = null;
		unknowType = -1;
		isAddNote = false;
		this.id = null;
		pid = null;
		isHasLeaf = false;
		isLast = false;
		isHead = false;
		answer = null;
		this.id = id;
		isIndex = false;
	}

	public List<PracticeBean> getChildList() {
		return childList;
	}

	public void setChildList(List<PracticeBean> childList) {
		this.childList = childList;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getKnowledge() {
		return knowledge;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	public int getUnknowStudentTotal() {
		return unknowStudentTotal;
	}

	public void setUnknowStudentTotal(int unknowStudentTotal) {
		this.unknowStudentTotal = unknowStudentTotal;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public boolean isAddNote() {
		return isAddNote;
	}

	public void setAddNote(boolean isAddNote) {
		this.isAddNote = isAddNote;
	}

	public int getUnknowType() {
		return unknowType;
	}

	public void setUnknowType(int unknowType) {
		this.unknowType = unknowType;
	}

	public boolean isHasLeaf() {
		return isHasLeaf;
	}

	public void setHasLeaf(boolean isHasLeaf) {
		this.isHasLeaf = isHasLeaf;
	}

	public boolean isLast() {
		return isLast;
	}

	public void setLast(boolean isLast) {
		this.isLast = isLast;
	}

	public boolean isHead() {
		return isHead;
	}

	public void setHead(boolean isHead) {
		this.isHead = isHead;
	}
    
    public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
	
	
	public boolean isIndex() {
		return isIndex;
	}


	public void setIndex(boolean isIndex) {
		this.isIndex = isIndex;
	}
    
}
