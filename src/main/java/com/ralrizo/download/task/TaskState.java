package com.ralrizo.download.task;

/**
 * States shared by whole-file and chunk tasks; PAUSE, STOP and FINISH end a chunk's read loop.
 */
public enum TaskState {
	/** 等待下载状态 */
	WAITING,
	/** 连接中 */
	CONNECTING,
	/** 开始下载状态 */
	START,
	/** 暂停下载状态 */
	PAUSE,
	/** 停止下载状态 */
	STOP,
	/** 下载中 */
	DOWNLOADING,
	/** 下载完成状态 */
	FINISH,
	/** 错误状态 */
	ERROR;
}
