/*
 * One level below ScreeningItem: a subtitle with its own list of ScreeningItemSubItem entries,
 * stored by reference.
 */
package com.telroro.LeListening.gson.common;

import java.util.List;

public class ScreeningItemSub {
	private String subtitle;
	private List<ScreeningItemSubItem> sublabel;
	public ScreeningItemSub(String subtitle,
			List<ScreeningItemSubItem> sublabel) {
		super();
		this.subtitle = subtitle;
		this.sublabel = sublabel;
	}
	public String getSubtitle() {
		return subtitle;
	}

	/**
	 * The parameter is named title but sets the subtitle field.
	 */
	public void setSubtitle(String title) {
		this.subtitle = title;
	}

	public List<ScreeningItemSubItem> getSublabel() {
		return sublabel;
	}

	public void setSublabel(List<ScreeningItemSubItem> sublabel) {
		this.sublabel = sublabel;
	}

	@Override
	public String toString() {
		return "ScreeningItemSub [subtitle=" + subtitle
				+ ", sublabel=" + sublabel + "]";
	}

}
