/*
 * Drives the exams tab of a course, the exam submit screen and the module detail screen under
 * Robolectric. Some tests run against the local course server that setUp starts; others use papers
 * built in memory. The server-backed tests pick a student by setting LoginManager.unionId and open
 * CourseDetailActivity on its fourth tab. They read rows straight from the adapter and follow the
 * intents those rows start into new activities built from the same intents. The in-memory tests
 * build ExamBean papers with paper() and module() and feed them to CourseSectionAdapter,
 * CourseSectionExamAdapter or the detail activity, checking visibility, texts, toasts and icons by
 * status and by time.
 */
package com.garlario.yywl.exam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.yywl.R;
import com.garlario.yywl.TestSupport;
import com.garlario.yywl.activity.CourseDetailActivity;
import com.garlario.yywl.activity.CourseExamModuleDetailActivity;
import com.garlario.yywl.activity.CourseExamSubmitActivity;
import com.garlario.yywl.adapter.CourseSectionAdapter;
import com.garlario.yywl.adapter.CourseSectionExamAdapter;
import com.garlario.yywl.bean.course.CourseBean;
import com.garlario.yywl.bean.course.SectionBean;
import com.garlario.yywl.bean.enums.ExamModuleType;
import com.garlario.yywl.bean.enums.ExamPaperStatus;
import com.garlario.yywl.bean.enums.SectionType;
import com.garlario.yywl.bean.exam.ExamBean;
import com.garlario.yywl.bean.exam.ExamModuleContent;
import com.garlario.yywl.bean.exam.ExamSubmitContentBean;
import com.garlario.yywl.user.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Exams tab, exam module detail and submitting a paper, against the course server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ExamTest {

    /**
     * Milliseconds in a minute; deadlines and publish times below are placed this many
     * milliseconds before or after the current clock.
     */
    private static final long MINUTE = 60 * 1000;

    @Before
    public void setUp() {
        // Started before every test; the tests built on examTab and the submit screen rely on its
        // responses.
        TestSupport.startServer();
    }

    /** The exams tab of course-1 for a student; rows 2 and 3 are exam-2 (marked) and exam-1 (open). */
    private static ListView examTab(String unionId) throws Exception {
        // The student id is a static field, so it stays set for any later test until overwritten;
        // each server-backed test sets it first.
        LoginManager.unionId = unionId;
        CourseBean course = new CourseBean();
        course.setCourseId("course-1");
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class,
                new Intent().putExtra("courseBean", course)).setup().get();
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // Index 3 is the exams tab; setting it only queues the page's fragment, and idling the
        // main looper runs that pending work so the fragment and its view exist.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        // The tag has the form a FragmentPagerAdapter gives its pages, built from the pager id and
        // the page index, so it must match the index passed to setCurrentItem.
        View page = ((FragmentActivity) pager.getContext()).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.viewPager + ":3").getView();
        ListView list = page.findViewById(R.id.lv_courseSection);
        // The list gets its adapter only once the course data has arrived, so this waits instead
        // of reading it at once.
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Builds a fresh row from the adapter with no view to recycle, so the result doesn't depend on
     * the list having been laid out; each call yields a new, independent view.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps an option (by index) of a question cell of the submit screen's grid. */
    private static void choose(GridView grid, int question, int option) {
        // Each tap inflates a new cell, so the choice recorded by one tap has to live outside the
        // cell for the next tap and for submission to see it, which the first test's assertions
        // rely on.
        View cell = grid.getAdapter().getView(question, null, grid);
        ((ViewGroup) cell.findViewById(R.id.layout_options)).getChildAt(option).performClick();
    }

    private static Intent clickModule(View examRow, int module) {
        ListView modules = examRow.findViewById(R.id.lv_paperContent);
        // The view argument is null and the id equals the position; the row's click handling is
        // expected to start an activity from the row's context.
        modules.performItemClick(null, module, module);
        // Takes the next intent the host activity started off its queue, so each click should be
        // followed by one call here.
        return shadowOf((Activity) examRow.getContext()).getNextStartedActivity();
    }

    @Test
    public void openPaperIsAnsweredUploadedSubmittedAndThenShownSubmitted() throws Exception {
        // Row 3 is the open exam-1; after submitting, the same student sees it again at row 3.
        View open = row(examTab("stu-zhang"), 3);
        open.findViewById(R.id.tv_submitAnswer).performClick();
        Intent intent = shadowOf((Activity) open.getContext()).getNextStartedActivity();
        assertEquals(CourseExamSubmitActivity.class.getName(), intent.getComponent().getClassName());

        // The submit screen is built from the very intent the row started, so it receives whatever
        // extras the row put in.
        CourseExamSubmitActivity submit = Robolectric.buildActivity(CourseExamSubmitActivity.class, intent).setup().get();
        assertEquals("期中考试试卷", text(submit, R.id.tv_paperName));
        ViewGroup modules = submit.findViewById(R.id.layout_modules);
        // Module titles here give the range of questions and the module's score, e.g. questions 1
        // to 5 worth 10.0.
        assertEquals("单选题（第1-5题 10.0分）", text(modules.getChildAt(0), R.id.tv_title));
        GridView single = modules.getChildAt(0).findViewById(R.id.gv_choice);
        GridView multiple = modules.getChildAt(1).findViewById(R.id.gv_choice);
        choose(single, 0, 0);
        choose(single, 0, 1);                  // single choice keeps the last tap: B
        for (int option : new int[]{1, 0, 2, 2}) {
            choose(multiple, 0, option);       // B, A, C, C again: AB in letter order
        }
        choose((GridView) modules.getChildAt(2).findViewById(R.id.gv_choice), 0, 1);   // 判断 错: B

        // COMPLETION: pick an image; the host hands the picked file back.
        assertEquals(View.GONE, modules.getChildAt(3).findViewById(R.id.gv_choice).getVisibility());
        // Completion modules hide the choice grid and take images instead: tapping add-image must
        // start a content picker for images, recorded as a request for a result.
        modules.getChildAt(3).findViewById(R.id.bt_addImage).performClick();
        Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A small temporary png is handed back as the picker's result; the later check looks only
        // at the .png ending of the stored URL.
        File png = File.createTempFile("answer", ".png");
        png.deleteOnExit();
        Files.write(png.toPath(), new byte[]{1, 2, 3});
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The image grid gains its item only after the picked file has been handled, so this waits
        // for a count of exactly one.
        TestSupport.waitUntil(() -> ((GridView) modules.getChildAt(3).findViewById(R.id.gv_image))
                .getAdapter().getCount() == 1);

        submit.findViewById(R.id.bt_submit).performClick();
        // The screen finishes once the server accepts; waiting on isFinishing also orders the
        // toast check after the reply.
        TestSupport.waitUntil(submit::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        // Reopening the tab fetches the course again, so the row now reflects the stored
        // submission: full score 56.0, no total yet and the first module shown as 批改中.
        View submitted = row(examTab("stu-zhang"), 3);
        assertEquals("56.0", text(submitted, R.id.tv_fullScoreValue));
        assertEquals("暂无", text(submitted, R.id.tv_totalScoreValue));
        ListView moduleList = submitted.findViewById(R.id.lv_paperContent);
        assertEquals("批改中", text(moduleList.getAdapter().getView(0, null, moduleList), R.id.tv_statusText));
        // A module click of a submitted paper yields an intent whose PAPER_CONTENT extra is the
        // whole paper, which lets the test check every recorded answer.
        ExamBean paper = (ExamBean) clickModule(submitted, 0).getSerializableExtra("PAPER_CONTENT");
        assertEquals(ExamPaperStatus.SUBMITTED, paper.getStatus());
        assertEquals("B", paper.getPaperContent().get(0).getContentList().get(0).getSubmitOption());
        assertEquals("AB", paper.getPaperContent().get(1).getContentList().get(0).getSubmitOption());
        assertEquals("B", paper.getPaperContent().get(2).getContentList().get(0).getSubmitOption());
        // The completion module keeps the URL the uploaded image was stored under; its first entry
        // must end in the picked file's extension.
        String url = paper.getPaperContent().get(3).getSubmitImgUrl().get(0);
        assertTrue(url, url.endsWith(".png"));
    }

    @Test
    public void markedPaperModuleOpensDetailWithSubmissionAnswerAndMarks() throws Exception {
        // Row 2 is exam-2, already marked: a full score of 16.0 with 12.0 earned.
        View marked = row(examTab("stu-zhang"), 2);
        assertEquals("16.0", text(marked, R.id.tv_fullScoreValue));
        assertEquals("12.0", text(marked, R.id.tv_totalScoreValue));
        // Tapping the rank link only shows the refusal toast checked next.
        marked.findViewById(R.id.tv_scoreRank).performClick();
        assertEquals("暂不支持，请到小程序中使用此功能", ShadowToast.getTextOfLatestToast());

        // Module 0 of the marked paper opens the detail screen, which shows the submission, the
        // answer key and the marks together.
        Intent intent = clickModule(marked, 0);
        assertEquals(CourseExamModuleDetailActivity.class.getName(), intent.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(CourseExamModuleDetailActivity.class, intent).setup().get();
        for (int layout : new int[]{R.id.layout_submit, R.id.layout_answer, R.id.layout_marked}) {
            assertEquals(View.VISIBLE, detail.findViewById(layout).getVisibility());
        }
        // question 2: submitted C, answer B, marked 0
        int[] grids = {R.id.gv_choiceSubmit, R.id.gv_choiceAnswer, R.id.gv_choiceMarked};
        String[] texts = {"C", "B", "0.0"};
        // Position 1 of each grid is the second question; grids and texts are read by the same
        // index, so the two arrays must stay aligned.
        for (int i = 0; i < 3; i++) {
            GridView grid = detail.findViewById(grids[i]);
            assertEquals(texts[i], text(grid.getAdapter().getView(1, null, grid), R.id.tv_content));
        }

        // Module 1 holds only question 4 and its content goes to the "other" grids, each with one
        // item for submission, answer and marks.
        detail = Robolectric.buildActivity(CourseExamModuleDetailActivity.class, clickModule(marked, 1)).setup().get();
        assertEquals("翻译（第4题 10.0分）", text(detail, R.id.tv_title));
        for (int grid : new int[]{R.id.gv_otherSubmit, R.id.gv_otherAnswer, R.id.gv_otherMarked}) {
            assertEquals(1, ((GridView) detail.findViewById(grid)).getAdapter().getCount());
        }
    }

    /**
     * Overload for activities, used for texts found directly on a screen rather than inside a row.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** An exam section of one paper with the given status, deadline and marking time. */
    private static ExamBean paper(ExamPaperStatus status, long submitTimeEnd, long publishTime, boolean permission) {
        // Every module copies the paper's status, so tests that need mixed module states overwrite
        // them afterwards; release time is fixed at 0 and the full score at 20.0, and the five
        // modules cover questions 1 to 10, one per module type.
        ExamBean exam = new ExamBean();
        exam.setStatus(status);
        exam.setSubmitTimeEnd(submitTimeEnd);
        exam.setPublishTime(publishTime);
        exam.setReleaseTime(0L);
        exam.setPermission(permission);
        exam.setFullScore(20.0);
        exam.setPaperContent(new ArrayList<>(Arrays.asList(
                module(ExamModuleType.SINGLE_CHOICE, 1, 5, status), module(ExamModuleType.MULTIPLE_CHOICE, 6, 6, status),
                module(ExamModuleType.JUDGMENT, 7, 7, status), module(ExamModuleType.COMPLETION, 8, 9, status),
                module(ExamModuleType.OTHER, 10, 10, status))));
        return exam;
    }

    /**
     * One module of the given type covering questions from..to, worth 4.0 with 3.0 earned, named
     * after the enum constant so titles start with that name; it holds one question, numbered from
     * and answered A, plus two image URLs on the local host.
     */
    private static ExamSubmitContentBean module(ExamModuleType type, int from, int to, ExamPaperStatus status) {
        ExamSubmitContentBean module = new ExamSubmitContentBean();
        module.setModuleName(type.name());
        module.setModuleType(type);
        module.setQuestionId(from);
        module.setQuestionIdEnd(to);
        module.setSubmitContentFullScore(4.0);
        module.setStatus(status);
        module.setActualMarkScore(3.0);
        ExamModuleContent question = new ExamModuleContent();
        question.setQuestionId(from);
        question.setSubmitOption("A");
        module.setContentList(Collections.singletonList(question));
        module.setSubmitImgUrl(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png"));
        return module;
    }

    @Test
    public void submitControlRefusesWithItsToastAndOpensNothing() {
        // A bare activity hosts the adapter's rows so their clicks can start activities or show
        // toasts on it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis();
        // Each case isolates one refusal: no permission, deadline a minute past, already
        // submitted, marking finished; the four toasts all differ, so a leftover toast from the
        // previous case would fail the next assertion.
        Object[][] cases = {
                {paper(ExamPaperStatus.ASSIGNMENT, now + MINUTE, now, false), "还没有报名，请报名对应班级后重试"},
                {paper(ExamPaperStatus.ASSIGNMENT, now - MINUTE, now, true), "已经超过提交时间"},
                {paper(ExamPaperStatus.SUBMITTED, now + MINUTE, now, true), "已经全部提交"},
                {paper(ExamPaperStatus.MARKED_FINISH, now - MINUTE, now, true), "已经批改完成，不能再提交了哦~"}};
        for (Object[] c : cases) {
            SectionBean section = new SectionBean();
            section.setSectionType(SectionType.EXAM);
            section.setExamContent((ExamBean) c[0]);
            ListView list = new ListView(host);
            list.setAdapter(new CourseSectionAdapter(host, Collections.singletonList(section), CourseSectionAdapter.TYPE_EXAM));
            row(list, 0).findViewById(R.id.tv_submitAnswer).performClick();
            assertEquals(c[1], ShadowToast.getTextOfLatestToast());
            // A refused click must not start the submit screen; the queue of started activities
            // stays empty in every case.
            assertNull(shadowOf(host).getNextStartedActivity());
        }
    }

    @Test
    public void recycledExamRowShowsOnlyItsOwnExam() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        long now = System.currentTimeMillis();
        // The third section has no exam at all, to check the empty hint on a recycled row.
        ExamBean[] exams = {paper(ExamPaperStatus.SUBMITTED, now + MINUTE, now, true),
                paper(ExamPaperStatus.ASSIGNMENT, now + MINUTE, now, true), null};
        List<SectionBean> sections = new ArrayList<>();
        for (ExamBean exam : exams) {
            SectionBean section = new SectionBean();
            section.setSectionType(SectionType.EXAM);
            section.setExamContent(exam);
            sections.add(section);
        }
        ListView list = new ListView(host);
        CourseSectionAdapter adapter = new CourseSectionAdapter(host, sections, CourseSectionAdapter.TYPE_EXAM);
        // Row 0 is inflated once and then passed back as the recycled view for positions 1 and 2,
        // so each position must set every part it shows instead of relying on a fresh row.
        View row = adapter.getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layout_examContent).getVisibility());
        // The open exam shows no paper list of the submitted one.
        assertEquals(View.GONE, adapter.getView(1, row, list).findViewById(R.id.layout_examContent).getVisibility());
        // A section without exam content shows the hint, not the last exam.
        adapter.getView(2, row, list);
        assertEquals(View.GONE, row.findViewById(R.id.layout_exam).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.noTaskHint).getVisibility());
        assertEquals(host.getString(R.string.no_exam_task_placeholder), text(row, R.id.noTaskHint));
        // The all-tasks adapter type is checked the same way: recycling row 0 for the empty
        // section must hide the exam block there too.
        CourseSectionAdapter allTasks = new CourseSectionAdapter(host, sections, CourseSectionAdapter.TYPE_SECTION);
        View all = allTasks.getView(0, null, list);
        allTasks.getView(2, all, list);
        assertEquals(View.GONE, all.findViewById(R.id.layout_exam).getVisibility());
    }

    @Test
    public void moduleRowsShowStatusAndTitleByModuleAndPaper() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ExamBean exam = paper(ExamPaperStatus.SUBMITTED, 0, 0, true);
        // The first three modules get three distinct statuses; only those three rows are checked
        // in the loop.
        exam.getPaperContent().get(0).setStatus(ExamPaperStatus.ASSIGNMENT);
        exam.getPaperContent().get(1).setStatus(ExamPaperStatus.MARKED_ONCE);
        exam.getPaperContent().get(2).setStatus(ExamPaperStatus.MARKED_FINISH);
        ListView list = new ListView(host);
        // Status text and score for each module while the paper isn't finished; the score column
        // shows 暂无 until the module counts as marked.
        String[][] rows = {{"待提交", "暂无"}, {"批改中", "暂无"}, {"批改中", "暂无"}};
        int[] icons = {R.drawable.ic_exam_status_assignment, R.drawable.ic_exam_status_submmited,
                R.drawable.ic_exam_status_submmited};
        // The same modules are shown under two paper statuses, so the status text depends on both
        // module and paper.
        for (ExamPaperStatus paperStatus : new ExamPaperStatus[]{ExamPaperStatus.SUBMITTED, ExamPaperStatus.MARKED_FINISH}) {
            list.setAdapter(new CourseSectionExamAdapter(host, exam.getPaperContent(), paperStatus));
            for (int i = 0; i < 3; i++) {
                View row = row(list, i);
                // a module marked before the paper stays 批改中 until the paper is MARKED_FINISH
                boolean done = i == 2 && paperStatus == ExamPaperStatus.MARKED_FINISH;
                // Only module 2 under a finished paper shows 已批改 with its actualMarkScore of 3.0
                // and the finished icon; every other row uses the arrays above.
                assertEquals(done ? "已批改" : rows[i][0], text(row, R.id.tv_statusText));
                assertEquals(done ? "3.0" : rows[i][1], text(row, R.id.tv_score));
                assertEquals(done ? R.drawable.ic_exam_status_marked_finish : icons[i], shadowOf(
                        ((ImageView) row.findViewById(R.id.img_statusIcon)).getDrawable()).getCreatedFromResId());
            }
        }
        // After the loop the list holds the MARKED_FINISH adapter; row titles use a range when the
        // first and last question differ (1-5), a single number otherwise (6), with 共 before the
        // score.
        assertEquals("SINGLE_CHOICE（第1-5题 共4.0分）", text(row(list, 0), R.id.tv_title));
        assertEquals("MULTIPLE_CHOICE（第6题 共4.0分）", text(row(list, 1), R.id.tv_title));
    }

    /**
     * Opens the detail screen the way a module click does, with the whole paper and the index of
     * the module to show.
     */
    private static Activity detail(ExamBean exam, int module) {
        return Robolectric.buildActivity(CourseExamModuleDetailActivity.class, new Intent()
                .putExtra("PAPER_CONTENT", exam).putExtra("CURRENT_INDEX", module)).setup().get();
    }

    @Test
    public void detailShowsAnswerAndMarksByStatusAndTimeAndRendersEachModuleType() {
        long now = System.currentTimeMillis();
        // The SUBMITTED cases differ only by a deadline 9 versus 11 minutes back, so the answer
        // appears somewhere between those ages of the deadline; marks need MARKED_FINISH with a
        // publish time already past, while MARKED_TWICE with a past publish time and MARKED_FINISH
        // with a future one show neither.
        Object[][] cases = {    // paper, answer visible, marks visible
                {paper(ExamPaperStatus.SUBMITTED, now - 9 * MINUTE, now, true), false, false},
                {paper(ExamPaperStatus.SUBMITTED, now - 11 * MINUTE, now, true), true, false},
                {paper(ExamPaperStatus.MARKED_TWICE, now - 60 * MINUTE, now - MINUTE, true), false, false},
                {paper(ExamPaperStatus.MARKED_FINISH, now - 60 * MINUTE, now + MINUTE, true), false, false},
                {paper(ExamPaperStatus.MARKED_FINISH, now - 60 * MINUTE, now - MINUTE, true), true, true}};
        for (Object[] c : cases) {
            Activity detail = detail((ExamBean) c[0], 0);
            // The submission section shows in every case; only answer and marks vary.
            assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_submit).getVisibility());
            assertEquals(c[1], detail.findViewById(R.id.layout_answer).getVisibility() == View.VISIBLE);
            assertEquals(c[2], detail.findViewById(R.id.layout_marked).getVisibility() == View.VISIBLE);
        }

        ExamBean exam = paper(ExamPaperStatus.SUBMITTED, now, now, true);
        // Module 4's image list is set to null to check that the other grid then shows no images.
        exam.getPaperContent().get(4).setSubmitImgUrl(null);
        // Unlike the row titles, the detail titles keep a range such as 6-6 for the first four
        // modules and have no 共; only the OTHER module shows a single number here.
        String[] titles = {"SINGLE_CHOICE（第1-5题 4.0分）", "MULTIPLE_CHOICE（第6-6题 4.0分）",
                "JUDGMENT（第7-7题 4.0分）", "COMPLETION（第8-9题 4.0分）", "OTHER（第10题 4.0分）"};
        for (int i = 0; i < 5; i++) {
            Activity detail = detail(exam, i);
            assertEquals(titles[i], text(detail, R.id.tv_title));
            GridView choice = detail.findViewById(R.id.gv_choiceSubmit);
            GridView other = detail.findViewById(R.id.gv_otherSubmit);
            // The three choice types render in the choice grid and the completion and other types
            // in the other grid; exactly one of the two is visible.
            assertEquals(i < 3, choice.getVisibility() == View.VISIBLE);
            assertEquals(i >= 3, other.getVisibility() == View.VISIBLE);
            if (i < 3) {
                assertEquals("A", text(choice.getAdapter().getView(0, null, choice), R.id.tv_content));
            } else {
                // images of the module's submitImgUrl; a null list shows none
                assertEquals(i == 3 ? 2 : 0, other.getAdapter().getCount());
            }
        }
    }

    @Test
    public void submitScreenShowsRefusalAndNetworkFailure() throws Exception {
        // The submit screen is opened directly with this paper, not through a row, so the refusal
        // checked below comes from the server's reply for exam-2.
        ExamBean late = paper(ExamPaperStatus.ASSIGNMENT, 0, 0, true);
        late.setAssignmentId("exam-2");     // its deadline is past at the server
        // Set before the screen is built, since the student id is static and otherwise carries
        // over from an earlier test.
        LoginManager.unionId = "stu-zhao";
        CourseExamSubmitActivity submit = Robolectric.buildActivity(CourseExamSubmitActivity.class,
                new Intent().putExtra("PAPER_CONTENT", late)).setup().get();
        submit.findViewById(R.id.bt_submit).performClick();
        TestSupport.waitUntil(() -> "已经超过提交时间".equals(ShadowToast.getTextOfLatestToast()));
        // A refused submission must not close the screen.
        assertFalse(submit.isFinishing());

        // Nothing is expected to accept connections on port 1 of the loopback address, so the
        // request fails and the network failure toast must show; the earlier server address is put
        // back afterwards.
        String server = System.setProperty("yywl.server", "http://127.0.0.1:1/");
        submit.findViewById(R.id.bt_submit).performClick();
        TestSupport.waitUntil(() -> "网络请求失败~".equals(ShadowToast.getTextOfLatestToast()));
        System.setProperty("yywl.server", server);
        assertFalse(submit.isFinishing());
    }
}
