/*
 * Holds one content-detail record with all eleven values as strings, counts, times and flags
 * included. Values are filled only through the all-argument constructor or the setters, and none
 * is parsed or validated.
 */
package com.telroro.LeListening.gson.common;

public class LearnDetail {
	private String replyCount;
	private String CREATE_TIME;
	private String CONTENT;
	private String ifHasPraise;
	private String ID;
	private String isCollect;
	private String isShare;
	private String TITLE;
	private String PRAISE_NUM;
	private String BROWSETIMES;
	/**
	 * A single string here, unlike the List of replies in LearnDetailPack.Result. Any structure
	 * inside it is left to the caller.
	 */
	private String replyList;
	
	public LearnDetail(String replyCount, String CREATE_TIME, String cONTENT,
			String ifHasPraise, String iD, String isCollect, String isShare,
			String tITLE, String pRAISE_NUM, String bROWSETIMES,
			String replyList) {
		super();
		this.replyCount = replyCount;
		// this. is required because the parameter has the same name as the field. Without it the
		// parameter would be assigned to itself and the field left null.
		this.CREATE_TIME = CREATE_TIME;
		// The remaining upper-case fields are set without this. because their parameters differ in
		// case from the field names.
		CONTENT = cONTENT;
		this.ifHasPraise = ifHasPraise;
		ID = iD;
		this.isCollect = isCollect;
		this.isShare = isShare;
		TITLE = tITLE;
		PRAISE_NUM = pRAISE_NUM;
		BROWSETIMES = bROWSETIMES;
		this.replyList = replyList;
	}
	public String getReplyList() {
		return replyList;
	}
	public void setReplyList(String replyList) {
		this.replyList = replyList;
	}
	public String getReplyCount() {
		return replyCount;
	}
	public void setReplyCount(String replyCount) {
		this.replyCount = replyCount;
	}
	public String getCREATE_TIME() {
		return CREATE_TIME;
	}
	public void setCREATE_TIME(String cREATE_TIME) {
		CREATE_TIME = cREATE_TIME;
	}
	public String getCONTENT() {
		return CONTENT;
	}
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}
	public String getIfHasPraise() {
		return ifHasPraise;
	}
	public void setIfHasPraise(String ifHasPraise) {
		this.ifHasPraise = ifHasPraise;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getIsCollect() {
		return isCollect;
	}
	public void setIsCollect(String isCollect) {
		this.isCollect = isCollect;
	}
	public String getIsShare() {
		return isShare;
	}
	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public String getPRAISE_NUM() {
		return PRAISE_NUM;
	}
	public void setPRAISE_NUM(String pRAISE_NUM) {
		PRAISE_NUM = pRAISE_NUM;
	}
	public String getBROWSETIMES() {
		return BROWSETIMES;
	}
	public void setBROWSETIMES(String bROWSETIMES) {
		BROWSETIMES = bROWSETIMES;
	}
	
}
