/*
 * Receives an asynchronous school search outcome; SchoolSearcher reports err_invalid_token,
 * err_network_fail, err_other or suc through it.
 */
package com.midero.homeschool.classRelated;

public interface ISchoolSearcherAsnycCallBack
{
	enum ResultOfAsyncTask
	{
		err_invalid_token,
		err_network_fail,
		err_other,
		suc,
	}
	public void OnAsyncSchoolSearcheResult(ResultOfAsyncTask oResult);
}
