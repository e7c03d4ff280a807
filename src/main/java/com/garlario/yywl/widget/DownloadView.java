/*
 * A RelativeLayout that shows a download list and adds files to it. For each file it stores a
 * database record, then probes the file's size on a background thread, and it keeps rows in step
 * with broadcasts from the download service. addFile gives the file an id and appends it to the
 * list shared with the adapter. It then runs InitThread, which reads Content-Length, pre-sizes the
 * local file and posts MSG_INIT. mHandler copies the length into the matching entry and refreshes
 * the list. While attached, the receiver updates progress on ACTION_UPDATE and removes the row on
 * ACTION_FINISH.
 */
package com.garlario.yywl.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garlario.yywl.R;
import com.garlario.yywl.download.DownloadAdapter;
import com.garlario.yywl.download.DownloadService;
import com.garlario.yywl.download.DownloadTask;
import com.garlario.yywl.download.db.constant.DownloadFileStatus;
import com.garlario.yywl.download.db.dao.DownloadFileRecordDao;
import com.garlario.yywl.download.db.entity.DownloadFileRecord;
import com.garlario.yywl.download.model.FileInfo;
import com.garlario.yywl.download.util.RandomUtil;
import com.garlario.yywl.download.util.ThreadUtil;
import com.garlario.yywl.util.SizeUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载列表视图组件
 */
public class DownloadView extends RelativeLayout {
    private static final String TAG = "DownloadView";

    private View mDownloadLayout;
    /**
     * The same context inflates the layout, opens the database and registers and unregisters the
     * receiver, so registration and removal always use one context.
     */
    private Context mContext;
    /**
     * 下载文件记录数据库访问接口
     */
    private DownloadFileRecordDao mFileRecordDao;

    /**
     * 列表视图
     */
    private ListView mDownloadListView;
    /**
     * 下载列表适配器
     */
    private DownloadAdapter mAdapter;
    /**
     * 下载文件夹路径
     */
    private String mDownloadPath;

    /**
     * 消息--初始化文件信息
     */
    public static final int MSG_INIT = 0;
    /**
     * 文件信息列表
     */
    private List<FileInfo> mFileInfoList;

    /**
     * All three constructors go through init, so the view behaves the same whether built in code
     * or inflated from XML.
     */
    public DownloadView(Context context) {
        super(context);
        init(context);
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DownloadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        mContext = context;
        // initView must come before initData, because initData sets the adapter on the list view
        // found here.
        initView();
        initData();
    }

    /**
     * 初始化控件信息
     */
    private void initView() {
        // 加入下载视图
        mDownloadLayout = LayoutInflater.from(mContext).inflate(R.layout.y_download_layout, this);
        // Because inflate is given this view as its root, it returns this view itself, so the
        // lookup searches the inflated children.
        mDownloadListView = mDownloadLayout.findViewById(R.id.lv_download);
    }

    /**
     * 初始化列表相关数据
     */
    private void initData() {
        // 初始化数据库访问接口对象
        mFileRecordDao = new DownloadFileRecordDao(mContext);

        // 初始化下载路径
        if (mDownloadPath == null) {
            // 默认路径为应用的外部缓存目录
            mDownloadPath = mContext.getExternalCacheDir().getPath() + "/";
        }

        // 创建一个list集合，方便后续传递值
        mFileInfoList = new ArrayList<>();
        // 创建适配器
        mAdapter = new DownloadAdapter(mContext, mFileInfoList);
        // The adapter holds the same mFileInfoList instance, so adding to that list and calling
        // notifyDataSetChanged shows new rows.
        mDownloadListView.setAdapter(mAdapter);
    }

    /**
     * 视图加入窗口时注册监听器，与onDetachedFromWindow中的反注册成对
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // 注册监听器
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadService.ACTION_UPDATE);
        filter.addAction(DownloadService.ACTION_FINISH);
        // From Android 13 an export flag is required; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * 设置下载路径
     */
    public void setDownloadPath(String downloadPath) {
        // This only affects files added later, because addFile builds each local path when the
        // file is added. The default was already set in initData during construction.
        mDownloadPath = downloadPath;
    }

