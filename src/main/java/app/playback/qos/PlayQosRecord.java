/*
 * Gathers quality-of-service figures for one playback in public fields and turns them into a
 * VideoPlayEvnoRio report plus a readable debug log. Most setters only store a value, but
 * setPlayUrl also derives the task id and CDN source from the URL, and setRecommendInfo parses
 * recommendation text into a ParamForQos. buildReport reads the fields at the moment it is called
 * and adds the current network type and, on Wi-Fi, the SSID. Because setPlayUrl and setTaskId both
 * write taskId, whichever runs last decides the reported value. reset runs from the constructor,
 * so fields start as empty strings, zeros and a few fixed defaults.
 */
package app.playback.qos;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.ParamForQos;
import com.lanvezo.ott.data.entity.stream.RecommendParam;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.qos.log.VideoPlayEvnoRio;

/**
 * Mutable QoS state for one playback. Setters fill it during play, buildReport copies it into a
 * VideoPlayEvnoRio, and reset() clears it for the next playback.
 */
public class PlayQosRecord {
    /**
     * Tag passed to every LogUtils.debug call in this class.
     */
    public static final String TAG = "e";
    public String itemCode;                // 内容ID
    public String categoryCode;            // 二级分类或智能频道code
    public String taskId;//播放事务号
    public String playUrl;//播放地址
    public String cdnSource;//cdn标识
    public int playType;//1.点播 3.直播
    public int itemType;//1.正片 2.导视 3.片花
    public String playSource;//播放来源
    public int orderType;//收费类型 1.收费 0.不收费
    public String payType;//付费类型 0.已付费 1.未付费
    public String packageName;//包名
    public String videoClipCode;//视频文件code
    public String productCode;//产品code
    public String recId;
    public String channelPackageCode;//频道包code
    public String channelName;//频道名称
    public String channelCode;//频道code
    public String programmeName;//节目名称
    public String programmeId;//节目ID
    /**
     * Joined with startDurationSecond by a comma in buildReport; both start as empty strings.
     */
    public String startDurationFirst;
    public String startDurationSecond;
    public long firstFrameTime;//第一帧时间
    public long beginTime;//开始播放或开始时间
    public long endTime;//结束时间
    public long totalPlayTime;//播放总计时间
    public long totalLoadingTime;//缓冲总计时间

    /**
     * Durations here are treated as milliseconds by the debug log, which divides them by 1000 to
     * show seconds.
     */
    public long firstLoadingTime; //首次缓冲时长
    public long loadingTime; //播放中缓冲累计时长
    public int loadingCount;//播放中缓冲累计次数

    /**
     * buildReport reports the average download rate as the integer mean of downMaxRate and
     * downMinRate.
     */
    public int downMaxRate;
    public int downMinRate;
    public int downMaxShake;

    public int errorCode;
    public int playMaxRate;
    /*
     * 播放最小码率
     */
    public int playMinRate;
    public int playRateShake;
    public int playRateShakeCount;
    public int loadingType;//视频载入成功标识 1.成功其他都视为失败
    public long pauseSumTime;//暂停播放时长
    public int pauseCount;//暂停累计次数

    /**
     * Replaced by setRecommendInfo; buildReport takes the report's recommendation, scene,
     * strategy, experiment and retrieve ids from it.
     */
    public ParamForQos recommendParam;//推荐

    /**
     * Calling reset here means no String field starts as null and recommendParam already holds an
     * empty ParamForQos before any setter runs.
     */
    public PlayQosRecord() {
        reset();
    }

