/*
 * Wraps an update-check response: status, info and one Result holding an update message, an update
 * type, a version and an update URL, all Strings. Result is inner and non-static, so it needs a
 * pack instance to be created with new.
 */
package com.telroro.LeListening.gson.common;

public class UpdatePack {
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
		public String updateMessage;
		public String updateType;
		/**
		 * Kept as a String, so a text comparison puts "1.10" before "1.9"; compare the parsed
		 * parts instead.
		 */
		public String version;
		public String updateurl;
		public void setUpdateurl(String updateurl) {
			this.updateurl = updateurl;
		}

		public String getUpdateurl() {
			return this.updateurl;
		}
		public void setUpdateMessage(String updateMessage) {
			this.updateMessage = updateMessage;
		}

		public String getUpdateMessage() {
			return this.updateMessage;
		}

		public void setUpdateType(String updateType) {
			this.updateType = updateType;
		}

		public String getUpdateType() {
			return this.updateType;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getVersion() {
			return this.version;
		}
	}

}
