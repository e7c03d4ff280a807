/*
 * Lets a student answer the exam paper passed in the intent and then submit it. onCreate reads the
 * ExamBean, and showModules builds one block per module. Choice and judgment modules get a grid
 * whose adapter writes each pick into the question bean. Other modules show their uploaded answer
 * images and an add button, which stores the module in mPickModule and opens an image picker.
 * onActivityResult hands the chosen Uri to uploadImage, which posts the bytes, appends the
 * returned URLs to that module and rebuilds every block. submitPaper copies the answers out of the
 * same beans into a new list, posts it as JSON and closes the screen on success.
 */
package com.garlario.yywl.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garlario.yywl.R;
import com.garlario.yywl.adapter.CourseExamChoiceAdapter;
import com.garlario.yywl.adapter.CourseExamImageAdapter;
import com.garlario.yywl.bean.BaseResponse;
import com.garlario.yywl.bean.enums.ExamModuleType;
import com.garlario.yywl.bean.exam.ExamBean;
import com.garlario.yywl.bean.exam.ExamModuleContent;
import com.garlario.yywl.bean.exam.ExamSubmitContentBean;
import com.garlario.yywl.constants.UrlConstants;
import com.garlario.yywl.http.RetrofitUtil;
import com.garlario.yywl.http.service.CourseService;
import com.garlario.yywl.user.LoginManager;
import com.garlario.yywl.util.JsonUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 作答并提交试卷：选择题和判断题在格子里选答案，填空题和其他题上传作答图片，最后整卷提交
 */
public class CourseExamSubmitActivity extends AppCompatActivity {
    private static final String TAG = "CourseExamSubmitActivit";

    /**
     * Intent extra key for the paper's ExamBean, passed as Serializable; onCreate needs it to be
     * present.
     */
    public static final String EXTRA_NAME_PAPER_CONTENT = "PAPER_CONTENT";
    private static final int REQUEST_CODE_PICK_IMAGE = 1;

    /**
     * For single and multiple choice these letters are both the stored answer values and the text
     * shown on the buttons.
     */
    private static final String[] CHOICE_OPTIONS = {"A", "B", "C", "D"};
    // 判断题的选项字母同试卷答案：A 对，B 错
    private static final String[] JUDGMENT_OPTIONS = {"A", "B"};
    private static final String[] JUDGMENT_LABELS = {"对", "错"};

    private Context mContext;
    private ExamBean mExamBean;
    /**
     * The modules returned by getPaperContent. The adapters and uploads write answers and image
     * URLs into these beans, and submitPaper reads them back from here.
     */
    private List<ExamSubmitContentBean> mModuleList;
    // 正在添加图片的模块
    private ExamSubmitContentBean mPickModule;

