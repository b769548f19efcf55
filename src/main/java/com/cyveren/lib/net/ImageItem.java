/*
 * A file part whose content type is fixed to image/jpeg.
 */
package com.cyveren.lib.net;

public class ImageItem extends FormFile {

	public ImageItem(String fileName, byte[] data, String formName) {
		super(fileName, data, formName, "image/jpeg");
	}
}
