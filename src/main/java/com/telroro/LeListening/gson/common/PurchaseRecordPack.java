/*
 * Models a purchase-history response three levels deep. The pack holds status, info and one
 * Result. The Result holds the boolean isred and a list of BuyRecordList entries. Each entry
 * describes one order with ids, payment and general status codes, amount, times, a picture path, a
 * type, a title and a read status. Both nested classes are inner, not static, so a BuyRecordList
 * needs a Result instance and a Result needs a pack instance to be created with new.
 */
package com.telroro.LeListening.gson.common;

import java.util.List;

public class PurchaseRecordPack {
	public int status;
	public String info;
	public Result result;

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
		public boolean isred;
		public List<BuyRecordList> buyRecordList;

		public void setIsred(boolean isred) {
			this.isred = isred;
		}

		public boolean getIsred() {
			return this.isred;
		}

		public List<BuyRecordList> getBuyRecordList() {
			return buyRecordList;
		}

		public void setBuyRecordList(List<BuyRecordList> buyRecordList) {
			this.buyRecordList = buyRecordList;
		}

		/**
		 * Each instance holds a single order despite the plural-sounding name; the list itself
		 * lives in buyRecordList.
		 */
		public class BuyRecordList {
			public int fid;
			public String orderNo;
			public int orderID;
			public int payStatus;
			/**
			 * The amount and both times are Strings, so summing or sorting them needs parsing
			 * first. The int codes payStatus, status, type and readStatus have no range checked
			 * here.
			 */
			public String orderAmount;
			/**
			 * Separate from the pack's own status field; each order carries its own value.
			 */
			public int status;
			public String buyTime;
			public String fcPicPath;
			public int type;
			public String expireTime;
			public String TITLE;
			public int readStatus;

			public void setFid(int fid) {
				this.fid = fid;
			}

			public int getFid() {
				return this.fid;
			}

			public void setExpireTime(String expireTime) {
				this.expireTime = expireTime;
			}

			public String getExpireTime() {
				return this.expireTime;
			}

			public void setReadStatus(int readStatus) {
				this.readStatus = readStatus;
			}

			public int getReadStatus() {
				return this.readStatus;
			}

			public void setOrderNo(String orderNo) {
				this.orderNo = orderNo;
			}

			public String getOrderNo() {
				return this.orderNo;
			}

			public void setOrderID(int orderID) {
				this.orderID = orderID;
			}

			public int getOrderID() {
				return this.orderID;
			}

			public void setPayStatus(int payStatus) {
				this.payStatus = payStatus;
			}

			public int getPayStatus() {
				return this.payStatus;
			}

			public void setOrderAmount(String orderAmount) {
				this.orderAmount = orderAmount;
			}

			public String getOrderAmount() {
				return this.orderAmount;
			}

			public void setStatus(int status) {
				this.status = status;
			}

			public int getStatus() {
				return this.status;
			}

			public void setBuyTime(String buyTime) {
				this.buyTime = buyTime;
			}

			public String getBuyTime() {
				return this.buyTime;
			}

			public void setFcPicPath(String fcPicPath) {
				this.fcPicPath = fcPicPath;
			}

			public String getFcPicPath() {
				return this.fcPicPath;
			}

			public void setType(int type) {
				this.type = type;
			}

			public int getType() {
				return this.type;
			}

			public void setTITLE(String TITLE) {
				this.TITLE = TITLE;
			}

			public String getTITLE() {
				return this.TITLE;
			}
		}

	}

}
