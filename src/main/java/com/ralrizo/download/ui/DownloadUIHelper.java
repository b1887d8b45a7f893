package com.ralrizo.download.ui;

/**
 * 下载UI帮助类
 */
public class DownloadUIHelper {
}
