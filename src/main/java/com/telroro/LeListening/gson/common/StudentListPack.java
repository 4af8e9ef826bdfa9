package com.telroro.LeListening.gson.common;

import java.util.List;

/**
 * 学生积分排行 reply: status and info beside the user's own rank and credits, the credit rules and
 * one page of the ranking list.
 */
public class StudentListPack {

    public int status;
    public String info;
    public Result result;

    public Result getResult() {
        return result;
    }

    /**
     * The user's own row. Its numbers come as text and are shown as they are.
     */
    public class Result {

        public String ranking;//排名
        public String nickName;
        public String headImg;//头像
        public String integral_2;//学分
        /**
         * Rule text; "{;}" separates lines.
         */
        public String integralRule;
        public List<IntegralList> integralList;

        public String getRanking() {
            return ranking;
        }

        public String getNickName() {
            return nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getIntegral_2() {
            return integral_2;
        }

        public String getIntegralRule() {
            return integralRule;
        }

        public List<IntegralList> getIntegralList() {
            return integralList;
        }

        /**
         * One row of the ranking.
         */
        public class IntegralList {

            public int uid;
            public int ranking;
            public String nickName;
            public String headImg;
            public int integral_2;

            public int getUid() {
                return uid;
            }

            public int getRanking() {
                return ranking;
            }

            public String getNickName() {
                return nickName;
            }

            public String getHeadImg() {
                return headImg;
            }

            public int getIntegral_2() {
                return integral_2;
            }
        }
    }
}
