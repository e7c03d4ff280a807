/*
 * Binds the outer list of a course's sections: each row gets a numbered chapter title, then, by
 * the mode fixed at construction, either every task, only material tasks, or the section's exam
 * block. Ordinary sections get a nested task list backed by CourseSectionTaskAdapter and stretched
 * to full height by fitHeight so it can sit inside an outer row. Exam sections get their dates,
 * module list and submit button from setExamTaskContent. Outer rows are disabled, so all
 * interaction goes through the nested lists and exam buttons, which play videos through the
 * listener, copy material links or start the exam activities.
 */
package com.garlario.yywl.adapter;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlario.yywl.R;
import com.garlario.yywl.activity.CourseExamModuleDetailActivity;
import com.garlario.yywl.activity.CourseExamSubmitActivity;
import com.garlario.yywl.bean.BaseVideo;
import com.garlario.yywl.bean.course.SectionBean;
import com.garlario.yywl.bean.course.TaskBean;
import com.garlario.yywl.bean.enums.BaseVideoType;
import com.garlario.yywl.bean.enums.ExamPaperStatus;
import com.garlario.yywl.bean.enums.SectionType;
import com.garlario.yywl.bean.enums.TaskType;
import com.garlario.yywl.bean.exam.ExamBean;
import com.garlario.yywl.download.db.constant.DownloadFileStatus;
import com.garlario.yywl.download.db.dao.DownloadFileRecordDao;
import com.garlario.yywl.download.db.entity.DownloadFileRecord;
import com.garlario.yywl.interfaces.PlayVideoListener;
import com.garlario.yywl.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情中针对课程下每个章节的任务列表的适配器
 */
public class CourseSectionAdapter extends BaseAdapter {
    /**
     * Inflates rows, reads colours, shows toasts and starts the exam activities; the same context
     * also builds the download record DAO.
     */
    private Context mContext;
    /**
     * The caller's list is held as is, not copied; row count and positions come straight from it.
     */
    private List<SectionBean> mSectionList;
    /**
     * Receives every VIDEO or PLAYBACK tap in the all-tasks mode; it stays null when the
     * three-argument constructor is used, so that constructor only suits data where no video row
     * is tapped.
     */
    private PlayVideoListener mPlayVideoListener;
    /**
     * Queried by video URL on each video tap to choose between a finished local file and
     * streaming.
     */
    private DownloadFileRecordDao mFileRecordDao;
    /**
     * One of TYPE_SECTION, TYPE_MATERIAL or TYPE_EXAM, fixed for the adapter's life; any other
     * value leaves each row with only its title set.
     */
    private int mType;
    private static final String TAG = "CourseSectionAdapter";

    /**
     * Shows every task of ordinary sections and the exam block of exam sections.
     */
    public static final int TYPE_SECTION = 0;
    /**
     * Lists only MATERIAL tasks; exam sections show the no-material hint.
     */
    public static final int TYPE_MATERIAL = 1;
    /**
     * Shows only exam blocks; ordinary sections show the no-exam hint.
     */
    public static final int TYPE_EXAM = 2;

    public CourseSectionAdapter(Context context, List<SectionBean> sectionList, int type) {
        this.mContext = context;
        this.mSectionList = sectionList;
        this.mType = type;
        mFileRecordDao = new DownloadFileRecordDao(mContext);
    }

    /**
     * Needed for TYPE_SECTION whenever sections may hold VIDEO or PLAYBACK tasks, since those taps
     * call the listener.
     */
    public CourseSectionAdapter(Context context, List<SectionBean> sectionList,
                                PlayVideoListener listener, int type) {
        this.mContext = context;
        this.mSectionList = sectionList;
        this.mPlayVideoListener = listener;
        this.mType = type;
        mFileRecordDao = new DownloadFileRecordDao(mContext);
    }

    @Override
    public int getCount() {
        return mSectionList.size();
    }

