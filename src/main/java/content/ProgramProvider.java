package content;

import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;

import app.batch.ScheduleProgramCustomer;
import kotlin.Pair;
import program.ProgramEvent;

/**
 * What the floors and their cells ask of their host (the home content view or the launcher
 * presenter) about channel programmes: the channel playing, its live programme or programme page
 * (answered through ProgramEvent), scheduled programmes and the AI recommended programme of a cell.
 */
public interface ProgramProvider {

    String getCurrentPlayChannel();

    /** Loads the live programme of the channel sid and hands it to programEvent. */
    void forwardPlayEvent(String sid, ProgramEvent programEvent);

    /** Loads the first programme page of the channel and hands its current programme to programEvent. */
    void forwardProgramEvent(String channelCode, ProgramEvent programEvent);

    Recommend getCurrentPlayChannelRecommend();

    void requestScheduledProgram(ScheduleProgramRequest requestParams, ScheduleProgramCustomer customer);

    /** The recommended programme (and its algorithm tag) for a cell. */
    Pair<Program, String> queryProgram(String code, String contentType, String source);
}
