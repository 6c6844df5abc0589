package com.meltetor.grlib_common1.utils;

import java.io.File;

@SuppressWarnings("unused")
public class GrFileUtils {
	private GrFileUtils()
	{
	}

	/**
	 * Returns false if the name contains any of \ / : * ? " < > |, so path separators are rejected
	 * too; a null name throws.
	 */
	public static boolean IsVaildFile(String filename)
	{
		return	(filename.indexOf('\\') < 0 && filename.indexOf('/') < 0 &&
					filename.indexOf(':') < 0 && filename.indexOf('*') < 0 &&
					filename.indexOf('?') < 0 && filename.indexOf('\"') < 0 &&
					filename.indexOf('<') < 0 && filename.indexOf('>') < 0 &&
					filename.indexOf('|') < 0);
	}

	public static void DeleteDir(File fileOrDirectory)
	{
		// Children are removed first because delete() does not remove a directory that still has
		// entries.
		// listFiles is null for a folder whose listing cannot be read.
		File[] children = fileOrDirectory.listFiles();
		if(fileOrDirectory.isDirectory() && children != null)
			for(File child : children)
				DeleteDir(child);
		fileOrDirectory.delete();
	}
}
