/*
 * Adapts a framework SQLiteDatabase to the androidx SupportSQLiteDatabase interface by forwarding
 * calls to the one wrapped database. Queries pass through a cursor factory, where the support
 * query binds its own arguments into the compiled framework SQLiteQuery through a
 * FrameworkProgram. Compiled statements come back wrapped in FrameworkStatement. Being abstract,
 * the class leaves the rest of the interface to a subclass.
 */
package data.sqlite;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;
import android.os.CancellationSignal;
import android.util.Pair;

import java.io.IOException;
import java.util.List;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteCompat;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

public abstract class FrameworkDatabase implements SupportSQLiteDatabase {

    /**
     * Passed as the selection arguments of each raw query so the framework binds nothing itself;
     * every value comes from the support query's bindTo inside the cursor factory. One shared
     * zero-length array serves all calls.
     */
    public static final String[] EMPTY_ARGS = new String[0];

    public final SQLiteDatabase database;

    public FrameworkDatabase(SQLiteDatabase database){
        this.database=database;
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public void beginTransactionNonExclusive() {
        database.beginTransactionNonExclusive();
    }

    @Override
    public Cursor query(final SupportSQLiteQuery query) {
        // The framework calls this factory after compiling the SQL into sqliteQuery, which is why
        // binding can happen here; the trailing null is the edit table, so the cursor names none.
        return database.rawQueryWithFactory(new SQLiteDatabase.CursorFactory(){
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery sqliteQuery){
                // bind the query's arguments before the cursor is created
                query.bindTo(new FrameworkProgram(sqliteQuery));
                return new SQLiteCursor(masterQuery,editTable,sqliteQuery);
            }
        },query.getSql(),EMPTY_ARGS,null);
    }

    @Override
    public Cursor query(String sql) {
        // A SimpleSQLiteQuery made from SQL alone carries no arguments, so nothing is bound.
        return query(new SimpleSQLiteQuery(sql));
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public String getPath() {
        return database.getPath();
    }

    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }

    @Override
    public boolean isWriteAheadLoggingEnabled() {
        return SupportSQLiteCompat.Api16Impl.isWriteAheadLoggingEnabled(database);
    }

    public boolean isSameDatabase(SQLiteDatabase other){
        // Compares references, not paths, so two separate handles opened on the same file give
        // false.
        return database==other;
    }

    @Override
    public void close() throws IOException {
        database.close();
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public List<Pair<String, String>> getAttachedDbs() {
        return database.getAttachedDbs();
    }

    @Override
    public void execSQL(String sql) throws SQLException {
        database.execSQL(sql);
    }

    @Override
    public int getVersion() {
        return database.getVersion();
    }

    @Override
    public boolean isOpen() {
        return database.isOpen();
    }

    @Override
    public SupportSQLiteStatement compileStatement(String sql) {
        // The returned wrapper's binds and executions all act on this one compiled framework
        // statement.
        return new FrameworkStatement(database.compileStatement(sql));
    }

    @Override
    public Cursor query(final SupportSQLiteQuery query, CancellationSignal signal) {
        // Same binding path as query(SupportSQLiteQuery); the signal is handed to the framework
        // call, so cancelling it can stop the query.
        return SupportSQLiteCompat.Api16Impl.rawQueryWithFactory(database,query.getSql(),EMPTY_ARGS,null,signal,new SQLiteDatabase.CursorFactory(){
            @Override
            public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery sqliteQuery) {
                // bind the query's arguments before the cursor is created
                query.bindTo(new FrameworkProgram(sqliteQuery));
                return new SQLiteCursor(masterQuery, editTable, sqliteQuery);
            }
        });
    }
}
