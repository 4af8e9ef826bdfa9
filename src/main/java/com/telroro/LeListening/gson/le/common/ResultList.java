/*
 * Describes one entry in a result list, and both FindPack.Result.newsList and
 * SubjectListPack.Result.resultList hold elements of this type, so a change here affects both
 * wrappers. Every value is a public field with a getter and setter that pass the value in or out
 * unchanged. Only updateTime and CreateTime are long, and they read 0 until set. The other fields
 * are Strings that stay null until assigned, including values that look numeric, which callers
 * must parse themselves.
 */
package com.telroro.LeListening.gson.le.common;

public class ResultList {
	/**
	 * As a long, an unset value reads as 0, which cannot be told apart from an explicit 0.
	 */
	public long updateTime;
  /**
   * Field names mix capitalisation (UID, QName, rqid, IsDelete), and each accessor follows the
   * field as spelled, for example getIsDelete for IsDelete and getRqid for rqid.
   */
  public String UID;
  public String QNumber;
  public String QName;
  public String QTheme;
  public String rqid;
  public String QCatagory;
  public String SPEAKTYPE;
  /**
   * Identifier-like fields such as UID, rqid, Q_ID, albumId and collectID are independent Strings,
   * and nothing here links them or checks them against each other.
   */
  public String Q_ID;
  public String RightQScoreCount;
  public long CreateTime;
  public String questionFolder;
  /**
   * zipSize, SPCount, ResPersonCount, RightQScoreCount and accessTimes are Strings. A stored "12"
   * comes back as the text "12", and callers must convert it and handle null or non-numeric input.
   */
  public String zipSize;
  public String QType;
  public String QTarget;
  public String SPCount;
  public String imgPath;
  public String subtitle;
  public String IsDelete;
  public String ResPersonCount;
  /**
   * Flag-like fields such as isKeywords, IsDelete, IsPublish and IsVerify hold text, so tests must
   * compare strings, and each is null when never set.
   */
  public String isKeywords;
  public String accessTimes;
  public String orderIndex;
  public String subjectType;
  public String albumTitle;
  public String QUSETYPE;
  public String IsPublish;
  public String albumImgPath;
  public String resourceZip;
  public String albumId;
  public String subjectName;
  public String questionState;
  public String collectID;
  public String QSource;
  public String IsVerify;
  
  /**
   * Difficulty and labelName are plain Strings with no allowed range enforced here.
   */
  public String Difficulty;
  public String labelName;
  
  public void setQSource(String QSource){
	  this.QSource=QSource;
  }
  public String getQSource(){
	  return QSource;
  }
  
  public void setIsVerify(String IsVerify){
	  this.IsVerify=IsVerify;
  }
  public String getIsVerify(){
	  return IsVerify;
  }
  
  public void setDifficulty(String Difficulty){
	  this.Difficulty=Difficulty;
  }
  public String getDifficulty(){
	  return Difficulty;
  }

  public void setCollectID(String collectID){
	  this.collectID=collectID;
  }
  public String getCollectID(){
	  return collectID;
  }
  
  public void setAlbumId(String albumId){
	  this.albumId=albumId;
  }
  public String getAlbumId(){
	  return albumId;
  }
  
  public void setSubjectType(String subjectType){
	  this.subjectType=subjectType;
  }
  public String getSubjectType(){
	  return subjectType;
  }
  
  public void setResPersonCount(String ResPersonCount){
	  this.ResPersonCount=ResPersonCount;
  }
  public String getResPersonCount(){
	  return ResPersonCount;
  }
  
  public void setIsKeywords(String isKeywords){
	  this.isKeywords=isKeywords;
  }
  public String getIsKeywords(){
	  return isKeywords;
  }
  
  public void setAccessTimes(String accessTimes){
	  this.accessTimes=accessTimes;
  }
  public String getAccessTimes(){
	  return accessTimes;
  }
  
  public void setAlbumTitle(String albumTitle){
	  this.albumTitle=albumTitle;
  }
  public String getAlbumTitle(){
	  return albumTitle;
  }
  
  public String getLabelName() {
		return labelName;
	}
	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

  
  public void setAlbumImgPath(String albumImgPath){
	  this.albumImgPath=albumImgPath;
  }
  public String getAlbumImgPath(){
	  return albumImgPath;
  }
  
