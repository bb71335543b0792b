/*
 * Formats an epoch-millisecond timestamp as text in the caller's SimpleDateFormat pattern, using
 * the default time zone and locale.
 */
package com.syviza.tools.storagespace.nb.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateConverter {

    public static String getDate(long milliSeconds, String dateFormat) {

        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        return formatter.format(calendar.getTime());
    }

}
