/*
 * Collects customers waiting for keyed goods, asks the BatchFactory for the goods they name, and
 * hands each received good to every live customer that listed its key. Customers are held by weak
 * reference in a map from good key to customer uniqueKey, so registering does not keep them alive.
 * allRequestGoodNameList holds keys with a request in flight, which addCustomer and requestGoods
 * check before asking again; results and errors arrive on the Android main thread, where
 * dispatchGood clears the waiting group and the in-flight key.
 */
package app.batch

import android.os.Build
import com.lanvezo.ott.utils.LogUtils
import java.lang.ref.WeakReference

/**
 * BatchAgent
 * 1. 批量请求
 * 2. 执行商品配货逻辑，把收到的商品分给等待它的客户
 */
abstract class SingleGoodBatchAgent<K, GOOD : GoodKeyed<K>, GoodName : GoodNameKeyed<K>>(val batchFactory: BatchFactory<K, GOOD, GoodName>) {

    //Map<goodId, Map<customerId, weakRef<customer>>
    private val customersByGoodKey: MutableMap<K, MutableMap<String, WeakReference<BatchCustomer<K, GOOD, GoodName>>>> = mutableMapOf()

    /**
     * Keys requested and not yet answered; a plain list, so it holds a key twice when requestGoods
     * adds a key already present.
     */
    private val allRequestGoodNameList: MutableList<K> = mutableListOf()

