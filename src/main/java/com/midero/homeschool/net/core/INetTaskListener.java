package com.midero.homeschool.net.core;

import com.midero.homeschool.bean.BaseType;

/**
 * 网络请求后的事件回调方法
 *
 */
public interface INetTaskListener {
	/** 请求之前，可以显示一个加载框 */
	void doStart();

	/** 正确的回调方法，如果任务完成 */
	void doInUI(BaseType response, Integer transfer);

	/** 请求错误的回调方法 rspo 响应信息 */
	void onError(Response rspo);

	/** 如果任务取消了 */
	void onCancelled();
}
