/*
 * Receives the result of an asynchronous class-info lookup together with which of the two lookup
 * kinds ran; its results add err_class_not_found to the usual errors.
 */
package com.midero.homeschool.classRelated;

public interface IClassInfoHelperAsnycCallBack
{
	enum AsyncTaskType
	{
		TaskType_GetCInfoWithICode,				// 课堂邀请码
		TaskType_GetCInfoWithCid,				// 课堂id
	}
	enum ResultOfAsyncTask
	{
		err_invalid_token,
		err_network_fail,
		err_class_not_found,
		err_other,
		suc,
	}
	public void OnClassInfoHelperAsyncTaskResult(AsyncTaskType oTaskType,
			ResultOfAsyncTask oResult);

}
