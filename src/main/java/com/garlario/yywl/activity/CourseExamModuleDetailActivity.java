/*
 * Shows one module of an exam paper. The module is picked by index from the ExamBean passed in the
 * Intent. initView binds three sections: marked, submitted and answer. initData then sets the
 * title by module type and always fills the submitted section. It reveals the answer section, and
 * possibly the marked section, according to the paper status and the current time. Each setContent
 * method shows either the choice grid or the image grid for its section, based on the module type.
 * initView must run before initData, because initData writes into the views it binds.
 */
package com.garlario.yywl.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.garlario.yywl.R;
import com.garlario.yywl.adapter.CourseExamChoiceAdapter;
import com.garlario.yywl.adapter.CourseExamImageAdapter;
import com.garlario.yywl.adapter.CourseExamModuleChoiceAdapter;
import com.garlario.yywl.adapter.CourseExamModuleImageAdapter;
import com.garlario.yywl.bean.enums.ExamModuleType;
import com.garlario.yywl.bean.enums.ExamPaperStatus;
import com.garlario.yywl.bean.exam.ExamBean;
import com.garlario.yywl.bean.exam.ExamSubmitContentBean;

import java.util.List;

public class CourseExamModuleDetailActivity extends AppCompatActivity {

    private static final String TAG = "CourseExamModuleDetailA";

    /**
     * Extra key for a serialized ExamBean, not a list. The module list is read from its
     * getPaperContent().
     */
    public static final String EXTRA_NAME_PAPER_CONTENT = "PAPER_CONTENT";
    /**
     * Extra key for the module index within getPaperContent(). It defaults to 0 when absent.
     */
    public static final String EXTRA_NAME_CURRENT_INDEX = "CURRENT_INDEX";

    private Context mContext;
    private List<ExamSubmitContentBean> mPaperContentList;
    /**
     * Index into mPaperContentList. An out-of-range value makes List.get throw in initData.
     */
    private int mCurrentPaperContentIndex = 0;
    private ExamSubmitContentBean mCurrentPaperContent;

    /**
     * Each section holds a choice grid and an image grid. Its setContent method shows one of the
     * two and hides the other.
     */
    private ViewGroup mMarkedLayout, mSubmitLayout, mAnswerLayout;
    private GridView mChoiceMarkedGV, mChoiceSubmitGV, mChoiceAnswerGV;

    private GridView mOtherMarkedGV, mOtherSubmitGV, mOtherAnswerGV;
    private CourseExamChoiceAdapter mChoiceAdapter;
    private CourseExamImageAdapter mImageAdapter;

