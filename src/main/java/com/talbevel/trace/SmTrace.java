/*
 * Static trace logger: loading the class reads config/trace.conf under the nete.ps.root and then
 * the nete.wa.root system properties, which picks one output stream and one bit mask per event
 * category. The log method asks isEnabled whether the event's id bits meet its category's mask,
 * then write formats and prints a timestamped line. The stream and masks are static state shared
 * by every caller. They are set only by the static block, because loadSetting is private and
 * called nowhere else.
 */
package com.talbevel.trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.Properties;

public class SmTrace
{
	private static final String ENABLECONSOLELOG="nete.enableConsoleLog";
	private static final String ENABLEFILELOG="nete.enableFileLog";
	private static final String LOGFILE="nete.logFile";
	private static final String CONAPI_LOGLEVEL="nete.conapi.logLevel";
	private static final String CONAPI_IPC_LOGLEVEL="nete.conapi.ipc.logLevel";
	private static final String CONAPI_TCPIP_LOGLEVEL="nete.conapi.tcpip.logLevel";
	private static final String SMMON_AGENTLOGLEVEL="nete.mon.agentLogLevel";
	private static final String SMMON_MONITORLOGLEVEL="nete.mon.monitorLogLevel";
	private static final String SMMON_MONITORDBLOGLEVEL="nete.mon.monitorDbLogLevel";
	private static final String SMMON_MONITORCHANNELLOGLEVEL="nete.mon.monitorChannelLogLevel";
	private static final String SMMON_MONITORCHANNELTRLOGLEVEL="nete.mon.monitorChannelTrLogLevel";
	private static final String SMMON_MONITORINGAPILOGLEVEL="nete.mon.monitoringApiLogLevel";
	private static final String SMMON_MONITORCLIENTAPILOGLEVEL="nete.mon.monitorClientApiLogLevel";

	/**
	 * One mask per category, indexed by the id from EventID.getCategory; all start at zero, so no
	 * event is traced until a loaded file sets a level.
	 */
	private static int[] categoryTraceMasks=new int[EventID.categories.length];
	/**
	 * Stays null unless a file enables console or file output; while null, write prints nothing.
	 */
	private static PrintStream pstream=null;

