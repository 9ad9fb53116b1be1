package program;

import com.lanvezo.ott.data.entity.stream.Program;

import content.ProgramProvider;
import kotlin.Pair;

/**
 * What the home content (floors, cells) asks of the home player screen about the programme that is
 * playing (the ProgramProvider calls), plus the tab-scoped programme query the content view
 * forwards with its tab code.
 */
public interface ProgramInterface extends ProgramProvider {

    Pair<Program, String> queryTabProgram(String channelCode, String tabCode, String startTime, String endTime);
}