    private TextView mTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_exam_module_detail_activity);

        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        mMarkedLayout = findViewById(R.id.layout_marked);
        mSubmitLayout = findViewById(R.id.layout_submit);
        mAnswerLayout = findViewById(R.id.layout_answer);

        mChoiceMarkedGV = findViewById(R.id.gv_choiceMarked);
        mChoiceSubmitGV = findViewById(R.id.gv_choiceSubmit);
        mChoiceAnswerGV = findViewById(R.id.gv_choiceAnswer);

        mOtherMarkedGV = findViewById(R.id.gv_otherMarked);
        mOtherSubmitGV = findViewById(R.id.gv_otherSubmit);
        mOtherAnswerGV = findViewById(R.id.gv_otherAnswer);

        mTitle = findViewById(R.id.tv_title);
    }

    private void initData() {
        // The caller must supply this extra. A missing one yields null, and getPaperContent() then
        // throws.
        ExamBean examBean = (ExamBean) getIntent().getSerializableExtra(EXTRA_NAME_PAPER_CONTENT);
        mCurrentPaperContentIndex = getIntent().getIntExtra(EXTRA_NAME_CURRENT_INDEX, 0);

        mPaperContentList = examBean.getPaperContent();
        mCurrentPaperContent = mPaperContentList.get(mCurrentPaperContentIndex);

        // Range modules show first and last question ids, e.g. name "X", ids 1 and 5, score 10
        // gives "X（第1-5题 10分）". OTHER shows a single id. Any other type leaves the title
        // untouched.
        switch (mCurrentPaperContent.getModuleType()) {
            case SINGLE_CHOICE:
            case MULTIPLE_CHOICE:
            case COMPLETION:
            case JUDGMENT:
                mTitle.setText(mCurrentPaperContent.getModuleName()
                        + "（第" + mCurrentPaperContent.getQuestionId()
                        + "-" + mCurrentPaperContent.getQuestionIdEnd() + "题 "
                        + mCurrentPaperContent.getSubmitContentFullScore() + "分）");
                break;
            case OTHER:
                mTitle.setText(mCurrentPaperContent.getModuleName()
                        + "（第" + mCurrentPaperContent.getQuestionId() +  "题 "
                        + mCurrentPaperContent.getSubmitContentFullScore() + "分）");
                break;
            default:
                break;
        }


        // 依次判断哪些对students可见

        mSubmitLayout.setVisibility(View.VISIBLE);
        // The submitted content is shown whatever the paper status.
        setContentSubmit();

        // Both sections start hidden, and only the status checks below can reveal them.
        mMarkedLayout.setVisibility(View.GONE);
        mAnswerLayout.setVisibility(View.GONE);

        // Times are compared with System.currentTimeMillis, so getSubmitTimeEnd must be in epoch
        // milliseconds. 10*60*1000 = 600000 ms: nine minutes after the end the answer stays
        // hidden, eleven minutes after it shows. The check only runs when the screen is created.
        if (examBean.getStatus() == ExamPaperStatus.SUBMITTED   // 已提交且截止十分钟后，答案可见
                && System.currentTimeMillis() - examBean.getSubmitTimeEnd() > 10*60*1000) {
            mAnswerLayout.setVisibility(View.VISIBLE);
            setContentAnswer();
        }

        // A finished marking reveals both the answer and the marked result, but only once the
        // publish time has passed. The two status checks test different values, so at most one
        // block runs.
        if (examBean.getStatus() == ExamPaperStatus.MARKED_FINISH       // 批阅完毕，可见
                && System.currentTimeMillis() - examBean.getPublishTime() > 0) {
            mAnswerLayout.setVisibility(View.VISIBLE);
            setContentAnswer();

            mMarkedLayout.setVisibility(View.VISIBLE);
            setContentMarked();
        }
    }

    /**
     * Choice types (single, multiple, judgment) use the choice adapter with mode 1. Multiple
     * choice gets 3 columns and the others 5. Completion and OTHER instead show images from
     * getActualMarkUrl(). Any other type only shows a toast.
     */
    private void setContentMarked() {
        if (mCurrentPaperContent.getModuleType() == ExamModuleType.SINGLE_CHOICE
                || mCurrentPaperContent.getModuleType() == ExamModuleType.MULTIPLE_CHOICE
                || mCurrentPaperContent.getModuleType() == ExamModuleType.JUDGMENT) {

            if (mCurrentPaperContent.getModuleType() == ExamModuleType.MULTIPLE_CHOICE) {
                mChoiceMarkedGV.setNumColumns(3);
            } else {
                mChoiceMarkedGV.setNumColumns(5);
            }
            mChoiceMarkedGV.setVisibility(View.VISIBLE);
            mOtherMarkedGV.setVisibility(View.GONE);

            // 1: 批阅结果
            mChoiceMarkedGV.setAdapter(new CourseExamModuleChoiceAdapter(
                    mContext,
                    mCurrentPaperContent.getContentList(),
                    1));

        } else if (mCurrentPaperContent.getModuleType() == ExamModuleType.COMPLETION
                || mCurrentPaperContent.getModuleType() == ExamModuleType.OTHER) {

            mChoiceMarkedGV.setVisibility(View.GONE);
            mOtherMarkedGV.setVisibility(View.VISIBLE);

            mOtherMarkedGV.setAdapter(new CourseExamModuleImageAdapter(mContext, mCurrentPaperContent.getActualMarkUrl()));

        } else {
            Toast.makeText(mContext, "unknown module type: " + mCurrentPaperContent.getModuleType(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same split as setContentMarked, but with mode 2. Multiple choice gets 4 columns here, not 3.
     * Image types load getSubmitImgUrl().
     */
    private void setContentSubmit() {
        if (mCurrentPaperContent.getModuleType() == ExamModuleType.SINGLE_CHOICE
                || mCurrentPaperContent.getModuleType() == ExamModuleType.MULTIPLE_CHOICE
                || mCurrentPaperContent.getModuleType() == ExamModuleType.JUDGMENT) {

            if (mCurrentPaperContent.getModuleType() == ExamModuleType.MULTIPLE_CHOICE) {
                mChoiceSubmitGV.setNumColumns(4);
            } else {
                mChoiceSubmitGV.setNumColumns(5);
            }
            mChoiceSubmitGV.setVisibility(View.VISIBLE);
            mOtherSubmitGV.setVisibility(View.GONE);

            // 2: 提交内容
            mChoiceSubmitGV.setAdapter(new CourseExamModuleChoiceAdapter(
                    mContext,
                    mCurrentPaperContent.getContentList(),
                    2));

        } else if (mCurrentPaperContent.getModuleType() == ExamModuleType.COMPLETION
                || mCurrentPaperContent.getModuleType() == ExamModuleType.OTHER) {

            mChoiceSubmitGV.setVisibility(View.GONE);
            mOtherSubmitGV.setVisibility(View.VISIBLE);

            // Logs the module name and submitted image source, since this section is always
            // filled.
            Log.i(TAG, "setContentSubmit: name=" + mCurrentPaperContent.getModuleName() + ", url=" + mCurrentPaperContent.getSubmitImgUrl());
            mOtherSubmitGV.setAdapter(new CourseExamModuleImageAdapter(mContext, mCurrentPaperContent.getSubmitImgUrl()));

        } else {
            Toast.makeText(mContext, "unknown module type: " + mCurrentPaperContent.getModuleType(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same split with mode 3 for the standard answer. Multiple choice gets 4 columns. Image types
     * load getAnswerImgUrl(). It can be reached from either status branch in initData.
     */
    private void setContentAnswer() {
        if (mCurrentPaperContent.getModuleType() == ExamModuleType.SINGLE_CHOICE
                || mCurrentPaperContent.getModuleType() == ExamModuleType.MULTIPLE_CHOICE
                || mCurrentPaperContent.getModuleType() == ExamModuleType.JUDGMENT) {

            if (mCurrentPaperContent.getModuleType() == ExamModuleType.MULTIPLE_CHOICE) {
                mChoiceAnswerGV.setNumColumns(4);
            } else {
                mChoiceAnswerGV.setNumColumns(5);
            }
            mChoiceAnswerGV.setVisibility(View.VISIBLE);
            mOtherAnswerGV.setVisibility(View.GONE);

            // 3: 标准答案
            mChoiceAnswerGV.setAdapter(new CourseExamModuleChoiceAdapter(
                    mContext,
                    mCurrentPaperContent.getContentList(),
                    3));

        } else if (mCurrentPaperContent.getModuleType() == ExamModuleType.COMPLETION
                || mCurrentPaperContent.getModuleType() == ExamModuleType.OTHER) {

            mChoiceAnswerGV.setVisibility(View.GONE);
            mOtherAnswerGV.setVisibility(View.VISIBLE);

            mOtherAnswerGV.setAdapter(new CourseExamModuleImageAdapter(mContext, mCurrentPaperContent.getAnswerImgUrl()));

        } else {
            // An unrecognised module type leaves both answer grids at their layout visibility and
            // only shows a toast.
            Toast.makeText(mContext, "unknown module type: " + mCurrentPaperContent.getModuleType(), Toast.LENGTH_SHORT).show();
        }
    }
}
