package com.telroro.LeListening.gson.common;

import java.util.List;

/**
 * 用户反馈 reply: status and info beside the list of feedback messages, oldest first as the server
 * sends them. CustomFeedBackActivity also builds Result rows itself for messages just sent.
 */
public class CustomFeedbackPack {

    public int status;
    public String info;
    public List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    /**
     * One message of the feedback chat. Inner (non-static) class, so a new one is made as
     * new CustomFeedbackPack().new Result().
     */
    public class Result {

        public String fbContent;//文字内容
        /**
         * 1 = text in fbContent, 2 = picture at imgUrl.
         */
        public int fbContentType;
        /**
         * 1 = written by the user, any other value = reply from the service.
         */
        public int fbReplyType;
        /**
         * Milliseconds since 1970.
         */
        public long createDate;
        public String imgUrl;//图片地址

        public void setFbContent(String fbContent) {
            this.fbContent = fbContent;
        }
        public String getFbContent() {
            return fbContent;
        }

        public void setFbContentType(int fbContentType) {
            this.fbContentType = fbContentType;
        }
        public int getFbContentType() {
            return fbContentType;
        }

        public void setFbReplyType(int fbReplyType) {
            this.fbReplyType = fbReplyType;
        }
        public int getFbReplyType() {
            return fbReplyType;
        }

        public void setCreateDate(long createDate) {
            this.createDate = createDate;
        }
        public long getCreateDate() {
            return createDate;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
        public String getImgUrl() {
            return imgUrl;
        }
    }
}
