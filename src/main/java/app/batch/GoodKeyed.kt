package app.batch

/**
 * interface indicates a good has a key identifier
 * 商品的接口还是要有key 啊大哥，要不商品能批量卖么。
 */
interface GoodKeyed<out K> {
    /**
     * Must equal the uniqueKey of the name it was requested by.
     */
    val uniqueKey: K
}
