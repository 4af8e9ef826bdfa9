/*
 * One album image entry: an int id plus a normal and a large image address, marked Serializable.
 */
package com.telroro.LeListening.gson.common;

import java.io.Serializable;

public class UserImageList implements Serializable{
	/**
	 * Fixed, so serialized copies still load after compatible edits to the class.
	 */
	private static final long serialVersionUID = 1L;
	public int id ;//相册id
	public String uImageUrl;//图片地址
	public String uImageBigUrl;//大图地址
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getuImageBigUrl() {
		return uImageBigUrl;
	}
	public void setuImageBigUrl(String uImageBigUrl) {
		this.uImageBigUrl = uImageBigUrl;
	}
	public String getuImageUrl() {
		return uImageUrl;
	}
	public void setuImageUrl(String uImageUrl) {
		this.uImageUrl = uImageUrl;
	}


}
