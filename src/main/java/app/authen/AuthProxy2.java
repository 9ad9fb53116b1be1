/*
 * Routes calls that carry a string and an int to the shared AuthenManager and returns the results,
 * mostly as JSON text. Most methods follow one path: parse the incoming JSON into a parameter
 * object where one is needed, call a single service operation with the int passed through
 * unchanged, then serialize the returned result with JsonUtils. getResult and openNew hand back
 * the result object itself, and getDefaultResult builds one serialized result and keeps it for
 * reuse.
 */
package app.authen;

import android.text.TextUtils;

import app.auth4.AuthenManager;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.ChangePwdParam;
import com.lanvezo.ott.proxy.authen.OpenParam;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

public class AuthProxy2
{
  public static final String TAG = "h";
  /**
   * Stays null until the first getInstance call creates it; later calls return that same object.
   */
  public static AuthProxy2 instance;
  public String cachedResult;
  /**
   * Fetched once when this object is built, so every method here works on the same service object.
   */
  public final AuthenManager service = AuthenManager.getInstance();

  public static AuthProxy2 getInstance()
  {
    if (instance == null)
      instance = new AuthProxy2();
    return instance;
  }

  public String getAuthInfo(String paramString, int paramInt)
  {
    return JsonUtils.ObjToJson(this.service.bindAccount(paramString, paramInt));
  }

  public String getUserInfo(String paramString, int paramInt)
  {
    return JsonUtils.ObjToJson(this.service.changeDevice(paramString, paramInt));
  }

  public String changePassword(String paramString, int paramInt)
  {
    ChangePwdParam localChangePwdParam = JsonUtils.ObjFromJson(paramString, ChangePwdParam.class);
    return JsonUtils.ObjToJson(this.service.changeUserPwd(localChangePwdParam, paramInt));
  }

  public String getDefaultResult()
  {
    // Serializes only while the cache is null or empty, so later calls return the same string
    // without building a new result.
    if (TextUtils.isEmpty(this.cachedResult))
    {
      BesTVResult localBesTVResult = new BesTVResult();
      localBesTVResult.setExceptionReturn(null);
      this.cachedResult = JsonUtils.ObjToJson(localBesTVResult);
    }
    return this.cachedResult;
  }

  public BesTVResult getResult(int paramInt)
  {
    return this.service.login(null, paramInt);
  }

  public String getResultJson(String paramString, int paramInt)
  {
    return JsonUtils.ObjToJson(this.service.login(null, paramInt));
  }

  public BesTVResult openNew(Object paramObject, int paramInt)
  {
    String str = TAG;
    // The parameter is logged before the call and the result after it, both under TAG.
    LogUtils.debug(str, "enter new open, param=" + paramObject, new Object[0]);
    BesTVResult localBesTVResult = this.service.open(paramObject, paramInt);
    LogUtils.debug(str, "leave new open, return=" + localBesTVResult, new Object[0]);
    return localBesTVResult;
  }

  public String open3(String paramString, int paramInt)
  {
    LogUtils.debug("enter open(" + paramString + ", " + paramInt);
    OpenParam localOpenParam = JsonUtils.ObjFromJson(paramString, OpenParam.class);
    String str = JsonUtils.ObjToJson(this.service.open(localOpenParam, paramInt));
    LogUtils.debug("leave open, return " + str);
    return str;
  }

  public String getServiceInfo(String paramString, int paramInt)
  {
    return JsonUtils.ObjToJson(this.service.operLogin(null, paramInt));
  }

  public String handleOpenParam(String paramString, int paramInt)
  {
    OpenParam localOpenParam = JsonUtils.ObjFromJson(paramString, OpenParam.class);
    return JsonUtils.ObjToJson(this.service.operOpen(localOpenParam, paramInt));
  }

  public String queryStatus(String paramString, int paramInt)
  {
    return JsonUtils.ObjToJson(this.service.unBindAccount(paramString, paramInt));
  }
}