    private TextView mPaperName;
    private LinearLayout mModuleLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_exam_submit_activity);
        mContext = this;

        mPaperName = findViewById(R.id.tv_paperName);
        mModuleLayout = findViewById(R.id.layout_modules);
        findViewById(R.id.bt_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPaper();
            }
        });

        mExamBean = (ExamBean) getIntent().getSerializableExtra(EXTRA_NAME_PAPER_CONTENT);
        mModuleList = mExamBean.getPaperContent();
        mPaperName.setText(mExamBean.getPaperName());
        showModules();
    }

    /**
     * 每个模块一块：标题，选择题的格子或作答图片和添加按钮；作答保存在模块和题目的bean中，所以可随时重建
     */
    private void showModules() {
        // Clearing first lets this run again after each upload without duplicating the module
        // blocks.
        mModuleLayout.removeAllViews();
        for (final ExamSubmitContentBean module : mModuleList) {
            View moduleView = LayoutInflater.from(mContext).inflate(R.layout.course_exam_submit_module_item,
                    mModuleLayout, false);
            TextView title = moduleView.findViewById(R.id.tv_title);
            GridView choiceGV = moduleView.findViewById(R.id.gv_choice);
            GridView imageGV = moduleView.findViewById(R.id.gv_image);
            View addImage = moduleView.findViewById(R.id.bt_addImage);

            title.setText(getModuleTitle(module));
            // Only single choice, multiple choice and judgment are answered in the grid; every
            // other module type takes the image branch.
            if (module.getModuleType() == ExamModuleType.SINGLE_CHOICE
                    || module.getModuleType() == ExamModuleType.MULTIPLE_CHOICE
                    || module.getModuleType() == ExamModuleType.JUDGMENT) {
                imageGV.setVisibility(View.GONE);
                addImage.setVisibility(View.GONE);
                boolean judgment = module.getModuleType() == ExamModuleType.JUDGMENT;
                // For judgment the stored letters are A/B while the buttons show 对/错; for choice
                // the letters double as labels. Only MULTIPLE_CHOICE lets one question hold
                // several letters.
                CourseExamChoiceAdapter adapter = new CourseExamChoiceAdapter(mContext, module.getContentList(),
                        judgment ? JUDGMENT_OPTIONS : CHOICE_OPTIONS, judgment ? JUDGMENT_LABELS : CHOICE_OPTIONS,
                        module.getModuleType() == ExamModuleType.MULTIPLE_CHOICE);
                choiceGV.setAdapter(adapter);
                // Two questions per grid row.
                fitGridHeight(choiceGV, adapter.getCount(), 2, R.dimen.exam_choice_cell_height);
            } else {
                choiceGV.setVisibility(View.GONE);
                // The image adapter and the upload callback both use this list, so it must exist
                // before either of them reads it.
                if (module.getSubmitImgUrl() == null) {
                    module.setSubmitImgUrl(new ArrayList<String>());
                }
                CourseExamImageAdapter adapter = new CourseExamImageAdapter(mContext, module.getSubmitImgUrl());
                imageGV.setAdapter(adapter);
                // Three images per row.
                fitGridHeight(imageGV, adapter.getCount(), 3, R.dimen.exam_image_cell_height);
                addImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker result reaches onActivityResult without the module, so the
                        // module is kept here for uploadImage.
                        mPickModule = module;
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
                    }
                });
            }
            mModuleLayout.addView(moduleView);
        }
    }

    /**
     * 与考试模块详情相同的标题：题号范围（其他题为单题）和分值
     */
    private String getModuleTitle(ExamSubmitContentBean module) {
        // OTHER modules hold a single question, so only the start number is shown; the other types
        // show a start-end range.
        if (module.getModuleType() == ExamModuleType.OTHER) {
            return module.getModuleName() + "（第" + module.getQuestionId() + "题 "
                    + module.getSubmitContentFullScore() + "分）";
        }
        return module.getModuleName() + "（第" + module.getQuestionId() + "-" + module.getQuestionIdEnd() + "题 "
                + module.getSubmitContentFullScore() + "分）";
    }

    /**
     * 格子放在ScrollView中，按行数定高，所有格子都显示出来
     */
    private void fitGridHeight(GridView gridView, int count, int columns, int cellHeightRes) {
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        // Rounds the row count up: 5 cells in 2 columns give (5+1)/2 = 3 rows, times the cell
        // height. Zero cells give height 0.
        params.height = (count + columns - 1) / columns * getResources().getDimensionPixelSize(cellHeightRes);
        gridView.setLayoutParams(params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a Uri is ignored, and mPickModule keeps its last
        // value.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            uploadImage(data.getData());
        }
    }

    /**
     * 读取所选图片并上传，服务器返回的URL加到正在添加图片的模块
     */
    private void uploadImage(Uri uri) {
        byte[] bytes;
        // Reads the whole image into memory in 8 KB chunks. A read error shows a toast and nothing
        // is sent.
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            bytes = out.toByteArray();
        } catch (IOException e) {
            Log.w(TAG, "uploadImage: read failed. uri=" + uri, e);
            Toast.makeText(mContext, "读取图片失败", Toast.LENGTH_SHORT).show();
            return;
        }
        String type = getContentResolver().getType(uri);
        Map<String, RequestBody> params = new HashMap<>();
        // Retrofit puts the map key into the part's Content-Disposition, so this key gives the
        // part the name file and the Uri's last path segment as its filename.
        params.put("file\"; filename=\"" + uri.getLastPathSegment(),
                RequestBody.create(MediaType.parse(type == null ? "image/*" : type), bytes));

        // Captured now, so the callback adds the URLs to the module picked for this upload even if
        // another pick changes mPickModule first.
        final ExamSubmitContentBean module = mPickModule;
        CourseService courseService = RetrofitUtil.newInstance(UrlConstants.BASE_HOST_COURSE).create(CourseService.class);
        courseService.uploadPaperMaterials(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                if (baseResponse != null && baseResponse.getSuccess()) {
                    // The response data is parsed as a list of URL strings. Rebuilding every block
                    // refreshes the image grid and its height.
                    module.getSubmitImgUrl().addAll(JsonUtil.toList(baseResponse.getData(), String.class));
                    showModules();
                } else {
                    Log.i(TAG, "onResponse: 上传图片失败 baseResponse=" + baseResponse);
                    Toast.makeText(mContext, "上传图片失败，请稍后重试喔~", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Toast.makeText(mContext, "网络请求失败~", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 整卷提交：每个模块带试卷id、学生id、模块id和类型、作答图片，以及每题的题号和所选答案
     */
    private void submitPaper() {
        // Builds new beans that carry only the fields to send, instead of posting the display
        // beans as they are.
        List<ExamSubmitContentBean> submitList = new ArrayList<>();
        for (ExamSubmitContentBean module : mModuleList) {
            ExamSubmitContentBean submit = new ExamSubmitContentBean();
            submit.setAssignmentId(mExamBean.getAssignmentId());
            // Each module carries the same paper id and the logged-in student's id.
            submit.setStudentId(LoginManager.unionId);
            submit.setModuleId(module.getModuleId());
            submit.setModuleType(module.getModuleType());
            submit.setSubmitImgUrl(module.getSubmitImgUrl());
            List<ExamModuleContent> contentList = new ArrayList<>();
            for (ExamModuleContent question : module.getContentList()) {
                ExamModuleContent answer = new ExamModuleContent();
                answer.setQuestionId(question.getQuestionId());
                // Null for a choice question left unanswered, since the choice adapter never
                // stores an empty string.
                answer.setSubmitOption(question.getSubmitOption());
                answer.setSubmitImgUrl(question.getSubmitImgUrl());
                contentList.add(answer);
            }
            submit.setContentList(contentList);
            submitList.add(submit);
        }

        CourseService courseService = RetrofitUtil.newInstance(UrlConstants.BASE_HOST_COURSE).create(CourseService.class);
        // The whole list goes out as one JSON string.
        courseService.submitPaper(JsonUtil.toString(submitList)).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                BaseResponse baseResponse = response.body();
                if (baseResponse != null && baseResponse.getSuccess()) {
                    Toast.makeText(mContext, "提交成功", Toast.LENGTH_SHORT).show();
                    // Only a success response closes the screen. On failure the answers stay in
                    // the beans, so the student can submit again.
                    finish();
                } else {
                    Log.i(TAG, "onResponse: 提交失败 baseResponse=" + baseResponse);
                    // Shows the server's message when there is a body, and a generic retry text
                    // otherwise.
                    Toast.makeText(mContext, baseResponse == null ? "提交失败，请稍后重试喔~" : baseResponse.getMsg(),
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                Toast.makeText(mContext, "网络请求失败~", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
