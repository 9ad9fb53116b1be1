/*
 * Declares storing and fetching a content unit by its item code.
 */
package app.callback2;

import com.lanvezo.ott.data.entity.ContentUnit;

public interface ContentUnitCache {

    void putContentUnit(String itemCode, ContentUnit cu);

    ContentUnit getContentUnit(String itemCode);

}
