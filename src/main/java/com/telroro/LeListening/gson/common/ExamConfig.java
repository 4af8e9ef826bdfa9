/*
 * Describes one section of an exam as text: an array of audio file names, an HTML file name, a
 * QNumberBegin and QNumberEnd pair, a count and several named values. All twelve are set by one
 * constructor and read through getters and setters. ExamConfig is the element type of
 * ExamConfigList.paperSectionList, which JsonParser.parseExamConfigList fills with Gson, so each
 * field name must equal its JSON key, case included.
 */
package com.telroro.LeListening.gson.common;

public class ExamConfig {
	private String[] AudioFiles;// mp3
	private String FileName; // 试卷资源html5
	private String QID;
	private String QNumberBegin;
	private String QNumberEnd;
	private String ScCount;
	private String SectionID;
	private String getAnswerFuncname;
	private String getScoreList;
	private String isFinshedfuncname;
	private String jxFileName;
	private String setAnswers;
	/**
	 * This class has no no-argument constructor, so Gson creates parsed sections without calling
	 * this one, and any logic added here would not run for them.
	 */
	public ExamConfig(String[] audioFiles, String fileName, String qID,
			String qNumberBegin, String qNumberEnd, String scCount,
			String sectionID, String getAnswerFuncname, String getScoreList,
			String isFinshedfuncname, String jxFileName, String setAnswers) {
		super();
		AudioFiles = audioFiles;
		FileName = fileName;
		QID = qID;
		QNumberBegin = qNumberBegin;
		QNumberEnd = qNumberEnd;
		ScCount = scCount;
		SectionID = sectionID;
		this.getAnswerFuncname = getAnswerFuncname;
		this.getScoreList = getScoreList;
		this.isFinshedfuncname = isFinshedfuncname;
		this.jxFileName = jxFileName;
		this.setAnswers = setAnswers;
	}
	public String[] getAudioFiles() {
		// Returns the stored array itself, not a copy, so a change to its elements is seen by
		// every holder of this ExamConfig; setAudioFiles likewise keeps the array it is given.
		return AudioFiles;
	}
	public void setAudioFiles(String[] audioFiles) {
		AudioFiles = audioFiles;
	}
	public String getFileName() {
		return FileName;
	}
	public void setFileName(String fileName) {
		FileName = fileName;
	}
	public String getQID() {
		return QID;
	}
	public void setQID(String qID) {
		QID = qID;
	}
	public String getQNumberBegin() {
		return QNumberBegin;
	}
	public void setQNumberBegin(String qNumberBegin) {
		QNumberBegin = qNumberBegin;
	}
	public String getQNumberEnd() {
		return QNumberEnd;
	}
	public void setQNumberEnd(String qNumberEnd) {
		QNumberEnd = qNumberEnd;
	}
	public String getScCount() {
		return ScCount;
	}
	public void setScCount(String scCount) {
		ScCount = scCount;
	}
	public String getSectionID() {
		return SectionID;
	}
	public void setSectionID(String sectionID) {
		SectionID = sectionID;
	}
	public String getGetAnswerFuncname() {
		// The accessor names repeat the get prefix because the fields getAnswerFuncname and
		// getScoreList already begin with get.
		return getAnswerFuncname;
	}
	public void setGetAnswerFuncname(String getAnswerFuncname) {
		this.getAnswerFuncname = getAnswerFuncname;
	}
	public String getGetScoreList() {
		return getScoreList;
	}
	public void setGetScoreList(String getScoreList) {
		this.getScoreList = getScoreList;
	}
	public String getIsFinshedfuncname() {
		return isFinshedfuncname;
	}
	public void setIsFinshedfuncname(String isFinshedfuncname) {
		this.isFinshedfuncname = isFinshedfuncname;
	}
	public String getJxFileName() {
		return jxFileName;
	}
	public void setJxFileName(String jxFileName) {
		this.jxFileName = jxFileName;
	}
	public String getSetAnswers() {
		return setAnswers;
	}
	public void setSetAnswers(String setAnswers) {
		this.setAnswers = setAnswers;
	}
}
