package app.notify;

import com.lanvezo.ott.baseservices.qcxj.R;

/**
 * One message template of NotifyTable: id, type, title (type parameter), level (icon type), the
 * string resource of the body (a format with one %s) and the forward URI / extend values.
 * A fresh entry is the template of an unknown id: a plain toast showing the text as is.
 */
public class NotifyEntry {
    public String msgId = "";
    public String msgType = "1";
    public String title = "1";
    public String level = "1";
    public int contentResId = R.string.notify_plain_text;
    public String extend = "";
    public String uri = "";

    public NotifyEntry() {
    }

    public NotifyEntry(String msgId, String msgType, String title, String level, int contentResId, String extend, String uri) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.title = title;
        this.level = level;
        this.contentResId = contentResId;
        this.extend = extend;
        this.uri = uri;
    }
}
