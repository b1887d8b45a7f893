/*
 * Callback contract with CreateModelDetegate and senMessage, which passes an id and arbitrary
 * data.
 */
package com.midero.homeschool.leaf.module;

public interface IModelCallBack {

	public void CreateModelDetegate();
	
	public void senMessage(int messageId,Object data);
	
}
