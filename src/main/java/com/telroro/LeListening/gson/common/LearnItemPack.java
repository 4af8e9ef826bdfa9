/*
 * Holds a decoded payload made of an int status, an info string and a list of Result records. Each
 * Result is a flat set of mostly string values such as prices, times, flags and titles. Every
 * getter returns its field and every setter stores its argument unchanged, with no checks, so null
 * and empty values pass straight through. Because many fields are also public, code may read or
 * write them directly and skip the accessors; both routes reach the same storage. Until something
 * fills it, result is null and status is 0.
 */
package com.telroro.LeListening.gson.common;

import java.util.List;

public class LearnItemPack {
	
	/**
	 * getResult returns this same list reference, so a change a caller makes to the returned list
	 * is seen by every other holder of this pack.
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
	 * Result is a non-static inner class, so a new instance needs an enclosing pack, as in
	 * pack.new Result(), and it keeps a hidden reference to that pack.
	 */
	public class Result {
		
		/**
		 * These capitalised private fields are reached only through their accessors. Their setters
		 * assign without this. and rely on Java's case sensitivity to tell the field from the
		 * parameter. If a parameter were renamed to the exact field name, it would shadow the
		 * field and the field would stay unchanged.
		 */
		private String DiscountPrice;
		private String DiscountEndTime;
		private String DiscountStartTime;
		private String IsDiscount;
		public String iosCost;
		public String buyTime;
		public String browseTimes;
		public String fileType;
		public String otherCost;
		public String fcPicPath;
		/**
		 * type is the only int in Result, so it reads as 0 when unset, while every string field
		 * reads as null.
		 */
		public int type;
		public String forecastTime;
		/**
		 * content and the private CONTENT below are two separate fields because Java names are
		 * case-sensitive. setContent never changes what getCONTENT returns, and setCONTENT never
		 * changes getContent.
		 */
		public String content;
		public String isCharges;
		public String title;
		public String isIosCharges;
		public String iosPrice;
		private String ID;
		private String CONTENT;
		private String IsPublic;
		private String IsDelete;
		public String expireTime;
		/**
		 * fid, isBuy and browseTimes are strings here but ints in LearnSearchPack's list classes.
		 * Comparisons here must therefore be string comparisons, such as "1".equals(getIsBuy()),
		 * not == 1.
		 */
		public String fid;
		public String isBuy;
		private String paperName;
		private String sysdata;

		
		
		public String getSysdata() {
			return sysdata;
		}
		public void setSysdata(String sysdata) {
			this.sysdata = sysdata;
		}
		public String getIsDiscount() {
			return IsDiscount;
		}
		public void setIsDiscount(String isDiscount) {
			IsDiscount = isDiscount;
		}
		public String getDiscountStartTime() {
			return DiscountStartTime;
		}
		public void setDiscountStartTime(String discountStartTime) {
			DiscountStartTime = discountStartTime;
		}
		public String getDiscountEndTime() {
			return DiscountEndTime;
		}
		public void setDiscountEndTime(String discountEndTime) {
			DiscountEndTime = discountEndTime;
		}
		public String getDiscountPrice() {
			return DiscountPrice;
		}
		public void setDiscountPrice(String discountPrice) {
			DiscountPrice = discountPrice;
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
			this.CONTENT = cONTENT;
		}
		public String getIsDelete() {
			return IsDelete;
		}
		public void setIsDelete(String isDelete) {
			this.IsDelete = isDelete;
		}
		public String getIsPublic() {
			return IsPublic;
		}
		public void setIsPublic(String isPublic) {
			this.IsPublic = isPublic;
		}
		public String getID() {
			return ID;
		}
		public void setID(String iD) {
			this.ID = iD;
		}
		public void setExpireTime(String expireTime) {
			this.expireTime = expireTime;
		}
		public String getExpireTime() {
			return expireTime;
		}
		public void setFid(String fid) {
			this.fid = fid;
		}
		public String getFid() {
			return fid;
		}
		public void setIosCost(String iosCost) {
			this.iosCost = iosCost;
		}
		public String getIosCost() {
			return iosCost;
		}
		public void setBrowseTimes(String browseTimes) {
			this.browseTimes = browseTimes;
		}
		public String getBrowseTimes() {
			return browseTimes;
		}
		public void setFileType(String fileType) {
			this.fileType = fileType;
		}
		public String getFileType() {
			return fileType;
		}
		public void setIsBuy(String isBuy) {
			this.isBuy = isBuy;
		}
		public String getIsBuy() {
			return isBuy;
		}
		public void setOtherCost(String otherCost) {
			this.otherCost = otherCost;
		}
		public String getOtherCost() {
			return otherCost;
		}
		public void setFcPicPath(String fcPicPath) {
			this.fcPicPath = fcPicPath;
		}
		public String getFcPicPath() {
			return fcPicPath;
		}
		public void setType(int type) {
			this.type = type;
		}
		public int getType() {
			return type;
		}
		public void setForecastTime(String forecastTime) {
			this.forecastTime = forecastTime;
		}
		public String getForecastTime() {
			return forecastTime;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getContent() {
			return content;
		}
		public void setIsCharges(String isCharges) {
			this.isCharges = isCharges;
		}
		public String getIsCharges() {
			return isCharges;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getTitle() {
			return title;
		}
		public void setIsIosCharges(String isIosCharges) {
			this.isIosCharges = isIosCharges;
		}
		public String getIsIosCharges() {
			return isIosCharges;
		}
		public void setBuyTime(String buyTime) {
			this.buyTime = buyTime;
		}
		public String getBuyTime() {
			return buyTime;
		}
		public void setIosPrice(String iosPrice) {
			this.iosPrice = iosPrice;
		}
		public String getIosPrice() {
			return iosPrice;
		}
		
	}

}
