package com.lanvezo.ott.userlogin;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the ordered-product list call: one page of orders and the total count.
 */
public class GetOrderedProductResult {
	private OrderInfoPager OrderInfoPager = new OrderInfoPager();

	public OrderInfoPager getOrderInfoPager() {
		return OrderInfoPager;
	}

	public void setOrderInfoPager(OrderInfoPager orderInfoPager) {
		OrderInfoPager = orderInfoPager;
	}

	public static class OrderInfoPager {
		private int Totals = 0;
		private List<OrderInfos> OrderInfos = new ArrayList<>();

		public int getTotals() {
			return Totals;
		}

		public List<OrderInfos> getOrderInfos() {
			return OrderInfos == null ? new ArrayList<OrderInfos>() : OrderInfos;
		}
	}
}
