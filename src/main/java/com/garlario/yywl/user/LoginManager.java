/*
 * Keeps the signed-in user's identity in static fields and mirrors it in a private
 * SharedPreferences file. login writes the user's fields to the file, then reloads the statics
 * from it. logout removes the keys and restores the defaults. localLogin reloads the statics from
 * whatever is stored. headImgUrl and orgUUid fall back to built-in defaults instead of null.
 */
package com.garlario.yywl.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlario.yywl.bean.wx.UserInfoBean;
import com.garlario.yywl.constants.SharedPrefConstants;

public class LoginManager {

    /**
     * Fallback organization id, used whenever no org id is stored.
     */
    private static String SYS_ORG_UUID = "1513912350312aj2vs323csd0001";
    private static String DEFAULT_HEAD_IMG_URL = "https://cdn.example/icon/android/default_avatar.png";

    /**
     * Null until login or localLogin finds a stored value; logout sets it back to null.
     */
    public static String unionId = null;
    public static String nickname = null;
    public static String realName = null;
    public static String headImgUrl = DEFAULT_HEAD_IMG_URL;
    public static String orgUUid = SYS_ORG_UUID;

    public static void login(Context context, UserInfoBean userInfoBean) {
        SharedPreferences sp = context.getSharedPreferences(SharedPrefConstants.NAME_LOGIN_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SharedPrefConstants.LOGIN_INFO_UNIONID, userInfoBean.getUnionid());
        editor.putString(SharedPrefConstants.LOGIN_INFO_NICKNAME, userInfoBean.getNickName());
        editor.putString(SharedPrefConstants.LOGIN_INFO_REALNAME, userInfoBean.getRealName());
        editor.putString(SharedPrefConstants.LOGIN_INFO_HEADIMGURL, userInfoBean.getHeadImgUrl());
        editor.putString(SharedPrefConstants.LOGIN_INFO_ORG_UUID, userInfoBean.getOrgUUid());

        // commit writes to disk before returning; the reads below see the new values either way,
        // since the editor updates the in-memory map first.
        editor.commit();

        // The statics are read back from preferences rather than copied from the bean. A null head
        // image URL or org id in the bean removes that key, so the field gets its default.
        unionId = sp.getString(SharedPrefConstants.LOGIN_INFO_UNIONID, null);
        nickname = sp.getString(SharedPrefConstants.LOGIN_INFO_NICKNAME, null);
        realName = sp.getString(SharedPrefConstants.LOGIN_INFO_REALNAME, null);
        headImgUrl = sp.getString(SharedPrefConstants.LOGIN_INFO_HEADIMGURL, DEFAULT_HEAD_IMG_URL);
        orgUUid = sp.getString(SharedPrefConstants.LOGIN_INFO_ORG_UUID, SYS_ORG_UUID);
    }

    public static void logout(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharedPrefConstants.NAME_LOGIN_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(SharedPrefConstants.LOGIN_INFO_UNIONID);
        editor.remove(SharedPrefConstants.LOGIN_INFO_NICKNAME);
        editor.remove(SharedPrefConstants.LOGIN_INFO_REALNAME);
        editor.remove(SharedPrefConstants.LOGIN_INFO_HEADIMGURL);
        editor.remove(SharedPrefConstants.LOGIN_INFO_ORG_UUID);

        editor.commit();

        // Leaves the statics in the same state as localLogin on an empty preferences file.
        unionId = null;
        nickname = null;
        realName = null;
        headImgUrl = DEFAULT_HEAD_IMG_URL;
        orgUUid = SYS_ORG_UUID;
    }

    /**
     * Reads only and never writes; when nothing is stored, unionId stays null and the defaults
     * apply.
     */
    public static void localLogin(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SharedPrefConstants.NAME_LOGIN_INFO, Context.MODE_PRIVATE);
        headImgUrl = sp.getString(SharedPrefConstants.LOGIN_INFO_HEADIMGURL, DEFAULT_HEAD_IMG_URL);
        orgUUid = sp.getString(SharedPrefConstants.LOGIN_INFO_ORG_UUID, SYS_ORG_UUID);

        unionId = sp.getString(SharedPrefConstants.LOGIN_INFO_UNIONID, null);
        realName = sp.getString(SharedPrefConstants.LOGIN_INFO_REALNAME, null);
        nickname = sp.getString(SharedPrefConstants.LOGIN_INFO_NICKNAME, null);
    }

}
