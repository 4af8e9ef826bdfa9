/*
 * Holds the reply listing a user's paper scores: a status code, a message and a list of Result
 * entries. Result mixes int ids and flags, a long timestamp and string fields. IsPublic alone is
 * private, so it is reachable only through its accessors.
 */
package com.telroro.LeListening.gson.common;

import java.util.List;

/**
 * 获取该用户的试卷成绩列表解析
 */

public class ExamReportListPack{

    public int	status;
    public String	info;
    public List<Result> result;

    /**
     * Returns the list object itself, which is null if none was set; an empty list and a missing
     * one are separate cases for callers.
     */
    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    public void setStatus(int status) {
        this.status = status;
    }
    public int getStatus() {
        return status;
    }

    public void setInfo(String info) {
        this.info = info;
    }
    public String getInfo() {
        return info;
    }
    /**
     * Inner class, so each entry belongs to an ExamReportListPack instance.
     */
    public class Result {


        public String	Name;//试卷标题
        public String	DIFFICULTY;//	难度
        /**
         * Two paper ids are kept, P_ID as text and EX_ID as an int; they are stored separately and
         * nothing ties them together.
         */
        public String	P_ID;//试卷ID
        public int	UID;//	用户ID
        public int	EX_ID;//试卷ID
        /**
         * A long, so values beyond the int range fit; this code fixes no unit for it.
         */
        public long	CreateTime;// 练习时间
        public int	ID;//考试ID
        /**
         * Stored as an int here, whereas ExamDetail keeps the same bookmark flag as a String, so
         * moving a value between them needs conversion, e.g. 1 to "1".
         */
        public int	IS_COLLECT;//	是否收藏 1代表 收藏 ; 0代表未收藏
        public String	COME_SOURCE;//来源
        public String browsesNum;  //浏览量
        public String puseType;//推送类型
        /**
         * The only private field in this class; reflection that reads public fields alone, such as
         * getFields, does not see it.
         */
        private  String  IsPublic;    //	是否公开
        public void setName(String Name) {
            this.Name = Name;
        }
        public String getName() {
            return Name;
        }

        public void setDIFFICULTY(String DIFFICULTY) {
            this.DIFFICULTY = DIFFICULTY;
        }
        public String getDIFFICULTY() {
            return DIFFICULTY;
        }

        public void setP_ID(String P_ID) {
            this.P_ID = P_ID;
        }
        public String getP_ID() {
            return P_ID;
        }

        public void setUID(int UID) {
            this.UID = UID;
        }
        public int getUID() {
            return UID;
        }

        public void setEX_ID(int EX_ID) {
            this.EX_ID = EX_ID;
        }
        public int getEX_ID() {
            return EX_ID;
        }

        public void setCreateTime(long CreateTime) {
            this.CreateTime = CreateTime;
        }
        public long getCreateTime() {
            return CreateTime;
        }

        public void setID(int ID) {
            this.ID = ID;
        }
        public int getID() {
            return ID;
        }

        public void setIS_COLLECT(int IS_COLLECT) {
            this.IS_COLLECT = IS_COLLECT;
        }
        public int getIS_COLLECT() {
            return IS_COLLECT;
        }

        public void setCOME_SOURCE(String COME_SOURCE) {
            this.COME_SOURCE = COME_SOURCE;
        }
        public String getCOME_SOURCE() {
            return COME_SOURCE;
        }

        public String getBrowsesNum() {
            return browsesNum;
        }

        public void setBrowsesNum(String browsesNum) {
            this.browsesNum = browsesNum;
        }

        public String getPuseType() {
            return puseType;
        }

        public void setPuseType(String puseType) {
            this.puseType = puseType;
        }

        public String getIsPublic() {
            return IsPublic;
        }

        public void setIsPublic(String isPublic) {
            IsPublic = isPublic;
        }
    }

}
