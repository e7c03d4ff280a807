/*
 * Covers the course tab, the course detail screen and the task-row adapter under Robolectric,
 * against the test course server. Helpers start MainActivity, take rows from adapters by calling
 * getView directly, and build the detail activity from the intent that a course tap starts. Detail
 * pages are found through the android:switcher tags that FragmentPagerAdapter gives its fragments.
 * Failure paths swap the server address through the yywl.server property. The last test checks row
 * formatting and the size and JSON helpers against fixed inputs.
 */
package com.garlario.yywl.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.yywl.R;
import com.garlario.yywl.TestSupport;
import com.garlario.yywl.activity.CourseDetailActivity;
import com.garlario.yywl.activity.LoginActivity;
import com.garlario.yywl.activity.MainActivity;
import com.garlario.yywl.adapter.CourseSectionTaskAdapter;
import com.garlario.yywl.bean.course.CourseBean;
import com.garlario.yywl.bean.course.TaskBean;
import com.garlario.yywl.download.db.DBHelper;
import com.garlario.yywl.download.db.dao.DownloadFileRecordDao;
import com.garlario.yywl.download.db.entity.DownloadFileRecord;
import com.garlario.yywl.util.JsonUtil;
import com.garlario.yywl.util.SizeUtil;
import com.garlario.yywl.fragment.CourseFragment;
import com.garlario.yywl.user.LoginManager;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {

    /**
     * Base URL of the server, used to build the expected absolute material link.
     */
    private String mServer;

    @Before
    public void setUp() throws Exception {
        mServer = TestSupport.startServer();
        // The category list is cached in a static field; each test loads it anew.
        Field list = CourseFragment.class.getDeclaredField("mCategoryBeanList");
        list.setAccessible(true);
        // A null target sets the static field.
        list.set(null, null);
    }

    /** Starts the app and waits for the course tab's list. */
    private static MainActivity startCourseTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.lv_course_category);
        // The list gets its adapter once the categories have loaded, so the wait ends there or
        // fails after ten seconds.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return main;
    }

    /** The course cells of a category row, as the adapter builds them. */
    private static LinearLayout courses(MainActivity main, int category) {
        ListView list = main.findViewById(R.id.lv_course_category);
        // Rows come from the adapter rather than the list's children, so no layout pass is needed.
        View row = list.getAdapter().getView(category, null, list);
        return row.findViewById(R.id.layout_courses);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens the first course from the course tab, as the student stu-zhang unless told. */
    private static CourseDetailActivity openFirstCourse(String unionId) throws Exception {
        MainActivity main = startCourseTab();
        // The login is set after the tab has loaded but before the tap, because the tap chooses
        // between the detail and login screens.
        LoginManager.unionId = unionId;
        courses(main, 0).getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric does not launch the started intent, so the detail activity is built from it
        // here.
        return Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
    }

    /** Waits for a tab's section list and returns it. */
    private static ListView sectionList(Activity detail, int page) throws Exception {
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // Selecting the page makes the pager add its fragment, and idling commits it before the
        // wait starts.
        pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.waitUntil(() -> {
            // Polls until the page's section request has answered and its list has an adapter.
            ListView list = pageView(pager, page).findViewById(R.id.lv_courseSection);
            return list.getAdapter() != null;
        });
        return pageView(pager, page).findViewById(R.id.lv_courseSection);
    }

    private static View pageView(ViewPager pager, int page) {
        // The tag is "android:switcher:", the pager id, ":" and the page index, the form
        // FragmentPagerAdapter uses for the fragments it adds.
        return ((android.support.v4.app.FragmentActivity) pager.getContext()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page).getView();
    }

    /** A section row laid out at the screen's width, so nested lists lay out their rows. */
    private static View row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // A fixed 480 px width with unbounded height lets the row and its nested lists grow to
        // their content, so every task row is laid out and counted as a child.
        row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
        return row;
    }

    @Test
    public void courseTabListsCategoriesCoursesAndBanner() throws Exception {
        MainActivity main = startCourseTab();
        ListView list = main.findViewById(R.id.lv_course_category);
        // Two categories in the server data, in this order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("英语", text(list.getAdapter().getView(0, null, list), R.id.tv_categoryName));
        assertEquals("数学", text(list.getAdapter().getView(1, null, list), R.id.tv_categoryName));
        assertEquals(2, courses(main, 0).getChildCount());
        assertEquals("英语语法精讲", text(courses(main, 0).getChildAt(0), R.id.tv_courseTitle));
        assertEquals("英语口语入门", text(courses(main, 0).getChildAt(1), R.id.tv_courseTitle));
        // The off-shelf course is not listed.
        assertEquals(1, courses(main, 1).getChildCount());
        // The banner holds two children, which the next test taps by index.
        assertEquals(2, ((Banner) main.findViewById(R.id.ba_carousel)).getChildCount());
        // Once the list has loaded, the loading indicator and the offline image are both hidden.
        assertEquals(View.GONE, main.findViewById(R.id.av_loading).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.img_noNetwork).getVisibility());

        // A second start in the same process takes the cached list and hides the indicator too.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The static cache cleared in setUp is filled by now, so this activity gets its list
        // without a wait.
        assertEquals(2, ((ListView) again.findViewById(R.id.lv_course_category)).getAdapter().getCount());
        assertEquals(View.GONE, again.findViewById(R.id.av_loading).getVisibility());
    }

    @Test
    public void courseOrBannerTapOpensDetailLoggedInAndLoginLoggedOut() throws Exception {
        MainActivity main = startCourseTab();
        Banner banner = main.findViewById(R.id.ba_carousel);

        // Logged out, both a course tap and a banner tap lead to the login screen, the course one
        // with PRE_PAGE_KEY 1.
        courses(main, 1).getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("PRE_PAGE_KEY", 0));
        banner.getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Logs in through the static field alone, which the tap reads at click time.
        LoginManager.unionId = "stu-zhang";
        courses(main, 1).getChildAt(0).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("course-3", ((CourseBean) intent.getSerializableExtra("courseBean")).getCourseId());
        // The second banner entry opens the same course as the first math course.
        banner.getChildAt(1).performClick();
        intent = shadowOf(main).getNextStartedActivity();
        assertEquals("course-3", ((CourseBean) intent.getSerializableExtra("courseBean")).getCourseId());
    }

    @Test
    public void courseDetailListsSectionsMaterialsAndExams() throws Exception {
        CourseDetailActivity detail = openFirstCourse("stu-zhang");
        TabLayout tabs = detail.findViewById(R.id.tabLayout);
        // The detail screen opens on the tab at index 1, the section list.
        assertEquals(1, tabs.getSelectedTabPosition());
        assertEquals("简介", tabs.getTabAt(0).getText().toString());
        assertEquals("考试", tabs.getTabAt(3).getText().toString());

        ListView sections = sectionList(detail, 1);
        // Four sections, the first with three tasks.
        assertEquals(4, sections.getAdapter().getCount());
        View first = row(sections, 0);
        assertEquals("第01章 课程导学", text(first, R.id.sectionTitle));
        ListView tasks = first.findViewById(R.id.taskList);
        // The nested list shows every task, not just the first.
        assertEquals(3, tasks.getChildCount());
        assertEquals("课程导学", text(tasks.getChildAt(0), R.id.taskTitle));
        assertEquals("开学直播", text(tasks.getChildAt(2), R.id.taskTitle));
        // The download button shows for the logged-in student.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bt_download).getVisibility());

        ListView materials = sectionList(detail, 2);
        ListView materialTasks = row(materials, 0).findViewById(R.id.taskList);
        // Materials page: the first section has one material, and the second shows the empty hint.
        assertEquals(1, materialTasks.getAdapter().getCount());
        assertEquals("核心词汇表", text(materialTasks.getChildAt(0), R.id.taskTitle));
        assertEquals("暂无资料", text(row(materials, 1), R.id.noTaskHint));

        ListView exams = sectionList(detail, 3);
        // Exams page: a section without papers shows the hint, while later rows label their paper
        // and list its content.
        assertEquals(View.VISIBLE, row(exams, 0).findViewById(R.id.noTaskHint).getVisibility());
        View marked = row(exams, 2);
        assertEquals("【试    题】单元测验试卷", text(marked, R.id.tv_paper));
        assertEquals(2, ((ListView) marked.findViewById(R.id.lv_paperContent)).getChildCount());
        assertEquals("【试    题】期中考试试卷", text(row(exams, 3), R.id.tv_paper));
    }

    @Test
    public void introductionShowsTextAndTeachers() throws Exception {
        CourseDetailActivity detail = openFirstCourse("stu-zhang");
        // The teacher list is looked up from the activity root, so no page has to be selected.
        ListView teachers = detail.findViewById(R.id.teacherList);
        TestSupport.waitUntil(() -> teachers.getAdapter() != null);
        assertEquals(2, teachers.getAdapter().getCount());
        View row = teachers.getAdapter().getView(1, null, teachers);
        assertEquals("陈老师", text(row, R.id.tv_teacherName));
        assertEquals("主讲语法与写作。", text(row, R.id.tv_teacherIntroduction));
        // android.R.id.content is the activity's content root, and the introduction text is found
        // under it.
        assertTrue(text(detail.findViewById(android.R.id.content), R.id.courseIntroductionContent).startsWith("系统讲解英语语法"));
    }

    @Test
    public void sectionListFailuresToast() throws Exception {
        // An id the server doesn't know leads to the please-log-in toast.
        openFirstCourse("stu-unknown");
        TestSupport.waitUntil(() -> ShadowToast.showedToast("请先登录喔~"));

        MainActivity main = startCourseTab();
        LoginManager.unionId = "stu-zhang";
        courses(main, 0).getChildAt(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // A server that answers with an error status (503), its answers held until the screen was left.
        CountDownLatch screenLeft = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back for the property.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            try {
                // Each request blocks until the screen has been destroyed, so the answers arrive
                // after it is gone.
                screenLeft.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // A length of -1 means no body follows the status.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        busy.start();
        System.setProperty("yywl.server", "http://127.0.0.1:" + busy.getAddress().getPort() + "/");
        ActivityController<CourseDetailActivity> left = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        // The screen goes through pause, stop and destroy while its requests wait, so the failures
        // are delivered to a destroyed activity.
        left.pause().stop().destroy();
        screenLeft.countDown();
        // Both the section request and the introduction request have to report their failure.
        TestSupport.waitUntil(() -> ShadowToast.showedToast("获取章节列表失败，请稍后重试喔~") && ShadowToast.showedToast("获取课程介绍失败"));
        // stop(0) closes the server without waiting for open exchanges.
        busy.stop(0);

        // A refused connection gives the network-failure toast rather than the server-error one.
        System.setProperty("yywl.server", "http://127.0.0.1:1/");
        Robolectric.buildActivity(CourseDetailActivity.class, intent).setup();
        TestSupport.waitUntil(() -> ShadowToast.showedToast("网络请求失败~"));
    }

    @Test
    public void materialTaskCopiesUrlAndTaskWithoutPermissionOnlyToasts() throws Exception {
        CourseDetailActivity detail = openFirstCourse("stu-zhang");
        ListView sections = sectionList(detail, 1);
        ListView tasks = row(sections, 0).findViewById(R.id.taskList);
        // Clicking position 1 runs the list's item listener for the material task.
        tasks.performItemClick(tasks.getChildAt(1), 1, 1);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the server base without its trailing slash, followed by the
        // material's path.
        assertEquals(mServer.replaceAll("/$", "") + "/files/material/c1-words.pdf", clipboard.getText().toString());
        assertEquals("复制连接成功，请到微信中粘贴分享连接哦", ShadowToast.getTextOfLatestToast());

        tasks = row(sections, 1).findViewById(R.id.taskList);
        // The fourth task of the second section has no permission: it only toasts, the cover image
        // stays and the player stays hidden.
        tasks.performItemClick(tasks.getChildAt(3), 3, 3);
        assertEquals("没有权限，请先到小程序中报相应班级", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.iv_coverImg).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.videoPlayer).getVisibility());
    }

    @Test
    public void noNetworkImageShowsOffline() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the main screen shows its offline image right away.
        shadowOf(manager).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.img_noNetwork).getVisibility());
    }

    @Test
    public void taskRowsShowWhatEachTypeNeeds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the static helper makes the DAO open a new one for this test's application.
        Field helper = DBHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        helper.set(null, null);
        DownloadFileRecordDao dao = new DownloadFileRecordDao(app);
        // Two records for the first two tasks' URLs: a.mp4 with status finished and b.mp4 with
        // status pause.
        dao.insert(new DownloadFileRecord(1, "a.mp4", "http://h/a.mp4", "/x/a.mp4", 9, "course_video", "finished", 1));
        dao.insert(new DownloadFileRecord(2, "b.mp4", "http://h/b.mp4", "/x/b.mp4", 9, "course_video", "pause", 1));
        TimeZone zone = TimeZone.getDefault();
        // Live times are formatted in the default zone, and fixing it at GMT+8 makes 0 ms read
        // 01/01 08:00 and 5,400,000 ms (90 minutes) read 09:30.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        try {
            List<TaskBean> tasks = JsonUtil.toList("[{taskType:'VIDEO',taskName:'v',videoUrl:'http://h/a.mp4',videoDuration:754000,permission:true},"
                    + "{taskType:'PLAYBACK',taskName:'p',videoUrl:'http://h/b.mp4',videoDuration:3723000,permission:true},"
                    + "{taskType:'MATERIAL',taskName:'m',materialSize:1536,permission:false},"
                    + "{taskType:'LIVE',taskName:'l',liveBroadcastTimeFrom:0,liveBroadcastTimeEnd:5400000,permission:true},"
                    + "{taskType:'HOMEWORK',taskName:'h',materialSize:1572864,permission:true}]", TaskBean.class);
            CourseSectionTaskAdapter adapter = new CourseSectionTaskAdapter(app, tasks);
            View video = adapter.getView(0, null, null);
            assertEquals("视频", text(video, R.id.taskType));
            // The video whose download record is finished shows the downloaded mark and hides its
            // duration.
            assertEquals(View.VISIBLE, video.findViewById(R.id.tv_isDownload).getVisibility());
            assertEquals(View.GONE, video.findViewById(R.id.duration).getVisibility());
            View playback = adapter.getView(1, null, null);
            // 3,723,000 ms is 3,723 s, which is 1 hour, 2 minutes and 3 seconds.
            assertEquals("01:02:03", text(playback, R.id.duration));
            assertEquals(View.VISIBLE, playback.findViewById(R.id.duration).getVisibility());
            // The playback task, whose record is paused, has no downloaded mark.
            assertEquals(View.GONE, playback.findViewById(R.id.tv_isDownload).getVisibility());
            View material = adapter.getView(2, null, null);
            // 1,536 bytes shows as 2K, and later 1,572,864 bytes (1.5 × 1,048,576) shows as 1.5M.
            assertEquals("2K", text(material, R.id.size));
            // A task without permission has its title greyed.
            assertEquals(app.getResources().getColor(R.color.text_grey), ((TextView) material.findViewById(R.id.taskTitle)).getCurrentTextColor());
            View live = adapter.getView(3, null, null);
            assertEquals(View.VISIBLE, live.findViewById(R.id.taskBottom).getVisibility());
            assertEquals("开始：01/01 08:00", text(live, R.id.timeFrom));
            assertEquals("结束：01/01 09:30", text(live, R.id.timeEnd));
            // When the live row is reused for a video, its time area is hidden again.
            assertEquals(View.GONE, adapter.getView(0, live, null).findViewById(R.id.taskBottom).getVisibility());
            assertEquals("作业", text(adapter.getView(4, null, null), R.id.taskType));
            // A recycled row takes the new task's fields.
            assertEquals("1.5M", text(adapter.getView(4, material, null), R.id.size));
            // The same reused row takes the default colour, because the homework task has
            // permission.
            assertEquals(app.getResources().getColor(R.color.text_default), ((TextView) material.findViewById(R.id.taskTitle)).getCurrentTextColor());
        } finally {
            TimeZone.setDefault(zone);
        }
        // 1023 stays in bytes, 2,147,483,648 is 2 × 1024³ shown with two decimals, a negative size
        // gives 0B and null gives an empty string.
        assertEquals("1023B", SizeUtil.formatSize(1023L));
        assertEquals("2.00G", SizeUtil.formatSize(2147483648L));
        assertEquals("0B", SizeUtil.formatSize(-5L));
        assertEquals("", SizeUtil.formatSize(null));
        CourseBean course = JsonUtil.toBean("{courseId:'c',attendedClassList:[{classId:'k',className:'提高班'}]}", CourseBean.class);
        assertEquals("提高班", course.getAttendedClassList().get(0).getClassName());
        // An empty JSON string gives null rather than an exception.
        assertNull(JsonUtil.toBean("", CourseBean.class));
    }
}
