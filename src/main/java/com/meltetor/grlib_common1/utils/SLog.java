/*
 * Logging helpers under the tag "GrLogMessage", plus timing based on thread CPU time. LogD, LogE,
 * LogW, LogI, LogV and Dump have empty bodies, so nothing passed to them is written, and only
 * LogD_ writes to the debug log. resultTime(long) measures from a start value taken by getTime but
 * passes its text to the empty LogD.
 */
package com.meltetor.grlib_common1.utils;

import android.os.Debug;
import android.util.Log;

@SuppressWarnings("unused")
public class SLog {
	public static final String tag = "GrLogMessage";
	public static final boolean debug = false;

	/**
	 * Frame 0 of the new exception's stack is LogD_ itself, so frames 1 and up are its caller
	 * chain. Up to four of them are printed, oldest first; e.g. a stack of 6 frames prints 4 -> 3
	 * -> 2 -> 1 -> msg.
	 */
	public static void LogD_(String msg)
	{
		Exception e = new Exception();
		StackTraceElement [] element = e.getStackTrace();

		if(element.length > 5) {
			Log.d(tag, element[4].getFileName() + "\t[Line:" + element[4].getLineNumber() + "]\t" + element[4].getMethodName() + " -> " +
					element[3].getFileName() + "\t[Line:" + element[3].getLineNumber() + "]\t" + element[3].getMethodName() + " -> " +
					element[2].getFileName() + "\t[Line:" + element[2].getLineNumber() + "]\t" + element[2].getMethodName() + " -> " +
					element[1].getFileName() + "\t[Line:" + element[1].getLineNumber() + "]\t" + element[1].getMethodName() + " -> " + msg);
		} else {
			if(element.length > 4) {
				Log.d(tag, element[3].getFileName() + "\t[Line:" + element[3].getLineNumber() + "]\t" + element[3].getMethodName() + " -> " +
						element[2].getFileName() + "\t[Line:" + element[2].getLineNumber() + "]\t" + element[2].getMethodName() + " -> " +
						element[1].getFileName() + "\t[Line:" + element[1].getLineNumber() + "]\t" + element[1].getMethodName() + " -> " + msg);
			} else {
				if(element.length > 3) {
					Log.d(tag, element[2].getFileName() + "\t[Line:" + element[2].getLineNumber() + "]\t" + element[2].getMethodName() + " -> " +
							element[1].getFileName() + "\t[Line:" + element[1].getLineNumber() + "]\t" + element[1].getMethodName() + " -> " + msg);
				} else {
					Log.d(tag, element[1].getFileName() + "\t[Line:" + element[1].getLineNumber() + "]\t" + element[1].getMethodName() + " -> " + msg);
				}
			}
		}
	}

	public static void LogD(String msg) {
	}
	
	public static void LogE(String msg) {
	}
	
	public static void LogW(String msg) {
	}
	
	public static void LogI(String msg) {
	}
	
	public static void LogV(String msg) {
	}

	public static long getTime() {
		// CPU time of the calling thread in nanoseconds, so time spent sleeping or blocked is not
		// counted.
		return Debug.threadCpuTimeNanos();
	}

	public static String resultTime(long s, long e) {
		// Converts a nanosecond difference to milliseconds, e.g. s = 1,000,000 and e = 3,500,000
		// give "'[delay time : 2.5ms]'".
		return "'[delay time : " + ((e - s) / 1000000.0) + "ms]'";
	}

	public static void resultTime(long s) {
		long end = Debug.threadCpuTimeNanos();
		SLog.LogD("'[delay time : " + ((end - s) / 1000000.0) + "ms]'");
	}

	public static void Dump(String msg, byte[] buffer) {
	}

	public static void Dump(String msg, byte[] buffer, int length) {
	}
}
