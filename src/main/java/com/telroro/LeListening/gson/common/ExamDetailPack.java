package com.telroro.LeListening.gson.common;

/**
 * 试卷详情 (exam detail) reply, bound by JsonParser.parseExamDetailPack.
 * Only the status and info of the reply envelope are kept: nothing in the app reads this reply,
 * so its result has no known shape here.
 */
public class ExamDetailPack {

    public int status;
    public String info;
}
