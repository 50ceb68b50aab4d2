// Stand-in for the host's LoggingUtil: prints.
package com.zalrito.motionstudio.util;

public class LoggingUtil {
	public static void logInfo(String message) {
		System.out.println(message);
	}

	public static void logError(String message) {
		System.err.println(message);
	}

	public static void logError(String message, Throwable cause) {
		System.err.println(message + ": " + cause);
	}
}
