/*
 * Describes a search response: a status code, an info message and a list of Result entries. Each
 * entry is one matched item with its ids, title, dates, picture and download paths, counters,
 * flags and a label name. Result is a non-static inner class, so creating one in code needs an
 * enclosing pack instance. Accessors only read or write the public fields, and toString lists
 * every public field through reflection.
 */
package com.telroro.LeListening.gson.common;

import java.lang.reflect.Field;
import java.util.List;

public class ListenSearchNewPack {
	public int status; 
	public java.lang.String info; 
	/**
	 * Null until set, which is distinct from an empty list of matches.
	 */
	public List<Result> result;
	public void setStatus(int status) {
		this.status = status;
	} 
	public int getStatus() {
		return status;
	}

	public void setInfo(java.lang.String info) {
		this.info = info;
	}

	public java.lang.String getInfo() {
		return info;
	}

	public List<Result> getResult() {
		return result;
	}

	public void setResult(List<Result> result) {
		this.result = result;
	}
	

	public class Result {
		public int understand;
		public int pid;
		public String Name;
		public String PUBLIC_DATE;
		public String PAPER_PIC_PATH;
		public int IS_HOT;
		public int IS_RECOMMEND;
		public String PaperZip;
		public int playtimes;
		public int lrcNum;
		public int IS_ESSENCE;
		public long UPDATE_DATE;
		public String labelName;
		public int cid;
		public String htmlurl;
		public int puseType;

		public void setPuseType(int puseType) {
			this.puseType = puseType;
		}

		public int getPuseType() {
			return puseType;
		}

		public void setUPDATE_DATE(long uPDATE_DATE) {
			UPDATE_DATE = uPDATE_DATE;
		}
		public long getUPDATE_DATE() {
			return UPDATE_DATE;
		}
		public void setUnderstand(int understand) {
			this.understand = understand;
		}

		public int getUnderstand() {
			return understand;
		}

		public void setPlaytimes(int playtimes) {
			this.playtimes = playtimes;
		}

		public int getPlaytimes() {
			return playtimes;
		}

		public void setPaperZip(String paperZip) {
			PaperZip = paperZip;
		}

		public String getPaperZip() {
			return PaperZip;
		}

		public void setIS_ESSENCE(int iS_ESSENCE) {
			IS_ESSENCE = iS_ESSENCE;
		}

		public int getIS_ESSENCE() {
			return IS_ESSENCE;
		}

		public void setLrcNum(int lrcNum) {
			this.lrcNum = lrcNum;
		}

		public int getLrcNum() {
			return lrcNum;
		}

		public void setHtmlurl(String htmlurl) {
			this.htmlurl = htmlurl;
		}

		public String getHtmlurl() {
			return htmlurl;
		}

		public void setPid(int pid) {
			this.pid = pid;
		}

		public int getPid() {
			return pid;
		}

		public void setPUBLIC_DATE(String pUBLIC_DATE) {
			PUBLIC_DATE = pUBLIC_DATE;
		}

		public String getPUBLIC_DATE() {
			return PUBLIC_DATE;
		}

		public void setPAPER_PIC_PATH(String pAPER_PIC_PATH) {
			PAPER_PIC_PATH = pAPER_PIC_PATH;
		}

		public String getPAPER_PIC_PATH() {
			return PAPER_PIC_PATH;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getName() {
			return Name;
		}

		public void setIS_HOT(int iS_HOT) {
			IS_HOT = iS_HOT;
		}

		public int getIS_HOT() {
			return IS_HOT;
		}

		public void setIS_RECOMMEND(int iS_RECOMMEND) {
			IS_RECOMMEND = iS_RECOMMEND;
		}

		public int getIS_RECOMMEND() {
			return IS_RECOMMEND;
		}

		public void setLabelName(String labelName) {
			this.labelName = labelName;
		}

		public String getLabelName() {
			return labelName;
		}

		public void setCid(int cid) {
			this.cid = cid;
		}

		public int getCid() {
			return cid;
		}
		@Override
		public String toString() {
			// Reflection sees only public fields, which here are all sixteen declared fields; fs
			// is used only for the length test at the end.
			Field[] fs = this.getClass().getFields();
			Field[] fields = this.getClass().getFields();
			String tan="";
			for(Field field:fields){
				try {
					// Each field appends name=value, then a newline and a comma; a field whose
					// read fails is dropped without an error.
					tan=tan+field.getName()+"="+field.get(this)+"\n,";
				} catch (Exception e) {
				}
			}
			// Cuts the last comma: two fields pid=3 and cid=7 give tan "pid=3\n,cid=7\n,",
			// returned as Result[pid=3\n,cid=7\n]. With no fields, tan is empty and left
			// untouched.
			return this.getClass().getSimpleName()
					+ "["+(fs.length==0 ? tan : tan.substring(0,tan.length()-1) )+ "]";
		}
	}
}
