/*
 * Serializable item shown in a cell: texts, portrait and landscape images, jump target fields,
 * uri, codes, position-tagged mark images and a list of Item entries. The copy constructor copies
 * the scalar fields and rebuilds markImage as a new list, so changes to one bean's mark list do
 * not reach the other.
 */
package com.lanvezo.ott.data.entity.launcher;

import com.lanvezo.ott.data.entity.onlinevideo.Item;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ItemBean implements Serializable{

	//标签位置类型
	public static final int MARK_LEFT_TOP	   = 0;//左上
	/**
	 * Together with MARK_LEFT_TOP these form corner codes 0 to 3: 0 and 1 are the top corners, 2
	 * and 3 the bottom ones, even values left and odd right.
	 */
	public static final int MARK_RIGHT_TOP	   = 1;//右上
	public static final int MARK_LEFT_BOTTOM   = 2;//左下
	public static final int MARK_RIGHT_BOTTOM  = 3;//右下

	private String		title;
	private String		desc;
	private String		image;			//竖屏图(多分辨率)
	private String 		image2;			//横屏图(多分辨率)
	/**
	 * guideItemType is an int, so an unset jump type reads as 0.
	 */
	private int			guideItemType;	//跳转类型
	private String		guideItemCode;	//跳转项编码
	private String		guideCategoryCode;//跳转分类编码

	private String      uri;
	private String      itemCode;
	private String  categoryCode;

	private List<String> markImage;		//多个标签带位置信息

	//浮窗的节目列表
	private List<Item>   Items;

	/**
	 * A null source leaves all fields null or 0. Items is not copied, so a copy's getItems()
	 * returns null until setItems is called.
	 */
	public ItemBean(ItemBean bean) {
		if(null == bean)
			return;
		
		title = bean.getTitle();
		desc = bean.getDesc();
		image = bean.getImage();
		image2 = bean.getImage2();
		guideItemCode = bean.getGuideItemCode();
		guideCategoryCode = bean.getGuideCategoryCode();
		guideItemType = bean.getGuideItemType();
		uri = bean.getUri();
		itemCode=bean.getItemCode();
		categoryCode=bean.getCategoryCode();
		List<String> markImage = bean.getMarkImage();
		
		// Strings are immutable, so copying their references into a new ArrayList is enough to
		// detach the copy's list; a null list becomes an empty one.
		if(null != markImage) {
			this.markImage = new ArrayList<String>(markImage.size());
			for(String str: markImage) {
				this.markImage.add(str);
			}
		}else {
			this.markImage = new ArrayList<String>();
		}
	}

	public String getCategoryCode() {
		return categoryCode;
	}

	public String getDesc() {
		return desc;
	}

	public String getGuideCategoryCode() {
		return guideCategoryCode;
	}

	public String getGuideItemCode() {
		return guideItemCode;
	}

	public int getGuideItemType() {
		return guideItemType;
	}

	public String getImage() {
		return image;
	}

	public String getImage2() {
		return image2;
	}

	public String getItemCode() {
		return itemCode;
	}

	public List<Item> getItems() {
		return Items;
	}

	public List<String> getMarkImage() {
		return markImage;
	}

	public String getTitle() {
		return title;
	}

	public String getUri() {
		return uri;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setGuideCategoryCode(String guideCategoryCode) {
		this.guideCategoryCode = guideCategoryCode;
	}

	public void setGuideItemCode(String guideItemCode) {
		this.guideItemCode = guideItemCode;
	}

	public void setGuideItemType(int guideItemType) {
		this.guideItemType = guideItemType;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	/**
	 * setItems and setMarkImage store the caller's list itself, so later changes by the caller
	 * show through.
	 */
	public void setItems(List<Item> items) {
		Items = items;
	}

	public void setMarkImage(List<String> markImage) {
		this.markImage = markImage;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	@Override
	public String toString() {
		// Items is left out of this text.
		return  "{" +
				", title='" + title + '\'' +
				", desc='" + desc + '\'' +
				", image='" + image + '\'' +
				", image2='" + image2 + '\'' +
				", guideItemCode='" + guideItemCode + '\'' +
				", guideCategoryCode='" + guideCategoryCode + '\'' +
				", guideItemType=" + guideItemType +
				", uri='" + uri + '\'' +
				", itemCode='" + itemCode + '\'' +
				", categoryCode='" + categoryCode + '\'' +
				", markImage=" + markImage +
				'}';
	}
}
