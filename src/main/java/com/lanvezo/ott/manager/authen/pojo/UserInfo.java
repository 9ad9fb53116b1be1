/*
 * Mutable holder of an int login state and a MemberInfo, with getters, setters and toString. The
 * two constants name the state values 1 and 2, but setLoginState accepts any int, and a state
 * never set reads 0.
 */
package com.lanvezo.ott.manager.authen.pojo;

public class UserInfo {
	public static final int LOGINSTATE_VISITOR = 1;
	public static final int LOGINSTATE_LOGIN = 2;

	private int LoginState;
	private MemberInfo MemberInfo;

	public int getLoginState() {
		return LoginState;
	}

	public MemberInfo getMemberInfo() {
		return MemberInfo;
	}

	public void setLoginState(int loginState) {
		LoginState = loginState;
	}

	public void setMemberInfo(MemberInfo memberInfo) {
		MemberInfo = memberInfo;
	}

	@Override
	public String toString() {
		return "UserInfo{" +
				"LoginState=" + LoginState +
				", MemberInfo=" + MemberInfo +
				"}";
	}
}
