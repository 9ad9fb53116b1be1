/*
 * Singleton that keeps the latest list of message titles and tells MessageHolder observers when it
 * changes. Creating the instance registers it as MessageHolder's updater. updateMessageList then
 * builds the list on an IO thread, and on the main thread stores it and notifies observers.
 */
package app.helper

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import app.notify.PublishTimeComparator
import com.lanvezo.ott.annotation.AnnoMessageUpdateMessageList
import com.lanvezo.ott.proxy.data.DataProxy
import com.lanvezo.ott.utils.MessageHolder
import java.util.ArrayList
import java.util.Collections

class MessageCache private constructor() : MessageHolder.MessageUpdater {
    private var messages: List<String> = emptyList()

    // Emits the titles of the sorted messages with status 0 that DataProxy reports as valid
    private val messageSource = ObservableOnSubscribe<List<String>> { e ->
        val allMessages = DataProxy.getInstance().allMessages
        val list = ArrayList<String>()
        if (allMessages != null) {
            // Sorts the list returned by DataProxy in place, so titles follow
            // PublishTimeComparator order.
            Collections.sort(allMessages, PublishTimeComparator())
            for (message in allMessages) {
                if (message.status == 0 && DataProxy.getInstance().checkMessageValid(message)) {
                    list.add(message.title)
                }
            }
        }
        // Emits even when there are no messages, so observers are still notified and the cache is
        // cleared to an empty list.
        e.onNext(list)
    }

    fun addObserver(observer: MessageHolder.MessageChangeObserver?) {
        MessageHolder.Holder.getInstance().registerMessageObservers(observer)
    }

    override fun getMessages(): List<String> {
        // Returns a copy, because the cached value is the mutable ArrayList built by the source.
        return messages.toList()
    }

    @AnnoMessageUpdateMessageList
    override fun updateMessageList() {
        Observable.create(messageSource)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { messages ->
                    this.messages = messages
                    MessageHolder.Holder.getInstance().notifyMessageObservers()
                }
    }

    companion object {
        val instance: MessageCache by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MessageCache() }
    }

    init {
        MessageHolder.Holder.getInstance().setMessageUpdater(this)
    }
}
