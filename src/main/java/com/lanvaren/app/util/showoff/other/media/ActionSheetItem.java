package com.lanvaren.app.util.showoff.other.media;

/**
 * One row of an ActionSheet: the action id that is reported when the row is chosen, and the label
 * it shows.
 */
public final class ActionSheetItem {
	private final int id;
	private final String label;

	public ActionSheetItem(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public int getId() {
		return id;
	}

	public String getLabel() {
		return label;
	}
}
