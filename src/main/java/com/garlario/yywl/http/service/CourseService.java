/*
 * Retrofit interface for the course, task, exam and upload endpoints. Retrofit builds the
 * implementation, and each method returns a Call that runs only when it is executed or enqueued.
 * @Path arguments fill the braced segments of each URL. getSectionList is typed Call<String>, so
 * its body comes back as raw text instead of a BaseResponse.
 */
package com.garlario.yywl.http.service;

import com.garlario.yywl.bean.BaseResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;

public interface CourseService {

    //获取用户选修课
    @POST("/app/course/getUserCourse/{unionid}")
    Call<BaseResponse> getUserCourse(@Path("unionid") String unionid);

    //获取课程分类
    @GET("/app/course/getCategoryList/{orgUuid}")
    Call<BaseResponse> getCategoryList(@Path("orgUuid") String orgUuid);

    //获取课程简介
    @POST("/app/course/getCourseIntroduction/{courseId}/{unionid}")
    Call<BaseResponse> getCourseIntroduction(@Path("courseId") String courseId, @Path("unionid") String unionid);

    //获取课程目录
    @POST("/app/course/getSectionList/{courseId}/{unionid}")
    Call<String> getSectionList(@Path("courseId") String courseId, @Path("unionid") String unionid);

    //获取用户的任务列表
    @POST("/app/user/userTaskList/{unionid}")
    Call<BaseResponse> userTaskList(@Path("unionid") String unionid);

    //测试上传
    @Multipart
    @POST("/app/test/uploadFile")
    Call<BaseResponse> uploadMaterial(@Part MultipartBody.Part filebody);

    //考试提交答卷
    @POST("/app/exam/submitPaper")
    Call<BaseResponse> submitPaper(@Body String param);

    //上传答卷材料
    @Multipart
    @POST("/app/exam/uploadPaperMaterials")
    Call<BaseResponse> uploadPaperMaterials(@PartMap Map<String, RequestBody> params);

}
