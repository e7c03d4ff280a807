/*
 * Checks the course detail video player under Robolectric's ShadowMediaPlayer: which source a
 * tapped video task plays, and how FVideoView's controller follows the player. Sources are
 * registered with known() before they are opened. Every player the shadow creates is recorded in
 * mPlayers, so the last entry is the current one and entry 0 is the first created in the test. The
 * first test goes through the local course server, a logged-in student and a download record. The
 * second drives a bare FVideoView and reads its private handler to see whether a progress refresh
 * is queued.
 */
package com.garlario.yywl.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garlario.yywl.R;
import com.garlario.yywl.TestSupport;
import com.garlario.yywl.activity.CourseDetailActivity;
import com.garlario.yywl.bean.BaseVideo;
import com.garlario.yywl.bean.course.CourseBean;
import com.garlario.yywl.bean.course.TaskBean;
import com.garlario.yywl.bean.wx.UserInfoBean;
import com.garlario.yywl.download.db.constant.DownloadFileStatus;
import com.garlario.yywl.download.db.dao.DownloadFileRecordDao;
import com.garlario.yywl.download.db.entity.DownloadFileRecord;
import com.garlario.yywl.fragment.CourseSectionFragment;
import com.garlario.yywl.user.LoginManager;
import com.garlario.yywl.widget.media.FVideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Filled by the create listener in creation order; JUnit makes a new test instance per test
     * method, so it starts empty each time.
     */
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void setUp() {
        // Registered before each test so every player created during it lands in this test's list.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
    }

    /** The device knows the file: its length, ready at once. */
    private static void known(String source, int duration) {
        // Duration in milliseconds and a preparation delay of 0, so preparing this source
        // completes without waiting.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int icon(View view) {
        // The drawable resource id the image was created from, for comparing with R.drawable
        // values.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedVideoTaskPlaysStreamOrFinishedDownload() throws Exception {
        // startServer returns the server's base URL, which prefixes the video path below.
        String server = TestSupport.startServer();
        UserInfoBean user = new UserInfoBean();
        user.setUnionid("stu-zhang");
        LoginManager.login(RuntimeEnvironment.getApplication(), user);
        CourseBean course = new CourseBean();
        course.setCourseId("course-1");
        Intent intent = new Intent().putExtra(CourseDetailActivity.EXTRA_NAME_COURSE_BEAN, course);
        CourseDetailActivity activity = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        ListView sections = sectionsTab(activity).findViewById(R.id.lv_courseSection);
        TestSupport.waitUntil(() -> sections.getAdapter() != null);
        String url = server + "files/video/c1-intro.mp4";
        // Where a finished download of this task is expected: the external cache dir, folder t1,
        // then the task name with .mp4.
        String local = activity.getExternalCacheDir() + "/t1/课程导学.mp4";
        // Both sources are registered with a 60-second length so either one can be opened.
        known(url, 60000);
        known(local, 60000);

        // First tap with no download record: the video streams from the server URL.
        tapTask(sections, "课程导学");
        FVideoView video = activity.findViewById(R.id.videoPlayer);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_coverImg).getVisibility());
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals("在线播放", text(activity, R.id.tv_videoSource));
        assertEquals("课程导学", text(activity, R.id.video_title));
        assertTrue(video.isPlaying());
        // The newest shadow player is the one this tap created, so its data source shows which
        // file is playing.
        assertEquals(DataSource.toDataSource(url), mPlayers.get(mPlayers.size() - 1).getDataSource());

        DownloadFileRecordDao dao = new DownloadFileRecordDao(activity);
        DownloadFileRecord record = new DownloadFileRecord();
        record.setId(7007L);
        record.setUrl(url);
        record.setLocalPath(local);
        record.setStatus(DownloadFileStatus.DOWNLOADING);
        // A record still DOWNLOADING doesn't count; only once its status becomes FINISHED does the
        // task play from the local path.
        dao.insert(record);
        try {
            tapTask(sections, "课程导学");
            assertEquals("在线播放", text(activity, R.id.tv_videoSource));
            dao.updateStatus(7007L, DownloadFileStatus.FINISHED);
            tapTask(sections, "课程导学");
            assertEquals("本地播放", text(activity, R.id.tv_videoSource));
            assertTrue(video.isPlaying());
            assertEquals(DataSource.toDataSource(local), mPlayers.get(mPlayers.size() - 1).getDataSource());
        } finally {
            // Removes the record even when an assertion fails, so it can't affect anything after
            // this block.
            dao.delete(7007L);
        }
        // An https stream is played as https.
        known("https://127.0.0.1:9/a.mp4", 60000);
        BaseVideo https = new BaseVideo();
        https.setUrl("https://127.0.0.1:9/a.mp4");
        https.setDownloaded(false);
        // play() is called directly with a video not marked downloaded; its https URL must reach
        // the player unchanged.
        activity.play(https);
        assertEquals(DataSource.toDataSource("https://127.0.0.1:9/a.mp4"), mPlayers.get(mPlayers.size() - 1).getDataSource());
    }

    private static View sectionsTab(CourseDetailActivity activity) {
        // Finds the tab by fragment type rather than by pager position.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CourseSectionFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no sections tab");
    }

    /** Taps the task of that name in its section's task list, as a person would. */
    private static void tapTask(ListView sections, String taskName) {
        ListAdapter adapter = sections.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each section row is inflated fresh to reach its nested task list; sections whose
            // list has no adapter are skipped by the guard on getAdapter.
            ListView tasks = adapter.getView(i, null, sections).findViewById(R.id.taskList);
            for (int j = 0; tasks.getAdapter() != null && j < tasks.getAdapter().getCount(); j++) {
                if (taskName.equals(((TaskBean) tasks.getAdapter().getItem(j)).getTaskName())) {
                    tasks.performItemClick(null, j, j);
                    // Runs the main-looper work the click posted before callers check the player.
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no task " + taskName);
    }

    @Test
    public void controllerFollowsThePlayer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FVideoView video = new FVideoView(activity);
        activity.setContentView(video);
        View play = activity.findViewById(R.id.play_control_btn);
        SeekBar seekBar = activity.findViewById(R.id.video_time_seekbar);
        // 65 seconds, so the total reads 01:05 and the seek bar's maximum is the length in
        // milliseconds.
        known("http://127.0.0.1:9/a.mp4", 65000);

        video.setVideoURI(Uri.parse("http://127.0.0.1:9/a.mp4"));
        video.start();
        idle();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.video_pause_btn_style, icon(play));
        // Advancing the clock 3000 ms moves playback and lets the controller's refresh run: 00:03
        // and progress 3000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals("00:03", text(activity, R.id.time_current_tv));
        assertEquals("01:05", text(activity, R.id.time_total_tv));
        assertEquals(65000, seekBar.getMax());
        assertEquals(3000, seekBar.getProgress());

        // The same button pauses and resumes, swapping between the play and pause icons.
        play.performClick();
        idle();
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.video_play_btn_style, icon(play));
        play.performClick();
        idle();
        assertTrue(video.isPlaying());
        assertEquals(R.drawable.video_pause_btn_style, icon(play));

        View speed = activity.findViewById(R.id.speed_btn);
        StringBuilder speeds = new StringBuilder(text(activity, R.id.speed_btn));
        // Seven taps from 1.0X: steps of 0.25 up to 2.0X, then a wrap to 0.5X and back up to 1.0X.
        for (int i = 0; i < 7; i++) {
            speed.performClick();
            speeds.append(' ').append(text(activity, R.id.speed_btn));
        }
        assertEquals("1.0X 1.25X 1.5X 1.75X 2.0X 0.5X 0.75X 1.0X", speeds.toString());

        // Advancing beyond the 65-second length ends playback: the player stops, the play icon
        // returns and no further refresh is queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65000));
        assertFalse(video.isPlaying());
        assertEquals(R.drawable.video_play_btn_style, icon(play));
        assertFalse(progressRefreshPending(video));

        // An unopenable source: the earlier player is released, nothing plays, nothing crashes.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1:9/gone.mp4"), new IOException("404"));
        video.setVideoURI(Uri.parse("http://127.0.0.1:9/gone.mp4"));
        video.start();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(video.isPlaying());
        assertEquals(ShadowMediaPlayer.State.END, mPlayers.get(0).getState());
        // The time display is back at 00:00 after the failed open.
        assertEquals("00:00", text(activity, R.id.time_current_tv));
        // Replacing the content view detaches the video view; no progress refresh may stay queued
        // after that.
        activity.setContentView(new View(activity));
        assertFalse(progressRefreshPending(video));
    }

    /** Whether the controller's progress refresh (message 1) is queued. */
    private static boolean progressRefreshPending(FVideoView video) throws Exception {
        // Reads the private field by name, so renaming mHandler or changing the message code
        // breaks this helper, not the player.
        Field handler = FVideoView.class.getDeclaredField("mHandler");
        handler.setAccessible(true);
        return ((Handler) handler.get(video)).hasMessages(1);
    }
}
