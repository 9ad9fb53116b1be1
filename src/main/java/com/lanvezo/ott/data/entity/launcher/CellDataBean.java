/*
 * Serializable cell data holding a code, a show type and a list of ItemBeans, which are copied
 * deeply through ItemBean's copy constructor.
 */
package com.lanvezo.ott.data.entity.launcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CellDataBean implements Serializable{
	
	private String cellCode;
	private int showType;
	private List<ItemBean> items;
	
	public CellDataBean(CellDataBean bean) {
		// With a null source, items stays null; with a source whose items list is null, items
		// becomes an empty list.
		if(null == bean)
			return;
		
		cellCode = bean.getCellCode();
		showType = bean.getShowType();
		List<ItemBean> items = bean.getItems();
		
		if(null != items) {
			this.items = new ArrayList<>( items.size() );
			for(ItemBean itemBean : items) {
				// A null element becomes an ItemBean whose fields are all null or 0.
				this.items.add(new ItemBean(itemBean));
			}
		}else {
			this.items = new ArrayList<>();
		}
	}
	
	public String getCellCode() {
		return cellCode;
	}
	public List<ItemBean> getItems() {
		return items;
	}
	public int getShowType() {
		return showType;
	}
	/**
	 * showType has no setter and comes only from the source in the copy constructor.
	 */
	public void setCellCode(String cellCode) {
		this.cellCode = cellCode;
	}
	public void setItems(List<ItemBean> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "CellDataBean{" +
				"cellCode='" + cellCode + '\'' +
				", showType=" + showType +
				", items=" + items +
				'}';
	}
}
