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
		if(fileOrDirectory.isDirectory())
			for(File child : fileOrDirectory.listFiles())
				DeleteDir(child);
		fileOrDirectory.delete();
	}
}