	static
	{
		boolean loaded=false;
		boolean psRootFound=false;

		String psRoot=System.getProperty("nete.ps.root");
		if(psRoot!=null)
		{
			psRootFound=true;
			String tracePsFile=psRoot+File.separatorChar
							+"config"+File.separatorChar
							+"trace.conf";
			// A missing or unreadable file yields false here rather than an exception, so
			// initialization always goes on to the next root.
			boolean ok=loadSetting(tracePsFile);
			// Ends true if either file loaded.
			loaded|=ok;
			if (ok==false)
			{
				System.out.println("Trace: failed to load trace settings from " + tracePsFile);
			}
		}

		boolean waRootFound=false;

		// Both roots are tried; settings from the later file override the earlier ones.
		String waRoot=System.getProperty("nete.wa.root");
		if(waRoot!=null)
		{
			waRootFound=true;
			String traceWaFile=waRoot+File.separatorChar
							+"config"+File.separatorChar
							+"trace.conf";
			boolean ok=loadSetting(traceWaFile);
			loaded|=ok;
			if (ok==false)
			{
				System.out.println("Trace: failed to load trace settings from " + traceWaFile);
			}
		}

		if(!psRootFound && !waRootFound)
		{
			System.out.println("Trace: at least on of nete.ps.root or nete.wa.root has to be defined.");
		}

		if(!loaded)
		{
			System.out.println("Trace: failed to load trace settings.");
		}

		// These fields are declared below this block without initializers, so the values set here
		// are not reset when initialization reaches their declarations.
		startDate=new Date();
		formatter = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM);
	}
	
	static Date startDate;
	static DateFormat formatter;


	/**
	 * Returns false on any exception, including a missing file or failure to open the log file.
	 * The stream and masks it has already set stay in place. If both output flags are off, the
	 * existing stream is kept, and the masks are left untouched only when no earlier file opened
	 * one.
	 */
	private static boolean loadSetting(String fname)
	{
		boolean retv=true;
		try
		{
			FileInputStream in=new FileInputStream(fname);
			Properties p=new Properties();
			try
			{
				p.load(in);
			}
			finally
			{
				// Closed in finally so the input file is released even when parsing throws.
				in.close();
			}

			// Console output wins when both flags are "1"; the log-file settings are then ignored.
			if (p.getProperty(ENABLECONSOLELOG,"0").equals("1"))
			{
				pstream=System.out;
			}
			else
			if (p.getProperty(ENABLEFILELOG,"0").equals("1"))
			{
				// An absent nete.logFile gives an empty path, which FileOutputStream cannot open;
				// that lands in the catch and returns false. An existing file is truncated, not
				// appended to.
				String logFile=p.getProperty(LOGFILE,"");
				pstream=new PrintStream(new FileOutputStream(logFile));
			}

			// Level "1" enables errors and warnings, "2" enables everything, anything else disables the category.
			if (pstream!=null)
			{
				String s=p.getProperty(CONAPI_LOGLEVEL,"0");
				if (s.equals("1"))
				{
					// Level "1" keeps only the error and warning bits of this category, clipped to
					// the id bits. Each block below repeats this pattern for its own category and
					// keys.
					categoryTraceMasks[EventID.TR_CONAPI]=(EventID.TR_CONAPI_ERR | EventID.TR_CONAPI_WRN) & EventID.TR_EVENTID_MASK;
				}
				else
				if (s.equals("2"))
				{
					// Level "2" sets every id bit, so any event of the category passes isEnabled.
					categoryTraceMasks[EventID.TR_CONAPI]=EventID.TR_EVENTID_MASK;
				}
				else
				{
					categoryTraceMasks[EventID.TR_CONAPI]=0;
				}
	
				s=p.getProperty(CONAPI_IPC_LOGLEVEL,"0");
				if (s.equals("1"))
				{
					categoryTraceMasks[EventID.TR_IPCPR]=(EventID.TR_IPCPR_ERR | EventID.TR_IPCPR_WRN) & EventID.TR_EVENTID_MASK;
				}
				else
				if (s.equals("2"))
				{
					categoryTraceMasks[EventID.TR_IPCPR]=EventID.TR_EVENTID_MASK;
				}
				else
				{
					categoryTraceMasks[EventID.TR_IPCPR]=0;
				}

				s=p.getProperty(CONAPI_TCPIP_LOGLEVEL,"0");
				if (s.equals("1"))
				{
					categoryTraceMasks[EventID.TR_TCPIPTR]=(EventID.TR_TCPIPTR_ERR | EventID.TR_TCPIPTR_WRN) & EventID.TR_EVENTID_MASK;
				}
				else
				if (s.equals("2"))
				{
					categoryTraceMasks[EventID.TR_TCPIPTR]=EventID.TR_EVENTID_MASK;
				}
				else
				{
					categoryTraceMasks[EventID.TR_TCPIPTR]=0;
				}

				s=p.getProperty(SMMON_AGENTLOGLEVEL,"0");
				if (s.equals("1"))
				{
					categoryTraceMasks[EventID.TR_MONAGN]=(EventID.TR_MONAGN_ERR | EventID.TR_MONAGN_WRN) & EventID.TR_EVENTID_MASK;
				}
				else
				if (s.equals("2"))
				{
					categoryTraceMasks[EventID.TR_MONAGN]=EventID.TR_EVENTID_MASK;
				}
				else
				{
					categoryTraceMasks[EventID.TR_MONAGN]=0;
				}

				s=p.getProperty(SMMON_MONITORLOGLEVEL,"0");
				if (s.equals("1"))
				{
					categoryTraceMasks[EventID.TR_MON]=(EventID.TR_MON_ERR | EventID.TR_MON_WRN) & EventID.TR_EVENTID_MASK;
				}
				else
				if (s.equals("2"))
				{
					categoryTraceMasks[EventID.TR_MON]=EventID.TR_EVENTID_MASK;
				}
				else
				{
					categoryTraceMasks[EventID.TR_MON]=0;
				}

				s=p.getProperty(SMMON_MONITORDBLOGLEVEL,"0");
				if (s.equals("1"))
				{
					categoryTraceMasks[EventID.TR_MONDB]=(EventID.TR_MONDB_ERR | EventID.TR_MONDB_WRN) & EventID.TR_EVENTID_MASK;
				}
				else
				if (s.equals("2"))
				{
					categoryTraceMasks[EventID.TR_MONDB]=EventID.TR_EVENTID_MASK;
				}
				else
				{
					categoryTraceMasks[EventID.TR_MONDB]=0;
				}
	
				s=p.getProperty(SMMON_MONITORCHANNELLOGLEVEL,"0");
				if (s.equals("1"))
				{
					categoryTraceMasks[EventID.TR_MONC]=(EventID.TR_MONC_ERR | EventID.TR_MONC_WRN) & EventID.TR_EVENTID_MASK;
				}
				else
				if (s.equals("2"))
				{
					categoryTraceMasks[EventID.TR_MONC]=EventID.TR_EVENTID_MASK;
				}
				else
				{
					categoryTraceMasks[EventID.TR_MONC]=0;
				}
	
				s=p.getProperty(SMMON_MONITORCHANNELTRLOGLEVEL,"0");
				if (s.equals("1"))
				{
					categoryTraceMasks[EventID.TR_MONCTR]=(EventID.TR_MONCTR_ERR | EventID.TR_MONCTR_WRN) & EventID.TR_EVENTID_MASK;
				}
				else
				if (s.equals("2"))
				{
					categoryTraceMasks[EventID.TR_MONCTR]=EventID.TR_EVENTID_MASK;
				}
				else
				{
					categoryTraceMasks[EventID.TR_MONCTR]=0;
				}
	
				s=p.getProperty(SMMON_MONITORINGAPILOGLEVEL,"0");
				if (s.equals("1"))
				{
					categoryTraceMasks[EventID.TR_MONAPI]=(EventID.TR_MONAPI_ERR | EventID.TR_MONAPI_WRN) & EventID.TR_EVENTID_MASK;
				}
				else
				if (s.equals("2"))
				{
					categoryTraceMasks[EventID.TR_MONAPI]=EventID.TR_EVENTID_MASK;
				}
				else
				{
					categoryTraceMasks[EventID.TR_MONAPI]=0;
				}
	
				s=p.getProperty(SMMON_MONITORCLIENTAPILOGLEVEL,"0");
				if (s.equals("1"))
				{
					categoryTraceMasks[EventID.TR_MONCLIENTAPI]=(EventID.TR_MONCLIENTAPI_ERR | EventID.TR_MONCLIENTAPI_WRN) & EventID.TR_EVENTID_MASK;
				}
				else
				if (s.equals("2"))
				{
					categoryTraceMasks[EventID.TR_MONCLIENTAPI]=EventID.TR_EVENTID_MASK;
				}
				else
				{
					categoryTraceMasks[EventID.TR_MONCLIENTAPI]=0;
				}
			}
		}
		catch (Exception x)
		{
			retv=false;
		}
		return retv;
	}

	/**
	 * Splits the event into its category, used as the array index, and its id bits. It passes when
	 * any id bit is also in that category's mask. For example, with level "1" an error event
	 * shares the ERR bit and passes, while an event carrying neither the ERR nor the WRN bit gives
	 * zero and is dropped. Any exception, such as a category index outside the array, reads as
	 * disabled.
	 */
	public static boolean isEnabled(int event)
	{
		try
		{
			int catid=EventID.getCategory(event);
			if ((categoryTraceMasks[catid] & (event & EventID.TR_EVENTID_MASK))==0)
			{
				return false;
			}
			return true;
		}
		catch (Exception x)
		{
			return false;
		}
	}

	/**
	 * Synchronized so lines from concurrent threads never interleave within one entry. Output
	 * looks like "<date time> <thread> (<category>) > <message>" ending in CRLF on every platform.
	 * msgobj must be non-null, since its toString is called.
	 */
	private static synchronized void write(int event, Object msgobj)
	{
		if (pstream!=null)
		{
			String catname=EventID.categories[EventID.getCategory(event)];
			StringBuffer sb=new StringBuffer();
			sb.append(formatter.format(new Date()));
			sb.append(" ").append(Thread.currentThread().getName());
			sb.append(" (").append(catname);
			sb.append(") > ").append(msgobj.toString());
			sb.append("\r\n");
			pstream.print(sb.toString());
		}
	}

	/**
	 * The mask test runs before any formatting, so a disabled event costs only that check. An
	 * enabled event still prints nothing while the stream is null.
	 */
	public static final void log(int event, Object msgobj)
	{
		if (isEnabled(event))
		{
			write(event, msgobj);
		}
	}
}
