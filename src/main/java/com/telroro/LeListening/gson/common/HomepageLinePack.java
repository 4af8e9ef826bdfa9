package com.telroro.LeListening.gson.common;

import java.util.List;

/**
 * 首页统计 reply for the bar chart: status and info beside one Result per day.
 */
public class HomepageLinePack {

    public int status;
    public String info;
    public List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public class Result {

        public String date;//日期
        public int examCount;//答题数量
        public int examRate;//正确数量

        public String getDate() {
            return date;
        }

        public int getExamCount() {
            return examCount;
        }

        public int getExamRate() {
            return examRate;
        }
    }
}
