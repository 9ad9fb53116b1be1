/*
 * Single close action; CurrentOrderManager holds one weakly and invokes it.
 */
package app.order.current;

public interface CloseableOrderView {
    void close();
}
