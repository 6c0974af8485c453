package com.velrovo.g04.platformaccess;

/**
 * An order from the U8 server: its ID and the extension to pay with.
 */
public class U8Order {
	private String order;
	private String extension;

	public U8Order(String order, String extension) {
		this.order = order;
		this.extension = extension;
	}

	public String getOrder() {
		return order;
	}

	public String getExtension() {
		return extension;
	}
}
