package app.batch

/**
 * BatchCustomer represents the one who is waiting for a certain amount of goods.
 * The customer can register itself into the BatchAgent.
 * BatchCustomer's job is to request a batch of goods once and grab the
 * interested one when it is received
 *
 * @param <GOOD> 批量请求返回的数据类型
 * @param <GoodName> 批量请求的参数类型
 *
 * 这个例子中， 有点难度...GoodName 是ScheduleProgramRequest，返回的GOOD却是ScheduleProgram。
 * GoodName表明的是GoodKeyed所依赖的Key类型以及数值。
 * BatchCustomer 接口，用来指示一个实体能够批量请求某类物品。
 */
interface BatchCustomer<K, GOOD : GoodKeyed<K>, GoodName : GoodNameKeyed<K>> {
    /**
     * Each name's uniqueKey is compared with a received good's uniqueKey, and only matches reach
     * onGoodReceived.
     */
    fun getGoodNames() : List<GoodName>
    fun onGoodReceived(good: GOOD)

    /**
     * Waiting customers for one good are deduplicated by this key.
     */
    val uniqueKey: String
}
