/*
 * Named event carrying an order parameter object; the constructor stores only the name and the
 * OrderParam argument.
 */
package app.auth2;

import com.lanvezo.ott.data.entity.param.OrderParam;

public class OrderEvent extends NamedEvent {
    public OrderParam orderParam;

    public OrderEvent(String name, String productId, OrderParam param) {
        super(name);
        this.orderParam = param;
    }

    public OrderParam getOrderParam() {
        return orderParam;
    }
}
