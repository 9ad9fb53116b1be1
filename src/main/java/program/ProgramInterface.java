package program;

import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;

import app.batch.ScheduleProgramCustomer;
import kotlin.Pair;

/** What the home content (floors, cells) asks of the home player screen about the programme that is playing. */
public interface ProgramInterface {

    String getCurrentPlayChannel();

    void forwardPlayEvent(String sid, ProgramEvent programEvent);

    void forwardProgramEvent(String currentProgram, ProgramEvent programEvent);

    Recommend getCurrentPlayChannelRecommend();

    void requestScheduledProgram(ScheduleProgramRequest requestParams, ScheduleProgramCustomer customer);

    Pair<Program, String> queryTabProgram(String channelCode, String tabCode, String startTime, String endTime);
}
