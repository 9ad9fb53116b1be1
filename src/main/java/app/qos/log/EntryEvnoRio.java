package app.qos.log;

import com.lanvezo.ott.proxy.qos.SendPolicy;
import com.lanvezo.ott.utils.LogUtils;
import evnorio.BaseEvnoRio;

/**
 * 入口日志
 * <p>
 * 首屏进入日志
 * 日志类型为22。
 */
public class EntryEvnoRio extends BaseEvnoRio {

    /**
     * 首屏进入时间
     */
    private String entryTime = "";

    /**
     * 首屏入口标识
     */
    private String visitPath = "";

    /**
     * Log type 22, sent immediately.
     */
    public EntryEvnoRio() {
        setLogType(22);
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
    }

    public String getEntryTime() {
        return entryTime;
    }

    public String getVisitPath() {
        return visitPath;
    }

    public void setEntryTime(String entryTime) {
        this.entryTime = entryTime;
    }

    public void setVisitPath(String visitPath) {
        this.visitPath = visitPath;
    }

    @Override
    public String toEvnoRioString() {
        // 13 fields, all %s except the log type. entryTime is written exactly as the caller set
        // it, with no timeToString conversion. Tv ID (8) precedes account (9).
        String evnoRio = String.format("%1$s|%2$d|%3$s|%4$s|%5$s|%6$s|%7$s|%8$s|%9$s|%10$s|%11$s|%12$s|%13$s"
                , getLogVersion() // 日志版本
                , getLogType() // 日志类型
                , getTvProfile()  //大区ID
                , getUserID() // 发送终端id
                , now() // 终端时间
                , getOsProfile() // os信息
                , getTerminalType() // 终端型号
                , getTvID() // tv ID
                , getUserAccount() // 终端账号
                , getEntryTime() // entryTime
                , getVisitPath() // visitPath
                , getModeName()
                , getModeCode()
        );

        // Logged under the tag "Qos:BaseEvnoRio", not a class-specific tag, so debug filters must
        // use that tag.
        LogUtils.debug("Qos:BaseEvnoRio", "toEvnoRioString, evnoRio: " + evnoRio, new Object[0]);

        return evnoRio;
    }

}
