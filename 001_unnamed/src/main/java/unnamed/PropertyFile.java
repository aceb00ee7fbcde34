package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.NoSuchElementException;

/** 
 * Representation of properties file that is loaded from classpath.
 * 
 * This class is very similar to java.util.Properties.
 */
public final class PropertyFile {
	/** Mapping from property names to property values. */
	private Hashtable properties;

	/** True when the last line read ended with '\r', so a '\n' right after it ends no line. */
	private static boolean afterCr = false;

	/**
	 * Create properties file.
	 * 
	 * Name of the properties file is given as argument <code>name</code>.
	 * 
	 * @param name
	 *            Name of properties file that should be loaded.
	 * @throws IOException
	 *             If properties file could not be found.
	 */
	public PropertyFile(final String name) throws IOException {
		// Resources are looked up through the runtime's class, so name should be an absolute path.
		Class resourceClass = Runtime.getRuntime().getClass();
		InputStream istream = resourceClass.getResourceAsStream(name);
		if (istream != null) {
			this.properties = new Hashtable();
			try {
				this.load(istream);
			} finally {
				istream.close();
			}
		} else {
			throw new IOException("File " + name + " not found.");
		}
	}

	/**
	 * Loads properties from given input stream.
	 * 
	 * @param istream
	 *            Stream where properties will be read from.
	 */
	private synchronized void load(InputStream istream) throws IOException {
		InputStreamReader isr = new InputStreamReader(istream);
		String line;
		// Follows the Properties format for comments, continuation lines and separators, but does
		// not decode escapes in keys or values.
		while ((line = readLine(isr)) != null) {
			if (line.length() > 0) {
				int limit = line.length();
				int keyLen = 0;
				while (keyLen < limit
						&& (" \t\r\n\f".indexOf(line.charAt(keyLen)) != -1)) {
					keyLen++;
				}
				if (keyLen == limit)
					continue;
				char firstChar = line.charAt(keyLen);
				if (firstChar == '#' || firstChar == '!') {
					continue;
				}
				/* Is there a continuation line */
				while (endsWithContinuation(line)) {
					/* Yes ... */
					String nextLine = readLine(isr);
					if (nextLine == null)
						/* A continuation at the end of the file is ignored. */
						nextLine = "";
					// Drops the trailing backslash; leading whitespace of the next line is removed
					// before joining.
					String loppedLine = line.substring(0, limit - 1);
					/* Advance beyond whitespace on new line */
					int startIndex = 0;
					while (startIndex < nextLine.length()) {
						if ((" \t\r\n\f".indexOf(nextLine.charAt(startIndex)) != -1)) {
							startIndex++;
						} else {
							break;
						}
					}
					nextLine = nextLine.substring(startIndex, nextLine.length());
					line = new String(loppedLine + nextLine);
					limit = line.length();
				}
				/* Find start of key */
				int seperatorIndex = keyLen;
				while (seperatorIndex < limit) {
					char currentChar = line.charAt(seperatorIndex);
					// A backslash escapes the next character, so it cannot end the key.
					if (currentChar == '\\') {
						seperatorIndex++;
					} else if ("=: \t\r\n\f".indexOf(currentChar) != -1) {
						break;
					}
					seperatorIndex++;
				}
				/* Skip over whitespace after key if any */
				int valueIndex = seperatorIndex;
				while (valueIndex < limit) {
					if (" \t\r\n\f".indexOf(line.charAt(valueIndex)) != -1) {
						valueIndex++;
					} else {
						break;
					}
				}
				/* Check for assignment char */
				if (valueIndex < limit) {
					if ("=:".indexOf(line.charAt(valueIndex)) != -1) {
						valueIndex++;
					}
				}
				/* Skip over whitespace after assignment char if any */
				while (valueIndex < limit) {
					if (" \t\r\n\f".indexOf(line.charAt(valueIndex)) != -1) {
						valueIndex++;
					} else {
						break;
					}
				}
				String key = line.substring(keyLen, seperatorIndex);
				// A line with only a key stores an empty value.
				String value = (seperatorIndex < limit) ? line.substring(
						valueIndex, limit) : "";
				
				this.properties.put(key, value);
			}
		}
	}

	/**
	 * Gives value of a string resource.
	 * 
	 * @param key
	 *            Key which value will be returned.
	 * @return Value of corresponding key. If key does not match any resource,
	 *         empty string will be returned.
	 */
	public String getString(final String key) {
		String result = (String) this.properties.get(key);
		result = (result == null) ? "" : result;
		return result;
	}
	
	/** 
	 * Gives value of an integer resource, parsed as hexadecimal.
	 * 
	 * @param key Key which val will be returned.
	 * @param radix Unused; the value is always read as hexadecimal.
	 * @return Value of corresponding key.
	 */
	public int getInt(final String key, final int radix) {
		String resource;
		// getString never returns null, so a missing key reaches parseInt with an empty string and
		// throws NumberFormatException.
		if ((resource = this.getString(key)) == null) {
			throw new NoSuchElementException("Resource " + key
					+ " was not found");
		}
		return Integer.parseInt(resource, 16);
	}

	/**
	 * Reads a line of text from some input stream.
	 * 
	 * @param str
	 *            Input stream from which contents line of text is read.
	 * @return Next line
	 */
	private static String readLine(InputStreamReader str) throws IOException {
		String result = "";
		StringBuffer strbuf = new StringBuffer(result);
		int input;
		while ((input = str.read()) != -1) {
			// Both CR and LF end a line; a CRLF pair ends one line, not two.
			if (afterCr && (char) input == '\n') {
				afterCr = false;
				continue;
			}
			afterCr = (char) input == '\r';
			if ((char) input == '\r' || (char) input == '\n') {
				result = strbuf.toString();
				return result;
			} else {
				strbuf.append((char)input);
			}
		}
		// Null signals end of input only when no characters remain.
		if (strbuf.length() > 0) {
			result = strbuf.toString();
			strbuf = null;
		} else {
			result = null;
			strbuf = null;
		}
		return result;
	}

	private static boolean endsWithContinuation(String line) {
		int slash = 0;
		int index = line.length() - 1;
		while (index >= 0 && line.charAt(index--) == '\\')
			slash++;
		// Only an odd count of trailing backslashes continues; "a\\\\" has two and is literal.
		return slash % 2 == 1;
	}
}
