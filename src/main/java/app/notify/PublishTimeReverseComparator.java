/*
 * Orders messages by publish time descending by swapping the arguments to the default-locale
 * Collator; a null time counts as empty, so those messages sort last.
 */
package app.notify;

import com.lanvezo.ott.proxy.data.Message;

import java.text.Collator;
import java.util.Comparator;

public class PublishTimeReverseComparator implements Comparator<Message> {
    public final Collator collator = Collator.getInstance();

    @Override
    public final int compare(Message object1, Message object2) {

        //倒序
        String date_1 = object1.getPublishTime() == null ? "" : object1.getPublishTime();
        String date_2 = object2.getPublishTime() == null ? "" : object2.getPublishTime();

        return collator.compare(date_2, date_1);
    }
}
