package com.midero.homeschool.leaf.base;

import android.os.Bundle;

import com.midero.homeschool.leaf.module.IModelCallBack;
import com.midero.homeschool.leaf.module.ModelBase;

/**
 * A fragment with a data model: the subclass creates it in CreateModelDetegate(), called when the
 * fragment is created.
 */
public abstract class FragmentModel extends FragmentBase implements IModelCallBack {
	protected ModelBase mModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CreateModelDetegate();
	}

	@Override
	public void senMessage(int messageId, Object data) {
	}
}
