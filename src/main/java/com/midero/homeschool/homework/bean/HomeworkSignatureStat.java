/*
 * Holds a child's homework signature counts and the signed and unsigned parent names, filled by
 * HomeworkSignatureStatParser.
 */
package com.midero.homeschool.homework.bean;

import java.util.List;

/**
 * 孩子的作业签名统计信息
 */
public class HomeworkSignatureStat {
	/** 家长总数 */
	private int parentCnt = 0;
	/** 签名成功数 */
	private int sigCnt = 0;


	/** 签名成功名称列表 */
	private List<NameTag> signNames;
	/** 未签名的家长名称 */
	private List<NameTag> unSignNames;

	public int getParentCnt() {
		return parentCnt;
	}

	public void setParentCnt(int parentCnt) {
		this.parentCnt = parentCnt;
	}

	public int getSigCnt() {
		return sigCnt;
	}

	/**
	 * An int argument selects setSigCnt(int) below; this overload unboxes, so passing null throws
	 * NullPointerException.
	 */
	public void setSigCnt(Integer sigCnt) {
		this.sigCnt = sigCnt;
	}

	/**
	 * Null until setSignNames runs; the parser leaves both name lists null if sigList fails to
	 * parse.
	 */
	public List<NameTag> getSignNames() {
		return signNames;
	}

	public void setSignNames(List<NameTag> signNames) {
		this.signNames = signNames;
	}

	public List<NameTag> getUnSignNames() {
		return unSignNames;
	}

	public void setUnSignNames(List<NameTag> unSignNames) {
		this.unSignNames = unSignNames;
	}

	public void setSigCnt(int sigCnt) {
		this.sigCnt = sigCnt;
	}

}
