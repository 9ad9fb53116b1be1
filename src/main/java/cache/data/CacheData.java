/*
 * Wraps one value with its creation time and reports whether it is still fresh. An entry counts as
 * expired a margin before its cache time runs out.
 */
package cache.data;

import com.lanvezo.ott.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 缓存数据类，计算时间戳，判断数据是否在有效期内
 * @param <T> 数据类型
 */
public class CacheData<T> {

    public long refreshMargin = 10000;//提前10秒过期
    public T data;
    public long defaultCacheTime = 60 * 60 * 1000;//缓存有效期
    /**
     * Set from the clock in the constructor and not changed by setDefaultCacheTime, so age is
     * counted from creation.
     */
    public long timestamp = 0;

    public long getDefaultCacheTime() {
        return defaultCacheTime;
    }

    public CacheData(T data) {
        this.data = data;
        timestamp = System.currentTimeMillis();
    }

    public boolean isValid() {
        // Example: with the defaults, 3,600,000 − 10,000 = 3,590,000 ms, so an entry aged
        // 3,595,000 ms is invalid. A cache time of 0 gives −10,000, which every age fails.
        boolean isValidData = (System.currentTimeMillis() - timestamp) <= defaultCacheTime - refreshMargin;
        LogUtils.debug("CacheData", "isValidData:" + isValidData + " System.currentTimeMillis()="
                + System.currentTimeMillis() + " time=" + timestamp + "[" + (System.currentTimeMillis() - timestamp) + "]" + " mDefCacheTime:" + defaultCacheTime);
        return isValidData;
    }

    public void setDefaultCacheTime(long defTime) {
        this.defaultCacheTime = defTime;
    }

    @Override
    public String toString() {
        // hh is the 12-hour clock, and no AM/PM marker is printed.
        SimpleDateFormat dateFormatter = new SimpleDateFormat("hh:mm:ss");
        String formatted = dateFormatter.format(new Date(timestamp));
        return "{" +
                "data='" + data + '\'' +
                ", time=" + formatted +
                '}' + hashCode();
    }
}
