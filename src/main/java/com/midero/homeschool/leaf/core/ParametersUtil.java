/*
 * Keeps one process-wide ICoreUtil instance that IntentUtil reads as its parameters proxy.
 */
package com.midero.homeschool.leaf.core;

import com.midero.homeschool.leaf.core.interfaces.ICoreUtil;

/**
 * 运行时加载相关的配置类
 * 
 */
public final class ParametersUtil {
	private static ICoreUtil mCoureUtil;
	
	@SuppressWarnings(value={"unchecked"})
	public static <T extends ICoreUtil> ICoreUtil get(){
		// This returns null until set has succeeded.
		return  mCoureUtil;
	}
	
	@SuppressWarnings(value={"unchecked"})
	public static void set(Class<? extends ICoreUtil> clazz){
		try {
			// Only the first successful call creates the instance, through the class's no-argument
			// constructor. Later calls are ignored, and a failed creation leaves the field null.
			if(mCoureUtil == null){
				mCoureUtil = (ICoreUtil)clazz.newInstance();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
