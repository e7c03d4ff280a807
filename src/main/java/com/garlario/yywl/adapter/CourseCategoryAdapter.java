/*
 * Adapts a list of course categories to rows. Each row shows the category name and one cell per
 * course with its cover and title. The cells are rebuilt on every getView call. A tap on a cell
 * goes through the static openCourse, which sends a logged-out user to LoginActivity and otherwise
 * opens CourseDetailActivity with the CourseBean. openCourse is public, so other screens can share
 * the same login check.
 */
package com.garlario.yywl.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlario.yywl.R;
import com.garlario.yywl.activity.CourseDetailActivity;
import com.garlario.yywl.activity.LoginActivity;
import com.garlario.yywl.bean.course.CategoryBean;
import com.garlario.yywl.bean.course.CourseBean;
import com.garlario.yywl.user.LoginManager;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 课程分类列表的适配器：每个分类一行，显示分类名称和其下的课程
 */
public class CourseCategoryAdapter extends BaseAdapter {
    private static final String TAG = "CourseCategoryAdapter";
    private Context mContext;
    private List<CategoryBean> mCategoryList;

    public CourseCategoryAdapter(Context context, List<CategoryBean> categoryList) {
        this.mContext = context;
        this.mCategoryList = categoryList;
    }

    @Override
    public int getCount() {
        return mCategoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryBean categoryBean = mCategoryList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the row root's XML layout params are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_category_item, null);
            holder.name = convertView.findViewById(R.id.tv_categoryName);
            holder.courses = convertView.findViewById(R.id.layout_courses);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(categoryBean.getName());

        // 课程单元格直接加入行内，行高随课程数目变化
        holder.courses.removeAllViews();
        // A category with a null course list shows only its name. The removeAllViews call above
        // has already cleared any cells a recycled row kept from another category.
        if (categoryBean.getCourseList() != null) {
            for (final CourseBean courseBean : categoryBean.getCourseList()) {
                View courseView = LayoutInflater.from(mContext).inflate(R.layout.course_category_course_item,
                        holder.courses, false);
                ImageView cover = courseView.findViewById(R.id.iv_cover);
                TextView title = courseView.findViewById(R.id.tv_courseTitle);
                Picasso.with(mContext).load(courseBean.getCoverImgUrl()).into(cover);
                title.setText(courseBean.getCourseTitle());
                courseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts the activity from the context given to the constructor.
                        openCourse(mContext, courseBean);
                    }
                });
                holder.courses.addView(courseView);
            }
        }
        return convertView;
    }

    /**
     * 已登录时打开课程详情，未登录时打开登录页；课程格子和首页轮播图共用
     */
    public static void openCourse(Context context, CourseBean courseBean) {
        if (LoginManager.unionId == null) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("PRE_PAGE_KEY", 1);
            context.startActivity(intent);
        } else {
            // The course travels as Serializable under CourseDetailActivity's key, the same key
            // CoursePurchasedListActivity uses.
            Intent intent = new Intent(context, CourseDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(CourseDetailActivity.EXTRA_NAME_COURSE_BEAN, courseBean);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }

    static class ViewHolder {
        TextView name;
        LinearLayout courses;
    }
}
