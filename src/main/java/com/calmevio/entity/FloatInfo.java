/*
 * Plain holder for one floating-window entry: link, type, description and image, each a string
 * read and set through its accessors; ResultAndMessage carries lists of these.
 */
package com.calmevio.entity;

/**
 * 悬浮窗的一个条目（链接、类型、描述、图片）
 */
public class FloatInfo {

	private String link;
	private String type;
	private String desc;
	private String image;

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
