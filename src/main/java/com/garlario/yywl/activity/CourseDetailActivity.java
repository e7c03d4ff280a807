/*
 * Shows one course: a cover image that gives way to an in-page video player, and four tabs backed
 * by a fragment pager adapter, with the section tab selected first. The CourseBean from the
 * launching intent supplies the cover and the course id. The section list is fetched
 * asynchronously, stored in the public mSectionBeanList and announced by broadcast so other
 * components can read it. Playback requests arrive through the PlayVideoListener play method. The
 * download action walks the loaded sections, turns permitted video tasks into FileInfo entries
 * under the external cache directory, and hands that list to CourseDownloadDialogActivity.
 */
package com.garlario.yywl.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.garlario.yywl.R;
import com.garlario.yywl.adapter.CourseFragmentPagerAdapter;
import com.garlario.yywl.bean.BaseResponse;
import com.garlario.yywl.bean.BaseVideo;
import com.garlario.yywl.bean.course.CourseBean;
import com.garlario.yywl.bean.course.SectionBean;
import com.garlario.yywl.bean.course.TaskBean;
import com.garlario.yywl.bean.enums.SectionType;
import com.garlario.yywl.bean.enums.TaskType;
import com.garlario.yywl.constants.ErrCodeCourse;
import com.garlario.yywl.constants.UrlConstants;
import com.garlario.yywl.download.db.constant.DownloadFileTag;
import com.garlario.yywl.download.model.FileInfo;
import com.garlario.yywl.download.util.RandomUtil;
import com.garlario.yywl.http.RetrofitUtil;
import com.garlario.yywl.http.service.CourseService;
import com.garlario.yywl.interfaces.PlayVideoListener;
import com.garlario.yywl.user.LoginManager;
import com.garlario.yywl.util.JsonUtil;
import com.garlario.yywl.util.StringUtil;
import com.garlario.yywl.widget.media.FVideoView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @describe 课程详情
 */
public class CourseDetailActivity extends AppCompatActivity implements PlayVideoListener {
    public static final String ACTION_REQUEST_COURSE_INTRODUCTION_SUCCESS = "com.garlario.yywl.CourseDetailActivity.REQUEST_COURSE_INTRODUCTION_SUCCESS";
    /**
     * Sent once the section list request succeeds; mSectionBeanList is assigned just before
     * sending, so receivers can read it right away.
     */
    public static final String ACTION_REQUEST_SECTION_LIST_SUCCESS = "com.garlario.yywl.CourseDetailActivity.REQUEST_SECTION_LIST_SUCCESS";
    /**
     * The launching intent must carry a Serializable CourseBean under this key; initData casts and
     * dereferences it without a check.
     */
    public static final String EXTRA_NAME_COURSE_BEAN = "courseBean";
    private static final String TAG = "CourseDetailActivity";

    private Context mContext;

    private CourseBean mCourseBean;

    private ImageView mCoverImg;

    private FVideoView mVideoView;

    private TextView mVideoSrc;

    private TabLayout mTabLayout;

    private ViewPager mViewPager;

    private String[] mTitles;

    private String mIntroductionText;
    private String mSectionText;
    private String mMaterialText;
    private String mExamText;
    private TabLayout.Tab mIntroductionTab;
    private TabLayout.Tab mSectionTab;
    private TabLayout.Tab mMaterialTab;
    private TabLayout.Tab mExamTab;
    private CourseFragmentPagerAdapter mCourseFragmentPagerAdapter;

    /**
     * Rebuilt from scratch on every showDownloadDialog call and passed whole to the download
     * dialog.
     */
    private List<FileInfo> mVideoFileList;

    private ListView mSectionListView;

    private PlayVideoListener mPlayVideoListener;

    /**
     * Stays null until the section request succeeds; showDownloadDialog does nothing while it is
     * null.
     */
    public List<SectionBean> mSectionBeanList;

