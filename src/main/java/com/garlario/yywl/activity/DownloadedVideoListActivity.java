/*
 * Lists the course videos whose download has finished. onCreate queries the download record table
 * once for COURSE_VIDEO records in FINISHED status, oldest first. The inner adapter shows each
 * record's name and formatted size. The list is not refreshed while the screen stays open.
 */
package com.garlario.yywl.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.yywl.R;
import com.garlario.yywl.download.db.constant.DownloadFileStatus;
import com.garlario.yywl.download.db.constant.DownloadFileTag;
import com.garlario.yywl.download.db.dao.DownloadFileRecordDao;
import com.garlario.yywl.download.db.entity.DownloadFileRecord;
import com.garlario.yywl.util.SizeUtil;

import java.util.List;

/**
 * 已下载的课程视频列表
 */
public class DownloadedVideoListActivity extends AppCompatActivity {

    private ListView mDownloadedListView;

    private List<DownloadFileRecord> mFileRecordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloaded_video_list_activity);
        mDownloadedListView = findViewById(R.id.lv_downloaded);

        // The downloading screen runs the opposite status query, so each course video record shows
        // on exactly one of the two screens.
        mFileRecordList = new DownloadFileRecordDao(this)
                .findByTagAndStatusOrderByCreateTimeAsc(DownloadFileTag.COURSE_VIDEO, DownloadFileStatus.FINISHED);
        mDownloadedListView.setAdapter(new DownloadedVideoAdapter());
    }

    class DownloadedVideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFileRecordList.size();
        }

        @Override
        public Object getItem(int i) {
            return mFileRecordList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadFileRecord fileRecord = mFileRecordList.get(position);
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent, so the layout params in the item root's XML are not
                // applied.
                convertView = LayoutInflater.from(DownloadedVideoListActivity.this).inflate(R.layout.downloaded_video_item, null);
                holder = new ViewHolder();
                holder.mName = convertView.findViewById(R.id.tv_name);
                holder.mSize = convertView.findViewById(R.id.tv_size);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mName.setText(fileRecord.getName());
            // The stored length is formatted for display by SizeUtil.formatSize.
            holder.mSize.setText(SizeUtil.formatSize(fileRecord.getLength()));
            return convertView;
        }
    }

    static class ViewHolder {
        TextView mName;
        TextView mSize;
    }
}
