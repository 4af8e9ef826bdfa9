package com.telroro.LeListening.activity.lemessage;

/**
 * One system notice of the message list (message/getMessageList); the reply's result is a JSON
 * array of these. MessageAdapter shows its title, date and content.
 */
public class Messageata {

    private String title;
    private String content;
    private String createDate;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateDate() {
        return createDate;
    }
}
