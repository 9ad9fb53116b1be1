/*
 * Builds the parameters for the phone-number request that logout sends. create stores the number
 * once, and toParams pairs it with the channel code, which is read from MetaConfig on every call
 * rather than kept in a field.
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

public class PhoneParams extends ParamsRequest {
    public String phoneNumber = null;

    public static PhoneParams create(AuthenOttContext authenOttContext
            , String phoneNumber) {
        PhoneParams phoneParams = new PhoneParams();
        phoneParams.phoneNumber = StringUtils.safeString(phoneNumber);
        return phoneParams;
    }

    public final void prepare() {
    }

    @Override
    public Map<String, String> toParams() {
        List<BasicNameValuePair> list = new ArrayList<>();
        // PhoneNumber goes in before ChannelCode, and both end up in one map keyed by these names.
        list.add(new BasicNameValuePair("PhoneNumber", phoneNumber));
        list.add(new BasicNameValuePair("ChannelCode",
                StringUtils.safeString(
                        MetaConfig.getInstance(GlobalContext.getInstance().getContext()).getValue(
                                "ChannelCode"))));
        prepare();
        return ParamConverter.INSTANCE.paramList2Map(list);
    }

}
