/*
 * Reports the total channel count and the absolute slot index where the loaded span starts.
 */
package app.channellist;

public interface ChannelPageInfo {
    public int getTotalCount();
    public int getStartIndex();
}
