/*
 * Manages downloads driven by intents. On START it looks up the file record. With no record, it
 * measures the file over HTTP on the shared executor, preallocates the file, stores a record and
 * starts a DownloadTask. With an unfinished record, it starts a task right away. PAUSE and STOP
 * reach tasks in mTasks by file id. A handler polls the network every second and broadcasts when
 * it becomes unavailable, and onDestroy pauses every task and stops the polling.
 */
package com.garlario.yywl.download;

import android.app.Service;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;

import com.garlario.yywl.download.db.constant.DownloadConstants;
import com.garlario.yywl.download.db.constant.DownloadFileStatus;
import com.garlario.yywl.download.db.dao.DownloadFileRecordDao;
import com.garlario.yywl.download.db.entity.DownloadFileRecord;
import com.garlario.yywl.download.model.FileInfo;
import com.garlario.yywl.download.util.ThreadUtil;
import com.garlario.yywl.util.NetworkUtil;
import com.garlario.yywl.util.SizeUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 下载服务，主要下载任务的管理，启动，停止，指定文件下载。
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";

    /**
     * onStartCommand dispatches only START, PAUSE and STOP; NETWORK_STATUS is the action of the
     * broadcast the handler sends.
     */
    public static final String ACTION_START = "com.garlario.yywl.ACTION_START";
    public static final String ACTION_PAUSE = "com.garlario.yywl.ACTION_PAUSE";
    public static final String ACTION_PAUSE_COMPLETED = "com.garlario.yywl.ACTION_PAUSE_COMPLETED";
    public static final String ACTION_STOP = "com.garlario.yywl.ACTION_STOP";
    public static final String ACTION_UPDATE = "com.garlario.yywl.ACTION_UPDATE";
    public static final String ACTION_FINISH = "com.garlario.yywl.ACTION_FINISH";
    public static final String ACTION_NETWORK_STATUS = "com.garlario.yywl.ACTION_NETWORK_STATUS";

    public static final String EXTRA_NAME_NETWORK_STATUS = "NETWORK_STATUS";
    public static final int NETWORK_STATUS_AVAILABLE = 1;
    public static final int NETWORK_STATUS_UNAVAILABLE = 2;

    public static final String EXTRA_NAME_FILE_INFO = "FILE_INFO";
    /**
     * Keyed by file id. Insertion order sets the order in which onDestroy pauses tasks, and a
     * repeated start for the same id replaces the earlier entry.
     */
    private Map<Long, DownloadTask> mTasks = Collections.synchronizedMap(new LinkedHashMap<Long, DownloadTask>());
    private Context mContext;
    private DownloadFileRecordDao mFileRecordDao;

    /**
     * This is static, so other code can check it without binding; onCreate sets it to true.
     */
    public static boolean isRunning = false;

    /**
     * While this is true the handler sends no further unavailable broadcast, so one network drop
     * yields one broadcast.
     */
    public static boolean isPauseAllCauseByNetworkInterrupt = false;

    public static final int MSG_CHECK_NETWORK = 0x01;
    /**
     * Created without a looper argument, so the handler runs on the thread that creates the
     * service.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_NETWORK:
                    if (!NetworkUtil.isNetworkAvailable(mContext)) {
                        if (!isPauseAllCauseByNetworkInterrupt) {
                            isPauseAllCauseByNetworkInterrupt = true;
                            Intent intent = new Intent(ACTION_NETWORK_STATUS);
                            intent.putExtra(EXTRA_NAME_NETWORK_STATUS, NETWORK_STATUS_UNAVAILABLE);
                            mContext.sendBroadcast(intent);
                        }
                    }
                    // Reschedules itself whatever the network state. This makes a one-second
                    // polling loop that starts in onCreate and ends in onDestroy.
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, 1000);
                    break;
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        isRunning = true;
        mHandler.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Created lazily and before the null-intent check, since onStartCommand can run many
        // times.
        if (mFileRecordDao == null) {
            mFileRecordDao = new DownloadFileRecordDao(this);
        }

        // A sticky service restarted by the system gets a null intent; there is nothing to do.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // fileInfo is used without a null check by all three actions, so every intent must carry
        // it.
        FileInfo fileInfo = (FileInfo) intent.getSerializableExtra(EXTRA_NAME_FILE_INFO);

        if (ACTION_START.equals(intent.getAction())) {
            // The record picks the path: none means initialise; FINISHED means do nothing; any
            // other status resumes with the status stored in the record.
            DownloadFileRecord fileRecord = mFileRecordDao.findOne(fileInfo.getId());
            if (fileRecord == null) {
                // InitThread is passed to the executor as a Runnable, so its run() executes on a
                // pool thread rather than its own thread.
                ThreadUtil.sExecutorService.execute(new InitThread(fileInfo));
            } else {
                if (!DownloadFileStatus.FINISHED.equals(fileRecord.getStatus())) {
                    fileInfo.setStatus(fileRecord.getStatus());
                    DownloadTask task = new DownloadTask(this, fileInfo, DownloadConstants.DOWNLOAD_THREAD_COUNT);
                    task.download();
                    // The task is stored only after download() starts, so a PAUSE or STOP for this
                    // id finds it from then on.
                    mTasks.put(fileInfo.getId(), task);
                }
            }
        } else {
            // PAUSE and STOP do nothing when no task exists for the id, for example while
            // InitThread has not yet stored one.
            if (ACTION_PAUSE.equals(intent.getAction())) {
                DownloadTask task = mTasks.get(fileInfo.getId());
                if (task != null) {
                    task.pause();
                }
            } else {
                if (ACTION_STOP.equals(intent.getAction())) {
                    DownloadTask task = mTasks.get(fileInfo.getId());
                    if (task != null) {
                        task.cancel();
                    }
                }
            }
        }
        // Return value decides restart behaviour; a restart brings a null intent, handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding returns no interface, so the service is only driven through startService.
        return null;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: --------------");
        // Iterating a synchronized map needs a lock on the map itself, or a concurrent put from
        // InitThread could break the iteration.
        synchronized (mTasks) {
            Iterator<Map.Entry<Long, DownloadTask>> iterator = mTasks.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<Long, DownloadTask> entry = iterator.next();
                if (entry.getValue() != null) {
                    Log.i(TAG, "onDestroy: ---" + entry.getKey());
                    entry.getValue().pause();
                }
            }
        }
        super.onDestroy();
        // Removes pending polls so the handler no longer runs after the service is gone.
        mHandler.removeMessages(MSG_CHECK_NETWORK);
    }

    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        Log.i(TAG, "unregisterComponentCallbacks: ");
        super.unregisterComponentCallbacks(callback);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "onUnbind: ");
        return super.onUnbind(intent);
    }

    /**
     * initialize a download task.
     */
    class InitThread extends Thread {

        private FileInfo mFileInfo;

        public InitThread(FileInfo fileInfo) {
            mFileInfo = fileInfo;
        }

        @Override
        public void run() {
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;
            try {
                URL url = new URL(mFileInfo.getUrl());
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(5000);
                conn.setRequestMethod("GET");

                // Length stays -1 unless the response is 200. A missing Content-Length makes
                // parseLong throw, which is caught below.
                long length = -1;
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    length = Long.parseLong(conn.getHeaderField("Content-Length"));
                }
                // An early return leaves no record behind, so a later START tries the
                // initialisation again.
                if (length <= 0) {
                    return;
                }

                File file = new File(mFileInfo.getLocalPath());
                if (file.getParentFile() != null && !file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                // "rwd" writes the file's content synchronously. setLength preallocates the full
                // size so the download threads can write at their own offsets.
                raf = new RandomAccessFile(file, "rwd");
                raf.setLength(length);

                Log.i(TAG, "run: length======" + length);

                mFileInfo.setLength(length);
                mFileInfo.setTotalSizeTxt(SizeUtil.formatSize(length));
                // The record is stored as DOWNLOADING with the current time, so the next START for
                // this id takes the resume branch.
                mFileRecordDao.insert(new DownloadFileRecord(
                        mFileInfo.getId(), mFileInfo.getFileName(), mFileInfo.getUrl(),
                        mFileInfo.getLocalPath(), mFileInfo.getLength(), mFileInfo.getTag(),
                        DownloadFileStatus.DOWNLOADING, System.currentTimeMillis()));

                DownloadTask task = new DownloadTask(DownloadService.this, mFileInfo, DownloadConstants.DOWNLOAD_THREAD_COUNT);
                task.download();
                // This put runs on the executor thread while the main thread also uses mTasks, so
                // the map is synchronized.
                mTasks.put(mFileInfo.getId(), task);
            } catch (Exception e) {
                // Any failure is only printed, and neither a task nor a record is kept unless the
                // insert already ran.
                e.printStackTrace();
            } finally {
                try {
                    if (raf != null) {
                        raf.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

}
