package com.telroro.LeListening.gson.common;

/**
 * One line of the feedback chat (FeedbackActivity). The feedback list reply is a JSON array of
 * these; the screen also builds them for the user's own messages.
 */
public class FeedBack {

    private String content;
    /**
     * 0 = written by the user, 1 = written by the service.
     */
    private int direction;
    /**
     * "yyyy-MM-dd HH:mm:ss".
     */
    private String createdAt;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
