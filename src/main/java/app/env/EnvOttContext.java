/*
 * Holds one process-wide environment object with a settable integer status and a flag recording
 * whether setup has run. init2 sets up ConfigManager and then AuthenProxy, once, under the
 * instance lock. The other getters read the global Context, the configured user account and the
 * target OEM.
 */
package app.env;

import android.content.Context;

import app.config.ConfigManager;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class EnvOttContext
{
  public int status = 0;
  public boolean initialized = false;

  public static EnvOttContext getInstance()
  {
    return SingletonHolder.instance;
  }

  public Context getContext2()
  {
    return GlobalContext.getInstance().getContext();
  }

  public int getStatus()
  {
    return this.status;
  }

  public String getUserAccount2()
  {
    return StringUtils.safeString(ConfigManager.getInstance().getAuthConfig().getUserAccount());
  }

  /**
   * A failure in either setup call is only printed; initialized then stays false, so the next call
   * repeats the whole setup, starting with ConfigManager again.
   */
  public synchronized void init2(Context paramContext)
  {
    try
    {
      if (!this.initialized)
      {
        LogUtils.debug("EnvOttContext", "enter init", new Object[0]);
        ConfigManager.getInstance().init(paramContext);
        AuthenProxy.getInstance().init(paramContext);
        this.initialized = true;
        LogUtils.debug("EnvOttContext", "leave init", new Object[0]);
      }
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
  }

  /**
   * Matching ignores case, so a target OEM of "jsdx" also returns true.
   */
  public boolean isJsdxOem()
  {
    return "JSDX".equalsIgnoreCase(ConfigManager.getInstance().getLocalConfig().getTargetOEM());
  }

  public void setStatus(int paramInt)
  {
    this.status = paramInt;
  }

  public EnvOttContext()
  {
  }

  public String getPrimaryInfo()
  {
    return "";
  }

  public String getSecondaryInfo()
  {
    return "";
  }

  public boolean isDefaultEnabled()
  {
    return false;
  }

  /**
   * The nested holder means the instance is created on first use of getInstance, and class loading
   * guarantees it is built only once.
   */
  public static class SingletonHolder
  {
    public static final EnvOttContext instance = new EnvOttContext();
  }
}
