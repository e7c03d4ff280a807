/*
 * Shows the logged-in student's courses. onCreate wires the item click and calls initData, which
 * asks the course service for the courses of LoginManager.unionId. On success the JSON data
 * becomes mCourseBeanList, and only then is a CourseAdapter attached, so the adapter and the click
 * handler always read a filled list. A tap opens CourseDetailActivity with the tapped CourseBean.
 */
package com.garlario.yywl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlario.yywl.R;
import com.garlario.yywl.bean.BaseResponse;
import com.garlario.yywl.bean.course.CourseBean;
import com.garlario.yywl.constants.UrlConstants;
import com.garlario.yywl.http.RetrofitUtil;
import com.garlario.yywl.http.service.CourseService;
import com.garlario.yywl.user.LoginManager;
import com.garlario.yywl.util.JsonUtil;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的课程: the courses of the logged-in student; a tap opens the course.
 */
public class CoursePurchasedListActivity extends AppCompatActivity {
    private static final String TAG = "CoursePurchasedListAct";

    private Context mContext;
    private ListView mListView;
    private AVLoadingIndicatorView mAVLoadingIndicatorView;
    /**
     * Null until the request succeeds. It stays null on failure, but then no adapter is set, so
     * there are no rows to tap.
     */
    private List<CourseBean> mCourseBeanList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_course_purchased_list_activity);
        mContext = this;

        mListView = findViewById(R.id.lv_course);
        mAVLoadingIndicatorView = findViewById(R.id.av_loading);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, CourseDetailActivity.class);
                // The position indexes mCourseBeanList directly, which works because the adapter
                // shows that list in order.
                intent.putExtra(CourseDetailActivity.EXTRA_NAME_COURSE_BEAN, mCourseBeanList.get(position));
                startActivity(intent);
            }
        });

        initData();
    }

    /**
     * The request is asynchronous. Retrofit on Android delivers its callbacks on the main thread,
     * so they may update views directly.
     */
    private void initData() {
        RetrofitUtil.newInstance(UrlConstants.BASE_HOST_COURSE).create(CourseService.class)
                .getUserCourse(LoginManager.unionId)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // The indicator is hidden on every outcome: success, server failure or
                        // network failure.
                        mAVLoadingIndicatorView.hide();
                        BaseResponse resp = response.body();
                        // A missing body or a false success flag counts as failure, and no list is
                        // shown.
                        if (resp == null || !resp.getSuccess()) {
                            Toast.makeText(mContext, R.string.course_purchased_request_fail, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        mCourseBeanList = JsonUtil.toList(resp.getData(), CourseBean.class);
                        mListView.setAdapter(new CourseAdapter());
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        mAVLoadingIndicatorView.hide();
                        Toast.makeText(mContext, R.string.course_purchased_request_fail, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Reads the outer activity's list; it is only created after that list has been set.
     */
    private class CourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCourseBeanList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCourseBeanList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses its ViewHolder, so findViewById runs once per row view.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.account_course_purchased_item, parent, false);
                holder = new ViewHolder();
                holder.cover = convertView.findViewById(R.id.iv_cover);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.tag = convertView.findViewById(R.id.tv_tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CourseBean courseBean = mCourseBeanList.get(position);
            holder.title.setText(courseBean.getCourseTitle());
            holder.tag.setText(courseBean.getCourseTag());
            // fit() scales the cover to the ImageView's measured size.
            Picasso.with(mContext).load(courseBean.getCoverImgUrl()).fit().into(holder.cover);
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView cover;
        TextView title;
        TextView tag;
    }
}
