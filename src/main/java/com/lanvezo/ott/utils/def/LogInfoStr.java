/*
 * Builds labeled log fragments, each a label, a dash, then the value in braces. Callers join
 * several fragments with the single space returned by buildDiv.
 */
package com.lanvezo.ott.utils.def;

public class LogInfoStr {
    private static final String DIV = " ";
    private static final String CONNECT = "-";
    private static final String L = "{";
    private static final String R = "}";

    private static final String PARAM = "PARAM";
    private static final String URL = "URL";
    private static final String RESULT = "RESULT";

    private static final String EXCEPTION = "EXCEPTION";

    public static String buildUrlParam(String url, String param) {
        // For example, url "a" and param "b" give URL-{a} PARAM-{b}.
        return URL + CONNECT + wrap(url) + DIV + PARAM + CONNECT + wrap(param);
    }

    public static String buildParam(String param) {
        return PARAM + CONNECT + wrap(param);
    }

    public static String buildUrl(String url) {
        return URL + CONNECT + wrap(url);
    }

    public static String buildResult(String result) {
        return RESULT + CONNECT + wrap(result);
    }

    /**
     * A null exception gives EXCEPTION-{null}, and a non-null one with no message prints the same
     * text through string concatenation.
     */
    public static String buildException( Exception e) {
        if ( null != e ) {
            return EXCEPTION + CONNECT + wrap(e.getMessage());
        }else {
            return EXCEPTION + CONNECT + wrap("null");
        }
    }

    public static String buildDirect( String simpleStr ) {
            return wrap(simpleStr);
    }



    /**
     * A null string does not throw and becomes {null} through concatenation.
     */
    private static String wrap(String str) {
        return L + str + R;
    }

    public  static String  buildDiv() {
        return DIV;
    }
}
