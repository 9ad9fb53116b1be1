/*
 * Forwards each SupportSQLiteProgram bind, clear and close call unchanged to the wrapped framework
 * SQLiteProgram, so support-library code can bind values into framework queries and statements.
 */
package data.sqlite;

import android.database.sqlite.SQLiteProgram;

import androidx.sqlite.db.SupportSQLiteProgram;

public class FrameworkProgram implements SupportSQLiteProgram {
    public final SQLiteProgram program;

    public FrameworkProgram(SQLiteProgram program){
        this.program = program;
    }

    /**
     * Indices are 1-based, as in SQLiteProgram; a null value goes through bindNull rather than
     * here.
     */
    @Override
    public void bindBlob(int index, byte[] value) {
        program.bindBlob(index,value);
    }

    @Override
    public void bindNull(int index) {
        program.bindNull(index);
    }

    @Override
    public void close() {
        program.close();
    }

    @Override
    public void bindString(int index, String value) {
        program.bindString(index,value);
    }

    @Override
    public void bindDouble(int index, double value) {
        program.bindDouble(index,value);
    }

    @Override
    public void bindLong(int index, long value) {
        program.bindLong(index,value);
    }

    @Override
    public void clearBindings() {
        program.clearBindings();
    }
}