    @Override
    public Object getItem(int position) {
        return mSectionList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so they carry no identity across data changes.
        return position;
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 每个的精确提示位于taskListView.setOnItemClickListener()中
        SectionBean sectionBean = mSectionList.get(position);

        // Rows are recycled, so each branch below must set the visibility of the task list, exam
        // block and hint again; a reused row otherwise keeps the previous section's state.
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_detail_section_item,
                    null);
            holder.titleTV = convertView.findViewById(R.id.sectionTitle);
            holder.taskLV = convertView.findViewById(R.id.taskList);
            holder.examLayout = convertView.findViewById(R.id.layout_exam);
            holder.noTaskHintTV = convertView.findViewById(R.id.noTaskHint);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 标题栏
        holder.titleTV.setText("第" + String.format("%02d", (position + 1)) + "章 " +
                sectionBean.getSectionTitle());

        // The title above numbers chapters from position + 1 padded to two digits, so position 0
        // reads 第01章 and position 99 reads 第100章; the content below depends on mType and the
        // section type.
        switch (mType) {
            case TYPE_SECTION:
                // 所有任务
                setAllTaskContent(holder.taskLV, holder.examLayout, holder.noTaskHintTV, sectionBean);
                break;
            case TYPE_MATERIAL:
                // 课件
                setMaterialTaskContent(holder.taskLV, holder.noTaskHintTV, sectionBean);
                break;
            case TYPE_EXAM:
                // 考试
                if (SectionType.EXAM == sectionBean.getSectionType()) {
                    // Shown before filling, but setExamTaskContent hides it again and shows the
                    // hint when the section has no exam content.
                    holder.examLayout.setVisibility(View.VISIBLE);
                    holder.noTaskHintTV.setVisibility(View.GONE);  // 避免布局覆盖
                    setExamTaskContent(holder.taskLV, holder.examLayout, holder.noTaskHintTV, sectionBean);
                } else {
                    holder.noTaskHintTV.setText(R.string.no_exam_task_placeholder);
                    holder.examLayout.setVisibility(View.GONE);
                    holder.noTaskHintTV.setVisibility(View.VISIBLE); // 对应于holder.examLayout.getVisibility()
                }
                break;
        }
        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returns false because isEnabled rejects every position.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Every outer row is disabled, so the outer list neither highlights nor dispatches clicks
        // for a whole section; taps reach the nested lists and exam buttons instead.
        return false;
    }

    // 对应状态为 0
    private void setAllTaskContent(final ListView taskListView, View layoutExam, final TextView noTaskHint, SectionBean sectionBean) {
        // The nested list's adapter and click listener are replaced on every bind, because a
        // recycled row may still carry another section's tasks.
        if (sectionBean.getSectionType() == SectionType.COMMON) {
            taskListView.setVisibility(View.VISIBLE);
            layoutExam.setVisibility(View.GONE);

            taskListView.setAdapter(new CourseSectionTaskAdapter(mContext, sectionBean.getTaskList()));
            // Must run after setAdapter, since it measures the rows that adapter produces.
            fitHeight(taskListView);

            taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The nested list's own adapter supplies the TaskBean, so this position
                    // indexes the section's task list, not the outer sections.
                    TaskBean taskBean = (TaskBean) parent.getItemAtPosition(position);
                    // Permission is checked before the type, so a locked task of any type only
                    // shows the toast.
                    if (!taskBean.getPermission()) {
                        Toast.makeText(mContext, "没有权限，请先到小程序中报相应班级", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    switch (taskBean.getTaskType()) {
                        case VIDEO:
                        case PLAYBACK:    // VIDEO和PLAYBACK统一用本地播放，下载后播放使用本地资源，未下载直接通过流播放
                            Log.i(TAG, "onItemClick: ");
                            BaseVideo video = new BaseVideo();
                            // A finished local download for the same URL wins over streaming; only
                            // the first matching record is used when several exist.
                            List<DownloadFileRecord> recordList = mFileRecordDao.findByUrl(taskBean.getVideoUrl());
                            if (recordList.size() > 0 && DownloadFileStatus.FINISHED.equals(recordList.get(0).getStatus())) {
                                video.setUrl(recordList.get(0).getLocalPath());
                                video.setDownloaded(true);
                            } else {
                                video.setUrl(taskBean.getVideoUrl());
                                video.setDownloaded(false);
                            }
                            video.setTitle(taskBean.getTaskName());
                            video.setType(BaseVideoType.ONLINE_VIDEO); // 重点在于这个type不是DOWNLOADED_VIDEO
                            video.setDuration(taskBean.getVideoDuration());
                            // Playback itself is left to the listener; the adapter only fills
                            // title, duration, source and the downloaded flag.
                            mPlayVideoListener.play(video);
                            break;
                        case MATERIAL:
                            // 课件类型，复制到粘贴板供用户分享
                            // 将文本内容放到系统剪贴板里。
                            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            // Copies the raw material URL, replacing any earlier clipboard text.
                            cm.setText(taskBean.getMaterialUrl());
                            Toast.makeText(mContext, "复制连接成功，请到微信中粘贴分享连接哦", Toast.LENGTH_LONG).show();
                            break;
                        // Other task types do nothing when tapped.
                        default:
                            break;
                    }
                }
            });
        } else if (sectionBean.getSectionType() == SectionType.EXAM) {
            // The exam block is shown here, and setExamTaskContent hides it again when the section
            // has no exam content.
            taskListView.setVisibility(View.GONE);
            layoutExam.setVisibility(View.VISIBLE);
            setExamTaskContent(taskListView, layoutExam, noTaskHint, sectionBean);
        } else {
            // Any other section type only logs; the list and exam block keep whatever state the
            // recycled view had, and the block below hides the hint.
            Log.i("invalid section type", sectionBean.getSectionType().toString());
        }

        // 当当前给定的Section数据不含Task数据时
        if ((sectionBean.getSectionType() == SectionType.COMMON
                && sectionBean.getTaskList().size() < 1)
                ||
                (sectionBean.getSectionType() == SectionType.EXAM
                        && sectionBean.getExamContent() == null)) {
            // Runs after both branches, so for an exam section with no content this replaces the
            // no-exam text set in setExamTaskContent with the general no-task text; a COMMON
            // section with an empty list shows the list at zero height plus this hint.
            noTaskHint.setText(R.string.no_task_placeholder);
            noTaskHint.setVisibility(View.VISIBLE);
        } else {
            noTaskHint.setVisibility(View.GONE);
        }
    }

    // 对应状态为 1
    private void setMaterialTaskContent(final ListView taskListView, final TextView noTaskHint, SectionBean sectionBean) {
        // Rebuilds the filtered list on every bind; the section's own task list is only read.
        if (sectionBean.getSectionType() == SectionType.COMMON) {
            // 准备数据来源
            List<TaskBean> sectionTaskList = sectionBean.getTaskList();
            final List<TaskBean> materialTaskList = new ArrayList<>();
            for (TaskBean task : sectionTaskList) {
                // Keeps the original order: tasks [VIDEO, MATERIAL, PLAYBACK, MATERIAL] give a
                // nested list of the two MATERIAL rows.
                if (task.getTaskType() == TaskType.MATERIAL) {
                    materialTaskList.add(task);
                }
            }
            taskListView.setAdapter(new CourseSectionTaskAdapter(mContext, materialTaskList));
            fitHeight(taskListView);
            // 设置点击监听器
            taskListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    TaskBean taskBean = (TaskBean) parent.getItemAtPosition(position);
                    // Every row here is a MATERIAL task, so the switch only reaches that case;
                    // locked rows get a shorter toast than in the all-tasks mode.
                    if (taskBean.getPermission()) {
                        switch (taskBean.getTaskType()) {
                            case MATERIAL:
                                // 课件类型，复制到粘贴板供用户分享
                                // 将文本内容放到系统剪贴板里。
                                ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(taskBean.getMaterialUrl());
                                Toast.makeText(mContext, "复制连接成功，请到微信中粘贴分享连接哦", Toast.LENGTH_LONG).show();
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(mContext, "没有权限，请先报相应班级", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // 设置浮层
            if (materialTaskList.size() == 0) {
                noTaskHint.setText(R.string.no_material_task_placeholder);
                taskListView.setVisibility(View.GONE);
                noTaskHint.setVisibility(View.VISIBLE);
            } else {
                taskListView.setVisibility(View.VISIBLE);
                noTaskHint.setVisibility(View.GONE);
            }
        } else if (sectionBean.getSectionType() == SectionType.EXAM) {
            // Exam sections hold no material in this mode, so the hint always replaces the list.
            noTaskHint.setText(R.string.no_material_task_placeholder);
            taskListView.setVisibility(View.GONE);
            noTaskHint.setVisibility(View.VISIBLE);
        } else {
            Log.i(TAG, "invalid section type. sectionType=" + sectionBean.getSectionType());
        }
    }

    // 对应状态为 2
    private void setExamTaskContent(final ListView taskListView, View layoutExam, final TextView noTaskHint, final SectionBean sectionBean) {
        Log.i(TAG, "setExamTaskContent: ");
        // Switches to the exam block; with no exam content the hint shows in its place.
        taskListView.setVisibility(View.GONE);
        layoutExam.setVisibility(View.VISIBLE);

        final ExamBean examContent = sectionBean.getExamContent();
        // 没有考试内容时不填充视图
        if (examContent == null) {
            layoutExam.setVisibility(View.GONE);
            noTaskHint.setText(R.string.no_exam_task_placeholder);
            noTaskHint.setVisibility(View.VISIBLE);
            return;
        }

        // 找到各种需要设置的视图
        View examContentLayout = layoutExam.findViewById(R.id.layout_examContent);
        TextView releaseTime = layoutExam.findViewById(R.id.tv_releaseTime);
        TextView submitEndTime = layoutExam.findViewById(R.id.tv_submitEndTime);
        TextView publishAnswerTime = layoutExam.findViewById(R.id.tv_publishAnswerTime);
        TextView markFinishTime = layoutExam.findViewById(R.id.tv_markFinishTime);
        TextView introduction = layoutExam.findViewById(R.id.tv_introduction);
        TextView paper = layoutExam.findViewById(R.id.tv_paper);
        TextView answerCard = layoutExam.findViewById(R.id.tv_answerCard);
        TextView answer = layoutExam.findViewById(R.id.tv_answer);
        TextView fullScoreValue = layoutExam.findViewById(R.id.tv_fullScoreValue);
        TextView totalScoreValue = layoutExam.findViewById(R.id.tv_totalScoreValue);
        TextView examSubmitTV = layoutExam.findViewById(R.id.tv_submitAnswer);
        TextView examRankTV = layoutExam.findViewById(R.id.tv_scoreRank);

        // 当提交试卷已经提交或者批改完成的时候，加载试卷内容
        if (examContent.getStatus() == ExamPaperStatus.SUBMITTED || examContent.getStatus() == ExamPaperStatus.MARKED_FINISH) {
            examContentLayout.setVisibility(View.VISIBLE);   // 强制显示试卷内容
            final ListView moduleList = layoutExam.findViewById(R.id.lv_paperContent);
            moduleList.setAdapter(new CourseSectionExamAdapter(mContext, examContent.getPaperContent(), examContent
                    .getStatus()));
            fitHeight(moduleList);
            // 添加点击监听器
            moduleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.i(TAG, "onItemClick: position=e" + position + ", name=" + examContent.getPaperName());
                    Intent intent = new Intent(mContext, CourseExamModuleDetailActivity.class);
                    intent.putExtra(CourseExamModuleDetailActivity.EXTRA_NAME_PAPER_CONTENT, examContent);
                    intent.putExtra(CourseExamModuleDetailActivity.EXTRA_NAME_CURRENT_INDEX, position);
                    mContext.startActivity(intent);
                }
            });
            // 设置满分和得分，批改完成后才显示得分
            fullScoreValue.setText("" + examContent.getFullScore());
            // Full score shows for both statuses, but the earned score only after marking
            // finishes; a submitted paper shows 暂无.
            if (examContent.getStatus() == ExamPaperStatus.MARKED_FINISH) {
                totalScoreValue.setText("" + examContent.getExamScore());
            } else {
                totalScoreValue.setText("暂无");
            }
        } else {
            // Score texts are not reset here; they stay hidden with the block.
            examContentLayout.setVisibility(View.GONE);
        }

        // 点击提交
        if (!examContent.getPermission() ||
                (System.currentTimeMillis() - examContent.getSubmitTimeEnd()) > 0 ||
                examContent.getStatus() == ExamPaperStatus.SUBMITTED ||
                examContent.getStatus() == ExamPaperStatus.MARKED_FINISH) {
            // Grey when the user lacks permission, the deadline has passed, or the paper is
            // already in; blue otherwise. Example: a submitTimeEnd one millisecond ago gives a
            // positive difference and grey. The colour is fixed at bind time, while the click
            // handler reads the clock again.
            examSubmitTV.setTextColor(mContext.getResources().getColor(R.color.text_grey_light));
        } else {
            examSubmitTV.setTextColor(mContext.getResources().getColor(R.color.text_blue_light));
        }
        // The listener is attached whatever the colour, so a grey button still answers with a
        // toast; the click test uses a strict < 0, so at exactly submitTimeEnd the button is blue
        // yet a tap reports the time as passed.
        examSubmitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!examContent.getPermission()) {
                    // 没有权限
                    Toast.makeText(mContext, "还没有报名，请报名对应班级后重试", Toast.LENGTH_SHORT).show();
                } else if (examContent.getStatus() == ExamPaperStatus.ASSIGNMENT
                        || examContent.getStatus() == ExamPaperStatus.SUBMITTING) {
                    // 尚未提交并且在提交时间内
                    if ((System.currentTimeMillis() - examContent.getSubmitTimeEnd()) < 0) {
                        // Only an unsubmitted paper still before its deadline reaches the submit
                        // screen, which receives the whole exam.
                        Intent intent = new Intent(mContext, CourseExamSubmitActivity.class);
                        intent.putExtra(CourseExamSubmitActivity.EXTRA_NAME_PAPER_CONTENT, examContent);
                        mContext.startActivity(intent);
                    } else {
                        Toast.makeText(mContext, "已经超过提交时间", Toast.LENGTH_SHORT).show();
                    }
                } else if (examContent.getStatus() == ExamPaperStatus.SUBMITTED) {
                    // 已经完全提交
                    Toast.makeText(mContext, "已经全部提交", Toast.LENGTH_SHORT).show();
                } else if (examContent.getStatus() == ExamPaperStatus.MARKED_FINISH) {
                    // 已经提交了，提交锁死
                    Toast.makeText(mContext, "已经批改完成，不能再提交了哦~", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "unknown status: " + examContent.getStatus(), Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 点击成绩排名
        examRankTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "暂不支持，请到小程序中使用此功能", Toast.LENGTH_SHORT).show();
            }
        });

        // 根据获取到的数据设置内容
        // 设置时间
        releaseTime.setText("试题发布时间：" + TimeUtil.format(examContent.getReleaseTime(), "yyyy-MM-dd HH:mm:ss"));
        submitEndTime.setText("截止提交时间：" + TimeUtil.format(examContent.getSubmitTimeEnd(), "yyyy-MM-dd HH:mm:ss"));
        // Answer publication time is derived as the deadline plus 10 * 60 * 1000 = 600000 ms, so a
        // 12:00:00 deadline shows 12:10:00.
        publishAnswerTime.setText("公布答案时间：" + TimeUtil
                .format(examContent.getSubmitTimeEnd() + 10 * 60 * 1000, "yyyy-MM-dd HH:mm:ss"));
        markFinishTime.setText("批改完成时间：" + TimeUtil.format(examContent.getPublishTime(), "yyyy-MM-dd HH:mm:ss"));
        // 设置试卷内容
        introduction.setText("【说    明】" + examContent.getIntroductionName());
        paper.setText("【试    题】" + examContent.getPaperName());
        answerCard.setText("【答题卡】" + examContent.getAnswerCardName());
        answer.setText("【答    案】" + examContent.getReferenceAnswerName());
    }

    /**
     * A list nested in a row is measured with the height of its first row only; this gives it
     * the height of all its rows.
     */
    private static void fitHeight(ListView listView) {
        // Each row is measured at most the screen width wide and with unlimited height, so wrapped
        // text counts in full.
        int width = View.MeasureSpec.makeMeasureSpec(listView.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int height = 0;
        // Builds a fresh row per item without recycling. Example: 3 rows of 100 px with a 2 px
        // divider give 306 px, since a divider is added after every row, the last included.
        for (int i = 0; i < listView.getAdapter().getCount(); i++) {
            View item = listView.getAdapter().getView(i, null, listView);
            item.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += item.getMeasuredHeight() + listView.getDividerHeight();
        }
        // An empty adapter leaves the height at 0; the value is written into the existing layout
        // params, so the list must already have them.
        listView.getLayoutParams().height = height;
    }

    /**
     * Caches the row's child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        TextView titleTV;
        ListView taskLV;
        // 为课程中的考试保留的布局
        View examLayout;
        TextView noTaskHintTV;
    }
}
