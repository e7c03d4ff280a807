/*
 * Exercises the account tab and the login flow under Robolectric, against the test course server
 * reset before each test. Logins are driven by building WXEntryActivity and handing it a SendAuth
 * reply whose code the server either accepts for a student or rejects. The tests then check the
 * static LoginManager fields, the login_info preferences and the tab's buttons. Started activities
 * are read from the shadow's queue and built by hand where their screens matter.
 */
package com.garlario.yywl.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garlario.yywl.R;
import com.garlario.yywl.TestSupport;
import com.garlario.yywl.activity.ContactCustomerServiceActivity;
import com.garlario.yywl.activity.CourseDetailActivity;
import com.garlario.yywl.activity.CoursePurchasedListActivity;
import com.garlario.yywl.activity.FrequentlyAskedQuestionsActivity;
import com.garlario.yywl.activity.LoginActivity;
import com.garlario.yywl.activity.MainActivity;
import com.garlario.yywl.bean.course.CourseBean;
import com.garlario.yywl.user.LoginManager;
import com.garlario.yywl.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The Robolectric application, used to read strings and preferences.
     */
    private Context mApp;

    @Before
    public void setUp() {
        TestSupport.startServer();
        mApp = RuntimeEnvironment.getApplication();
    }

    /** Starts the app and switches to the 我的 tab. */
    private ActivityController<MainActivity> startAccountTab() {
        // setup() takes the activity through create, start and resume; the idle after the tab
        // click commits the account fragment before anything is asserted.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.tab_account).performClick();
        idle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Robolectric records started intents instead of launching them; each call takes the next
     * recorded one, or null when none is left.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Plays WeChat's reply to WXEntryActivity. */
    private static WXEntryActivity wxReply(int errCode, String code) {
        // onResp is called directly on a freshly built entry activity, so the outcome depends only
        // on errCode and code.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        entry.onResp(resp);
        return entry;
    }

    private SharedPreferences prefs() {
        // The preferences file the login is stored in; tests read it to see what persisted.
        return mApp.getSharedPreferences("login_info", Context.MODE_PRIVATE);
    }

    @Test
    public void loggedOutAccountTabShowsLoginAndOpensScreens() throws Exception {
        ActivityController<MainActivity> tab = startAccountTab();
        MainActivity main = tab.get();
        // Logged out, only the login button shows.
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.bt_logout).getVisibility());
        ImageView head = (ImageView) main.findViewById(R.id.iv_headImg);
        // Picasso hands its results over in batches 200 ms apart, on the test's clock.
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The avatar view gets a drawable even while logged out.
            return head.getDrawable() != null;
        });

        // Both rows require a login: each opens LoginActivity with PRE_PAGE_KEY 1 instead of its
        // own screen.
        for (int row : new int[]{R.id.layout_courseList, R.id.layout_download}) {
            click(main, row);
            Intent intent = next(main);
            assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(1, intent.getIntExtra("PRE_PAGE_KEY", 0));
        }

        click(main, R.id.layout_frequentlyAskedQuestion);
        Intent faq = next(main);
        assertEquals(FrequentlyAskedQuestionsActivity.class.getName(), faq.getComponent().getClassName());
        // Building the opened screens from their intents checks that they start with what they
        // were given.
        Robolectric.buildActivity(FrequentlyAskedQuestionsActivity.class, faq).setup();
        click(main, R.id.layout_contactUs);
        Intent contact = next(main);
        assertEquals(ContactCustomerServiceActivity.class.getName(), contact.getComponent().getClassName());
        Robolectric.buildActivity(ContactCustomerServiceActivity.class, contact).setup();

        // Without WeChat installed the request can't be sent, which the login screen says.
        click(Robolectric.buildActivity(LoginActivity.class).setup().get(), R.id.bt_wxLogin);
        assertEquals(mApp.getString(R.string.wx_send_req_fail), ShadowToast.getTextOfLatestToast());

        // Logged in from the login screen that a row opened, the tab shows it on return.
        WXEntryActivity entry = wxReply(BaseResp.ErrCode.ERR_OK, "code-zhang");
        TestSupport.waitUntil(entry::isFinishing);
        // The tab goes through pause and resume before its buttons are checked, as on a return
        // from the login screen.
        tab.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.bt_login).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_logout).getVisibility());
    }

    @Test
    public void wechatLoginThenNewStartThenLogout() throws Exception {
        // The defaults are captured before any login, so logout can be checked to restore them
        // rather than null them.
        String defaultHead = LoginManager.headImgUrl;
        String defaultOrg = LoginManager.orgUUid;
        ActivityController<MainActivity> main = startAccountTab();
        click(main.get(), R.id.bt_login);
        // The login screen is built from the intent the login button started, so its later resume
        // sees the finished login.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class, next(main.get())).setup();

        WXEntryActivity entry = wxReply(BaseResp.ErrCode.ERR_OK, "code-zhang");
        // The entry activity finishes only after the server has answered the code, so waiting on
        // it waits for the request.
        TestSupport.waitUntil(entry::isFinishing);
        assertEquals(mApp.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("stu-zhang", prefs().getString("unionid", null));
        assertEquals("stu-zhang", LoginManager.unionId);
        assertEquals("张三", LoginManager.realName);
        assertEquals(prefs().getString("head_img_url", null), LoginManager.headImgUrl);
        // The avatar URL comes from the server's answer and ends with its file path.
        assertTrue(LoginManager.headImgUrl.endsWith("/files/img/avatar-zhang.png"));

        // Back from WeChat: the login screen closes, the account tab offers logout.
        login.pause().resume();
        // Resuming after a completed login closes the login screen.
        assertTrue(login.get().isFinishing());
        main.pause().resume();
        idle();
        assertEquals(View.GONE, main.get().findViewById(R.id.bt_login).getVisibility());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.bt_logout).getVisibility());

        // A new start restores the stored login.
        String head = LoginManager.headImgUrl;
        // Clearing the static fields acts like a fresh process, so the next MainActivity setup has
        // to reload them from preferences.
        LoginManager.unionId = LoginManager.nickname = LoginManager.realName = null;
        LoginManager.headImgUrl = LoginManager.orgUUid = null;
        main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("stu-zhang", LoginManager.unionId);
        assertEquals("张三", LoginManager.nickname);
        assertEquals(head, LoginManager.headImgUrl);
        // The org id is not restored from the login; it comes back as its default.
        assertEquals(defaultOrg, LoginManager.orgUUid);

        click(main.get(), R.id.tab_account);
        // Logout nulls the identity fields, resets the avatar and org to their defaults, and
        // empties the preferences file.
        click(main.get(), R.id.bt_logout);
        assertNull(LoginManager.unionId);
        assertNull(LoginManager.nickname);
        assertNull(LoginManager.realName);
        assertEquals(defaultHead, LoginManager.headImgUrl);
        assertEquals(defaultOrg, LoginManager.orgUUid);
        assertTrue(prefs().getAll().isEmpty());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.bt_login).getVisibility());
    }

    @Test
    public void failedLoginsToastAndStayLoggedOut() throws Exception {
        // The server rejects this code, so a toast appears, the entry screen stays open and
        // nothing is stored.
        WXEntryActivity entry = wxReply(BaseResp.ErrCode.ERR_OK, "code-nobody");
        String serverFail = mApp.getString(R.string.wx_login_request_server_fail);
        TestSupport.waitUntil(() -> serverFail.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(entry.isFinishing());
        assertNull(LoginManager.unionId);
        assertFalse(prefs().contains("unionid"));

        // A denied authorisation toasts synchronously, so no wait is needed before the check.
        wxReply(BaseResp.ErrCode.ERR_AUTH_DENIED, null);
        assertEquals(mApp.getString(R.string.wx_authorize_fail), ShadowToast.getTextOfLatestToast());
        assertNull(LoginManager.unionId);
    }

    @Test
    public void myCoursesListsTheStudentsCoursesAndOpensOne() throws Exception {
        // Logs in first; the method reference is bound to that reply's entry activity, and its
        // finishing marks the stored login.
        TestSupport.waitUntil(wxReply(BaseResp.ErrCode.ERR_OK, "code-zhang")::isFinishing);
        MainActivity main = startAccountTab().get();
        click(main, R.id.layout_courseList);
        Intent intent = next(main);
        assertEquals(CoursePurchasedListActivity.class.getName(), intent.getComponent().getClassName());
        CoursePurchasedListActivity list = Robolectric.buildActivity(CoursePurchasedListActivity.class, intent).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.lv_course);
        TestSupport.waitUntil(() -> listView.getAdapter() != null);
        // The loading indicator is hidden once the list has loaded.
        assertEquals(View.GONE, list.findViewById(R.id.av_loading).getVisibility());
        // The logged-in student has two purchased courses in the server data.
        assertEquals(2, listView.getAdapter().getCount());
        View row = listView.getAdapter().getView(0, null, listView);
        assertEquals("英语语法精讲", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        // A tap on the second row passes that row's CourseBean to the detail screen.
        shadowOf(listView).performItemClick(1);
        Intent detail = next(list);
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("course-3", ((CourseBean) detail.getSerializableExtra("courseBean")).getCourseId());

        // A request that fails toasts and stops the indicator.
        System.setProperty("yywl.server", "http://127.0.0.1:1/");
        list = Robolectric.buildActivity(CoursePurchasedListActivity.class, intent).setup().get();
        String fail = mApp.getString(R.string.course_purchased_request_fail);
        TestSupport.waitUntil(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        // The indicator is hidden on failure as well as on success.
        assertEquals(View.GONE, list.findViewById(R.id.av_loading).getVisibility());
    }
}
