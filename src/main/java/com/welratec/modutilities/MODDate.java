/*
 * Turns a Date into a short label relative to now. getElapsedDate picks a "N UNITS AGO" bucket,
 * and getElapDate picks a clock time or a calendar date. Both measure the gap in whole minutes
 * through getMinutes. getElapsedDate takes its present moment from parseDate, which reads the UTC
 * text built by convertLocalTimeToUTC.
 */
package com.welratec.modutilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class 			MODDate
{

	private static int getMinutes(Date date)
	{
		// Counts whole minutes since the epoch, truncated; a null date counts as 0, so a null
		// the_date gives a gap as large as the current minute count.
		return date != null? (int) (date.getTime() / 1000 / 60) : 0;
	}

	public static String getElapsedDate(Date the_date)
	{
		Date cur_date = new Date(System.currentTimeMillis()); // all times are in millis
		cur_date = parseDate(cur_date.toString());

		// Example: a 3000-minute gap passes the hour and day checks and gives 3000 / 1440 = 2, so
		// "2 DAYS AGO".
		int the_min = getMinutes(cur_date) - getMinutes(the_date);

		String the_text;
		if (the_min <= 1)
		{
			the_text = "Moments Ago";
		}
		else if (the_min < 60)
		{
			the_text  = the_min + " Mins Ago";
		}
		else if (the_min < 1440)
		{
			if (the_min < 120)
				the_text = "1 Hour Ago";
			else
				the_text = (the_min / 60) + " Hours Ago";
		}
		else if (the_min < 10080)
		{
			if (the_min < 1500)
				the_text = "1 Day Ago";
			else
				the_text = (the_min / 1440) + " Days Ago";
		}
		else if (the_min < 40320)
		{
			if (the_min < 11520)
				the_text = "1 Week Ago";
			else
				the_text = (the_min / 10080) + " Weeks Ago";
		}
		else if (the_min < 483840)
		{
			// 50400 is 40320 + 10080, and 483840 is twelve 40320-minute months; anything older
			// falls through to a plain MM-dd-yyyy date.
			if (the_min < 50400)
				the_text = "1 Month Ago";
			else
				the_text = (the_min / 40320) + " Months Ago";
		}
		else
		{
			SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy");
			the_text = df.format(the_date);
		}
		return the_text.toUpperCase(Locale.US);
	}


	//get the elapse date from the current device date and time
	public static String getElapDate(Date the_date)
	{
		Date cur_date = new Date(System.currentTimeMillis()); 							// all times are in millis
		int the_min = getMinutes(cur_date) - getMinutes(the_date);

		// the_date must be non-null here even though getMinutes tolerates null; it is shifted by
		// the default zone's offset at the current instant before formatting.
		Date the_new_timestamp = new Date((the_date.getTime()) + (TimeZone.getDefault().getOffset(cur_date.getTime()))); 		

		String the_text;
		if (the_min < 1440) // 1 day
		{
			SimpleDateFormat df = new SimpleDateFormat("hh:mm a");
			the_text = df.format(the_new_timestamp);
		}
		else if (cur_date.getYear() == the_date.getYear()) // this year
		{
			// The deprecated getYear values are compared, so only a gap of a day or more within
			// the same calendar year shows month and day.
			SimpleDateFormat df = new SimpleDateFormat("MMM dd");
			the_text = df.format(the_new_timestamp);
		}
		else // not this year
		{
			SimpleDateFormat df = new SimpleDateFormat("MM/dd/yy");
			the_text = df.format(the_new_timestamp);
		}
		return the_text.toUpperCase(Locale.US);
	}

	public static String convertLocalTimeToUTC() 
	{
		Date cur_date = new Date(System.currentTimeMillis());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(cur_date);
	}

	private static Date parseDate(String date) 
	{
		Date parsed = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try 
		{
			// Leaves the result null if the UTC text fails to parse, and getMinutes then counts it
			// as 0.
			parsed = formatter.parse(convertLocalTimeToUTC());
		} 
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		return parsed;
	}
}
