/*
 * Carries the site that initInterface copies into AppConfig.SITE before any request.
 */
package com.calmevio.entity;

public class InitInfo {

	private String site;

	public String getSite() {
		return site;
	}

	public void setSite(String site) {
		this.site = site;
	}
}
