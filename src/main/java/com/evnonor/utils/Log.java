/*
 * Sends error messages to the Android log under one fixed tag, running String.format on the text
 * first; i, v and d take the same arguments but write nothing.
 */
package com.evnonor.utils;

import java.util.MissingFormatArgumentException;

public class Log {
	public static final String TAG = "zenlano";
	
	public static void e(String textFormat,Object... params) {
		
		try {
			// A '%' conversion with too few arguments lands in the first catch, which logs the
			// exception and then the unformatted text.
			String message = String.format(textFormat,params);
			android.util.Log.e(TAG, message);
		} catch (MissingFormatArgumentException e){
			android.util.Log.e(TAG, "zenlano.Log", e);
			
			android.util.Log.e(TAG, textFormat);
		} catch (Exception e) {
			android.util.Log.e(TAG, textFormat);
		}
		
	}

	public static void i(String textFormat,Object... params) {
	}
	
	/**
	 * A call whose second argument is a Throwable picks this overload over the varargs one, so the
	 * text is logged as is, with the stack trace.
	 */
	public static void e(String message,Throwable t) {
		
		android.util.Log.e(TAG, message,t);
	}

	public static void v(String textFormat,Object... params) {
	}

	public static void d(String textFormat,Object... params) {
	}
}
