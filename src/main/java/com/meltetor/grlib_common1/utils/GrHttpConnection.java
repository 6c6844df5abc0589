/*
 * Collects string parameters, then runs one HTTP request to the URL given at construction. The
 * response is saved to a file, returned as a string or as a byte array, or a local file is
 * uploaded as multipart form data. Each request method opens its own connection with a 2000 ms
 * connect timeout. The three read methods switch to POST with a URL-encoded body only when
 * parameters were added, and otherwise keep the default GET. AddParam returns this so calls can be
 * chained, and the parameters stay in the map across requests. Failures are caught and turned into
 * false, an empty string or null instead of being thrown.
 */
package com.meltetor.grlib_common1.utils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class GrHttpConnection
{
	/**
	 * Separates the multipart parts; it is announced in the Content-Type header, so it must not
	 * occur inside the uploaded data.
	 */
	private static final String BOUNDARY = "----ExampleHttpBoundary7EB7424A102700624D5226AC";

	private URL mUrl;
	/**
	 * Request parameters keyed by name; a repeated key keeps only its last value, and HashMap
	 * iteration order decides the order they are sent in.
	 */
	private HashMap<String, String> mHashMap;

	/**
	 * A malformed URL is swallowed and leaves mUrl null, so each later request ends in its catch:
	 * ReadFile and WriteFile return false, ReadString returns an empty string and ReadBuffer
	 * returns null.
	 */
	public GrHttpConnection(String url)
	{
		try {
			mUrl = new URL(url);
		} catch(MalformedURLException e) {

		}

		mHashMap = new HashMap<String, String>();
	}

	public GrHttpConnection AddParam(String key, String param)
	{
		mHashMap.put(key, param);
		return this;
	}

	/**
	 * Saves the response body to filepath, overwriting it, and returns true once the copy
	 * finishes; any exception gives false and may leave a partly written file.
	 */
	public boolean ReadFile(String filepath)
	{
		try {
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
			// check the connection
			final int conn_timeout = 2000;
			conn.setConnectTimeout(conn_timeout);
			if(null != conn) {
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setDefaultUseCaches(false);
				// Writing a body here makes the request a POST; with no parameters the connection
				// stays a GET with no body.
				if(mHashMap.size() > 0) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					PrintWriter pw = new PrintWriter(conn.getOutputStream());
					pw.print(MakeParams());
					pw.flush();
					pw.close();
				}

				InputStream is = conn.getInputStream();
				FileOutputStream fos = new FileOutputStream(filepath);
				try {
					byte[] buff = new byte[1024];
					// Copies 1024-byte chunks until read reports end of stream with -1; a return
					// of 0 also stops the loop.
					while(true) {
						int len = is.read(buff);
						if(len > 0) {
							fos.write(buff, 0, len);
						} else {
							break;
						}
					}
				} finally {
					fos.close();
					is.close();
				}

				conn.disconnect();
				return true;
			}
		} catch(Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the whole response body decoded with the platform default charset, or an empty
	 * string on any failure.
	 */
	public String ReadString()
	{
		String ret = "";
		try {
			StringBuilder retSb = new StringBuilder();
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
			// check the connection
			final int conn_timeout = 2000;
			conn.setConnectTimeout(conn_timeout);
			if(null != conn) {
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setDefaultUseCaches(false);
				if(mHashMap.size() > 0) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					PrintWriter pw = new PrintWriter(conn.getOutputStream());
					pw.print(MakeParams());
					pw.flush();
					pw.close();
				}

				InputStream is = conn.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				int len = 0;
				char[] buff = new char[1024];
				while(true) {
					len = br.read(buff);
					if(len > 0) {
						retSb.append(buff, 0, len);
					} else {
						break;
					}
				}
				br.close();

				conn.disconnect();
			}

			ret = retSb.toString();
		} catch(Exception e) {

		}
		return ret;
	}

	/**
	 * Reads exactly Content-Length bytes. Returns null if that header is absent or on error, and
	 * an empty array if its value is not a number.
	 */
	public byte[] ReadBuffer()
	{
		byte[] ret = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();
			// check the connection
			final int conn_timeout = 2000;
			conn.setConnectTimeout(conn_timeout);
			if(null != conn) {
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setDefaultUseCaches(false);
				if(mHashMap.size() > 0) {
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					PrintWriter pw = new PrintWriter(conn.getOutputStream());
					pw.print(MakeParams());
					pw.flush();
					pw.close();
				}

				// The header is read before the body so the buffer can be sized from it; a
				// response sent without Content-Length, such as a chunked one, yields null.
				String value = conn.getHeaderField("Content-Length");
				if(null != value) {
					int length = 0;
					try {
						length = Integer.parseInt(value);
					} catch(Exception e) {

					}
					ret = new byte[length];

					InputStream is = conn.getInputStream();
					int offset = 0;
					// Loops because one read may return fewer bytes than asked; if the stream ends
					// early the rest stays zero, e.g. Content-Length 4096 with 3000 bytes received
					// leaves bytes 3000 to 4095 at zero.
					while(offset < length) {
						int len = is.read(ret, offset, length - offset);
						if(len > 0) {
							offset += len;
						} else {
							break;
						}
					}

					is.close();
				}

				conn.disconnect();
			}

		} catch(Exception e) {
			ret = null;
		}
		return ret;
	}

	/**
	 * Uploads the file at filepath as the "userfile" part, after any parameters sent as form
	 * fields, and returns true only when the response body is exactly "success".
	 */
	public boolean WriteFile(String filepath)
	{
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) mUrl.openConnection();
			// check the connection
			final int conn_timeout = 2000;
			conn.setConnectTimeout(conn_timeout);
			if(null != conn) {
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				conn.setRequestMethod("POST");

				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

				FileInputStream fis = new FileInputStream(filepath);
				DataOutputStream dos = null;
				try {
					dos = new DataOutputStream(new BufferedOutputStream(conn.getOutputStream()));
					// The part headers go out as UTF-8 first, so the raw file bytes follow the
					// blank line that ends the file part's header.
					dos.write(MakeParamsForMultipart(filepath).getBytes("UTF-8"));

					byte[] buff = new byte[1024];
					while(true) {
						int len = fis.read(buff);
						if(len > 0) {
							dos.write(buff, 0, len);
						} else {
							break;
						}
					}

					// The boundary followed by "--" marks the end of the multipart body.
					dos.writeBytes("\r\n--" + BOUNDARY + "--\r\n");
					dos.flush();
				} finally {
					fis.close();
					if(null != dos) {
						dos.close();
					}
				}

				StringBuilder retSb = new StringBuilder();
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				int len = 0;
				char[] charBuff = new char[1024];
				while(true) {
					len = br.read(charBuff);
					if(len > 0) {
						retSb.append(charBuff, 0, len);
					} else {
						break;
					}
				}
				br.close();
				conn.disconnect();

				if(retSb.toString().equals("success"))
					return true;
			}
		} catch(Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Builds a form-urlencoded body with entries joined by "&", e.g. {"q":"a b"} gives "q=a+b";
	 * with no parameters it returns an empty string.
	 */
	private String MakeParams()
	{
		String ret = "";
		if(mHashMap.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for(Map.Entry<String, String> entry: mHashMap.entrySet()) {
				if(sb.length() > 0)
					sb.append("&");
				try {
					sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
					sb.append("=");
					sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				} catch(Exception e) {

				}
			}
			ret = sb.toString();
		}
		return ret;
	}

	/**
	 * Form fields for the parameters, then the "userfile" file part header. Names and values are
	 * written without escaping.
	 */
	private String MakeParamsForMultipart(String filename)
	{
		// Each part starts with CRLF, "--", the boundary and CRLF, so the body opens with a CRLF
		// before the first part.
		String DELIM = "\r\n--" + BOUNDARY + "\r\n";
		StringBuffer sb = new StringBuffer();
		sb.append(DELIM);

		String ret;
		if(mHashMap.size() > 0) {
			for(Map.Entry<String, String> entry : mHashMap.entrySet()) {
				sb.append("Content-Disposition: form-data; name=\"");
				sb.append(entry.getKey());
				sb.append("\"\r\n\r\n");
				sb.append(entry.getValue());
				sb.append(DELIM);
			}
		}
		// The filename field receives the full path passed to WriteFile, not only its last
		// segment.
		sb.append("Content-Disposition: form-data; name=\"userfile\";filename=\"");
		sb.append(filename);
		sb.append("\"\r\n");
		sb.append("\r\n");
		ret = sb.toString();

		return ret;
	}
}
