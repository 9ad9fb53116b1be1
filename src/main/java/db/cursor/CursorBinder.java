/*
 * Calls onCursorChanged once for each new cursor instance, compared by reference, then reads a row
 * on every bindCursor call. Passing null while the field is still null triggers no change.
 */
package db.cursor;

import android.database.Cursor;

/**
 * 绑定数据库cursor，当cursor发生变更时，以CursorBinder为单元，只读取一次数据
 */

public abstract class CursorBinder {
    public Cursor cursor;

    public Object bindCursor(Cursor cursor) {
        if (cursor != this.cursor) {
            this.cursor = cursor;
            onCursorChanged(this.cursor);
        }

        return readRow(this.cursor);
    }

    public abstract void onCursorChanged(Cursor cursor);

    public abstract Object readRow(Cursor cursor);

}
