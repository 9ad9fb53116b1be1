/*
 * Event describing which clip of a program is being played; the program detail, clip code and clip
 * index are final fields set once by the constructor. toString builds a one-line description for
 * logs.
 */
package app.auth2;

import com.lanvezo.ott.data.entity.stream.DetailBase;
import com.lanvezo.ott.data.entity.stream.ProgramDetail;

/**
 * VideoClip播放消息
 *
 */
public class VideoClipPlayEvent extends Event{
    /**
     * 当前点播的节目
     */
    public final ProgramDetail detail;
    /**
     * 当前点播的剪集节目code
     */
    public final String clipCode;

    /**
     * 当前剪集节目的集号
     */
    public final int clipIndex;

    /**
     * 构造器
     */
    public VideoClipPlayEvent(ProgramDetail detail, String clipCode, int clipIndex, String clipId) {
        this.detail = detail;
        this.clipCode = clipCode;
        this.clipIndex = clipIndex;
    }

    /**
     * 获取当前点播节目
     */
    public ProgramDetail getDetail() {
        return detail;
    }

    /**
     * 获取当前节目code
     */
    public String getClipCode (){
        return clipCode;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("VideoClipPlayEvent = [ ");

        // Both checks guard the getter chain, so a null detail or base just leaves out the name
        // and code instead of throwing.
        if (detail != null && detail.getBase() != null){
            DetailBase base = detail.getBase();
            builder.append("VideoName = ").append(base.getName())
            .append(" VideoCode = ").append(base.getCode());
        }
        builder.append(" videoClipCode = ").append(clipCode)
                .append(" videoClipIndex = ").append(clipIndex)
                .append("]");
        return builder.toString();
    }
}
