package app.channellist;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.ProgramPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import adapter.HeaderFooterAdapter;

/** The smart screen's programme list as VideoStreamFragment builds it: first page, spacer wrapper, later pages. */
@RunWith(RobolectricTestRunner.class)
public class ProgramPageAdapterTest {

    private static ProgramPage page(int index) {
        List<Program> programs = new ArrayList<>();
        for (int i = 0; i < 10; i++) programs.add(new Program("P" + index + "_" + i));
        return new ProgramPage("CH_MOVIE", "", "", index, 1, programs);
    }

    @Test
    public void aPagePastTheChannelCountIsAppended() {
        Application app = RuntimeEnvironment.getApplication();
        ProgramPageAdapter adapter = new ProgramMovieListAdapter(app, page(1), 10);
        new HeaderFooterAdapter(app, adapter);
        adapter.insertProgramPage(page(2), true);
        assertEquals(20, adapter.getItemCount());
        assertEquals("P2_9", adapter.getItemForPosition(19).getCode());
    }
}
