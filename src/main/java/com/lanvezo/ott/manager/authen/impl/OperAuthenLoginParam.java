/*
 * Package-private holder for the url, sn, account and password that OperAuthen.login reads.
 */
package com.lanvezo.ott.manager.authen.impl;

class OperAuthenLoginParam {

	public String url = null;
	public String sn = null;
	public String userAccount = null;
	public String userPassword = null;

	public OperAuthenLoginParam() {
	}
}
