/*
 * Passes objects between screens through the process-wide transfer cache obtained from
 * ParametersUtil, not through Intent extras. A put stores the object under a key, and a later get
 * with the same key takes it out. The one-argument forms use the fixed key "key_intent_data".
 */
package com.midero.homeschool.leaf.core;

import android.content.Intent;

import com.midero.homeschool.leaf.core.interfaces.IParametersProxy;

public class IntentUtil {
	public static Object getData(Intent intent){
		return getData(intent,"key_intent_data");
	}
	
	public static Object getData(Intent intent, String key){
		// ParametersUtil.set must already have been called with an IParametersProxy class.
		// Otherwise get returns null and this call fails.
		IParametersProxy mMParametersProxy = (IParametersProxy) ParametersUtil.get();
		return mMParametersProxy.getTransferCache().getTransferData(key);
	}
	
	public static void putData(Intent intent, Object data){
		putData(intent,"key_intent_data",data);
	}
	
	public static void putData(Intent intent, String key, Object data){
		// A null intent or null data stores nothing.
		if(intent == null || data == null){
			return;
		}
		IParametersProxy mMParametersProxy = (IParametersProxy) ParametersUtil.get();
		mMParametersProxy.getTransferCache().putTransferData(key,data);
	}
}
