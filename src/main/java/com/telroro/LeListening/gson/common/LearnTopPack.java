/*
 * Holds a decoded payload of an int status, an info string and a list of Result records. Result
 * values mix upper-case and camel-case names, and several of them are ints: ID, TYPE, IsPublic,
 * urltype and browseTimes. The accessors only read and write fields, with no checks or
 * conversions.
 */
package com.telroro.LeListening.gson.common;

import java.util.List;

public class LearnTopPack {
	
	public List<Result> result;
	public int status;
	public String info;
	
	public List<Result> getResult() {
		return result;
	}
	public void setResult(List<Result> result) {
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
	 * Result is a non-static inner class, so a standalone instance needs an enclosing pack, as in
	 * pack.new Result().
	 */
	public class Result {

		public String OUTERURL;
		public int urltype;
		/**
		 * title and TITLE are separate fields because Java names are case-sensitive. setTitle and
		 * setTITLE each fill only their own field, so a reader using one getter sees nothing
		 * written through the other setter.
		 */
		public String title;
		public String forecastTime;
		public int IsPublic;
		public String HEAD_PIC_URL;
		public String fileType;
		public String CONTENT;
		/**
		 * The int fields read as 0 until set, so an ID or TYPE of 0 cannot be told apart from one
		 * that was never filled.
		 */
		public int TYPE;
		public String htmlurl;
		public int ID;
		public String sourceType;
		public String TITLE;
		public int browseTimes;
		
		public void setBrowseTimes(int browseTimes) {
			this.browseTimes = browseTimes;
		}
		public int getBrowseTimes() {
			return browseTimes;
		}
		public void setSourceType(String sourceType) {
			this.sourceType = sourceType;
		}
		public String getSourceType() {
			return sourceType;
		}
		public void setFileType(String fileType) {
			this.fileType = fileType;
		}
		public String getFileType() {
			return fileType;
		}
		public void setHEAD_PIC_URL(String hEAD_PIC_URL) {
			this.HEAD_PIC_URL = hEAD_PIC_URL;
		}
		public String getHEAD_PIC_URL() {
			return HEAD_PIC_URL;
		}
		public void setForecastTime(String forecastTime) {
			this.forecastTime = forecastTime;
		}
		public String getForecastTime() {
			return forecastTime;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getTitle() {
			return title;
		}
		public void setUrltype(int urltype) {
			this.urltype = urltype;
		}
		public int getUrltype() {
			return urltype;
		}
		public void setOUTERURL(String oUTERURL) {
			this.OUTERURL = oUTERURL;
		}
		public String getOUTERURL() {
			return OUTERURL;
		}
		public void setCONTENT(String cONTENT) {
			this.CONTENT = cONTENT;
		}
		public String getCONTENT() {
			return CONTENT;
		}
		public void setID(int iD) {
			this.ID = iD;
		}
		public int getID() {
			return ID;
		}
		public void setIsPublic(int isPublic) {
			this.IsPublic = isPublic;
		}
		public int getIsPublic() {
			return IsPublic;
		}
		public void setHtmlurl(String htmlurl) {
			this.htmlurl = htmlurl;
		}
		public String getHtmlurl() {
			return htmlurl;
		}
		public void setTYPE(int tYPE) {
			this.TYPE = tYPE;
		}
		public int getTYPE() {
			return TYPE;
		}
		public void setTITLE(String tITLE) {
			this.TITLE = tITLE;
		}
		public String getTITLE() {
			return TITLE;
		}
		
	}

	
}
