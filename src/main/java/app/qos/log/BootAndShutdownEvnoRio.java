/*
 * Builds the QoS record for boot and shutdown events, with log type 0 and the send-on-idle policy.
 * It has 11 pipe-separated fields, and its only field of its own is action. Unlike the other
 * records, the tv id comes before the timestamp.
 */
package app.qos.log;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.proxy.qos.SendPolicy;
import evnorio.BaseEvnoRio;

/**
 * BootAndShutdownEvnoRio
 *
 * @see evnorio.BaseEvnoRio
 */
public class BootAndShutdownEvnoRio extends BaseEvnoRio {
    public BootAndShutdownEvnoRio() {
        setLogType(0);   //log type 0
        setSendPolicy(SendPolicy.POLICY_SEND_ON_IDLE);
    }

    /**
     * Printed with %8$d, so it shows 0 until setAction is called.
     */
    private int action;

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
	
	/**
     * 按照服务器要求的格式导出日志
     * @return 服务器要求的qos日志格式
     */
    @Override
    public String toEvnoRioString()
	{
        // Positions must line up with BOOT_AND_SHUTDOWN_QOS_LOG_FORMAT. The value from isOpen()
        // goes into %7$d, so it must be an integral type; a boolean would make String.format throw
        // IllegalFormatConversionException.
        String evnoRio = String.format(BootAndShutdownEvnoRio.BOOT_AND_SHUTDOWN_QOS_LOG_FORMAT,
                getLogVersion(),
                getLogType(),
                getTvProfile(),
                getUserID(),
				getTvID(),
                now(),
                isOpen(),
                getAction(),
                getUserAccount(),
				getModeName(),
				getModeCode()
                );
				
		// Logs the formatted record at debug level.
		LogUtils.debug(TAG, "" + "toEvnoRioString, evnoRio: "  + evnoRio);
		
		return evnoRio;
    }
	
	private final static String TAG = "Qos:BootAndShutdownEvnoRio";
	// 根据与服务器约定的格式来设定
	private final static String  BOOT_AND_SHUTDOWN_QOS_LOG_FORMAT = "%1$s|" +             // version
			"%2$d|" +               // log type
            "%3$s|" +               // tv profile
            "%4$s|" +               // user id
            "%5$s|" +               // Tv_id 盒子id，比如智能卡号、购机序列号、手机imei号等
            "%6$s|" +               // data time
            "%7$d|" +            	// isOpen
            "%8$d|"  +    			// action
            "%9$s|"  +    			// 用户账号
            "%10$s|"    +       		// 主双屏模式
            "%11$s"; 			// 主双屏模式的具体值
}
