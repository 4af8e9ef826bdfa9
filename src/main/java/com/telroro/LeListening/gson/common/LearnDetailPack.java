/*
 * Holds one content-detail response: an int status and info text, plus a Result with the item's
 * text, media path, counts, flags, price and discount fields and a list of replies. Each ReplyList
 * entry carries its own author, text, counts and flags, an optional Audio and its own replyList,
 * so replies can nest to any depth. Result, ReplyList and Audio are inner classes. An Audio needs
 * a ReplyList, which needs a Result, which needs a pack. No method computes or checks anything;
 * every accessor reads or writes one field.
 */
package com.telroro.LeListening.gson.common;

import java.util.List;

public class LearnDetailPack {
	
	
	 public class Result {
		 
		/**
		 * isBuy is public, while sysdata and the four discount fields below are private. Code
		 * outside Result reaches those five only through their getters and setters.
		 */
		public String isBuy;
		private String sysdata;
		/**
		 * The discount window, flag and price are all text, and no code here relates them to each
		 * other. A caller must parse and compare them.
		 */
		private String DiscountStartTime;
		private String DiscountEndTime;
		private String IsDiscount;
		private String DiscountPrice;
		// 听力视频地址
		public String videoContent;
		public String CONTENT;
		// 更新时间
		public long CREATE_TIME;
		// 评论数量
		public int replyCount;
		/**
		 * Read and written both by getBrowseTimes/setBrowseTimes and by
		 * getBROWSETIMES/setBROWSETIMES, since there is no separate BROWSETIMES field. For
		 * example, setBROWSETIMES(5) followed by getBrowseTimes() returns 5.
		 */
		public int browseTimes;
		// 文件类型
		public String FileType;
		// 标题
		public String TITLE;
		// 文章
		public String htmlImgPath;
		// 是否赞
		public int ifHasPraise;
		// 图片
		public String fcPicPath;
		// 是否收藏
		public int isCollect;
		// 点赞数
		public int PRAISE_NUM;
		//是否收费
		public String isCharges;
		/**
		 * Null until set. Each element may hold its own nested replyList.
		 */
		public List<ReplyList> replyList;
		/**
		 * ID, isShare and TYPE are ints and read 0 when never set, so 0 cannot be told apart from
		 * an absent value.
		 */
		public int ID;
		public int isShare;
		public int TYPE;
		/**
		 * Five independent cost strings that no code here combines or orders.
		 */
		public String otherCost;
		public String otherCost1;
		public String otherCost2;
		public String otherCost3;
		public String otherCost4;
		public void setSysdata(String sysdata) {
			this.sysdata = sysdata;
		}
		public String getSysdata() {
			return sysdata;
		}
		public String getDiscountStartTime() {
			return DiscountStartTime;
		}
		public void setDiscountStartTime(String discountStartTime) {
			DiscountStartTime = discountStartTime;
		}
		public String getDiscountEndTime() {
			return DiscountEndTime;
		}
		public void setDiscountEndTime(String discountEndTime) {
			DiscountEndTime = discountEndTime;
		}
		public String getIsDiscount() {
			return IsDiscount;
		}
		public void setIsDiscount(String isDiscount) {
			IsDiscount = isDiscount;
		}
		public String getDiscountPrice() {
			return DiscountPrice;
		}
		public void setDiscountPrice(String discountPrice) {
			DiscountPrice = discountPrice;
		}
		public int getBrowseTimes() {
			return browseTimes;
		}
		public void setBrowseTimes(int browseTimes) {
			this.browseTimes = browseTimes;
		}
		public String getHtmlImgPath() {
			return htmlImgPath;
		}
		public void setHtmlImgPath(String htmlImgPath) {
			this.htmlImgPath = htmlImgPath;
		}
		public List<ReplyList> getReplyList() {
			return replyList;
		}
		public void setReplyList(List<ReplyList> replyList) {
			this.replyList = replyList;
		}
	 
		public void setPRAISE_NUM(int PRAISE_NUM)
		{
			this.PRAISE_NUM = PRAISE_NUM;
		}
		public int getPRAISE_NUM()
		{
			return PRAISE_NUM;
		}

		/**
		 * Alternate name for the browseTimes accessors. Both spellings reach the same field.
		 */
		public void setBROWSETIMES(int BROWSETIMES)
		{
			this.browseTimes = BROWSETIMES;
		}
		public int getBROWSETIMES()
		{
			return this.browseTimes;
		}
		public void setReplyCount(int replyCount)
		{
			this.replyCount = replyCount;
		}
		public int getReplyCount()
		{
			return replyCount;
		}

