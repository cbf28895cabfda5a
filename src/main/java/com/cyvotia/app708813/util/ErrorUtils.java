/*
 * Renders a throwable's printed stack trace as a string, optionally cut to a maximum length.
 */
package com.cyvotia.app708813.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class ErrorUtils {

	public static final String stackTraceToString(Throwable e, int maxLen) {
		String stackTrace = stackTraceToString(e);
		// Keeps the first maxLen characters, so a 5000-character trace with maxLen 1000 keeps
		// characters 0 to 999.
		if (stackTrace != null && stackTrace.length() > maxLen) {
			stackTrace = stackTrace.substring(0, maxLen);
		}
		return stackTrace;
	}
	
	public static final String stackTraceToString(Throwable e) {
		// The message is returned only if flushing throws; otherwise the printed trace replaces
		// it.
		String stackTrace = e.getMessage();
		Writer result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result, true);
		e.printStackTrace(printWriter);
		try {
			printWriter.flush();
			result.flush();
			stackTrace = result.toString();
		} catch (IOException ignore) {
		}
		
		return stackTrace;
	}
}
