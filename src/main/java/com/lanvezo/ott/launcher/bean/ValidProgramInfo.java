/*
 * Records a program position as a channel code, a program page index and a program code, and
 * prints them for logging.
 */
package com.lanvezo.ott.launcher.bean;

public class ValidProgramInfo {
    public String channelCode;
    public int programPageIndex;
    public String programCode;

    /**
     * Sets the page index to 1 and programCode to an empty string, leaving channelCode null, so a
     * default instance prints as "channelCode:null programPageIndex: 1 programCode:".
     */
    public ValidProgramInfo() {
        this.programPageIndex = 1;
        this.programCode = "";
    }

    public ValidProgramInfo(String channelCode, int programPageIndex, String programCode) {
        this.channelCode = channelCode;
        this.programPageIndex = programPageIndex;
        this.programCode = programCode;
    }

    @Override
    public String toString() {
        return "channelCode:" + channelCode + " programPageIndex: "
                + programPageIndex + " programCode:" + programCode;
    }

}
