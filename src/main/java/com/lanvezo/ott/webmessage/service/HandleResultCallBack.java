package com.lanvezo.ott.webmessage.service;

/**
 * Told by MSManager whether the web message was fetched and handled, with the request's params.
 */
public interface HandleResultCallBack {
	void onHandleMSResult(boolean success, String param);
}
