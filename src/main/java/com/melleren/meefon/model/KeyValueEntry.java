/*
 * Holds a key, a value, extra text and a flag as a TextItem whose text is the key. equals compares
 * only key and value, so entries that differ just in extra or flag are equal.
 */
package com.melleren.meefon.model;

import com.melleren.meefon.widget.TextItem;

public final class KeyValueEntry extends TextItem {

	private String key ;
	
	private String value ;
	
	private String extra ;
	
	private boolean flag ;
	
	public final String getValue() {
		return value;
	}

	@Override
	public final void setText(String text) {
	    key =  text ;
	}

	public final void setFlag(boolean flag) {
		this.flag = flag;
	}

	@Override
	public final String getText() {
	    return key ;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final boolean isFlag() {
		return flag;
	}

	public final String getExtra() {
		return extra;
	}

    @Override
    public final boolean equals(Object obj) {
        KeyValueEntry entry = (KeyValueEntry) obj ;
        // Both fields compare with String.equals, so case matters: keys "A" and "a" differ.
        return key.equals(entry.key) && value.equals(entry.value);
    }
    
}
