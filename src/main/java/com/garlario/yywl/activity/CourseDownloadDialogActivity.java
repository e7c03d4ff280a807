/*
 * Shows a bottom-anchored, full-width window 320 dp tall that lists, through a download adapter,
 * the FileInfo entries passed in by the course detail screen. Two handlers open the downloading
 * and downloaded lists. A third prints every stored download file record and thread record to
 * standard output.
 */
package com.garlario.yywl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.garlario.yywl.R;
import com.garlario.yywl.adapter.CourseIntentDownloadVideoAdapter;
import com.garlario.yywl.download.db.dao.DownloadFileRecordDao;
import com.garlario.yywl.download.db.dao.DownloadThreadInfoDao;
import com.garlario.yywl.download.db.entity.DownloadFileRecord;
import com.garlario.yywl.download.db.entity.DownloadThreadInfo;
import com.garlario.yywl.download.model.FileInfo;
import com.garlario.yywl.util.PixelUtil;

import java.util.List;

/**
 * @describe 课程下载弹窗
 */
public class CourseDownloadDialogActivity extends AppCompatActivity {
    /**
     * Holds the List<FileInfo> built by CourseDetailActivity.showDownloadDialog.
     */
    public static final String EXTRA_NAME_DOWNLOAD_FILE_LIST = "DOWNLOAD_FILE_LIST";

    private ListView mDownloadListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_download_dialog_activity);

        // Activity显示在底部
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = PixelUtil.dp2px(this, 320.0F);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(null);
        getWindow().setGravity(Gravity.BOTTOM);

        initView();

        // Unchecked cast; the extra must be the list sent under EXTRA_NAME_DOWNLOAD_FILE_LIST, and
        // initView must already have found the list view.
        List<FileInfo> downloadFileList = (List<FileInfo>) getIntent().getSerializableExtra(EXTRA_NAME_DOWNLOAD_FILE_LIST);
        mDownloadListView.setAdapter(new CourseIntentDownloadVideoAdapter(this, downloadFileList));
    }

    private void initView() {
        mDownloadListView = findViewById(R.id.lv_downloadVideo);
    }

    public void downloadingOnClick(View view) {
        Intent intent = new Intent(this, DownloadingVideoListActivity.class);
        startActivity(intent);
    }

    public void downloadedOnClick(View view) {
        Intent intent = new Intent(this, DownloadedVideoListActivity.class);
        startActivity(intent);
    }

    /**
     * Prints each download file record, then a separator line, then each thread record, from the
     * two DAOs' findAll results.
     */
    public void showDBData(View view) {
        DownloadFileRecordDao downloadFileRecordDao = new DownloadFileRecordDao(this);
        List<DownloadFileRecord> downloadFileRecordList = downloadFileRecordDao.findAll();
        for (DownloadFileRecord downloadFileRecord : downloadFileRecordList) {
            System.out.println(downloadFileRecord);
        }
        System.out.println("-------------------------------");
        DownloadThreadInfoDao downloadThreadInfoDao = new DownloadThreadInfoDao(this);
        List<DownloadThreadInfo> downloadThreadInfoList = downloadThreadInfoDao.findAll();
        for (DownloadThreadInfo downloadThreadInfo : downloadThreadInfoList) {
            System.out.println(downloadThreadInfo);
        }
    }
}
