package com.lanvezo.ott.manager.authen.pojo;

/** One membership the user holds (element of MemberInfo.orderMembers in the login/user-info JSON). */
public class OrderMembers {
	private String code;
	private String name;
	private String expireTime;

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public String getExpireTime() {
		return expireTime;
	}

	@Override
	public String toString() {
		return "OrderMembers{code=" + code + ", name=" + name + ", expireTime=" + expireTime + "}";
	}
}
