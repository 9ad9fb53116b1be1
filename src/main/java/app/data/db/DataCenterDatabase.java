/*
 * Provides one shared SQLite helper for DataCenter.db at schema version 5, built on
 * DatabaseHelper's script setup. getInstance creates and opens it, and opening lets the framework
 * run onCreate, onUpgrade or onDowngrade. If that throws, openDatabase deletes the file and opens
 * again so the schema is built fresh. Upgrades step one version at a time, retagging bookmark and
 * favorite rows, adding tables and rebuilding tables through backupAndInsertData, while a
 * downgrade drops every table and view and reruns the script.
 */
package app.data.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.OemUtils;

import data.sync.DataSyncStarter;

public class DataCenterDatabase extends DatabaseHelper {
	public static DataCenterDatabase instance;
	
	public DataCenterDatabase() {
		super(DataSyncStarter.getInstance().getContext(), "DataCenter.db", null, 5);
	}
	
	/**
	 * Synchronized so that concurrent first calls construct and open only one helper.
	 */
	public static synchronized DataCenterDatabase getInstance(){
		if (null == instance) {
			instance = new DataCenterDatabase();
			instance.openDatabase();
		}
		return instance;
	}

	/**
	 * Any failure while opening, including the RuntimeException thrown by onUpgrade, deletes
	 * DataCenter.db; the retry then finds no file and builds it through onCreate, and a second
	 * failure is only printed.
	 */
	public void openDatabase(){
		boolean openSuccess = false;
		try{
			getReadableDatabase();
			openSuccess  = true;
		}catch (Throwable e){
			e.printStackTrace();
			LogUtils.debug("Dao", "delete database : DataCenter.db", new Object[0]);
			deleteDatabaseFile();
		}
		if (!openSuccess){
			try {
				getReadableDatabase();
			}catch (Throwable e){
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void close(){
		// getWritableDatabase returns the helper's connection, opening one if none is open, and
		// that connection is then closed.
		SQLiteDatabase db = getWritableDatabase();
		db.close();
	}


	public boolean deleteDatabaseFile(){
		return DataSyncStarter.getInstance().getContext().deleteDatabase("DataCenter.db");
	}

	/**
	 * All names are collected and the cursor is closed before any drop runs, so sqlite_master is
	 * not changed while it is being read.
	 */
	private void dropAllTables(SQLiteDatabase db){
		List<String> drops = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select type, name from sqlite_master where type in ('table','view') and name not like 'sqlite_%' and name <> 'android_metadata'", null);
		try {
			while (cursor.moveToNext()) {
				// Each row becomes e.g. drop table if exists "userStar" or drop view if exists
				// ...; embedded double quotes are doubled, so a name a"b is written "a""b".
				drops.add("drop " + cursor.getString(0) + " if exists \"" + cursor.getString(1).replace("\"", "\"\"") + "\"");
			}
		} finally {
			cursor.close();
		}
		for (String sql : drops) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.debug("Dao", "onDowngrade oldVersion = "+oldVersion+"; newVersion = "+newVersion, new Object[0]);
		//数据降级直接删除原有表，并重新创建数据库
		dropAllTables(db);
		initDatabase(db,true);
		

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtils.debug("Dao", "onUpgrade oldVersion = "+oldVersion+"; newVersion = "+newVersion, new Object[0]);
		try {
			// Empty unless OemUtils.isAhyd() holds; the chosen prefix is stored in Remain3 of
			// every row retagged below.
			String prefix = "";
			
			if (OemUtils.isAhyd()){
				prefix = "120000000003";
			}
			
			//数据升级，依次升级到最新版本
			for (int tempVersion = oldVersion; tempVersion < newVersion; tempVersion++) {
				
				switch (tempVersion) {
				case 1:
					// Type 1 rows get the TV-series label and Type 0 rows the movie label in
					// Remain1; rows of any other type are left untouched.
					db.execSQL("update userBookMark set Remain1='电视剧',Remain2='SampleVision',Remain3='"+prefix+"' where Type=1");//历史电视剧
					db.execSQL("update userBookMark set Remain1='电影',Remain2='SampleVision',Remain3='"+prefix+"' where Type=0");//历史电影
					
					db.execSQL("update userFavorite set Remain1='电视剧',Remain2='SampleVision',Remain3='"+prefix+"' where Type=1");//收藏电视剧
					db.execSQL("update userFavorite set Remain1='电影',Remain2='SampleVision',Remain3='"+prefix+"' where Type=0");//收藏电影
					break;
				case 2:
					db.execSQL("create table if not exists userSchedule(Id integer primary key autoincrement " +
						" not null,CategoryCode text,CategoryTitle text,ItemCode text,ItemTitle text,Type integer," +
						"EpisodeIndex integer,Length integer,SmallIcon text,BigIcon text,CreateTime text,Uri text," +
						"BizType integer,Sender text,Remain1 text,Remain2 text,Remain3 text,Remain4 text," +
						"Remain5 text,Remain6 text,Remain7 text);");// 提醒表
					break;
				case 3:
					// Each column is added only if absent, so running this step on a partly
					// migrated table does not fail on a duplicate column.
					if(!isColumnExist(db,"userBookMark","Remain1")){
						db.execSQL("ALTER TABLE userBookMark ADD Remain1 text;");
					}
					if(!isColumnExist(db,"userBookMark","Remain2")){
						db.execSQL("ALTER TABLE userBookMark ADD Remain2 text;");
					}
					
					boolean upCPName=false;
					if(!isColumnExist(db,"userBookMark","CpName")){
						upCPName=true;
						db.execSQL("ALTER TABLE userBookMark ADD CpName text;");
					}
					
					if(!isColumnExist(db,"userBookMark","IntentParam")){
						db.execSQL("ALTER TABLE userBookMark ADD IntentParam text;");
					}
					
					if(!isColumnExist(db,"userFavorite","Remain1")){
						db.execSQL("ALTER TABLE userFavorite ADD Remain1 text;");
					}
					
					if(!isColumnExist(db,"userFavorite","Remain2")){
						db.execSQL("ALTER TABLE userFavorite ADD Remain2 text;");
					}
					
					boolean upFavorite=false;
					if(!isColumnExist(db,"userFavorite","CpName")){
						upFavorite=true;
						db.execSQL("ALTER TABLE userFavorite ADD CpName text;");
					}
					
					if(!isColumnExist(db,"userFavorite","IntentParam")){
						db.execSQL("ALTER TABLE userFavorite ADD IntentParam text;");
					}
					// The rebuild reads column names after the additions above, so its copy list
					// includes them; the updates below then act on the rebuilt tables.
					backupAndInsertData(db,"userBookMark");
					backupAndInsertData(db,"userFavorite");
					// Blank strings replace the nulls left in the new columns, and the rows are
					// retagged as in step 1.
					if(upCPName){
						db.execSQL("update userBookMark set CpName='',IntentParam=''");
						db.execSQL("update userBookMark set Remain1='电视剧',Remain2='SampleVision',Remain3='"+prefix+"' where Type=1");
						db.execSQL("update userBookMark set Remain1='电影',Remain2='SampleVision',Remain3='"+prefix+"' where Type=0");
						
					}
					if(upFavorite){
						db.execSQL("update userFavorite set CpName='',IntentParam=''");
						db.execSQL("update userFavorite set Remain1='电视剧',Remain2='SampleVision',Remain3='"+prefix+"' where Type=1");
						db.execSQL("update userFavorite set Remain1='电影',Remain2='SampleVision',Remain3='"+prefix+"' where Type=0");
						
					}
					
					break;
					
				case 4:
					db.execSQL("create table if not exists userStar(Id integer primary key autoincrement "
							+ " not null,StarCode text,StarName text,Icon text,CreateTime text,Uri text,"
							+ "Remain1 text,Remain2 text,Remain3 text,Remain4 text,Remain5 text,Remain6 text,Remain7 text);");// 明星表
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed nested transaction may have doomed the upgrade's own: fail the open, so that
			// openDatabase deletes the closed file and recreates it.
			throw new RuntimeException(e);
		}

	}
}
