package com.midero.homeschool.widget;

/**
 * 定义动画接口
 */
public interface IAnimator {

	/**
	 * 设置宽度
	 * @param width
	 */
	public void setWidth(int width);
	/**
	 * 设置高度
	 * @param height
	 */
	public void setHeight(int height);
	
	/**
	 * 开始
	 */
	public void start();
	/**
	 * 释放资源
	 */
	public void release();
}
