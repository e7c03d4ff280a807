/*
 * Binds a list of FileInfo download items to rows and routes row buttons to DownloadService. The
 * constructor fills each item's size, speed and progress text. getView then shows that text and
 * sends start or pause intents carrying the item. removeItem drops an item, pauses its service
 * task and can delete its record and local file. updateProgress rewrites one item's figures from
 * reported byte counts and refreshes the list. All of these read and change the same list the
 * caller passed in.
 */
package com.garlario.yywl.download;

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

import com.garlario.yywl.R;
import com.garlario.yywl.download.db.constant.DownloadConstants;
import com.garlario.yywl.download.db.constant.DownloadFileStatus;
import com.garlario.yywl.download.db.dao.DownloadFileRecordDao;
import com.garlario.yywl.download.db.dao.DownloadThreadInfoDao;
import com.garlario.yywl.download.db.dao.IDownloadFileRecordDao;
import com.garlario.yywl.download.db.dao.IDownloadThreadInfoDao;
import com.garlario.yywl.download.model.FileInfo;
import com.garlario.yywl.util.SizeUtil;

import java.io.File;
import java.util.List;

public class DownloadAdapter extends BaseAdapter {

    private static final String TAG = "DownloadAdapter";

    private Context mContext;
    /**
     * This is the caller's list itself, not a copy, so removals and item updates here are visible
     * to the caller.
     */
    private List<FileInfo> mFileInfoList;
    private IDownloadThreadInfoDao mThreadInfoDao;
    private IDownloadFileRecordDao mFileRecordDao;

