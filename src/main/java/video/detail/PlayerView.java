/*
 * Declares the player surface a detail screen drives, on top of Startable: playback commands,
 * seeking, volume and speed, overlays, plus queries for state, current ids and urls, program lists
 * and voice-related results. Where recommendations are shown or played, callers pass a
 * VideoDetailCallback with each call instead of registering one listener.
 */
package video.detail;

import android.content.Intent;

import app.preview.ProgramPreviewEpgCallback;

import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail;
import com.lanvezo.ott.data.entity.onlinevideo.LitePosition;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.Recommend;

import java.util.ArrayList;
import java.util.List;

import service.lifecycle.Startable;
import voice.VoiceResult;
import voice.VoiceTag2;
import admodel.AdType;

public interface PlayerView extends Startable {
    void setMuted(boolean muted);

    void setLocked(boolean locked);

    /**
     * Positions are given as a long in milliseconds here, while setProgress takes int values.
     */
    void seekTo(long millis);

    void updateTitle(String seekTime, String current);

    void showRecommend(Recommend recommend, VideoDetailCallback callback);

    void playRecommend(Recommend recommend, VideoDetailCallback callback);

    void release();

    void resumePlayback();

    void pausePlayback();

    boolean isLive();

    void setContentRef(AdType adType);

    void showControls();

    /**
     * The live flag is passed in along with the progress values, separately from what isLive
     * reports.
     */
    void setProgress(int progress, int duration, boolean isLive);

    void hideLoading();

    void launchIntent(Intent intent);

    void showPlayer();

    boolean isPlaying();

    void stopPlayback();

    boolean isPreview();

    void dispose();

    void playContent(AdType adType, String url, boolean z);

    /**
     * The interface takes the EPG callback with each preview request rather than having it set on
     * the view beforehand.
     */
    void loadProgramPreview(String url, int startPos, ProgramPreviewEpgCallback callback);

    VideoDetailRowBean getVideoDetailRow();

    void setSource(String name, int index);

    boolean isFullscreen();

    void setSpeed(int speed);

    boolean isEpisodeAvailable(int index);

    void nextEpisode();

    void showWarning(String message);

    void prepare();

    void showRecommendList(List<Recommend> items, VideoDetailCallback callback);

    String getCurrentId();

    boolean isFinished();

    void playProgram(Program program);

    VoiceTag2 getVoiceTag();

    /**
     * The declared return type is ArrayList rather than List, so the signature lets callers add or
     * remove ids.
     */
    ArrayList<String> getHistoryIds();

    boolean isBuffering();

    VoiceResult getPlaybackInfo(int index);

    List<Program> getProgramList();

    ItemDetail getDetail();

    VoiceResult getVoiceResult();

    void savePosition(LitePosition litePosition, String current);

    String getCurrentUrl();

    void setVolume(int i);

    VoiceResult getNextInfo();
}
