/*
 * Checks the download engine's lower layers against the local test server: how a DownloadTask
 * splits a file into byte ranges and resumes from saved thread rows, how a paused task ends when
 * its ranges are whole or answer 404, the storage permission check, and the two DAOs behind the
 * file record and thread tables. Every test starts from DownloadTest.reset. Tests that must read
 * rows before any range runs first install a single-thread pool, occupy it with a
 * DownloadTest.Gate, and open the gate once the rows are checked.
 */
package com.garlario.yywl.download;

import static com.garlario.yywl.download.DownloadTest.app;
import static com.garlario.yywl.download.DownloadTest.local;
import static com.garlario.yywl.download.DownloadTest.served;
import static com.garlario.yywl.download.DownloadTest.video;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.garlario.yywl.TestSupport;
import com.garlario.yywl.download.db.dao.DownloadFileRecordDao;
import com.garlario.yywl.download.db.dao.DownloadThreadInfoDao;
import com.garlario.yywl.download.db.entity.DownloadFileRecord;
import com.garlario.yywl.download.db.entity.DownloadThreadInfo;
import com.garlario.yywl.download.model.FileInfo;
import com.garlario.yywl.download.util.ThreadUtil;
import com.garlario.yywl.util.PermissionUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

/** The rules the downloads rest on: ranges and resume, and the two tables. */
@RunWith(RobolectricTestRunner.class)
public class DownloadRulesTest {

    @Before
    public void setUp() throws Exception {
        // Shares DownloadTest's reset, so each test here gets a fresh server, a cleared database
        // helper, a cached pool and a cleared network-loss flag.
        DownloadTest.reset();
    }

    /**
     * Compares the three fields as one list, so a failure shows start, end and finished together
     * instead of only the first field that differs.
     */
    private static void assertRange(DownloadThreadInfo row, long start, long end, long finished) {
        assertEquals(Arrays.asList(start, end, finished), Arrays.asList(row.getStart(), row.getEnd(), row.getFinished()));
    }

    @Test
    public void taskSplitsIntoRangesAndResumesFromSavedThreadRows() throws Exception {
        DownloadThreadInfoDao threads = new DownloadThreadInfoDao(app());
        FileInfo file = video("c3-function.mp4");
        long length = 303104;
        file.setLength(length);
        // With one pool thread, taken next by the Gate, the task's range work queues behind it, so
        // the rows below are read before any byte is fetched and finished is still 0 in all three.
        ThreadUtil.sExecutorService = Executors.newSingleThreadExecutor();
        DownloadTest.Gate gate = new DownloadTest.Gate();
        new DownloadTask(app(), file, 3).download();
        List<DownloadThreadInfo> rows = threads.findByFileId(file.getId());
        assertEquals(3, rows.size());
        // The last range ends at the length itself.
        long len = length / 3;
        // With 303104 bytes and three threads, len is 101034, so the ranges are 0–101033,
        // 101034–202067 and 202068–303104, and the remainder of 2 falls into the last range.
        assertRange(rows.get(0), 0, len - 1, 0);
        assertRange(rows.get(1), len, 2 * len - 1, 0);
        assertRange(rows.get(2), 2 * len, length, 0);
        // Opening the gate frees the pool; the test takes an empty thread table as the sign that
        // the download has finished.
        gate.open.countDown();
        TestSupport.waitUntil(() -> threads.findByFileId(file.getId()).isEmpty());
        assertArrayEquals(served(file.getUrl()), local(file));

        // Saved rows are taken as they are (two, not five), each from start + finished on: bytes
        // already counted as finished are not fetched again.
        FileInfo part = video("c1-long-sentence.mp4");
        // The local file is prefilled with 'x' over all 204800 bytes, so any byte the task skips
        // keeps its 'x' and shows up in the comparison.
        byte[] bytes = new byte[204800];
        Arrays.fill(bytes, (byte) 'x');
        new File(part.getLocalPath()).getParentFile().mkdirs();
        Files.write(new File(part.getLocalPath()).toPath(), bytes);
        // Saved ranges 0–99999 with 1000 bytes done and 100000–204800 with 5000 done; the task is
        // asked for five threads but has to use these two.
        threads.insert(new DownloadThreadInfo(1, part.getId(), part.getUrl(), 0, 99999, 1000));
        threads.insert(new DownloadThreadInfo(2, part.getId(), part.getUrl(), 100000, 204800, 5000));
        new DownloadTask(app(), part, 5).download();
        TestSupport.waitUntil(() -> threads.findByFileId(part.getId()).isEmpty());
        byte[] expected = served(part.getUrl());
        // The expected bytes are the served ones, except 0–999 and 100000–104999, the parts
        // already counted as finished, which keep the prefilled 'x'.
        Arrays.fill(expected, 0, 1000, (byte) 'x');
        Arrays.fill(expected, 100000, 105000, (byte) 'x');
        assertArrayEquals(expected, local(part));
    }

