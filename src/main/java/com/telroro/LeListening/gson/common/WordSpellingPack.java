package com.telroro.LeListening.gson.common;

/**
 * 单词拼写 (word spelling) reply, bound by JsonParser.parseWordSpellingPack.
 * Only the status and info of the reply envelope are kept: nothing in the app reads this reply,
 * so its result has no known shape here.
 */
public class WordSpellingPack {

    public int status;
    public String info;
}
