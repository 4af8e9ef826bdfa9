/*
 * Value holder for one exam paper's entry in a list, mixing float rates with text fields such as
 * size, ids and counts. Its state changes only through the constructor and the setters, and no
 * value is validated or derived.
 */
package com.telroro.LeListening.gson.common;

/**
 * 考试列表解析
 */

public class ExamDetail {

    /**
     * Not taken by the constructor, so it stays 0.0f until setScoreRate is called.
     */
    private float scoreRate;//正确率
    /**
     * Kept as text, so any size shown or compared is in whatever form the source supplied.
     */
    private String zipSize;//大小
    private float choiceScorerate;//选择题得分率
    private String title;//标题
    /**
     * 解析网页地址
     */
    private String htmlurl;

    /**
     * 试卷ID
     */
    private String pid;
    /**
     * 练习次数
     */
    private String practicecount;
    /**
     * 是否收藏 1代表 收藏 ; 0代表未收藏
     */
    private String isCollect;
    /**
     * 推送类型
     */
    private String puseType;


    private float fillaccuracy;//填空准确率

    /**
     * Argument order differs from field order: choiceScorerate is second and fillaccuracy fourth,
     * both floats, so swapping them compiles without error; scoreRate and puseType are not
     * parameters and start as 0.0f and null.
     */
    public ExamDetail(String zipSize, float choiceScorerate, String title, float fillaccuracy, String htmlurl, String pid, String practicecount, String isCollect) {
        this.zipSize = zipSize;
        this.choiceScorerate = choiceScorerate;
        this.title = title;
        this.fillaccuracy = fillaccuracy;
        this.htmlurl = htmlurl;
        this.pid = pid;
        this.practicecount = practicecount;
        this.isCollect = isCollect;
    }
    public String getZipSize() {
        return zipSize;
    }

    public void setZipSize(String zipSize) {
        this.zipSize = zipSize;
    }

    public float getChoiceScorerate() {
        return choiceScorerate;
    }

    public void setChoiceScorerate(float choiceScorerate) {
        this.choiceScorerate = choiceScorerate;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public float getFillaccuracy() {
        return fillaccuracy;
    }

    public void setFillaccuracy(float fillaccuracy) {
        this.fillaccuracy = fillaccuracy;
    }

    public String getHtmlurl() {
        return htmlurl;
    }

    public void setHtmlurl(String htmlurl) {
        this.htmlurl = htmlurl;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getPracticecount() {
        return practicecount;
    }

    public void setPracticecount(String practicecount) {
        this.practicecount = practicecount;
    }

    /**
     * Returned as raw text with no check that it is "1" or "0"; null only if the constructor or
     * setter was given null.
     */
    public String getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    public float getScoreRate() {
        return scoreRate;
    }

    public void setScoreRate(float scoreRate) {
        this.scoreRate = scoreRate;
    }

    public String getPuseType() {
        return puseType;
    }

    public void setPuseType(String puseType) {
        this.puseType = puseType;
    }
}
