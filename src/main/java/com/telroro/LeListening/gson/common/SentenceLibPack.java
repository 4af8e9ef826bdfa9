/*
 * Wraps a sentence-library response: status, info and a list of Result entries. Each entry
 * combines paper data (pid, paperName, PaperZip, picture path, htmlurl) with a question content, a
 * lab name and code, a count, and start and end times kept as Strings. Result is an inner,
 * non-static class, so creating one with new needs an enclosing pack instance. Its fields are
 * public and mirrored by plain accessors.
 */
package com.telroro.LeListening.gson.common;

import java.util.List;

public class SentenceLibPack {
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

	public class Result {
		public String PaperZip;
		public String paperName;
		/**
		 * id and pid are independent values; nothing here keeps them in step.
		 */
		public int id;
		public String QContent;
		public String Subtitle;
		public int Num;
		public String labName;
		public String PAPER_PIC_PATH;
		/**
		 * Start and end times are Strings with no format enforced here, so comparing them as times
		 * needs parsing first.
		 */
		public String EndTime;
		public int pid;
		/**
		 * LabCode and labName are stored independently, so setting one does not update the other.
		 */
		public int LabCode;
		public String htmlurl;
		public String StartTime;

		public void setSubtitle(String Subtitle) {
			this.Subtitle = Subtitle;
		}

		public String getSubtitle() {
			return this.Subtitle;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getId() {
			return this.id;
		}

		public void setPaperName(String paperName) {
			this.paperName = paperName;
		}

		public String getPaperName() {
			return this.paperName;
		}

		public void setNum(int Num) {
			this.Num = Num;
		}

		public int getNum() {
			return this.Num;
		}

		public void setLabName(String labName) {
			this.labName = labName;
		}

		public String getLabName() {
			return this.labName;
		}

		public void setPAPER_PIC_PATH(String PAPER_PIC_PATH) {
			this.PAPER_PIC_PATH = PAPER_PIC_PATH;
		}

		public String getPAPER_PIC_PATH() {
			return this.PAPER_PIC_PATH;
		}

		public void setQContent(String QContent) {
			this.QContent = QContent;
		}

		public String getQContent() {
			return this.QContent;
		}

		public void setPaperZip(String PaperZip) {
			this.PaperZip = PaperZip;
		}

		public String getPaperZip() {
			return this.PaperZip;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public int getPid() {
			return this.pid;
		}

		public void setLabCode(int LabCode) {
			this.LabCode = LabCode;
		}

		public int getLabCode() {
			return this.LabCode;
		}

		public void setEndTime(String EndTime) {
			this.EndTime = EndTime;
		}

		public String getEndTime() {
			return this.EndTime;
		}

		public void setHtmlurl(String htmlurl) {
			this.htmlurl = htmlurl;
		}

		public String getHtmlurl() {
			return this.htmlurl;
		}

		public void setStartTime(String StartTime) {
			this.StartTime = StartTime;
		}

		public String getStartTime() {
			return this.StartTime;
		}
	}
}
