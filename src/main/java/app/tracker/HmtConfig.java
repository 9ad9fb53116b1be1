/*
 * Holds process-wide settings as public static fields: timeouts, cache and refresh durations,
 * endpoint URLs, storage key names, batch and queue limits, and feature flags. Every field except
 * the two locks is mutable, so any code can change them at runtime.
 */
package app.tracker;

public class HmtConfig {
    public static AgentManager instance;
    // 配置参数
    public static long timeoutMillis = 30000L; // 默认30秒
    /**
     * The 30L keeps the product long, since 2,592,000,000 ms would overflow int.
     */
    public static long cacheExpiryMillis = 30L * 24 * 60 * 60 * 1000L; // 默认30天
    /**
     * Equals 10,800,000 ms, which fits in int before the long multiply.
     */
    public static long refreshIntervalMillis = 3 * 60 * 60 * 1000L; // 3小时
    public static boolean debugMode = false;
    public static String hmtUrl = "https://m.irs01.com/hmt?_t=i&_z=m"; // HMT服务器URL
    public static String imtUrl = "https://m.irs01.com/imt?_t=i&_z=m"; // IMT服务器URL
    public static String hmtProjectUrl = "https://m.irs01.com/hmt_pro/project/";
    public static String channelUrl = "https://app.example/sdk/channel/";
    public static String sdkVersion = "1.7.2"; // SDK版本号
    public static String agentVersion = "1.1.1"; // Agent版本
    public static String[] fieldNames = null;
    public static String accountId = "";
    public static String accountToken = "";
    public static String hmtInfoKey = "hmtInfo";
    public static String reqInfoKey = "reqInfo";
    public static String deviceIdPrefix = "hmt_agent_commonutill_";
    /**
     * Repeats the prefix above as a separate literal, so editing one leaves the other unchanged.
     */
    public static String deviceIdKey = "hmt_agent_commonutill_device_id";
    /**
     * Final, so every synchronized block shares one monitor.
     */
    public static final Object cacheLock = new Object();
    public static final Object requestLock = new Object();
    public static int maxBatchSize = 50;
    public static boolean uploadEnabled = true;
    public static boolean reportEnabled = true;

    public static boolean autoStart = true; // 默认为自动启动
    public static int maxQueueSize = 1000; // 最大队列大小
}
