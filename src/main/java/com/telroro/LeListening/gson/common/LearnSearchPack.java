/*
 * Holds a decoded payload whose status and info sit beside one Result object. That Result groups
 * three independent lists, dataList, vidoList and machineList, each with its own element class.
 * The three element classes carry the same values under the same names and differ only in the
 * declared type of isCharges, which is an int in VidoList and a string in the other two. They
 * share no supertype or interface, so code that treats all three lists alike has to repeat itself
 * per class or copy values field by field. Every accessor is a plain read or write with no
 * validation. Unset lists and strings stay null, and unset ints stay 0.
 */
package com.telroro.LeListening.gson.common;

import java.util.List;

public class LearnSearchPack {

	/**
	 * Unlike LearnItemPack and LearnTopPack, result here is a single object rather than a list, so
	 * callers must check it for null before reaching any of the three lists inside it.
	 */
	public Result result;
	public int status;
	public String info;
	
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
	public Result getResult() {
		return result;
	}
	public void setResult(Result result) {
		this.result = result;
	}
	
	/**
	 * Result is a non-static inner class, and its three element classes are nested one level
	 * deeper. Building an element by hand therefore takes a chain of enclosing instances, as in
	 * pack.new Result() followed by result.new DataList().
	 */
	public class Result {
	
		/**
		 * The three lists are independent: any of them may be null or empty while the others hold
		 * entries, so a caller walking all three has to check each one on its own.
		 */
		public List<DataList> dataList;
		public List<VidoList> vidoList;
		public List<MachineList> machineList;

		/**
		 * The list getters return the stored reference itself, so adding to or clearing the
		 * returned list changes what this Result holds.
		 */
		public List<DataList> getDataList() {
			return dataList;
		}
		public void setDataList(List<DataList> dataList) {
			this.dataList = dataList;
		}
		public List<VidoList> getVidoList() {
			return vidoList;
		}
		public void setVidoList(List<VidoList> vidoList) {
			this.vidoList = vidoList;
		}
		public List<MachineList> getMachineList() {
			return machineList;
		}
		public void setMachineList(List<MachineList> machineList) {
			this.machineList = machineList;
		}
		
		/**
		 * The capitalised private discount fields and sysdata are reached only through the
		 * accessors below. The remaining fields are public and can also be read or written
		 * directly.
		 */
		public class MachineList {

