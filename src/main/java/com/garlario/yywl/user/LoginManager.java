package com.garlario.yywl.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlario.yywl.bean.wx.UserInfoBean;

/**
 * Keeps the login state in static fields mirrored in the "login_info" preferences; a new process
 * must call localLogin to restore them.
 */
public class LoginManager {

    /**
     * Organization used when no user org is stored, both at start and after logout.
     */
    private static String SYS_ORG_UUID = "1513912350312aj2vs323csd0001";
    private static String DEFAULT_HEAD_IMG_URL = "https://cdn.example/icon/android/default_avatar.png";

    public static String unionId = null;
    public static String nickname = null;
    public static String realName = null;
    public static String headImgUrl = DEFAULT_HEAD_IMG_URL;
    public static String orgUUid = SYS_ORG_UUID;

    /**
     * Writes synchronously with commit, then reads the values back so the static fields match what
     * was stored, with defaults for null head image or org.
     */
    public static void login(Context context, UserInfoBean userInfoBean) {
        SharedPreferences sp = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("unionid", userInfoBean.getUnionid());
        editor.putString("nickname", userInfoBean.getNickName());
        editor.putString("real_name", userInfoBean.getRealName());
        editor.putString("head_img_url", userInfoBean.getHeadImgUrl());
        editor.putString("org_uuid", userInfoBean.getOrgUUid());

        editor.commit();

        unionId = sp.getString("unionid", null);
        nickname = sp.getString("nickname", null);
        realName = sp.getString("real_name", null);
        headImgUrl = sp.getString("head_img_url", DEFAULT_HEAD_IMG_URL);
        orgUUid = sp.getString("org_uuid", SYS_ORG_UUID);
    }

    /**
     * Removes the stored keys and puts each field back to its start value, so headImgUrl and
     * orgUUid are never null after logout.
     */
    public static void logout(Context context) {
        SharedPreferences sp = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("unionid");
        editor.remove("nickname");
        editor.remove("real_name");
        editor.remove("head_img_url");
        editor.remove("org_uuid");

        editor.commit();

        unionId = null;
        nickname = null;
        realName = null;
        headImgUrl = DEFAULT_HEAD_IMG_URL;
        orgUUid = SYS_ORG_UUID;
    }

    /**
     * Only reads preferences; unionId stays null when no one has logged in, which callers can use
     * as the logged-out test.
     */
    public static void localLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
        headImgUrl = sp.getString("head_img_url", DEFAULT_HEAD_IMG_URL);
        orgUUid = sp.getString("org_uuid", SYS_ORG_UUID);

        unionId = sp.getString("unionid", null);
        realName = sp.getString("real_name", null);
        nickname = sp.getString("nickname", null);
    }

}
