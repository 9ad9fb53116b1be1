/*
 * Mutable holder pairing a list of OrderMembers with a list of OrderPrivileges, with getters,
 * setters and a toString that prints both. The setters store the lists as passed and the getters
 * return them as stored, so null stays null.
 */
package com.lanvezo.ott.manager.authen.pojo;

import java.util.List;

public class MemberInfo {
	private List<OrderMembers> orderMembers;
	private List<OrderPrivileges> orderPrivileges;

	public List<OrderMembers> getOrderMembers() {
		return orderMembers;
	}

	public List<OrderPrivileges> getOrderPrivileges() {
		return orderPrivileges;
	}

	public void setOrderMembers(List<OrderMembers> orderMembers) {
		this.orderMembers = orderMembers;
	}

	public void setOrderPrivileges(List<OrderPrivileges> orderPrivileges) {
		this.orderPrivileges = orderPrivileges;
	}

	@Override
	public String toString() {
		return "MemberInfo{" +
				"orderMembers=" + orderMembers +
				", orderPrivileges=" + orderPrivileges +
				"}";
	}
}