    @Test
    public void rangeAlreadyWholeOrFailingLetsTheTaskEndPaused() throws Exception {
        DownloadThreadInfoDao threads = new DownloadThreadInfoDao(app());
        DownloadFileRecordDao records = new DownloadFileRecordDao(app());
        // A pause while one range is already whole: that range counts as stopped.
        FileInfo file = video("c1-intro.mp4");
        // A paused record of 262144 bytes whose first range, 0–99, already has all 100 of its
        // bytes finished.
        records.insert(new DownloadFileRecord(file.getId(), file.getFileName(), file.getUrl(), file.getLocalPath(), 262144, "course_video", "pause", 0));
        threads.insert(new DownloadThreadInfo(1, file.getId(), file.getUrl(), 0, 99, 100));
        threads.insert(new DownloadThreadInfo(2, file.getId(), file.getUrl(), 100, 262144, 0));
        // The gate holds the only pool thread, so pause() reaches the task before any range work
        // runs.
        ThreadUtil.sExecutorService = Executors.newSingleThreadExecutor();
        DownloadTest.Gate gate = new DownloadTest.Gate();
        DownloadTask task = new DownloadTask(app(), file, 5);
        task.download();
        task.pause();
        gate.open.countDown();
        TestSupport.waitUntil(() -> "pause".equals(records.findOne(file.getId()).getStatus()));

        // Ranges the server doesn't serve (404) leave the file paused, not finished.
        FileInfo gone = video("c1-gone.mp4");
        records.insert(new DownloadFileRecord(gone.getId(), gone.getFileName(), gone.getUrl(), gone.getLocalPath(), 1000, "course_video", "pause", 0));
        // Two ranges with nothing finished, so each one depends on the server answering for this
        // URL.
        threads.insert(new DownloadThreadInfo(3, gone.getId(), gone.getUrl(), 0, 499, 0));
        threads.insert(new DownloadThreadInfo(4, gone.getId(), gone.getUrl(), 500, 1000, 0));
        new DownloadTask(app(), gone, 5).download();
        TestSupport.waitUntil(() -> "pause".equals(records.findOne(gone.getId()).getStatus()));
        // Both thread rows survive the failed attempt, so a later resume still has them to start
        // from.
        assertEquals(2, threads.findByFileId(gone.getId()).size());
    }

    @Test
    public void storagePermissionIsReportedWhenHeld() {
        // A freshly set up Robolectric activity holds no runtime permission, so the check is false
        // until the shadow grants WRITE_EXTERNAL_STORAGE.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(PermissionUtil.getSdCardPermission(activity));
        shadowOf(activity).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertTrue(PermissionUtil.getSdCardPermission(activity));
    }

