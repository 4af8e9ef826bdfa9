package com.telroro.LeListening.gson.common;

/**
 * 学段、年级、课本类型 (filter) reply, bound by JsonParser.parseScreening.
 * Only the status and info of the reply envelope are kept: nothing in the app reads this reply,
 * so its result has no known shape here.
 */
public class Screening {

    public int status;
    public String info;
}
