/*
 * Acts as a one-row, one-column cursor that returns the string stored through setValue for any
 * column index. Numeric getters always return 0, and isNull tests that string for null.
 */
package app.authen;

import android.database.AbstractCursor;

import com.lanvezo.ott.utils.LogUtils;

public class AuthenCursor extends AbstractCursor {

    public String[] columnNames = {"Result"};
    public int count = 1;
    public String value = "";

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String[] getColumnNames() {
        return columnNames;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public double getDouble(int column) {
        return 0;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    @Override
    public int getInt(int column) {
        return 0;
    }

    @Override
    public long getLong(int column) {
        return 0;
    }

    @Override
    public short getShort(int column) {
        return 0;
    }

    @Override
    public String getString(int column) {
        LogUtils.debug("AuthenCursor", "enter getString(" + column + ")");

        // Returns the stored value without moving the cursor, so the column index is only logged
        // and the position stays wherever the caller left it.
        String ret = value;
        LogUtils.debug("AuthenCursor", "leave getString ,return " + ret);

        return ret;
    }

    @Override
    public boolean isNull(int column) {
        return getString(column) == null;
    }
}
