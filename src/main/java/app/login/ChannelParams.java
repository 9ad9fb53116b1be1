/*
 * Builds the request parameters that carry only the channel code, read from MetaConfig through the
 * global context each time toParams runs, so a changed configuration is picked up on the next call
 * instead of being fixed when create builds the object.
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

public class ChannelParams extends ParamsRequest{

    public static ChannelParams create(AuthenOttContext authenOttContext) {
        return new ChannelParams();
    }

    public final void prepare() {
    }

    @Override
    public Map<String, String> toParams() {
        List<BasicNameValuePair> list = new ArrayList<>();
        // ChannelCode is looked up at call time rather than stored in a field, so instances hold
        // no state of their own.
        list.add(new BasicNameValuePair("ChannelCode",
                StringUtils.safeString(
                        MetaConfig.getInstance(GlobalContext.getInstance().getContext()).getValue(
                                "ChannelCode"))));
        prepare();
        return ParamConverter.INSTANCE.paramList2Map(list);
    }
}
