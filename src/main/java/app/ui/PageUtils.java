/*
 * Static helpers for paged lists: page counts, offsets within a page, global positions, and the
 * index of an item by code among Program, Channel and ChannelPackage models.
 */
package app.ui;

import android.text.TextUtils;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPackage;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;
import java.util.ListIterator;

public class PageUtils {

    /**
     * Integer division plus one: 25 items at size 10 give 3, 20 items also give 3, and 0 items
     * give 1; a size of 0 throws ArithmeticException.
     */
    public static int pageCount(int dataCount, int size) {
        return dataCount / size + 1;
    }

    /**
     * Offset of an index within its page, for example index 23 with size 10 gives 3.
     */
    public static int remainder(int index, int size) {
        return index % size;
    }

    /**
     * Returns -1 when code is null or empty, before the list is touched, or when no matching model
     * is found.
     */
    public static <T> int indexOfCode(List<T> models, String code) {
        int index = -1;
        if (TextUtils.isEmpty(code)) {
            return index;
        }

        ListIterator iterator = models.listIterator();
        while (iterator.hasNext()) {
            int i = iterator.nextIndex();
            Object model = iterator.next();

            if (model instanceof Program) {
                if (TextUtils.equals(((Program) model).getCode(), code)) {
                    index = i;
                    break;
                }
            } else if (model instanceof Channel) {
                if (TextUtils.equals(((Channel) model).getCode(), code)) {
                    index = i;
                    break;
                }
            } else if (model instanceof ChannelPackage) {
                if (TextUtils.equals(((ChannelPackage) model).getCode(), code)) {
                    index = i;
                    break;
                }
            } else {
                // The first element that is none of the three model types ends the search, so a
                // matching element after it is never reached and -1 is returned.
                break;
            }
        }

        return index;
    }

    /**
     * pageIndex counts from 1: page 3, offset 4 and 10 per page give (3 - 1) * 10 + 4 = 24.
     */
    public static int globalPosition(int pageIndex, int onePageforPos, int perNum) {
        LogUtils.debug(
                "PagePosIndexUtil_WANCG",
                "pageIndex=" + pageIndex + ",onePageforPos=" + onePageforPos + ",perNum=" + perNum,
                new Object[0]);

        return (pageIndex - 1) * perNum + onePageforPos;
    }
}
