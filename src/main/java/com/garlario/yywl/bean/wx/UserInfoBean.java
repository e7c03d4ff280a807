/*
 * Mutable holder for five string fields of a user profile: an id, two names, an image URL and an
 * organisation id. Every field starts null, and nothing here checks or derives a value.
 */
package com.garlario.yywl.bean.wx;

import com.garlario.yywl.bean.BaseModel;

/**
 * The user the server returns for a WeChat login code.
 */
public class UserInfoBean extends BaseModel {

    private String unionid;

    private String nickName;

    private String realName;

    private String headImgUrl;

    /**
     * The accessors keep this exact casing: getOrgUUid and setOrgUUid.
     */
    private String orgUUid;

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getOrgUUid() {
        return orgUUid;
    }

    public void setOrgUUid(String orgUUid) {
        this.orgUUid = orgUUid;
    }
}
