/*
 * Pairs a tutorial page layout id with its shown-setting key.
 */
package com.dordaren.bubl.dialog;

class PageEntry {
	public int layoutId;
	public int settingKey;
	public PageEntry(int layoutId, int key) {
		this.layoutId = layoutId;
		this.settingKey = key;
	}
}