			/**
			 * The setters for these fields assign without this. and depend on the lowercase
			 * parameter name differing from the field name. A parameter renamed to match exactly
			 * would shadow the field, and the assignment would no longer reach it.
			 */
			private String DiscountPrice;
			private String DiscountEndTime;
			private String DiscountStartTime;
			private String IsDiscount;
			public String iosCost;
			/**
			 * Here fid, browseTimes and isBuy are ints, while LearnItemPack.Result keeps the same
			 * names as strings. Values moved between the two need an explicit conversion such as
			 * String.valueOf or Integer.parseInt, and Integer.parseInt throws
			 * NumberFormatException on null or non-numeric text.
			 */
			public int fid;
			public String expireTime;
			public int browseTimes;
			public String fileType;
			public int isBuy;
			public String fcPicPath;
			public String otherCost;
			/**
			 * type, fid, browseTimes and isBuy read as 0 when never set, which cannot be told
			 * apart from an explicit 0 in the data.
			 */
			public int type;
			/**
			 * isCharges is a string in this class and in DataList but an int in VidoList, so
			 * getIsCharges() returns a different type depending on which list the element came
			 * from.
			 */
			public String isCharges;
			public String content;
			public String title;
			public String isIosCharges;
			public String buyTime;
			public String iosPrice;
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
			public void setIosCost(String iosCost) {
				this.iosCost = iosCost;
			}
			public String getIosCost() {
				return iosCost;
			}
			public void setFid(int fid) {
				this.fid = fid;
			}
			public int getFid() {
				return fid;
			}
			public void setExpireTime(String expireTime) {
				this.expireTime = expireTime;
			}
			public String getExpireTime() {
				return expireTime;
			}
			public void setBrowseTimes(int browseTimes) {
				this.browseTimes = browseTimes;
			}
			public int getBrowseTimes() {
				return browseTimes;
			}
			public void setFileType(String fileType) {
				this.fileType = fileType;
			}
			public String getFileType() {
				return fileType;
			}
			public void setIsBuy(int isBuy) {
				this.isBuy = isBuy;
			}
			public int getIsBuy() {
				return isBuy;
			}
			public void setFcPicPath(String fcPicPath) {
				this.fcPicPath = fcPicPath;
			}
			public String getFcPicPath() {
				return fcPicPath;
			}
			public void setOtherCost(String otherCost) {
				this.otherCost = otherCost;
			}
			public String getOtherCost() {
				return otherCost;
			}
			public void setType(int type) {
				this.type = type;
			}
			public int getType() {
				return type;
			}
			public void setIsCharges(String isCharges) {
				this.isCharges = isCharges;
			}
			public String getIsCharges() {
				return isCharges;
			}
			public void setContent(String content) {
				this.content = content;
			}
			public String getContent() {
				return content;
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
		
		
		/**
		 * VidoList mirrors MachineList value for value; isCharges is the one field whose declared
		 * type differs.
		 */
		public class VidoList {

			private String DiscountPrice;
			private String DiscountEndTime;
			private String DiscountStartTime;
			private String IsDiscount;
			public String iosCost;
			public int fid;
			public String expireTime;
			public int browseTimes;
			public String fileType;
			public int isBuy;
			public String fcPicPath;
			public String otherCost;
			public int type;
			/**
			 * As an int, this isCharges reads as 0 when unset, whereas the string isCharges in the
			 * sibling classes reads as null. Code that merges the lists must map both cases onto
			 * one rule.
			 */
			public int isCharges;
			public String content;
			public String title;
			public String isIosCharges;
			public String buyTime;
			public String iosPrice;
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
			public void setIosCost(String iosCost) {
				this.iosCost = iosCost;
			}
			public String getIosCost() {
				return iosCost;
			}
			public void setFid(int fid) {
				this.fid = fid;
			}
			public int getFid() {
				return fid;
			}
			public void setExpireTime(String expireTime) {
				this.expireTime = expireTime;
			}
			public String getExpireTime() {
				return expireTime;
			}
			public void setBrowseTimes(int browseTimes) {
				this.browseTimes = browseTimes;
			}
			public int getBrowseTimes() {
				return browseTimes;
			}
			public void setFileType(String fileType) {
				this.fileType = fileType;
			}
			public String getFileType() {
				return fileType;
			}
			public void setIsBuy(int isBuy) {
				this.isBuy = isBuy;
			}
			public int getIsBuy() {
				return isBuy;
			}
			public void setFcPicPath(String fcPicPath) {
				this.fcPicPath = fcPicPath;
			}
			public String getFcPicPath() {
				return fcPicPath;
			}
			public void setOtherCost(String otherCost) {
				this.otherCost = otherCost;
			}
			public String getOtherCost() {
				return otherCost;
			}
			public void setType(int type) {
				this.type = type;
			}
			public int getType() {
				return type;
			}
			/**
			 * The setter takes an int to match the field, so code that holds the string form used
			 * by DataList or MachineList must convert it first.
			 */
			public void setIsCharges(int isCharges) {
				this.isCharges = isCharges;
			}
			public int getIsCharges() {
				return isCharges;
			}
			public void setContent(String content) {
				this.content = content;
			}
			public String getContent() {
				return content;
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
		
		
		/**
		 * DataList has the same fields and types as MachineList, including a string isCharges.
		 * Values can therefore be copied between the two through matching getters and setters with
		 * no conversion.
		 */
		public class DataList {
			
			/**
			 * As in the sibling classes, these private fields are written by setters that assign
			 * without this. and rely on the case difference between the parameter and field names.
			 */
			private String DiscountPrice;
			private String DiscountEndTime;
			private String DiscountStartTime;
			private String IsDiscount;
			public String iosCost;
			public int fid;
			public String expireTime;
			public int browseTimes;
			public String fileType;
			public int isBuy;
			public String fcPicPath;
			public String otherCost;
			public int type;
			public String isCharges;
			public String content;
			public String title;
			public String isIosCharges;
			public String buyTime;
			public String iosPrice;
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
			public void setIosCost(String iosCost) {
				this.iosCost = iosCost;
			}
			public String getIosCost() {
				return iosCost;
			}
			public void setFid(int fid) {
				this.fid = fid;
			}
			public int getFid() {
				return fid;
			}
			public void setExpireTime(String expireTime) {
				this.expireTime = expireTime;
			}
			public String getExpireTime() {
				return expireTime;
			}
			public void setBrowseTimes(int browseTimes) {
				this.browseTimes = browseTimes;
			}
			public int getBrowseTimes() {
				return browseTimes;
			}
			public void setFileType(String fileType) {
				this.fileType = fileType;
			}
			public String getFileType() {
				return fileType;
			}
			public void setIsBuy(int isBuy) {
				this.isBuy = isBuy;
			}
			public int getIsBuy() {
				return isBuy;
			}
			public void setFcPicPath(String fcPicPath) {
				this.fcPicPath = fcPicPath;
			}
			public String getFcPicPath() {
				return fcPicPath;
			}
			public void setOtherCost(String otherCost) {
				this.otherCost = otherCost;
			}
			public String getOtherCost() {
				return otherCost;
			}
			public void setType(int type) {
				this.type = type;
			}
			public int getType() {
				return type;
			}
			public void setIsCharges(String isCharges) {
				this.isCharges = isCharges;
			}
			public String getIsCharges() {
				return isCharges;
			}
			public void setContent(String content) {
				this.content = content;
			}
			public String getContent() {
				return content;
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
			/**
			 * Like every setter in these classes, setIosPrice stores the reference as given, so
			 * null or an empty string is kept and later returned unchanged by getIosPrice.
			 */
			public void setIosPrice(String iosPrice) {
				this.iosPrice = iosPrice;
			}
			public String getIosPrice() {
				return iosPrice;
			}
			
		}

		
	}
	
}
