/*
 * Holds one listening item as listed under a label: ids, title, dates, picture path and size,
 * download and page paths, counters and flag values. Constructors fill only a few identity fields;
 * the rest come through setters or direct public access. The fields declared private can be
 * reached only through their accessors. No method derives or checks a value.
 */
package com.telroro.LeListening.gson.common;

public class ListenLableResult {

	public int pid;
	public int cid;//学科
	/**
	 * understand, P_ID, IsDelete, DIFFICULTY, IsPublic, COME_SOURCE, createDate and lrcNum are
	 * private; all other fields can be changed without their setters, so a setter is not the only
	 * write path.
	 */
	private int understand;
	 /**
	  * P_ID is text and separate from the int pid; setting one never updates the other.
	  */
	 private String P_ID;//所属分类
	 public String Name;//标题
	 public String PUBLIC_DATE;//发布的日期
	 public String PAPER_PIC_PATH;//图片地址
	 private String IsDelete;//是否删除
	 private String DIFFICULTY;//难度
	 private String IsPublic;//是否公开
	 private String COME_SOURCE;//来源
	 public String PaperZip;//下载路径
	 public String htmlurl;//html页面路径
	 private String createDate;//创建服务器日期
	 /**
	  * UPDATE_DATE is a long while PUBLIC_DATE and createDate are strings, so comparing dates
	  * needs a conversion chosen by the caller.
	  */
	 public long UPDATE_DATE;//更新日期
	 public int ID;
	 public int PIC_WIDTH;//图片宽
	 public int PIC_HEIGHT;//图片高
	 public int playtimes;//阅读次数
	 public int ORDER_INDEX;
	 public int IS_HOT;
	 private int lrcNum;
	 public int IS_RECOMMEND;
	 public int IS_ESSENCE;
	 
	/**
	 * Leaves every int at 0 and every string null.
	 */
	public ListenLableResult() {
		
	}
	
	/**
	 * Sets pid, name, picture path and publish date; all other fields keep their defaults.
	 */
	public ListenLableResult(int pid, String name,String paperPicPath, String publicDate) {
		this.pid = pid;
		this.Name = name;
		this.PAPER_PIC_PATH = paperPicPath;
		this.PUBLIC_DATE = publicDate;
	}
	
	/**
	 * Same as above but with no picture path, so PAPER_PIC_PATH stays null.
	 */
	public ListenLableResult( int pid, String name, String publicDate) {
		this.pid = pid;
		this.Name = name;
		this.PUBLIC_DATE = publicDate;
	}

	/**
	 * Sets only name and publish date; pid stays 0.
	 */
	public ListenLableResult( String name, String publicDate) {
		this.Name = name;
		this.PUBLIC_DATE = publicDate;
	}

	/**
	 * The accessors below each read or assign one field with no checks, and they are the only way
	 * to reach the private fields.
	 */
	public int getLrcNum() {
		return lrcNum;
	}

	public void setLrcNum(int lrcNum) {
		this.lrcNum = lrcNum;
	}

	public int getUnderstand() {
		return understand;
	}

	public void setUnderstand(int understand) {
		this.understand = understand;
	}

	public String getP_ID() {
		return P_ID;
	}

	public void setP_ID(String p_ID) {
		P_ID = p_ID;
	}

	public String getIsDelete() {
		return IsDelete;
	}

	public void setIsDelete(String isDelete) {
		IsDelete = isDelete;
	}

	public String getDIFFICULTY() {
		return DIFFICULTY;
	}

	public void setDIFFICULTY(String dIFFICULTY) {
		DIFFICULTY = dIFFICULTY;
	}

	public String getIsPublic() {
		return IsPublic;
	}

	public void setIsPublic(String isPublic) {
		IsPublic = isPublic;
	}

	public String getCOME_SOURCE() {
		return COME_SOURCE;
	}

	public void setCOME_SOURCE(String cOME_SOURCE) {
		COME_SOURCE = cOME_SOURCE;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public void setPIC_WIDTH(int pIC_WIDTH) {
		PIC_WIDTH = pIC_WIDTH;
	}
	
	public int getPIC_WIDTH() {
		return PIC_WIDTH;
	}
	
	public void setUPDATE_DATE(long uPDATE_DATE) {
		UPDATE_DATE = uPDATE_DATE;
	}
	
	public long getUPDATE_DATE() {
		return UPDATE_DATE;
	}
	
	
	public void setPlaytimes(int playtimes) {
		this.playtimes = playtimes;
	}

	public int getPlaytimes() {
		return playtimes;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public int getPid() {
		return pid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getCid() {
		return cid;
	}

	public void setORDER_INDEX(int oRDER_INDEX) {
		ORDER_INDEX = oRDER_INDEX;
	}

	public int getORDER_INDEX() {
		return ORDER_INDEX;
	}

	public void setIS_HOT(int iS_HOT) {
		IS_HOT = iS_HOT;
	}

	public int getIS_HOT() {
		return IS_HOT;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getName() {
		return Name;
	}

	public void setPAPER_PIC_PATH(String pAPER_PIC_PATH) {
		PAPER_PIC_PATH = pAPER_PIC_PATH;
	}

	public String getPAPER_PIC_PATH() {
		return PAPER_PIC_PATH;
	}

	public void setIS_RECOMMEND(int iS_RECOMMEND) {
		IS_RECOMMEND = iS_RECOMMEND;
	}

	public int getIS_RECOMMEND() {
		return IS_RECOMMEND;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public int getID() {
		return ID;
	}
	public void setPaperZip(String paperZip) {
		PaperZip = paperZip;
	}

	public String getPaperZip() {
		return PaperZip;
	}

	public void setHtmlurl(String htmlurl) {
		this.htmlurl = htmlurl;
	}

	public String getHtmlurl() {
		return htmlurl;
	}

	public void setIS_ESSENCE(int iS_ESSENCE) {
        IS_ESSENCE = iS_ESSENCE;
    }

    public int getIS_ESSENCE() {
        return IS_ESSENCE;
    }

	public void setPUBLIC_DATE(String pUBLIC_DATE) {
		PUBLIC_DATE = pUBLIC_DATE;
	}

	public String getPUBLIC_DATE() {
		return PUBLIC_DATE;
	}

	public void setPIC_HEIGHT(int pIC_HEIGHT) {
		PIC_HEIGHT = pIC_HEIGHT;
	}

	public int getPIC_HEIGHT() {
		return PIC_HEIGHT;
	}
	 
	 
}
