/*
 * Lists a course's material sections inside CourseDetailActivity, which holds the section list and
 * must implement PlayVideoListener. It works like the exam tab but builds CourseSectionAdapter
 * with TYPE_MATERIAL. The list is shown in onCreateView when the activity already has it, or later
 * when the ACTION_REQUEST_SECTION_LIST_SUCCESS broadcast arrives; each path sets the adapter and
 * hides the spinner. The receiver is registered in onCreate and unregistered in onDestroy on the
 * same context.
 */
package com.garlario.yywl.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wang.avi.AVLoadingIndicatorView;
import com.garlario.yywl.R;
import com.garlario.yywl.activity.CourseDetailActivity;
import com.garlario.yywl.adapter.CourseSectionAdapter;
import com.garlario.yywl.bean.course.SectionBean;
import com.garlario.yywl.interfaces.PlayVideoListener;

import java.util.List;

public class CourseMaterialFragment extends Fragment {
    private static final String TAG = "CourseMaterialFragment";
    private Context mContext;
    private ListView mSectionList;
    private AVLoadingIndicatorView mAVLoadingIndicatorView;
    private PlayVideoListener mPlayVideoListener;
    /**
     * Refers to the activity's own list object; it is read from the activity again on each setup
     * rather than kept in sync.
     */
    List<SectionBean> mSectionBeanList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Throws ClassCastException unless the host activity implements PlayVideoListener; the
        // listener is handed to every adapter built here.
        mPlayVideoListener = (PlayVideoListener)getActivity();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CourseDetailActivity.ACTION_REQUEST_SECTION_LIST_SUCCESS);
        // Registered in onCreate, so a broadcast can arrive before onCreateView has set up the
        // views.
        // NOT_EXPORTED from API 33 limits delivery to this app's own broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_detail_material_fragment, container, false);
        mSectionList = view.findViewById(R.id.lv_courseSection);
        mAVLoadingIndicatorView = view.findViewById(R.id.av_loading);
        // This cast ties the fragment to CourseDetailActivity as its only possible host.
        CourseDetailActivity courseDetailActivity = (CourseDetailActivity) getActivity();
        mSectionBeanList = courseDetailActivity.mSectionBeanList;
        // A null list means the activity's request is still running; the spinner stays until the
        // broadcast arrives.
        if(mSectionBeanList!=null) {
            mSectionList.setAdapter(new CourseSectionAdapter(mContext, mSectionBeanList, mPlayVideoListener, CourseSectionAdapter.TYPE_MATERIAL));
            mAVLoadingIndicatorView.hide();
        }
        return view;
    }

    /**
     * Delivered on the main thread; each delivery builds a fresh adapter from the activity's
     * current list, so a repeated broadcast simply redraws the list.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case CourseDetailActivity.ACTION_REQUEST_SECTION_LIST_SUCCESS:
                    CourseDetailActivity courseDetailActivity = (CourseDetailActivity) getActivity();
                    mSectionBeanList = courseDetailActivity.mSectionBeanList;

                    mSectionList.setAdapter(new CourseSectionAdapter(mContext, mSectionBeanList, mPlayVideoListener, CourseSectionAdapter.TYPE_MATERIAL));
                    mAVLoadingIndicatorView.hide();

                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on the same context used in onCreate, matching the single registration.
        if (mContext != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }
}
