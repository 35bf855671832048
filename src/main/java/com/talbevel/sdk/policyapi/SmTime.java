/*
 * Represents a time restriction as an optional start and end Calendar plus a 24-entry hourly byte
 * grid, and converts it to and from a compact hex string. The string constructor and
 * setTimeRestriction parse that string, and toString builds one in the same layout, so the two
 * round-trip apart from sub-second precision.
 */
package com.talbevel.sdk.policyapi;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

public final class SmTime implements Serializable
{
	private static final int HOURS = 24;

	/**
	 * Each constructor fills all 24 grid entries with the same default byte before any dates or
	 * strings are applied.
	 */
	public SmTime()
	{
		for(int i = 0; i < HOURS; i++)
			m_TimeGrid[i] = (byte)(0x7f);
	}

	public SmTime(Calendar StartCal,
				  Calendar EndCal)
	{
		for(int i = 0; i < HOURS; i++)
			m_TimeGrid[i] = (byte)(0x7f);
		setStartDate(StartCal);
		setEndDate(EndCal);
	}

	public SmTime(java.lang.String szTime)
	{
		for(int i = 0; i < HOURS; i++)
			m_TimeGrid[i] = (byte)(0x7f);

		// A string with fewer than 24 hour pairs overwrites only the leading entries and leaves
		// the rest at the default.
		setTimeRestriction(szTime);
	}

	public void setStartDate(Calendar date)
	{
		m_StartCalendar = date;
	}

	public Calendar getStartDate()
	{
		return m_StartCalendar;
	}

	public void setEndDate(Calendar date)
	{
		m_EndCalendar = date;
	}

	public Calendar getEndDate()
	{
		return m_EndCalendar;
	}

	/**
	 * The array is kept as given, not copied. toString reads indices 0 to 23, and
	 * setTimeRestriction later writes into this same array.
	 */
	public void setTimeGrid(byte[] TimeGrid)
	{
		m_TimeGrid = TimeGrid;
	}

	public byte[] getTimeGrid()
	{
		return m_TimeGrid;
	}

	public void setTimeRestriction(String szRestriction)
	{
    	long[] lTimes = new long[2];
		parseTimeString(szRestriction, lTimes, m_TimeGrid);
		Date sDate = null;
		Date eDate = null;

		// A zero seconds value means no date, so the calendar becomes null rather than the epoch.
		if(lTimes[0] == 0)
			m_StartCalendar = null;

		else
		{
			sDate = new Date(lTimes[0]);
			m_StartCalendar = Calendar.getInstance();
			m_StartCalendar.setTime(sDate);
		}

		if(lTimes[1] == 0)
			m_EndCalendar = null;

		else
		{
			eDate = new Date(lTimes[1]);
			m_EndCalendar = Calendar.getInstance();
			m_EndCalendar.setTime(eDate);
		}
	}

	public String toString()
	{
		Long sDate;
		Long eDate;
		// A null calendar is written as 0, which setTimeRestriction maps back to null.
		if(m_StartCalendar != null)
			sDate = new Long(m_StartCalendar.getTime().getTime());

		else
			sDate = new Long(0);

		if(m_EndCalendar != null)
			eDate = new Long(m_EndCalendar.getTime().getTime());

		else
			eDate = new Long(0);

		return formatTimeString(sDate, eDate, m_TimeGrid);
	}

	static private void parseTimeString(String time,
            							long[] lTimes,
            							byte[] TimeGrid)
	{
		long start = 0;
		long end = 0;

    	// Expected layout: 8 hex start digits, a separator at index 8, 8 hex end digits at 9 to
    	// 16, a separator at 17, then two hex digits per hour from index 18. A string shorter than
    	// 17 characters throws StringIndexOutOfBoundsException.
    	String startHex = time.substring(0, 8);
    	String endHex = time.substring(9, 17);
    	start = Long.valueOf(startHex, 16).longValue();
    	end = Long.valueOf(endHex, 16).longValue();
    	String hour;
    	int j = 0;
		for(j = 18; j < time.length(); j += 2)
		{
			hour = time.substring(j, j+2);
			// Maps string offset to hour: j=18 gives entry 0, j=20 gives 1, up to j=64 for entry
			// 23, so a full string is 66 characters long.
			TimeGrid[j/2-9] = (byte)Integer.valueOf(hour, 16).intValue();
		}
		// The string holds seconds, and multiplying by 1000 gives the milliseconds that Date
		// expects.
		lTimes[0] = 1000*start;
		lTimes[1] = 1000*end;

	}

	static private String formatTimeString(Long lStartTime, Long lEndTime,  byte[] timeGrid)
	{
		String szReturn = "";
		long start = 0;
		long end = 0;
		// Truncates to whole seconds; for example, 1500 ms becomes 1.
		start = lStartTime.longValue()/1000;
		end = lEndTime.longValue()/1000;
		Format form = new Format("%08x");
		szReturn += form.form(start);
		szReturn += "-";
		szReturn += form.form(end);
		szReturn += "-";
		for(int i = 0; i < HOURS; i++)
			szReturn += new Format("%02x").form(timeGrid[i] & 0xff);

		return szReturn;
	}

	private Calendar m_StartCalendar = null;
	private Calendar m_EndCalendar = null;
	private byte[] m_TimeGrid = new byte[HOURS];
}
