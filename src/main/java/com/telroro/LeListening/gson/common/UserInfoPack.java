package com.telroro.LeListening.gson.common;

/**
 * 用户资料 reply: status and info beside the user's profile, a UserInfo.
 */
public class UserInfoPack {

    public int status;
    public String info;
    public UserInfo result;

    public UserInfo getResult() {
        return result;
    }
}
