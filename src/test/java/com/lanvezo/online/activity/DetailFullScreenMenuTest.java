package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.online.view.MediaPlayView;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.widget.menu.player.MediaPlayerOptionsMenu;
import com.lanvezo.widget.menu.player.RecommendProgramItemView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.authen.AuthProxy2;
import app.config.ConfigManager;
import stubserver.PayHandler;
import stubserver.StubServer;

/** The detail page's player: ENTER on the small player goes full screen, MENU opens the options; a bit-rate choice switches the stream, an episode choice plays that episode. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class DetailFullScreenMenuTest {

    /** The boot's open and login against the stand-in (as the Launcher's boot does), then the test orders the VIP product. */
    @Before
    public void bootAuth() throws Exception {
        boot();
    }

    /** (the detail page's full-screen tests share it) */
    static void boot() throws Exception {
        StubServer.start();
        android.content.ContentValues v = new android.content.ContentValues();
        for (String key : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(key, StubServer.baseUrl());
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(android.net.Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        AuthProxy2.getInstance().open3("", 30000);
        assertTrue(AuthenProxy.getInstance().ossLogin().isSuccessed());
        PayHandler.markPaid(ConfigManager.getInstance().getAuthConfig().getUserID(), "VIP_MONTH");
    }

    @After
    public void unpaid() {
        PayHandler.reset();
    }

    public static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));   // the page posts some steps delayed
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keys as the window delivers them: to the focused view's window, arrows unconsumed move the focus. */
    public static void key(android.view.Window window, java.util.function.Predicate<KeyEvent> dispatch, int... codes) throws Exception {
        for (int code : codes) {
            if (!dispatch.test(new KeyEvent(KeyEvent.ACTION_DOWN, code))) {
                int dir = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                        : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP : 0;
                View focused = window.getDecorView().findFocus();
                View next = dir == 0 || focused == null ? null : focused.focusSearch(dir);
                if (next != null) next.requestFocus(dir);
            }
            dispatch.test(new KeyEvent(KeyEvent.ACTION_UP, code));
            for (int i = 0; i < 10; i++) {              // half a second (the menu hides itself after 5 s without keys)
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(25);
            }
        }
    }

    @Test
    public void menuOnTheFullScreenPlayerOpensTheOptionsAndChoicesTakeEffect() throws Exception {
        String base = StubServer.baseUrl();
        for (String name : new String[]{"S2001.m3u8", "S2001_sd.m3u8", "S2001_hd.m3u8"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    android.net.Uri.parse(base + "/media/" + name), null), new ShadowMediaPlayer.MediaInfo(2_700_000, 0));
        }
        Intent intent = new Intent("com.lanvezo.online.detail").setClassName(RuntimeEnvironment.getApplication(), VideoDetailActivity.class.getName())
                .putExtra("CategoryCode", "C_SERIES").putExtra("ItemCode", "S2001").putExtra("ItemType", 1);
        ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().windowFocusChanged(true);
        VideoDetailActivity a = c.get();
        waitFor(() -> a.uiInited && a.mediaPlayView != null && a.mediaPlayView.isPlayerPlaying() && a.viewHelper.getFakeFocusView() != null);
        MediaPlayView playView = a.mediaPlayView;
        // Robolectric's Activity.getCurrentFocus() answers only what setCurrentFocus set; a device answers the window's focus
        a.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((o, n) -> shadowOf(a).setCurrentFocus(n));
        a.viewHelper.getFakeFocusView().requestFocus();     // D-pad onto the small player

        key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_ENTER);
        assertTrue(playView.isFullScreen());
        key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_MENU);
        MediaPlayerOptionsMenu menu = a.playerMenuRef.get();
        assertTrue(menu.isShowing());
        assertEquals(View.VISIBLE, menu.findViewById(com.lanvezo.ott.baseservices.qcxj.R.id.menu_item_bitrate).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(com.lanvezo.ott.baseservices.qcxj.R.id.menu_item_episode).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(com.lanvezo.ott.baseservices.qcxj.R.id.menu_item_speed).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(com.lanvezo.ott.baseservices.qcxj.R.id.menu_item_recommend).getVisibility());

        Dialog d = menu;
        key(d.getWindow(), d::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_DOWN);   // onto the bit rates: the row opens on the chosen one
        key(d.getWindow(), d::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_LEFT);   // auto -> HD
        key(d.getWindow(), d::dispatchKeyEvent, KeyEvent.KEYCODE_ENTER);
        waitFor(() -> playView.isPlayerPlaying() && "2500000".equals(playView.player().getPlayerQuery().getUrl()));
        assertTrue(!menu.isShowing());
        assertEquals("2500000", playView.player().getPlayerQuery().getUrl());
        assertTrue(playView.isPlayerPlaying());

        key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_MENU);
        Dialog d2 = a.playerMenuRef.get();
        int start = a.currentEpisodeIndex;    // the row opens on the playing episode (from the user's play history)
        key(d2.getWindow(), d2::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_DOWN);  // bit rates
        key(d2.getWindow(), d2::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_DOWN);  // episodes: the row opens on the playing one
        key(d2.getWindow(), d2::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_RIGHT); // the next episode
        key(d2.getWindow(), d2::dispatchKeyEvent, KeyEvent.KEYCODE_ENTER);
        waitFor(() -> a.currentEpisodeIndex == start + 1 && playView.isPlayerPlaying());
        assertEquals(start + 1, a.currentEpisodeIndex);
        assertTrue(playView.isPlayerPlaying());
        c.pause().stop().destroy();
    }

    /** 相关推荐 in the full-screen menu: ENTER on another programme starts the detail page anew (singleTop), and the page,
     *  paused for the new intent and resumed as the box does, shows and plays that programme in its own small player. */
    @Test
    public void relatedProgrammeChosenInTheMenuOpensInThePage() throws Exception {
        String base = StubServer.baseUrl();
        for (String name : new String[]{"S2001", "S2002", "S2003"}) {
            for (String suffix : new String[]{"", "_sd", "_hd"}) {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                        android.net.Uri.parse(base + "/media/" + name + suffix + ".m3u8"), null), new ShadowMediaPlayer.MediaInfo(2_700_000, 0));
            }
        }
        Intent intent = new Intent("com.lanvezo.online.detail").setClassName(RuntimeEnvironment.getApplication(), VideoDetailActivity.class.getName())
                .putExtra("CategoryCode", "C_SERIES").putExtra("ItemCode", "S2001").putExtra("ItemType", 1);
        ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().windowFocusChanged(true);
        VideoDetailActivity a = c.get();
        waitFor(() -> a.uiInited && a.mediaPlayView != null && a.mediaPlayView.isPlayerPlaying() && a.viewHelper.getFakeFocusView() != null);
        a.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((o, n) -> shadowOf(a).setCurrentFocus(n));
        a.viewHelper.getFakeFocusView().requestFocus();
        key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_MENU);
        Dialog d = a.playerMenuRef.get();
        for (int i = 0; i < 8 && !(d.getWindow().getDecorView().findFocus() instanceof RecommendProgramItemView); i++) {
            key(d.getWindow(), d::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_DOWN);  // down the menu to 相关推荐: its list takes the focus
        }
        // the list is the category's programmes in a shuffled order: the next one when the first is this programme
        if ("S2001".equals(((RecommendProgramItemView) d.getWindow().getDecorView().findFocus()).program.getCode())) {
            key(d.getWindow(), d::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        Program chosen = ((RecommendProgramItemView) d.getWindow().getDecorView().findFocus()).program;
        key(d.getWindow(), d::dispatchKeyEvent, KeyEvent.KEYCODE_ENTER);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (next != null && !chosen.getCode().equals(next.getStringExtra("ItemCode"))) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        c.pause().newIntent(next).resume();
        waitFor(() -> chosen.getName().equals(((TextView) a.findViewById(com.lanvezo.ott.baseservices.qcxj.R.id.tv_video_name)).getText().toString())
                && a.mediaPlayView.isPlayerPlaying());
        assertEquals(chosen.getName(), ((TextView) a.findViewById(com.lanvezo.ott.baseservices.qcxj.R.id.tv_video_name)).getText().toString());
        assertEquals(chosen.getCode(), a.presenter.getDetail().getCode());
        assertTrue(a.mediaPlayView.isPlayerPlaying());
        assertTrue(a.mediaPlayView.isAttachedToWindow());    // the page's own small player plays it
        c.pause().stop().destroy();
    }

    /** 相关推荐's list (ScalableRecyclerView) scrolled on: the focused programme is drawn over its neighbours. */
    @Test
    public void focusedRecommendationIsDrawnOnTopAfterScrolling() {
        android.app.Activity a = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.lanvezo.widget.menu.player.ScalableRecyclerView list = new com.lanvezo.widget.menu.player.ScalableRecyclerView(a);
        list.setLayoutManager(new androidx.recyclerview.widget.LinearLayoutManager(a, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false));
        java.util.List<Integer> drawn = new java.util.ArrayList<>();
        list.setAdapter(new androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
            @Override
            public androidx.recyclerview.widget.RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
                View v = new View(parent.getContext()) {
                    @Override protected void onDraw(android.graphics.Canvas canvas) { drawn.add((Integer) getTag()); }
                };
                v.setFocusable(true);
                v.setLayoutParams(new androidx.recyclerview.widget.RecyclerView.LayoutParams(200, 300));
                return new androidx.recyclerview.widget.RecyclerView.ViewHolder(v) { };
            }
            @Override
            public void onBindViewHolder(androidx.recyclerview.widget.RecyclerView.ViewHolder holder, int position) {
                holder.itemView.setTag(position);
            }
            @Override public int getItemCount() { return 20; }
        });
        a.setContentView(list, new android.view.ViewGroup.LayoutParams(1000, 300));
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        View focused = list.getChildAt(1);
        focused.requestFocus();
        drawn.clear();
        list.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1000, 300, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(focused.getTag(), drawn.get(drawn.size() - 1));
    }
}
