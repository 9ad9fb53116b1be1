/*
 * Holds the display text for a channel entry: the channel name, the current program name, a poster
 * URI and the program genre. These values are copied from Channel and Program entities when the
 * object is built and can later be replaced through the setters.
 */
package com.lanvezo.ott.launcher.bean;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.Program;

public class ChannelFloatBean extends FloatBean {

    public String channelName; // 频道名称
    public String curProgramName; // 当前节目名称
    public String posterUri; // 节目截图
    public String type; // 节目类型

    /**
     * A null channel or a null program leaves the matching fields null instead of failing.
     */
    public ChannelFloatBean(Channel channel, Program p) {
        if (channel != null)
            channelName = channel.getName();
        if (p != null) {
            posterUri = p.getPoster();
            curProgramName = p.getName();
            type = p.getGenre();
        }
    }

    /**
     * Takes the channel name directly, and it may itself be null; the program fields are filled
     * the same way as in the other constructor.
     */
    public ChannelFloatBean(String name, Program p) {
        channelName = name;
        if (p != null) {
            posterUri = p.getPoster();
            curProgramName = p.getName();
            type = p.getGenre();
        }
    }

    public String getChannelName() {
        return channelName;
    }

    public String getCurProgramName() {
        return curProgramName;
    }

    public String getPosterUri() {
        return posterUri;
    }

    public String getType() {
        return type;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setCurProgramName(String curProgramName) {
        this.curProgramName = curProgramName;
    }

    public void setPosterUri(String posterUri) {
        this.posterUri = posterUri;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Built by string concatenation, so null fields print as "null".
        return "ChannelFloatBean[ posterUri = " + posterUri + " channelName = "
                + channelName + " curProgramName = " + curProgramName
                + " type = " + type + " ]";
    }
}
