/*
 * Holds the four values of an order-list query and turns them into a name-value map. create reads
 * the channel code from MetaConfig once, through AuthenOttContext rather than the global context
 * the sibling parameter classes use, and passes every value through safeString. toParams then
 * emits them under OrderType, OrderChannel, PageSize and Page.
 */
package app.login;

import com.lanvezo.ott.beans.BasicNameValuePair;
import com.lanvezo.ott.proxy.config.MetaConfig;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import authen.ott.AuthenOttContext;

public class OrderListParams{
    public String orderType = null;
    public String orderChannel = null;
    public String pageSize = null;
    public String page = null;

    /**
     * Argument order matters: product type, then page index, then page size. getOrderList passes
     * "2", "1" and size, so a size of 10 yields PageSize 10 and Page 1.
     */
    public static OrderListParams create(AuthenOttContext authenOttContext, String productType, String pageIndex, String PageSize) {
        String orderChannel =
                MetaConfig.getInstance(AuthenOttContext.getInstance().getContext()).getValue(
                        "ChannelCode");
        OrderListParams orderListParams = new OrderListParams();
        orderListParams.orderType = StringUtils.safeString(productType);
        orderListParams.orderChannel = StringUtils.safeString(orderChannel);
        orderListParams.pageSize = StringUtils.safeString(PageSize);
        orderListParams.page = StringUtils.safeString(pageIndex);
        return orderListParams;
    }

    public Map<String, String> toParams() {
        List<BasicNameValuePair> list = new ArrayList<>();
        list.add(new BasicNameValuePair("OrderType", orderType));
        list.add(new BasicNameValuePair("OrderChannel", orderChannel));
        list.add(new BasicNameValuePair("PageSize", pageSize));
        list.add(new BasicNameValuePair("Page", page));
        return ParamConverter.INSTANCE.paramList2Map(list);
    }
}
