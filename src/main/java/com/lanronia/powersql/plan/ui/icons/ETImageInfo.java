/*
 * Plain mutable holder for an image's identifier, file path and fallback path, all null until set;
 * a single getter/setter pair for the fallback path satisfies both implemented interfaces.
 */
package com.lanronia.powersql.plan.ui.icons;

public class ETImageInfo implements IETImageInfo, IETInvalidImageInfo {
	private String imageID;

	private String imageFile;

	private String invalidImageFile;

	public ETImageInfo() {
	}

	public String getImageID() {
		return this.imageID;
	}

	public void setImageID(String newVal) {
		this.imageID = newVal;
	}

	public String getImageFile() {
		return this.imageFile;
	}

	public void setImageFile(String newVal) {
		this.imageFile = newVal;
	}

	public String getInvalidImageFile() {
		return this.invalidImageFile;
	}

	public void setInvalidImageFile(String newVal) {
		this.invalidImageFile = newVal;
	}
}
