/*
 * Binds a list of course tasks to rows that show a type label, a name and one detail that depends
 * on the type: file size for material and homework, duration for video and playback, or start and
 * end times for live. For video and playback rows, it queries DownloadFileRecordDao for the video
 * URL. If that download has finished, the duration is replaced by a downloaded marker. Titles are
 * coloured by the task's permission flag. The adapter keeps the caller's list reference rather
 * than a copy, so changes to that list appear after the owner calls notifyDataSetChanged.
 */
package com.garlario.yywl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlario.yywl.R;
import com.garlario.yywl.bean.course.TaskBean;
import com.garlario.yywl.download.db.constant.DownloadFileStatus;
import com.garlario.yywl.download.db.dao.DownloadFileRecordDao;
import com.garlario.yywl.download.db.entity.DownloadFileRecord;
import com.garlario.yywl.util.SizeUtil;
import com.garlario.yywl.util.TimeUtil;

import java.util.List;

public class CourseSectionTaskAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Shared with the caller; positions from the list view index straight into it.
     */
    private List<TaskBean> mTaskList;

    /**
     * Created once per adapter and queried again on every bind of a video or playback row.
     */
    private DownloadFileRecordDao mFileRecordDao;

    public CourseSectionTaskAdapter(Context context, List<TaskBean> taskList) {
        this.mContext = context;
        this.mTaskList = taskList;
        mFileRecordDao = new DownloadFileRecordDao(mContext);
    }

    public int getCount() {
        return mTaskList.size();
    }

    @Override
    public Object getItem(int i) {
        return mTaskList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow the row rather than the task if the list
        // is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final TaskBean taskBean = mTaskList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Because the row is inflated with a null parent, the root's layout width and height
            // attributes are ignored, and the list supplies default layout parameters.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_detail_section_task_item, null);
            holder.title = convertView.findViewById(R.id.taskTitle);
            holder.taskType = convertView.findViewById(R.id.taskType);
            holder.isDownload = convertView.findViewById(R.id.tv_isDownload);
            holder.size = convertView.findViewById(R.id.size);
            holder.duration = convertView.findViewById(R.id.duration);
            holder.timeFrom = convertView.findViewById(R.id.timeFrom);
            holder.timeEnd = convertView.findViewById(R.id.timeEnd);
            holder.taskBottom = convertView.findViewById(R.id.taskBottom);
            // The holder is stored on the row so that a recycled convertView can skip the
            // findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each case must set the visibility of size, duration and isDownload itself, because
        // recycled rows keep the previous state; only LIVE shows taskBottom, and a type outside
        // these five leaves the old type label in place.
        holder.taskBottom.setVisibility(View.GONE);
        switch (taskBean.getTaskType()) {
            case MATERIAL:
                holder.taskType.setText("资料");
                holder.size.setText(SizeUtil.formatSize(taskBean.getMaterialSize()));
                holder.size.setVisibility(View.VISIBLE);
                holder.isDownload.setVisibility(View.GONE);
                holder.duration.setVisibility(View.GONE);
                break;
            case VIDEO:
                holder.taskType.setText("视频");
                holder.duration.setText(TimeUtil.formatDuration(taskBean.getVideoDuration()));
                holder.duration.setVisibility(View.VISIBLE);
                holder.size.setVisibility(View.GONE);
                holder.isDownload.setVisibility(View.GONE);
                //数据库查询是否下载
                List<DownloadFileRecord> downloadFileRecordList = mFileRecordDao.findByUrl(taskBean.getVideoUrl());
                // Only the first record for the URL is checked. An empty result, or any status
                // other than FINISHED, leaves the duration showing. For example, a single FINISHED
                // record hides the duration and shows the downloaded marker.
                if (downloadFileRecordList.size() > 0) {
                    if (DownloadFileStatus.FINISHED.equals(downloadFileRecordList.get(0).getStatus())) {
                        holder.isDownload.setVisibility(View.VISIBLE);
                        holder.duration.setVisibility(View.GONE);
                    }
                }
                break;
            case PLAYBACK:
                holder.taskType.setText("回放");
                holder.duration.setText(TimeUtil.formatDuration(taskBean.getVideoDuration()));
                holder.duration.setVisibility(View.VISIBLE);
                holder.size.setVisibility(View.GONE);
                holder.isDownload.setVisibility(View.GONE);
                //数据库查询是否下载
                List<DownloadFileRecord> playbackRecordList = mFileRecordDao.findByUrl(taskBean.getVideoUrl());
                // Same lookup as the VIDEO case, keyed by this playback's video URL.
                if (playbackRecordList.size() > 0) {
                    if (DownloadFileStatus.FINISHED.equals(playbackRecordList.get(0).getStatus())) {
                        holder.isDownload.setVisibility(View.VISIBLE);
                        holder.duration.setVisibility(View.GONE);
                    }
                }
                break;
            case LIVE:
                holder.taskType.setText("直播");
                // Both times use month/day and 24-hour time after their 开始 and 结束 prefixes.
                holder.timeFrom.setText("开始：" + TimeUtil.format(taskBean.getLiveBroadcastTimeFrom(), "MM/dd HH:mm"));
                holder.timeEnd.setText("结束：" + TimeUtil.format(taskBean.getLiveBroadcastTimeEnd(), "MM/dd HH:mm"));
                holder.taskBottom.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the duration's space in the row layout.
                holder.duration.setVisibility(View.INVISIBLE);
                holder.size.setVisibility(View.GONE);
                holder.isDownload.setVisibility(View.GONE);
                break;
            case HOMEWORK:
                holder.taskType.setText("作业");
                holder.size.setText(SizeUtil.formatSize(taskBean.getMaterialSize()));
                holder.size.setVisibility(View.VISIBLE);
                holder.isDownload.setVisibility(View.GONE);
                holder.duration.setVisibility(View.GONE);
                break;
        }
        // Reads the same list element as taskBean.
        holder.title.setText(mTaskList.get(position).getTaskName());

        // Tasks without permission get a grey title; apart from the colour, the row is bound the
        // same way.
        if (taskBean.getPermission()) {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.text_default));
        } else {
            holder.title.setTextColor(mContext.getResources().getColor(R.color.text_grey));
        }

        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView taskType;
        TextView isDownload;
        LinearLayout taskBottom;
        TextView timeFrom;
        TextView timeEnd;
        TextView duration;
        TextView size;
    }
}
