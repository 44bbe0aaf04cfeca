/*
 * Looks up a per-city properties resource and returns the value stored under a key. selectCity
 * switches the resource path from a two-letter prefix and reloads only when the path changes.
 * getStdCode loads lazily when the shared static table is still null, then expands brace groups in
 * the stored value. loadProperties parses the stream line by line, using readLine, isLineContinued
 * and unescape, and fills the table. Lookup failures, load failures and unmatched placeholders all
 * come back as one fixed not-found message.
 */
package MelvaLin;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public final class Localizer
{
	/**
	 * Changed by selectCity, so it holds the path of whichever city prefix was chosen last.
	 */
	private static String PROPERTIES_RESOURCE_PATH =
"/MelvaLin/messages.properties";
	

	/**
	 * Shared by every caller; it is replaced as a whole on each successful load.
	 */
	private static Hashtable messages = null;
	
	/**
	 * Feeds the device locale property, which may be null, into the resource search.
	 */
	private static boolean loadLocaleBundle()
	{
		String localeStr = System.getProperty("microedition.locale");
		return loadBundle(localeStr);
	}
	
	private static boolean loadBundle(String localeStr)
	{
		InputStream inputStream = null;
		// Resources are found through the runtime's class; the leading slash makes the path
		// absolute, so the package of that class does not matter.
		Class cl = Runtime.getRuntime().getClass();
		try
		{
			// Example with path "/MelvaLin/ab.properties" and locale "en-US": it tries
			// "/MelvaLin/ab_en_US.properties", then "/MelvaLin/ab_en.properties", then the plain
			// path at the fallback below.
			if (localeStr != null && localeStr.length() > 1)
			{
				// search for locale resource
				int inx = PROPERTIES_RESOURCE_PATH.lastIndexOf('.');
				String extension = PROPERTIES_RESOURCE_PATH.substring(inx);
				String resName = PROPERTIES_RESOURCE_PATH.substring(0, inx);
				localeStr = localeStr.replace('-', '_');
				inputStream = cl.getResourceAsStream(resName +
						"_" + localeStr + extension);
				if (inputStream == null)
				{
					inputStream = cl.getResourceAsStream(resName + "_" +
							localeStr.substring(0, 2) + extension);
				}
			}
			if (inputStream == null)
			{
				inputStream = cl.getResourceAsStream(
						PROPERTIES_RESOURCE_PATH);
			}
			if (inputStream == null)
			{
				// no localization resource found
				formatPlaceholder("Error when" + " initializing localization support, reason:" +

" {0}", new Object[]
						{
							"No messages found"
						});
						return false;
			}
			else
			{
				// A fresh table is made before parsing, so keys from a previously selected city do
				// not carry over.
				messages = new Hashtable();
				
				// load them
				loadProperties(inputStream);
				inputStream.close();
				return true;
			}
		}
		catch (Exception ex)
		{
			formatPlaceholder("Error when" + " initializing localization support, reason:" +

" {0}", new Object[]
					{
							ex.getMessage()
					});
			return false;
		}
	}

	///// SETING BOOK
	public static final String selectCity(String city)
	{
		// The load runs only when the new path differs, so repeated lookups for the same prefix
		// reuse the table.
		if(PROPERTIES_RESOURCE_PATH.compareTo("/MelvaLin/"+city+".properties")!=0)
		{
			PROPERTIES_RESOURCE_PATH = "/MelvaLin/"+city+".properties";
			loadLocaleBundle();
		}
		return "";
	}

	//////GET STD CODE
	public static final String getStdCode(String key)
	{
		String message = null;
		// Short-circuit: the bundle is loaded only when the table is null, and a failed load ends
		// the lookup at once.
		if ((messages == null) && (!loadLocaleBundle()))
		{
			
			return "STD does not found - Check City spellings (visit dictionary.example for details)";
		}
		StringBuffer buff = new StringBuffer();
		
		if ((message = (String) messages.get(key)) == null)
		{
		
			return "STD does not found - Check City spellings (visit dictionary.example for details)";
		}
		else
		{
			int len = message.length();
			int inx;
			int lastInx;
			int pListInx;
			lastInx = 0;
			pListInx = -1;
			int nestLevel = 0;
			// Only outermost braces are tracked; nested braces just change the depth. Trace
			// "044{0}": "044" is copied, then "0" goes to formatPlaceholder with null args, which
			// yields the not-found text.
			for (inx = 0; inx < len; inx++)
			{
				if (message.charAt(inx) == '{')
				{
					nestLevel++;
					if (nestLevel == 1)
					{
						pListInx = inx;
						buff.append(message.substring(lastInx, inx));
						lastInx = inx;
					}
				}
				if (message.charAt(inx) == '}')
				{
					if (nestLevel == 1)
					{
						buff.append(formatPlaceholder(message.substring(pListInx + 1, inx), null));
						pListInx = -1;
						lastInx = inx + 1;
					}
					nestLevel--;
				}
			}
			// An unclosed brace sends everything after it to formatPlaceholder instead of copying
			// it literally.
			if (nestLevel > 0)
			{
				buff.append(formatPlaceholder(message.substring(pListInx + 1),


null));
			}
			else
			{
				buff.append(message.substring(lastInx));
			}
		}
		return buff.toString();
	}
	
	/**
	 * Follows properties-file rules. Blank lines and lines starting with '#' or '!' are skipped. A
	 * line ending in an odd run of backslashes is joined to the next line. The key ends at the
	 * first unescaped '=', ':', tab, CR, LF or FF, so spaces stay inside keys such as "new delhi".
	 */
	private static synchronized void loadProperties(InputStream inS) throws IOException
	{
		InputStreamReader ir = new InputStreamReader(inS);
		for (;;)
		{
			String line = readLine(ir);
			if (line == null)
			{


break;

}
			
			if (line.length() > 0)
			{
				int strLen = line.length();
				int pos;
				for (pos = 0; pos < strLen; pos++)
				{
					if (" \t\r\n\f".indexOf(line.charAt(pos)) == -1)
					{
						break;
					}
				}
				
				if (pos == strLen)
				{
					continue;
				}
				
				char c = line.charAt(pos);
				if ((c != '#') && (c != '!'))
				{
					while (isLineContinued(line))
					{
						String nextLine = readLine(ir);
						if (nextLine == null)
						{
							nextLine = "";
						}
						// strLen is the current line length, so this drops only the continuation
						// backslash; the next line's leading whitespace is removed before joining.
						String loppedLine = line.substring(0, strLen - 1);
						int startPos;
						for (startPos = 0; startPos < nextLine.length(); startPos++)
						{
							if (" \t\r\n\f".indexOf(nextLine.charAt(startPos)) == -1)
							{
								break;
							}
						}
						nextLine = nextLine.substring(startPos, nextLine.length());
						line = loppedLine + nextLine;
						strLen = line.length();
					}
					
					int idx;
					int valueStart;
					for (idx = pos; idx < strLen; idx++)
					{
						c = line.charAt(idx);
						if (c == '\\')
						{
							idx++;
							continue ;
						}
						if ("=:\t\r\n\f".indexOf(c) != -1)
						{
							break;
						}
					}
					
					valueStart = idx;
					for (; valueStart < strLen; valueStart++)
					{
						if (" \t\r\n\f".indexOf(line.charAt(valueStart)) == -1)
						{
							break;
						}
					}
					
					// At most one separator is consumed, and whitespace around it is skipped.
					// "delhi = 011" gives the key "delhi " with its trailing space, and the value
					// "011".
					if ((valueStart < strLen) && ("=:".indexOf(line.charAt(valueStart)) != -1))
					{
						valueStart++;
					}
					
					for (; valueStart < strLen; valueStart++)
					{
						if (" \t\r\n\f".indexOf(line.charAt(valueStart)) == -1)
						{
							break;
						}
					}
					String key = line.substring(pos, idx);
					// A line with no separator gets an empty value.
					String value = idx < strLen ? line.substring(valueStart, strLen) : "";
					key = unescape(key);
					value = unescape(value);
					messages.put(key, value);
				}
			}
		}
	}
	
	/**
	 * Stops at either CR or LF, so CRLF produces an extra empty line, which loadProperties
	 * ignores. Null is returned only at end of stream with nothing buffered.
	 */
	private static String readLine(InputStreamReader ir) throws IOException
	{
		StringBuffer buff = new StringBuffer("");
		int c;
		while ((c = ir.read()) != -1)
		{
			if (c == '\r' || c == '\n')
			{
				return buff.toString();
			}
			buff.append((char) c);
		}
		if (buff.length() > 0)
		{
			return buff.toString();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Counts trailing backslashes. An odd count means the last one escapes the line end. Two
	 * backslashes form an escaped backslash, so that line is not continued.
	 */
	private static boolean isLineContinued(String line)
	{
		int evenSlashCount = 0;
		int i = line.length() - 1;
		while ((i >= 0) && (line.charAt(i--) == '\\'))
		{
			evenSlashCount++;
		}
		return (evenSlashCount % 2) == 1;
	}
	
	private static String unescape(String s)
	{
		int len = s.length();
		StringBuffer buff = new StringBuffer(len);
		char c;
		char d;
		
		for (int i = 0; i < len; )
		{
			c = s.charAt(i++);
			if (c == '\\')
			{
				d = s.charAt(i++);
				if (d == 'u')
				{
					int value = 0;
					int j;
					for (j = 0; j < 4; j++)
					{
						d = s.charAt(i++);
						switch (d)
						{
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
							{
								value = (value << 4) + d - '0';
								break;
							}
							case 'a':
							case 'b':
							case 'c':
							case 'd':
							case 'e':
							case 'f':
							{
								value = (value << 4) + 10 + d - 'a';
								break;
							}
							case 'A':
							case 'B':
							case 'C':
							case 'D':
							case 'E':
							case 'F':
							{
								value = (value << 4) + 10 + d - 'A';
								break;
							}
							default:
							{
								return "STD does not found - Check City spellings (visit dictionary.example for details)";
							}
						}
					}
					
					buff.append((char) value);
					value = 0;
					continue ;
				}
				
				if (d == 't')
				{
					d = '\t';
				}
				else
				{
					if (d == 'r')
					{
						d = '\r';
					}
					else
					{
						if (d == 'n')
						{
							d = '\n';
						}
						else
						{
							if (d == 'f')
							{
								d = '\f';
							}
						}
					}
				}
				
				buff.append(d);
				continue ;
			}
			
			buff.append(c);
		}
		return buff.toString();
	}
	
	/**
	 * Returns the argument at the numeric index only when args is non-null and the index is in
	 * range. With null args, as getStdCode passes, the result is the not-found text.
	 */
	private static String formatPlaceholder(String key, Object[] args)
	{
		try
		{
			int index = Integer.parseInt(key);
			if (args == null || index < 0 || index >= args.length ||
					args[index] == null)
			{
				return "STD does not found - Check City spellings (visit dictionary.example for details)";
			}
			else
			{
				return args[index].toString();
			}
		}
		catch (NumberFormatException ex)
		{
		}
		return "STD does not found - Check City spellings (visit dictionary.example for details)";
	}
}
