/*
 * Describes one filter group: a title, a list of ScreeningItemSub entries under label, and a list
 * of ScreeningItemSubItem entries under sublabel. toString prints both lists through their own
 * toString.
 */
package com.telroro.LeListening.gson.common;

import java.util.List;

public class ScreeningItem {
	private String title;
	private List<ScreeningItemSub> label;
	private List<ScreeningItemSubItem> sublabel;
	public ScreeningItem(String title, List<ScreeningItemSub> label,
			List<ScreeningItemSubItem> sublabel) {
		super();
		this.title = title;
		// The lists are stored by reference, not copied, so later changes the caller makes to them
		// show up here.
		this.label = label;
		this.sublabel = sublabel;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<ScreeningItemSub> getLabel() {
		return label;
	}
	public void setLabel(List<ScreeningItemSub> label) {
		this.label = label;
	}
	public List<ScreeningItemSubItem> getSublabel() {
		return sublabel;
	}
	public void setSublabel(List<ScreeningItemSubItem> sublabel) {
		this.sublabel = sublabel;
	}
	@Override
	public String toString() {
		return "ScreeningItem [title=" + title + ", label=" + label
				+ ", sublabel=" + sublabel + "]";
	}


}
