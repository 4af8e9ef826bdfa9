package com.telroro.LeListening.gson.le.common;

/**
 * Reply of the "look at the paper's answers" request (LeLookExamActivity): status and info beside
 * a Result whose data is handed to the page's setAnswers(..) script as it is.
 */
public class LeExamLookPack {

    public String status;
    public String info;
    public Result result;

    public Result getResult() {
        return result;
    }

    public class Result {

        public String data;

        public String getData() {
            return data;
        }
    }
}
