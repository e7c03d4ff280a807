/*
 * Reads and writes rows of the downloaded-file table through a DBHelper, one SQL statement per
 * call. Each method gets a database from the helper, runs its query or update, closes any cursor,
 * and calls closeDataBase before returning, so no handle or cursor outlives a call. Query results
 * are turned into DownloadFileRecord objects by cursorToEntity, which looks columns up by name.
 * Timing columns form a cycle: updateOnDownload stamps last_download_time, and
 * updateAccumulateTime(id, true) or updateOnFinished later adds the span since that stamp into
 * accumulative_time. Most methods are synchronized on the DAO instance, but findOne, findAll,
 * updateOnFinished and updateOnDownload are not.
 */
package com.garlario.yywl.download.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.garlario.yywl.download.db.DBHelper;
import com.garlario.yywl.download.db.constant.DownloadFileStatus;
import com.garlario.yywl.download.db.constant.OrderByType;
import com.garlario.yywl.download.db.constant.TableName;
import com.garlario.yywl.download.db.entity.DownloadFileRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: DownloadFileRecord表操作类，包括增删改查四个常规操作
 *
 */
public class DownloadFileRecordDao implements IDownloadFileRecordDao {
    /**
     * Log tag used by the Log.i calls in this class.
     */
    private static final String TAG = "DownloadFileRecordDao";

    /**
     * 数据库帮助类
     */
    private DBHelper mHelper = null;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public DownloadFileRecordDao(Context context) {
        // The helper is kept for the DAO's lifetime, and every method opens and closes the
        // database through it rather than holding a database handle in a field.
        mHelper = DBHelper.getInstance(context);
    }

    /**
     * Description: 根据id查找一条记录
     *
     * @param id 唯一标识
     * @return 一条记录对应的实体
     */
    @Override
    public DownloadFileRecord findOne(long id) {
        Log.i(TAG, "findOne: id=" + id);

        // 获取数据库
        SQLiteDatabase db = mHelper.getMyReadableDatabase();

        // 从游标中获取数据
        String sql = "select * from " + TableName.DOWNLOADED_FILE_INFO + " where _id = ?";
        // rawQuery only accepts String selection arguments, so the long id is bound as its decimal
        // text.
        Cursor cursor = db.rawQuery(sql, new String[]{id + ""});

        // 如果查询到数据，封装成实体
        DownloadFileRecord fileRecord = null;
        // Each matching row overwrites fileRecord, so if several rows matched, only the last one
        // would be returned.
        while (cursor.moveToNext()) {
            fileRecord = cursorToEntity(cursor);
        }

        // 关闭游标
        cursor.close();

        // 关闭数据库
        mHelper.closeDataBase();

        // Null when no row has this _id, so callers must check before use.
        return fileRecord;
    }

    /**
     * Description: 查数据库中所有DownloadFileRecord
     *
     * @return 所有DownloadFileRecord的集合
     */
    @Override
    public List<DownloadFileRecord> findAll() {
        Log.i(TAG, "findAll: ");

        // 获取数据库
        SQLiteDatabase db = mHelper.getMyReadableDatabase();

        // 查询表中所有数据
        List<DownloadFileRecord> list = new ArrayList<>();
        String sql = "select * from " + TableName.DOWNLOADED_FILE_INFO;
        // The query has no placeholders, so the selection arguments are null.
        Cursor cursor = db.rawQuery(sql, null);
        DownloadFileRecord fileRecord;
        while (cursor.moveToNext()) {
            //封装实体
            fileRecord = cursorToEntity(cursor);

            // The list starts empty and only grows here, so an empty table gives an empty list,
            // never null.
            list.add(fileRecord);
        }

        // 关闭游标
        cursor.close();

        // 关闭数据库
        mHelper.closeDataBase();

        return list;
    }

