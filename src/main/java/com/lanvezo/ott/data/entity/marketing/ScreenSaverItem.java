/*
 * Describes one screen saver entry: name, id, interval, animation type, start and end times, a
 * DirectionKey with loop and handle flags, and a list of ScreenSaverImage entries. The animation
 * field is meant to hold one of the ANIM_TYPE constants, but setAnimation stores any int without
 * checking. toString flattens all of it into a single line, including each image's url, order,
 * action and desc.
 */
package com.lanvezo.ott.data.entity.marketing;

import java.io.Serializable;
import java.util.List;

public class ScreenSaverItem implements Serializable {
    private static final String TAG = "SS:ScreenSaverItem";

    /**
     * 没有动画
     */
    public static final int ANIM_TYPE_NONE = 0;

    /**
     * 淡入淡出
     */
    public static final int ANIM_TYPE_FADEIN_FADEOUT = 1;

    /**
     * 左入右出
     */
    public static final int ANIM_TYPE_LEFTIN_RINGHTOUT = 2;

    /**
     * 上入下出
     */
    public static final int ANIM_TYPE_UPIN_DOWNOUT = 3;

    /**
     * 右入左出
     */
    public static final int ANIM_TYPE_RIGHTIN_LEFTOUT = 4;

    /**
     * 下入上出
     */
    public static final int ANIM_TYPE_DOWNIN_UPOUT = 5;

    private String name = "";
    private long ssid;
    private long interval;
    private int animation;
    private long timeStart;
    private long timeEnd;
    private ScreenSaverItem.DirectionKey directionKey;

    private List<ScreenSaverImage> imgs;

    public int getAnimation() {
        return animation;
    }

    public DirectionKey getDirectionKey() {
        return directionKey;
    }

    /**
     * The accessors are named getEndTime and getStartTime while the fields are timeEnd and
     * timeStart; toString labels them endTime and startTime.
     */
    public long getEndTime() {
        return timeEnd;
    }

    public List<ScreenSaverImage> getImgs() {
        return imgs;
    }

    public long getInterval() {
        return interval;
    }

    public String getName() {
        return name;
    }

    public long getSsid() {
        return ssid;
    }

    public long getStartTime() {
        return timeStart;
    }

    public void setAnimation(int animation) {
        this.animation = animation;
    }

    public void setDirectionKey(DirectionKey directionKey) {
        this.directionKey = directionKey;
    }

    public void setEndTime(long timeEnd) {
        this.timeEnd = timeEnd;
    }

    public void setImgs(List<ScreenSaverImage> imgs) {
        this.imgs = imgs;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSsid(long ssid) {
        this.ssid = ssid;
    }

    public void setStartTime(long timeStart) {
        this.timeStart = timeStart;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[ScreenSaverAdItem: + ");

        sb.append("ssid = ");
        sb.append(ssid);

        sb.append(", name = ");
        sb.append(name);

        sb.append(", interval = ");
        sb.append(interval);

        sb.append(", animation = ");
        sb.append(animation);

        sb.append(", startTime = ");
        sb.append(timeStart);

        sb.append(", endTime = ");
        sb.append(timeEnd);

        // Without a DirectionKey, handle and loop print as empty text rather than false. So
        // "handle = , loop = " marks a missing key, while a key with both flags unset prints false
        // for each.
        sb.append(", handle = ");
        sb.append(directionKey == null ? "" : directionKey.isHandle());

        sb.append(", loop = ");
        sb.append(directionKey == null ? "" : directionKey.isLoop());

        // When imgs is null, the whole image section, including its size, is left out of the
        // output.
        int imgSize = 0;
        if (imgs != null) {
            imgSize = imgs.size();
            sb.append(", imgs size: ");
            sb.append(imgSize);

            // The index i advances only for non-null images. For [a, null, b] the line shows imgs
            // size: 3 but labels only imgs[0] for a and imgs[1] for b.
            int i = 0;
            for (ScreenSaverImage img : imgs) {
                if (img == null) {
                    continue;
                }

                sb.append(", imgs[");
                sb.append(i);
                sb.append("]");
                sb.append(".url = ");
                sb.append(img.getUrl());
                sb.append(".order = ");
                sb.append(img.getOrder());
                sb.append(".action = ");
                sb.append(img.getAction());
                sb.append(".desc = ");
                sb.append(img.getDesc());

                i++;
            }
        }

        return sb.toString();
    }

    /**
     * Pair of flags read by toString. Both are false until their setters run.
     */
    public static class DirectionKey implements Serializable {
        private boolean loop;
        private boolean handle;

        public boolean isHandle() {
            return handle;
        }

        public boolean isLoop() {
            return loop;
        }

        public void setHandle(boolean handle) {
            this.handle = handle;
        }

        public void setLoop(boolean loop) {
            this.loop = loop;
        }
    }
}
