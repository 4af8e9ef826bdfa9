/*
 * Holds one home-page response: an int status and info text at the top level, and a Result with
 * the user's listening totals, profile details, a list of dated report entries and a list of
 * images. Every field is public and also has a getter and setter, so values can be set or read
 * either directly or through the methods. Nothing is computed or checked, and every value in
 * Result, numbers included, is kept as text.
 */
package com.telroro.LeListening.gson.common;

import java.util.List;

public class HomePagePack {
	
	/**
	 * Inner (non-static) class, so code outside this class needs an enclosing pack to create one,
	 * as in pack.new Result(). Its fields, both lists included, stay null until set.
	 */
	public class Result {
		
		// 听力时长
		public String dayLength;
		// 听力目标
		public String sTarget;
		// 总听力时长
		public String sTotalLength;
		// 累计坚持天
		public String cumulativeDay;
		// 乐币
		public String integral_2;
		// 邀请码
		public String inviteCode;
		// 头像
		public String headImg;
		// 排名
		public String ranking;
		public String address;
		// 星座
		public String constellation;
		// 性别
		public String sex;
		// 生日
		public String birthday;
		
		public String nickName;
		/**
		 * Counts, dates and the week value are strings like the fields above. A caller that needs
		 * arithmetic must parse them and handle null or non-numeric text.
		 */
		public String userExamCount;
		public String bgImage;
		public String examDate;
		public String week;
		public String continuousDay;
		/**
		 * Null until set, so a missing list and an empty list are different states for whoever
		 * reads this field.
		 */
		public List<PhpListeningReport1> phpListeningReport1;
		public List<UserImageList> userImageList;

		public void setDayLength(String dayLength) {
			this.dayLength = dayLength;
		}
		public String getDayLength() {
			return dayLength;
		}
		public void setBirthday(String birthday) {
			this.birthday = birthday;
		}
		public String getBirthday() {
			return birthday;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}
		public String getSex() {
			return sex;
		}
		public void setConstellation(String constellation) {
			this.constellation = constellation;
		}
		public String getConstellation() {
			return constellation;
		}

		/**
		 * setSTotalLength/getSTotalLength and the later setsTotalLength/getsTotalLength read and
		 * write the one sTotalLength field, so a value set through either spelling is seen by
		 * both. The same holds for the two sTarget pairs.
		 */
		public void setSTotalLength(String sTotalLength) {
			this.sTotalLength = sTotalLength;
		}
		public String getSTotalLength() {
			return sTotalLength;
		}
		public void setSTarget(String sTarget) {
			this.sTarget = sTarget;
		}
		public String getSTarget() {
			return sTarget;
		}

		public void setCumulativeDay(String cumulativeDay) {
			this.cumulativeDay = cumulativeDay;
		}
		public String getCumulativeDay() {
			return cumulativeDay;
		}
		public void setIntegral_2(String integral_2) {
			this.integral_2 = integral_2;
		}
		public String getIntegral_2() {
			return integral_2;
		}

		public void setHeadImg(String headImg) {
			this.headImg = headImg;
		}
		public String getHeadImg() {
			return headImg;
		}
		public void setAddress(String address) {
			this.address = address;
		}
		public String getAddress() {
			return address;
		}
		
		public String getInviteCode() {
			return inviteCode;
		}
		public void setInviteCode(String inviteCode) {
			this.inviteCode = inviteCode;
		}
		public void setNickName(String nickName) {
			this.nickName = nickName;
		}
		public String getNickName() {
			return nickName;
		}

		public void setUserExamCount(String userExamCount) {
			this.userExamCount = userExamCount;
		}
		public String getUserExamCount() {
			return userExamCount;
		}
		public void setContinuousDay(String continuousDay) {
			this.continuousDay = continuousDay;
		}
		public String getContinuousDay() {
			return continuousDay;
		}
		public void setBgImage(String bgImage) {
			this.bgImage = bgImage;
		}
		public String getBgImage() {
			return bgImage;
		}

		public void setRanking(String ranking) {
			this.ranking = ranking;
		}
		public String getRanking() {
			return ranking;
		}
		
		/**
		 * Second spelling of the sTotalLength and sTarget accessors, sharing the fields of the
		 * upper-case pair above. Removing either pair breaks any caller that uses that spelling.
		 */
		public String getsTotalLength() {
			return sTotalLength;
		}
		public void setsTotalLength(String sTotalLength) {
			this.sTotalLength = sTotalLength;
		}
		public String getsTarget() {
			return sTarget;
		}
		public void setsTarget(String sTarget) {
			this.sTarget = sTarget;
		}
		
		public List<PhpListeningReport1> getPhpListeningReport1() {
			return phpListeningReport1;
		}
		public void setPhpListeningReport1(
				List<PhpListeningReport1> phpListeningReport1) {
			this.phpListeningReport1 = phpListeningReport1;
		}
		public List<UserImageList> getUserImageList() {
			return userImageList;
		}
		public void setUserImageList(List<UserImageList> userImageList) {
			this.userImageList = userImageList;
		}
		public String getExamDate() {
			return examDate;
		}
		public void setExamDate(String examDate) {
			this.examDate = examDate;
		}
		public String getWeek() {
			return week;
		}
		public void setWeek(String week) {
			this.week = week;
		}

		/**
		 * Nested inside Result, so it needs a Result instance to be created (result.new
		 * PhpListeningReport1()). Each instance holds one dated entry whose times value is text.
		 */
		public class PhpListeningReport1 {
			
			
			public String times;
			
			public String date;//日期
			
			public void setTimes(String times) {
			this.times = times;
			}
			public String getTimes() {
			return times;
			}
			
			public void setDate(String date) {
			this.date = date;
			}
			public String getDate() {
			return date;
			}
			
			}
		
	}
	/**
	 * Null until set. Status and info can be present without it, so check it before reaching into
	 * nested fields.
	 */
	public Result result;
	public void setResult(Result result) {
		this.result = result;
	}
	public Result getResult() {
		return result;
	}
		
		/**
		 * Defaults to 0 when never set, so 0 cannot be told apart from an absent status.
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