		public void setCREATE_TIME(long CREATE_TIME)
		{
			this.CREATE_TIME = CREATE_TIME;
		}
		public long getCREATE_TIME()
		{
			return CREATE_TIME;
		}

		public void setCONTENT(String CONTENT)
		{
			this.CONTENT = CONTENT;
		}
		public String getCONTENT()
		{
			return CONTENT;
		}

		
		public void setFileType(String FileType)
		{
			this.FileType = FileType;
		}
		public String getFileType()
		{
			return FileType;
		}

		public void setIfHasPraise(int ifHasPraise)
		{
			this.ifHasPraise = ifHasPraise;
		}
		public int getIfHasPraise()
		{
			return ifHasPraise;
		}

		public void setFcPicPath(String fcPicPath)
		{
			this.fcPicPath = fcPicPath;
		}
		public String getFcPicPath()
		{
			return fcPicPath;
		}

		public void setID(int ID)
		{
			this.ID = ID;
		}
		public int getID()
		{
			return ID;
		}
		
		public void setIsCollect(int isCollect)
		{
			this.isCollect = isCollect;
		}
		public int getIsCollect()
		{
			return isCollect;
		}

		public void setIsShare(int isShare)
		{
			this.isShare = isShare;
		}
		public int getIsShare()
		{
			return isShare;
		}

		public void setTYPE(int TYPE)
		{
			this.TYPE = TYPE;
		}
		public int getTYPE()
		{
			return TYPE;
		}
		
		public void setTITLE(String TITLE)
		{
			this.TITLE = TITLE;
		}
		public String getTITLE()
		{
			return TITLE;
		}
		public String getVideoContent() {
			return videoContent;
		}
		public void setVideoContent(String videoContent) {
			this.videoContent = videoContent;
		}
		public String getIsBuy() {
			return isBuy;
		}
		public void setIsBuy(String isBuy) {
			this.isBuy = isBuy;
		}
		public String getIsCharges() {
			return isCharges;
		}
		public void setIsCharges(String isCharges) {
			this.isCharges = isCharges;
		}
		public String getOtherCost() {
			return otherCost;
		}
		public void setOtherCost(String otherCost) {
			this.otherCost = otherCost;
		}
		public String getOtherCost1() {
			return otherCost1;
		}
		public void setOtherCost1(String otherCost1) {
			this.otherCost1 = otherCost1;
		}
		public String getOtherCost2() {
			return otherCost2;
		}
		public void setOtherCost2(String otherCost2) {
			this.otherCost2 = otherCost2;
		}
		public String getOtherCost3() {
			return otherCost3;
		}
		public void setOtherCost3(String otherCost3) {
			this.otherCost3 = otherCost3;
		}
		public String getOtherCost4() {
			return otherCost4;
		}
		public void setOtherCost4(String otherCost4) {
			this.otherCost4 = otherCost4;
		}
	 
		/**
		 * Inner class of Result, built with result.new ReplyList(). Its ID, PRAISE_NUM and
		 * ifHasPraise are separate from Result's fields of the same names, so each reply keeps its
		 * own values.
		 */
		public class ReplyList {
					
			public int POST_ID;
					
			public void setPOST_ID(int POST_ID) 
			{
				this.POST_ID = POST_ID;
			}
			public int getPOST_ID()
			{
				return POST_ID;
			}
			
			
			/**
			 * IS_HAVE_VIDEO and IS_HAVE_PIC are int flags that default to 0. Nothing here ties
			 * them to whether Audio is set.
			 */
			public int IS_HAVE_VIDEO;
			
			public void setIS_HAVE_VIDEO(int IS_HAVE_VIDEO) 
			{
				this.IS_HAVE_VIDEO = IS_HAVE_VIDEO;
			}
			public int getIS_HAVE_VIDEO()
			{
				return IS_HAVE_VIDEO;
			}
			
			public String REPLYTO_USER_NICKNAME;
			
			public void setREPLYTO_USER_NICKNAME(String REPLYTO_USER_NICKNAME) 
			{
				this.REPLYTO_USER_NICKNAME = REPLYTO_USER_NICKNAME;
			}
			public String getREPLYTO_USER_NICKNAME()
			{
				return REPLYTO_USER_NICKNAME;
			}
			