    public DownloadAdapter(Context context, List<FileInfo> fileInfos) {
        mContext = context;
        mFileInfoList = fileInfos;

        // 下载初始化，设置文件大小，下载速度，进度
        for (FileInfo item : mFileInfoList) {
            item.setTotalSizeTxt(SizeUtil.formatSize(item.getLength()));
            item.setDownloadedSizeTxt(SizeUtil.formatSize(item.getFinished()));
            // No transfer has run yet, so every row starts with a zero speed.
            item.setDownloadSpeedTxt(SizeUtil.formatSpeed(0l));

            // This guard avoids dividing by zero, and an item of length 0 keeps its current
            // progress. Multiplying before dividing keeps long precision: with a maximum of 100,
            // 250 of 1000 bytes gives 25.
            if (item.getLength() != 0) {
                long progress = item.getFinished() * DownloadConstants.SEEK_BAR_MAX / item.getLength();
                item.setProgress((int) progress);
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
    public Object getItem(int position) {
        return mFileInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts after any removal.
        return position;
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView mTitle;
        ImageView mDownload;
        ImageView mPause;
        SeekBar mProgressSeekBar;
        Button mCancel;
        TextView mSpeed;
        TextView mProgressText;
        TextView mMaxText;

        @Override
        public String toString() {
            return "ViewHolder{" +
                    "mTitle=" + mTitle.getText() +
                    '}';
        }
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
            // The bar's maximum is set once per inflated row and matches the SEEK_BAR_MAX scale
            // used to compute progress.
            holder.mProgressSeekBar.setMax(DownloadConstants.SEEK_BAR_MAX);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A recycled row may still show another item's values, so every field is rebound here.
        holder.mProgressSeekBar.setProgress(fileInfo.getProgress());
        holder.mTitle.setText(fileInfo.getFileName());
        holder.mMaxText.setText(fileInfo.getTotalSizeTxt());
        holder.mProgressText.setText(fileInfo.getDownloadedSizeTxt());
        holder.mSpeed.setText(fileInfo.getDownloadSpeedTxt());

        // Only DOWNLOADING shows the pause icon; every other status shows the download icon.
        if (DownloadFileStatus.DOWNLOADING.equals(fileInfo.getStatus())) {
            holder.mDownload.setVisibility(View.GONE);
            holder.mPause.setVisibility(View.VISIBLE);
        } else {
            holder.mDownload.setVisibility(View.VISIBLE);
            holder.mPause.setVisibility(View.GONE);
        }

        // Listeners are replaced on each bind so they capture the row's current position; cancel
        // removes the item and also deletes its file.
        holder.mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: position=" + position);
                removeItem(position, true);
            }
        });

        holder.mDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status is set and the icons are swapped at once, without waiting for the
                // service. The item travels to the service as a serializable extra.
                mFileInfoList.get(position).setStatus(DownloadFileStatus.DOWNLOADING);
                Intent intent = new Intent(mContext, DownloadService.class);
                intent.setAction(DownloadService.ACTION_START);
                intent.putExtra(DownloadService.EXTRA_NAME_FILE_INFO, mFileInfoList.get(position));
                mContext.startService(intent);
                holder.mDownload.setVisibility(View.GONE);
                holder.mPause.setVisibility(View.VISIBLE);

            }
        });

        holder.mPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFileInfoList.get(position).setStatus(DownloadFileStatus.PAUSE);
                Intent intent = new Intent(mContext, DownloadService.class);
                intent.setAction(DownloadService.ACTION_PAUSE);
                intent.putExtra(DownloadService.EXTRA_NAME_FILE_INFO, mFileInfoList.get(position));
                mContext.startService(intent);
                holder.mDownload.setVisibility(View.VISIBLE);
                holder.mPause.setVisibility(View.GONE);
            }
        });
        return convertView;
    }

    /**
     * The bounds check also catches the -1 sent by the FileInfo overload when nothing matches, and
     * that case only logs a warning. The order is: delete the thread rows, remove the item from
     * the list, then pause any running task, which the service looks up by file id. Only when
     * isDeleteFile is true are the file record and the local file removed as well.
     */
    public void removeItem(int index, boolean isDeleteFile) {
        Log.i(TAG, "removeItem: index=" + index + ", isDeleteFile=" + isDeleteFile);

        if (index < mFileInfoList.size() && index > -1) {
            FileInfo item = mFileInfoList.get(index);

            mThreadInfoDao.deleteByFileId(item.getId());
            mFileInfoList.remove(index);

            Intent intent = new Intent(mContext, DownloadService.class);
            intent.setAction(DownloadService.ACTION_PAUSE);
            intent.putExtra(DownloadService.EXTRA_NAME_FILE_INFO, item);
            mContext.startService(intent);

            if (isDeleteFile) {
                mFileRecordDao.delete(item.getId());

                File file = new File(item.getLocalPath());
                if (file.exists()) {
                    file.delete();
                }
            }

            notifyDataSetChanged();
        } else {
            Log.w(TAG, "removeItem: index out of bound size=" + mFileInfoList.size() + ", index=" + index);
        }
    }

    /**
     * A linear search by id takes the first match and hands its index to the index overload.
     */
    public void removeItem(FileInfo fileInfo, boolean isDeleteFile) {
        int index = -1;
        for (int i = 0; i < mFileInfoList.size(); i++) {
            FileInfo item = mFileInfoList.get(i);
            if (item.getId() == fileInfo.getId()) {
                index = i;
                break;
            }
        }

        removeItem(index, isDeleteFile);
    }

    /**
     * Only the first item with this id is updated. An unknown id changes nothing and triggers no
     * refresh. A total of 0 gives progress 0, and the stored length is replaced with the reported
     * total.
     */
    public void updateProgress(long fileId, long total, long finished) {
        for (FileInfo item : mFileInfoList) {
            if (item.getId() == fileId) {
                long oldFinished = item.getFinished();

                item.setFinished(finished);
                int progress = 0;
                if (total != 0) {
                    progress = (int) (finished * DownloadConstants.SEEK_BAR_MAX / total);
                }

                String finishedSize = SizeUtil.formatSize(finished);
                String totalSize = SizeUtil.formatSize(total);
                // The speed is the bytes gained since the previous update, cut down to whole
                // thousands. For example, going from 10,000 to 12,345 bytes gives 2,345, which
                // becomes 2,000.
                String speed = SizeUtil.formatSpeed((finished - oldFinished) / 1000 * 1000);
                item.setProgress(progress);
                item.setLength(total);
                item.setTotalSizeTxt(totalSize);
                item.setDownloadedSizeTxt(finishedSize);
                item.setDownloadSpeedTxt(speed);

                notifyDataSetChanged();
                break;
            }
        }
    }
}
