package app.batch

import io.reactivex.Observable

/**
 * factory to generate the batch of display watching objects
 * 给定一个名字列表， 请求多个商品的接口定义是这样的
 */
interface BatchFactory<K, GOOD : GoodKeyed<K>, GoodName : GoodNameKeyed<K>> {
    /**
     * One call covers all names; results are matched back by uniqueKey.
     */
    fun requestBatch(names : List<GoodName>) : Observable<List<GOOD>>
}
