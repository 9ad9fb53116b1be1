/*
 * Builds the parameters for asking the login server to send an SMS code. create keeps the phone
 * number and business source, and toParams adds them together with the channel code looked up from
 * MetaConfig at call time. UserLoginManager.sendSmsCode hands the resulting map to
 * OttDataManager.postJsonAsync with the AAA base URL.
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

public class SmsRequestParams extends ParamsRequest {
    public String phoneNumber = null;
    public String bizSource = null;

    public static SmsRequestParams create(AuthenOttContext authenOttContext,
            String phoneNumber, String bizSource) {
        SmsRequestParams smsRequestParams = new SmsRequestParams();
        smsRequestParams.phoneNumber = StringUtils.safeString(phoneNumber);
        smsRequestParams.bizSource = StringUtils.safeString(bizSource);
        return smsRequestParams;
    }

    public final void prepare() {
    }

    @Override
    public Map<String, String> toParams() {
        List<BasicNameValuePair> list = new ArrayList<>();
        // BizSource, PhoneNumber and ChannelCode are the full set of keys sent; the channel code
        // is the only value not fixed when create runs.
        list.add(new BasicNameValuePair("BizSource", bizSource));
        list.add(new BasicNameValuePair("PhoneNumber", phoneNumber));
        list.add(new BasicNameValuePair("ChannelCode",
                StringUtils.safeString(
                        MetaConfig.getInstance(GlobalContext.getInstance().getContext()).getValue(
                                "ChannelCode"))));
        prepare();
        return ParamConverter.INSTANCE.paramList2Map(list);
    }

}
