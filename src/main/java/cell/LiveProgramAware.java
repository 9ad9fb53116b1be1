package cell;

import com.lanvezo.ott.data.entity.stream.Recommend;

/**
 * A cell that shows the program now on a live channel and is told when that program changes.
 */
public interface LiveProgramAware {
    boolean hasLiveProgram();

    void updateLiveProgram(Recommend recommend, String channelName, String programTitle);
}
