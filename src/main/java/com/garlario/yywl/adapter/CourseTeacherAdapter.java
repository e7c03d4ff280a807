/*
 * Shows each TeacherBean of the list as a row with a rounded avatar, the teacher's name and the
 * introduction. Rows are reused through a ViewHolder kept in the view's tag.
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
import com.garlario.yywl.bean.user.TeacherBean;
import com.garlario.yywl.picasso.transformations.RoundTransformation;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 课程简介中老师列表的适配器：圆形头像、姓名、简介
 */
public class CourseTeacherAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Kept as passed. getCount reads its size on every call, so the caller can change the list and
     * then call notifyDataSetChanged.
     */
    private List<TeacherBean> mTeacherList;

    public CourseTeacherAdapter(Context context, List<TeacherBean> teacherList) {
        this.mContext = context;
        this.mTeacherList = teacherList;
    }

    @Override
    public int getCount() {
        return mTeacherList.size();
    }

    @Override
    public Object getItem(int position) {
        return mTeacherList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TeacherBean teacherBean = mTeacherList.get(position);
        ViewHolder holder;
        // A new row is inflated with no parent, so the root's layout parameters are ignored. Its
        // three child views are looked up once and cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_teacher_item, null);
            holder.avatar = convertView.findViewById(R.id.iv_avatar);
            holder.name = convertView.findViewById(R.id.tv_teacherName);
            holder.introduction = convertView.findViewById(R.id.tv_teacherIntroduction);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Picasso loads the avatar asynchronously and runs RoundTransformation on the bitmap
        // before showing it. A new load into a recycled ImageView replaces that view's earlier
        // request.
        Picasso.with(mContext).load(teacherBean.getAvatarUrl()).transform(new RoundTransformation()).into(holder.avatar);
        // Name and introduction are rewritten on every bind, so a recycled row does not keep the
        // previous teacher's text.
        holder.name.setText(teacherBean.getTeacherName());
        holder.introduction.setText(teacherBean.getIntroduction());
        return convertView;
    }

    static class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView introduction;
    }
}
