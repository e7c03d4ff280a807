/*
 * A click builds the WeChat API, registers the app id and sends a SendAuth request with the
 * configured scope and state. If the request cannot be sent, a toast appears and the screen stays
 * open. The screen handles no result itself and relies on onResume finding LoginManager.unionId
 * set.
 */
package com.garlario.yywl.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.garlario.yywl.R;
import com.garlario.yywl.constants.WXConstants;
import com.garlario.yywl.user.LoginManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Asks WeChat for a login code. WeChat answers WXEntryActivity, which logs in; this screen closes
 * itself when it resumes with a user logged in.
 */
public class LoginActivity extends AppCompatActivity {
    private static final String TAG = "LoginActivity";

    private IWXAPI mWXApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        findViewById(R.id.bt_wxLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxLogin();
            }
        });
    }

    private void wxLogin() {
        // The API object is rebuilt and registered again on every click.
        mWXApi = WXAPIFactory.createWXAPI(this, WXConstants.APP_ID, true);
        mWXApi.registerApp(WXConstants.APP_ID);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = WXConstants.LOGIN_REQ_SCOPE;
        req.state = WXConstants.LOGIN_REQ_STATE;
        if (!mWXApi.sendReq(req)) {
            Toast.makeText(this, R.string.wx_send_req_fail, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs when the screen first opens, so a user who is already logged in leaves it
        // at once.
        if (LoginManager.unionId != null) {
            finish();
        }
    }
}
