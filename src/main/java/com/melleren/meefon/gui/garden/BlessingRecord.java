package com.melleren.meefon.gui.garden;

import com.melleren.meefon.widget.TextItem;

/**
 * Label and value pair for list rows. value starts at 0 and label at null until set.
 */
public final class BlessingRecord extends TextItem {

	private String label;
	private int value = 0;

	/**
	 * @return the label
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * @param value
	 *            the value to set
	 */
	public final void setValue(int value) {
		this.value = value;
	}

	/**
	 * @return the value
	 */
	public final int getValue() {
		return value;
	}

	/**
	 * @param label
	 *            the label to set
	 */
	public final void setLabel(String label) {
		this.label = label;
	}

}
