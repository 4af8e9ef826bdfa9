package com.telroro.LeListening.gson.common;

import java.util.List;

/**
 * 听力详情 reply: status and info beside a Result holding the sentences the user has put into the
 * sentence library for this paper.
 */
public class DoListenDetailPack {

    public int status;
    public String info;
    public Result result;

    public Result getResult() {
        return result;
    }

    public class Result {

        /**
         * 易句 (sentences marked as hard), as plain strings; null when the reply has none.
         */
        public List<String> explosiveList;

        public List<String> getExplosiveList() {
            return explosiveList;
        }
    }
}
