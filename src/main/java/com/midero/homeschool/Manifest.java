/*
 * Holds one permission name as a string constant, reached as Manifest.permission.JPUSH_MESSAGE.
 */
package com.midero.homeschool;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.midero.homeschool.permission.JPUSH_MESSAGE";
	}
}
