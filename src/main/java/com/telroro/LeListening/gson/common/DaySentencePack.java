package com.telroro.LeListening.gson.common;

/**
 * 每日句子 (daily sentence) reply, bound by JsonParser.parseDaySentencePack.
 * Only the status and info of the reply envelope are kept: nothing in the app reads this reply,
 * so its result has no known shape here.
 */
public class DaySentencePack {

    public int status;
    public String info;
}
