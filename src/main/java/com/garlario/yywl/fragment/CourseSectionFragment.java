/*
 * Shows a course's section list inside the course detail screen and builds a list of videos to
 * download from it. The sections come from the host CourseDetailActivity's mSectionBeanList field.
 * initData reads that field when the view is created, and the broadcast receiver reads it again
 * when the activity announces that the list has loaded. Either path sets the adapter, hides the
 * loading indicator and shows the download button. Tapping the button turns each permitted video
 * or playback task into a FileInfo and hands the list to CourseDownloadDialogActivity.
 */
package com.garlario.yywl.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.wang.avi.AVLoadingIndicatorView;
import com.garlario.yywl.R;
import com.garlario.yywl.activity.CourseDetailActivity;
import com.garlario.yywl.activity.CourseDownloadDialogActivity;
import com.garlario.yywl.adapter.CourseSectionAdapter;
import com.garlario.yywl.bean.course.SectionBean;
import com.garlario.yywl.bean.course.TaskBean;
import com.garlario.yywl.bean.enums.SectionType;
import com.garlario.yywl.bean.enums.TaskType;
import com.garlario.yywl.download.db.constant.DownloadFileTag;
import com.garlario.yywl.download.model.FileInfo;
import com.garlario.yywl.download.util.RandomUtil;
import com.garlario.yywl.interfaces.PlayVideoListener;
import com.garlario.yywl.util.JsonUtil;
import com.garlario.yywl.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *  课程详情-课程目录
 */
public class CourseSectionFragment extends Fragment {


    /**
     * Set in onCreate and used for the receiver, the adapter, the cache path and the download
     * intent; onDestroy unregisters only when it was set.
     */
    private Context mContext;

    private AVLoadingIndicatorView mAVLoadingIndicatorView;
    private ListView mSectionList;
    private FloatingActionButton mDownloadBtn;
    /**
     * Root folder for planned downloads, taken from the app's external cache directory in
     * initView; each file goes into a subfolder named after its task id.
     */
    private String mVideoDownloadPath;

    /**
     * The host activity, cast in onCreate and passed to the adapter so a tapped item can be
     * played.
     */
    private PlayVideoListener mPlayVideoListener;
    /**
     * Null until the activity's section list has loaded; while it is null, the download click does
     * nothing.
     */
    private List<SectionBean> mSectionBeanList;

    /**
     * Rebuilt on every download click and sent as a Serializable intent extra, so each FileInfo
     * must itself be serializable for the intent to carry the list.
     */
    private List<FileInfo> mVideoFileList;

