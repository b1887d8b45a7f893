package com.midero.homeschool.leaf.interface_ex;

/**
 * Told by a discussion list whether it has messages (b true: none).
 */
public interface i_discuss_callback {
	public void no_data(Class<?> name, boolean b);

	public void dipatch_event();
}
