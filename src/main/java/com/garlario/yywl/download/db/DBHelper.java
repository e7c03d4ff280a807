package com.garlario.yywl.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide helper. Callers pair each getMy*Database call with one closeDataBase call.
 */
public class DBHelper extends SQLiteOpenHelper 
{
	private static final String DB_NAME = "download.db";
	private static final int VERSION = 1;
	

	private static DBHelper helper = null;
	/** 根据DB操作次数来判断，是否连接着 */
	private AtomicInteger openCounter = new AtomicInteger();
	
	private SQLiteDatabase db;
		
	private DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	/**
	 * Synchronized, so threads calling this at the same moment share one helper.
	 */
	public static synchronized DBHelper getInstance(Context context) 
	{
		if (helper == null) 
		{
			helper = new DBHelper(context);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// The thread rows hold byte ranges keyed by file_id; downloaded_file_info holds one row
		// per file.
		db.execSQL("create table download_thread_info(_id long primary key,file_id long, url text, start long, end long, finished long)");
		db.execSQL("create table downloaded_file_info(_id long primary key,name text, url text, local_path text, length long, finished long, tag text, status text, last_download_time long, accumulative_time long, create_time long, modify_time long)");
	}

	/**
	 * An upgrade drops both tables, so all saved progress and file records are lost.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		db.execSQL("drop table if exists download_thread_info");
		db.execSQL("create table download_thread_info(_id long primary key,file_id long, url text, start long, end long, finished long)");
		db.execSQL("drop table if exists downloaded_file_info");
		db.execSQL("create table downloaded_file_info(_id long primary key,name text, url text, local_path text, length long, finished long, tag text, status text, last_download_time long, accumulative_time long, create_time long, modify_time long)");
	}
	
	/**
	 * 以写的方式打开数据库对应的SQLiteDatabase对象
	 * 
	 * @return
	 */
	public synchronized SQLiteDatabase getMyWritableDatabase(){
		// Only the first opener gets the database; later callers share the same instance until the
		// count falls back to 0.
		// Counted only once the open succeeded, so a failed open is tried again by the next caller.
		if(openCounter.get()==0){
			db=getWritableDatabase();
		}
		openCounter.incrementAndGet();
		
		return db;
	}
	
	/**
	 * 以读的方式打开数据库对应的SQLiteDatabase对象
	 * 
	 * @return
	 */
	public synchronized SQLiteDatabase getMyReadableDatabase(){
		if(openCounter.get()==0){
			db=getReadableDatabase();
		}
		openCounter.incrementAndGet();
		
		return db;
	}
	
	/**
	 * 关闭数据库连接，如果有多个数据库操作，只有都关闭的时候才执行关闭数据库的操作
	 */
	public synchronized void closeDataBase()
	{
		// Closes only when the last user releases it. An extra close call drives the count below
		// 0, and a later open then never reaches 1.
		if(openCounter.decrementAndGet()==0){
			db.close();
		}
	}
}
