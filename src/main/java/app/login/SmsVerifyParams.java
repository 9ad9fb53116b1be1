/*
 * Builds the parameters for checking an SMS code the user entered. create stores the phone number
 * and the code, and toParams emits SmsCode, PhoneNumber and the channel code read from MetaConfig
 * on each call. UserLoginManager.verifySmsCode passes the map to OttDataManager.getUrlParams with
 * the AAA base URL.
 */
package app.login;

import com.lanvezo.ott.beans.BasicNameValuePair;
import com.lanvezo.ott.proxy.config.MetaConfig;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import authen.ott.AuthenOttContext;

public class SmsVerifyParams extends ParamsRequest {
    public String phoneNumber = null;
    public String smsCode = null;

    public static SmsVerifyParams create(AuthenOttContext authenOttContext
            , String phoneNumber, String smsCode) {
        SmsVerifyParams verifyParams = new SmsVerifyParams();
        verifyParams.phoneNumber = StringUtils.safeString(phoneNumber);
        verifyParams.smsCode = StringUtils.safeString(smsCode);
        return verifyParams;
    }

    public final void prepare() {
    }

    @Override
    public Map<String, String> toParams(){
        List<BasicNameValuePair> list = new ArrayList<>();
        // The code goes out as given after safeString, with no format or length check here, so
        // only the server judges it.
        list.add(new BasicNameValuePair("SmsCode", smsCode));
        list.add(new BasicNameValuePair("PhoneNumber", phoneNumber));
        list.add(new BasicNameValuePair("ChannelCode", StringUtils.safeString(
                MetaConfig.getInstance(GlobalContext.getInstance().getContext()).getValue(
                        "ChannelCode"))));
        prepare();
        return ParamConverter.INSTANCE.paramList2Map(list);
    }

}
