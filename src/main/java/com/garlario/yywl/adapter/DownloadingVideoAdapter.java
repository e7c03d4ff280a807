/*
 * Shows unfinished downloads as rows with a title, a progress bar, downloaded and total size,
 * speed, and start, pause and cancel controls. Row state lives on the FileInfo objects in the
 * caller's list. The constructor and updateProgress write formatted sizes, speed and progress onto
 * them, and getView only copies those fields into views. Start and pause clicks set the item's
 * status and send DownloadService an intent carrying the FileInfo. cancelDownload, both removeItem
 * methods and networkInterrupt also touch the file-record and thread-info tables or local files,
 * then call notifyDataSetChanged.
 */
package com.garlario.yywl.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garlario.yywl.R;
import com.garlario.yywl.download.DownloadService;
import com.garlario.yywl.download.db.constant.DownloadConstants;
import com.garlario.yywl.download.db.constant.DownloadFileStatus;
import com.garlario.yywl.download.db.dao.DownloadFileRecordDao;
import com.garlario.yywl.download.db.dao.DownloadThreadInfoDao;
import com.garlario.yywl.download.db.dao.IDownloadFileRecordDao;
import com.garlario.yywl.download.db.dao.IDownloadThreadInfoDao;
import com.garlario.yywl.download.model.FileInfo;
import com.garlario.yywl.util.NetworkUtil;
import com.garlario.yywl.util.SizeUtil;

import java.io.File;
import java.util.List;

public class DownloadingVideoAdapter extends BaseAdapter {

    private static final String TAG = "DownloadingVideoAdapter";

    private Context mContext;

    /**
     * Shared with the caller and changed in place: items are removed here and their fields
     * rewritten.
     */
    private List<FileInfo> mFileInfoList;

    private IDownloadFileRecordDao mFileRecordDao;

    private IDownloadThreadInfoDao mThreadInfoDao;

