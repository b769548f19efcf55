/*
 * Builds and sends a multipart/form-data POST for the Protocol base class. Each request parameter
 * becomes a text part and each FormFile becomes a file part holding its raw bytes, and a closing
 * boundary ends the body. getCallbackHeader announces the same BOUNDARY that the body uses, so the
 * two must stay in step. The response bytes are decoded as UTF-8 JSON and turned into a Bean by
 * onResult, then cached in memory or on disk under getCacheKey() according to cacheLevel. Failures
 * are routed through onCallbackException to onException.
 */
package com.cyveren.lib.net;

import android.content.Context;

import com.cyveren.lib.cache.Cache;
import com.cyveren.lib.util.Logger;
import com.cyveren.webapi.bean.Bean;
import com.cyveren.webapi.json.WebAPIException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.util.List;

import org.apache.http.NameValuePair;

public class UploadPicProtocol extends Protocol {
	/**
	 * The line break, part prefix and boundary are shared by the body builder and the Content-Type
	 * header, so changing BOUNDARY changes both.
	 */
	protected static String end = "\r\n";
	protected static String twoHyphens = "--";
	protected static String BOUNDARY =  "*123dfgdfg23**";
	protected List<FormFile> files;

	public UploadPicProtocol(Context context, String url ,Param param, Param header , List<FormFile> files ,boolean forceUpdate , int cacheLevel) {
		super(context, url, param, header, forceUpdate,cacheLevel);
		this.files = files;
	}

	/**
	 * Writes the whole body into memory. For params a and b plus one file, the output is two text
	 * parts, then one file part, then "--" + BOUNDARY + "--".
	 */
	@Override
	protected byte[] getCallbackPostParam() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);

		try {

			List<NameValuePair> list = getParam().toList();
			StringBuilder sb = null;
			
			// Each part opens with "--" and the boundary, then a Content-Disposition header and a
			// blank line before the value.
			for (NameValuePair nv : list) { 
				sb = new StringBuilder();
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append(end);
				sb.append("Content-Disposition: form-data; name=\""+nv.getName()+"\"\r\n\r\n");
				sb.append(nv.getValue());
				dos.write(sb.toString().getBytes());
				
				dos.write(end.getBytes());
			}
			
			
			// A null file list sends only the text parts and the closing boundary.
			if (files!=null) {
				for (FormFile formFile : files) {
					sb = new StringBuilder();
					sb.append(twoHyphens);
					sb.append(BOUNDARY);
					sb.append(end);
					sb.append("Content-Disposition: form-data;" + "name=\"");
					sb.append(formFile.getFormname());
					sb.append("\";");
					sb.append("filename=\"");
					sb.append(formFile.getFilname());
					sb.append("\"");
					sb.append(end);
					sb.append("Content-Type:");
					sb.append(formFile.getContentType());
					sb.append(end);
					sb.append(end);
					Logger.w("Upload", sb.toString());

					dos.write(sb.toString().getBytes());

					// File bytes are written unchanged, followed by a line break before the next
					// boundary.
					dos.write(formFile.getData(), 0 ,formFile.getData().length );
					dos.write(end.getBytes());
				}
			}

			// The trailing "--" after the boundary marks the end of the multipart body.
			String end_data = twoHyphens+BOUNDARY+twoHyphens+"\r\n";

			dos.write(end_data.getBytes());
			dos.flush();

		} catch (IOException e) {
			// The exception is only logged, and whatever was written before the failure is still
			// returned.
			e.printStackTrace();
		} finally {
			try {
				dos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return baos.toByteArray();
	}

	@Override
	protected String getCallbackRequestMethod() {
		// The multipart body is always sent, so an upload is always a POST.
		return "POST";
	}

	/**
	 * Appends to the header Param passed to the constructor, creating one if it was null.
	 */
	@Override
	protected Param getCallbackHeader() {
		if (header == null)
			header = new Param();
		header.append("Connection", "Keep-Alive");
		header.append("Content-Type", "multipart/form-data;boundary="+BOUNDARY);
		return header;
	}

	@Override
	protected void onCallbackConnect() {
	}

	@Override
	protected void onCallbackException(Exception n) {
		Logger.d("UploadPicProtocol On onCallbackException: " + n.getMessage());
		onException(n);
	}

	@Override
	protected void onCallbackProgress(int p) {
		
	}

	@Override
	protected void onCallbackRecieve(byte[] recieve) {

		try {
			String jsonString = new String(recieve, 0, recieve.length, "utf-8");
			Logger.d("UploadPicProtocol On Json Recieve: " + jsonString);
			Bean b = onResult(jsonString);
			// A null Bean from onResult counts as a parse failure and is reported like any other
			// exception.
			if (b == null) {
				throw new WebAPIException("Parse Json Error !");
			} else {
				// CACHE_LEVEL_MEMORY keeps the Bean in the in-memory Cache; CACHE_LEVEL_DISK
				// serializes it and stores the bytes. Both use getCacheKey(), where Protocol reads
				// them back.
				if (cacheLevel == CACHE_LEVEL_MEMORY) {
					Cache.put(getCacheKey(), b);
				}
				// 缓存为文件
				else if (cacheLevel == CACHE_LEVEL_DISK) {
					ByteArrayOutputStream bs = new ByteArrayOutputStream();
					ObjectOutputStream os = new ObjectOutputStream(bs);
					os.writeObject(b);
					os.flush();
					os.close();
					urlCache.put(getCacheKey(), bs.toByteArray());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			onCallbackException(e);
		} catch (Error e) {
			e.printStackTrace();
			onCallbackException(new RuntimeException());
		}
	}

	@Override
	protected void onCallbackStart() {
		
	}
	
	@Override
	protected String getCallbackPost() {
		return this.getParam().toString();
	}

	
	@Override
	protected String getCallbackUrl() {
		return this.getUrl();
	}
	
}
