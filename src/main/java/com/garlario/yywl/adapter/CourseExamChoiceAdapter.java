/*
 * Turns a module's questions into grid cells, each with a row of option buttons. getView marks an
 * option as chosen when the question's submitOption contains its letter. A click runs choose to
 * rewrite submitOption, and notifyDataSetChanged then redraws every cell from the beans. The
 * answers live only in the ExamModuleContent objects, so the activity can rebuild this adapter
 * without losing them.
 */
package com.garlario.yywl.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlario.yywl.R;
import com.garlario.yywl.bean.exam.ExamModuleContent;

import java.util.List;

/**
 * 提交试卷时选择题和判断题的适配器：每题一格，点选项作答，答案写入该题的submitOption；
 * 单选和判断只留一个选项，多选按选项顺序拼接所选的选项
 */
public class CourseExamChoiceAdapter extends BaseAdapter {
    private static final String TAG = "CourseExamChoiceAdapter";
    private Context mContext;
    private List<ExamModuleContent> mContentList;
    private String[] mOptions;
    private String[] mLabels;
    /**
     * True only for MULTIPLE_CHOICE; it decides in choose whether a click replaces the answer or
     * toggles one letter.
     */
    private boolean mMultiple;

    /**
     * @param options 选项字母，与试卷answerOption一致
     * @param labels  与options对应的显示文字（判断题：A 对，B 错）
     */
    public CourseExamChoiceAdapter(Context context, List<ExamModuleContent> contentList, String[] options,
                                   String[] labels, boolean multiple) {
        this.mContext = context;
        this.mContentList = contentList;
        this.mOptions = options;
        this.mLabels = labels;
        this.mMultiple = multiple;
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
        final ExamModuleContent content = mContentList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_exam_choice_item, parent, false);
            holder.questionId = convertView.findViewById(R.id.tv_questionId);
            holder.options = convertView.findViewById(R.id.layout_options);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.questionId.setText(content.getQuestionId() + ".");
        // 选项每次重建，复用的格子不保留上一题的选择
        holder.options.removeAllViews();
        // Null means unanswered, and every option is drawn as not chosen.
        String submitOption = content.getSubmitOption() == null ? "" : content.getSubmitOption();
        for (int i = 0; i < mOptions.length; i++) {
            final String option = mOptions[i];
            // Matching is by substring, so each option must be a distinct single letter. With AC
            // stored, options A and C are drawn as chosen.
            boolean chosen = submitOption.contains(option);
            TextView optionTV = new TextView(mContext);
            // mLabels must be at least as long as mOptions.
            optionTV.setText(mLabels[i]);
            optionTV.setGravity(Gravity.CENTER);
            optionTV.setTextColor(mContext.getResources().getColor(chosen ? R.color.white : R.color.text_default));
            optionTV.setBackgroundColor(mContext.getResources().getColor(chosen ? R.color.colorPrimary : R.color.text_grey_light));
            optionTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(content, option);
                    notifyDataSetChanged();
                }
            });
            // Zero width with weight 1 splits the row equally among the options. The left margin
            // of 4 is in raw pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = 4;
            holder.options.addView(optionTV, params);
        }
        return convertView;
    }

    /**
     * 单选和判断：所点选项即答案；多选：切换所点选项，其余保持，按mOptions的顺序拼接
     */
    private void choose(ExamModuleContent content, String option) {
        // Clicking the chosen option again in single mode keeps it, so a single answer can be
        // changed but not cleared.
        if (!mMultiple) {
            content.setSubmitOption(option);
            return;
        }
        String old = content.getSubmitOption() == null ? "" : content.getSubmitOption();
        StringBuilder builder = new StringBuilder();
        for (String o : mOptions) {
            // A letter is kept when it was chosen XOR it is the clicked one, so only the clicked
            // letter flips. From AC, clicking B gives ABC and clicking A gives C.
            if (old.contains(o) != o.equals(option)) {
                builder.append(o);
            }
        }
        // Clearing the last choice stores null rather than an empty string, so the question is
        // sent as unanswered.
        content.setSubmitOption(builder.length() == 0 ? null : builder.toString());
    }

    static class ViewHolder {
        TextView questionId;
        LinearLayout options;
    }
}
