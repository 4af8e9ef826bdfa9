package com.telroro.LeListening.gson.common;

import java.util.List;

/**
 * 练习列表 reply: status and info beside a plain list of Practice.
 */
public class PracticeList {

    public int status;
    public String info;
    public List<Practice> result;

    public List<Practice> getResult() {
        return result;
    }
}
