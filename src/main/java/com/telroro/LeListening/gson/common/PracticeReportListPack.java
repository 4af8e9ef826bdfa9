/*
 * Wraps a response made of a status code, an info message and a list of Result entries, each
 * describing one paper with ids, a picture path and integer flags. Fields are public and also
 * reachable through getters and setters, so either route reads the same value. Result is an inner
 * class, not static, so creating one with new needs an enclosing PracticeReportListPack instance.
 */
package com.telroro.LeListening.gson.common;

import java.util.List;

public class PracticeReportListPack {
	public int status;
	public String info;
	public List<Result> result;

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
	 * Subtitle and IsPublic are private while the other fields are public, so outside code reaches
	 * those two only through their accessors.
	 */
	public class Result {
		public String Name; // 名称
		private String Subtitle;
		public int P_ID;
		public int EX_ID;
		public String PAPER_PIC_PATH;
		public int IS_RECOMMEND;
		public int IS_ESSENCE;
		public int IS_HOT;
		private String IsPublic;

		public void setName(String Name) {
			this.Name = Name;
		}

		public String getName() {
			return this.Name;
		}

		public String getSubtitle() {
			return Subtitle;
		}

		public void setSubtitle(String Subtitle) {
			this.Subtitle = Subtitle;
		}

		public void setP_ID(int P_ID) {
			this.P_ID = P_ID;
		}

		public int getP_ID() {
			return this.P_ID;
		}

		public void setEX_ID(int EX_ID) {
			this.EX_ID = EX_ID;
		}

		public int getEX_ID() {
			return this.EX_ID;
		}

		public void setPAPER_PIC_PATH(String PAPER_PIC_PATH) {
			this.PAPER_PIC_PATH = PAPER_PIC_PATH;
		}

		public String getPAPER_PIC_PATH() {
			return this.PAPER_PIC_PATH;
		}

		public void setIS_RECOMMEND(int IS_RECOMMEND) {
			this.IS_RECOMMEND = IS_RECOMMEND;
		}

		public int getIS_RECOMMEND() {
			return this.IS_RECOMMEND;
		}

		public void setIS_ESSENCE(int IS_ESSENCE) {
			this.IS_ESSENCE = IS_ESSENCE;
		}

		public int getIS_ESSENCE() {
			return this.IS_ESSENCE;
		}

		public void setIS_HOT(int IS_HOT) {
			this.IS_HOT = IS_HOT;
		}

		public int getIS_HOT() {
			return this.IS_HOT;
		}

		public String getIsPublic() {
			return IsPublic;
		}

		/**
		 * Works without this. because the parameter's lower-case first letter keeps it distinct
		 * from the field.
		 */
		public void setIsPublic(String isPublic) {
			IsPublic = isPublic;
		}
	}

}
