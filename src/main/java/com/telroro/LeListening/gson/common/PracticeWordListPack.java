package com.telroro.LeListening.gson.common;

/**
 * 练习单词列表 (practice words) reply, bound by JsonParser.parsePracticeWordListPack.
 * Only the status and info of the reply envelope are kept: nothing in the app reads this reply,
 * so its result has no known shape here.
 */
public class PracticeWordListPack {

    public int status;
    public String info;
}
