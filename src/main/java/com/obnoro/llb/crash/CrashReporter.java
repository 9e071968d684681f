/*
 * Sends a caught exception to Bugly; any error raised while reporting it is discarded.
 */
package com.obnoro.llb.crash;

import com.tencent.bugly.crashreport.CrashReport;

public class CrashReporter {

	public static void reportException(Throwable e) {
		try {
			CrashReport.postCatchedException(e);
		} catch (Throwable t) {
		}
	}
}
