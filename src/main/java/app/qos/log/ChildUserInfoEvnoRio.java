/*
 * Builds the QoS record for adding, modifying or deleting a child user profile, with log type 51.
 * It uses POLICY_SEND_NOW rather than waiting for idle. The caller sets the nickname, birthday,
 * gender and action, then calls toEvnoRioString. That method joins 15 pipe-separated fields,
 * placing the base-class identity fields first and the two mode fields last.
 */
package app.qos.log;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import evnorio.BaseEvnoRio;

/**
 * 子用户信息
 *
 * @see evnorio.BaseEvnoRio
 */
public class ChildUserInfoEvnoRio extends BaseEvnoRio {
    /**
     * Log type 51 and immediate sending are fixed for every child-user record.
     */
    public ChildUserInfoEvnoRio() {
        setLogType(51);   //log type
        setSendPolicy(SendPolicy.POLICY_SEND_NOW);
    }

    /**
     * 动作 ：添加、修改、删除
     */
    // 添加
    public final static int ACTION_ADD = 1;
    // 修改
    public final static int ACTION_MODIFY = 2;
    // 删除
    public final static int ACTION_DELETE = 3;

    /**
     * 子用户名称
     */
    private String nickName = "";
    /**
     * 子用户生日
     */
    private String birthday = "";
    /**
     * 子用户性别
     */
    private int gender;
    /**
     * 动作 ：添加、修改、删除
     */
    private int action;

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    /**
     * Gender is printed with %13$d. No values are defined or checked here, so it shows 0 until
     * set.
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGender() {
        return gender;
    }

    /**
     * Expected to be ACTION_ADD, ACTION_MODIFY or ACTION_DELETE (1 to 3), but any int is accepted.
     * It is printed with %10$d.
     */
    public void setAction(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    /**
     * 按照服务器要求的格式导出日志
     * @return 服务器要求的qos日志格式
     */
    @Override
    public String toEvnoRioString() {
        // The order is fixed: timestamp at 5, then OS profile, terminal type, tv id and user
        // account at 6 to 9. This puts the tv id before the account, the reverse of the ad record.
        // Positions 2, 10 and 13 need integer values.
        String evnoRio = String.format(CHILD_USER_INFO_LOG_FORMAT,
                getLogVersion(),
                getLogType(),
                getTvProfile(),
                getUserID(),
                now(),
                getOsProfile(),
                getTerminalType(),
                getTvID(),
                getUserAccount(),
                getAction(),
                getNickName(),
                getBirthday(),
                getGender(),
                getModeName(),
                getModeCode());

        // Logs the record at debug level before returning it.
        LogUtils.debug(TAG, "" + "toEvnoRioString, evnoRio: "  + evnoRio);

        return evnoRio;
    }

    private final static String TAG = "Qos:ChildUserInfoEvnoRio";
    // 根据与服务器约定的格式来设定
    private final static String CHILD_USER_INFO_LOG_FORMAT = "%1$s|" +
            "%2$d|" +
            "%3$s|" +
            "%4$s|" +
            "%5$s|" +
            "%6$s|" +
            "%7$s|" +
            "%8$s|" +
            "%9$s|" +
            "%10$d|" +
            "%11$s|"  +
            "%12$s|"  +
            "%13$d|"  +
            "%14$s|"  +   // 主双屏模式
            "%15$s";     // 主双屏模式的具体值

}
