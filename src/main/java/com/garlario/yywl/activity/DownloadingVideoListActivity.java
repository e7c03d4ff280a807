/*
 * Shows the course videos that have not finished downloading and keeps their rows current from
 * broadcasts. onCreate copies each unfinished record into a FileInfo for DownloadingVideoAdapter,
 * then registers mReceiver for the update, finish and network-status actions of DownloadService.
 * The receiver passes progress to the adapter, shows a finished file as full before removing its
 * row with a toast, and forwards network status. onDestroy unregisters the receiver.
 */
package com.garlario.yywl.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.Toast;

import com.garlario.yywl.R;
import com.garlario.yywl.adapter.DownloadingVideoAdapter;
import com.garlario.yywl.download.DownloadService;
import com.garlario.yywl.download.DownloadTask;
import com.garlario.yywl.download.db.constant.DownloadFileStatus;
import com.garlario.yywl.download.db.constant.DownloadFileTag;
import com.garlario.yywl.download.db.dao.DownloadFileRecordDao;
import com.garlario.yywl.download.db.entity.DownloadFileRecord;
import com.garlario.yywl.download.model.FileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载中的课程视频列表，显示进度，可暂停、继续和取消
 */
public class DownloadingVideoListActivity extends AppCompatActivity {

    private ListView mDownloadingListView;

    private DownloadingVideoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloading_video_list_activity);
        mDownloadingListView = findViewById(R.id.lv_downloading);

        // 未完成的视频记录转换成FileInfo
        List<DownloadFileRecord> fileRecordList = new DownloadFileRecordDao(this)
                .findByTagAndStatusNotOrderByCreateTimeAsc(DownloadFileTag.COURSE_VIDEO, DownloadFileStatus.FINISHED);
        // The adapter works on FileInfo, so each record's fields are copied over. The id is what
        // the progress broadcasts carry to pick a row.
        List<FileInfo> fileInfoList = new ArrayList<>();
        for (DownloadFileRecord fileRecord : fileRecordList) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setId(fileRecord.getId());
            fileInfo.setFileName(fileRecord.getName());
            fileInfo.setUrl(fileRecord.getUrl());
            fileInfo.setLocalPath(fileRecord.getLocalPath());
            fileInfo.setTag(fileRecord.getTag());
            fileInfo.setLength(fileRecord.getLength());
            fileInfo.setFinished(fileRecord.getFinished());
            fileInfo.setStatus(fileRecord.getStatus());
            fileInfoList.add(fileInfo);
        }
        mAdapter = new DownloadingVideoAdapter(this, fileInfoList);
        mDownloadingListView.setAdapter(mAdapter);

        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadService.ACTION_UPDATE);
        filter.addAction(DownloadService.ACTION_FINISH);
        filter.addAction(DownloadService.ACTION_NETWORK_STATUS);
        // From API 33 the flag form marks the receiver as not exported, so broadcasts from other
        // apps cannot reach it. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. mReceiver is a field initializer, so it already
        // exists when onCreate registers it.
        unregisterReceiver(mReceiver);
    }

    /**
     * 下载进度、完成和网络状态的接收器
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadService.ACTION_UPDATE.equals(action)) {
                // A missing extra reads as 0. The adapter receives the id, the total length and
                // the bytes finished.
                mAdapter.updateProgress(intent.getLongExtra(DownloadTask.EXTRA_NAME_UPDATE_UI_ID, 0),
                        intent.getLongExtra(DownloadTask.EXTRA_NAME_UPDATE_UI_LENGTH, 0),
                        intent.getLongExtra(DownloadTask.EXTRA_NAME_UPDATE_UI_FINISHED, 0));
            } else if (DownloadService.ACTION_FINISH.equals(action)) {
                FileInfo fileInfo = (FileInfo) intent.getSerializableExtra(DownloadService.EXTRA_NAME_FILE_INFO);
                // Passing the length as both total and finished shows the row at 100% before it is
                // removed.
                mAdapter.updateProgress(fileInfo.getId(), fileInfo.getLength(), fileInfo.getLength());
                mAdapter.removeItem(fileInfo, false);
                Toast.makeText(DownloadingVideoListActivity.this, fileInfo.getFileName() + "下载完毕", Toast.LENGTH_SHORT).show();
            } else if (DownloadService.ACTION_NETWORK_STATUS.equals(action)) {
                // The status falls back to 0 when the extra is missing.
                mAdapter.networkInterrupt(intent.getIntExtra(DownloadService.EXTRA_NAME_NETWORK_STATUS, 0));
            }
        }
    };
}
