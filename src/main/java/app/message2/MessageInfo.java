/*
 * Serializable value object for one message: its id, type and type parameter, icon type, display
 * text, uri, extension field and the original intent parameter plus a list of string parameters.
 * The constructor fills every field, and each field has its own getter and setter.
 */
package app.message2;

import java.io.Serializable;

/**
 * Every field is a String or a String array, so default Java serialization covers the whole
 * object.
 */
public class MessageInfo implements Serializable {
	private String msgId;				//消息id
    private String msgType;				//消息类型
    private String msgTypeParam;		//消息参数
    private String iconType;			//消息展示Icon类型
    private String text;				//消息展示文本
    private String uri;					//消息uri
    private String extend;				//用于扩展参数
    private String origIntentParam;		//原始intent参数
    private String []origIntentStrParams;//原始intent字符串参数列表
    public MessageInfo(String msgId, String msgType, String msgTypeParam, String iconType, 
    					String text, String uri,
    					String extend,
						String origIntentParam, String[] origIntentStrParams)
    {
    	this.msgId = msgId;
    	this.msgType = msgType;
    	this.msgTypeParam = msgTypeParam;
    	this.iconType = iconType;
    	this.text = text;
    	this.uri = uri;
    	this.extend = extend;
    	this.origIntentParam = origIntentParam;
    	// The array is kept by reference, so later changes to the caller's array show in this
    	// message.
    	this.origIntentStrParams = origIntentStrParams;
    }
	public String getExtend() {
		return extend;
	}
	public String getIconType() {
		return iconType;
	}
	public String getMsgId() {
		return msgId;
	}
	public String getMsgType() {
		return msgType;
	}
	public String getMsgTypeParam() {
		return msgTypeParam;
	}
	public String getOrigIntentParam() {
		return origIntentParam;
	}
	public String[] getOrigIntentStrParams() {
		// Returns the stored array itself, not a copy.
		return origIntentStrParams;
	}
	public String getText() {
		return text;
	}
	public String getUri() {
		return uri;
	}
	public void setExtend(String extend) {
		this.extend = extend;
	}
	public void setIconType(String iconType) {
		this.iconType = iconType;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
	public void setMsgTypeParam(String msgTypeParam) {
		this.msgTypeParam = msgTypeParam;
	}
	public void setOrigIntentParam(String origIntentParam) {
		this.origIntentParam = origIntentParam;
	}
	public void setOrigIntentStrParams(String[] origIntentStrParams) {
		this.origIntentStrParams = origIntentStrParams;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
}
