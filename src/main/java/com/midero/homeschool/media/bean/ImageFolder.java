package com.midero.homeschool.media.bean;

import java.io.Serializable;

/**
 * One picture folder of the album list: its path, its name (the path's last part unless set),
 * the first picture as cover and how many pictures it holds.
 */
public class ImageFolder implements Serializable {

	private String dir;

	private String name;

	private String firstImagePath;

	private int count;

	public String getDir() {
		return dir;
	}

	public void setDir(String dir) {
		this.dir = dir;
		this.name = dir.substring(dir.lastIndexOf('/') + 1);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
