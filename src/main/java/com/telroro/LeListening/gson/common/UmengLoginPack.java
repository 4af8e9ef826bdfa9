package com.telroro.LeListening.gson.common;

/**
 * 友盟登录 (Umeng login) reply, bound by JsonParser.parseUmengLoginPack.
 * Only the status and info of the reply envelope are kept: nothing in the app reads this reply,
 * so its result has no known shape here.
 */
public class UmengLoginPack {

    public int status;
    public String info;
}