    /**
     * Fills in display text for every item up front so the first getView has values to show; speed
     * starts at zero.
     */
    public DownloadingVideoAdapter(Context context, List<FileInfo> fileInfoList) {
        this.mContext = context;
        this.mFileInfoList = fileInfoList;
        for (FileInfo fileInfo : mFileInfoList) {
            fileInfo.setTotalSizeTxt(SizeUtil.formatSize(fileInfo.getLength()));
            fileInfo.setDownloadedSizeTxt(SizeUtil.formatSize(fileInfo.getFinished()));
            fileInfo.setDownloadSpeedTxt(SizeUtil.formatSpeed(0L));
            // A zero length skips the division and leaves progress as it was. For example, 300 of
            // 1200 bytes gives a quarter of SEEK_BAR_MAX.
            if (fileInfo.getLength() != 0){
                fileInfo.setProgress((int) (fileInfo.getFinished() * DownloadConstants.SEEK_BAR_MAX / fileInfo.getLength()));
            }
        }
        mFileRecordDao = new DownloadFileRecordDao(mContext);
        mThreadInfoDao = new DownloadThreadInfoDao(mContext);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FileInfo fileInfo = mFileInfoList.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.y_download_item, null);
            holder = new ViewHolder();
            holder.mTitle = convertView.findViewById(R.id.tv_title);
            holder.mDownload = convertView.findViewById(R.id.iv_download);
            holder.mPause = convertView.findViewById(R.id.iv_pause);
            holder.mProgressSeekBar = convertView.findViewById(R.id.sb_progress);
            holder.mCancel = convertView.findViewById(R.id.bt_cancel);
            holder.mSpeed = convertView.findViewById(R.id.tv_speed);
            holder.mProgressText = convertView.findViewById(R.id.tv_progress);
            holder.mMaxText = convertView.findViewById(R.id.tv_max);
            //进度按千分比显示
            holder.mProgressSeekBar.setMax(DownloadConstants.SEEK_BAR_MAX);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mProgressSeekBar.setProgress(fileInfo.getProgress());
        holder.mTitle.setText(fileInfo.getFileName());
        holder.mMaxText.setText(fileInfo.getTotalSizeTxt());
        holder.mProgressText.setText(fileInfo.getDownloadedSizeTxt());
        // Any status other than DOWNLOADING, not only PAUSE, shows the paused text and the start
        // icon.
        if (DownloadFileStatus.DOWNLOADING.equals(fileInfo.getStatus())) {
            holder.mSpeed.setText(fileInfo.getDownloadSpeedTxt());
        } else {
            holder.mSpeed.setText("已暂停");
        }
        if (DownloadFileStatus.DOWNLOADING.equals(fileInfo.getStatus())) {
            holder.mDownload.setVisibility(View.GONE);
            holder.mPause.setVisibility(View.VISIBLE);
        } else {
            holder.mDownload.setVisibility(View.VISIBLE);
            holder.mPause.setVisibility(View.GONE);
        }
        // Listeners are set again on every bind, replacing those of the row's previous item, so
        // each one captures this bind's position.
        holder.mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i(TAG, "onClick: position=" + position);
                cancelDownload(position);
            }
        });

        holder.mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network, only a toast is shown; status and icons stay unchanged.
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    // Icons and status change immediately, without notifyDataSetChanged; the next
                    // bind reads the new status from the FileInfo.
                    holder.mDownload.setVisibility(View.GONE);
                    holder.mPause.setVisibility(View.VISIBLE);
                    mFileInfoList.get(position).setStatus(DownloadFileStatus.DOWNLOADING);
                    Intent intent = new Intent(mContext, DownloadService.class);
                    intent.setAction(DownloadService.ACTION_START);
                    // The FileInfo sent to the service already carries the DOWNLOADING status.
                    intent.putExtra(DownloadService.EXTRA_NAME_FILE_INFO, mFileInfoList.get(position));
                    mContext.startService(intent);
                } else {
                    Toast.makeText(mContext, "网络连接不可用，请链接网络后重试喔", Toast.LENGTH_SHORT).show();
                }
            }
        });

        holder.mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing skips the network check and follows the start path's order, using
                // ACTION_PAUSE.
                holder.mDownload.setVisibility(View.VISIBLE);
                holder.mPause.setVisibility(View.GONE);
                mFileInfoList.get(position).setStatus(DownloadFileStatus.PAUSE);
                Intent intent = new Intent(mContext, DownloadService.class);
                intent.setAction(DownloadService.ACTION_PAUSE);
                intent.putExtra(DownloadService.EXTRA_NAME_FILE_INFO, mFileInfoList.get(position));
                mContext.startService(intent);
            }
        });

        return convertView;
    }



    /**
     * 取消下载
     */
    public void cancelDownload(int index) {
        Log.i(TAG, "cancelDownload: index=" + index);
        // Indices outside 0 to size-1 are logged and ignored.
        if (index >= mFileInfoList.size() || index <= -1) {
            Log.w(TAG, "cancelDownload: index out of bound size=" + mFileInfoList.size() + ", index=" + index);
            return;
        }

        FileInfo fileInfo = mFileInfoList.get(index);
        // A running download is only told to stop through the service. Records and files are
        // deleted here only for a paused item, and any other status just drops the row.
        if (DownloadFileStatus.DOWNLOADING.equals(fileInfo.getStatus())) {
            Intent intent = new Intent(mContext, DownloadService.class);
            intent.setAction(DownloadService.ACTION_STOP);
            intent.putExtra(DownloadService.EXTRA_NAME_FILE_INFO, fileInfo);
            mContext.startService(intent);
        } else if (DownloadFileStatus.PAUSE.equals(fileInfo.getStatus())) {
            // Deletes the file record, its per-thread rows, the local file and then its parent
            // directory. File.delete on a directory succeeds only when it is empty, so a folder
            // that still holds other files stays.
            mFileRecordDao.delete(fileInfo.getId());
            mThreadInfoDao.deleteByFileId(fileInfo.getId());
            File file = new File(fileInfo.getLocalPath());
            File parent = file.getParentFile();
            if (file != null && file.exists()) {
                file.delete();
            }
            if (parent != null && parent.exists())
                parent.delete();
        }
        // Removing by index shifts later items down, so notifyDataSetChanged must follow to rebind
        // rows and their listeners' positions.
        mFileInfoList.remove(index);
        notifyDataSetChanged();
    }


    /**
     * 根据位置删除对应任务项目（并取消该下载任务的服务）
     * @param index 列表基于0的索引
     * @param isDeleteFile 是否同时删除文件
     */
    public void removeItem(int index, boolean isDeleteFile) {
        Log.i(TAG, "removeItem: index=" + index + ", isDeleteFile=" + isDeleteFile);
        if (index >= mFileInfoList.size() || index <= -1) {
            Log.w(TAG, "removeItem: index out of bound size=" + mFileInfoList.size() + ", index=" + index);
            return;
        }

        FileInfo fileInfo = mFileInfoList.get(index);
        // Thread info is always dropped, while the file record and the local file go only when
        // isDeleteFile is true; the parent directory is left in place.
        mThreadInfoDao.deleteByFileId(fileInfo.getId());
        mFileInfoList.remove(index);
        // ACTION_PAUSE is sent whatever the item's status was, using the FileInfo taken before
        // removal.
        Intent intent = new Intent(mContext, DownloadService.class);
        intent.setAction(DownloadService.ACTION_PAUSE);
        intent.putExtra(DownloadService.EXTRA_NAME_FILE_INFO, fileInfo);
        mContext.startService(intent);
        if (isDeleteFile) {
            mFileRecordDao.delete(fileInfo.getId());
            File file = new File(fileInfo.getLocalPath());
            if (file.exists()) {
                file.delete();
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 删除对应任务项目（并取消该下载任务的服务）
     * @param isDeleteFile 是否同时删除文件
     */
    public void removeItem(FileInfo fileInfo, boolean isDeleteFile) {
        int index = -1;
        // Matches ids with == and stops at the first hit. If none matches, index stays -1, and
        // removeItem logs it and returns.
        for(int i = 0; i < mFileInfoList.size(); i++){
            if (mFileInfoList.get(i).getId() == fileInfo.getId()) {
                index = i;
                break;
            }
        }
        removeItem(index, isDeleteFile);
    }

    /**
     * Does nothing when no item has this id.
     */
    public void updateProgress(long id, long length, long finished) {
        for (FileInfo fileInfo : mFileInfoList) {
            if (fileInfo.getId() == id) {
                long oldFinished = fileInfo.getFinished();
                fileInfo.setFinished(finished);
                // If finished is smaller than the stored value, the negative delta is clamped to
                // zero.
                long delta = finished - oldFinished;
                if (delta < 0) {
                    delta = 0;
                }
                int progress = 0;
                if (length != 0) {
                    // The product is computed as a long before the cast. For example, finished 500
                    // and length 2000 give a quarter of SEEK_BAR_MAX.
                    progress = (int) (finished * DownloadConstants.SEEK_BAR_MAX / length);
                }
                String finishedTxt = SizeUtil.formatSize(finished);
                String totalTxt = SizeUtil.formatSize(length);
                // Integer division truncates delta to whole thousands before formatting: 2500
                // becomes 2000, and anything under 1000 becomes 0.
                String speedTxt = SizeUtil.formatSpeed(delta / 1000 * 1000);
                fileInfo.setProgress(progress);
                fileInfo.setLength(length);
                fileInfo.setTotalSizeTxt(totalTxt);
                fileInfo.setDownloadedSizeTxt(finishedTxt);
                fileInfo.setDownloadSpeedTxt(speedTxt);
                // Each matching update triggers a refresh of the whole list.
                notifyDataSetChanged();
                break;
            }
        }
    }



    static class ViewHolder {
        TextView mTitle;
        SeekBar mProgressSeekBar;
        ImageView mDownload;
        ImageView mPause;
        Button mCancel;
        TextView mProgressText;
        TextView mMaxText;
        TextView mSpeed;

        @Override
        public String toString() {
            return "ViewHolder{" +
                    "mTitle=" + mTitle.getText() +
                    '}';
        }
    }

    /**
     * 网络中断后调用，把所有下载任务变成暂停
     */
    public void networkInterrupt(int networkStatus) {
        // Any other status value is ignored.
        if (networkStatus == DownloadService.NETWORK_STATUS_UNAVAILABLE) {
            // The stored records and every in-memory item are set to PAUSE whatever their previous
            // status, so the next bind shows the start icon and the paused text.
            mFileRecordDao.pauseAllDownloadingFile();
            for (FileInfo fileInfo : mFileInfoList) {
                fileInfo.setStatus(DownloadFileStatus.PAUSE);
            }
            notifyDataSetChanged();
            Toast.makeText(mContext, "网络中断，所有下载任务已经被自动暂停了哦~", Toast.LENGTH_SHORT).show();
        }
    }
}
