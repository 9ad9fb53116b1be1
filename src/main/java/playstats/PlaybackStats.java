package playstats;

/** One 400 ms sample of the full-screen player: times in seconds, bit rate as the track reports it. */
public class PlaybackStats {
    private int playerStatus;
    private int streamType;
    private int playMode;
    private int totalDuration;
    private int currentPosition;
    private int remainingTime = -1;
    private int bitRate;
    private int bufferPercent;

    public int getPlayerStatus() { return playerStatus; }
    public void setPlayerStatus(int playerStatus) { this.playerStatus = playerStatus; }
    public int getStreamType() { return streamType; }
    public void setStreamType(int streamType) { this.streamType = streamType; }
    public int getPlayMode() { return playMode; }
    public void setPlayMode(int playMode) { this.playMode = playMode; }
    public int getTotalDuration() { return totalDuration; }
    public void setTotalDuration(int totalDuration) { this.totalDuration = totalDuration; }
    public int getCurrentPosition() { return currentPosition; }
    public void setCurrentPosition(int currentPosition) { this.currentPosition = currentPosition; }
    public int getRemainingTime() { return remainingTime; }
    public void setRemainingTime(int remainingTime) { this.remainingTime = remainingTime; }
    public int getBitRate() { return bitRate; }
    public void setBitRate(int bitRate) { this.bitRate = bitRate; }
    public int getBufferPercent() { return bufferPercent; }
    public void setBufferPercent(int bufferPercent) { this.bufferPercent = bufferPercent; }
}
