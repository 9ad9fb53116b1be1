/*
 * Records a parental control setting as log type 52, sent with POLICY_SEND_NOW. Callers set the
 * source, the lock type and the two viewing-time limits, and toEvnoRioString prints them after the
 * shared header from BaseEvnoRio and logs the line.
 */
package app.qos.log;

import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;
import evnorio.BaseEvnoRio;

/**
 * 家长控制设置日志
 * <p>
 * 日志类型为52。
 */
public class ParentControlEvnoRio extends BaseEvnoRio {

    /**
     * 来源：1.主页
     */
    public static final int CONTROL_SOURCE_HOME_PAGE = 1;

    /**
     * 来源：2.节目详情
     */
    public static final int CONTROL_SOURCE_DETAIL_PAGE = 2;

    /**
     * 来源：3.未知
     */
    public static final int CONTROL_SOURCE_UNKNOWN = 3;

    /**
     * 来源
     */
    private int controlSource;

    /**
     * 锁定栏目
     */
    private int lockType;

    /**
     * 当日允许最长收看的时长
     */
    private int watchAlldayTime;

    /**
     * 单次允许最长收看的时长
     */
    private int watchEachTime;

    public ParentControlEvnoRio() {
        setLogType(52);
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
    }

    public int getControlSource() {
        return controlSource;
    }

    public int getLockType() {
        return lockType;
    }

    public int getWatchAlldayTime() {
        return watchAlldayTime;
    }

    public int getWatchEachTime() {
        return watchEachTime;
    }

    /**
     * Callers are expected to pass one of the CONTROL_SOURCE_ codes 1 to 3, but any int is stored.
     * Left unset, the field stays 0 and column 10 prints 0.
     */
    public void setControlSource(int controlSource) {
        this.controlSource = controlSource;
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public void setWatchAlldayTime(int watchAlldayTime) {
        this.watchAlldayTime = watchAlldayTime;
    }

    public void setWatchEachTime(int watchEachTime) {
        this.watchEachTime = watchEachTime;
    }

    @Override
    public String toEvnoRioString() {
        // Builds fifteen columns. The four settings fill columns 10 to 13 in the order source,
        // per-session limit, daily limit and lock type, which differs from the field order, so any
        // reordering must keep the reader in step. All four use %d; for example, source 2, each
        // 30, allday 120 and lock 1 give 2|30|120|1.
        String evnoRio = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$d|%11$d|%12$d|%13$d|%14$s|%15$s"
                , getLogVersion() // 日志版本
                , getLogType() // 日志类型
                , getTvProfile() // 大区ID
                , getUserID() // 终端id
                , now() // 终端时间
                , getOsProfile() // os信息
                , getTerminalType() // 终端型号
                , getTvID() // tvid
                , getUserAccount() // userAccount
                , getControlSource()
                , getWatchEachTime()
                , getWatchAlldayTime()
                , getLockType()
                , getModeName()
                , getModeCode()
        );

        // The line is logged under Qos:ParentControlEvnoRio before it is returned.
        LogUtils.debug("Qos:ParentControlEvnoRio", "toEvnoRioString, evnoRio: " + evnoRio, new Object[0]);

        return evnoRio;
    }
}
