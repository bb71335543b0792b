/*
 * Formats epoch milliseconds as year.month.day with 24-hour time, using the default time zone and
 * a new formatter on each call.
 */
package com.syviza.tools.storagespace.nb.fileManager.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	public static String getTime(long date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		return sdf.format(new Date(date));
	}

}
