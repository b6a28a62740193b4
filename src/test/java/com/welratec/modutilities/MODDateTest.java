/*
 * Checks MODDate.getElapsedDate against times a set number of minutes in the past. Each time is
 * built the way the server's UTC timestamps reach the app.
 */
package com.welratec.modutilities;

import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MODDateTest {

	// the server sends UTC "yyyy-MM-dd HH:mm:ss" times; the elapsed text counts from UTC now
	private static Date utcMinutesAgo(int minutes) throws Exception {
		// Writes the moment as UTC wall-clock text, then reads it back in the default time zone,
		// so the Date carries UTC fields as the parsed server text would.
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		String text = utc.format(new Date(System.currentTimeMillis() - minutes * 60000L));
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text);
	}

	@Test
	public void elapsedTextFollowsTheThresholds() throws Exception {
		assertEquals("MOMENTS AGO", MODDate.getElapsedDate(utcMinutesAgo(0)));
		assertEquals("5 MINS AGO", MODDate.getElapsedDate(utcMinutesAgo(5)));
		// The elapsed text rounds down: 90 minutes is 1.5 hours and reads as 1 hour, 3000 minutes
		// is about 2.08 days and reads as 2 days, and 10100 minutes is just over the 10080 of a
		// week and reads as 1 week.
		assertEquals("1 HOUR AGO", MODDate.getElapsedDate(utcMinutesAgo(90)));
		assertEquals("2 DAYS AGO", MODDate.getElapsedDate(utcMinutesAgo(3000)));
		assertEquals("1 WEEK AGO", MODDate.getElapsedDate(utcMinutesAgo(10100)));
	}
}