			public String PCITY;
			
			public void setPCITY(String PCITY) 
			{
				this.PCITY = PCITY;
			}
			public String getPCITY()
			{
				return PCITY;
			}
			
			public String HEAD_IMG_PATH;
			
			public void setHEAD_IMG_PATH(String HEAD_IMG_PATH) 
			{
				this.HEAD_IMG_PATH = HEAD_IMG_PATH;
			}
			public String getHEAD_IMG_PATH()
			{
				return HEAD_IMG_PATH;
			}
			
			public int IS_HAVE_PIC;
			
			public void setIS_HAVE_PIC(int IS_HAVE_PIC) 
			{
				this.IS_HAVE_PIC = IS_HAVE_PIC;
			}
			public int getIS_HAVE_PIC()
			{
				return IS_HAVE_PIC;
			}
			
			public String REPLY_CONTENT;
			
			public void setREPLY_CONTENT(String REPLY_CONTENT) 
			{
				this.REPLY_CONTENT = REPLY_CONTENT;
			}
			public String getREPLY_CONTENT()
			{
				return REPLY_CONTENT;
			}
				 
			/**
			 * Inner class of ReplyList, so it needs an enclosing reply (reply.new Audio()). Its
			 * ID, TYPE and HEAD_IMG_PATH are distinct from the reply's fields with those names.
			 */
			public class Audio {
							
				public int MEDIA_ORDER;
							
				public void setMEDIA_ORDER(int MEDIA_ORDER) 
				{
					this.MEDIA_ORDER = MEDIA_ORDER;
				}
				public int getMEDIA_ORDER()
				{
					return MEDIA_ORDER;
				}
							
				/**
				 * Kept as text, while MEDIA_ORDER, MEDIA_TYPE and TYPE are ints, so parse it
				 * before any arithmetic.
				 */
				public String AUDIO_TIMES;
							
				public void setAUDIO_TIMES(String AUDIO_TIMES) 
				{
					this.AUDIO_TIMES = AUDIO_TIMES;
				}
				public String getAUDIO_TIMES()
				{
					return AUDIO_TIMES;
				}
							
				public String HEAD_IMG_PATH;
							
				public void setHEAD_IMG_PATH(String HEAD_IMG_PATH) 
				{
					this.HEAD_IMG_PATH = HEAD_IMG_PATH;
				}
				public String getHEAD_IMG_PATH()
				{
					return HEAD_IMG_PATH;
				}
							
				public int ID;
							
				public void setID(int ID) 
				{
					this.ID = ID;
				}
				public int getID()
				{
					return ID;
				}
							
				public String MEDIA_PATH;
							
				public void setMEDIA_PATH(String MEDIA_PATH) 
				{
					this.MEDIA_PATH = MEDIA_PATH;
				}
				public String getMEDIA_PATH()
				{
					return MEDIA_PATH;
				}
							
				public int POST_OR_REPLY_ID;
							
				public void setPOST_OR_REPLY_ID(int POST_OR_REPLY_ID) 
				{
					this.POST_OR_REPLY_ID = POST_OR_REPLY_ID;
				}
				public int getPOST_OR_REPLY_ID()
				{
					return POST_OR_REPLY_ID;
				}
							
				public int MEDIA_TYPE;
							
				public void setMEDIA_TYPE(int MEDIA_TYPE) 
				{
					this.MEDIA_TYPE = MEDIA_TYPE;
				}
				public int getMEDIA_TYPE()
				{
					return MEDIA_TYPE;
				}
							
				public int TYPE;
							
				public void setTYPE(int TYPE) 
				{
					this.TYPE = TYPE;
				}
				public int getTYPE()
				{
					return TYPE;
				}
				
				/**
				 * A second path string, separate from MEDIA_PATH; setting one leaves the other
				 * unchanged.
				 */
				public String MEDIA_PLAY_PATH;
				
				public void setMEDIA_PLAY_PATH(String MEDIA_PLAY_PATH) 
				{
					this.MEDIA_PLAY_PATH = MEDIA_PLAY_PATH;
				}
				public String getMEDIA_PLAY_PATH()
				{
					return MEDIA_PLAY_PATH;
				}
					 
			}

					
			public int TREAD_NUM;
					
			public void setTREAD_NUM(int TREAD_NUM)
			{
				this.TREAD_NUM = TREAD_NUM;
			}
			public int getTREAD_NUM()
			{
				return TREAD_NUM;
			}
					 
