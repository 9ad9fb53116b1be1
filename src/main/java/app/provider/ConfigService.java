/*
 * Initializable service exposing the system configuration and whether it is ready.
 */
package app.provider;

import com.lanvezo.ott.proxy.config.SysConfig;

public interface ConfigService extends Initializable {

    SysConfig getConfig();

    boolean isReady();

}
