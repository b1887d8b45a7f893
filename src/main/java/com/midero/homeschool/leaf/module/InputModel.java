/*
 * Concrete ModelBase subclass with no fields and an empty constructor.
 */
package com.midero.homeschool.leaf.module;

public class InputModel extends ModelBase {

	public InputModel(){
	}

}
