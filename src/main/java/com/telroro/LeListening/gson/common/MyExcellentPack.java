/*
 * Describes a response with a status code, an info message and a Result holding four statistics
 * values as strings. Result is a non-static inner class, so code must build it from a pack
 * instance.
 */
package com.telroro.LeListening.gson.common;

public class MyExcellentPack {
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
	/**
	 * All four values are strings, so any arithmetic or comparison needs the caller to parse them;
	 * a null field means it was never set.
	 */
	public class Result {
	 public String dayLength;
	 public String sTotalLength;
	 public String sAverageLength;
	 public String userper;


		public void setDayLength(String dayLength) {
			this.dayLength = dayLength;
		}

		public String getDayLength() {
			return dayLength;
		}

		public void setSTotalLength(String sTotalLength) {
			this.sTotalLength = sTotalLength;
		}

		public String getSTotalLength() {
			return sTotalLength;
		}

		public void setSAverageLength(String sAverageLength) {
			this.sAverageLength = sAverageLength;
		}

		public String getSAverageLength() {
			return sAverageLength;
		}

		public void setUserper(String userper) {
			this.userper = userper;
		}

		public String getUserper() {
			return userper;
		}
	}
}
