/*
 * Answers which OEM build the app is running as, using the target OEM name and flag bits from
 * ConfigManager's local config, plus its OTT default mode and readiness flags. Most checks are an
 * exact, case-insensitive name match through isSpecialOem. A few series checks use a
 * case-sensitive prefix match, and combined checks join a name with full mode or the inside-lite
 * state. OemUtils keeps no state, so each call queries ConfigManager.getInstance() afresh.
 */
package com.lanvezo.ott.utils;

import app.config.ConfigManager;

/**
 * OEM
 * 和oem 相关的一些函数
 */
public class OemUtils {

    /**
     * Full mode is ConfigManager's isOttModeDefault flag; the Inside, Hw and FullSys checks below
     * split an OEM on it.
     */
    public static boolean isFullMode() {
        return ConfigManager.getInstance().isOttModeDefault();
    }

    public static boolean isJsdx() {
       return isSpecialOem("JSDX");
    }

    public static boolean isKonka() {
        return isSpecialOem("KONKA");
    }

    public static boolean isCanada(){
        return isSpecialOem("CANADA");
    }

    public static boolean isGdyd() {
        return isSpecialOem("GDYD");
    }

    public static boolean isJllt() {
        return isSpecialOem("JLLT");
    }

    public static boolean isCsgan() {
        return isSpecialOem("CSGAN");
    }

    public static boolean isShdx() {
        // True for either target name, SHDX or TELECOMM.
        return isSpecialOem("SHDX") || isSpecialOem("TELECOMM");
    }

    public static boolean isShlt() {
        return isSpecialOem("SHLT");
    }

    public static boolean isHwry() {
        return isSpecialOem("HWRY");
    }

    public static boolean isHunyx() {
        return isSpecialOem("HUNYX");
    }

    public static boolean isGuiZhoujd() {
        return isSpecialOem("GZJD");
    }

    public static boolean isGuiZhouzq() {
        return isSpecialOem("GZZQ");
    }

    public static boolean isGuiZhoudx() {
        return isSpecialOem("GZDX");
    }

    public static boolean isGzdxInside() {
        return isGzdxSeries() && !isFullMode();
    }

    public static boolean isGzdxSeries(){
        // The GZ prefix test already covers GZDX, GZZQ and GZJD written in upper case; the exact
        // checks also catch lower-case spellings.
        return isGuiZhoudx() || isGuiZhouzq() || isGuiZhoujd() || isOemStartWith("GZ");
    }

    public static boolean isFjdx(){
        return isSpecialOem("FJDX");
    }

    public static boolean isYdjdSeries(){
        // Prefix match, so YDJD and any name beginning with YDJD count, unlike the exact isYDJD.
        return isOemStartWith("YDJD");
    }

    public static boolean isYDJD(){
        return isSpecialOem("YDJD");
    }

    public static boolean isLnyd(){
        return isSpecialOem("LNYD");
    }

    public static boolean isLxmb(){
        return isSpecialOem("LXMB");
    }

    public static boolean isSdydZte(){
        return isSpecialOem("SDYDZTE");
    }

    /**
     * Exact matching keeps the two apart: a target of SDYDZTE makes isSdydZte true and isSdyd
     * false.
     */
    public static boolean isSdyd(){
        return isSpecialOem("SDYD");
    }

    public static boolean isSxyd(){
        return isSpecialOem("SXYD");
    }

    public static boolean isGaikko() {
        return isSpecialOem("GAIKKO");
    }

    public static boolean  isZjyd(){ return isSpecialOem("ZJYD");}

    public static boolean isHeblt() {
        return isSpecialOem("HBLT");
    }

    public static boolean isBjgh() {
        return isSpecialOem("BJGH");
    }

    public static boolean isHljg() {
        return isSpecialOem("HLJG");
    }

    /**
     * Same test as isHljg.
     */
    public static boolean isHLJG() {
        return isSpecialOem("HLJG");
    }

    public static  boolean isZxjc(){ return isSpecialOem("ZXJC");}

    public static  boolean isZtejc(){ return isSpecialOem("ZXJC");}

     public static boolean isJsyd(){
        return isSpecialOem("JSYD");
    }


    public static boolean isFjyd(){
      return isSpecialOem("FJYD");
    }

    public static boolean isAhdx(){
        return isSpecialOem("AHDX");
    }
    
    public static boolean isAhyd(){
        return isSpecialOem("AHYD");
    }

    public static boolean isAhydInside(){
        return isInsideLite() && isSpecialOem("AHYD");
    }

    public static boolean isSdlt() {
        return isSpecialOem("SDLT");
    }

    public static boolean isShyd() {
        return isSpecialOem("SHYD");
    }

    public static  boolean isShck(){ return isSpecialOem("SHCK");}

    public static boolean isHbyd(){
        return isSpecialOem("HBYD");
    }

    /** 内部版*/
    public static boolean isInsideLite() {
        // Inside lite is read straight from ConfigManager's isReady flag.
        return ConfigManager.getInstance().isReady();
    }

    public static boolean isJsydCP(){
        return isJsyd() && isInsideLite();
    }

    public static boolean isYcxh(){
        return isSpecialOem("YCXH");
    }

    public static boolean isQhlt(){
        return isSpecialOem("QHLT");
    }

    /**
     * For a QHLT target, exactly one of isQhltHw and isQhltFullSys is true, chosen by full mode.
     */
    public static boolean isQhltHw(){return isQhlt() && !isFullMode();}

    public static boolean isQhltFullSys(){
        return isFullMode() && isQhlt();
    }


    private static boolean isSpecialOem(String oemname) {
        // Calling equalsIgnoreCase on the constant keeps a null target OEM from throwing; it
        // simply matches nothing.
        return oemname.equalsIgnoreCase(ConfigManager.getInstance().getLocalConfig().getTargetOEM());
    }

    /** 判断oem是否需要授权登录 */
    public static boolean isNeedOperLogin() {
        long flagCode = ConfigManager.getInstance().getLocalConfig().getTargetOEMFlag();
        // Bit 0 of the OEM flag; with flag 3 both this and isNeedOperOpen return true, with flag 2
        // only isNeedOperOpen does.
        return ((flagCode & 1) > 0) ? true : false;
    }

    /** 判断oem是否需要前端切换账号 */
    public static boolean isNeedOperOpen() {
        long flagCode = ConfigManager.getInstance().getLocalConfig().getTargetOEMFlag();
        return ((flagCode & 2) > 0) ? true : false;
    }
    /**
     * 判断 oem 是否 以 某些字符传开头
     * @return true if start with the special string
     */
    private static boolean isOemStartWith(String startChar) {
        // Case-sensitive, unlike isSpecialOem: a target of gzdx passes isGuiZhoudx but not
        // isOemStartWith("GZ").
        return ConfigManager.getInstance().getLocalConfig().getTargetOEM().startsWith(startChar);
    }

    public static boolean  isSharp(){
        return isSpecialOem("SHARP");
    }

    public static boolean isB2CDemo(){
        return isSpecialOem("EMBED");
    }

    /** 判断是否是B2C模式 */
    public static boolean isB2CMode(){
        return isSpecialOem("B2C");
    }

    public static boolean isFskBdBf() { return isSpecialOem("BDBF"); }

}
