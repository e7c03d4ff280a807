/*
 * Shows the course catalogue: a list of categories and a banner carousel built from the first
 * course of each category. onCreateView binds views and sets the no-network image, then initData
 * either fetches the category list with Retrofit or reuses a list kept from an earlier fetch.
 * initAdapter fills both list and banner from that list. The category list is static, so a
 * successful fetch outlives this fragment and is reused by later instances.
 */
package com.garlario.yywl.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.wang.avi.AVLoadingIndicatorView;
import com.garlario.yywl.R;
import com.garlario.yywl.adapter.CourseCategoryAdapter;
import com.garlario.yywl.bean.BaseResponse;
import com.garlario.yywl.bean.course.CategoryBean;
import com.garlario.yywl.bean.course.CourseBean;
import com.garlario.yywl.http.RetrofitUtil;
import com.garlario.yywl.http.service.CourseService;
import com.garlario.yywl.user.LoginManager;
import com.garlario.yywl.util.JsonUtil;
import com.garlario.yywl.util.NetworkUtil;
import com.garlario.yywl.widget.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseFragment extends Fragment {
    private static final String TAG = "CourseFragment";
    private ListView mListView;
    private Context mContext;
    /**
     * Static so every instance in the process shares one fetched list; null means no successful
     * fetch yet.
     */
    private static List<CategoryBean> mCategoryBeanList;
    private AVLoadingIndicatorView mAVLoadingIndicatorView;
    private ImageView mNoNetworkImg;
    private Banner mBanner;

    /**
     * Parallel lists: index i in the image URLs and in the courses refers to the same banner
     * slide.
     */
    private List<String> mBannerUrlList;
    private List<CourseBean> mBannerCourseBeanList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_fragment, container, false);
        mContext = getContext();
        initView(view);
        initData();
        return view;
    }

    private void initView(View view) {
        mListView = view.findViewById(R.id.lv_course_category);
        mAVLoadingIndicatorView = view.findViewById(R.id.av_loading);
        mNoNetworkImg = view.findViewById(R.id.img_noNetwork);
        mBanner = view.findViewById(R.id.ba_carousel);

        // Only toggles the notice image; the request in initData runs whether or not a network is
        // available.
        if(!NetworkUtil.isNetworkAvailable(mContext)) {
            mNoNetworkImg.setVisibility(View.VISIBLE);
        } else {
            mNoNetworkImg.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // A null list triggers the network request; otherwise the cached list is shown at once
        // with no request.
        if(mCategoryBeanList==null) {
            RetrofitUtil.newInstance("https://courses.example").create(CourseService.class)
                    .getCategoryList(LoginManager.orgUUid)
                    .enqueue(new Callback<BaseResponse>() {
                        @Override
                        public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                            // An HTTP success whose body reports getSuccess false leaves the list
                            // null, so the next instance asks again; the spinner is hidden on
                            // every path.
                            if (response.isSuccessful()) {
                                if(response.body().getSuccess()) {
                                    mCategoryBeanList = JsonUtil.toList(response.body().getData(), CategoryBean.class);
                                    initAdapter();
                                }
                            }
                            mAVLoadingIndicatorView.hide();
                        }

                        @Override
                        public void onFailure(Call<BaseResponse> call, Throwable t) {
                            t.printStackTrace();
                            mAVLoadingIndicatorView.hide();
                        }
                    });
        } else {
            initAdapter();
            mAVLoadingIndicatorView.hide();
        }
    }

    private void initAdapter() {
        mListView.setAdapter(new CourseCategoryAdapter(mContext, mCategoryBeanList));

        mBannerUrlList = new ArrayList<>();
        mBannerCourseBeanList = new ArrayList<>();
        // Categories with a null or empty course list add no slide. Example: three categories with
        // 2, 0 and 5 courses give two slides, the first course of the first and of the third.
        for(CategoryBean categoryBean : mCategoryBeanList) {
            List<CourseBean> courseList = categoryBean.getCourseList();
            if(courseList!=null && courseList.size()>0) {
                mBannerUrlList.add(courseList.get(0).getCoverImgUrl());
                mBannerCourseBeanList.add(courseList.get(0));
            }
        }
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setImages(mBannerUrlList);
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes mBannerCourseBeanList, which was built in the same order as the
                // slide images.
                CourseCategoryAdapter.openCourse(mContext, mBannerCourseBeanList.get(position));
            }
        });
        mBanner.start();
    }
}