  public void setSubjectName(String subjectName){
	  this.subjectName=subjectName;
  }
  public String getSubjectName(){
	  return subjectName;
  }
  
  public void setQCatagory(String QCatagory){
	  this.QCatagory=QCatagory;
  }
  public String getQCatagory(){
	  return QCatagory;
  }
  
  public void setSPEAKTYPE(String SPEAKTYPE){
	  this.SPEAKTYPE=SPEAKTYPE;
  }
  public String getSPEAKTYPE(){
	  return SPEAKTYPE;
  }
  
  public void setRightQScoreCount(String RightQScoreCount){
	  this.RightQScoreCount=RightQScoreCount;
  }
  public String getRightQScoreCount(){
	  return RightQScoreCount;
  }
  
  public void setQName(String QName){
	  this.QName=QName;
  }
  public String getQName(){
	  return QName;
  }
  
  public void setResourceZip(String resourceZip){
	  this.resourceZip=resourceZip;
  }
  public String getResourceZip(){
	  return resourceZip;
  }
  
  public void setQuestionState(String questionState){
	  this.questionState=questionState;
  }
  public String getQuestionState(){
	  return questionState;
  }
  
  /**
   * Both timestamps go in and out as a long with no unit conversion, so whatever scale the caller
   * supplies comes back unchanged.
   */
  public void setCreateTime(long CreateTime){
	  this.CreateTime=CreateTime;
  }
  public long getCreateTime(){
	  return CreateTime;
  }
  
  public void setUpdateTime(long updateTime){
	  this.updateTime=updateTime;
  }
  public long getUpdateTime(){
	  return updateTime;
  }
  
  public void setQNumber(String QNumber){
	  this.QNumber=QNumber;
  }
  public String getQNumber(){
	  return QNumber;
  }
  
  public void setRqid(String rqid){
	  this.rqid=rqid;
  }
  public String getRqid(){
	  return rqid;
  }
  
  public void setQ_ID(String Q_ID){
	  this.Q_ID=Q_ID;
  }
  public String getQ_ID(){
	  return Q_ID;
  }
  
  public void setQTheme(String QTheme){
	  this.QTheme=QTheme;
  }
  public String getQTheme(){
	  return QTheme;
  }
  
  public void setUID(String UID){
	  this.UID=UID;
  }
  public String getUID(){
	  return UID;
  }
  
  public void setQuestionFolder(String questionFolder){
	  this.questionFolder=questionFolder;
  }
  public String getQuestionFolder(){
	  return questionFolder;
  }
  
  public void setZipSize(String zipSize){
	  this.zipSize=zipSize;
  }
  public String getZipSize(){
	  return zipSize;
  }
  
  public void setQUSETYPE(String QUSETYPE){
	  this.QUSETYPE=QUSETYPE;
  }
  public String getQUSETYPE(){
	  return QUSETYPE;
  }
  
  public void setQType(String QType){
	  this.QType=QType;
  }
  public String getQType(){
	  return QType;
  }
  
  public void setImgPath(String imgPath){
	  this.imgPath=imgPath;
  }
  public String getImgPath(){
	  return imgPath;
  }
  
  public void setSubtitle(String subtitle){
	  this.subtitle=subtitle;
  }
  public String getSubtitle(){
	  return subtitle;
  }
  
  public void setIsDelete(String IsDelete){
	  this.IsDelete=IsDelete;
  }
  public String getIsDelete(){
	  return IsDelete;
  }
  
  public void setOrderIndex(String orderIndex){
	  this.orderIndex=orderIndex;
  }
  public String getOrderIndex(){
	  return orderIndex;
  }
  
  public void setIsPublish(String IsPublish){
	  this.IsPublish=IsPublish;
  }
  public String getIsPublish(){
	  return IsPublish;
  }
  
  public void setQTarget(String QTarget){
	  this.QTarget=QTarget;
  }
  public String getQTarget(){
	  return QTarget;
  }
  
  public void setSPCount(String SPCount){
	  this.SPCount=SPCount;
  }
  public String getSPCount(){
	  return SPCount;
  } 
}
