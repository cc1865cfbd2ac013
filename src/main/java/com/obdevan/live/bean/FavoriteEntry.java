/*
 * Plain holder for where a favourite channel sits: its class position, programme position and
 * name. These default to 0, 0 and the empty string.
 */
package com.obdevan.live.bean;

/**
 * 收藏频道：所在分类、频道位置和名称
 */
public class FavoriteEntry {

	private int classIndex = 0;
	private int programIndex = 0;
	private String name = "";

	public int getClassIndex() {
		return classIndex;
	}

	public void setClassIndex(int classIndex) {
		this.classIndex = classIndex;
	}

	public int getProgramIndex() {
		return programIndex;
	}

	public void setProgramIndex(int programIndex) {
		this.programIndex = programIndex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
