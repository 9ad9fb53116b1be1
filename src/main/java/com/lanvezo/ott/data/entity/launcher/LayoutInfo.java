/*
 * Serializable launcher layout: logo image, visibility and alignment, background image and fill
 * policy, plus the tab and overlay-logo lists. The copy constructor rebuilds both lists, passing
 * each tab to TabBean's constructor and each logo to LogoImageBean's copy constructor.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LayoutInfo implements Serializable{
	private String logoImage;
	private int logoVisible; 	//是否显示(0:不显示,1:显示)
	private String logoAlign;
	private String bgImage;
	/**
	 *			0：单个：背景图放在屏幕中央，不填铺
	 *			1：平铺：背景图按顺序可以整屏平铺
	 *			2：拉伸：背景图全屏展示，按分辨率拉伸展示
	 *			3：单屏之一：固定界面背景图，比例为屏宽和屏高的1/3
	 */
	private int bgImagePolicy;

	private List<TabBean> tabs;		//TAB信息
	private List<LogoImageBean> extraLogos; // 叠加Logo

	/**
	 * A null source leaves every field null or 0, including both lists. Otherwise a null list in
	 * the source becomes an empty list here, so the copy's getTabs and getExtraLogos are non-null.
	 */
	public LayoutInfo(LayoutInfo info) {
		if(null == info)
			return;
		
		logoImage = info.getLogoImage();
		logoVisible = info.getLogoVisible();
		logoAlign = info.getLogoAlign();
		bgImage = info.getBgImage();
		bgImagePolicy = info.getBgImagePolicy();
		List<TabBean> tabs = info.getTabs();
		if(null != tabs) {
			this.tabs = new ArrayList<TabBean>(tabs.size());
			for(TabBean tabBean : tabs) {
				this.tabs.add(new TabBean(tabBean));
			}
		}else {
			this.tabs = new ArrayList<>();
		}
		List<LogoImageBean> extraLogos = info.getExtraLogos();
		if(null == extraLogos) {
			this.extraLogos = new ArrayList<>();
		} else {
			this.extraLogos = new ArrayList<>(extraLogos.size());
			for(LogoImageBean extraLogo : extraLogos) {
				this.extraLogos.add(new LogoImageBean(extraLogo));
			}
		}
	}
	
	/**
	 * bgImage, bgImagePolicy and extraLogos have no setters and come only from the source bean in
	 * the copy constructor.
	 */
	public String getBgImage() {
		return bgImage;
	}
	public int getBgImagePolicy() {
		return bgImagePolicy;
	}
	public List<LogoImageBean> getExtraLogos() {
		return extraLogos;
	}
	public String getLogoAlign() {
		return logoAlign;
	}
	
	public String getLogoImage() {
		return logoImage;
	}
	
	public int getLogoVisible() {
		return logoVisible;
	}
	
	public List<TabBean> getTabs() {
		return tabs;
	}
	public void setLogoAlign(String logoAlign) {
		this.logoAlign = logoAlign;
	}
	
	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}
	
	public void setLogoVisible(int logoVisible) {
		this.logoVisible = logoVisible;
	}
	
	/**
	 * Stores the caller's list directly, replacing the copied one.
	 */
	public void setTabs(List<TabBean> tabs) {
		this.tabs = tabs;
	}

	@Override
	public String toString() {
		return "LayoutInfo{" +
				"logoImage='" + logoImage + '\'' +
				", logoVisible=" + logoVisible +
				", logoAlign='" + logoAlign + '\'' +
				", bgImage='" + bgImage + '\'' +
				", bgImagePolicy=" + bgImagePolicy +
				", tabs=" + tabs +
				", extraLogos=" + extraLogos +
				'}';
	}
}
