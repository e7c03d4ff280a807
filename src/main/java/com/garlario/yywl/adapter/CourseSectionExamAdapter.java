/*
 * Binds the module rows of an exam paper shown inside a course section: each row's title states
 * the module name, its question range and its full score, and its icon, status text and score
 * follow the module's own status. The paper-level status given at construction gates the marked
 * result, so a module's score appears only once the whole paper is marked.
 */
package com.garlario.yywl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlario.yywl.R;
import com.garlario.yywl.bean.enums.ExamPaperStatus;
import com.garlario.yywl.bean.exam.ExamSubmitContentBean;

import java.util.List;

/**
 * 课程中考试内容的主界面的QuestionModule内容的适配器
 */
public class CourseSectionExamAdapter extends BaseAdapter {
    private Context mContext;
    private List<ExamSubmitContentBean> mModuleList;
    private static final String TAG = "CourseSecExamAdapter";
    /**
     * Status of the whole paper, consulted only when a module reports MARKED_FINISH.
     */
    private ExamPaperStatus mStatus;

    public CourseSectionExamAdapter(Context context, List<ExamSubmitContentBean> moduleList,
                                    ExamPaperStatus status) {
        this.mContext = context;
        this.mModuleList = moduleList;
        this.mStatus = status;
    }

    @Override
    public int getCount() {
        return mModuleList.size();
    }

    @Override
    public Object getItem(int position) {
        return mModuleList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamSubmitContentBean submitContentBean = mModuleList.get(position);
        ViewHolder holder;
        // Reused rows keep their old contents, so each status case below sets icon, text, colour
        // and score together.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_detail_section_exam_item,
                    null);

            holder.title = convertView.findViewById(R.id.tv_title);
            holder.score = convertView.findViewById(R.id.tv_score);
            holder.statusIcon = convertView.findViewById(R.id.img_statusIcon);
            holder.statusText = convertView.findViewById(R.id.tv_statusText);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // 标题栏
        StringBuffer titleTxtBuff = new StringBuffer();
        // Example: module 阅读, questions 3 to 7, full score 20 gives 阅读（第3-7题 共20分）; when start and
        // end match, questions 5 and 5 give 阅读（第5题 共20分）.
        titleTxtBuff.append(submitContentBean.getModuleName())
                .append("（第")
                .append(submitContentBean.getQuestionId());
        // Compared with equals, so equal values, not the same object, collapse the range to one
        // number.
        if (!submitContentBean.getQuestionId().equals(submitContentBean.getQuestionIdEnd())) {
            titleTxtBuff.append("-")
                    .append(submitContentBean.getQuestionIdEnd());
        }
        titleTxtBuff.append("题 共")
                .append(submitContentBean.getSubmitContentFullScore())
                .append("分）");
        holder.title.setText(titleTxtBuff.toString());

        // 设置每个item的状态
        switch (submitContentBean.getStatus()) {
            case ASSIGNMENT:
            case SUBMITTING:
                // 待提交状态
                holder.statusIcon.setImageResource(R.drawable.ic_exam_status_assignment);
                holder.statusText.setText("待提交");
                holder.statusText.setTextColor(mContext.getResources().getColor(R.color.exam_assignment));
                holder.score.setText("暂无");
                break;
            // Both intermediate marking stages read the same as plain submission, with no score.
            case SUBMITTED:
            case MARKED_ONCE:
            case MARKED_TWICE:
                // 已提交但还批改中
                holder.statusIcon.setImageResource(R.drawable.ic_exam_status_submmited);
                holder.statusText.setText("批改中");
                holder.statusText.setTextColor(mContext.getResources().getColor(R.color.exam_submitted));
                holder.score.setText("暂无");
                break;
            case MARKED_FINISH:
                // 需要试卷完全批改完成才能看批改结果
                if (mStatus == ExamPaperStatus.MARKED_FINISH) {
                    holder.statusIcon.setImageResource(R.drawable.ic_exam_status_marked_finish);
                    holder.statusText.setText("已批改");
                    holder.statusText.setTextColor(mContext.getResources().getColor(R.color.exam_marked_finished));
                    holder.score.setText("" + submitContentBean.getActualMarkScore());
                } else {
                    holder.statusIcon.setImageResource(R.drawable.ic_exam_status_submmited);
                    holder.statusText.setText("批改中");
                    holder.statusText.setTextColor(mContext.getResources().getColor(R.color.exam_submitted));
                    holder.score.setText("暂无");
                }
                break;
            // Any other status leaves the row's views untouched, so a recycled row shows what its
            // previous item set.
            default:
                break;
        }
        return convertView;
    }

    static class ViewHolder {
        TextView title;
        TextView score;
        ImageView statusIcon;
        TextView statusText;
    }
}