    /**
     * Both download roots are the app's external cache directory; each video goes into a per-task
     * subfolder under it.
     */
    private String mVideoDownloadPath;
    private String mMaterialDownloadPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.course_detail_activity);
        mContext = this;
        mPlayVideoListener = this;
        // initView must run before initData, because initData loads the cover into mCoverImg.
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the screen leaves the foreground; the activity has no matching
        // resume step, so play must be called again.
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        }
    }

    private void initView() {
        mCoverImg = findViewById(R.id.iv_coverImg);
        mVideoView = findViewById(R.id.videoPlayer);
        mTabLayout = findViewById(R.id.tabLayout);
        mVideoSrc = findViewById(R.id.tv_videoSource);
        /*----------------------tabLayout----------------------*/
        // 菜单
        mIntroductionText = getString(R.string.course_detail_tab_introduction);
        mSectionText = getString(R.string.course_detail_tab_section);
        mMaterialText = getString(R.string.course_detail_tab_material);
        mExamText = getString(R.string.course_detail_tab_exam);
        mTitles = new String[]{
                mIntroductionText
                , mSectionText
                , mMaterialText
                , mExamText};
        mViewPager = findViewById(R.id.viewPager);
        // The adapter gets mTitles in the order introduction, section, material, exam, which is
        // the order of tab indices 0 to 3 read below.
        mCourseFragmentPagerAdapter = new CourseFragmentPagerAdapter(getSupportFragmentManager(), mTitles);
        mViewPager.setAdapter(mCourseFragmentPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // Tabs are fetched only after setupWithViewPager, which creates them from the adapter's
        // pages.
        mIntroductionTab = mTabLayout.getTabAt(0);
        mSectionTab = mTabLayout.getTabAt(1);
        mMaterialTab = mTabLayout.getTabAt(2);
        mExamTab = mTabLayout.getTabAt(3);
        // 默认选中章节
        mSectionTab.select();
        mIntroductionTab.setText(mIntroductionText);
        mSectionTab.setText(mSectionText);
        mMaterialTab.setText(mMaterialText);
        mExamTab.setText(mExamText);
        /*----------------------/tabLayout----------------------*/
    }

    private void initData() {
        mCourseBean = (CourseBean) getIntent().getSerializableExtra(EXTRA_NAME_COURSE_BEAN);
        Picasso.with(CourseDetailActivity.this).load(mCourseBean.getCoverImgUrl()).fit().into(mCoverImg);
        mVideoDownloadPath = getExternalCacheDir().getPath();
        mMaterialDownloadPath = getExternalCacheDir().getPath();
        requestSectionList();
    }

    /**
     * 获取课程章节列表
     */
    private void requestSectionList() {
        // Builds the course-host service; the call sends the course id with LoginManager.unionId
        // and runs asynchronously through enqueue.
        CourseService courseService = RetrofitUtil.newInstance(UrlConstants.BASE_HOST_COURSE).create(CourseService.class);
        Call<String> call = courseService.getSectionList(mCourseBean.getCourseId(), LoginManager.unionId);
        call.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Success needs a parsable body whose success flag is true; its data payload is
                // then parsed a second time as a list of SectionBean.
                BaseResponse baseResponse = JsonUtil.toBean(response.body(), BaseResponse.class);
                if (baseResponse != null && baseResponse.getSuccess()) {
                    mSectionBeanList = JsonUtil.toList(baseResponse.getData(), SectionBean.class);
                    sendBroadcast(new Intent(ACTION_REQUEST_SECTION_LIST_SUCCESS));
                } else {
                    Log.i(TAG, "onResponse: 获取章节列表失败 baseResponse=" + baseResponse);
                    // A null body, or any code other than student-not-exists, falls through to the
                    // generic retry toast.
                    if (baseResponse != null && baseResponse.getCode() == ErrCodeCourse.STUDENT_NOT_EXISTS.getErrCode()) {
                        Log.w(TAG, "onResponse: " + ErrCodeCourse.STUDENT_NOT_EXISTS.getErrMsg());
                        Toast.makeText(mContext, ErrCodeCourse.STUDENT_NOT_EXISTS.getHintMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(mContext, "获取章节列表失败，请稍后重试喔~", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(mContext, "网络请求失败~", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 隐藏ActionBar
     */
    private void hideActionBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        } else {
            Log.i(TAG, "onCreate: getSupportActionBar is null.");
        }
    }

    @Override
    public void play(BaseVideo video) {
        Log.i(TAG, "play: " + JsonUtil.toString(video));
        mCoverImg.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);
        mVideoSrc.setVisibility(View.VISIBLE);

        if (video.getDownloaded()) {    // 本地加载
            mVideoView.setVideoPath(video.getUrl());
            mVideoSrc.setText("本地播放");
        } else {    // 在线加载
            mVideoView.setVideoURI(Uri.parse(video.getUrl()));
            mVideoSrc.setText("在线播放");
        }

        mVideoView.setVideoTitle(video.getTitle());
        mVideoView.start();
    }

    /**
     * Canonicalizes both paths, resolving dot segments and symlinks, then checks for a prefix
     * ending in a separator, so a sibling such as /cache2 is not taken as inside /cache. Example:
     * base /x/cache and path /x/cache/7/../../a.mp4 become /x/cache and /x/a.mp4; the second lacks
     * the /x/cache/ prefix, so the result is false. An IOException also yields false.
     */
    private static boolean isInsideDirectory(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 收集有权限的视频任务，打开下载弹窗
     */
    public void showDownloadDialog(View view) {
        mVideoFileList = new ArrayList<>();
        if (mSectionBeanList != null) {
            for (SectionBean sectionBean : mSectionBeanList) {
                // Only common sections contribute, and each keeps its tasks as JSON that is parsed
                // here.
                if (sectionBean.getSectionType() == SectionType.COMMON) {
                    List<TaskBean> taskBeanList = JsonUtil.toList(sectionBean.getTaskList(), TaskBean.class);
                    if (taskBeanList != null) {
                        for (TaskBean taskBean : taskBeanList) {
                            // Scanning a section stops at its first task without permission, so
                            // later tasks in that section are not collected even if they are
                            // permitted.
                            if (taskBean.getPermission()) {
                                // Only playback and video tasks are downloadable; other permitted
                                // types are skipped without ending the loop.
                                if (taskBean.getTaskType() == TaskType.PLAYBACK || taskBean.getTaskType() == TaskType.VIDEO) {
                                    if (StringUtil.isNull(taskBean.getVideoUrl())) {
                                        Log.w(TAG, "showDownloadDialog: videoUrl is null. videoUrl=" + taskBean.getVideoUrl());
                                        continue;
                                    }
                                    FileInfo fileInfo = new FileInfo();
                                    // Each entry gets a fresh random id, so two calls give the
                                    // same video different ids.
                                    fileInfo.setId(RandomUtil.generateId());
                                    fileInfo.setUrl(taskBean.getVideoUrl());
                                    fileInfo.setTag(DownloadFileTag.COURSE_VIDEO);
                                    Log.i(TAG, "showDownloadDialog: getVideoUrl=" + taskBean.getVideoUrl() + ", getTaskName=" + taskBean.getTaskName());
                                    String urlPath = Uri.parse(taskBean.getVideoUrl()).getPath();
                                    int index = urlPath.lastIndexOf(".");
                                    if (index < 0) {
                                        Log.w(TAG, "showDownloadDialog: video format is not exists.");
                                        continue;
                                    }
                                    fileInfo.setFileName(taskBean.getTaskName() + urlPath.substring(index));
                                    // The file goes to cache/taskId/taskName plus suffix; the
                                    // containment check drops any entry whose id or name would
                                    // place it outside the cache, such as a name containing ../
                                    // segments.
                                    String localPath = mVideoDownloadPath + "/" + taskBean.getTaskId() + "/" + fileInfo.getFileName();
                                    if (!isInsideDirectory(mVideoDownloadPath, localPath)) {
                                        Log.w(TAG, "showDownloadDialog: local path is outside download directory. localPath=" + localPath);
                                        continue;
                                    }
                                    fileInfo.setLocalPath(localPath);
                                    mVideoFileList.add(fileInfo);
                                }
                            } else {
                                break;
                            }
                        }
                    }
                } else if (sectionBean.getSectionType() == SectionType.EXAM) {

                }
            }
            // The list is cast to Serializable so it travels as one intent extra, read back under
            // the same key.
            Intent intent = new Intent(this, CourseDownloadDialogActivity.class);
            intent.putExtra(CourseDownloadDialogActivity.EXTRA_NAME_DOWNLOAD_FILE_LIST, (Serializable) mVideoFileList);
            startActivity(intent);
        }
    }
}
