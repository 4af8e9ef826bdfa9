package com.telroro.LeListening.gson.common;

/**
 * 答题报告 (practice report) reply, bound by JsonParser.parsePracticeReportPack.
 * Only the status and info of the reply envelope are kept: nothing in the app reads this reply,
 * so its result has no known shape here.
 */
public class PracticeReportPack {

    public int status;
    public String info;
}
