/*
 * Carries one upload part: the file name, its bytes, the form field it is sent under and its
 * content type, as given to the constructor, with getters only.
 */
package com.cyveren.lib.net;

/**
 * One file part of a multipart upload.
 */
public class FormFile {
	private String filname;
	private byte[] data;
	private String formname;
	private String contentType;

	public FormFile(String filname, byte[] data, String formname, String contentType) {
		this.filname = filname;
		this.data = data;
		this.formname = formname;
		this.contentType = contentType;
	}

	public String getFilname() {
		return filname;
	}

	public byte[] getData() {
		return data;
	}

	public String getFormname() {
		return formname;
	}

	public String getContentType() {
		return contentType;
	}
}
