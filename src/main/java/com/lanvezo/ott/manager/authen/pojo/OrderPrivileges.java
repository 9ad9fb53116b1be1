package com.lanvezo.ott.manager.authen.pojo;

/** One privilege of the user's memberships (element of MemberInfo.orderPrivileges), e.g. code "no_ads". */
public class OrderPrivileges {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return "OrderPrivileges{code=" + code + ", name=" + name + "}";
	}
}
