/*
 * Models a welcome-advertisement response: status, info and one Result, whose own String status
 * sits beside a list of ShAdList ad entries. Each entry holds an ad's name, description, link,
 * type, three image paths, title, push and paper types, paper id, a public flag, a browse count
 * and four long dates. The nested classes are inner, not static, so a ShAdList needs a Result
 * instance and a Result needs a pack instance when created with new.
 */
package com.telroro.LeListening.gson.common;

import java.util.List;

public class WelcomeAdPack {

	/**
	 * Its status is a String, unlike the pack's int status, so the two are separate values that
	 * can disagree and cannot be compared directly.
	 */
	public class Result {
		public String status;
		public List<ShAdList> shAdList;

		public List<ShAdList> getShAdList() {
			return shAdList;
		}

		public void setShAdList(List<ShAdList> shAdList) {
			this.shAdList = shAdList;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getStatus() {
			return status;
		}

		public class ShAdList {
			public String adName;
			public String id;
			/**
			 * The three image paths are stored side by side; nothing here chooses among them.
			 */
			public String adImgPathThree;
			public String isPublic;
			/**
			 * The four dates are longs while every other field is a String. No unit or epoch is
			 * enforced here, and nothing keeps startDate before endDate.
			 */
			public long endDate;
			public long updateDate;
			public long createDate;
			public long startDate;
			public String adImgPathOne;
			public String adImgPathTwo;
			public String adType;
			/**
			 * The browse count and id are Strings, so counting or ordering them numerically needs
			 * parsing; as text, "10" sorts before "9".
			 */
			public String browseNum;
			public String paperId;
			public String title;
			public String pushType;
			public String paperType;
			public String adDesc;
			/**
			 * The link is stored as given, and nothing here checks that it is a valid address.
			 */
			public String adLink;

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}

			public String getPushType() {
				return pushType;
			}

			public void setPushType(String pushType) {
				this.pushType = pushType;
			}

			public void setPaperType(String paperType) {
				this.paperType = paperType;
			}

			public String getPaperType() {
				return paperType;
			}

			public void setUpdateDate(long updateDate) {
				this.updateDate = updateDate;
			}

			public long getUpdateDate() {
				return this.updateDate;
			}

			public void setAdName(String adName) {
				this.adName = adName;
			}

			public String getAdName() {
				return this.adName;
			}

			public void setEndDate(long endDate) {
				this.endDate = endDate;
			}

			public long getEndDate() {
				return this.endDate;
			}

			public void setAdImgPathThree(String adImgPathThree) {
				this.adImgPathThree = adImgPathThree;
			}

			public String getAdImgPathThree() {
				return this.adImgPathThree;
			}

			public void setAdType(String adType) {
				this.adType = adType;
			}

			public String getAdType() {
				return this.adType;
			}

			public void setAdDesc(String adDesc) {
				this.adDesc = adDesc;
			}

			public String getAdDesc() {
				return this.adDesc;
			}

			public void setAdLink(String adLink) {
				this.adLink = adLink;
			}

			public String getAdLink() {
				return this.adLink;
			}

			public void setAdImgPathTwo(String adImgPathTwo) {
				this.adImgPathTwo = adImgPathTwo;
			}

			public String getAdImgPathTwo() {
				return this.adImgPathTwo;
			}

			public void setIsPublic(String isPublic) {
				this.isPublic = isPublic;
			}

			public String getIsPublic() {
				return this.isPublic;
			}

			public void setId(String id) {
				this.id = id;
			}

			public String getId() {
				return this.id;
			}

			public void setBrowseNum(String browseNum) {
				this.browseNum = browseNum;
			}

			public String getBrowseNum() {
				return this.browseNum;
			}

			public void setStartDate(long startDate) {
				this.startDate = startDate;
			}

			public long getStartDate() {
				return this.startDate;
			}

			public void setPaperId(String paperId) {
				this.paperId = paperId;
			}

			public String getPaperId() {
				return this.paperId;
			}

			public void setAdImgPathOne(String adImgPathOne) {
				this.adImgPathOne = adImgPathOne;
			}

			public String getAdImgPathOne() {
				return this.adImgPathOne;
			}

			public void setCreateDate(long createDate) {
				this.createDate = createDate;
			}

			public long getCreateDate() {
				return this.createDate;
			}
		}

	}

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

}
