/*
 * Extends ICoreUtil so one object gives both the transfer cache and an IDataBaseManage.
 */
package com.midero.homeschool.leaf.core.interfaces;

public interface IParametersProxy extends ICoreUtil {
	IDataBaseManage getIDataBaseManage();	
}
