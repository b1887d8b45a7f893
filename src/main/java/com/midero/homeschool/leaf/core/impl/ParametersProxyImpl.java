/*
 * Serves as the parameters proxy that IntentUtil uses through ParametersUtil. It creates its
 * transfer cache and database manager lazily on first request, then returns that same instance on
 * every later call to this proxy.
 */
package com.midero.homeschool.leaf.core.impl;

import com.midero.homeschool.leaf.core.interfaces.IDataBaseManage;
import com.midero.homeschool.leaf.core.interfaces.IParametersProxy;
import com.midero.homeschool.leaf.core.interfaces.ITransferCache;

public class ParametersProxyImpl implements IParametersProxy {
	private ITransferCache mTransferCache;
	private IDataBaseManage mDataBaseManage;

	@Override
	public ITransferCache getTransferCache() {
		if (mTransferCache == null) {
			mTransferCache = new TransferCacheImpl();
		}
		return mTransferCache;
	}

	@Override
	public IDataBaseManage getIDataBaseManage() {
		if(mDataBaseManage == null){
			mDataBaseManage = new DataBaseManage();
		}
		return mDataBaseManage;
	}

}