    public void setStartDurationSecond(String startDurationSecond) {
        this.startDurationSecond = startDurationSecond;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setFirstLoadingTime(long firstLoadingTime) {
        this.firstLoadingTime = firstLoadingTime;
    }

    public void setFirstFrameTime(long firstFrameTime) {
        this.firstFrameTime = firstFrameTime;
    }

    public void setItemCode(String itemCode) {
        this.itemCode = itemCode;
    }

    public void setDownMaxRate(int downMaxRate) {
        this.downMaxRate = downMaxRate;
    }

    public void setPlayMaxRate(int playMaxRate) {
        this.playMaxRate = playMaxRate;
    }

    public void setDownMinRate(int downMinRate) {
        this.downMinRate = downMinRate;
    }

    public void setPlayMinRate(int playMinRate) {
        this.playMinRate = playMinRate;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPauseCount(int pauseCount) {
        this.pauseCount = pauseCount;
    }

    public void setPauseSumTime(long pauseSumTime) {
        this.pauseSumTime = pauseSumTime;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    /**
     * Stores the URL and, when it is non-empty, derives taskId from its _taskId query parameter
     * and cdnSource from its authority. A URL whose query holds _taskId=abc sets taskId to abc. If
     * the parameter is absent, any taskId set earlier is kept.
     */
    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
        if (!TextUtils.isEmpty(playUrl)) {
            // If reading the query throws, the exception is printed and the authority step below
            // still runs.
            try {
                Uri uri = Uri.parse(this.playUrl);
                String queryTaskId = uri.getQueryParameter("_taskId");
                if (queryTaskId != null) {
                    taskId = queryTaskId;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The authority is the host plus any port and user info; a URL without one, such as a
            // bare path, leaves cdnSource at its previous value.
            String a = Uri.parse(playUrl).getAuthority();
            if (a != null)
                cdnSource = a;
        }
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProgrammeId(String programmeId) {
        this.programmeId = programmeId;
    }

    public void setProgrammeName(String programmeName) {
        this.programmeName = programmeName;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    /**
     * The parsed result is logged through its toString, so the parser's return value must be
     * non-null here.
     */
    public void setRecommendInfo(String recommendInfo) {
        recommendParam = RecommendParam.paramForQos(recommendInfo);
        LogUtils.debug(TAG, "setRecommendInfo,recommendParam=" + recommendParam.toString(), new Object[0]);
    }

    public void setStartDurationFirst(String startDurationFirst) {
        this.startDurationFirst = startDurationFirst;
    }

    /**
     * A later setPlayUrl whose URL carries _taskId overwrites this value, so call order decides
     * which task id is reported.
     */
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getLoadingCount() {
        return loadingCount;
    }

    public void setLoadingTime(long loadingTime) {
        this.loadingTime = loadingTime;
    }

    public long getTotalLoadingTime() {
        return totalLoadingTime;
    }

    public void setVideoClipCode(String videoClipCode) {
        this.videoClipCode = videoClipCode;
    }

    public long getTotalPlayTime() {
        return totalPlayTime;
    }

    public void setLoadingType(int loadingType) {
        this.loadingType = loadingType;
    }

    public int getDownMaxRate() {
        return downMaxRate;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public int getPlayMaxRate() {
        return playMaxRate;
    }

    public void setLoadingCount(int loadingCount) {
        this.loadingCount = loadingCount;
    }

    public void setTotalLoadingTime(long totalLoadingTime) {
        this.totalLoadingTime = totalLoadingTime;
    }


    public void setTotalPlayTime(long totalPlayTime) {
        this.totalPlayTime = totalPlayTime;
    }

    public void setCdnSource(String cdnSource) {
        this.cdnSource = cdnSource;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelPackageCode(String channelPackageCode) {
        this.channelPackageCode = channelPackageCode;
    }

    public void setPlayRateShake(int playRateShake) {
    }

    public void setPlayRateShakeCount(int playRateShakeCount) {
    }

    public void setDownMaxShake(int downMaxShake) {
    }

    // 生成本次播放的QoS日志
    public VideoPlayEvnoRio buildReport(String action) {
        // Builds a new report on each call; every value is read from the fields at call time, so
        // calling it before the playback ends reports partial figures.
        LogUtils.debug(TAG, "PlayEvnoRio before send to qosManagerProxy ----- ", new Object[0]);
        VideoPlayEvnoRio evnoRio = new VideoPlayEvnoRio(4);
        evnoRio.setItemCode(itemCode);
        evnoRio.setVideoClipCode(videoClipCode);
        evnoRio.setBeginTime(beginTime);
        evnoRio.setEndTime(endTime);
        evnoRio.setFirstFrameTime(firstFrameTime);
        // Long durations are narrowed to int for the report; values above Integer.MAX_VALUE
        // milliseconds, about 24.8 days, would wrap around.
        evnoRio.setPauseSumTime((int) pauseSumTime);
        evnoRio.setPauseCount(pauseCount);
        evnoRio.setFirstLoadingTime((int) firstLoadingTime);
        evnoRio.setLoadingTime((int)loadingTime);
        evnoRio.setLoadingCount(loadingCount);
        // Integer division truncates: a max of 3000 and a min of 1001 give 4001 / 2 = 2000.
        evnoRio.setDownAvgRate((downMaxRate + downMinRate) / 2);
        evnoRio.setDownMaxRate(downMaxRate);
        evnoRio.setDownMinRate(downMinRate);
        evnoRio.setDownMaxShake(downMaxShake);
        evnoRio.setAction(action);
        // The error code is sent as decimal text, so the default after reset is "0".
        evnoRio.setErrorCode(String.valueOf(errorCode));
        evnoRio.setTaskId(taskId);
        evnoRio.setPlayAvgRate((playMaxRate + playMinRate) / 2);
        evnoRio.setPlayMaxRate(playMaxRate);
        evnoRio.setPlayMinRate(playMinRate);

        evnoRio.setPlayRateShake(playRateShake);
        evnoRio.setPlayRateShakeCount(playRateShakeCount);

        // The network type is sampled once here, when the report is built, and the same value
        // drives both the report field and the SSID choice below.
        int networkType = getNetworkType();
        evnoRio.setNetworkType(networkType);
        evnoRio.setLoadingType(loadingType);
        evnoRio.setCdnSource(cdnSource);
        evnoRio.setPlayType(playType);
        evnoRio.setChannelCode(channelCode);

        // Stays empty unless at least one part was set; with only the first set to "1200" and the
        // second still "" from reset, the result is "1200,".
        String duration = "";
        if (!TextUtils.isEmpty(startDurationFirst) || !TextUtils.isEmpty(startDurationSecond)) {
            duration = startDurationFirst + "," + startDurationSecond;
        }
        evnoRio.setStartDuration(duration);
        String ssid = "";
        // Only a type of 1, meaning the active network is Wi-Fi, triggers the SSID lookup; wired
        // or other networks report an empty SSID.
        if (networkType == 1) {
            ssid = NetworkUtils.getWifiSsid();
        }
        evnoRio.setSsid(ssid);
        evnoRio.setCategoryCode(categoryCode);
        evnoRio.setRecId(recId);
        evnoRio.setPlaySource(playSource);
        evnoRio.setChannelName(channelName);
        evnoRio.setProgrammeId(programmeId);
        evnoRio.setProgrammeName(programmeName);
        evnoRio.setOrderType(orderType);
        evnoRio.setProductCode(productCode);
        evnoRio.setPayType(payType);
        evnoRio.setItemType(itemType);
        evnoRio.setPackageName(packageName);
        evnoRio.setChannelPackageCode(channelPackageCode);
        // This replaces the recId set a few lines above, so the report carries the recommendation
        // id from recommendParam and the recId field appears only in the debug log.
        evnoRio.setRecId(recommendParam.getRecmdID());
        evnoRio.setSceneId(recommendParam.getSceneID());
        evnoRio.setStrategyId(recommendParam.getStrategyId());
        evnoRio.setExpId(recommendParam.getExpId());
        evnoRio.setRetrieveId(recommendParam.getRetrieveId());

        // These formatted timestamps are used only for the log text below; the report itself keeps
        // the raw millisecond values.
        SimpleDateFormat timeSdf = TimestampFormats.TIMESTAMP_FORMAT;
        String fft = timeSdf.format(new Date(firstFrameTime));
        // Each line pairs a report field number and label with its value; durations are shown as
        // whole seconds, so a pauseSumTime of 4500 ms prints as 4, and the play time is (endTime -
        // beginTime) / 1000.
        LogUtils.debug(TAG, "第一帧播放时间 "
                + fft + ", 播放时间 " + (((int) (endTime - beginTime)) / 1000) + "s\n\n" +
                "6\t内容的CODE\t\t\t\tItemcode\t" + itemCode +
                "\n7\t视频文件的CODE\t\t\t\tVideoclip\t" + videoClipCode +
                "\n8\t开始时间\t\t\t\tBegintime\t" + beginTime + "\t" + timeSdf.format(new Date(beginTime)) +
                "\n9\t结束时间\t\t\t\tEndtime\t" + endTime + "\t" + timeSdf.format(new Date(endTime)) +
                "\n10\t暂停累计时间\t\t\t\tPauseSumTime\t" + (((int) pauseSumTime) / 1000) +
                "\n11\t暂停累计次数\t\t\t\tPauseCount\t" + pauseCount +
                "\n12\t首次缓冲时长\t\t\t\tFirstLoadTime\t" + (((int) firstLoadingTime) / 1000) +
                "\n13\t播放中缓冲累计时长\t\t\t\tLoadingTime\t" + (((int) loadingTime) / 1000) +
                "\n14\t播放中缓冲累计次数\t\t\t\tLoadingCount\t" + loadingCount +
                "\n19\t播放起始3.USER 4.AUTO和结束行为0.END 1.ERROR 2.USER\t\t\t\tAction\t" + action +
                "\n20\t错误原因\t\t\t\tErrorCode\t" + errorCode +
                "\n21\t播放事务号\t\t\t\tTaskID\t" + taskId +
                "\n27\t网络类型0:有线，1：无线\t\t\t\tNetworkType\t" + networkType +
                "\n28\t视频载入成功标识 1.成功\t\t\t\tloadingType\t" + loadingType +
                "\n29\tCDN标识\t\t\t\tcdnSource\t" + cdnSource +
                "\n31\t播放类型 1.点播 3.直播\t\t\t\tPlayType\t" + playType +
                "\n32\t直播频道代码\t\t\t\tChannelCode\t" + channelCode +
                "\n34\tWifi SSID\t\t\t\tSSID\t" + ssid +
                "\n35\t二级分类或者智能频道code\t\t\t\tCategroyCode\t" + categoryCode +
                "\n36\t智能推荐Id\t\t\t\tRecID\t" + recId +
                "\n40\t播放来源\t\t\t\tPlaySource\t" + playSource +
                "\n41\t频道或者节目名称\t\t\t\tChannelName\t" + channelName +
                "\n45\t收费类型 1.收费 0.不收费\t\t\t\tIsOrder\t" + orderType +
                "\n46\t产品code\t\t\t\tProductCode\t" + productCode +
                "\n47\t付费类型 0.已付费 1.未付费\t\t\t\tIsPay\t" + payType +
                "\n48\t内容类型 1.正片 2.导视 3.片花\t\t\t\tItemType\t" + itemType +
                "\n55\t频道包code\t\t\t\tchannelpackagescode\t" + channelPackageCode

        );
        // This method keeps no reference to the report it returns.
        return evnoRio;
    }

    public int getDownMinRate() {
        return downMinRate;
    }

    public int getPlayMinRate() {
        return playMinRate;
    }

    public int getOrderType() {
        return orderType;
    }

    public int getPauseCount() {
        return pauseCount;
    }

    public long getPauseSumTime() {
        return pauseSumTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public long getLoadingTime() {
        return loadingTime;
    }

    /**
     * 重置数据，将对象恢复初始化
     */
    public void reset() {
        // Strings go to "" rather than null so that report setters and the log concatenation
        // receive empty text; playType and itemType default to 1 and playSource to "OTT".
        itemCode = "";
        categoryCode = "";
        taskId = "";
        playUrl = "";
        cdnSource = "";
        playType = 1;
        itemType = 1;
        playSource = "OTT";
        orderType = 0;
        payType = "";
        packageName = "";
        videoClipCode = "";
        productCode = "";
        recId = "";
        channelPackageCode = "";
        channelName = "";
        channelCode = "";
        programmeName = "";
        programmeId = "";
        startDurationFirst = "";
        startDurationSecond = "";
        firstFrameTime = 0;
        beginTime = 0;
        endTime = 0;
        totalPlayTime = 0;
        totalLoadingTime = 0;
        firstLoadingTime = 0;
        loadingTime = 0;
        loadingCount = 0;
        downMaxRate = 0;
        downMinRate = 0;
        downMaxShake = 0;
        errorCode = 0;
        playMaxRate = 0;
        playMinRate = 0;
        playRateShake = 0;
        playRateShakeCount = 0;
        loadingType = 0;
        pauseSumTime = 0;
        pauseCount = 0;
        // A fresh ParamForQos keeps the recommendParam getters in buildReport working even when
        // setRecommendInfo is never called for a playback.
        recommendParam = new ParamForQos();
    }

    /**
     * 网络类型：0:有线，1：无线
     */
    public static int getNetworkType() {
        // Static and independent of any record; it reads the connectivity service through the
        // global application context each time it is called.
        Context context = GlobalContext.getInstance().getContext().getApplicationContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null
                : connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET);

        // Ethernet is checked first, so a connected Ethernet link returns 0 even when Wi-Fi is
        // also connected.
        boolean isEthernetConnected = networkInfo != null && networkInfo.isConnected();
        if (isEthernetConnected) {// 有线
            LogUtils.debug(TAG, "the ethernet is connected !", new Object[0]);
            return 0;
        }
        // Without Ethernet, the active network decides: connected Wi-Fi gives 1, any other
        // connected type gives 0.
        networkInfo = connectivityManager.getActiveNetworkInfo();
        boolean isWifiConnected = networkInfo != null && networkInfo.isConnected();
        if (isWifiConnected) {
            // 判断WIFI是否可用
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            } else {
                return 0;
            }
        }
        // No connected active network also gives 0, so a 0 does not by itself mean a wired link is
        // present.
        return 0;
    }

}
