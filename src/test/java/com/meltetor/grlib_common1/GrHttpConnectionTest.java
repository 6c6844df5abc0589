/*
 * A local HttpServer is started before each test on a free port, and GrHttpConnection is pointed
 * at its four contexts. "/status" answers GET with a fixed string and echoes any other method with
 * its body. "/data" and "/pieces" send DATA whole or in delayed chunks. "/upload" parses a
 * multipart body and records in mUploaded what arrived, which the tests compare afterwards.
 */
package com.meltetor.grlib_common1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.meltetor.grlib_common1.utils.GrHttpConnection;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class GrHttpConnectionTest extends LibHost
{
	/**
	 * Filled in Serve with (byte)(i * 7). Since 7 and 256 share no factor, any shift that is not a
	 * multiple of 256 gives different bytes.
	 */
	private static final byte[] DATA = new byte[100000];
	private HttpServer mServer;
	private String mBase;
	private String mUploaded;

	@Before
	public void Serve() throws Exception
	{
		for (int i = 0; i < DATA.length; i++)
			DATA[i] = (byte) (i * 7);
		// Port 0 lets the system choose a free port, which is then read back for mBase.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.5", 0), 0);
		mServer.createContext("/status", x -> Answer(x, ("GET".equals(x.getRequestMethod()) ? "ssid|pass|6"
				: x.getRequestMethod() + " " + new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes()));
		mServer.createContext("/data", x -> Answer(x, DATA));
		mServer.createContext("/pieces", x -> {
			// 3000 bytes are announced and sent as three 1000-byte chunks with 200 ms between
			// them, so the client has to keep reading across the pauses.
			x.sendResponseHeaders(200, 3000);
			for (int piece = 0; piece < 3; piece++) {
				x.getResponseBody().write(DATA, piece * 1000, 1000);
				x.getResponseBody().flush();
				try { Thread.sleep(200); } catch (InterruptedException e) { }
			}
			x.close();
		});
		mServer.createContext("/upload", x -> Answer(x, Upload(x).getBytes()));
		mServer.start();
		mBase = "http://" + mServer.getAddress().getHostString() + ":" + mServer.getAddress().getPort();
	}

	@After
	public void Stop()
	{
		// The server stops with no delay, so the port is released before the next test.
		mServer.stop(0);
	}

	@Test
	public void getsAndPostsAString()
	{
		assertEquals("ssid|pass|6", new GrHttpConnection(mBase + "/status").ReadString());
		// Adding a parameter turns the request into a POST with a form body; the space in "New
		// Name" is sent as "+".
		assertEquals("POST ssid=New+Name", new GrHttpConnection(mBase + "/status").AddParam("ssid", "New Name").ReadString());
	}

	@Test
	public void downloadsToAFileAndToABuffer() throws Exception
	{
		File file = new File(mActivity.getFilesDir(), "data.bin");
		assertTrue(new GrHttpConnection(mBase + "/data").ReadFile(file.getPath()));
		assertArrayEquals(DATA, Files.readAllBytes(file.toPath()));
		assertArrayEquals(DATA, new GrHttpConnection(mBase + "/data").ReadBuffer());
		// The result must be exactly the first 3000 bytes of DATA.
		assertArrayEquals(java.util.Arrays.copyOf(DATA, 3000), new GrHttpConnection(mBase + "/pieces").ReadBuffer());
	}

	@Test
	public void uploadsAFileAsMultipartFormData() throws Exception
	{
		File file = new File(mActivity.getFilesDir(), "log.bin");
		Files.write(file.toPath(), DATA);
		assertTrue(new GrHttpConnection(mBase + "/upload").WriteFile(file.getPath()));
		// mUploaded is set by the server handler, and the test thread reads it once WriteFile
		// returns.
		assertEquals("userfile " + file.getPath() + " " + DATA.length + " bytes", mUploaded);
		assertTrue(new GrHttpConnection(mBase + "/upload").AddParam("name", "value").WriteFile(file.getPath()));
		// Form fields come before the file part, each followed by ", ".
		assertEquals("name=value, userfile " + file.getPath() + " " + DATA.length + " bytes", mUploaded);
	}

	/**
	 * Reads a multipart/form-data body strictly: the first line is the opening delimiter, parts are
	 * split by delimiter lines, each part's headers end at a blank line, and the closing delimiter
	 * "--BOUNDARY--" ends the last part. Answers "success" when a file part holds the file sent.
	 */
	private String Upload(HttpExchange exchange) throws java.io.IOException
	{
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		// The boundary is taken as everything after "boundary=" in the Content-Type header.
		String delimiter = "--" + type.substring(type.indexOf("boundary=") + 9);
		// ISO-8859-1 maps each byte to one char, so the file bytes survive the conversion back in
		// the file-part check.
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		// One leading CRLF is allowed before the opening delimiter. The end index points at the
		// CRLF before the closing "--" delimiter.
		int start = body.startsWith("\r\n") ? 2 : 0, end = body.indexOf("\r\n" + delimiter + "--");
		if (!body.startsWith(delimiter + "\r\n", start) || end < 0)
			return "unreadable";
		String answer = "no file";
		mUploaded = "";
		// The text between the opening line and the closing delimiter is split on CRLF + delimiter
		// + CRLF, with the delimiter quoted for the regex. For example,
		// "--B\r\nH1\r\n\r\nv\r\n--B\r\nH2\r\n\r\nf\r\n--B--" gives "H1\r\n\r\nv" and
		// "H2\r\n\r\nf".
		for (String part : body.substring(start + delimiter.length() + 2, end).split("\r\n" + java.util.regex.Pattern.quote(delimiter) + "\r\n")) {
			int headers = part.indexOf("\r\n\r\n");
			if (headers < 0)
				return "unreadable";
			String head = part.substring(0, headers), content = part.substring(headers + 4);
			if (!head.contains("filename=")) {
				// A part without a filename is recorded as name=value.
				mUploaded += head.replaceAll(".*name=\"([^\"]*)\".*", "$1") + "=" + content + ", ";
				continue;
			}
			byte[] file = content.getBytes(StandardCharsets.ISO_8859_1);
			mUploaded += head.replaceAll(".*name=\"([^\"]*)\";\\s*filename=\"([^\"]*)\".*", "$1 $2") + " " + file.length + " bytes";
			// The answer comes from the last file part in the body.
			answer = java.util.Arrays.equals(file, DATA) ? "success" : "wrong content";
		}
		return answer;
	}

	private static void Answer(HttpExchange exchange, byte[] body) throws java.io.IOException
	{
		// The exact length is sent in the headers before the bytes are written.
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
