/*
 * Plain holder of a type and two coordinate pairs, x1/y1 and x2/y2, with no logic.
 */
package com.lanvezo.ott.web;

/**
 * 获取鼠标/触摸屏轨迹点集合
 */
class JSFlingParam {
    public int type;
    public int x1;
    public int y1;
    public int x2;
    public int y2;

    public JSFlingParam() {}
}
