/*
 * Plain holder of a type, an id and four string values, with public fields and no logic.
 */
package com.lanvezo.ott.web;

/**
 * H5调用APP功能回调值参数集
 */
public class JSCallBackParam {
    public int type;
    public int id;
    public String param1;
    public String param2;
    public String param3;
    public String param4;

    public JSCallBackParam() {}
}
