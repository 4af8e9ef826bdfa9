package com.telroro.LeListening.gson.common;

import java.util.List;

/**
 * 听力列表 reply for one label: status and info beside a plain list of ListenLableResult.
 */
public class ListenLableDataPack {

    public int status;
    public String info;
    public List<ListenLableResult> result;

    public List<ListenLableResult> getResult() {
        return result;
    }
}