			public int ifHasTread;
					
			public void setIfHasTread(int ifHasTread)
			{
				this.ifHasTread = ifHasTread;
			}
			public int getIfHasTread()
			{
				return ifHasTread;
			}
					 
			public int PRAISE_NUM;
					
			public void setPRAISE_NUM(int PRAISE_NUM)
			{
				this.PRAISE_NUM = PRAISE_NUM;
			}
			public int getPRAISE_NUM()
			{
				return PRAISE_NUM;
			}
					 
			/**
			 * REPLY_USER_ID and REPLYTO_USER_ID are separate ids, each paired with its own
			 * nickname field, REPLY_USER_NICKNAME and REPLYTO_USER_NICKNAME.
			 */
			public int REPLY_USER_ID;
					
			public void setREPLY_USER_ID(int REPLY_USER_ID)
			{
				this.REPLY_USER_ID = REPLY_USER_ID;
			}
			public int getREPLY_USER_ID()
			{
				return REPLY_USER_ID;
			}
					 
			public int REPLYTO_USER_ID;
					
			public void setREPLYTO_USER_ID(int REPLYTO_USER_ID)
			{
				this.REPLYTO_USER_ID = REPLYTO_USER_ID;
			}
			public int getREPLYTO_USER_ID()
			{
				return REPLYTO_USER_ID;
			}
					 
			public String REPLY_USER_NICKNAME;
					
			public void setREPLY_USER_NICKNAME(String REPLY_USER_NICKNAME)
			{
				this.REPLY_USER_NICKNAME = REPLY_USER_NICKNAME;
			}
			public String getREPLY_USER_NICKNAME()
			{
				return REPLY_USER_NICKNAME;
			}
					 
			public int REPLY_ID;
					
			public void setREPLY_ID(int REPLY_ID)
			{
				this.REPLY_ID = REPLY_ID;
			}
			public int getREPLY_ID()
			{
				return REPLY_ID;
			}
			
			public int ifHasPraise;
			
			public void setIfHasPraise(int ifHasPraise)
			{
				this.ifHasPraise = ifHasPraise;
			}
			public int getIfHasPraise()
			{
				return ifHasPraise;
			}
					 
			/**
			 * The field shares its name with its type: in this declaration the first Audio is the
			 * type and the second the field. Inside setAudio the parameter shadows the field, so
			 * this.Audio is needed.
			 */
			public Audio Audio;
					
			public void setAudio(Audio Audio)
			{
				this.Audio = Audio;
			}
			public Audio getAudio()
			{
				return Audio;
			}
			
			/**
			 * Holds replies to this reply using the same class, so nesting can continue to any
			 * depth. A null or empty list ends a branch, and code that walks it recursively must
			 * stop there.
			 */
			public List<ReplyList> replyList;

			public List<ReplyList> getReplyList() {
				return replyList;
			}
			public void setReplyList(List<ReplyList> replyList) {
				this.replyList = replyList;
			}
	    	/**
	    	 * REPLY_DEST_TYPE and REPLY_DATE are primitives and read 0 when unset. REPLY_DATE is a
	    	 * long, like Result's CREATE_TIME.
	    	 */
	    	public int REPLY_DEST_TYPE;
	    	public void setREPLY_DEST_TYPE(int REPLY_DEST_TYPE) {
	    	this.REPLY_DEST_TYPE = REPLY_DEST_TYPE;
	    	}
	    	public int getREPLY_DEST_TYPE() {
	    	return REPLY_DEST_TYPE;
	    	}
	    	
	    	public long REPLY_DATE;
	    	public void setREPLY_DATE(long REPLY_DATE) {
	    	this.REPLY_DATE = REPLY_DATE;
	    	}
	    	public long getREPLY_DATE() {
	    	return REPLY_DATE;
	    	}
	    	
	    	public int ID;
	    	public void setID(int ID) {
	    	this.ID = ID;
	    	}
	    	public int getID() {
	    	return ID;
	    	}
	    	
		}
	}
	
	/**
	 * Null until set. Status and info can be present without it, so check it before reading nested
	 * fields.
	 */
	public Result result;
	public void setResult(Result result) {
		this.result = result;
	}
	public Result getResult() {
		return result;
	}
	/**
	 * status defaults to 0 and info to null when never set.
	 */
	public int status;
	public String info;
	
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
