package program;

import com.lanvezo.ott.data.entity.stream.Program;

/**
 * Receives the programme now playing on a channel (or null) and the channel name (or null), once
 * the presenter has loaded them (RecommendPoolPresenter.loadProgram / loadLiveProgram /
 * showProgramPage); implemented by the smart floor cells.
 */
public interface ProgramEvent {
    void onProgramBound(Program program, String channelName);
}
