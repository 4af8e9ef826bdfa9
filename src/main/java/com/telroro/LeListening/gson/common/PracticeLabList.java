package com.telroro.LeListening.gson.common;

/**
 * 练习标签列表 (practice labels) reply, bound by JsonParser.parsePracticeLabList.
 * Only the status and info of the reply envelope are kept: nothing in the app reads this reply,
 * so its result has no known shape here.
 */
public class PracticeLabList {

    public int status;
    public String info;
}
