/*
 * Holds one practice item with title, subtitle, ids, update date, picture path, flag and order
 * values and a browse count, every one of them a string. The class is Serializable, so instances
 * can be written and read back with Java object streams. The full constructor fills eleven of the
 * thirteen fields, and toString summarizes ten.
 */
package com.telroro.LeListening.gson.common;

import java.io.Serializable;

public class Practice implements Serializable{ 
	
	/**
	 * Fixed at 1, so adding fields does not by itself stop older saved objects from loading;
	 * changing this value makes previously saved objects fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Flags, ids and order are kept as text, so numeric handling needs parsing by the caller;
	 * sorting ORDER_INDEX as strings, for example, puts "10" before "9".
	 */
	private String Name;
	private String Subtitle;
	private String P_ID;
	private String UPDATE_DATE;
	private String PAPER_PIC_PATH;
	private String ID;
	private String IS_RECOMMEND;
	private String IS_COLLECT;
	private String IS_ESSENCE;
	private String IS_HOT;
	private String ORDER_INDEX;
	private String IsPublic;
	private String browsesNum;
	public Practice() {
			
	}
	/**
	 * Arguments map in order to Name, Subtitle, P_ID, UPDATE_DATE, PAPER_PIC_PATH and ID, then to
	 * the recommend, collect, essence, hot and order values; IsPublic and browsesNum stay null.
	 */
	public Practice(String name2, String subTitle2, String PID,
			String updateDate, String paperPicPath, String iD2,
			String isRecommend, String isCollect, String isEssence, String isHot, String orderIndex) {
		this.Name = name2;
		this.Subtitle = subTitle2;
		this.P_ID = PID;
		this.UPDATE_DATE = updateDate;
		this.PAPER_PIC_PATH = paperPicPath;
		this.ID = iD2;
		this.IS_RECOMMEND = isRecommend;
		this.IS_COLLECT = isCollect;
		this.IS_ESSENCE = isEssence;
		this.IS_HOT = isHot;
		this.ORDER_INDEX = orderIndex;
		
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getSubtitle() {
		return Subtitle;
	}
	public void setSubtitle(String subtitle) {
		Subtitle = subtitle;
	}
	public String getP_ID() {
		return P_ID;
	}
	public void setP_ID(String p_ID) {
		P_ID = p_ID;
	}
	public String getUPDATE_DATE() {
		return UPDATE_DATE;
	}
	public void setUPDATE_DATE(String uPDATE_DATE) {
		UPDATE_DATE = uPDATE_DATE;
	}
	public String getPAPER_PIC_PATH() {
		return PAPER_PIC_PATH;
	}
	public void setPAPER_PIC_PATH(String pAPER_PIC_PATH) {
		PAPER_PIC_PATH = pAPER_PIC_PATH;
	}
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public String getIS_RECOMMEND() {
		return IS_RECOMMEND;
	}
	public void setIS_RECOMMEND(String iS_RECOMMEND) {
		IS_RECOMMEND = iS_RECOMMEND;
	}
	public String getIS_COLLECT() {
		return IS_COLLECT;
	}
	public void setIS_COLLECT(String iS_COLLECT) {
		IS_COLLECT = iS_COLLECT;
	}
	public String getIS_ESSENCE() {
		return IS_ESSENCE;
	}
	public void setIS_ESSENCE(String iS_ESSENCE) {
		IS_ESSENCE = iS_ESSENCE;
	}
	public String getIS_HOT() {
		return IS_HOT;
	}
	public void setIS_HOT(String iS_HOT) {
		IS_HOT = iS_HOT;
	}
	public String getORDER_INDEX() {
		return ORDER_INDEX;
	}
	public void setORDER_INDEX(String oRDER_INDEX) {
		ORDER_INDEX = oRDER_INDEX;
	}
	public String getIsPublic() {
		return IsPublic;
	}
	public void setIsPublic(String isPublic) {
		IsPublic = isPublic;
	}

	public String getBrowsesNum() {
		return browsesNum;
	}

	public void setBrowsesNum(String browsesNum) {
		this.browsesNum = browsesNum;
	}

	/**
	 * Subtitle, IsPublic and browsesNum are not included.
	 */
	@Override
	public String toString() {
		return "Practice [Name=" + Name + ", P_ID=" + P_ID + ", UPDATE_DATE="
				+ UPDATE_DATE + ", PAPER_PIC_PATH=" + PAPER_PIC_PATH + ", ID="
				+ ID + ", IS_RECOMMEND=" + IS_RECOMMEND + ", IS_COLLECT="
				+ IS_COLLECT + ", IS_ESSENCE=" + IS_ESSENCE + ", IS_HOT="
				+ IS_HOT + ", ORDER_INDEX=" + ORDER_INDEX + "]";
	}

	

}
