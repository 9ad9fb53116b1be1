package playerui;

import android.content.Context;

import com.lanvezo.baseplayer.view.BitRateView;
import com.lanvezo.baseplayer.view.PlayerControlBar;
import com.lanvezo.baseplayer.view.PreADView;
import com.lanvezo.baseplayer.view.RecordSeekView;
import com.lanvezo.baseplayer.view.TrySeeView;
import com.lanvezo.baseplayer.view.VideoLoadingView;

import base.BaseControl;
import base.IBaseView;
import player.InactivityMonitor;
import player.SeekView;

/** Builds the default views of the full-screen player, each wired to the player's BaseControl. */
public final class ControlFactory {

    private ControlFactory() {
    }

    public static PlayerControlBar createPlayerControlBar(Context context, BaseControl control) {
        PlayerControlBar bar = new PlayerControlBar(context);
        bar.setIBaseControl(control);
        return bar;
    }

    public static IBaseView createOverlayView(Context context, BaseControl control) {
        VideoLoadingView view = new VideoLoadingView(context);
        view.setIBaseControl(control);
        return view;
    }

    public static InactivityMonitor createPreAdView(Context context, BaseControl control) {
        PreADView view = new PreADView(context);
        view.setIBaseControl(control);
        return view;
    }

    public static SeekView createRecordSeekView(Context context, BaseControl control) {
        RecordSeekView view = new RecordSeekView(context);
        view.setIBaseControl(control);
        return view;
    }

    public static SeekView createTrySeeView(Context context, BaseControl control) {
        TrySeeView view = new TrySeeView(context);
        view.setIBaseControl(control);
        return view;
    }

    public static BitRateView createBitRateView(Context context, BaseControl control) {
        BitRateView view = new BitRateView(context);
        view.setIBaseControl(control);
        return view;
    }
}
