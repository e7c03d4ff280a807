/*
 * Binds a list of ExamModuleContent to question cells. getView picks one field of each item
 * according to the mode fixed at construction. The list is kept by reference, so items the caller
 * changes show up after notifyDataSetChanged.
 */
package com.garlario.yywl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garlario.yywl.R;
import com.garlario.yywl.bean.exam.ExamModuleContent;

import java.util.List;

/**
 * 考试模块详情中选择题的适配器：每题一格，显示题号和按模式取的内容
 * （1 批阅得分，2 学生作答，3 标准答案）
 */
public class CourseExamModuleChoiceAdapter extends BaseAdapter {
    private static final String TAG = "CourseExamModChoiceAdap";
    private Context mContext;
    private List<ExamModuleContent> mContentList;
    /**
     * Selects the field getView shows. Any value other than 1 or 2 falls to the default branch and
     * shows the answer option.
     */
    private int mMode;

    public CourseExamModuleChoiceAdapter(Context context, List<ExamModuleContent> contentList, int mode) {
        this.mContext = context;
        this.mContentList = contentList;
        this.mMode = mode;
    }

    @Override
    public int getCount() {
        return mContentList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamModuleContent content = mContentList.get(position);
        ViewHolder holder;
        // Only a new cell is inflated and searched with findViewById. A recycled cell reuses the
        // holder stored in its tag, so scrolling skips the view lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_exam_module_choice_item, parent, false);
            holder.questionId = convertView.findViewById(R.id.tv_questionId);
            holder.content = convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The question id is wrapped in the 第…题 label, so id 5 shows as 第5题.
        holder.questionId.setText("第" + content.getQuestionId() + "题");
        Object value;
        switch (mMode) {
            case 1:
                value = content.getActualMarkScore();
                break;
            case 2:
                value = content.getSubmitOption();
                break;
            default:
                value = content.getAnswerOption();
                break;
        }
        // 未作答或未给分时显示空白
        holder.content.setText(value == null ? "" : "" + value);
        // The cell is returned whether it was new or recycled; both paths have just had their two
        // texts overwritten.
        return convertView;
    }

    /**
     * Caches a cell's two TextViews in the cell's tag so they are looked up only once per inflated
     * view.
     */
    static class ViewHolder {
        TextView questionId;
        TextView content;
    }
}
