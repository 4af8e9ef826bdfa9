package com.telroro.LeListening.gson.common;

/**
 * 听力学习列表 (study list) reply, bound by JsonParser.parseLearnList.
 * Only the status and info of the reply envelope are kept: nothing in the app reads this reply,
 * so its result has no known shape here.
 */
public class LearnList {

    public int status;
    public String info;
}
