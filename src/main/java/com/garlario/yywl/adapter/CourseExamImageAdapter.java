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
 * 提交试卷时填空题和其他题模块已上传的作答图片的适配器
 */
public class CourseExamImageAdapter extends BaseAdapter {
    private static final String TAG = "CourseExamImageAdapter";
    private Context mContext;
    private List<String> mUrlList;

    public CourseExamImageAdapter(Context context, List<String> urlList) {
        this.mContext = context;
        this.mUrlList = urlList;
    }

    @Override
    public int getCount() {
        return mUrlList.size();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.course_exam_image_item, parent, false);
        }
        Picasso.with(mContext).load(mUrlList.get(position)).fit().centerCrop().into((ImageView) convertView);
        return convertView;
    }
}
