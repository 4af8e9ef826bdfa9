/*
 * Carries one exam item's values as public fields, with getter/setter pairs that read and write
 * them directly and no checks or derived values. Apart from QID, an int that reads 0 until set,
 * every field is a String and stays null until assigned.
 */
package com.telroro.LeListening.gson.le.common;

public class LeExamPack {


  public String lrc_english;
  /**
   * Field names that already begin with get or set produce doubled accessor names such as
   * getGetScoreList and setSetAnswers.
   */
  public String getScoreList;
  public  String AudioFiles;
  public String FileName;
  public String getAnswerFuncname;
  public String jxFileName;
  public String isFinshedfuncname;
  /**
   * RQID is a String while QID is an int, so the two cannot be compared without converting one of
   * them.
   */
  public String RQID;
  public int QID;
  public String KeyWordFileName;
  public String lrc_chinese;
  public String setAnswers;

  public void setLrc_english(String lrc_english) {
   this.lrc_english = lrc_english;
  }
  public String getLrc_english() {
   return lrc_english;
  }

  public void setGetScoreList(String getScoreList) {
   this.getScoreList = getScoreList;
  }
  public String getGetScoreList() {
   return getScoreList;
  }

  public void setAudioFiles(String AudioFiles) {
   this.AudioFiles = AudioFiles;
  }
  public String getAudioFiles() {
   return AudioFiles;
  }

  public void setFileName(String FileName) {
   this.FileName = FileName;
  }
  public String getFileName() {
   return FileName;
  }

  public void setGetAnswerFuncname(String getAnswerFuncname) {
   this.getAnswerFuncname = getAnswerFuncname;
  }
  public String getGetAnswerFuncname() {
   return getAnswerFuncname;
  }

  public void setJxFileName(String jxFileName) {
   this.jxFileName = jxFileName;
  }
  public String getJxFileName() {
   return jxFileName;
  }

  public void setIsFinshedfuncname(String isFinshedfuncname) {
   this.isFinshedfuncname = isFinshedfuncname;
  }
  public String getIsFinshedfuncname() {
   return isFinshedfuncname;
  }

  public void setLrc_chinese(String lrc_chinese) {
   this.lrc_chinese = lrc_chinese;
  }
  public String getLrc_chinese() {
   return lrc_chinese;
  }

  public void setRQID(String RQID) {
   this.RQID = RQID;
  }
  public String getRQID() {
   return RQID;
  }

  public void setQID(int QID) {
   this.QID = QID;
  }
  public int getQID() {
   return QID;
  }

  public void setKeyWordFileName(String KeyWordFileName) {
   this.KeyWordFileName = KeyWordFileName;
  }
  public String getKeyWordFileName() {
   return KeyWordFileName;
  }

  public void setSetAnswers(String setAnswers) {
   this.setAnswers = setAnswers;
  }
  public String getSetAnswers() {
   return setAnswers;
  }

}
