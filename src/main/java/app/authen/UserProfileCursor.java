/*
 * Exposes cached terminal and account state as a single-row Android cursor whose columns are named
 * in columnNames. Each getString call reads the Terminal and OperTerminal from the DataCache
 * singleton at that moment, maps the requested column name to one getter and returns its text, so
 * reads reflect whatever DataCache holds right then. Boolean states are rendered as "1" or "0" by
 * the flag helpers, and UserStatus combines two of them. After each lookup, the first read made
 * while logged in also writes the terminal to the debug log.
 */
package app.authen;

import android.database.AbstractCursor;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.authen.cache.OperTerminal;
import com.lanvezo.ott.authen.cache.Terminal;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;

public class UserProfileCursor extends AbstractCursor
{
  /**
   * Static, so shared by every instance: once set, no later read by any cursor logs the terminal
   * again.
   */
  public static boolean terminalLogged;
  /**
   * The position of a name here is the index passed to getString, because getColumnName resolves
   * the index through this array; inserting a name shifts the meaning of every later index.
   */
  public String[] columnNames = { "UserID", "DeviceGroup", "UserGroup", "UserGroup2", "UserToken", "ServerAuth", "AAASrvAddress", "AAASrvAddress2", "AAASrvAddress3", "ConfigCenterSrvAddress", "EpgSrvAddress", "EpgSrvAddress2", "PlaySrvAddress", "PlaySrvAddress2", "UpgradeSrvAddress", "UpgradeSrvAddress2", "IMGSrvAddress", "IMGSrvAddress2", "ServiceAddress", "DRMSrvAddress", "DRMSrvAddress2", "DTAlogAdress", "DTAlogAdress2", "ForcedUpgrade", "LogAddress", "LogAddress2", "SmallThirdAddress", "SmallThirdAddress2", "OperAAASrvAddress", "OperAAASrvAddress2", "OperAAASrvAddress3", "ModuleAddress", "ModuleAddress2", "MsgSrvAddress", "MsgSrvAddress2", "BindStatus", "BindTimeout", "PayAgentAddress", "PayAgentAddress2", "MarketAddress", "MarketAddress2", "DefaultLauncherAction", "DefaultLauncherParam", "WeatherAddress", "UserStatus", "IsOperOpened", "IsOperLogined", "IsOpened", "IsLogined", "OperToken", "IsFirstRun", "OperAuthInfo", "CurrentTime", "ElapsedTime", "MemberContent", "Cellphone", "UserCenterSrvAddress", "SearchSrvAddress", "SearchSrvAddress2", "DeviceInfo" };
  /**
   * Reported by getCount; getString ignores the row position, so with a larger count each row
   * would return the same values.
   */
  public int count = 1;

  public final String getFirstRunFlag()
  {
    // Turns the cached boolean into "1" or "0"; the other flag helpers below do the same with
    // their own DataCache flag.
    return "" + (DataCache.getInstance().isFirstRun() ? 1 : 0);
  }

  public final String getLoginedFlag()
  {
    return "" + (DataCache.getInstance().isLogined() ? 1 : 0);
  }

  public final String getOpenedFlag()
  {
    return "" + (DataCache.getInstance().isOpened() ? 1 : 0);
  }

  public final String getOperLoginedFlag()
  {
    return "" + (DataCache.getInstance().isOperLogined() ? 1 : 0);
  }

  public final String getOperOpenedFlag()
  {
    return "" + (DataCache.getInstance().isOperOpened() ? 1 : 0);
  }

  // 1 = not opened, 2 = opened, 3 = opened and logged in
  public final String getUserStatus()
  {
    int i;
    // The logged-in flag is checked only when opened is "1", so a logged-in but not opened state
    // still yields 1; for example opened "1" and logined "1" gives 3, opened "1" and logined "0"
    // gives 2.
    if (getOpenedFlag().equalsIgnoreCase("1"))
    {
      i = 2;
      if (getLoginedFlag().equalsIgnoreCase("1"))
        i = 3;
    }
    else
    {
      i = 1;
    }
    return "" + i;
  }

  @Override
  public String[] getColumnNames()
  {
    return this.columnNames;
  }

  @Override
  public int getCount()
  {
    return this.count;
  }

  /**
   * The numeric getters return zero for every column, so values such as BindStatus or
   * ForcedUpgrade have to be read with getString and parsed by the caller.
   */
  @Override
  public double getDouble(int paramInt)
  {
    return 0.0D;
  }

  @Override
  public float getFloat(int paramInt)
  {
    return 0.0F;
  }

  @Override
  public int getInt(int paramInt)
  {
    return 0;
  }

  @Override
  public long getLong(int paramInt)
  {
    return 0L;
  }

  @Override
  public short getShort(int paramInt)
  {
    return 0;
  }

