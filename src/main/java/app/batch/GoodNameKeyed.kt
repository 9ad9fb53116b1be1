package app.batch

/**
 * The name of a good which has a key identifier
 * 虽然名字这样写，但这个名字可不是通常的名字，要结合用来查询商品的实体一起翻译...
 * 这个接口也是有key啊大哥，要不商品都找不着。
 */
interface GoodNameKeyed<out K> {
    /**
     * Agents group pending requests and waiting customers by this key.
     */
    val uniqueKey: K
}
