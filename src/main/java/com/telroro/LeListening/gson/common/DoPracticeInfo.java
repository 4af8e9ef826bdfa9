/*
 * Holds nine String values for one practice item, set together by the single constructor and read
 * or replaced through plain getters and setters. Nothing is parsed or checked, so each value stays
 * in the text form the caller gave.
 */
package com.telroro.LeListening.gson.common;

public class DoPracticeInfo {

	private String funName;
	private String getScoreList;
	private String jxurl;
	private String isFinished;
	private String mp3url;
	private String qid;
	private String htmlurl;
	
	private String showViewAnswerDetail;
	private String setAnswers;
	/**
	 * The only constructor needs all nine values. All of them are String, so passing two in
	 * swapped order still compiles and goes unnoticed.
	 */
	public DoPracticeInfo(String funName, String getScoreList, String jxurl,
			String isFinished, String mp3url, String qid, String htmlurl,
			String showViewAnswerDetail, String setAnswers) {
		super();
		this.funName = funName;
		this.getScoreList = getScoreList;
		this.jxurl = jxurl;
		this.isFinished = isFinished;
		this.mp3url = mp3url;
		this.qid = qid;
		this.htmlurl = htmlurl;
		this.showViewAnswerDetail = showViewAnswerDetail;
		this.setAnswers = setAnswers;
	}
	public String getFunName() {
		return funName;
	}
	public void setFunName(String funName) {
		this.funName = funName;
	}
	/**
	 * Because the field is named getScoreList, its accessor is getGetScoreList; the field
	 * setAnswers likewise gives getSetAnswers and setSetAnswers.
	 */
	public String getGetScoreList() {
		return getScoreList;
	}
	public void setGetScoreList(String getScoreList) {
		this.getScoreList = getScoreList;
	}
	public String getJxurl() {
		return jxurl;
	}
	public void setJxurl(String jxurl) {
		this.jxurl = jxurl;
	}
	public String getIsFinished() {
		return isFinished;
	}
	public void setIsFinished(String isFinished) {
		this.isFinished = isFinished;
	}
	public String getMp3url() {
		return mp3url;
	}
	public void setMp3url(String mp3url) {
		this.mp3url = mp3url;
	}
	public String getQid() {
		return qid;
	}
	public void setQid(String qid) {
		this.qid = qid;
	}
	public String getHtmlurl() {
		return htmlurl;
	}
	public void setHtmlurl(String htmlurl) {
		this.htmlurl = htmlurl;
	}
	public String getShowViewAnswerDetail() {
		return showViewAnswerDetail;
	}
	public void setShowViewAnswerDetail(String showViewAnswerDetail) {
		this.showViewAnswerDetail = showViewAnswerDetail;
	}
	public String getSetAnswers() {
		return setAnswers;
	}
	public void setSetAnswers(String setAnswers) {
		this.setAnswers = setAnswers;
	}
	@Override
	public String toString() {
		// Prints all nine fields in declaration order; a null field appears as the text null.
		return "DoPracticeInfo [funName=" + funName + ", getScoreList="
				+ getScoreList + ", jxurl=" + jxurl + ", isFinished="
				+ isFinished + ", mp3url=" + mp3url + ", qid=" + qid
				+ ", htmlurl=" + htmlurl + ", showViewAnswerDetail="
				+ showViewAnswerDetail + ", setAnswers=" + setAnswers + "]";
	}
	
	
	
}
