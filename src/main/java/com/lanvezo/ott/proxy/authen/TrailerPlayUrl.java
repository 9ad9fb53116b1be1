package com.lanvezo.ott.proxy.authen;

import androidx.annotation.Keep;

/** One trailer play URL of an auth result (AuthResult.TrailerPlayUrlList). */
@Keep
public class TrailerPlayUrl {
    public String PlayURL;
    public int BitRate;
}
