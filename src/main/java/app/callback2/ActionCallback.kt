/*
 * Contract for reading and writing a keyed range of items.
 */
package app.callback2

interface ActionCallback {
    fun fetch(key:String, from:Int, count:Int):Any?
    fun submit(key:String,  from:Int, count:Int,obj:Any?)
}
