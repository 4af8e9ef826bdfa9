/*
 * Stores one exam's values as Strings, including dates, counts and flags, behind getters and
 * setters. The three constructors fill different subsets: no fields, four fields, or nine fields.
 * No constructor sets browsesNum, puseType or IsPublic. toString covers only the nine fields the
 * largest constructor sets.
 */
package com.telroro.LeListening.gson.common;

/**
 * 试卷信息
 */
public class Exam {
	/**
	 * 试卷名称
	 */
	private String Name;
	/**
	 * 试卷难度
	 */
	private String DIFFICULTY;
	/**
	 * 试卷ID
	 */
	private String P_ID;
	/**
	 * 试卷更新的日期
	 */
	private String UPDATE_DATE;
	private String ID;
	/**
	 * 是否收藏
	 */
	private String IS_COLLECT;
	/**
	 * 试卷来源
	 */
	private String COME_SOURCE;
	/**
	 * 排序索引
	 */
	private String ORDER_INDEX;
	/**
	 * 公布的日期
	 */
	private String PUBLIC_DATE;
	/**
	 * 浏览次数
	 */
	private String browsesNum;
	/**
	 * 试卷类型
	 */
	private String puseType;
	
	/**
	 * Field names are used as written, mixed case included, so a name-based mapper such as Gson's
	 * default matches keys like IsPublic and P_ID exactly.
	 */
	private String IsPublic;
	/**
	 * Leaves every field null; Gson uses a no-argument constructor like this one when a class has
	 * it.
	 */
	public Exam() {
		super();
	}

	public Exam(String name, String dIFFICULTY, String p_ID, String cOME_SOURCE) {
		super();
		// The parameters differ from the fields only in case, for example name versus Name, so
		// these assignments need no this prefix.
		Name = name;
		DIFFICULTY = dIFFICULTY;
		P_ID = p_ID;
		COME_SOURCE = cOME_SOURCE;
	}

	public Exam(String name, String dIFFICULTY, String p_ID,
			String uPDATE_DATE, String iD, String iS_COLLECT,
			String cOME_SOURCE, String oRDER_INDEX, String pUBLIC_DATE) {
		super();
		Name = name;
		DIFFICULTY = dIFFICULTY;
		P_ID = p_ID;
		UPDATE_DATE = uPDATE_DATE;
		ID = iD;
		IS_COLLECT = iS_COLLECT;
		COME_SOURCE = cOME_SOURCE;
		ORDER_INDEX = oRDER_INDEX;
		PUBLIC_DATE = pUBLIC_DATE;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getDIFFICULTY() {
		return DIFFICULTY;
	}

	public void setDIFFICULTY(String dIFFICULTY) {
		DIFFICULTY = dIFFICULTY;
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

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getIS_COLLECT() {
		return IS_COLLECT;
	}

	public void setIS_COLLECT(String iS_COLLECT) {
		IS_COLLECT = iS_COLLECT;
	}

	public String getCOME_SOURCE() {
		return COME_SOURCE;
	}

	public void setCOME_SOURCE(String cOME_SOURCE) {
		COME_SOURCE = cOME_SOURCE;
	}

	public String getORDER_INDEX() {
		return ORDER_INDEX;
	}

	public void setORDER_INDEX(String oRDER_INDEX) {
		ORDER_INDEX = oRDER_INDEX;
	}

	public String getPUBLIC_DATE() {
		return PUBLIC_DATE;
	}

	public void setPUBLIC_DATE(String pUBLIC_DATE) {
		PUBLIC_DATE = pUBLIC_DATE;
	}

	public String getBrowsesNum() {
		return browsesNum;
	}

	public void setBrowsesNum(String browsesNum) {
		this.browsesNum = browsesNum;
	}

	public String getPuseType() {
		return puseType;
	}

	public void setPuseType(String puseType) {
		this.puseType = puseType;
	}

	public String getIsPublic() {
		return IsPublic;
	}

	public void setIsPublic(String isPublic) {
		IsPublic = isPublic;
	}

	@Override
	public String toString() {
		// Leaves out browsesNum, puseType and IsPublic, so those three values never show in this
		// text.
		return "Exam [Name=" + Name + ", DIFFICULTY=" + DIFFICULTY + ", P_ID="
				+ P_ID + ", UPDATE_DATE=" + UPDATE_DATE + ", ID=" + ID
				+ ", IS_COLLECT=" + IS_COLLECT + ", COME_SOURCE=" + COME_SOURCE
				+ ", ORDER_INDEX=" + ORDER_INDEX + ", PUBLIC_DATE="
				+ PUBLIC_DATE + "]";
	}
}