    /**
     * Description: 向数据库中插入一条记录
     *
     * @param fileRecord DownloadFileRecord对象
     */
    @Override
    public synchronized void insert(DownloadFileRecord fileRecord) {
        // Only id, name, url, local path, length, tag and status come from the record. finished
        // and accumulative_time are stored as 0, and last_download_time, create_time and
        // modify_time get the current time, so the record's own values for these fields are
        // ignored.
        Log.i(TAG, "insert: " + fileRecord);

        // 获取数据库
        SQLiteDatabase db = mHelper.getMyReadableDatabase();

        // 插入数据
        db.execSQL("insert into " + TableName.DOWNLOADED_FILE_INFO +
                        "(_id, name, url, local_path, length, finished, tag, status, last_download_time," +
                        " accumulative_time, create_time, modify_time) " +
                        "values(?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{fileRecord.getId(), fileRecord.getName(), fileRecord.getUrl(),
                        fileRecord.getLocalPath(), fileRecord.getLength(), 0L, fileRecord.getTag(),
                        fileRecord.getStatus(), System.currentTimeMillis(), 0L,
                        System.currentTimeMillis(), System.currentTimeMillis()});

        // 关闭数据库
        mHelper.closeDataBase();
    }

    /**
     * @param tag       类型
     * @param orderBy   排序字段
     * @param orderType 排序方式（升序/降序）
     * @return 所有符合要求的记录集合
     */
    @Override
    public synchronized List<DownloadFileRecord> findByTypeOrderBy(String tag, String orderBy, String orderType) {
        // orderBy cannot be null, because replace is called on it below.
        Log.i(TAG, "findByTypeOrderBy: tag=" + tag + ", orderBy=" + orderBy + ", orderByType=" + orderType);

        // 获取数据库
        SQLiteDatabase db = mHelper.getMyReadableDatabase();

        // 查找所有符合要求的记录；排序字段与方式不能作为参数绑定，字段名加引号转义，方式只取asc/desc
        List<DownloadFileRecord> list = new ArrayList<>();
        // SQL cannot bind a column name or sort direction as parameters, so they are built into
        // the text. For example, orderBy create_time with orderType "DESC" gives order by
        // "create_time" desc. Any other orderType, including null or "Asc", gives asc, because
        // only a case-insensitive match on desc picks DESC.
        String sql = "select * from " + TableName.DOWNLOADED_FILE_INFO + " where tag = ? order by \""
                + orderBy.replace("\"", "\"\"") + "\" "
                + (OrderByType.DESC.equalsIgnoreCase(orderType) ? OrderByType.DESC : OrderByType.ASC);
        // The tag is the only bound parameter, matched exactly.
        Cursor cursor = db.rawQuery(sql, new String[]{tag});
        DownloadFileRecord fileRecord;
        while (cursor.moveToNext()) {
            fileRecord = cursorToEntity(cursor);

            list.add(fileRecord);
        }

        // 关闭游标
        cursor.close();

        // 关闭数据库
        mHelper.closeDataBase();

        return list;
    }

    /**
     * Description: 根据id更新状态
     *
     * @param id        唯一标识
     * @param newStatus 新的状态
     */
    @Override
    public synchronized void updateStatus(long id, String newStatus) {
        Log.i(TAG, "updateStatus: id=" + id + ", newStatus=" + newStatus);

        // 获取数据库
        SQLiteDatabase db = mHelper.getMyReadableDatabase();

        // 获取当前系统时间
        long time = System.currentTimeMillis();

        // 更新
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", newStatus);
        contentValues.put("modify_time", time);
        // db.update returns the number of rows changed, which is 0 when no row has this id.
        int updateFinished = db.update(TableName.DOWNLOADED_FILE_INFO, contentValues, "_id=?", new String[]{id + ""});
        // Prints that row count to standard output rather than the Android log.
        System.out.println("updateFinished=" + updateFinished);

        // 关闭数据库
        mHelper.closeDataBase();
    }

    /**
     * Description: 根据id更新累计的时间
     *
     * @param id      唯一标识
     * @param isPause 是否暂停
     */
    @Override
    public synchronized void updateAccumulateTime(long id, boolean isPause) {
        // 获取数据库
        SQLiteDatabase db = mHelper.getMyReadableDatabase();

        // The same timestamp feeds both the accumulation and modify_time, so the two columns
        // agree. With last_download_time 1000, accumulative_time 500 and a pause at 4000, the
        // paused branch stores 4000 - 1000 + 500 = 3500.
        long curTime = System.currentTimeMillis();
        if (isPause) {
            // 如果暂停了，累计下载时间需要更新（= 之前的 + 本次下载累积的）
            db.execSQL("update " + TableName.DOWNLOADED_FILE_INFO +
                            " set accumulative_time = ? - last_download_time + accumulative_time, modify_time = ? where _id = ?",
                    new Object[]{curTime, curTime, id}
            );
        } else {
            // 如果没有暂停，更新最近一次下载时间即可
            Log.i(TAG, "updateAccumulateTime: --------");
            // When resuming, only the start of a new download span is recorded; accumulative_time
            // is left unchanged until the next pause or finish.
            db.execSQL("update " + TableName.DOWNLOADED_FILE_INFO +
                            " set last_download_time = ?, modify_time = ? where _id = ?",
                    new Object[]{curTime, curTime, id}
            );
        }

        // 关闭数据库
        mHelper.closeDataBase();
    }

    /**
     * Description: 根据id删除一条记录
     *
     * @param id 唯一标识
     */
    @Override
    public synchronized void delete(long id) {
        // Removes only the file row; any rows for this file in the thread table are not touched
        // here.
        Log.i(TAG, "delete: id=" + id);

        // 获取数据库
        SQLiteDatabase db = mHelper.getMyReadableDatabase();

        // 删除
        db.delete(TableName.DOWNLOADED_FILE_INFO, "_id=?", new String[]{Long.toString(id)});

        // 关闭数据库
        mHelper.closeDataBase();
    }

    /**
     * Description: 查找本地所有与给定的本地地址前缀相同的记录
     *
     * @param localPath 本地地址前缀
     * @return 符合要求的记录集合
     */
    @Override
    public synchronized List<DownloadFileRecord> findByLocalPathLike(String localPath) {
        Log.i(TAG, "findByLocalPathLike: localPath=" + localPath);

        // 获取数据库
        SQLiteDatabase db = mHelper.getMyReadableDatabase();

        // 查询所有符合要求的记录
        List<DownloadFileRecord> list = new ArrayList<>();
        String sql = "select * from " + TableName.DOWNLOADED_FILE_INFO + " where local_path like ?";
        // A % is appended for a prefix match, so "/a/b" matches "/a/b/c.mp4". Any % or _ already
        // inside localPath also acts as a LIKE wildcard.
        Cursor cursor = db.rawQuery(sql, new String[]{localPath + "%"});
        DownloadFileRecord fileRecord;
        while (cursor.moveToNext()) {
            fileRecord = cursorToEntity(cursor);

            list.add(fileRecord);
        }

        // 关闭游标
        cursor.close();

        // 关闭数据库
        mHelper.closeDataBase();

        return list;
    }

    /**
     * @param tag    下载类型
     * @param status 下载状态
     * @return 所有符合要求的记录集合
     */
    @Override
    public synchronized List<DownloadFileRecord> findByTagAndStatusOrderByCreateTimeAsc(String tag, String status) {
        Log.i(TAG, "findByTagAndStatusOrderByCreateTimeAsc: tag=" + tag + ", status=" + status);
        // 获取数据库
        SQLiteDatabase db = mHelper.getMyReadableDatabase();

        // 查询所有符合要求的记录
        List<DownloadFileRecord> list = new ArrayList<>();
        // Both filters are equality matches, and rows come out with the oldest create_time first.
        String sql = "select * from " + TableName.DOWNLOADED_FILE_INFO +
                " where tag = ? and status = ? " +
                "order by create_time asc";
        Cursor cursor = db.rawQuery(sql, new String[]{tag, status});
        DownloadFileRecord fileRecord;
        while (cursor.moveToNext()) {
            fileRecord = cursorToEntity(cursor);

            list.add(fileRecord);
        }

        // 关闭游标
        cursor.close();

        // 关闭数据库
        mHelper.closeDataBase();

        return list;
    }

    /**
     * The inverse filter of the method above: rows whose status is NULL are excluded too, because
     * status != ? is not true for NULL.
     */
    @Override
    public synchronized List<DownloadFileRecord> findByTagAndStatusNotOrderByCreateTimeAsc(String tag,
                                                                           String status) {
        Log.i(TAG, "findByTagAndStatusNotOrderByCreateTimeAsc: tag=" + tag + ", status=" + status);
        // 获取数据库
        SQLiteDatabase db = mHelper.getMyReadableDatabase();

        // 查询所有符合要求的记录
        List<DownloadFileRecord> list = new ArrayList<>();
        String sql = "select * from " + TableName.DOWNLOADED_FILE_INFO +
                " where tag = ? and status != ? " +
                "order by create_time asc";
        Cursor cursor = db.rawQuery(sql, new String[]{tag, status});
        DownloadFileRecord fileRecord;
        while (cursor.moveToNext()) {
            fileRecord = cursorToEntity(cursor);

            list.add(fileRecord);
        }

        // 关闭游标
        cursor.close();

        // 关闭数据库
        mHelper.closeDataBase();

        return list;
    }

    /**
     * @param id      文件id
     * @param status1 文件状态1
     * @param status2 文件状态2
     * @return 满足条件的数目，成功时为1，失败时为0
     */
    @Override
    public synchronized long countByIdAndStatusOrStatus(long id, String status1, String status2) {
        Log.i(TAG, "countByIdAndStatusOrStatus: id=" + id + ", status1=" + status1 + ", status2=" + status2);

        // 获取数据库
        SQLiteDatabase db = mHelper.getMyReadableDatabase();

        // 查找所有符合要求的记录
        // count(*) always returns exactly one row, so the loop runs once. With _id unique the
        // result is 0 or 1. If status1 equals status2 this checks a single status.
        String sql = "select count(*) from " + TableName.DOWNLOADED_FILE_INFO
                + " where _id = ? and (status = ? or status = ?)";
        // The id is bound as text, like in findOne, and both statuses are bound separately so the
        // OR compares against each one.
        Cursor cursor = db.rawQuery(sql, new String[]{id + "", status1, status2});
        long num = 0L;
        while (cursor.moveToNext()) {
            // 有且只有一个结果，取第一个
            num = cursor.getLong(0);
        }
        // Prints the count, labelled with the cursor's column name, to standard output after the
        // loop.
        System.out.println(cursor.getColumnName(0) + "=" + num);

        // 关闭游标
        cursor.close();

        // 关闭数据库
        mHelper.closeDataBase();

        // 0 when the row is missing or its status matches neither value.
        return num;
    }

    /**
     * Description: 暂停下载时更新状态为暂停状态
     *
     * @param id 唯一标识
     */
    @Override
    public synchronized void updateOnPause(long id) {
        Log.i(TAG, "updateOnPause: id=" + id);
        SQLiteDatabase db = mHelper.getMyReadableDatabase();
        // Only status and modify_time change here; elapsed download time is not added to
        // accumulative_time by this method.
        db.execSQL("update " + TableName.DOWNLOADED_FILE_INFO
                        + " set status=?,modify_time=? where _id=?",
                new Object[]{DownloadFileStatus.PAUSE,System.currentTimeMillis(), id});
        mHelper.closeDataBase();
    }

    /**
     * Description: 更新已完成文件状态为finished
     * @param id 要更新的文件id
     */
    @Override
    public void updateOnFinished(long id) {
        Log.i(TAG, "updateOnFinished: id=" + id);
        SQLiteDatabase db = mHelper.getMyReadableDatabase();
        long curTime = System.currentTimeMillis();
        // finished is set to length, so the row reads as complete whatever partial total it had.
        // The open span is closed the same way as a pause: with accumulative_time 3500,
        // last_download_time 6000 and curTime 9000, it becomes 3500 + 9000 - 6000 = 6500.
        db.execSQL("update " + TableName.DOWNLOADED_FILE_INFO
                        + " set status=?,finished=length,accumulative_time=accumulative_time+?-last_download_time" +
                        ",modify_time=?"
                        + " where _id=?",
                new Object[]{DownloadFileStatus.FINISHED, curTime, curTime, id});
        mHelper.closeDataBase();
    }

    /**
     * Description: 开始下载时更新状态为正在下载状态，同时更新最近一次下载时间
     *
     * @param id 唯一标识
     */
    @Override
    public void updateOnDownload(long id) {
        Log.i(TAG, "updateOnDownload: id=" + id);
        SQLiteDatabase db = mHelper.getMyReadableDatabase();
        long curTime = System.currentTimeMillis();
        // Sets the downloading status and opens a new timing span in one statement, so both change
        // together.
        db.execSQL("update " + TableName.DOWNLOADED_FILE_INFO
                        + " set status=?,last_download_time=?,modify_time=?" +
                        " where _id=?",
                new Object[]{DownloadFileStatus.DOWNLOADING, curTime, curTime, id});
        mHelper.closeDataBase();
    }

    /**
     * @param id 文件id
     * @param increment 新增的数量
     */
    @Override
    public synchronized void updateFinished(long id, long increment) {
        SQLiteDatabase db = mHelper.getMyReadableDatabase();
        // The addition happens inside SQL, so the caller does not read the old total first. With
        // finished 200 and an increment of 50, the row ends at 250. A negative increment would
        // lower it.
        db.execSQL("update " + TableName.DOWNLOADED_FILE_INFO
                        + " set finished=finished+?,modify_time=? where _id=?",
                new Object[]{increment, System.currentTimeMillis(), id});
        mHelper.closeDataBase();
    }

    /**
     * 查找指定URL的所有文件记录
     *
     * @param sourceUrl 文件下载来源
     * @return 所有符合条件的DownloadFileRecord
     */
    @Override
    public synchronized List<DownloadFileRecord> findByUrl(String sourceUrl) {
        // 获取数据库
        SQLiteDatabase db = mHelper.getMyReadableDatabase();
        // 查询所有符合要求的记录
        List<DownloadFileRecord> list = new ArrayList<>();
        String sql = "select * from " + TableName.DOWNLOADED_FILE_INFO +
                " where url = ? " +
                "order by create_time asc";
        // The url must match exactly; results come oldest first by create_time.
        Cursor cursor = db.rawQuery(sql, new String[]{sourceUrl});
        DownloadFileRecord fileRecord;
        while (cursor.moveToNext()) {
            fileRecord = cursorToEntity(cursor);

            list.add(fileRecord);
        }

        // 关闭游标
        cursor.close();

        // 关闭数据库
        mHelper.closeDataBase();
        return list;
    }

    /**
     * Description: 将所有正在下载的文件全都暂停
     */
    @Override
    public synchronized void pauseAllDownloadingFile() {
        Log.i(TAG, "pauseAllDownloadingFile: ");

        // 获取数据库
        SQLiteDatabase db = mHelper.getMyReadableDatabase();
        // 将所有状态为downloading的数据更新为pause
        db.execSQL("update " + TableName.DOWNLOADED_FILE_INFO + " set status=?,modify_time=? where status=?",
                new Object[]{DownloadFileStatus.PAUSE, System.currentTimeMillis(), DownloadFileStatus.DOWNLOADING});

        // 关闭数据库
        mHelper.closeDataBase();
    }

    /**
     * Description: 根据游标设置DownloadFileRecord中的所有数据
     *
     * @param cursor 游标
     */
    private DownloadFileRecord cursorToEntity(Cursor cursor) {
        // Columns are found by name rather than position, so the order of columns in select * does
        // not matter. Each query here uses select * on this table, so every name looked up is
        // present in the row.
        DownloadFileRecord fileRecord = new DownloadFileRecord();
        fileRecord.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        fileRecord.setName(cursor.getString(cursor.getColumnIndex("name")));
        fileRecord.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        fileRecord.setLocalPath(cursor.getString(cursor.getColumnIndex("local_path")));
        fileRecord.setLength(cursor.getLong(cursor.getColumnIndex("length")));
        fileRecord.setFinished(cursor.getLong(cursor.getColumnIndex("finished")));
        fileRecord.setTag(cursor.getString(cursor.getColumnIndex("tag")));
        fileRecord.setStatus(cursor.getString(cursor.getColumnIndex("status")));
        fileRecord.setLastDownloadTime(cursor.getLong(cursor.getColumnIndex("last_download_time")));
        fileRecord.setAccumulativeTime(cursor.getLong(cursor.getColumnIndex("accumulative_time")));
        fileRecord.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
        fileRecord.setModifyTime(cursor.getLong(cursor.getColumnIndex("modify_time")));
        // Returns a new entity for each row; it holds the values read, not the cursor.
        return fileRecord;
    }
}
