/*
 * Extends FrameworkProgram so binds use the inherited path, and adds the execute calls, all
 * forwarded to the same framework SQLiteStatement.
 */
package data.sqlite;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

public class FrameworkStatement extends FrameworkProgram implements SupportSQLiteStatement {

    public final SQLiteStatement statement;

    public FrameworkStatement(SQLiteStatement statement){
        super(statement);
        this.statement=statement;
    }

    @Override
    public long executeInsert() {
        // Returns the new row ID, or -1 when the framework insert fails.
        return statement.executeInsert();
    }

    @Override
    public int executeUpdateDelete() {
        // Returns the number of rows the statement changed.
        return statement.executeUpdateDelete();
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public long simpleQueryForLong() {
        // Reads the first column of the first result row.
        return statement.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }
}
