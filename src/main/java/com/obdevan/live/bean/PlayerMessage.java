/*
 * Plain holder for one entry of a plugin or picture list. Its four strings start out empty rather
 * than null, so reading an unset field gives empty text.
 */
package com.obdevan.live.bean;

/**
 * 插件/图片列表的一项：名称（description）、下载地址（link）、版本、开关
 */
public class PlayerMessage {

	private String name = "";
	private String value = "";
	private String version = "";
	private String flag = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
