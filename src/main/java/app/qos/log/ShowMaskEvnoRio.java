/*
 * Builds a ShowMask record. The constructor sets log type 53 and immediate sending, setLockType
 * supplies the one event value, and toEvnoRioString formats 13 '|'-separated slots. That line puts
 * the TV id in slot 8 ahead of the user account, lockType in slot 10 through %d, and the current
 * time in slot 11.
 */
package app.qos.log;

import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;

import evnorio.BaseEvnoRio;

public class ShowMaskEvnoRio extends BaseEvnoRio {
    /**
     * Defaults to 0 when setLockType is never called.
     */
    private int lockType;
    private String showTime;

    public ShowMaskEvnoRio() {
        showTime = "";
        setLogType(53);
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
    }

    public int getLockType() {
        return lockType;
    }

    // Always reports the current time, not the stored showTime
    public String getShowTime() {
        return timeToString(System.currentTimeMillis());
    }

    public void setLockType(int lockType) {
        this.lockType = lockType;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }

    @Override
    public String toEvnoRioString() {
        String evnoRio = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$d|%11$s|%12$s|%13$s", new Object[]{getLogVersion(), Integer.valueOf(getLogType()), getTvProfile(), getUserID(), now(), getOsProfile(), getTerminalType(), getTvID(), getUserAccount(), Integer.valueOf(getLockType()), getShowTime(), getModeName(), getModeCode()});
        LogUtils.debug("Qos:ShowMaskEvnoRio", "toEvnoRioString, evnoRio: " + evnoRio, new Object[0]);
        return evnoRio;
    }
}
