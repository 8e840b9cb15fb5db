/*
 * Sends the contents of configured files as text messages through a message adapter, repeating
 * over the file list a configured number of times. init collects the matching files and reads the
 * Repeat settings. start then drives a SendTask either from a Timer, one message per tick, or in a
 * tight loop on the calling thread. The task keeps the current file index, the pass count and an
 * open reader between calls. When the last pass ends it cancels the timer and sets the interrupt
 * flag, which releases start's wait loop.
 */
package jp.co.telranex.util.daemon.util.msg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import jp.co.telranex.util.config.IConfiguration;
import jp.co.telranex.util.daemon.AbstractService;
import jp.co.telranex.util.file.WildcardFilenameFilter;
import jp.co.telranex.util.log.CmnLogFactory;
import jp.co.telranex.util.log.CmnLogger;
import jp.co.telranex.util.msg.IMessage;
import jp.co.telranex.util.msg.IMessageAdapter;
import jp.co.telranex.util.msg.MessageAdapterFactory;

/**
 * メッセージ送信ユーティリティ。
 */
public class MessageSender extends AbstractService
{
	final static CmnLogger logger = CmnLogFactory.getLogger();
	
	IMessageAdapter adapter;
	IMessage message;
	Vector<File> listFile = new Vector<File>();
	long interval = 0;
	int times = 0;
	boolean perLine = true;
	Timer timer = new Timer();
	
	public MessageSender()
	{
	}

	public void init(IConfiguration config)
		throws Exception
	{
		IConfiguration msgCfg = config.getChild("Adpater");
		MessageAdapterFactory fac = new MessageAdapterFactory();
		adapter = fac.connect(msgCfg);
		adapter.createSender();
		message = adapter.createMessage(IMessage.Type.TEXT);
		
		IConfiguration repCfg = config.getChild("Repeat");
		// The interval, times and perLine attributes default to 0, 0 and true; a non-numeric
		// interval or times makes valueOf throw and fails init.
		String value = repCfg.getAttributes().get("interval", "0");
		interval = Long.valueOf(value);
		
		value = repCfg.getAttributes().get("times", "0");
		times = Integer.valueOf(value);
		
		value = repCfg.getAttributes().get("perLine", "true");
		// Boolean.valueOf gives true only for "true" in any letter case, so any other text turns
		// perLine mode off.
		perLine = Boolean.valueOf(value);
		
		Iterator<IConfiguration> itr = config.getChilds("File");
		while(itr.hasNext())
		{
			IConfiguration c = itr.next();
			String sdir = c.getAttributes().get("dir");
			String name = c.getAttributes().get("name");
			File dir = new File(sdir);
			WildcardFilenameFilter filter = new WildcardFilenameFilter(name);
			File[] list = dir.listFiles(filter);
			// Files are sorted within each File element, and the elements keep their configuration
			// order in the combined list.
			Arrays.sort(list);
			for(int i = 0; i < list.length; i++)
				listFile.add(list[i]);
		}
	}
	
	public void start()
	{
		try
		{
			adapter.start();
		}
		catch(Exception ex)
		{
			logger.error(this, "message start error", ex);
			return;
		}

		logger.debug(this, "times=" + times + " interval=" + interval + " perLine=" + perLine);
		// Clears the flag before sending because countUp sets it when the last pass finishes.
		setInterrupt(false);
		SendTask task = new SendTask();
		// The interval is in milliseconds and the first tick runs immediately; without an interval
		// the loop sends back to back on this thread.
		if(interval > 0)
			timer.scheduleAtFixedRate(task, 0, interval);
		else
			while(!isInterrupted())
				task.run();
		// Blocks until the passes finish or stop is called.
		while(!isInterrupted())
		{
			try
			{
				Thread.sleep(1000);
			}
			catch(InterruptedException iex)
			{
				break;
			}
		}
	}

	private class SendTask extends TimerTask
	{
		int filePos;
		int count;
		BufferedReader br;
		File file;
		
		SendTask()
		{
		}
		
		public void run()
		{
			try
			{
				if(br == null)
				{
					// Opening a file lazily lets one reader span many ticks when each tick sends a
					// single line.
					file = listFile.get(filePos);
					logger.debug(this, "send file[" + file + "]"); 
					br  = new BufferedReader(new FileReader(file));
				}
				
				send();
			}
			catch(Exception ex)
			{
				logger.error(this, "file open error", ex);
				// An open or send failure is treated as the end of that file, so the task moves on
				// to the next one.
				countUp();
			}
		}
		
		/**
		 * Closes the reader and advances the file index; wrapping past the last file completes one
		 * pass. With times set to 2, sending ends after the second pass. Times of 0 or 1 both give
		 * one pass, because count is already 1 when it is first compared.
		 */
		void countUp()
		{
			try
			{
				br.close();
			}
			catch(Exception e) {}
			br = null;
			filePos++;
			if(filePos >= listFile.size())
			{
				filePos = 0;
				count++;
				if(count >= times)
				{
					timer.cancel();
					setInterrupt(true);
				}
			}
		}
		void send()
			throws Exception
		{
			String line;
			// Lines are appended without separators, so a whole-file message loses its line
			// breaks.
			StringBuffer buf = new StringBuffer();
			// perLine: one line per message, otherwise the whole remaining file
			for(;;)
			{
				line = br.readLine();
				if(line == null)
				{
					countUp();
					// In per-line mode the tick that hits end of file sends nothing; in whole-file
					// mode the lines read so far are still sent.
					if(perLine)
						return;
					break;
				}
				buf.append(line);
				if(perLine)
					break;
			}
			String msg = buf.toString();
			logger.debug(this, "[" + msg + "]");
			message.setObject(msg);
			adapter.writeMessage(message, 60);
		}
	}

	public void stop()
	{
		// Setting the flag first lets start's loops end even if closing the adapter fails.
		setInterrupt(true);
		timer.cancel();
		try
		{
			adapter.stop();
			adapter.close();
		}
		catch(Exception ex)
		{
			logger.error(this, "message stop error", ex);
		}
	}
}
