/*
 * Drives the download feature end to end under Robolectric, covering the course screen and its
 * download dialog, the downloading and downloaded lists, and DownloadView, with a local test
 * server supplying the files. Robolectric only records startService, so each test hands the
 * recorded intents to one DownloadService through deliver, in the order the UI sent them. The
 * static helpers, also used by DownloadRulesTest, reset the engine's static state, build FileInfo
 * for served videos, and read back records, served bytes and local bytes. Gate lets a test occupy
 * a single-thread pool so that queued download work waits until the test opens it, letting a pause
 * or cancel land first.
 */
package com.garlario.yywl.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.yywl.R;
import com.garlario.yywl.TestSupport;
import com.garlario.yywl.activity.CourseDetailActivity;
import com.garlario.yywl.activity.CourseDownloadDialogActivity;
import com.garlario.yywl.activity.DownloadedVideoListActivity;
import com.garlario.yywl.activity.DownloadingVideoListActivity;
import com.garlario.yywl.adapter.DownloadingVideoAdapter;
import com.garlario.yywl.bean.course.CourseBean;
import com.garlario.yywl.download.db.DBHelper;
import com.garlario.yywl.download.db.dao.DownloadFileRecordDao;
import com.garlario.yywl.download.db.dao.DownloadThreadInfoDao;
import com.garlario.yywl.download.db.entity.DownloadFileRecord;
import com.garlario.yywl.download.model.FileInfo;
import com.garlario.yywl.download.util.RandomUtil;
import com.garlario.yywl.download.util.ThreadUtil;
import com.garlario.yywl.user.LoginManager;
import com.garlario.yywl.widget.DownloadView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