    private static final String TAG = "CourseSectionFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate: -----ssss-----");
        mContext = getContext();
        // The host activity must implement PlayVideoListener, or this cast throws
        // ClassCastException.
        mPlayVideoListener = (PlayVideoListener) getActivity();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(CourseDetailActivity.ACTION_REQUEST_SECTION_LIST_SUCCESS);
        // The receiver is registered for the whole fragment lifetime and unregistered only in
        // onDestroy; if the broadcast comes before onCreateView, mSectionList is still null.
        // NOT_EXPORTED from API 33 limits delivery to this app's own broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(mBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    /**
     * Handles the list-loaded case when the list arrives after the view was built, doing the same
     * work as initData. It casts the host to CourseDetailActivity, so the fragment only works
     * inside that activity.
     */
    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case CourseDetailActivity.ACTION_REQUEST_SECTION_LIST_SUCCESS:
                    CourseDetailActivity courseDetailActivity = (CourseDetailActivity) getActivity();
                    mSectionBeanList = courseDetailActivity.mSectionBeanList;

                    // Each broadcast installs a new adapter, replacing any adapter that initData
                    // set.
                    mSectionList.setAdapter(new CourseSectionAdapter(mContext, mSectionBeanList, mPlayVideoListener, CourseSectionAdapter.TYPE_SECTION));
                    mAVLoadingIndicatorView.hide();
                    mDownloadBtn.setVisibility(View.VISIBLE);

                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.course_detail_section_fragment, container, false);

        // initView must run first, because initData uses the views it looks up.
        initView(view);
        initData();

        return view;
    }

    private void initView(View view) {
        mSectionList = view.findViewById(R.id.lv_courseSection);
        mDownloadBtn = view.findViewById(R.id.bt_download);
        mAVLoadingIndicatorView = view.findViewById(R.id.av_loading);

        mVideoDownloadPath = mContext.getExternalCacheDir().getPath();

        mDownloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //根据sectionBean列表生成下载文件列表
                mVideoFileList = new ArrayList<>();

                if(mSectionBeanList != null) {

                    for(SectionBean sectionBean : mSectionBeanList) {
                        // Only COMMON sections contribute files; EXAM and any other section type
                        // add nothing.
                        if(sectionBean.getSectionType() == SectionType.COMMON) {

                            // The section keeps its tasks as JSON, which is parsed again on every
                            // tap; a null result skips the section.
                            List<TaskBean> taskBeanList = JsonUtil.toList(sectionBean.getTaskList(),TaskBean.class);

                            if (taskBeanList != null) {
                                for (TaskBean taskBean : taskBeanList) {
                                    //遇到无权限的任务时，停止处理本章节剩余任务
                                    if (!taskBean.getPermission()) {
                                        // This break leaves only the task loop, so later sections
                                        // are still scanned.
                                        break;
                                    }

                                    // Only PLAYBACK and VIDEO tasks can be downloaded; other task
                                    // types are skipped without ending the section.
                                    if (taskBean.getTaskType() != TaskType.PLAYBACK && taskBean.getTaskType() != TaskType.VIDEO) {
                                        continue;
                                    }

                                    if (StringUtil.isNull(taskBean.getVideoUrl())) {
                                        Log.w(TAG, "showDownloadDialog: videoUrl is null. videoUrl=" + taskBean.getVideoUrl());
                                        // A missing URL skips only this task.
                                        continue;
                                    }

                                    FileInfo fileInfo = new FileInfo();
                                    // The id comes from RandomUtil on every tap, not from the
                                    // task, so the same video gets a new id each time the list is
                                    // built.
                                    fileInfo.setId(RandomUtil.generateId());
                                    fileInfo.setUrl(taskBean.getVideoUrl());
                                    fileInfo.setTag(DownloadFileTag.COURSE_VIDEO);

                                    Log.i(TAG, "showDownloadDialog: getVideoUrl=" + taskBean.getVideoUrl() + ", getTaskName=" + taskBean.getTaskName());
                                    // The extension is taken from the last dot of the URL's path,
                                    // e.g. "…/a.mp4?x=1" gives ".mp4".
                                    String urlPath = Uri.parse(taskBean.getVideoUrl()).getPath();
                                    int index = urlPath.lastIndexOf(".");
                                    // A path with no dot has no extension, so the task is dropped.
                                    if (index < 0) {
                                        Log.w(TAG, "showDownloadDialog: video format is not exists.");
                                        continue;
                                    }

                                    // Example: task name "Lesson 1" with path "/v/a.mp4" gives
                                    // "Lesson 1.mp4", stored at <cache>/<taskId>/Lesson 1.mp4; the
                                    // task-id folder keeps same-named files from different tasks
                                    // apart.
                                    fileInfo.setFileName(taskBean.getTaskName() + urlPath.substring(index));
                                    fileInfo.setLocalPath(mVideoDownloadPath + "/" + taskBean.getTaskId() + "/" + fileInfo.getFileName());
                                    mVideoFileList.add(fileInfo);
                                }
                            }

                        } else if(sectionBean.getSectionType() == SectionType.EXAM) {

                        }
                    }

                    // The dialog opens even when no task qualified, with an empty list.
                    Intent intent = new Intent(mContext, CourseDownloadDialogActivity.class);
                    //将下载文件列表传递给下一个界面
                    intent.putExtra(CourseDownloadDialogActivity.EXTRA_NAME_DOWNLOAD_FILE_LIST, (Serializable) mVideoFileList);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Covers the case where the activity already holds the sections when the view is built.
     * Otherwise the indicator keeps spinning and the button stays hidden until the broadcast
     * arrives.
     */
    private void initData() {
        CourseDetailActivity courseDetailActivity = (CourseDetailActivity) getActivity();
        mSectionBeanList = courseDetailActivity.mSectionBeanList;
        if (mSectionBeanList != null) {
            mSectionList.setAdapter(new CourseSectionAdapter(mContext, mSectionBeanList, mPlayVideoListener, CourseSectionAdapter.TYPE_SECTION));
            mAVLoadingIndicatorView.hide();
            mDownloadBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver outlives the view and stays
        // registered across onDestroyView.
        if(mContext != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

}
