/*
 * Serializable cell layout record holding a UI type, position, unit size and code. It is built
 * only through its copy constructor and then adjusted with setters.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;

public class CellBean implements Serializable{

	private int uiType;		//UI类型
	private int top;		//上坐标（y）
	private int left;		//左坐标（x）
	private int width;		//单位宽度
	private int height;		//单位高度
	private String code;	//大片编码
	
	/**
	 * A null source leaves every field at its default of 0 or null instead of throwing; otherwise
	 * the six fields are copied one by one.
	 */
	public CellBean(CellBean bean) {
		if(null == bean)
			return;
		
		this.code = bean.getCode();
		this.left = bean.getLeft();
		this.top = bean.getTop();
		this.width = bean.getWidth();
		this.height = bean.getHeight();
		this.uiType = bean.getUiType();
	}
	
	public String getCode() {
		return code;
	}
	public int getHeight() {
		return height;
	}
	public int getLeft() {
		return left;
	}
	public int getTop() {
		return top;
	}
	public int getUiType() {
		return uiType;
	}
	public int getWidth() {
		return width;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setLeft(int left) {
		this.left = left;
	}
	public void setTop(int top) {
		this.top = top;
	}
	public void setUiType(int uiType) {
		this.uiType = uiType;
	}
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public String toString() {
		// Numbers are printed inside quotes like strings, for example left='3'.
		return "{" +
				"code='" + code + '\'' +
				", left='" + left + '\'' +
				", top='" + top + '\'' +
				", width='" + width + '\'' +
				", height='" + height + '\'' +
				", uiType='" + uiType + '\'' +
				'}';
	}
}
