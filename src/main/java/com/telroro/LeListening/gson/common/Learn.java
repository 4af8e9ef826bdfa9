/*
 * Holds one learning-content item as plain fields with getters and setters and no logic. One
 * constructor fills all thirteen fields. A shorter one fills eight and leaves paperName, CONTENT,
 * IsDelete, IsPublic and ID null. There is no no-argument constructor.
 */
package com.telroro.LeListening.gson.common;

public class Learn {
	private String fcPicPath;
	private String content;
	private String fid;
	/**
	 * Held as text, like the time and flag fields, so compare or parse it rather than treating it
	 * as a number.
	 */
	private String browseTimes;
	private String title;
	private String forecastTime;
	private String fileType;
	private String paperName;
	/**
	 * The only primitive field. Both constructors set it, and it can never be null.
	 */
	private int type;
	/**
	 * A separate field from content, since names are case-sensitive. setContent and setCONTENT
	 * never affect each other.
	 */
	private String CONTENT;
	private String IsDelete;
	private String IsPublic;
	private String ID;

	/**
	 * Argument order differs from field order because type comes before paperName. For example,
	 * (..., fileType, 3, "Unit 1", ...) stores 3 in type and "Unit 1" in paperName. Swapping the
	 * two does not compile, since one is int and the other String.
	 */
	public Learn(String fcPicPath, String content, String fid, String browseTimes, String title,
			String forecastTime, String fileType, int type, String paperName, String cONTENT, String isDelete, String isPublic, String iD) {
		super();
		this.fcPicPath = fcPicPath;
		this.content = content;
		this.fid = fid;
		this.browseTimes = browseTimes;
		this.title = title;
		this.forecastTime = forecastTime;
		this.fileType = fileType;
		this.type = type;
		this.paperName = paperName;
		// No this. is needed because the parameter cONTENT differs in case from the field CONTENT.
		// The same holds for the three lines below.
		CONTENT = cONTENT;
		IsDelete = isDelete;
		IsPublic = isPublic;
		ID = iD;
	}

	/**
	 * Leaves the five trailing fields null, so getPaperName, getCONTENT, getIsDelete, getIsPublic
	 * and getID return null for objects built here.
	 */
	public Learn(String fcPicPath, String content, String fid, String browseTimes, String title,
			String forecastTime, String fileType, int type) {
		super();
		this.fcPicPath = fcPicPath;
		this.content = content;
		this.fid = fid;
		this.browseTimes = browseTimes;
		this.title = title;
		this.forecastTime = forecastTime;
		this.fileType = fileType;
		this.type = type;
	}

	public String getFcPicPath() {
		return fcPicPath;
	}

	public void setFcPicPath(String fcPicPath) {
		this.fcPicPath = fcPicPath;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getBrowseTimes() {
		return browseTimes;
	}

	public void setBrowseTimes(String browseTimes) {
		this.browseTimes = browseTimes;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getForecastTime() {
		return forecastTime;
	}

	public void setForecastTime(String forecastTime) {
		this.forecastTime = forecastTime;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getCONTENT() {
		return CONTENT;
	}

	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}

	public String getIsDelete() {
		return IsDelete;
	}

	public void setIsDelete(String isDelete) {
		IsDelete = isDelete;
	}

	public String getIsPublic() {
		return IsPublic;
	}

	public void setIsPublic(String isPublic) {
		IsPublic = isPublic;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

}
