package com.telroro.LeListening.gson.common;

import java.util.List;

/**
 * 听力标签 reply (ListenDetailActivity): status and info beside the four label lists, one per
 * listening category.
 */
public class ListenLablePack {

    public int status;
    public String info;
    public Result result;

    public Result getResult() {
        return result;
    }

    public class Result {

        public List<LableItem> jtsourcelist;//真题
        public List<LableItem> listenLifelist;//生活
        public List<LableItem> listenlearnlist;//学习
        public List<LableItem> jtsourceotherlist;//其他

        public List<LableItem> getJtsourcelist() {
            return jtsourcelist;
        }

        public List<LableItem> getListenLifelist() {
            return listenLifelist;
        }

        public List<LableItem> getListenlearnlist() {
            return listenlearnlist;
        }

        public List<LableItem> getJtsourceotherlist() {
            return jtsourceotherlist;
        }

        /**
         * One label: its id (used as the radio button id) and its title.
         */
        public class LableItem {

            public int tid;
            public String title;

            public int getTid() {
                return tid;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
