/*
 * Callbacks that ABaseTask's handler invokes, on the handler's thread, for start, progress,
 * completion and error.
 */
package com.ralrizo.download.task;

import com.ralrizo.download.result.Result;

public interface IDownTaskListener {
	public void onDownloading(Result result);

	public void onStart(Result result);

	public void onDownloaded(Result result);

	public void onError(Result result);
}
