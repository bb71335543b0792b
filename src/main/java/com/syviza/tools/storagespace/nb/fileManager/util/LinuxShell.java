package com.syviza.tools.storagespace.nb.fileManager.util;

import java.io.File;

public class LinuxShell {

	/**
	 * Root counts as available when an su binary sits in one of the usual places. Only checks
	 * that the file exists, so it answers at once and runs nothing.
	 */
	public static boolean isRoot() {
		String[] places = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
		for (String place : places) {
			if (new File(place).exists()) {
				return true;
			}
		}
		return false;
	}

}
