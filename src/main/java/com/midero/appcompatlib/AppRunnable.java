/*
 * Runnable that carries a typed payload in the protected data field; run does nothing, so a
 * subclass overrides it to act on data.
 */
package com.midero.appcompatlib;

public class AppRunnable<T> implements Runnable {
	protected T data;

	public AppRunnable(T data) {
		this.data = data;
	}

	@Override
	public void run() {
	}
}
