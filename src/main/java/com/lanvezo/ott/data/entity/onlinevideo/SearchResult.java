/*
 * Carries one page of search results: Items for this page, facet categories in SubTypeFacets, and
 * paging counters. isEmpty is the check callers use before reading Items, since Items may be null.
 */
package com.lanvezo.ott.data.entity.onlinevideo;

import com.lanvezo.ott.data.entity.ContentUnit;

import java.util.List;

public class SearchResult extends ContentUnit{
	
	/**
	 * TotalCount covers all pages, while Count is only this page, so Count should not exceed
	 * PageSize.
	 */
	private int TotalCount;		// 符合条件的记录数
	private int Count;			// 本次返回结果记录数
	private int PageIndex;		// 当前页
	private int PageSize;		// 当前页最大记录数
	private List<SearchResultCategory> SubTypeFacets;
	private List<Item> Items;

	public int getCount() {
		return Count;
	}

	public List<Item> getItems() {
		return Items;
	}

	public int getPageIndex() {
		return PageIndex;
	}

	public int getPageSize() {
		return PageSize;
	}

	public List<SearchResultCategory> getSubTypeFacets() {
		return SubTypeFacets;
	}

	public int getTotalCount() {
		return TotalCount;
	}
	
	/**
	 * 是否查询到有效数据
	 */
	public boolean isEmpty(){
		// Decides from Items alone: a page with null or empty Items reports empty even when
		// TotalCount is positive.
		return Items == null || Items.size() <= 0 ;
	}

	public void setCount(int count) {
		Count = count;
	}

	public void setItems(List<Item> items) {
		Items = items;
	}

	public void setPageIndex(int pageIndex) {
		PageIndex = pageIndex;
	}

	public void setPageSize(int pageSize) {
		PageSize = pageSize;
	}

	public void setSubTypeFacets(List<SearchResultCategory> subTypeFacets) {
		SubTypeFacets = subTypeFacets;
	}

	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}

	@Override
	public String toString() {
		return "SearchResult{" +
				"TotalCount=" + TotalCount +
				", Count=" + Count +
				", PageIndex=" + PageIndex +
				", PageSize=" + PageSize +
				",SubTypeFacets=" +  SubTypeFacets +
				", Items=" + Items + 
				'}';
	}

}
