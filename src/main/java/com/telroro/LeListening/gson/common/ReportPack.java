package com.telroro.LeListening.gson.common;

/**
 * 考试报告 reply (LeExamReportActivity): status and info beside the right and total question
 * counts, both as text.
 */
public class ReportPack {

    public int status;
    public String info;
    public Result result;

    public Result getResult() {
        return result;
    }

    public class Result {

        public String rightCount;//答对数量
        public String questionCount;//题目数量

        public String getRightCount() {
            return rightCount;
        }

        public String getQuestionCount() {
            return questionCount;
        }
    }
}
