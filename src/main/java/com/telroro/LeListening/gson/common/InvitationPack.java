package com.telroro.LeListening.gson.common;

import java.util.List;

/**
 * 邀请列表 reply: status and info beside the users this user has invited.
 */
public class InvitationPack {

    public int status;
    public String info;
    public List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public class Result {

        public int id;//用户ID
        public String nickName;
        public int integral_2;//学分
        public String headImagPath;//头像

        public int getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public int getIntegral_2() {
            return integral_2;
        }

        public String getHeadImagPath() {
            return headImagPath;
        }
    }
}
