/*
 * Event payload: type and id select the event, and the params are raw JSON text.
 */
package com.lanvezo.ott.authagent.jsinterface;

class JSCallBackParam {
	public String param1;
	public String param2;
	public String param3;
	public String param4;
	public int id;
	public int type;
}
