/*
 * Gives one keyed and indexed access contract over differing target objects, with positional
 * insert and release.
 */
package plugin

/**
 * 用于多类型目标对象统一访问接口，访问接口定义成List接口类似。
 */
interface ObjectAdapter : Releasable {
    fun put(key:Any?, value:Any?)
    fun size():Int
    operator fun get(key:Any):Any?
    fun remove(key:Any):Any?
    fun contains(key:Any):Any?

    fun getAt(index:Int):Any?
    fun indexOf(item:Any):Int
    fun insert(item:Any, index:Int):Any?
}
