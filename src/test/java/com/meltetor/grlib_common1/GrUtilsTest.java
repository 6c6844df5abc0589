/*
 * File helpers are checked by deleting a nested folder tree and testing a name with a space
 * against names holding reserved characters. GrWebView is checked to load a link inside itself
 * with JavaScript turned on.
 */
package com.meltetor.grlib_common1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.meltetor.grlib_common1.utils.GrFileUtils;
import com.meltetor.grlib_common1.utils.GrWebView;

import org.junit.Test;

import java.io.File;

public class GrUtilsTest extends LibHost
{
	@Test
	public void deletesAFolderTreeAndRejectsNamesWithReservedCharacters() throws Exception
	{
		File folder = new File(mActivity.getFilesDir(), "logs");
		new File(folder, "2024/05").mkdirs();
		new File(folder, "2024/05/run1.csv").createNewFile();
		new File(folder, "top.csv").createNewFile();
		// The tree holds a nested folder and files at two levels, and the whole folder must be
		// gone afterwards.
		GrFileUtils.DeleteDir(folder);
		assertFalse(folder.exists());

		assertTrue(GrFileUtils.IsVaildFile("run 1.csv"));
		// Each rejected name doubles as the failure message.
		for (String name : new String[]{"a/b", "a\\b", "c:", "a*", "a?", "\"a\"", "<a>", "a|b"})
			assertFalse(name, GrFileUtils.IsVaildFile(name));
	}

	@Test
	public void webViewOpensLinksInItselfWithJavaScript()
	{
		GrWebView web = new GrWebView(mActivity);
		String link = "http://127.0.0.5/help.html";
		// Returning true means the view handled the link, and its last loaded URL must be that
		// link.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}
}
