/*
 * Holds shared download timeouts in milliseconds and a mutable debug flag.
 */
package com.ralrizo.download.config;

public class DownloadConfig {
	public static final int CONNECTION_TIME_OUT = 10*1000;
	public static final int READ_TIME_OUT = 15*1000;
	public static boolean IS_DEBUG = true;
}
