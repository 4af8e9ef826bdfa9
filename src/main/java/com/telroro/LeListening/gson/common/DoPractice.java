package com.telroro.LeListening.gson.common;

/**
 * 提交练习答案 (practice submit) reply, bound by JsonParser.parseDoPractice.
 * Only the status and info of the reply envelope are kept: nothing in the app reads this reply,
 * so its result has no known shape here.
 */
public class DoPractice {

    public int status;
    public String info;
}
