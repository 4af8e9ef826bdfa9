/*
 * Holds a user's profile: photo path, birthday, sex, constellation, two background images, login
 * name, nickname, exam date, address, telephone and a list of ImageList entries. Everything except
 * the list is a String, so the dates are not parsed here. One constructor fills every field; the
 * other sets only the list and leaves the Strings null.
 */
package com.telroro.LeListening.gson.common;

import java.util.ArrayList;
import java.util.List;

public class UserInfo {
	private String head_img_path; 	//照片
	private String birthday;			//生日
	private String sex;				//性别
	private String constellation;		//星座
	private String BG_IMAGE_1;				//背景图
	private String user_login;                     //用户名
	private String nickname;			//昵称
	private String exam_date;			//考试日期
	private String address;
	private String BG_IMAGE_2;				//背景图
	private String telephone;
	/**
	 * The empty list is only a default. Both constructors run this initializer first and then
	 * replace the list with their argument, so passing null leaves the field null.
	 */
	private List<ImageList> ImageList=new ArrayList<ImageList>();

	/**
	 * Telephone comes last in the argument list, even though it is declared before ImageList; keep
	 * this order when calling.
	 */
	public UserInfo(String head_img_path, String birthday, String sex,
			String constellation, String bG_IMAGE_1, String user_login,
			String nickname, String exam_date, String address, String bG_IMAGE_2,
			List<ImageList> imageList, String telephone) {
		super();
		this.head_img_path = head_img_path;
		this.birthday = birthday;
		this.sex = sex;
		this.constellation = constellation;
		// Works without this. because the parameter's lower-case b keeps it distinct from the
		// field.
		BG_IMAGE_1 = bG_IMAGE_1;
		this.user_login = user_login;
		this.nickname = nickname;
		this.exam_date = exam_date;
		this.address = address;
		BG_IMAGE_2 = bG_IMAGE_2;
		ImageList = imageList;
		this.telephone = telephone;
	}

	/**
	 * Every String field stays null after this constructor, so the getters return null until the
	 * setters are called.
	 */
	public UserInfo(List<ImageList> imageList) {
		super();
		ImageList = imageList;
	}

	public String getHead_img_path() {
		return head_img_path;
	}

	public void setHead_img_path(String head_img_path) {
		this.head_img_path = head_img_path;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getConstellation() {
		return constellation;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public List<ImageList> getImageList() {
		return ImageList;
	}

	public void setImageList(List<ImageList> imageList) {
		ImageList = imageList;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getBG_IMAGE_1() {
		return BG_IMAGE_1;
	}

	public void setBG_IMAGE_1(String bG_IMAGE_1) {
		BG_IMAGE_1 = bG_IMAGE_1;
	}

	public String getUser_login() {
		return user_login;
	}

	public void setUser_login(String user_login) {
		this.user_login = user_login;
	}

	public String getExam_date() {
		return exam_date;
	}

	public void setExam_date(String exam_date) {
		this.exam_date = exam_date;
	}

	public String getBG_IMAGE_2() {
		return BG_IMAGE_2;
	}

	public void setBG_IMAGE_2(String bG_IMAGE_2) {
		BG_IMAGE_2 = bG_IMAGE_2;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

}
