/*
 * Exposes the shared ITransferCache to whatever holds this utility.
 */
package com.midero.homeschool.leaf.core.interfaces;

public interface ICoreUtil {
	ITransferCache getTransferCache();
	
}
