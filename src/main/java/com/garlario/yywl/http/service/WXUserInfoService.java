/*
 * Retrofit interface with one POST that puts the login authorization code into the URL path and
 * returns a Call for a BaseResponse carrying the user's profile.
 */
package com.garlario.yywl.http.service;

import com.garlario.yywl.bean.BaseResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface WXUserInfoService {

    /**
     * 微信登陆，获取微信用户信息
     * 微信授权后获取微信用户基本信息
     * @param code 用户登陆后授权码
     * @return BaseResponse
     */
    @POST("/app/user/wxLogin/{code}")
    Call<BaseResponse> getWXUserInfo(@Path("code") String code);

}
