/*
 * Holds the summary of one practice item as a mutable value object: a title, an accuracy figure,
 * counts, an audio length, an id and a collect flag. Only the accuracy is numeric (float). Every
 * other value, the counts included, is kept as the String it was given, so callers must parse it
 * before doing arithmetic.
 */
package com.telroro.LeListening.gson.common;

public class PracticeDetail {
	private String title;	//练习标题
	private float correctrate;  //正确率
	private String questionSum;	//题目数量
	private String pid;
	private String audioLength;   //语音长度
	private String practicecount;    //练习人数
	private String isCollect;       //是否收藏

	/**
	 * Arguments are positional, and all but the second are Strings, so swapping two string
	 * arguments still compiles. Keep the order: title, rate, question count, pid, audio length,
	 * practice count, collect flag.
	 */
	public PracticeDetail(String title, float correctrate, String questionSum,
			String pid, String audioLength, String practicecount, String isCollect) {
		super();
		this.title = title;
		this.correctrate = correctrate;
		this.questionSum = questionSum;
		this.pid = pid;
		this.audioLength = audioLength;
		this.practicecount = practicecount;
		this.isCollect = isCollect;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public float getCorrectrate() {
		return correctrate;
	}
	public void setCorrectrate(float correctrate) {
		this.correctrate = correctrate;
	}
	public String getQuestionSum() {
		return questionSum;
	}
	public void setQuestionSum(String questionSum) {
		this.questionSum = questionSum;
	}

	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public String getAudioLength() {
		return audioLength;
	}
	public void setAudioLength(String audioLength) {
		this.audioLength = audioLength;
	}
	public String getPracticecount() {
		return practicecount;
	}
	public void setPracticecount(String practicecount) {
		this.practicecount = practicecount;
	}
	public String getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}



}
