/*
 * Serializable page data for a tab: tab code, cache hash, column titles and cell data. Equality
 * and hashing use only tabCode, so two beans for the same tab compare equal whatever their
 * content. The copy constructor copies colTitles shallowly and cellDatas through CellDataBean's
 * copy constructor.
 */
package com.lanvezo.ott.data.entity.launcher;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PageDataBean implements Serializable{

	private String              tabCode;    //页面Code，如：main，tab1，tab2
	private String              hash;       //页面hash值，用来缓存使用
	private List<String> 		colTitles;  //列标题，显示为时光轴，横展列表TAB模式使用
	private List<CellDataBean>	cellDatas;  //单片数据

	public PageDataBean(PageDataBean bean) {
		if(null == bean)
			return;
		
		tabCode = bean.getTabCode();
		hash = bean.getHash();
		List<String> colTitles = bean.getColTitles();
		if(null != colTitles) {
			this.colTitles = new ArrayList<String>(colTitles.size());
			for(String str : colTitles) {
				this.colTitles.add(str);
			}
		}else {
			this.colTitles = new ArrayList<String>();
		}
		
		List<CellDataBean> cellDatas = bean.getCellDatas();
		if(null != cellDatas) {
			this.cellDatas = new ArrayList<CellDataBean>(cellDatas.size());
			for(CellDataBean cellDataBean : cellDatas) {
				this.cellDatas.add(new CellDataBean(cellDataBean));
			}
		}else {
			this.cellDatas = new ArrayList<>();
		}
	}
	
	@Override
	public boolean equals(Object o) {
		if(this == o)
			return true;
		
		if(o instanceof PageDataBean) {
			PageDataBean pageDataBean = (PageDataBean) o;
			String tabCode = pageDataBean.getTabCode();
			// Only a non-empty tabCode on the other bean can match. Two distinct beans that both
			// have a null or "" tabCode are unequal, while two with "main" are equal even if their
			// hashes differ.
			if(!TextUtils.isEmpty(tabCode))
				return tabCode.equals(this.tabCode);
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Matches equals: beans that are equal share a non-empty tabCode and so get the same hash,
		// and a null tabCode hashes to 0.
		return null == tabCode ? 0 : tabCode.hashCode();
	}

	public List<CellDataBean> getCellDatas() {
		return cellDatas;
	}
	
	public List<String> getColTitles() {
		return colTitles;
	}
	
	public String getHash() {
		return hash;
	}
	
	public String getTabCode() {
		return tabCode;
	}
	
	public void setCellDatas(List<CellDataBean> cellDatas) {
		this.cellDatas = cellDatas;
	}
	
	public void setTabCode(String tabCode) {
		this.tabCode = tabCode;
	}

	@Override
	public String toString() {
		return "PageDataBean{" +
				"tabCode='" + tabCode + '\'' +
				", hash='" + hash + '\'' +
				", colTitles=" + colTitles +
				", cellDatas=" + cellDatas +
				'}';
	}

}
