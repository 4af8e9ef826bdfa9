/*
 * Formats the local date y years, m months and d days before now as an eight-digit yyyyMMdd
 * string.
 */
package com.drasato.ielts.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateUtils {
	public static String getPreDate(int y,int m,int d){
		Calendar c = Calendar.getInstance();    
		c.add(Calendar.YEAR,-y);
		c.add(Calendar.MONTH,-m);
		c.add(Calendar.DAY_OF_MONTH,-d);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		return sdf.format(c.getTime());
	}
}
