package com.lanronia.powersql.plan.ui.icons;

/**
 * Interface for the image file to use when the regular image file is invalid.
 * 
 */
public interface IETInvalidImageInfo {
	/**
	 * Get the plugin relative path and filename for the file this image
	 * refers to be used when the regular image file is invalid.
	 * 
	 * @return String value of the filename for the image to use, if any.
	 */
	public String getInvalidImageFile();

	/**
	 * Set the plugin relative path and filename for the file this image
	 * refers to be used when the regular image file is invalid.
	 * 
	 * @param newVal
	 *            String value of the filename for the image to use, if any.
	 */
	public void setInvalidImageFile(String newVal);
}
