/*
 * Builds a multipart/form-data POST body for an Http callback: one part per form field from
 * getFormKeyValue, one part per file from getFile, then the closing boundary, all separated by the
 * fixed BOUNDARY that getHeader also announces.
 */
package com.cyveren.lib.net;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class UploadFileCallback extends Callback {
	
	public abstract Param getFormKeyValue();
	
	public abstract List<FormFile> getFile();
	
	private static String BOUNDARY = "*123dfgdfg23**";
	String end = "\r\n";
	String twoHyphens = "--";
	
	@Override
	public String getRequestMethod() {
		return "POST";
	}

	@Override
	public Param getHeader() {
		Param p = new Param();
		p.append("Connection", "Keep-Alive");
		p.append("Content-Type", "multipart/form-data;boundary="+BOUNDARY);
		return p;
	}

	@Override
	public byte[] getPostParam() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			// getFormKeyValue must not return null, as toList is called on its result directly.
			List<NameValuePair> pairs = getFormKeyValue().toList();
			for (NameValuePair nv : pairs) {
				StringBuilder sb = new StringBuilder();
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"" + nv.getName() + "\"\r\n\r\n");
				sb.append(nv.getValue());
				// getBytes() with no argument uses the platform default charset for field names
				// and values.
				dos.write(sb.toString().getBytes());
				dos.write(end.getBytes());
			}
			List<FormFile> files = getFile();
			// A null file list sends only the form fields.
			if(files != null) {
				for (FormFile f : files) {
					StringBuilder sb1 = new StringBuilder();
					sb1.append(twoHyphens);
					sb1.append(BOUNDARY);
					sb1.append(end);
					sb1.append("Content-Disposition: form-data;name=\"");
					sb1.append(f.getFormname());
					sb1.append("\";filename=\"");
					sb1.append(f.getFilname());
					sb1.append("\"");
					sb1.append(end);
					sb1.append("Content-Type:").append(f.getContentType()).append(end).append(end);
					dos.write(sb1.toString().getBytes());
					// The file bytes go in unchanged after the blank line that ends the part
					// headers.
					dos.write(f.getData(), 0, f.getData().length);
					dos.write(end.getBytes());
				}
			}
			byte[] end_data = ("--" + BOUNDARY + "--\r\n").getBytes();// 定义最后数据分隔线
			dos.write(end_data);
			dos.flush();
		}catch(IOException e) {
			e.printStackTrace();
		}finally {
			try {
				dos.close();
			}catch(IOException e) {
				e.printStackTrace();
			}
		}
		return baos.toByteArray();
	}
}
