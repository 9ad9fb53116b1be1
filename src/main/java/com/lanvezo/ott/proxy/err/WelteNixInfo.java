package com.lanvezo.ott.proxy.err;

/**
 * One entry of the error-code mapping (ErrorCodeMapping.json, read by ErrorMappingProxy with Gson):
 * the code shown to the user and its message. isFromMaping marks entries found in the mapping file.
 */
public class WelteNixInfo {
    public String MappingCode;
    public String Message;
    public transient boolean isFromMaping = false;

    @Override
    public String toString() {
        return "WelteNixInfo{MappingCode=" + MappingCode + ", Message=" + Message + ", isFromMaping=" + isFromMaping + "}";
    }
}