    /**
     * 下载状态接收器
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        // Runs on the main thread, so the adapter can be changed directly here.
        @Override
        public void onReceive(Context context, Intent intent) {
            // 获取意图
            String action = intent.getAction();
            // 更新UI
            if (DownloadService.ACTION_UPDATE.equals(action)) {
                // Missing extras read as 0.
                long id = intent.getLongExtra(DownloadTask.EXTRA_NAME_UPDATE_UI_ID, 0);
                long length = intent.getLongExtra(DownloadTask.EXTRA_NAME_UPDATE_UI_LENGTH, 0);
                long finished = intent.getLongExtra(DownloadTask.EXTRA_NAME_UPDATE_UI_FINISHED, 0);
                mAdapter.updateProgress(id, length, finished);
            }

            // 移除UI
            if (DownloadService.ACTION_FINISH.equals(action)) {
                // The finish broadcast carries the FileInfo under "FILE_INFO"; a missing extra
                // would throw here.
                FileInfo fileInfo = (FileInfo) intent.getSerializableExtra(DownloadService.EXTRA_NAME_FILE_INFO);
                // 设置已下载的长度
                mAdapter.updateProgress(fileInfo.getId(), fileInfo.getLength(), fileInfo.getLength());
                // 移除Item项
                mAdapter.removeItem(fileInfo,false);
                // 推出消息--文件下载已经完成
                Toast.makeText(mContext, fileInfo.getFileName() + "下载完毕", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 添加下载-单个文件
     */
    public void addFile(FileInfo file) {
        Log.i(TAG, "addFile: " + file);
        // 文件不为空
        if (file != null) {
            // Any id the caller set is replaced. This id links the list entry, the database record
            // and the lookup in mHandler.
            file.setId(RandomUtil.generateId());
            // The entry is shown at once with whatever length the caller gave, and the database
            // record stores that same length. The probed length arrives later through mHandler.
            mFileInfoList.add(file);
            // 向数据库插入一条记录
            mFileRecordDao.insert(new DownloadFileRecord(file.getId(), file.getFileName(), file.getUrl(),
                    mDownloadPath + file.getFileName(), file.getLength(), file.getTag(), DownloadFileStatus.DOWNLOADING, System.currentTimeMillis()));
            // 刷新列表
            mAdapter.notifyDataSetChanged();

            // 开启线程获取文件长度
            file.setLocalPath(mDownloadPath + file.getFileName());
            // InitThread is handed to the executor as a Runnable, so its run method executes on a
            // pool thread and no new thread is started. The local path is set before this so the
            // worker sees it.
            ThreadUtil.sExecutorService.execute(new InitThread(file));
        } else {
            Log.w(TAG, "addFile: file is null.");
        }
    }

    /**
     * 添加下载-对象列表
     */
    public void addFileList(List<FileInfo> fileList) {
        // A null list only logs a warning. Null elements inside the list are handled one by one by
        // addFile.
        if (fileList != null) {
            // 遍历添加
            for (FileInfo fileInfo : fileList) {
                addFile(fileInfo);
            }
        } else {
            Log.w(TAG, "addFileList: fileList is null.");
        }
    }

    /**
     * 子视图从其窗口分离调用
     * <p>
     * 表示当前视图已不再绘制
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 反注册广播监听器
        Log.i(TAG, "onDetachedFromWindow: unregisterReceiver run ---------");
        // Pairs with the registration in onAttachedToWindow, so each attach registers it again.
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * 初始化线程（第一次开始下载文件，获得文件信息长度）
     */
    class InitThread extends Thread {
        /**
         * This is the same FileInfo instance held in mFileInfoList, so the setters in run change
         * the list entry from the worker thread.
         */
        private FileInfo mFileInfo = null;

        public InitThread(FileInfo fileInfo) {
            this.mFileInfo = fileInfo;
        }

        @Override
        public void run() {
            // Declared outside the try so the finally block can release them on every path,
            // including the early return.
            HttpURLConnection conn = null;
            RandomAccessFile raf = null;

            try {
                // 连接地址
                URL url = new URL(mFileInfo.getUrl());
                conn = (HttpURLConnection) url.openConnection();

                // 访问相关配置
                conn.setConnectTimeout(3000);
                // A full GET is sent, but only the status and headers are read before disconnect.
                conn.setRequestMethod("GET");

                // 请求的长度
                long length = -1;
                // 获取相应的状态码200表示成功
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // 获取长度
                    length = Long.parseLong(conn.getHeaderField("Content-Length"));
                }
                // 未获取到有效的文件长度，直接退出
                if (length <= 0) {
                    // On a non-200 response the length stays -1 and the thread ends without
                    // posting, so the row keeps its original size. A missing Content-Length header
                    // makes parseLong throw, and the catch below handles it.
                    return;
                }

                // The local file is opened in "rwd" mode and set to exactly the reported length.
                // An existing longer file with the same name is truncated, and a new one is
                // extended.
                File dir = new File(mDownloadPath);
                // 判断文件夹存不存在，不存在则创建
                if (!dir.exists()) {
                    // mkdir creates only the last folder, so the parent of the download path must
                    // already exist.
                    dir.mkdir();
                }
                // 在本地创建文件名称
                File file = new File(dir, mFileInfo.getFileName());
                // 读写--基于本地的文件流
                raf = new RandomAccessFile(file, "rwd");
                // 设置本地文件的长度
                raf.setLength(length);

                // 设置文件总大小
                mFileInfo.setLength(length);
                // For example, 5242880 bytes gives "5.0M".
                mFileInfo.setTotalSizeTxt(SizeUtil.formatSize(length));

                // 发送信息（信息包含--文件信息、文件总长度）
                mHandler.obtainMessage(MSG_INIT, mFileInfo).sendToTarget();
            } catch (Exception e) {
                // Failures are only printed. No message is posted, so the row keeps its original
                // size.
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

    /**
     * 消息处理器（处理来自子线程的消息，用于更新UI）
     */
    Handler mHandler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that builds the view, normally
        // the main thread, so handleMessage can update the adapter.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT:
                    // 初始化下载列表
                    FileInfo fileInfo = (FileInfo) msg.obj;
                    // 设置文件信息
                    for (FileInfo sourceFile : mFileInfoList) {
                        // Entries are matched by the id from addFile. The message carries the same
                        // instance that sits in the list, so its own entry is found.
                        if (sourceFile.getId() == fileInfo.getId()) {
                            sourceFile.setLength(fileInfo.getLength());
                            sourceFile.setTotalSizeTxt(SizeUtil.formatSize(fileInfo.getLength()));
                        }
                    }

                    // Refreshes the rows so the new size text appears.
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };
}