    @Test
    public void fileRecordDaoUpdatesStatusProgressAndTimes() throws Exception {
        DownloadFileRecordDao dao = new DownloadFileRecordDao(app());
        dao.insert(new DownloadFileRecord(1, "a.mp4", "u1", "p1", 1000, "course_video", "pause", 0));
        dao.insert(new DownloadFileRecord(2, "b.mp4", "u2", "p2", 1000, "course_video", "pause", 0));
        // The record read back here supplies lastDownloadTime, the start the accumulated time is
        // measured from below.
        dao.updateOnDownload(1);
        DownloadFileRecord started = dao.findOne(1);
        assertEquals("downloading", started.getStatus());
        // The 30 ms sleep guarantees the interval measured at the pause is at least 30.
        Thread.sleep(30);
        // updateFinished adds to the stored count: 300 and then 200 give 500, not 200.
        dao.updateFinished(1, 300);
        dao.updateFinished(1, 200);
        assertEquals(500, dao.findOne(1).getFinished());

        // A pause adds the time since the last start to the accumulated time.
        dao.updateAccumulateTime(1, true);
        DownloadFileRecord paused = dao.findOne(1);
        assertEquals(paused.getModifyTime() - started.getLastDownloadTime(), paused.getAccumulativeTime());
        assertTrue(paused.getAccumulativeTime() >= 30);
        // Without a pause the call only restarts the clock, so lastDownloadTime becomes the modify
        // time.
        dao.updateAccumulateTime(1, false);
        assertEquals(dao.findOne(1).getModifyTime(), dao.findOne(1).getLastDownloadTime());

        // Only record 1 is downloading at this point, so it is the one turned to pause, and the
        // count by id then finds exactly that record.
        dao.pauseAllDownloadingFile();
        assertEquals("pause", dao.findOne(1).getStatus());
        assertEquals(1, dao.countByIdAndStatusOrStatus(1, "pause", "finished"));
        dao.updateStatus(2, "downloading");
        dao.updateOnPause(2);
        assertEquals("pause", dao.findOne(2).getStatus());

        // Finishing sets finished to the full length of 1000 and doesn't lower the accumulated
        // time.
        dao.updateOnFinished(1);
        DownloadFileRecord finished = dao.findOne(1);
        assertEquals("finished", finished.getStatus());
        assertEquals(1000, finished.getFinished());
        assertTrue(finished.getAccumulativeTime() >= paused.getAccumulativeTime());
        assertEquals(1, dao.findByTagAndStatusOrderByCreateTimeAsc("course_video", "finished").size());
        // Record 2, still paused, is the first course video that isn't finished.
        assertEquals(2, dao.findByTagAndStatusNotOrderByCreateTimeAsc("course_video", "finished").get(0).getId());
    }

    @Test
    public void threadInfoDaoKeepsRowsPerFile() {
        DownloadThreadInfoDao dao = new DownloadThreadInfoDao(app());
        // Two rows for file 1 and one for file 2; later checks show only file 1's rows are
        // touched.
        dao.insert(new DownloadThreadInfo(11, 1, "u", 0, 499, 0));
        dao.insert(new DownloadThreadInfo(12, 1, "u", 500, 1000, 0));
        dao.insert(new DownloadThreadInfo(21, 2, "v", 0, 10, 0));
        // The row is addressed by its own id, 12, not by its file id.
        dao.updateFinished(12, 250);
        List<DownloadThreadInfo> rows = dao.findByFileId(1);
        assertEquals(2, rows.size());
        // The second row returned is thread 12, the second one inserted for file 1.
        assertEquals(12, rows.get(1).getId());
        assertEquals("u", rows.get(1).getUrl());
        assertRange(rows.get(1), 500, 1000, 250);
        // isExists takes the row id as a string.
        assertTrue(dao.isExists("21"));
        assertFalse(dao.isExists("99"));
        // Deleting by file id leaves file 2's single row in place.
        dao.deleteByFileId(1);
        assertEquals(1, dao.findAll().size());
        assertEquals(2, dao.findAll().get(0).getFileId());
    }
}
