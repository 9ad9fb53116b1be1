/*
 * Acts as a one-row, one-column cursor that hands a caller a single stored string. The value set
 * through setValue is returned by getString for any column index. Every numeric getter returns 0,
 * and isNull reports whether that string is null.
 */
package app.authen;

import android.database.AbstractCursor;

import com.lanvezo.ott.utils.LogUtils;

public class AuthCursor extends AbstractCursor {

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
        LogUtils.debug("AuthCursor", "enter getString(" + column + ")");

        String ret = value;
        // Each read also moves the cursor back to the first row, so repeated reads always stay on
        // row 0.
        moveToFirst();

        LogUtils.debug("AuthCursor", "leave getString ,return " + ret);

        return ret;
    }

    @Override
    public boolean isNull(int column) {
        return getString(column) == null;
    }
}
