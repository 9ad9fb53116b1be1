// Stand-in for the Anko SQLite helpers (org.jetbrains.anko:anko-sqlite is not served). Own code, only the members
// the app calls: ManagedSQLiteOpenHelper.use, createTable/dropTable, insert, select..whereSimple..parseOpt/exec,
// rowParser and the column types/modifiers. Values are always bound as parameters.
package org.jetbrains.anko.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

interface SqlType {
    val name: String
    val modifier: String?

    operator fun plus(m: SqlTypeModifier): SqlType =
        SqlTypeImpl(name, if (modifier == null) m.modifier else "$modifier ${m.modifier}")
}

interface SqlTypeModifier {
    val modifier: String
}

/** Same as the member; lets callers import org.jetbrains.anko.db.plus. */
operator fun SqlType.plus(m: SqlTypeModifier): SqlType = this.plus(m)

internal class SqlTypeImpl(override val name: String, override val modifier: String? = null) : SqlType {
    override fun toString(): String = if (modifier == null) name else "$name $modifier"
}

private class SqlTypeModifierImpl(override val modifier: String) : SqlTypeModifier

val TEXT: SqlType = SqlTypeImpl("TEXT")
val INTEGER: SqlType = SqlTypeImpl("INTEGER")
val REAL: SqlType = SqlTypeImpl("REAL")
val PRIMARY_KEY: SqlTypeModifier = SqlTypeModifierImpl("PRIMARY KEY")
val AUTOINCREMENT: SqlTypeModifier = SqlTypeModifierImpl("AUTOINCREMENT")
val NOT_NULL: SqlTypeModifier = SqlTypeModifierImpl("NOT NULL")


abstract class ManagedSQLiteOpenHelper(
    ctx: Context, name: String?, factory: SQLiteDatabase.CursorFactory? = null, version: Int = 1
) : SQLiteOpenHelper(ctx, name, factory, version) {
    @Synchronized
    fun <T> use(f: SQLiteDatabase.() -> T): T = writableDatabase.f()
}

fun SQLiteDatabase.createTable(tableName: String, ifNotExists: Boolean = false, vararg columns: Pair<String, SqlType>) {
    val cols = columns.joinToString(", ") { "${it.first} ${it.second}" }
    execSQL("CREATE TABLE ${if (ifNotExists) "IF NOT EXISTS " else ""}`$tableName`($cols);")
}

fun SQLiteDatabase.dropTable(tableName: String, ifExists: Boolean = false) {
    execSQL("DROP TABLE ${if (ifExists) "IF EXISTS " else ""}`$tableName`;")
}

fun SQLiteDatabase.insert(tableName: String, vararg values: Pair<String, Any?>): Long {
    val cv = ContentValues()
    for ((k, v) in values) {
        when (v) {
            null -> cv.putNull(k)
            is Boolean -> cv.put(k, v)
            is Byte -> cv.put(k, v)
            is ByteArray -> cv.put(k, v)
            is Double -> cv.put(k, v)
            is Float -> cv.put(k, v)
            is Int -> cv.put(k, v)
            is Long -> cv.put(k, v)
            is Short -> cv.put(k, v)
            else -> cv.put(k, v.toString())
        }
    }
    return insert(tableName, null, cv)
}

interface RowParser<out T> {
    fun parseRow(columns: Array<Any?>): T
}

@Suppress("UNCHECKED_CAST")
fun <T1, T2, T3, R> rowParser(parser: (T1, T2, T3) -> R): RowParser<R> = object : RowParser<R> {
    override fun parseRow(columns: Array<Any?>): R {
        if (columns.size != 3) throw IllegalStateException("Invalid row: 3 columns required")
        return parser(columns[0] as T1, columns[1] as T2, columns[2] as T3)
    }
}

class SelectQueryBuilder(private val db: SQLiteDatabase, private val tableName: String, private val columns: Array<out String>) {
    private var selection: String? = null
    private var args: Array<out String>? = null

    fun whereSimple(select: String, vararg args: String): SelectQueryBuilder {
        selection = select
        this.args = args
        return this
    }

    fun <T> exec(f: Cursor.() -> T): T {
        val cursor = db.query(tableName, if (columns.isEmpty()) null else columns.map { it }.toTypedArray(),
            selection, args?.map { it }?.toTypedArray(), null, null, null)
        return cursor.use { it.f() }
    }

    fun <T : Any> parseOpt(parser: RowParser<T>): T? = exec {
        if (count > 1) throw IllegalStateException("parseOpt: more than one row")
        if (!moveToFirst()) null else parser.parseRow(readRow(this))
    }

    fun <T : Any> parseList(parser: RowParser<T>): List<T> = exec {
        val list = ArrayList<T>()
        while (moveToNext()) list.add(parser.parseRow(readRow(this)))
        list
    }

    private fun readRow(c: Cursor): Array<Any?> = Array(c.columnCount) { i ->
        when (c.getType(i)) {
            Cursor.FIELD_TYPE_NULL -> null
            Cursor.FIELD_TYPE_INTEGER -> c.getLong(i)
            Cursor.FIELD_TYPE_FLOAT -> c.getDouble(i)
            Cursor.FIELD_TYPE_BLOB -> c.getBlob(i)
            else -> c.getString(i)
        }
    }
}

fun SQLiteDatabase.select(tableName: String, vararg columns: String): SelectQueryBuilder =
    SelectQueryBuilder(this, tableName, columns)
