/*
 * Lists a course's exam sections inside CourseDetailActivity, which owns the section list and must
 * implement PlayVideoListener. The list can arrive two ways: if the activity already holds
 * mSectionBeanList when onCreateView runs, the adapter is set at once; otherwise the
 * ACTION_REQUEST_SECTION_LIST_SUCCESS broadcast triggers the same setup. Both paths build a
 * CourseSectionAdapter of TYPE_EXAM and hide the loading spinner. The receiver lives from onCreate
 * to onDestroy.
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

public class CourseExamFragment extends Fragment {
    private static final String TAG = "CourseExamFragment";
    private Context mContext;
    private ListView mSectionList;
    private AVLoadingIndicatorView mAVLoadingIndicatorView;
    private PlayVideoListener mPlayVideoListener;

    /**
     * Refers to the activity's own list object; it is read from the activity again on each setup.
     */
    List<SectionBean> mSectionBeanList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getContext();
        // Throws ClassCastException unless the host activity implements PlayVideoListener; the
        // listener is passed to each adapter built here.
        mPlayVideoListener = (PlayVideoListener)getActivity();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CourseDetailActivity.ACTION_REQUEST_SECTION_LIST_SUCCESS);
        // Registered in onCreate and removed in onDestroy, so a broadcast can arrive before
        // onCreateView has set up the views.
        // NOT_EXPORTED from API 33 limits delivery to this app's own broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_detail_exam_fragment, container, false);
        mSectionList = view.findViewById(R.id.lv_courseSection);
        mAVLoadingIndicatorView = view.findViewById(R.id.av_loading);
        CourseDetailActivity courseDetailActivity = (CourseDetailActivity) getActivity();
        mSectionBeanList = courseDetailActivity.mSectionBeanList;
        // Null means the activity's request has not completed; the spinner stays up until the
        // broadcast fills the list.
        if(mSectionBeanList!=null) {
            mSectionList.setAdapter(new CourseSectionAdapter(mContext, mSectionBeanList, mPlayVideoListener, CourseSectionAdapter.TYPE_EXAM));
            mAVLoadingIndicatorView.hide();
        }

        return view;
    }

    /**
     * Runs on the main thread and reads the section list from the activity at that moment; the
     * switch has one case, so any other action does nothing.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch(intent.getAction()) {
                case CourseDetailActivity.ACTION_REQUEST_SECTION_LIST_SUCCESS:
                    CourseDetailActivity courseDetailActivity = (CourseDetailActivity) getActivity();
                    mSectionBeanList = courseDetailActivity.mSectionBeanList;

                    mSectionList.setAdapter(new CourseSectionAdapter(mContext, mSectionBeanList, mPlayVideoListener, CourseSectionAdapter.TYPE_EXAM));
                    mAVLoadingIndicatorView.hide();
                    break;

            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters on the same context used for registration in onCreate.
        if(mContext!=null){
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }
}
