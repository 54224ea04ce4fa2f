package com.lanvaren.app.model.common;

/**
 * A key and a value for the analytics trackers: the key is either a dimension index or a name.
 */
public class Pair {

	private int itemTitle;

	private String itemTitleString;

	private String itemValue;

	/**
	 * An analytics value under a numbered custom dimension.
	 */
	public Pair(int itemTitle, String itemValue) {
		this.itemTitle = itemTitle;
		this.itemValue = itemValue;
	}

	/**
	 * An analytics value under a named attribute.
	 */
	public Pair(String itemTitleString, String itemValue) {
		this.itemTitleString = itemTitleString;
		this.itemValue = itemValue;
	}

	public int getItemTitle() {
		return itemTitle;
	}

	public void setItemTitle(int itemTitle) {
		this.itemTitle = itemTitle;
	}

	public String getItemTitleString() {
		return itemTitleString;
	}

	public void setItemTitleString(String itemTitleString) {
		this.itemTitleString = itemTitleString;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}
}
