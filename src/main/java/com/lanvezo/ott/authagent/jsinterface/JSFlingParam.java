/*
 * Gesture start and end points plus a type, scaled and sent by nofityFlingEvent.
 */
package com.lanvezo.ott.authagent.jsinterface;

class JSFlingParam {
	public int x1;
	public int y1;

	public int x2;
	public int y2;

	public int type;
}
