/*
 * Feeds image cells to a list widget. Each cell is an ImageView that Picasso fills from one URL of
 * the list.
 */
package com.garlario.yywl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garlario.yywl.R;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 考试模块详情中图片内容（作答、答案、批阅图片）的适配器，每个URL一张图，列表为null时不显示
 */
public class CourseExamModuleImageAdapter extends BaseAdapter {
    private static final String TAG = "CourseExamModImageAdap";
    private Context mContext;
    private List<String> mUrlList;

    public CourseExamModuleImageAdapter(Context context, List<String> urlList) {
        this.mContext = context;
        this.mUrlList = urlList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so the widget never asks getView or getItem for a
        // position.
        return mUrlList == null ? 0 : mUrlList.size();
    }

    @Override
    public Object getItem(int position) {
        return mUrlList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The root of the item layout must itself be an ImageView, because both new and recycled
        // views are cast to one below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_exam_module_image_item, parent, false);
        }
        // fit() scales the image to the view's measured size and centerCrop() fills it, cropping
        // any overflow. Loading into a recycled view replaces the earlier Picasso request for that
        // view.
        Picasso.with(mContext).load(mUrlList.get(position)).fit().centerCrop().into((ImageView) convertView);
        return convertView;
    }
}
