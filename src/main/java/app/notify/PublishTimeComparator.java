/*
 * Orders messages by publish time ascending, comparing the strings with the default-locale
 * Collator, not as dates; a null time counts as empty and sorts first.
 */
package app.notify;

import com.lanvezo.ott.proxy.data.Message;

import java.text.Collator;
import java.util.Comparator;

public class PublishTimeComparator implements Comparator<Message> {
    public final Collator collator = Collator.getInstance();

    @Override
    public final int compare(Message object1, Message object2) {

        //正序
        String date_1 = object1.getPublishTime() == null ? "" : object1.getPublishTime();
        String date_2 = object2.getPublishTime() == null ? "" : object2.getPublishTime();

        return collator.compare(date_1, date_2);
    }
}
