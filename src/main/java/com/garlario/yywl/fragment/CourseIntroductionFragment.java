/*
 * Shows a course's introduction tab: its text, a detail image and a list of teachers. initData
 * first draws the text and image carried in the activity's intent as a CourseBean, so something
 * shows at once, then requests the full introduction for that course id and the current unionId.
 * On success the response replaces text and image and fills the teacher list; a failure shows a
 * toast and keeps the intent's values. The spinner is hidden once the request ends either way.
 */
package com.garlario.yywl.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;
import com.garlario.yywl.R;
import com.garlario.yywl.activity.CourseDetailActivity;
import com.garlario.yywl.adapter.CourseTeacherAdapter;
import com.garlario.yywl.bean.BaseResponse;
import com.garlario.yywl.bean.course.CourseBean;
import com.garlario.yywl.bean.course.IntroductionBean;
import com.garlario.yywl.http.RetrofitUtil;
import com.garlario.yywl.http.service.CourseService;
import com.garlario.yywl.user.LoginManager;
import com.garlario.yywl.util.JsonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseIntroductionFragment extends Fragment {
    private static final String TAG = "CourseIntroFragment";
    private Context mContext;
    private TextView mCourseIntroduction;
    private ImageView mCourseDetailImg;
    private ListView mTeacherListView;

    private String mCourseId;
    private IntroductionBean mIntroductionBean;
    private CourseBean mCourseBean;
    private AVLoadingIndicatorView mAVLoadingIndicatorView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_detail_introduction_fragment, container, false);
        // Set before initData so the Retrofit callbacks can use it for Picasso, the adapter and
        // the toasts.
        mContext=getContext();
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mCourseIntroduction = view.findViewById(R.id.courseIntroductionContent);
        mCourseDetailImg = view.findViewById(R.id.courseDetailImg);
        mTeacherListView = view.findViewById(R.id.teacherList);
        mAVLoadingIndicatorView = view.findViewById(R.id.av_loading);
    }

    private void initData() {
        // The host activity's intent must carry a CourseBean under EXTRA_NAME_COURSE_BEAN; without
        // it mCourseBean is null and the next line throws.
        mCourseBean = (CourseBean)getActivity().getIntent().getSerializableExtra(CourseDetailActivity.EXTRA_NAME_COURSE_BEAN);
        mCourseId = mCourseBean.getCourseId();

        mCourseIntroduction.setText(mCourseBean.getCourseIntroduction());
        Picasso.with(getContext()).load(mCourseBean.getCourseDetailImgUrl()).into(mCourseDetailImg);

        // unionId is passed as it stands, including null, which the account page treats as logged
        // out.
        RetrofitUtil.newInstance("https://courses.example")
                .create(CourseService.class)
                .getCourseIntroduction(mCourseId, LoginManager.unionId)
                .enqueue(new Callback<BaseResponse>() {
                    @Override
                    public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                        // Two levels of failure: an HTTP error gives a fixed toast, while an HTTP
                        // success whose body reports getSuccess false shows the server's own
                        // message.
                        if(response.isSuccessful()) {
                            BaseResponse baseResponse = response.body();
                            if(baseResponse.getSuccess()) {
                                // The parsed IntroductionBean brings its own course object, so the
                                // server's text and image override those taken from the intent.
                                mIntroductionBean = JsonUtil.toBean(baseResponse.getData(), IntroductionBean.class);
                                mCourseIntroduction.setText(mIntroductionBean.getCourse().getCourseIntroduction());
                                Picasso.with(mContext).load(mIntroductionBean.getCourse().getCourseDetailImgUrl()).into(mCourseDetailImg);

                                mTeacherListView.setAdapter(new CourseTeacherAdapter(mContext, mIntroductionBean.getTeacherList()));
                            } else {
                                Toast.makeText(mContext, baseResponse.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mContext, "获取课程介绍失败", Toast.LENGTH_SHORT).show();
                        }
                        mAVLoadingIndicatorView.hide();
                    }

                    @Override
                    public void onFailure(Call<BaseResponse> call, Throwable t) {
                        // Network errors or a body that cannot be converted land here; the
                        // intent's text and image stay on screen.
                        Log.i(TAG, "onFailure-----: run" + t.getMessage());
                        Toast.makeText(mContext, "获取课程介绍失败", Toast.LENGTH_SHORT).show();
                        mAVLoadingIndicatorView.hide();
                    }
                });
    }
}
