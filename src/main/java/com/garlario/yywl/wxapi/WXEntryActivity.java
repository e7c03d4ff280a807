/*
 * Receives the WeChat SDK's callback intent and turns a successful authorization into an app
 * login. onCreate builds the API object and hands it the launch intent, which delivers the result
 * to onResp. An OK response carries an auth code that getWXUserInfo posts to the server through
 * Retrofit. The server's JSON data becomes a UserInfoBean passed to LoginManager.login, and then
 * the activity finishes. A non-OK code, a null or unsuccessful body, or a network failure only
 * shows a toast and leaves the activity open.
 */
package com.garlario.yywl.wxapi;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.garlario.yywl.R;
import com.garlario.yywl.bean.BaseResponse;
import com.garlario.yywl.bean.wx.UserInfoBean;
import com.garlario.yywl.constants.WXConstants;
import com.garlario.yywl.http.RetrofitUtil;
import com.garlario.yywl.http.service.WXUserInfoService;
import com.garlario.yywl.user.LoginManager;
import com.garlario.yywl.util.JsonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wx_entry_activity);

        mContext = this;
        // The API object must exist before handleIntent runs, and onResp later uses the same
        // instance to unregister.
        api = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID, true);
        // The SDK reads this intent and calls back onReq or onResp on this activity.
        api.handleIntent(this.getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Authorization succeeded: hand the auth code to the server
                String code = ((SendAuth.Resp) baseResp).code;

                getWXUserInfo(code);

                break;
            default:
                Toast.makeText(mContext, R.string.wx_authorize_fail, Toast.LENGTH_SHORT).show();
                break;
        }

        // This runs on both branches, right after the request is only enqueued, so the server
        // callback still arrives later.
        api.unregisterApp();
    }

    private void getWXUserInfo(String code) {
        // A new Retrofit instance is built on every call rather than reused.
        Retrofit retrofit = RetrofitUtil.newInstance("https://api.app.example");
        WXUserInfoService service = retrofit.create(WXUserInfoService.class);
        Call<BaseResponse> call = service.getWXUserInfo(code);

        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(@NonNull Call<BaseResponse> call, @NonNull Response<BaseResponse> response) {
                BaseResponse resp = response.body();

                // body() is null for non-2xx HTTP replies, so those share this toast with a
                // success flag of false.
                if (resp == null || !resp.getSuccess()) {
                    Toast.makeText(mContext, R.string.wx_login_request_server_fail, Toast.LENGTH_SHORT).show();
                } else {
                    UserInfoBean userInfoBean = JsonUtil.toBean(resp.getData(), UserInfoBean.class);
                    LoginManager.login(mContext,userInfoBean );
                    Toast.makeText(WXEntryActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
                    // The activity closes only on this path; every failure path leaves it open.
                    finish();
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseResponse> call, @NonNull Throwable t) {
                // This covers network errors and response conversion failures.
                Toast.makeText(mContext, R.string.wx_login_request_server_network_fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
