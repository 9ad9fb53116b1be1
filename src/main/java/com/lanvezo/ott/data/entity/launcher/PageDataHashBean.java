/*
 * Holds only a page's hash and tabCode, without titles or cell data; neither field has a setter.
 */
package com.lanvezo.ott.data.entity.launcher;

public class PageDataHashBean {
	private String  hash;       //页面hash值，用来缓存使用
	private String  tabCode;    //页面Code，如：main，tab1，tab2
	public String getHash() {
		return hash;
	}
	public String getTabCode() {
		return tabCode;
	}

}
