/*
 * Base SQLite open helper that builds its schema from the DataCenterDB.sql asset and offers two
 * migration helpers. initDatabase runs the script, and onCreate calls it inside a transaction.
 * backupAndInsertData rebuilds a table by renaming it, rerunning the script and copying rows back.
 * isColumnExist probes a table's columns so callers can add only the missing ones.
 */
package app.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import java.io.InputStream;

public abstract class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Kept for the files directory and asset access that initDatabase needs.
	 */
	public final Context context;
	
	
	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
		this.context = context;
	}
	
	
	/**
	 * Precondition: the script must recreate oldTableName with the old columns in the same order,
	 * because the insert names no target columns and copies values by position; e.g. columns Id,
	 * Type give insert into T select Id, Type from T_temp.
	 */
	public void backupAndInsertData(SQLiteDatabase db, String oldTableName) {
		LogUtils.debug("DatabaseHelper", "backupAndInsertData() in-----", new Object[0]);
		if (null == db || StringUtils.isNull(oldTableName)) {
			LogUtils.debug("DatabaseHelper", "db or tableName is null.", new Object[0]);
			return ;
		}
		
		
		Cursor cursor = null;
		try {
			// This transaction nests inside any one already open; early returns and exceptions
			// reach endTransaction without setTransactionSuccessful, so the work is rolled back.
			db.beginTransaction();
			cursor=db.rawQuery("select * from "+oldTableName, null);
			if (null == cursor){
				LogUtils.debug("DatabaseHelper", "cursor is null.", new Object[0]);
				return ;
			}else{
				
				String[] oldTableColums = cursor.getColumnNames();
				if	( oldTableColums.length < 1) {
					LogUtils.debug("DatabaseHelper", "oldTableName column length is 0.", new Object[0]);
					return;
				}
				

				//备份
				String bakTableName = oldTableName+"_temp";
				db.execSQL("alter table "+oldTableName+" rename to "+bakTableName);
				db.execSQL("DROP TABLE IF EXISTS "+oldTableName);//删除旧表
				// false because this method's transaction already wraps the script.
				initDatabase(db,false);
				
				StringBuilder upgradeSql = new StringBuilder("insert into "+oldTableName+" select ");
				for (int i = 0; i < oldTableColums.length ; i++) {						
					
					upgradeSql.append(oldTableColums[i]+", ");

				}

				
				String tempStr = upgradeSql.toString();
				// Cuts the trailing ", " left by the loop.
				String sql = tempStr.substring(0, tempStr.length()-2);
				sql +=  " from "+bakTableName;
				db.execSQL(sql);
				LogUtils.debug("DatabaseHelper", "upgradeSql = "+sql, new Object[0]);
				db.execSQL("drop table " + bakTableName);
				db.setTransactionSuccessful();
			}
				
		}catch (Exception e) {
			LogUtils.error("DatabaseHelper","Exception",new Object[0]);
			e.printStackTrace();
			throw new RuntimeException(e);
		}finally{
			db.endTransaction();
			if(null != cursor){
				cursor.close();
			}
		}
		
		LogUtils.debug("DatabaseHelper", "backupAndInsertData() end-----", new Object[0]);
	}

	
	
	public void initDatabase(SQLiteDatabase db, boolean useTransaction) {
		LogUtils.debug("DatabaseHelper", "enter initDatabase", new Object[0]);
		String sqlStatements = null;
		uiutils.CopyAssetsToFiles(context.getFilesDir().getPath(), "DataCenterDB.sql", true);
		try{
			// If reading the asset fails, sqlStatements stays null and no statement runs.
			InputStream in = context.getAssets().open("DataCenterDB.sql");
			sqlStatements = FileUtils.readByInputStream(in);
		}
		catch(Throwable tr){
			tr.printStackTrace();
		}
		try {
			if(useTransaction)
				db.beginTransaction();
			if(StringUtils.isNotNull(sqlStatements)) {
				// Statements in the script are separated by '/', so no single statement may
				// contain that character.
				String []arr = sqlStatements.split("/");
				for(String sql : arr){
					LogUtils.debug("DatabaseHelper", "execSQL : "+sql, new Object[0]);
					db.execSQL(sql);
				}
			}
			if(useTransaction)
				db.setTransactionSuccessful();
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
		finally{
			if(useTransaction)
				db.endTransaction();
		}
		LogUtils.debug("DatabaseHelper", "leave initDatabase", new Object[0]);
	}
	

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtils.debug("DatabaseHelper", "onCreate db.", new Object[0]);
		initDatabase(db, true);
	}
	
	public boolean isColumnExist(SQLiteDatabase db, String tableName, String columnName){ 
		boolean result = false; 
		Cursor cursor = null; 
		
		try{ 
			if (null == db || StringUtils.isNull(tableName)) {
				LogUtils.debug("DatabaseHelper", "db or tableName is null.", new Object[0]);
				return false;
			}
			//只查询表结构，不取数据行
			cursor = db.rawQuery( "SELECT * FROM " + tableName + " LIMIT 0", null ); 
		result = null != cursor && cursor.getColumnIndex(columnName) != -1 ? true : false; 
		}catch (Exception e){ 
			LogUtils.error("DatabaseHelper","isColumnExist..."+e.getMessage(), new Object[0]);
		}finally{ 
			if(null != cursor && !cursor.isClosed()){ 
				cursor.close(); 
		} 
		} 
		
		LogUtils.debug("DatabaseHelper", "isColumnExist() end-----result = "+result, new Object[0]);
		return result; 
	}
}
