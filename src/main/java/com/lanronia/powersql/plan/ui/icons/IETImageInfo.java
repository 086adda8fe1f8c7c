package com.lanronia.powersql.plan.ui.icons;

/**
 * Interface for all "more than just a filename" definitions of image files.
 * 
 */
public interface IETImageInfo {
	/**
	 * Get the identifier that refers to this image.
	 * 
	 * @return String value to use as an identifier for the image.
	 */
	public String getImageID();

	/**
	 * Sets this identifier.
	 * 
	 * @param newVal
	 *            String value of this identifier
	 */
	public void setImageID(String newVal);

	/**
	 * Get the plugin relative path and filename for the file this image refers
	 * to.
	 * 
	 * @return String value of the filename for the image.
	 */
	public String getImageFile();

	/**
	 * Set the plugin relative path and filename for the file this image refers
	 * to.
	 * 
	 * @param newVal
	 *            String value of the filename for the image.
	 */
	public void setImageFile(String newVal);

	/**
	 * Get the plugin relative path and filename for the image file to be used
	 * when the regular image file is invalid.
	 * 
	 * @return String value of the filename for the image to use, if any.
	 */
	public String getInvalidImageFile();

	/**
	 * Set the plugin relative path and filename for the image file to be used
	 * when the regular image file is invalid.
	 * 
	 * @param newVal
	 *            String value of the filename for the image to use, if any.
	 */
	public void setInvalidImageFile(String newVal);
}
