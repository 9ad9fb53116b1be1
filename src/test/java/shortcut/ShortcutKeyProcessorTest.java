package shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** About screen: its hidden key sequences (dev tools, clear cache) are recognised, others are not. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortcutKeyProcessorTest {

    private static boolean press(List<ShortcutKey> keys, ShortcutKeyListener l, int... codes) {
        boolean hit = false;
        for (int c : codes) {
            hit = ShortcutKeyProcessor.INSTANCE.processKey(new KeyEvent(KeyEvent.ACTION_DOWN, c), l, keys);
        }
        return hit;
    }

    @Test
    public void devToolSequenceFiresOnce() {
        List<ShortcutKey> keys = Arrays.asList(ShortcutKey.DEV_TOOL_SHUTCUT4, ShortcutKey.CLEAR_ALLCACHE_SHUTCUT);
        final List<ShortcutKey> got = new ArrayList<>();
        ShortcutKeyListener l = got::add;
        assertTrue(press(keys, l, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_9));
        assertEquals(Arrays.asList(ShortcutKey.DEV_TOOL_SHUTCUT4), got);
    }

    @Test
    public void otherKeysDoNothing() {
        List<ShortcutKey> keys = Arrays.asList(ShortcutKey.DEV_TOOL_SHUTCUT4);
        final List<ShortcutKey> got = new ArrayList<>();
        assertFalse(press(keys, got::add, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_9));
        assertTrue(got.isEmpty());
    }
}