    /**
     * Offers the good to every customer registered for its key, then drops the whole group, so
     * each registration gets at most one delivery. A customer is called once per getGoodNames
     * entry whose key matches, and collected references are skipped.
     */
    open fun dispatchGood(good: GOOD) {
        if (customersByGoodKey.containsKey(good.uniqueKey)) {
            val customerList = customersByGoodKey[good.uniqueKey]

            // The two-argument Map.forEach is the Java API from API 24; older devices walk a
            // copied entry list with the same matching rule.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                customerList?.forEach { customerName, customerReference ->
                    notifyMatchingCustomers(good, customerName, customerReference)
                }
            } else {
                //old fashion on some old devices
                customerList?.toList()?.forEach { (customerName, customerReference) ->
                    val theCustomer = customerReference.get()
                    if (theCustomer != null) {
                        //try to find and notify the good to customers who wants the scheduleProgram the notification
                        theCustomer.getGoodNames().forEach { scheduleProgramNotification ->
                            if (scheduleProgramNotification.uniqueKey == good.uniqueKey)
                                theCustomer.onGoodReceived(good)
                        }
                    }
                }
            }
            customersByGoodKey.remove(good.uniqueKey)
        }
        // Runs even when nobody waited, so the key stops counting as in flight and can be
        // requested again.
        allRequestGoodNameList.remove(good.uniqueKey)
    }

    private fun notifyMatchingCustomers(good: GOOD, customerName: String, customerReference: WeakReference<BatchCustomer<K, GOOD, GoodName>>) {
        val theCustomer = customerReference.get()
        if (theCustomer != null) {
            //try to find and notify the good to customers who wants the scheduleProgram the notification
            theCustomer.getGoodNames().forEach { scheduleProgramNotification ->
                if (scheduleProgramNotification.uniqueKey == good.uniqueKey)
                    theCustomer.onGoodReceived(good)
            }
        }
    }

    /**
     * Registers customer under the good key of name and starts a single-item request unless that
     * key is already in flight. Example: two customers adding key X before its answer arrives
     * cause one request, and both are notified.
     */
    open fun addCustomer(name: GoodName, customer: BatchCustomer<K, GOOD, GoodName>) {
        LogUtils.debug("SingleGoodBatchAgent", "receiveAdditionalOrder name = $name unique key = ${name.uniqueKey} customer = $customer")
        val customerList: MutableMap<String, WeakReference<BatchCustomer<K, GOOD, GoodName>>> = if (customersByGoodKey.containsKey(name.uniqueKey)) {
            customersByGoodKey[name.uniqueKey]!!
        } else {
            mutableMapOf<String, WeakReference<BatchCustomer<K, GOOD, GoodName>>>().also { customersByGoodKey[name.uniqueKey] = it }
        }

        LogUtils.debug("SingleGoodBatchAgent", "receiveAdditionalOrder customerList = $customerList customer = $customer allRequestGoodNameList = $allRequestGoodNameList")
        // register the customer unless a live one with the same key is already waiting
        if (!customerList.containsKey(customer.uniqueKey) || customerList[customer.uniqueKey]!!.get() == null) {
            customerList[customer.uniqueKey] = WeakReference(customer)
        }

        LogUtils.debug("SingleGoodBatchAgent", "receiveAdditionalOrder isContained = ${allRequestGoodNameList.contains(name.uniqueKey)}")
        if (!allRequestGoodNameList.contains(name.uniqueKey)) {
            allRequestGoodNameList.add(name.uniqueKey)
            // The key is released on completion or error, so a request that returns no good for it
            // still lets a later call retry.
            batchFactory.requestBatch(listOf(name))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnComplete { allRequestGoodNameList.remove(name.uniqueKey) }
                    .subscribe(::onBatchReceived, { e -> onBatchError(name, e) })
        }
    }

    private fun onBatchReceived(goods: List<GOOD>) {
        LogUtils.debug("SingleGoodBatchAgent", "receiveBatchTrade receive goods = $goods")
        goods.forEach(this::dispatchGood)
    }

    /**
     * Only the failed key is released; waiting customers stay registered until a later delivery
     * for that key.
     */
    private fun onBatchError(name: GoodName, e: Throwable) {
        allRequestGoodNameList.remove(name.uniqueKey)
        LogUtils.debug("SingleGoodBatchAgent", "receiveBatchTrade error $e")
    }

    /**
     * Requests tradeGoodList in one batch, skipping keys already in flight, and registers each
     * customer for every name it lists. Example: in-flight [B] and tradeGoodList keys [A, B] send
     * only A, and the list becomes [B, A, B].
     */
    open fun requestGoods(tradeGoodList: List<GoodName>, customerList: List<BatchCustomer<K, GOOD, GoodName>>?) {
        LogUtils.debug("SingleGoodBatchAgent", "receiveBatchTrade request goods list = $tradeGoodList allRequestGoodNameList = $allRequestGoodNameList")

        //filter the already requested goods use for the new request good list
        val filterGoodNameList = ArrayList<GoodName>()

        tradeGoodList.forEach { gn -> if (!allRequestGoodNameList.contains(gn.uniqueKey)) filterGoodNameList.add(gn) }

        // Marking keys before the registration loop makes addCustomer see them as in flight, so it
        // issues no separate request for them; names a customer lists outside tradeGoodList still
        // get their own.
        allRequestGoodNameList.addAll(tradeGoodList.map { it.uniqueKey })

        LogUtils.debug("SingleGoodBatchAgent", "receiveBatchTrade request goods filterGoodList = $filterGoodNameList allRequestGoodNameList = $allRequestGoodNameList")

        //temporary add to wait this current list or goods
        customerList?.forEach { customer ->
            customer.getGoodNames().forEach { name ->
                addCustomer(name, customer)
            }
        }


        batchFactory.requestBatch(filterGoodNameList)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnComplete {
                    // Completion or error of this batch empties the whole list, including keys
                    // added by other pending requests.
                    allRequestGoodNameList.clear()
                    LogUtils.debug("SingleGoodBatchAgent", "receiveBatchTrade after doOnComplete allRequestGoodNameList = $allRequestGoodNameList")
                }
                .subscribe({
                    LogUtils.debug("SingleGoodBatchAgent", "receiveBatchTrade receive goods = $it")
                    it.forEach(this::dispatchGood)
                    LogUtils.debug("SingleGoodBatchAgent", "receiveBatchTrade after receive goods allRequestGoodNameList = $allRequestGoodNameList")
                }, { e ->
                    allRequestGoodNameList.clear()
                    LogUtils.debug("SingleGoodBatchAgent", "receiveBatchTrade error $e")
                })


    }

    companion object {

    }
}
