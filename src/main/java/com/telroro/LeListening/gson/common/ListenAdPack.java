/*
 * Holds a decoded payload of an int status, an info string and one Result object that carries
 * examDate, subjectType and a list of Adlist entries. Adlist is nested inside Result, which is
 * nested inside the pack. All accessors are plain reads and writes with no validation.
 */
package com.telroro.LeListening.gson.common;

import java.util.List;

public class ListenAdPack {
	
	/**
	 * result is a single object, so reaching an Adlist entry takes two null checks, one on result
	 * and one on its adlist, before any indexing.
	 */
	public Result result;
	public int status;
	public String info;
	
	public Result getResult() {
		return result;
	}
	public void setResult(Result result) {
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
	
	public class Result {

		public String examDate;
		/**
		 * getAdlist returns this stored list itself, so changes made through the returned
		 * reference alter the Result.
		 */
		public List<Adlist> adlist;
		public String subjectType;
		
		public List<Adlist> getAdlist() {
			return adlist;
		}
		public void setAdlist(List<Adlist> adlist) {
			this.adlist = adlist;
		}
		public void setExamDate(String examDate) {
			this.examDate = examDate;
		}
		public String getExamDate() {
			return examDate;
		}
		public String getSubjectType() {
			return subjectType;
		}
		public void setSubjectType(String subjectType) {
			this.subjectType = subjectType;
		}

		/**
		 * Adlist is a non-static inner class of a non-static inner class, so a hand-built instance
		 * needs a Result first, as in result.new Adlist().
		 */
		public class Adlist {
			
			public String CONTENT;
			public String HEAD_PIC_URL;
			public String pid;
			public int urltype;
			public String TITLE;
			public String OUTERURL;
			public String PUBLIC_DATE;
			public String Name;
			public String htmlurl;
			public int TYPE;
			/**
			 * urltype, TYPE and ID are the only ints in Adlist and read as 0 when unset; every
			 * other field reads as null.
			 */
			public int ID;
			
			public void setName(String name) {
				this.Name = name;
			}
			public String getName() {
				return Name;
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
			public void setHtmlurl(String htmlurl) {
				this.htmlurl = htmlurl;
			}
			public String getHtmlurl() {
				return htmlurl;
			}
			public void setPid(String pid) {
				this.pid = pid;
			}
			public String getPid() {
				return pid;
			}
			public void setPUBLIC_DATE(String pUBLIC_DATE) {
				this.PUBLIC_DATE = pUBLIC_DATE;
			}
			public String getPUBLIC_DATE() {
				return PUBLIC_DATE;
			}
			public void setHEAD_PIC_URL(String hEAD_PIC_URL) {
				this.HEAD_PIC_URL = hEAD_PIC_URL;
			}
			public String getHEAD_PIC_URL() {
				return HEAD_PIC_URL;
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
	
}