/** Downloads from the course, the two lists and DownloadView, on real threads. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Base URL of the test server, set anew by each reset; file URLs are built by appending paths
     * to it.
     */
    static String sServer;
    /**
     * Created by the first deliver and reused for later intents; tearDown destroys it.
     */
    private ServiceController<DownloadService> mService;
    /** Holds the pool; what is queued after it waits until it opens. */
    private Gate mHeld;

    @Before
    public void setUp() throws Exception {
        reset();
    }

    static void reset() throws Exception {
        sServer = TestSupport.startServer();
        // The engine's static state: the database helper of an earlier app, the pool, the loss flag.
        Field helper = DBHelper.class.getDeclaredField("helper");
        // setAccessible lets the test write the field whatever its access modifier, and the null
        // target works because the field is static.
        helper.setAccessible(true);
        helper.set(null, null);
        // A cached pool doesn't make a job wait for a busy thread, so tests without a Gate never
        // queue work behind other work.
        ThreadUtil.sExecutorService = Executors.newCachedThreadPool();
        // The flag is static, so a network loss in one test would otherwise carry into the next.
        DownloadService.isPauseAllCauseByNetworkInterrupt = false;
    }

    @After
    public void tearDown() {
        // Opening a held gate frees its pool thread, so work still queued behind it can run out
        // instead of staying blocked.
        if (mHeld != null) {
            mHeld.open.countDown();
        }
        if (mService != null) {
            mService.destroy();
        }
    }

    /**
     * On a single-thread pool, everything submitted after a gate waits for open, and reached
     * firing means every job submitted before it has already run.
     */
    static class Gate implements Runnable {
        final CountDownLatch reached = new CountDownLatch(1);
        final CountDownLatch open = new CountDownLatch(1);

        Gate() {
            // Submits to whichever pool is installed at construction, so a test must install its
            // pool before creating the gate.
            ThreadUtil.sExecutorService.execute(this);
        }

        @Override
        public void run() {
            reached.countDown();
            try {
                open.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the pool thread still sees it after run returns.
                Thread.currentThread().interrupt();
            }
        }
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Each call draws a new id, and the local path has one directory per id, so two FileInfo with
     * the same name never share a file.
     */
    static FileInfo video(String name) {
        FileInfo file = new FileInfo();
        file.setId(RandomUtil.generateId());
        file.setUrl(sServer + "files/video/" + name);
        file.setFileName(name);
        file.setTag("course_video");
        file.setLocalPath(app().getFilesDir() + "/video/" + file.getId() + "/" + name);
        return file;
    }

    /**
     * Reads the file straight from the server, bypassing the engine, to give the reference the
     * downloaded bytes are compared with.
     */
    static byte[] served(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    static byte[] local(FileInfo file) throws Exception {
        return Files.readAllBytes(Paths.get(file.getLocalPath()));
    }

    static DownloadFileRecord record(long id) {
        return new DownloadFileRecordDao(app()).findOne(id);
    }

    /**
     * Returns null once the record has been deleted, as after a cancel.
     */
    static String status(long id) {
        DownloadFileRecord record = record(id);
        return record == null ? null : record.getStatus();
    }

    /**
     * Builds a fresh row from the adapter's current data with no view to recycle, so the row
     * reflects the latest state and its click listeners act on that data.
     */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Does what Android does with the app's next startService: the one service gets a parcelled copy. */
    private void deliver(Intent sent) {
        // The Parcel round trip gives the service new extra objects, such as a copied FileInfo, so
        // it can't share state with the objects the test and the UI hold.
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Only the first intent creates the service; later ones go to the same instance, as they
        // would on a service that is already running.
        if (mService == null) {
            mService = Robolectric.buildService(DownloadService.class, intent).create();
        }
        mService.withIntent(intent).startCommand(0, 1);
    }

    private void deliver() {
        // Takes the oldest startService intent not yet handed over, so every UI action that starts
        // the service needs its own deliver.
        deliver(shadowOf(app()).getNextStartedService());
    }

    /** A started download whose five threads wait behind mHeld (one pool thread keeps them in turn). */
    private FileInfo startHeld(String name) throws Exception {
        // A gate only holds back other work when the pool has a single thread.
        ThreadUtil.sExecutorService = Executors.newSingleThreadExecutor();
        // init holds the pool while the start intent is handled, so whatever the service submits
        // queues behind it.
        Gate init = new Gate();
        FileInfo file = video(name);
        deliver(new Intent(app(), DownloadService.class).setAction(DownloadService.ACTION_START)
                .putExtra(DownloadService.EXTRA_NAME_FILE_INFO, file));
        // Queued after the service's start work, mHeld runs only once that work is done, and the
        // range work that start work submits lands behind mHeld.
        mHeld = new Gate();
        init.open.countDown();
        // When reached fires, the download has been set up and the pool is held.
        mHeld.reached.await();
        return file;
    }

    private static ListView sectionList(FragmentActivity detail) throws Exception {
        // FragmentPagerAdapter tags each page as android:switcher:<pager id>:<position>, so this
        // finds page 1 of the detail pager.
        ListView list = detail.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1")
                .getView().findViewById(R.id.lv_courseSection);
        // The list may have no adapter yet when setup returns, so the helper waits for one.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    private static CourseDetailActivity openCourse() {
        // The static login id has to be in place before the activity is built and set up.
        LoginManager.unionId = "stu-zhang";
        CourseBean course = new CourseBean();
        course.setCourseId("course-1");
        Intent intent = new Intent(app(), CourseDetailActivity.class).putExtra("courseBean", course);
        return Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
    }

    @Test
    public void sectionButtonOpensDialogWhoseDownloadRunsToTheEndAndMarksTheTask() throws Exception {
        CourseDetailActivity detail = openCourse();
        sectionList(detail);
        // The button starts the dialog activity, which Robolectric only records, so the test
        // builds the dialog from that intent.
        detail.findViewById(R.id.bt_download).performClick();
        Intent dialogIntent = shadowOf(detail).getNextStartedActivity();
        Activity dialog = Robolectric.buildActivity(CourseDownloadDialogActivity.class, dialogIntent).setup().get();
        ListView videos = dialog.findViewById(R.id.lv_downloadVideo);
        String[] names = {"课程导学.mp4", "时态精讲.mp4", "直播回放：时态答疑.mp4"};
        assertEquals(names.length, videos.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(videos, i), R.id.tv_fileName));
        }

        row(videos, 0).findViewById(R.id.tv_download).performClick();
        // The row reads 下载中 at once, before the service has seen the intent.
        assertEquals("下载中", text(row(videos, 0), R.id.tv_download));
        FileInfo file = (FileInfo) videos.getAdapter().getItem(0);
        // Hands the click's start intent to the service, which downloads on the cached pool from
        // reset.
        deliver();
        TestSupport.waitUntil(() -> "finished".equals(status(file.getId())));
        assertArrayEquals(served(file.getUrl()), local(file));
        // System.out is swapped for a UTF-8 stream so that showDBData's printout, with its Chinese
        // file names, can be searched; finally restores the real stream even if the call throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            ((CourseDownloadDialogActivity) dialog).showDBData(null);
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8").contains("{id=" + file.getId() + ", name='课程导学.mp4'"));

        // A second course screen, built after the download finished, marks the first task as
        // downloaded.
        ListView sections = sectionList(openCourse());
        ListView tasks = row(sections, 0).findViewById(R.id.taskList);
        View task = tasks.getAdapter().getView(0, null, tasks);
        assertEquals(View.VISIBLE, task.findViewById(R.id.tv_isDownload).getVisibility());
        assertEquals("已下载", text(task, R.id.tv_isDownload));
    }

    @Test
    public void downloadingListPausesShowsProgressAndResumesToTheEnd() throws Exception {
        FileInfo file = startHeld("c1-tense.mp4");
        ActivityController<DownloadingVideoListActivity> screen =
                Robolectric.buildActivity(DownloadingVideoListActivity.class).setup();
        ListView list = screen.get().findViewById(R.id.lv_downloading);
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_pause).getVisibility());
        // The pause click queues a startService intent, and it is delivered while mHeld still
        // holds the pool, so the pause reaches the task before any range work runs.
        row(list, 0).findViewById(R.id.iv_pause).performClick();
        deliver();
        mHeld.open.countDown();
        TestSupport.waitUntil(() -> "pause".equals(status(file.getId())));
        // All five thread rows stay, and the resume below continues from them.
        assertEquals(5, new DownloadThreadInfoDao(app()).findByFileId(file.getId()).size());
        screen.destroy();

        // Reopened, the list shows the stored progress of the paused download.
        list = Robolectric.buildActivity(DownloadingVideoListActivity.class).setup().get().findViewById(R.id.lv_downloading);
        View row = row(list, 0);
        assertEquals("已暂停", text(row, R.id.tv_speed));
        assertNotEquals("0B", text(row, R.id.tv_progress));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_download).getVisibility());
        row.findViewById(R.id.iv_download).performClick();
        deliver();
        ListAdapter adapter = list.getAdapter();
        // A finished row leaves the list, and the test takes that as the end of the download.
        TestSupport.waitUntil(() -> adapter.getCount() == 0);
        assertEquals("c1-tense.mp4下载完毕", ShadowToast.getTextOfLatestToast());
        assertEquals("finished", status(file.getId()));
        assertArrayEquals(served(file.getUrl()), local(file));
    }

    @Test
    public void cancelInDownloadingListRemovesRecordThreadRowsAndFile() throws Exception {
        FileInfo file = startHeld("c1-intro.mp4");
        assertTrue(new File(file.getLocalPath()).exists());
        ListView list = Robolectric.buildActivity(DownloadingVideoListActivity.class).setup().get()
                .findViewById(R.id.lv_downloading);
        // Cancel takes the row out of the list at once, before the service acts on it.
        row(list, 0).findViewById(R.id.bt_cancel).performClick();
        assertEquals(0, list.getAdapter().getCount());
        deliver();
        // Opening the pool lets the held work run; the test then waits for the file to vanish
        // before checking the record and thread rows.
        mHeld.open.countDown();
        TestSupport.waitUntil(() -> !new File(file.getLocalPath()).exists());
        assertEquals(null, record(file.getId()));
        assertTrue(new DownloadThreadInfoDao(app()).findByFileId(file.getId()).isEmpty());

        // Removed with its file, a paused download's file goes too.
        FileInfo paused = video("c1-tense.mp4");
        // A paused download built by hand: a one-byte local file and a matching record, with no
        // thread rows.
        new File(paused.getLocalPath()).getParentFile().mkdirs();
        Files.write(Paths.get(paused.getLocalPath()), new byte[]{1});
        new DownloadFileRecordDao(app()).insert(new DownloadFileRecord(paused.getId(), paused.getFileName(),
                paused.getUrl(), paused.getLocalPath(), 1, "course_video", "pause", 0));
        list = Robolectric.buildActivity(DownloadingVideoListActivity.class).setup().get().findViewById(R.id.lv_downloading);
        ((DownloadingVideoAdapter) list.getAdapter()).removeItem(0, true);
        assertFalse(new File(paused.getLocalPath()).exists());
        assertEquals(null, record(paused.getId()));
    }

    @Test
    public void networkLossPausesAllDownloads() throws Exception {
        DownloadFileRecordDao dao = new DownloadFileRecordDao(app());
        for (long id = 1; id <= 2; id++) {
            // Two records written straight to the table as downloading; no task runs for them in
            // this test.
            dao.insert(new DownloadFileRecord(id, id + ".mp4", "u" + id, "p" + id, 100, "course_video", "downloading", 0));
        }
        ListView list = Robolectric.buildActivity(DownloadingVideoListActivity.class).setup().get()
                .findViewById(R.id.lv_downloading);
        assertEquals("0B/s", text(row(list, 0), R.id.tv_speed));
        mService = Robolectric.buildService(DownloadService.class).create();
        // A restart by the system brings no intent.
        mService.get().onStartCommand(null, 0, 1);
        // The shadow only changes what ConnectivityManager reports, and idleFor then runs
        // main-looper work due within one second so the service and the list can react.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("网络中断，所有下载任务已经被自动暂停了哦~", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 2; i++) {
            assertEquals("已暂停", text(row(list, i), R.id.tv_speed));
            assertEquals("pause", status(i + 1));
        }
    }

    @Test
    public void downloadedListShowsFinishedVideosOnly() {
        DownloadFileRecordDao dao = new DownloadFileRecordDao(app());
        // Record 1 is a finished course video, 2 is paused and 3 is a finished course_material, so
        // only record 1 qualifies.
        dao.insert(new DownloadFileRecord(1, "课程导学.mp4", "u1", "p1", 262144, "course_video", "downloading", 0));
        dao.updateOnFinished(1);
        dao.insert(new DownloadFileRecord(2, "时态精讲.mp4", "u2", "p2", 393216, "course_video", "pause", 0));
        dao.insert(new DownloadFileRecord(3, "词汇.pdf", "u3", "p3", 153600, "course_material", "downloading", 0));
        dao.updateOnFinished(3);
        ListView list = Robolectric.buildActivity(DownloadedVideoListActivity.class).setup().get()
                .findViewById(R.id.lv_downloaded);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("课程导学.mp4", text(row(list, 0), R.id.tv_name));
        // 262144 bytes is 256 × 1024, shown as 256K.
        assertEquals("256K", text(row(list, 0), R.id.tv_size));
    }

    @Test
    public void downloadViewDownloadsAddedFilesCancelsAndDropsFinishedRows() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadView view = new DownloadView(host);
        host.setContentView(view);
        // Detached and attached again (as in a pager), it still gets the engine's broadcasts.
        host.setContentView(new View(host));
        host.setContentView(view);
        List<FileInfo> files = new ArrayList<>();
        for (String name : new String[]{"c2-hello.mp4", "c3-function.mp4"}) {
            // These FileInfo get no id or local path here; the later uses of getLocalPath and
            // getId rely on those being filled in after addFileList.
            FileInfo file = new FileInfo();
            file.setUrl(sServer + "files/video/" + name);
            file.setFileName(name);
            file.setTag("course_video");
            files.add(file);
        }
        view.addFileList(files);
        ListView list = view.findViewById(R.id.lv_download);
        // 296K is 303104 bytes, 296 × 1024, the same length the range test uses for c3-function.
        TestSupport.waitUntil(() -> "296K".equals(text(row(list, 1), R.id.tv_max))
                && "224K".equals(text(row(list, 0), R.id.tv_max)));
        FileInfo hello = files.get(0);
        FileInfo function = files.get(1);
        assertTrue(new File(function.getLocalPath()).exists());
        // Cancel acts in the view at once, so the row, local file and record are gone before the
        // intent is delivered to the service just after.
        row(list, 1).findViewById(R.id.bt_cancel).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(new File(function.getLocalPath()).exists());
        assertEquals(null, record(function.getId()));
        deliver();

        // Started behind a held pool, the row keeps ⏸ through a progress update, and ⏸ pauses it.
        ThreadUtil.sExecutorService = Executors.newSingleThreadExecutor();
        // mHeld takes the new pool's only thread; waiting for reached makes sure it holds before
        // the download is started.
        mHeld = new Gate();
        mHeld.reached.await();
        row(list, 0).findViewById(R.id.iv_download).performClick();
        deliver();
        // A progress broadcast sent by the test, so the figures are fixed: 4096 finished bytes
        // shows as 4K.
        app().sendBroadcast(new Intent(DownloadService.ACTION_UPDATE).putExtra("id", hello.getId())
                .putExtra("length", hello.getLength()).putExtra("finished", 4096L));
        // Runs the main looper so the view's receiver handles the broadcast before the row is
        // rebuilt.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4K", text(row(list, 0), R.id.tv_progress));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_pause).getVisibility());
        row(list, 0).findViewById(R.id.iv_pause).performClick();
        deliver();
        mHeld.open.countDown();
        TestSupport.waitUntil(() -> "pause".equals(status(hello.getId())));

        // The pool is free again, so the resumed download runs to the end.
        row(list, 0).findViewById(R.id.iv_download).performClick();
        deliver();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals("c2-hello.mp4下载完毕", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(served(hello.getUrl()), local(hello));
        host.setContentView(new View(host));
    }
}
