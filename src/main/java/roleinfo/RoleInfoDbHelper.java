package roleinfo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Plain SQLite access to the role database ("role", version 1) that RoleInfoManager opens with
 * Room; RoleInfoProvider reads and writes the roleinfo table through it. The table is created with
 * the statement of RoleInfoDataBase_Impl, so Room accepts a database made here.
 */
public class RoleInfoDbHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "role";
    public static final int DB_VERSION = 1;

    public RoleInfoDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `roleinfo` (`name` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nick_name` TEXT NOT NULL, `gender` INTEGER NOT NULL, `birth_year` INTEGER NOT NULL, `birth_month` INTEGER NOT NULL, `watch_once_time` INTEGER NOT NULL, `watch_everyday_time` INTEGER NOT NULL, `lock_type` INTEGER NOT NULL, `selected` INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
