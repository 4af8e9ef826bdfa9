/*
 * Holds a decoded payload of an int status, an info string and a list of Result records. Each
 * Result is a flat set of public ints and strings with matching getters and setters. No accessor
 * validates or converts its value. Unset ints read as 0 and unset strings as null.
 */
package com.telroro.LeListening.gson.common;

import java.util.List;

public class ListenCollectionPack {

	/**
	 * The getter returns this list reference itself, and the setter stores the caller's list, so
	 * the pack and its callers share one list.
	 */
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
		
		/**
		 * IsDelete and IsPublic are ints here, while LearnItemPack.Result keeps the same names as
		 * strings. Moving them between the two classes needs an explicit conversion.
		 */
		public int IsDelete;
		public String Name;
		public int IS_HOT;
		public int playtimes;
		public String DIFFICULTY;
		public int P_ID;
		public String PAPER_PIC_PATH;
		public int IS_RECOMMEND;
		public String PaperZip;
		public int IsPublic;
		public String htmlurl;
		public String COME_SOURCE;
		public String createDate;
		public int IS_ESSENCE;
		
		public void setIsDelete(int isDelete) {
			this.IsDelete = isDelete;
		}
		public int getIsDelete() {
			return IsDelete;
		}
		public void setPlaytimes(int playtimes) {
			this.playtimes = playtimes;
		}
		public int getPlaytimes() {
			return playtimes;
		}
		public void setIS_HOT(int iS_HOT) {
			this.IS_HOT = iS_HOT;
		}
		public int getIS_HOT() {
			return IS_HOT;
		}
		public void setName(String name) {
			this.Name = name;
		}
		public String getName() {
			return Name;
		}
		public void setDIFFICULTY(String dIFFICULTY) {
			this.DIFFICULTY = dIFFICULTY;
		}
		public String getDIFFICULTY() {
			return DIFFICULTY;
		}
		public void setP_ID(int p_ID) {
			this.P_ID = p_ID;
		}
		public int getP_ID() {
			return P_ID;
		}
		public void setPAPER_PIC_PATH(String pAPER_PIC_PATH) {
			this.PAPER_PIC_PATH = pAPER_PIC_PATH;
		}
		public String getPAPER_PIC_PATH() {
			return PAPER_PIC_PATH;
		}
		public void setIS_RECOMMEND(int iS_RECOMMEND) {
			this.IS_RECOMMEND = iS_RECOMMEND;
		}
		public int getIS_RECOMMEND() {
			return IS_RECOMMEND;
		}
		public void setPaperZip(String paperZip) {
			this.PaperZip = paperZip;
		}
		public String getPaperZip() {
			return PaperZip;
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
		public void setCOME_SOURCE(String cOME_SOURCE) {
			this.COME_SOURCE = cOME_SOURCE;
		}
		public String getCOME_SOURCE() {
			return COME_SOURCE;
		}
		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
		public String getCreateDate() {
			return createDate;
		}
		public void setIS_ESSENCE(int iS_ESSENCE) {
			this.IS_ESSENCE = iS_ESSENCE;
		}
		/**
		 * Like the other int getters, getIS_ESSENCE returns 0 both for an explicit 0 and for a
		 * value that was never set.
		 */
		public int getIS_ESSENCE() {
			return IS_ESSENCE;
		}
		
	}
	
}
