/*
 * Bundles a table name with its column list and an id-as-key flag; the list is kept by reference,
 * not copied.
 */
package com.midero.homeschool.provider.bean;

import java.util.List;

public class TableInfo {
	private String name;
	private List<Field> fields;
	private boolean isIdForKey;
	/**
	 * Not set by the constructor, so it reads 0 until setVersion is called.
	 */
	private int version;

	public TableInfo(String name, List<Field> fields, boolean isIdForKey) {
		super();
		this.name = name;
		this.fields = fields;
		this.isIdForKey = isIdForKey;
	}

	public String getName() {
		return name;
	}

	public List<Field> getFields() {
		return fields;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public boolean isIdForKey() {
		return isIdForKey;
	}
}
