/*
 * Carries the result summary of a finished practice, along with text and a link for sharing it.
 * Accuracy is split into four float figures (per question, per option, per scene, per blank),
 * while the matching counts stay Strings. No field is derived from another, so changing a count
 * does not recompute its rate.
 */
package com.telroro.LeListening.gson.common;

public class PracticeReport {
	private String shareWriting; //分享内容
	private String paperName;//练习名称
	private String selectCount; //选项数量
	private String questionCount; //题目数量
	private String shareUrl; //分享的url地址
	private float qCorrectRate; //题目的 正确率
	private float selectCorrectRate; //选项的正确率
	private float sceneCorrectRate;		//情景的正确率
	/**
	 * Stored beside shareUrl as a second link; nothing here ties one to the other.
	 */
	private String httpurl;
	private String blankCount; //空白数
	private float  blankCorrectRate;  //空白的正确率
	/**
	 * Takes eleven positional arguments, with the four rates as floats in positions six to eight
	 * and eleven. Putting a String where a float belongs fails to compile, but swapping two
	 * Strings or two floats does not.
	 */
	public PracticeReport(String shareWriting, String paperName,
			String selectCount, String questionCount, String shareUrl,
			float qCorrectRate, float selectCorrectRate,
			float sceneCorrectRate, String httpurl, String blankCount,
			float blankCorrectRate) {
		super();
		this.shareWriting = shareWriting;
		this.paperName = paperName;
		this.selectCount = selectCount;
		this.questionCount = questionCount;
		this.shareUrl = shareUrl;
		this.qCorrectRate = qCorrectRate;
		this.selectCorrectRate = selectCorrectRate;
		this.sceneCorrectRate = sceneCorrectRate;
		this.httpurl = httpurl;
		this.blankCount = blankCount;
		this.blankCorrectRate = blankCorrectRate;
	}
	public String getShareWriting() {
		return shareWriting;
	}
	public void setShareWriting(String shareWriting) {
		this.shareWriting = shareWriting;
	}
	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	public String getSelectCount() {
		return selectCount;
	}
	public void setSelectCount(String selectCount) {
		this.selectCount = selectCount;
	}
	public String getQuestionCount() {
		return questionCount;
	}
	public void setQuestionCount(String questionCount) {
		this.questionCount = questionCount;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	/**
	 * The lower-case q after get follows the field name qCorrectRate, and callers must use this
	 * exact spelling.
	 */
	public float getqCorrectRate() {
		return qCorrectRate;
	}
	public void setqCorrectRate(float qCorrectRate) {
		this.qCorrectRate = qCorrectRate;
	}
	public float getSelectCorrectRate() {
		return selectCorrectRate;
	}
	public void setSelectCorrectRate(float selectCorrectRate) {
		this.selectCorrectRate = selectCorrectRate;
	}
	public float getSceneCorrectRate() {
		return sceneCorrectRate;
	}
	public void setSceneCorrectRate(float sceneCorrectRate) {
		this.sceneCorrectRate = sceneCorrectRate;
	}
	public String getHttpurl() {
		return httpurl;
	}
	public void setHttpurl(String httpurl) {
		this.httpurl = httpurl;
	}
	public String getBlankCount() {
		return blankCount;
	}
	public void setBlankCount(String blankCount) {
		this.blankCount = blankCount;
	}
	public float getBlankCorrectRate() {
		return blankCorrectRate;
	}
	public void setBlankCorrectRate(float blankCorrectRate) {
		this.blankCorrectRate = blankCorrectRate;
	}

}
