/*
 * Describes one position on a content page, with its code, title, icon, link fields and the
 * PositionItems it holds. Only some fields have setters; the rest are read through getters and
 * toString.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.data.entity.ContentUnit;

import java.util.ArrayList;
import java.util.List;

public class Position extends ContentUnit {
	
	private String Code;
	private int Count;
	private String Desc;
	private String Icon;
	private String LinkCategoryCode;
	private int LinkType;
	private String LinkValueCode;
	private int Mode;
	private String PackageName;
	private List<PositionItem> PositionItems;
	private String ResUri;
	private String Title;
	private String UpdateTime;
	private String Uri;
	
	public String getCode() {
		return Code;
	}
	
	public int getCount() {
		return Count;
	}
	
	public String getDesc() {
		return Desc;
	}
	
	public String getIcon() {
		return Icon;
	}
	
	public int getMode() {
		return Mode;
	}
	
	public String getPackageName() {
		return PackageName;
	}
	
	/**
	 * Never returns null: an empty list is created on first access and stored, so items added to
	 * the returned list stay in this Position.
	 */
	public List<PositionItem> getPositionItems() {
		
		if(PositionItems == null){
			PositionItems = new ArrayList<PositionItem>();
		}
		
		return PositionItems;
	}
	
	public String getTitle() {
		return Title;
	}
	
	public String getUri() {
		return Uri;
	}
	
	public void setCode(String code) {
		Code = code;
	}
	
	public void setIcon(String icon) {
		Icon = icon;
	}
	
	public void setTitle(String title) {
		Title = title;
	}
	
	@Override
	public String toString() {
		return "Position [title=" + Title + ", icon=" + Icon + ", code="
				+ Code + ", desc=" + Desc +", count="+Count +
				", linkType="+LinkType+ 
				", linkValueCode=" + LinkValueCode + 
				", linkCategoryCode=" +LinkCategoryCode + 
				", uri=" + Uri + ", mode=" + Mode + 
				", updateTime="+UpdateTime +
				", packageName="+PackageName +
				", resUri="+ResUri +
				", PositionItems =" + PositionItems + 
				"]";
	}
}
