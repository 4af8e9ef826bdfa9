/*
 * Holds the reply that records one paper's score report: a status code, a message and one Result.
 * Result keeps section and part scores, an overall correct rate, a paper name, sharing text and
 * link, a duration and three totals, all as strings except the int exid. getResult returns the
 * field as stored, so it is null when nothing was set.
 */
package com.telroro.LeListening.gson.common;

/**
 * 记录试卷的评估成绩
 */

public class ExamReportPack{

    public int	status;
    public String	info;
    public Result	result;


    /**
     * No lazy creation here, unlike ExamInfoPack.getResult; a caller reading scores needs a null
     * check first.
     */
    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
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
     * Inner class tied to an ExamReportPack instance.
     */
    public class Result {


        /**
         * Section scores come as text, so turning one into a number, e.g. "85" into 85, is left to
         * the caller, who must also handle null or non-numeric text before parsing.
         */
        public String	section1 ;//section1总分  以百分点
        public String	section2;//section2总分   以百分点
        public String	section3;//section3总分   以百分点
        public String	section4;//section4总分   以百分点
        /**
         * The only numeric field in Result; if never set it stays 0, which cannot be told apart
         * from a real id of 0.
         */
        public int	exid ; //试卷id
        public String	httpurl; //成绩服务地址

        /**
         * Kept as text; nothing here derives it from the four section scores.
         */
        public String  correctRate;//总正确率

        /**
         * Part scores for one conversation and two lectures, kept apart from the four section
         * totals; their setters assign without this because the parameter names differ from the
         * fields only in case.
         */
        public String  Conversation1;//Conversation1总分
        public String  Lecture1;//Lecture1总分
        public String  Lecture2;//Lecture2总分
        public String  paperName;//试卷名

        public String  shareUrl;//	分享地址

        public String  shareWriting;//	分享文案

        /**
         * This code fixes no unit or meaning for duration or totalScore1 to totalScore3; all four
         * are plain text and default to null.
         */
        public String duration;
        public String totalScore1;
        public String totalScore2;
        public String totalScore3;

        public void setShareWriting(String shareWriting) {
            this.shareWriting = shareWriting;
        }

        public String getShareWriting() {
            return shareWriting;
        }
        public void setPaperName(String paperName) {
            this.paperName = paperName;
        }
        public String getPaperName() {
            return paperName;
        }
        public void setCorrectRate(String correctRate) {
            this.correctRate = correctRate;
        }
        public String getCorrectRate() {
            return correctRate;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
        public String getShareUrl() {
            return shareUrl;
        }

        public void setSection4(String section4) {
            this.section4 = section4;
        }
        public String getSection4() {
            return section4;
        }

        public void setSection3(String section3) {
            this.section3 = section3;
        }
        public String getSection3() {
            return section3;
        }

        public void setSection2(String section2) {
            this.section2 = section2;
        }
        public String getSection2() {
            return section2;
        }

        public void setSection1(String section1) {
            this.section1 = section1;
        }
        public String getSection1() {
            return section1;
        }

        public void setExid(int exid) {
            this.exid = exid;
        }
        public int getExid() {
            return exid;
        }

        public void setHttpurl(String httpurl) {
            this.httpurl = httpurl;
        }
        public String getHttpurl() {
            return httpurl;
        }
        public String getConversation1() {
            return Conversation1;
        }
        public void setConversation1(String conversation1) {
            Conversation1 = conversation1;
        }
        public String getLecture1() {
            return Lecture1;
        }
        public void setLecture1(String lecture1) {
            Lecture1 = lecture1;
        }
        public String getLecture2() {
            return Lecture2;
        }
        public void setLecture2(String lecture2) {
            Lecture2 = lecture2;
        }
        public String getDuration() {
            return duration;
        }
        public void setDuration(String duration) {
            this.duration = duration;
        }
        public String getTotalScore1() {
            return totalScore1;
        }
        public void setTotalScore1(String totalScore1) {
            this.totalScore1 = totalScore1;
        }
        public String getTotalScore2() {
            return totalScore2;
        }
        public void setTotalScore2(String totalScore2) {
            this.totalScore2 = totalScore2;
        }
        public String getTotalScore3() {
            return totalScore3;
        }
        public void setTotalScore3(String totalScore3) {
            this.totalScore3 = totalScore3;
        }
    }
}
