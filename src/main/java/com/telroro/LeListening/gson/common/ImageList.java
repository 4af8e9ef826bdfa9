/*
 * Carries one image entry, an id plus two image URL strings, as a Serializable value whose only
 * constructor takes all three.
 */
package com.telroro.LeListening.gson.common;

import java.io.Serializable;

public class ImageList implements Serializable {
	
	/**
	 * Declared explicitly so the serialized version does not depend on the default computed from
	 * the class's members, which shifts whenever those members change.
	 */
	private static final long serialVersionUID = 1L;
	
	private Integer id;
	private String uImageBigUrl;
	private String uImageUrl;
	
	/**
	 * Every instance is created with all three values, and any of them may be null.
	 */
	public ImageList(Integer id, String uImageBigUrl, String uImageUrl) {
		super();
		this.id = id;
		this.uImageBigUrl = uImageBigUrl;
		this.uImageUrl = uImageUrl;
	}
	
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getUImageBigUrl() {
		return uImageBigUrl;
	}
	public void setUImageBigUrl(String uImageBigUrl) {
		this.uImageBigUrl = uImageBigUrl;
	}
	public String getUImageUrl() {
		return uImageUrl;
	}
	public void setUImageUrl(String uImageUrl) {
		this.uImageUrl = uImageUrl;
	}
	
	

}
