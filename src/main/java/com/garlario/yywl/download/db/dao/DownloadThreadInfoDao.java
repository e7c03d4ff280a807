/*
 * Reads and writes the per-thread byte ranges and progress of downloads in the table named by
 * TableName.DOWNLOAD_THREAD_INFO, through the DBHelper instance. Every public method is
 * synchronized on this DAO, gets a database from the helper, runs one statement or query and then
 * calls closeDataBase. Rows are added with insert, advanced with updateFinished, read back per
 * file with findByFileId and removed per file with deleteByFileId.
 */
package com.garlario.yywl.download.db.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garlario.yywl.download.db.DBHelper;
import com.garlario.yywl.download.db.constant.TableName;
import com.garlario.yywl.download.db.entity.DownloadThreadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: DownloadThreadInfo表操作类，包括增删改查四个常规操作
 */
public class DownloadThreadInfoDao implements IDownloadThreadInfoDao {
    private static final String TAG = "DownloadThreadInfoDao";

    /**
     * 数据库帮助类
     */
    private DBHelper mHelper = null;

    public DownloadThreadInfoDao(Context context) {
        // Takes the helper from DBHelper.getInstance instead of creating one, and keeps only that
        // reference.
        mHelper = DBHelper.getInstance(context);
    }

    /**
     * Description: 向数据库中插入一条记录
     *
     * @param threadInfo 一条记录的实体类
     */
    @Override
    public synchronized void insert(DownloadThreadInfo threadInfo) {
        Log.i(TAG, "insert: " + threadInfo);
        // Every value is passed as a bind argument, so quotes in a URL need no escaping. Only the
        // table name is joined into the SQL text.
        SQLiteDatabase db = mHelper.getMyWritableDatabase();
        db.execSQL("insert into " + TableName.DOWNLOAD_THREAD_INFO +
                        "(_id, file_id, url, start, end, finished) values(?,?,?,?,?,?)",
                new Object[]{threadInfo.getId(), threadInfo.getFileId(), threadInfo.getUrl(),
                        threadInfo.getStart(), threadInfo.getEnd(), threadInfo.getFinished()});
        mHelper.closeDataBase();
    }

    /**
     * Description: 根据文件id删除记录
     *
     * @param id 文件id
     */
    @Override
    public synchronized void deleteByFileId(long id) {
        Log.i(TAG, "deleteByFileId: id=" + id);
        SQLiteDatabase db = mHelper.getMyWritableDatabase();
        // Removes every thread row of the file. If no row matches, nothing is deleted and no error
        // is raised.
        db.delete(TableName.DOWNLOAD_THREAD_INFO, "file_id=?", new String[]{Long.toString(id)});
        mHelper.closeDataBase();
    }

    /**
     * Description: 更新某条记录对应的已完成大小
     *
     * @param threadId 唯一标识
     * @param finished 已完成大小
     */
    @Override
    public synchronized void updateFinished(long threadId, long finished) {
        SQLiteDatabase db = mHelper.getMyWritableDatabase();
        // Writes the absolute finished count of one thread row, not an increment. A threadId with
        // no row changes nothing.
        db.execSQL("update " + TableName.DOWNLOAD_THREAD_INFO + " set finished=? where _id=?",
                new Object[]{finished, threadId});
        mHelper.closeDataBase();
    }

    /**
     * Description: 根据文件id查找所有记录
     *
     * @param id 文件id
     * @return 所对应的记录的实体类集合
     */
    @Override
    public synchronized List<DownloadThreadInfo> findByFileId(long id) {
        Log.i(TAG, "findByFileId: id=" + id);
        SQLiteDatabase db = mHelper.getMyReadableDatabase();
        Cursor cursor = db.rawQuery("select * from " + TableName.DOWNLOAD_THREAD_INFO + " where file_id = ?",
                new String[]{Long.toString(id)});
        // Gives an empty list, never null, when the file has no rows.
        List<DownloadThreadInfo> list = cursorToList(cursor);
        cursor.close();
        mHelper.closeDataBase();
        return list;
    }

    /**
     * Description: 根据唯一标识判断记录是否存在
     *
     * @param id 唯一标识
     * @return 记录是否存在
     */
    @Override
    public synchronized boolean isExists(String id) {
        SQLiteDatabase db = mHelper.getMyReadableDatabase();
        Cursor cursor = db.rawQuery("select _id from " + TableName.DOWNLOAD_THREAD_INFO + " where _id = ?",
                new String[]{id});
        // moveToNext returns true only if the query produced at least one row, which is exactly
        // the "exists" answer.
        boolean exists = cursor.moveToNext();
        cursor.close();
        mHelper.closeDataBase();
        return exists;
    }

    /**
     * Description: 查数据库中所有DownloadThreadInfo
     *
     * @return 所有DownloadThreadInfo的集合
     */
    @Override
    public synchronized List<DownloadThreadInfo> findAll() {
        SQLiteDatabase db = mHelper.getMyReadableDatabase();
        // The selection arguments are null because this query has no placeholders.
        Cursor cursor = db.rawQuery("select * from " + TableName.DOWNLOAD_THREAD_INFO, null);
        List<DownloadThreadInfo> list = cursorToList(cursor);
        cursor.close();
        mHelper.closeDataBase();
        return list;
    }

    /**
     * Description: 将游标中的每一行封装成DownloadThreadInfo
     */
    private List<DownloadThreadInfo> cursorToList(Cursor cursor) {
        List<DownloadThreadInfo> list = new ArrayList<>();
        // Each column index is looked up by name, so the column order of select * does not matter.
        // Values are passed in constructor order: id, fileId, url, start, end, finished.
        while (cursor.moveToNext()) {
            list.add(new DownloadThreadInfo(
                    cursor.getLong(cursor.getColumnIndex("_id")),
                    cursor.getLong(cursor.getColumnIndex("file_id")),
                    cursor.getString(cursor.getColumnIndex("url")),
                    cursor.getLong(cursor.getColumnIndex("start")),
                    cursor.getLong(cursor.getColumnIndex("end")),
                    cursor.getLong(cursor.getColumnIndex("finished"))));
        }
        return list;
    }
}
