/*
 * Lists downloadable videos, each row with a button that starts its download. A tap sends an
 * ACTION_START intent carrying the row's FileInfo to DownloadService, then marks that same
 * FileInfo as downloading and redraws. The row switches to the downloading text without waiting
 * for the service.
 */
package com.garlario.yywl.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlario.yywl.R;
import com.garlario.yywl.download.DownloadService;
import com.garlario.yywl.download.db.constant.DownloadFileStatus;
import com.garlario.yywl.download.model.FileInfo;

import java.util.List;

/**
 * 课程下载弹窗的视频列表，点击下载后交给DownloadService下载
 */
public class CourseIntentDownloadVideoAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * The same list object the caller passed in, so status changes made on its items here are
     * visible to the caller as well.
     */
    private List<FileInfo> mFileInfoList;

    public CourseIntentDownloadVideoAdapter(Context context, List<FileInfo> fileInfoList) {
        this.mContext = context;
        this.mFileInfoList = fileInfoList;
    }

    @Override
    public int getCount() {
        return mFileInfoList.size();
    }

    @Override
    public Object getItem(int i) {
        return mFileInfoList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FileInfo fileInfo = mFileInfoList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so layout parameters set on the item's root view are not
            // applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_download_video_item, null);
            holder = new ViewHolder();
            holder.mFileName = convertView.findViewById(R.id.tv_fileName);
            holder.mDownload = convertView.findViewById(R.id.tv_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mFileName.setText(fileInfo.getFileName());
        // A row already downloading gets a null listener. This also clears a listener left behind
        // on a recycled view.
        if (DownloadFileStatus.DOWNLOADING.equals(fileInfo.getStatus())) {
            holder.mDownload.setText(R.string.download_downloading);
            holder.mDownload.setOnClickListener(null);
        } else {
            holder.mDownload.setText(R.string.download_start);
            holder.mDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FileInfo implements Serializable, which is what lets it be put into the
                    // intent as an extra.
                    Intent intent = new Intent(mContext, DownloadService.class);
                    intent.setAction(DownloadService.ACTION_START);
                    intent.putExtra(DownloadService.EXTRA_NAME_FILE_INFO, fileInfo);
                    mContext.startService(intent);
                    // Sets the status on the shared FileInfo before the redraw. After the redraw
                    // the row has no click listener, so a second tap cannot send another start
                    // intent.
                    fileInfo.setStatus(DownloadFileStatus.DOWNLOADING);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    static class ViewHolder {
        TextView mFileName;
        TextView mDownload;
    }
}
