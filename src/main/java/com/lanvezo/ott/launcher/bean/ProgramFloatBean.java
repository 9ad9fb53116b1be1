/*
 * Wraps a Program together with the channel code it belongs to, a favorite flag and authentication
 * data. The authentication data is kept both as a parsed AuthResult and as the raw JSON string.
 * The two are set independently and nothing keeps them in step.
 */
package com.lanvezo.ott.launcher.bean;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.proxy.authen.AuthResult;

public class ProgramFloatBean extends FloatBean {

    public String channelCode;
    public Program program;

    public boolean isFavorited;
    public AuthResult mAuthResult;
    public String mAuthOrigenalResultJson;

    public boolean isFavorited() {
        return isFavorited;
    }

    public void setAuthOrigenalResultJson(String authResultJson) {
        this.mAuthOrigenalResultJson = authResultJson;
    }

    public String getAuthOrigenalResultJson() {
        return mAuthOrigenalResultJson;
    }

    public void setFavorited(boolean favorited) {
        isFavorited = favorited;
    }

    /**
     * Uses an empty channel code, not null, when only a program is given.
     */
    public ProgramFloatBean(Program program) {
        this("", program);
    }

    public ProgramFloatBean(String channelCode, Program program) {
        this.channelCode = channelCode;
        this.program = program;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public Program getProgram() {
        return program;
    }

    public AuthResult getAuthResult() {
        return mAuthResult;
    }

    public void setAuthResult(AuthResult mAuthResult) {
        this.mAuthResult = mAuthResult;
    }

    @Override
    public String toString() {
        // program must be non-null here, because toString is called on it directly. The channel
        // code and the authentication data are left out of the text.
        return "ProgramFloatBean[ program = " + program.toString() + " isFavorited = "
                + isFavorited + " ]";
    }
}
