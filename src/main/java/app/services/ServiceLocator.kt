package app.services

object ServiceLocator{
    // Falls back to a new instance of the default implementation when nothing is registered for clazz
    fun <T:R,R> resolve(clazz: Class<R>, defautImplClazz:Class<T>): R{
        var resolve = com.therouter.TheRouter.lookup(clazz)
        if(resolve == null){
            // defautImplClazz needs a public no-argument constructor. Each call without a
            // registration creates a new instance.
            return defautImplClazz.newInstance()
        }
        return resolve
    }
}