  @Override
  public String getString(int paramInt)
  {
    String value = null;
    try
    {
      // Both caches are read fresh on every call; when the terminal is null no branch runs, value
      // stays null and isNull reports true.
      Terminal localTerminal = DataCache.getInstance().getTerminal();
      // The operator terminal is not null-checked; if it is null, reading OperToken or
      // OperAuthInfo throws, the catch below prints it and null is returned.
      OperTerminal localOperTerminal = DataCache.getInstance().getOperTerminal();
      if (localTerminal != null)
      {
        // An index outside columnNames throws here; the catch below swallows it and the method
        // returns null.
        String str = getColumnName(paramInt);
        // Names match ignoring case, and the first matching branch wins; non-string values such as
        // ForcedUpgrade, BindStatus and BindTimeout are turned into text by concatenation with an
        // empty string.
        if (str.compareToIgnoreCase("UserID") == 0)
          value = localTerminal.getUserID();
        else if (str.compareToIgnoreCase("DeviceGroup") == 0)
          value = localTerminal.getDeviceGroup();
        else if (str.compareToIgnoreCase("UserGroup") == 0)
          value = localTerminal.getUserGroup();
        else if (str.compareToIgnoreCase("UserGroup2") == 0)
          value = localTerminal.getUserGroup2();
        else if (str.compareToIgnoreCase("UserToken") == 0)
          value = localTerminal.getUserToken();
        else if (str.compareToIgnoreCase("ServerAuth") == 0)
          value = localTerminal.getServerAuth();
        else if (str.compareToIgnoreCase("AAASrvAddress") == 0)
          value = localTerminal.getAAASrvAddress();
        else if (str.compareToIgnoreCase("ConfigCenterSrvAddress") == 0)
          value = localTerminal.getAAAConfigAddress();
        else if (str.compareToIgnoreCase("AAASrvAddress2") == 0)
          value = localTerminal.getAAASrvAddress2();
        else if (str.compareToIgnoreCase("AAASrvAddress3") == 0)
          value = localTerminal.getAAASrvAddress3();
        else if (str.compareToIgnoreCase("EpgSrvAddress") == 0)
          value = localTerminal.getEpgSrvAddress();
        else if (str.compareToIgnoreCase("EpgSrvAddress2") == 0)
          value = localTerminal.getEpgSrvAddress2();
        else if (str.compareToIgnoreCase("PlaySrvAddress") == 0)
          value = localTerminal.getPlaySrvAddress();
        else if (str.compareToIgnoreCase("PlaySrvAddress2") == 0)
          value = localTerminal.getPlaySrvAddress2();
        else if (str.compareToIgnoreCase("UpgradeSrvAddress") == 0)
          value = localTerminal.getUpgradeSrvAddress();
        else if (str.compareToIgnoreCase("UpgradeSrvAddress2") == 0)
          value = localTerminal.getUpgradeSrvAddress2();
        else if (str.compareToIgnoreCase("IMGSrvAddress") == 0)
          value = localTerminal.getIMGSrvAddress();
        else if (str.compareToIgnoreCase("IMGSrvAddress2") == 0)
          value = localTerminal.getIMGSrvAddress2();
        else if (str.compareToIgnoreCase("ServiceAddress") == 0)
          value = localTerminal.getServiceAddress();
        else if (str.compareToIgnoreCase("DRMSrvAddress") == 0)
          value = localTerminal.getDRMSrvAddress();
        else if (str.compareToIgnoreCase("DRMSrvAddress2") == 0)
          value = localTerminal.getDRMSrvAddress2();
        else if (str.compareToIgnoreCase("DTAlogAdress") == 0)
          value = localTerminal.getDTAlogAdress();
        else if (str.compareToIgnoreCase("DTAlogAdress2") == 0)
          value = localTerminal.getDTAlogAdress2();
        else if (str.compareToIgnoreCase("ForcedUpgrade") == 0)
          value = "" + localTerminal.getForcedUpgrade();
        else if (str.compareToIgnoreCase("LogAddress") == 0)
          value = localTerminal.getLogAddress();
        else if (str.compareToIgnoreCase("LogAddress2") == 0)
          value = localTerminal.getLogAddress2();
        else if (str.compareToIgnoreCase("SmallThirdAddress") == 0)
          value = localTerminal.getSmallThirdAddress();
        else if (str.compareToIgnoreCase("SmallThirdAddress2") == 0)
          value = localTerminal.getSmallThirdAddress2();
        else if (str.compareToIgnoreCase("OperAAASrvAddress") == 0)
          value = localTerminal.getOperAAASrvAddress();
        else if (str.compareToIgnoreCase("OperAAASrvAddress2") == 0)
          value = localTerminal.getOperAAASrvAddress2();
        else if (str.compareToIgnoreCase("OperAAASrvAddress3") == 0)
          value = localTerminal.getOperAAASrvAddress3();
        else if (str.compareToIgnoreCase("ModuleAddress") == 0)
          value = localTerminal.getModuleAddress();
        else if (str.compareToIgnoreCase("ModuleAddress2") == 0)
          value = localTerminal.getModuleAddress2();
        else if (str.compareToIgnoreCase("MsgSrvAddress") == 0)
          value = localTerminal.getMsgSrvAddress();
        else if (str.compareToIgnoreCase("MsgSrvAddress2") == 0)
          value = localTerminal.getMsgSrvAddress2();
        else if (str.compareToIgnoreCase("BindStatus") == 0)
          value = "" + localTerminal.getBindStatus();
        else if (str.compareToIgnoreCase("BindTimeout") == 0)
          value = "" + localTerminal.getBindTimeout();
        else if (str.compareToIgnoreCase("PayAgentAddress") == 0)
          value = localTerminal.getPayAgentAddress();
        else if (str.compareToIgnoreCase("PayAgentAddress2") == 0)
          value = localTerminal.getPayAgentAddress2();
        else if (str.compareToIgnoreCase("UserStatus") == 0)
          value = getUserStatus();
        else if (str.compareToIgnoreCase("IsOpened") == 0)
          value = getOpenedFlag();
        else if (str.compareToIgnoreCase("IsLogined") == 0)
          value = getLoginedFlag();
        else if (str.compareToIgnoreCase("IsOperOpened") == 0)
          value = getOperOpenedFlag();
        else if (str.compareToIgnoreCase("IsOperLogined") == 0)
          value = getOperLoginedFlag();
        else if (str.compareToIgnoreCase("OperToken") == 0)
          value = localOperTerminal.getUserToken();
        else if (str.compareToIgnoreCase("IsFirstRun") == 0)
          value = getFirstRunFlag();
        else if (str.compareToIgnoreCase("MarketAddress") == 0)
          value = localTerminal.getMarketAddress();
        else if (str.compareToIgnoreCase("MarketAddress2") == 0)
          value = localTerminal.getMarketAddress2();
        else if (str.compareToIgnoreCase("DefaultLauncherAction") == 0)
          value = localTerminal.getDefaultLauncherAction();
        else if (str.compareToIgnoreCase("DefaultLauncherParam") == 0)
          value = localTerminal.getDefaultLauncherParam();
        else if (str.compareToIgnoreCase("WeatherAddress") == 0)
        {
          // The weather URL is built only when StringUtils.isNotNull accepts the service address,
          // otherwise an empty string rather than null is returned; for service address S, user U,
          // group G and token T the result is S?userid=U&usergroup=G&token=T&AppCode=weather_set.
          if (StringUtils.isNotNull(localTerminal.getServiceAddress()))
            value = localTerminal.getServiceAddress() + "?userid=" + localTerminal.getUserID() + "&usergroup=" + localTerminal.getUserGroup() + "&token=" + localTerminal.getUserToken() + "&AppCode=weather_set";
          else
            value = "";
        }
        else if (str.compareToIgnoreCase("OperAuthInfo") == 0)
          value = localOperTerminal.getOperAuthInfo();
        else if (str.compareToIgnoreCase("CurrentTime") == 0)
          value = localTerminal.getCurrentTime();
        else if (str.compareToIgnoreCase("ElapsedTime") == 0)
          value = localTerminal.getElapsedTime();
        else if (str.compareToIgnoreCase("MemberContent") == 0)
        {
          // Every read of this column also sends the member content to LogUtils.showLog, with an
          // empty argument array.
          value = localTerminal.getMemberContent();
          Object[] arrayOfObject = new Object[0];
          LogUtils.showLog("UserProfileCursor", "get MemberContent, ret=" + value, arrayOfObject);
        }
        else if (str.compareToIgnoreCase("Cellphone") == 0)
          value = localTerminal.getCellphone();
        else if (str.compareToIgnoreCase("UserCenterSrvAddress") == 0)
          value = localTerminal.getUserCenterSrvAddr();
        else if (str.compareToIgnoreCase("SearchSrvAddress") == 0)
          value = localTerminal.getSearchSrvAddress();
        else if (str.compareToIgnoreCase("SearchSrvAddress2") == 0)
          value = localTerminal.getSearchSrvAddress2();
        else if (str.compareToIgnoreCase("DeviceInfo") == 0)
          value = localTerminal.getDeviceInfo();
      }
    }
    catch (Throwable localThrowable)
    {
      // Any failure in the lookup is printed and swallowed, leaving value as it stood before the
      // failure, which is null unless the assignment had already run.
      localThrowable.printStackTrace();
    }
    // Runs after every lookup, whatever column was asked for, with its own catch so a failure here
    // cannot discard the value already found.
    try
    {
      // Dump the terminal once after the first successful login
      if ((DataCache.getInstance().isLogined()) && (!terminalLogged))
      {
        LogUtils.debug("UserProfileCursor", DataCache.getInstance().getTerminal());
        // The flag is set only after the debug call returns, so if that call throws, the next read
        // tries again.
        terminalLogged = true;
      }
    }
    catch (Throwable localThrowable)
    {
      localThrowable.printStackTrace();
    }
    return value;
  }

  @Override
  public boolean isNull(int paramInt)
  {
    // Runs the full lookup, including the logging check, just to test for null; an empty
    // WeatherAddress therefore counts as not null.
    return getString(paramInt) == null;
  }
}
