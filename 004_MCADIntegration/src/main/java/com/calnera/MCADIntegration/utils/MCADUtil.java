/*
 * Static helpers for an MCAD integration. They turn Java objects into bytes or Base64 text,
 * optionally packed as one ZIP entry, and read them back. They also split and join delimited
 * strings, look up keys in Hashtables and Vectors with or without case, build revision and version
 * strings, and trim instance names. The rest copy, rename and delete files, escape text for HTML
 * and MQL, and drain or log in over URL connections. Each write or convert call must be paired
 * with its reader using the same compress flag. Every method is static except
 * getCookieFromServerForODT, which also changes JVM-wide settings.
 */
package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class MCADUtil {
	public static String CONNECTED_FOLDER = "connectedfolder";
	public static String CONNECTED_FOLDER_ID = "connectedfolderid";
	public static String CONNECTED_FOLDER_TITLE = "connectedfoldertitle";

	/**
	 * Serializes one object to the caller's stream. With compress, the serialized bytes go into a
	 * single DEFLATED ZIP entry at best compression, and readObjectFromStream must then be called
	 * with uncompress set to read them back.
	 */
	public static void writeObjectToStream(Object objectToWrite,
			OutputStream outputStream, boolean compress) throws IOException {
		if (compress) {
			ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
			// The entry name is never checked on reading, because the reader only takes whatever
			// first entry it finds.
			ZipEntry zipEntry = new ZipEntry("SomeEntry");
			zipEntry.setMethod(ZipEntry.DEFLATED);
			zipOutputStream.putNextEntry(zipEntry);
			zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					zipOutputStream);
			objectOutputStream.writeObject(objectToWrite);
			// closeEntry and finish write the ZIP trailer. close then also closes the caller's
			// outputStream, so it cannot be reused after a compressed write.
			zipOutputStream.closeEntry();
			zipOutputStream.finish();
			zipOutputStream.close();

		} else {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					outputStream);
			objectOutputStream.writeObject(objectToWrite);
		}
	}

	public static String getUUID() {
		return (UUID.getNewUUIDString());
	}

	/**
	 * A null collection gives false instead of a NullPointerException. Otherwise the result is
	 * whatever the collection's contains reports.
	 */
	public static boolean containsObject(Collection collection, Object object) {
		boolean retVal = false;
		if ((null != collection) && (collection.contains(object)))
			retVal = true;
		return retVal;
	}

	/**
	 * Reverses writeObjectToStream. The uncompress flag must match the compress flag used when
	 * writing, or the ZIP or object header will not parse.
	 */
	public static Object readObjectFromStream(InputStream inputStream,
			boolean uncompress) throws IOException, ClassNotFoundException {
		Object objectToReturn = null;
		if (uncompress) {
			// The compressed input is first read fully into memory in 300000-byte chunks. The loop
			// stops when read returns 0 or -1, and only then is the ZIP parsed from the buffered
			// copy.
			byte buffer[] = new byte[300000];
			int buffLength = 0;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((buffLength = inputStream.read(buffer)) > 0) {
				bos.write(buffer, 0, buffLength);
			}
			ByteArrayInputStream bis = new ByteArrayInputStream(bos
					.toByteArray());
			ZipInputStream zipInputStream = new ZipInputStream(bis);
			// Only the first ZIP entry is read. If the data holds no entry at all, the method
			// returns null rather than throwing.
			if (zipInputStream.getNextEntry() != null) {
				ObjectInputStream objectInputStream = new MCADSafeObjectInputStream(
						zipInputStream);
				objectToReturn = objectInputStream.readObject();
			}
		} else {
			ObjectInputStream objectInputStream = new MCADSafeObjectInputStream(
					inputStream);
			objectToReturn = objectInputStream.readObject();
		}
		return objectToReturn;
	}

	/**
	 * Same as the two-argument form, then every "\n" in the Base64 text becomes "|~|" so the
	 * result fits on one line. covertToObject with three arguments undoes this.
	 */
	public static String covertToString(Object objectToWrite, boolean compress,
			boolean setNoArgConstructorAccessible) throws IOException {
		String retVal = covertToString(objectToWrite, compress);
		retVal = replaceString(retVal, "\n", "|~|");
		return retVal;
	}

	/**
	 * Serializes the object, optionally inside one best-compression ZIP entry, and Base64-encodes
	 * the resulting bytes. The compress flag must match the uncompress flag later passed to
	 * covertToObject.
	 */
	public static String covertToString(Object objectToWrite, boolean compress)
			throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		if (compress) {
			ZipOutputStream zipOutputStream = new ZipOutputStream(bos);
			ZipEntry zipEntry = new ZipEntry("SomeEntry");
			zipEntry.setMethod(ZipEntry.DEFLATED);
			zipOutputStream.putNextEntry(zipEntry);
			zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(
					zipOutputStream);
			objectOutputStream.writeObject(objectToWrite);
			zipOutputStream.closeEntry();
			zipOutputStream.finish();
			zipOutputStream.close();
		} else {
			ObjectOutputStream objectOutputStream = new ObjectOutputStream(bos);
			objectOutputStream.writeObject(objectToWrite);
		}
		String xmlData = Base64.encodeBytes(bos.toByteArray());
		return xmlData;
	}

	/**
	 * Undoes the three-argument covertToString. "|~|" becomes a line break again. Each space
	 * becomes "+", since standard Base64 output never holds spaces but does hold "+", which can
	 * arrive as a space after form or URL decoding.
	 */
	public static Object covertToObject(String objectToConvert,
			boolean uncompress, boolean setNoArgConstructorAccessible)
			throws IOException, ClassNotFoundException {
		objectToConvert = replaceString(objectToConvert, "|~|", "\n");
		objectToConvert = replaceString(objectToConvert, " ", "+");
		Object retObj = covertToObject(objectToConvert, uncompress);
		return retObj;
	}

	/**
	 * Base64-decodes the text, then deserializes either the raw bytes or the first ZIP entry. As
	 * in readObjectFromStream, a ZIP with no entry yields null.
	 */
	public static Object covertToObject(String objectToConvert,
			boolean uncompress) throws IOException, ClassNotFoundException {
		Object objectToReturn = null;
		ByteArrayInputStream bis = new ByteArrayInputStream(Base64
				.decode(objectToConvert));
		if (uncompress) {
			ZipInputStream zipInputStream = new ZipInputStream(bis);
			if (zipInputStream.getNextEntry() != null) {
				ObjectInputStream objectInputStream = new MCADSafeObjectInputStream(
						zipInputStream);
				objectToReturn = objectInputStream.readObject();
			}
		} else {
			ObjectInputStream objectInputStream = new MCADSafeObjectInputStream(
					bis);
			objectToReturn = objectInputStream.readObject();
		}
		return objectToReturn;
	}

	/**
	 * Splits on the delimiter as a literal string and keeps empty tokens. For example, "a,,b" with
	 * "," gives "a", "", "b", and "a," gives "a", "". A string without the delimiter gives one
	 * token, the whole string.
	 */
	public static Enumeration getTokensFromString(String stringToTok,
			String delimiter) {
		int dl = delimiter.length();
		Vector v = new Vector();
		int first = stringToTok.indexOf(delimiter);
		while (first >= 0) {
			String tempString = "";
			// A delimiter at position 0 produces an empty token rather than being skipped.
			if (first > 0)
				tempString = stringToTok.substring(0, first);
			v.addElement(tempString);
			stringToTok = stringToTok.substring(first + dl, stringToTok
					.length());
			first = stringToTok.indexOf(delimiter);
		}
		v.addElement(stringToTok);
		return v.elements();
	}

	/**
	 * Returns the text before the first delimiter, or "" when the delimiter is absent (not the
	 * whole string). For example, "part|rev" with "|" gives "part", and "part" gives "".
	 */
	public static String getFirstTokenFromString(String stringToTok,
			String delimiter) {
		String firstStr = "";
		int first = stringToTok.indexOf(delimiter);
		if (first >= 0) {
			firstStr = stringToTok.substring(0, first);
		}
		return firstStr;
	}

	/**
	 * Splits at the first match only. "key=val=x" with "=" gives ["key", "val=x"]. When the
	 * delimiter is absent, both elements stay null.
	 */
	public static String[] getTokensSeperatedByFirstDelimiter(
			String stringToTok, String delimiter) {
		String[] returnStrArray = new String[2];
		int first = stringToTok.indexOf(delimiter);
		if (first >= 0) {
			returnStrArray[0] = stringToTok.substring(0, first);
			// The second part starts one character past the match index.
			returnStrArray[1] = stringToTok.substring(first + 1);
		}
		return returnStrArray;
	}

	/**
	 * Joins the elements, which must all be Strings, with the delimiter placed between them and
	 * not after the last one. For example, [a, b, c] with ";" gives "a;b;c". A null or empty
	 * collection gives "".
	 */
	public static String getDelimitedStringFromCollection(
			Collection collectionToTok, String delimiter) {
		StringBuffer stringToReturn = new StringBuffer();
		if (collectionToTok != null) {
			Iterator iterator = collectionToTok.iterator();
			while (iterator.hasNext()) {
				String currTok = (String) iterator.next();
				if (iterator.hasNext()) {
					stringToReturn.append(currTok).append(delimiter);
				} else {
					stringToReturn.append(currTok);
				}
			}
		}
		return stringToReturn.toString();
	}

	/**
	 * Replaces every occurrence, left to right. A null input is returned as is. When nothing
	 * matches, the original reference comes back unchanged.
	 */
	public static String replaceString(String stringToSearchIn,
			String stringToFind, String stringToReplaceWith) {
		String returnStr = stringToSearchIn;
		if (stringToSearchIn != null) {
			int indexLength = stringToFind.length();
			int startIndex = stringToSearchIn.indexOf(stringToFind);
			if (startIndex > -1) {
				while (startIndex > -1) {
					StringBuffer strBuff = new StringBuffer();
					strBuff.append(stringToSearchIn.substring(0, startIndex));
					strBuff.append(stringToReplaceWith);
					strBuff.append(stringToSearchIn.substring(startIndex
							+ indexLength));
					stringToSearchIn = strBuff.toString();
					// The next search starts after the text just inserted, so a replacement that
					// itself contains stringToFind is not replaced again. For example, "a" to "aa"
					// on "aba" gives "aabaa" rather than looping forever.
					startIndex = stringToSearchIn.indexOf(stringToFind,
							startIndex + stringToReplaceWith.length());
				}
				returnStr = stringToSearchIn;
			}
		}

		return returnStr;
	}

	/**
	 * Prints and returns the message prefixed by the current local time in the pattern
	 * HH:mm:ss.SSS MM/dd/yy. The pattern is in square brackets and followed by a fixed
	 * process-tracking tag.
	 */
	public static String logTimeForOperation(String messageString) {
		final String startChar = "[";
		final String formatVar = "HH:mm:ss.SSS MM/dd/yy";
		final String endChar = "] INFORM  : [PROCESS TRACKING] ";
		Calendar calendar = Calendar.getInstance();
		Date dt = calendar.getTime();
		// The LONG styles are overwritten by applyPattern. The factory call only supplies a
		// US-locale SimpleDateFormat, and a new formatter is built on each call.
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateTimeInstance(
				DateFormat.LONG, DateFormat.LONG, Locale.US);
		sdf.applyPattern(formatVar);
		messageString = startChar + sdf.format(dt) + endChar + messageString;
		System.out.println(messageString);
		return messageString;
	}

	/**
	 * Returns a prefix such as "[MM/dd/yy HH:mm:ss.SSS]: " for log lines and prints nothing
	 * itself.
	 */
	public static String getCurrentTimeForLog() {
		final String formatVar = "MM/dd/yy HH:mm:ss.SSS";
		Calendar calendar = Calendar.getInstance();
		Date dt = calendar.getTime();
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateTimeInstance(
				DateFormat.LONG, DateFormat.LONG, Locale.US);
		sdf.applyPattern(formatVar);
		return ("[" + sdf.format(dt) + "]: ");
	}

	public static String getCurrentTimeInMillisForLog() {
		final String formatVar = "MM/dd/yy HH:mm:ss.SSS";
		Calendar calendar = Calendar.getInstance();
		Date dt = calendar.getTime();
		SimpleDateFormat sdf = (SimpleDateFormat) DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US);
		sdf.applyPattern(formatVar);

		// Epoch milliseconds and the formatted time come from the same Date, so both bracketed
		// values describe the same instant.
		return ("[" + dt.getTime() + "][" + sdf.format(dt) + "]: ");
	}

	/**
	 * Returns the part of rev after minorRev and one separator character, or "--". For example,
	 * minorRev "A" with rev "A.3" gives "3". Equal strings, or a rev not containing minorRev, give
	 * "--".
	 */
	public static String getVersionFromMinorRevision(String minorRev, String rev) {
		String retStr = "--";
		if (!minorRev.equalsIgnoreCase(rev)
				&& (rev.indexOf(minorRev) > -1)) {
			retStr = rev.substring(minorRev.length() + 1);
		}
		return retStr;
	}

	/**
	 * Drops the text after the last dot. "A.3" gives "A", "A.3.1" gives "A.3", and a string with
	 * no dot is returned unchanged.
	 */
	public static String getMajorRevisionFromVersion(String version) {
		int lastDotIndex = version.lastIndexOf(".");
		String str = version;
		if (lastDotIndex > -1) {
			str = version.substring(0, lastDotIndex);
		}
		return str;
	}

	/**
	 * StringTokenizer treats each character of delimiter as a separator and drops empty tokens. So
	 * "a,,b" with "," gives [a, b].
	 */
	public static Vector getVectorFromString(String stringToTok, String delimiter) {
		StringTokenizer tokenizer = new StringTokenizer(stringToTok, delimiter);
		Vector vector = new Vector();
		// When no delimiter is present, the whole string is added as the single element. This
		// means "" yields [""] instead of the empty Vector the tokenizer alone would give.
		if (stringToTok.indexOf(delimiter) == -1) {
			vector.addElement(stringToTok);
		} else {
			while (tokenizer.hasMoreTokens()) {
				vector.addElement(tokenizer.nextToken());
			}
		}
		return vector;
	}

	/**
	 * Unlike getVectorFromString, the delimiter here is a regular expression, and String.split
	 * removes trailing empty strings. So "a,,b," with "," gives [a, "", b].
	 */
	public static Vector getVectorFromStringBySplit(String stringToTok,
			String delimiter) {
		Vector vector = new Vector();
		String[] tokens = stringToTok.split(delimiter);
		for (int i = 0; i < tokens.length; i++)
			vector.addElement(tokens[i]);
		return vector;
	}

	/**
	 * Joins the Hashtable's String values with ";" in the table's enumeration order, which is not
	 * insertion order. An empty table gives the literal "null".
	 */
	public static String buildHashCodeString(Hashtable ht) {
		String hashCodeString = "";
		Enumeration enu = ht.keys();
		int counter = 0;
		while (enu.hasMoreElements()) {
			if (counter >= 1) {
				hashCodeString += ";";
			}
			counter++;
			String key = (String) enu.nextElement();
			hashCodeString += (String) ht.get(key);
		}
		if (hashCodeString.length() == 0) {
			hashCodeString = "null";
		}
		return hashCodeString;
	}

	/**
	 * Each value must be a String[] with a hash code at index 0 and a modification stamp at index
	 * 1. The two columns are joined separately with ";" in the same key order, so position n in
	 * both strings refers to the same key.
	 */
	public static String[] buildHashCodeAndmodificationStampStringArray(
			Hashtable ht) {
		String hashCodeString = "";
		String timeStampString = "";
		String[] stringArray = new String[2];
		Enumeration enu = ht.keys();
		int counter = 0;
		while (enu.hasMoreElements()) {
			if (counter >= 1) {
				hashCodeString += ";";
				timeStampString += ";";
			}
			counter++;
			String key = (String) enu.nextElement();
			String[] strArr = (String[]) ht.get(key);
			// A key whose array is null still adds a separator but no text. This keeps the
			// positions of the two strings aligned.
			if (strArr != null) {
				hashCodeString += strArr[0];
				timeStampString += strArr[1];
			}
		}
		// Either string falls back to the literal "null" when it ends up empty, as in
		// buildHashCodeString.
		if (hashCodeString.length() == 0) {
			hashCodeString = "null";
		}
		if (timeStampString.length() == 0) {
			timeStampString = "null";
		}
		stringArray[0] = hashCodeString;
		stringArray[1] = timeStampString;
		return (String[]) stringArray.clone();

	}

	/**
	 * Copies the file byte for byte in 8192-byte chunks. The target is created or truncated before
	 * anything is read.
	 */
	public static void copyFile(String from, String to) throws IOException {
		FileInputStream fstream_in = new FileInputStream(from);
		FileOutputStream fstream_out = new FileOutputStream(to);
		int iBufferSize = 8192;
		byte byteBuffer[] = new byte[iBufferSize];
		synchronized (fstream_in) {
			synchronized (fstream_out) {
				int iBytesRead = 0;
				// The do-while writes first: the first pass writes zero bytes, and each later pass
				// writes the chunk read by the previous loop test.
				do {
					fstream_out.write(byteBuffer, 0, iBytesRead);
				} while ((iBytesRead = fstream_in.read(byteBuffer, 0,
						byteBuffer.length)) != -1);
			}
		}
		fstream_in.close();
		fstream_out.close();
	}

	/**
	 * Prefers the "mxdirname" attribute, then "dirname", and never returns null: a node with
	 * neither gives "".
	 */
	public static String getDirNameFromCadObjectNode(IEFXmlNode objNode) {
		String dirName = objNode.getAttribute("mxdirname");
		if (dirName == null)
			dirName = objNode.getAttribute("dirname");
		if (dirName == null)
			dirName = "";
		return dirName;
	}

	/**
	 * Same fallback order as getDirNameFromCadObjectNode, using "mxfilename" then "filename", with
	 * "" when both are missing.
	 */
	public static String getFileNameFromCadObjectNode(IEFXmlNode objNode) {
		String fileName = objNode.getAttribute("mxfilename");
		if (fileName == null)
			fileName = objNode.getAttribute("filename");
		if (fileName == null)
			fileName = "";
		return fileName;
	}

	/**
	 * Normalizes a list of roots separated by "|", each holding paths separated by ",". For
	 * example, with isWindows "true", "C:|D:" gives "c:\|d:\". Each path goes through
	 * File.getPath, a bare drive gets a trailing backslash, and on Windows the whole result is
	 * lowercased.
	 */
	public static String getModifiedDirPath(String dirPaths, String isWindows) {
		String modifiedDirPath = "";
		char slash = '\\';
		if (!isWindows.equalsIgnoreCase("true")) {
			slash = '/';
		}
		StringTokenizer roots = new StringTokenizer(dirPaths, "|");
		while (roots.hasMoreElements()) {
			if (!modifiedDirPath.equals("")) {
				modifiedDirPath += "|";
			}
			// Within one root, paths are split with getVectorFromString, so empty entries between
			// commas are dropped.
			Vector tempVector = getVectorFromString((String) roots.nextElement(),
					",");
			for (int i = 0; i < tempVector.size(); i++) {
				String strTemp = (String) tempVector.elementAt(i);
				File dir = new File(strTemp);
				String tempStr = dir.getPath();
				if (isWindows.equalsIgnoreCase("true") && tempStr.endsWith(":")) {
					tempStr += slash;
				}

				if (i != 0) {
					modifiedDirPath += ",";
				}
				modifiedDirPath += tempStr;
			}
		}

		if (isWindows.equalsIgnoreCase("true")) {
			modifiedDirPath = modifiedDirPath.toLowerCase();
		}
		return modifiedDirPath;
	}

	/**
	 * Copies the keys in enumeration order into a new Vector. Later changes to the table do not
	 * affect it.
	 */
	public static Vector getKeysList(Hashtable ht) {
		Enumeration enu = ht.keys();
		Vector v = new Vector();
		while (enu.hasMoreElements()) {
			v.addElement(enu.nextElement());
		}
		return v;
	}

	/**
	 * Every key is followed by the delimiter, including the last. {a, b} with ";" gives "a;b;" in
	 * enumeration order, and an empty table gives "".
	 */
	public static String getKeysAsDelimitedString(Hashtable ht, String delimiter) {
		Enumeration enu = ht.keys();
		StringBuffer stringToReturn = new StringBuffer();
		while (enu.hasMoreElements()) {
			stringToReturn.append((String) enu.nextElement());
			stringToReturn.append(delimiter);
		}
		return stringToReturn.toString();
	}

	/**
	 * Tries an exact lookup first, and only when that fails and caseSensitive is false, scans the
	 * keys with equalsIgnoreCase. Exceptions such as a NullPointerException from a null key, or a
	 * ClassCastException from a non-String key, go to MCADException.createException.
	 */
	public static boolean containsKey(Hashtable ht, String key,
			boolean caseSensitive) throws MCADException {
		boolean flg = false;
		try {
			if (ht.containsKey(key)) {
				flg = true;
			} else {
				if (!caseSensitive) {
					Enumeration enu = ht.keys();
					while (enu.hasMoreElements()) {
						if (((String) enu.nextElement())
								.equalsIgnoreCase(key)) {
							flg = true;
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			MCADException.createException(e.getMessage(), e);
		}
		return flg;
	}

	/**
	 * Same rule as containsKey, for a Vector: exact match first, then a case-insensitive scan of
	 * every element, which must all be Strings.
	 */
	public static boolean contains(Vector v, String key, boolean caseSensitive) {
		boolean flg = false;
		if ((v.contains(key))) {
			flg = true;
		} else {
			if (!caseSensitive) {
				for (int i = 0; i < v.size(); i++) {
					if (((String) v.elementAt(i)).equalsIgnoreCase(key)) {
						flg = true;
						break;
					}
				}
			}
		}
		return flg;
	}

	/**
	 * Case-insensitive lookup prefers an exact key. Otherwise it returns the value of the first
	 * key in enumeration order that matches ignoring case, so with keys "Name" and "NAME" which
	 * one wins is not fixed.
	 */
	public static Object getObject(Hashtable ht, String key, boolean caseSensitive)
			throws MCADException {
		Object objToReturn = null;
		try {

			if (!caseSensitive) {
				if ((ht.containsKey(key))) {
					objToReturn = ht.get(key);
				} else {
					Enumeration enu = ht.keys();
					while (enu.hasMoreElements()) {
						String tempKey = (String) enu.nextElement();
						if (tempKey.equalsIgnoreCase(key)) {
							objToReturn = ht.get(tempKey);
							break;
						}
					}
				}
			} else {
				objToReturn = ht.get(key);
			}
		} catch (Exception e) {
			MCADException.createException(e.getMessage(), e);
		}
		return objToReturn;
	}

	/**
	 * A null firstString raises a NullPointerException inside the try, which is handed to
	 * MCADException.createException instead of being returned as false.
	 */
	public static boolean areStringsEqual(String firstString,
			String secondString, boolean caseSensitive) throws MCADException {
		boolean flg = false;
		try {
			if (caseSensitive) {
				if (firstString.equals(secondString)) {
					flg = true;
				}
			} else {
				if (firstString.equalsIgnoreCase(secondString)) {
					flg = true;
				}
			}
		} catch (Exception e) {
			MCADException.createException(e.getMessage(), e);
		}
		return flg;
	}

	/**
	 * Removes at most one entry. An exact key is preferred, otherwise the first case-insensitive
	 * match in enumeration order.
	 */
	public static void removeKey(Hashtable ht, String key, boolean caseSensitive)
			throws MCADException {
		try {
			if (!caseSensitive) {
				if ((ht.containsKey(key))) {
					ht.remove(key);
				} else {
					Enumeration enu = ht.keys();
					while (enu.hasMoreElements()) {
						String tempKey = (String) enu.nextElement();
						if (tempKey.equalsIgnoreCase(key)) {
							ht.remove(tempKey);
							break;
						}
					}
				}
			} else {
				ht.remove(key);
			}
		} catch (Exception e) {
			MCADException.createException(e.getMessage(), e);
		}
	}

	/**
	 * Removes only the first matching element. When caseSensitive is true, or the exact key is
	 * present, the exact element is removed. Otherwise it is the first element equal to key
	 * ignoring case.
	 */
	public static void removeElement(Vector v, String key, boolean caseSensitive) {
		if (!caseSensitive && !v.contains(key)) {
			for (int i = 0; i < v.size(); i++) {
				String element = (String) v.elementAt(i);
				if (element.equalsIgnoreCase(key)) {
					v.removeElement(element);
					break;
				}
			}
		} else {
			v.removeElement(key);
		}

	}

	/**
	 * Strips one pair of enclosing square brackets: "[abc]" gives "abc", while "abc" or "[abc" are
	 * returned unchanged.
	 */
	public static String getCorrectRenamedFromVal(String renamedVal) {
		String correctRenamedValue = "";
		if (renamedVal.startsWith("[") && renamedVal.endsWith("]")) {
			correctRenamedValue = renamedVal.substring(1,
					renamedVal.length() - 1);
		} else {
			correctRenamedValue = renamedVal;
		}
		return correctRenamedValue;

	}

	/**
	 * Tries a plain File.renameTo first. When that fails, for example across file systems, it
	 * falls back to copyFile followed by deleting the source.
	 */
	public static void renameFile(String src, String dest) throws IOException {
		File theFile1 = new File(src);
		File theFile2 = new File(dest);
		boolean success = false;

		try {
			success = theFile1.renameTo(theFile2);
		} catch (SecurityException securityException) {
		}

		if (!success) {
			copyFile(src, dest);
			// If deleting the source throws SecurityException, the new copy is deleted too before
			// rethrowing, so the file does not end up existing in both places.
			try {
				theFile1.delete();
			} catch (SecurityException securityException) {
				theFile2.delete();
				throw securityException;
			}
		}
	}

	/**
	 * Deletes depth-first, because File.delete only removes a directory once it is empty. The
	 * results of the delete calls are not checked.
	 */
	public static void removeDirectory(String dirName) {
		File dir = new File(dirName);
		String[] children = dir.list();
		for (int i = 0; i < children.length; i++) {
			File file = new File(dirName, children[i]);
			if (file.isDirectory()) {
				removeDirectory(file.getAbsolutePath());
			} else {
				file.delete();
			}

		}
		dir.delete();
	}

	/**
	 * Reads the file with the platform default charset and joins its lines without line
	 * separators. So "a\nb" comes back as "ab". A read failure is passed to
	 * MCADException.createException.
	 */
	public static String getTextFileAsString(String fileName)
			throws MCADException {
		String fileText = "";
		try {
			InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(fileName));
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String tempStr = null;

			while ((tempStr = bufferedReader.readLine()) != null) {
				fileText += tempStr;
			}
			bufferedReader.close();
		} catch (IOException ioe) {
			MCADException.createException("[CheckinCommandHdlr.getTextFileAsString] Failed to read file: " + ioe.getMessage(), ioe);
		}
		return fileText;
	}

	/**
	 * Appends ".0" to the given revision, so "A" becomes "A.0", the first version in a stream.
	 */
	public static String getFirstVersionStringForStream(String macroRev){
	    StringBuffer buffer=new StringBuffer(macroRev);
	    buffer.append(".0");
	    return buffer.toString();
    }

	public static String getNewObjectRevision(String macroRev,
			String minorRev, boolean nextVersionRequested) {
		String newRev = "";
		if (nextVersionRequested) {
			// generate first revision using macro rev
			newRev = macroRev;
		} else {
			newRev = getVersionString(minorRev, macroRev);
			if(newRev.equalsIgnoreCase("")){
		        newRev=getFirstVersionStringForStream(macroRev);
			}
		}
		return newRev;
	}

	/**
	 * For example, newRevString "3" with parent "A" gives "A.3", and "next" or "" with parent "A"
	 * gives "A.0".
	 */
	public static String getVersionString(String newRevString,
			String parentObjectRev) {
		//  An empty or "next" revision starts the version from 0
		String versionStr = "";
        String newRev=newRevString;
        if(newRev.equals("") || (newRev.equalsIgnoreCase("next"))){
        	versionStr=getFirstVersionStringForStream(parentObjectRev);
        }else{
        	versionStr = parentObjectRev + "." + newRev;
        }
        return versionStr;
	}

	/**
	 * Removes every character Character.isWhitespace accepts, including tabs and line breaks, not
	 * only spaces.
	 */
	public static String removeSpace(String path) {
		StringBuffer removedSpacePath = new StringBuffer();
		for (int i = 0; i < path.length(); i++) {
			char j = path.charAt(i);
			if (!Character.isWhitespace(j)) {
				removedSpacePath.append(j);
			}
		}
		return removedSpacePath.toString();
	}

	/**
	 * Maps each "Type (mapping)" string to its bare type name through
	 * getActualTypeNameFromMappedString, keeping order and size.
	 */
	public static Vector getListOfActualTypes(Vector listOfMappedTypes) {
		Vector vectorOfActualTypes = new Vector();
		for (int k = 0; k < listOfMappedTypes.size(); k++) {
			String mappedTypeString = (String) listOfMappedTypes.elementAt(k);
			String actualType = getActualTypeNameFromMappedString(mappedTypeString);
			vectorOfActualTypes.addElement(actualType);
		}
		return vectorOfActualTypes;
	}

	/**
	 * Cuts at the last "(" and trims. For example, "Part (CAD)" gives "Part", and a string without
	 * "(" is only trimmed.
	 */
	public static String getActualTypeNameFromMappedString(String mappedString) {
		String typeName = "";
		String startChar = "(";
		int index = -1;
		if ((index = mappedString.lastIndexOf(startChar)) == -1) {
			typeName = mappedString.trim();
		} else {
			typeName = mappedString.substring(0, index).trim();
		}
		return typeName;
	}

	/**
	 * Builds a table from tokens split by any character of delimiterStr. For example, "a=1;b" with
	 * ";" and "=" gives {a=1, b=dummy}. A token without the separator, or any token when
	 * keyValueSep is "", is stored with the placeholder value "dummy".
	 */
	public static Hashtable getTableFromString(String stringToTok,
			String delimiterStr, String keyValueSep) {
		Hashtable table = new Hashtable();
		StringTokenizer tokenizer = new StringTokenizer(stringToTok,
				delimiterStr);

		String str = "";
		while (tokenizer.hasMoreTokens()) {
			str = tokenizer.nextToken();
			if (keyValueSep.equals("") || str.indexOf(keyValueSep) <= -1) {
				table.put(str, "dummy");

			} else {

				StringTokenizer tok = new StringTokenizer(str, keyValueSep);
				if (tok.hasMoreTokens()) {

					// The value is everything after the first separator, skipping one character.
					// So "k=v=w" gives the key "k" and the value "v=w".
					table.put(tok.nextToken(), str.substring(str
							.indexOf(keyValueSep) + 1));
				}
			}

		}
		return table;
	}

	/**
	 * On a JVM reporting a Windows os.name, backslashes are turned into forward slashes before
	 * mkdirs creates any missing parent folders. An existing folder is left as is.
	 */
	public static void createDirectory(String folderName) {
		String modifiedName = null;
		String environmentString = System.getProperty("os.name");

		if (environmentString.indexOf("Windows") >= 0) {
			modifiedName = MCADUtil.replaceString(folderName, "\\", "/");
		} else {
			modifiedName = folderName;
		}
		if (null != modifiedName) {
			File _file = new File(modifiedName);
			if (!_file.exists()) {
				_file.mkdirs();
			}
		}
	}

	/**
	 * Tests whether the FCS client class can be loaded by name. Any Exception from the lookup is
	 * printed to stdout and reported as false instead of being thrown.
	 */
	public static boolean isFCSClientAvailable() throws MCADException {
		Class fcsClientClass = null;
		try {
			fcsClientClass = Class
					.forName("com.calnera.client.fcs.FcsClient");
		} catch (Exception e) {
			String strMsg = "[MCADUtil.isFCSClientAvailable() ] FCSClient jar not available: "
					+ e.getMessage();
			System.out.println("MCADUtil.isFCSClientAvailable()  : " + strMsg);
		}
		return (fcsClientClass != null);
	}

	/**
	 * Same joining rule as getDelimitedStringFromCollection: the delimiter goes between elements,
	 * and a null collection gives "".
	 */
	public static String getStringFromCollection(
			Collection collectionToTokenize, String delimiter) throws Exception {
		StringBuffer stringToReturn = new StringBuffer();
		if (collectionToTokenize != null) {
			Iterator iterator = collectionToTokenize.iterator();
			while (iterator.hasNext()) {
				String currTok = (String) iterator.next();
				if (iterator.hasNext()) {
					stringToReturn.append(currTok).append(delimiter);
				} else {
					stringToReturn.append(currTok);
				}
			}
		}
		return stringToReturn.toString();
	}
	
	public static boolean getBoolean(String value) {
		return getBoolean(value, false);
	}
	
	/**
	 * Only "true" or "false", ignoring case, override the default. For example, "TRUE" gives true,
	 * while null, "yes" or "1" give def.
	 */
	public static boolean getBoolean(String value, boolean def) {
		if (value == null)
			return def;
		if (value.equalsIgnoreCase("true"))
			return true;
		if (value.equalsIgnoreCase("false"))
			return false;
		return def;
	}
	
	/**
	 * Collection.remove drops one matching element per call, so the loop repeats until a call
	 * reports nothing removed.
	 */
	public static void removeAllOccurenceFromCollection(Collection collec,
			Object obj) {
		boolean removed = collec.remove(obj);
		while (removed) {
			removed = collec.remove(obj);
		}
	}

	/**
	 * When unique instance names are on in the global config, the name is kept as is. Otherwise
	 * the "(...)" suffix is removed.
	 */
	public static String getIndivisualInstanceName(
			MCADGlobalConfigObject globalConfig, String nameStr) {
		return getIndivisualInstanceName(nameStr, !globalConfig
				.isUniqueInstanceNameInDBOn());
	}

	/**
	 * Undoes getDisplayNameForInstance: "Bolt(Inst1)" gives "Bolt". A "(" at index 0 is not
	 * treated as a suffix, so "(x)" stays whole.
	 */
	public static String getIndivisualInstanceName(String nameStr,
			boolean removeNameExtension) {
		String actualDisplayName = nameStr;
		if (removeNameExtension) {
			int suffixIndex = nameStr.lastIndexOf("(");
			if (suffixIndex > 0) {
				actualDisplayName = nameStr.substring(0, suffixIndex);
			}
		}
		return actualDisplayName;
	}
	
	public static String getIndivisualInstanceName(
			MCADGlobalConfigObject globalConfig, String nameStr,
			String prefixLocalFileNames) {
		return getIndivisualInstanceName(nameStr, !globalConfig
				.isUniqueInstanceNameInDBOn(), prefixLocalFileNames);
	}

	/**
	 * When the prefix is non-empty and present, the name is cut before its last occurrence, also
	 * dropping the one character before it. For example, "Bolt_PFX" with prefix "PFX" gives
	 * "Bolt". Otherwise the same "(" rule as the two-argument form applies.
	 */
	public static String getIndivisualInstanceName(String nameStr,
			boolean removeNameExtension, String prefixLocalFileNames) {
		String actualDisplayName = nameStr;
		if (removeNameExtension) {
			if ((null != prefixLocalFileNames)
					&& (false == prefixLocalFileNames.isEmpty())
					&& (nameStr.contains(prefixLocalFileNames))) {
				int suffixIndex = nameStr.lastIndexOf(prefixLocalFileNames);
				if (suffixIndex > 0) {
					actualDisplayName = nameStr.substring(0, suffixIndex - 1);
				}
			} else {
				int suffixIndex = nameStr.lastIndexOf("(");
				if (suffixIndex > 0) {
					actualDisplayName = nameStr.substring(0, suffixIndex);
				}
			}
		}
		return actualDisplayName;
	}

	/**
	 * Removes the text from the last dot on: "a.b.prt" gives "a.b". Null, blank, or dot-free names
	 * come back unchanged.
	 */
	public static String getNameWithoutExtension(String nameStr) {
		if ((null != nameStr) && (false == nameStr.trim().isEmpty())
				&& (nameStr.contains("."))) {
			nameStr = nameStr.substring(0, nameStr.lastIndexOf("."));
		}
		return nameStr;
	}

	public static String getNameForInstance(
			MCADGlobalConfigObject globalConfig, String aEai_ID,
			String cadObjectName) {
		boolean useUniqueNameForInstance = globalConfig
				.isUniqueInstanceNameInDBOn();
		if (useUniqueNameForInstance) {
			return cadObjectName;
		} else {
			return getDisplayNameForInstance(aEai_ID, cadObjectName);
		}
	}

	/**
	 * Builds "name(id)", for example "Bolt" and "Inst1" give "Bolt(Inst1)".
	 * getIndivisualInstanceName strips this suffix back off.
	 */
	public static String getDisplayNameForInstance(String aEai_ID,
			String cadObjectName) {
		StringBuffer strBuffer = new StringBuffer(cadObjectName);
		strBuffer.append("(");
		strBuffer.append(aEai_ID);
		strBuffer.append(")");
		return strBuffer.toString();
	}

	/**
	 * Escapes the characters in array order. Doing '&' first keeps the ampersands of later
	 * entities from being escaped again. Doing '<' and '>' before '\n' leaves the inserted "<br
	 * />" intact.
	 */
	public static String escapeStringForHTML(String origStr) {

		char[] spclChars = { '&', '"', '<', '>', '\\', '\n' };

		String[] replaceStr = { "&amp;", "&quot;", "&lt;", "&gt;", "\\\\",
				"<br />" };
		StringBuffer sb = new StringBuffer(origStr);
		for (int i = 0; i < spclChars.length; i++) {
			int startIndex = sb.toString().indexOf(spclChars[i]);
			while (startIndex != -1) {
				// The first replacement character overwrites the original and the rest is inserted
				// after it. The next search then skips past the inserted text, so a backslash
				// doubled into two backslashes is not processed again.
				sb.setCharAt(startIndex, replaceStr[i].charAt(0));
				sb.insert(startIndex + 1, replaceStr[i].substring(1));
				startIndex = sb.toString().indexOf(spclChars[i],
						startIndex + replaceStr[i].length());
			}
		}
		return sb.toString();
	}
	
	/**
	 * Each list element must be a Map. The search stops at the first map that has the key.
	 */
	public static boolean checkForDataExistense(String searchStr, List listsToSearch) throws Exception {

        boolean isMapContainsKey = false;
        for (int i = 0; i < listsToSearch.size(); i++) {
            if (((Map) listsToSearch.get(i)).containsKey(searchStr)) {
                isMapContainsKey = true;
                break;
            }
        }
        return isMapContainsKey;
    }

	/**
	 * Returns a new table with every end swapped: "from" in any case becomes "to", and any other
	 * value becomes "from". The input table is not changed.
	 */
	public static Hashtable changeEndsForRelationshipMap(Hashtable relMap) {
		Hashtable retTable = new Hashtable(relMap.size());
		Enumeration enumkeys = relMap.keys();
		while (enumkeys.hasMoreElements()) {
			String key = (String) enumkeys.nextElement();
			String value = ((String) relMap.get(key));
			if (value.equalsIgnoreCase("from")) {
				value = "to";
			} else {
				value = "from";
			}
			retTable.put(key, value);
		}
		return retTable;
	}

	/**
	 * An empty toAccess is always refused. Otherwise an "all" entry in the list grants any access,
	 * and an exact entry grants that one.
	 */
	public static boolean hasAcess(List controledInfoList, String toAccess) {
		boolean access = false;
		if (!toAccess.equals("")) {
			if (controledInfoList.contains("all")
					|| controledInfoList.contains(toAccess))
				access = true;
		}
		return access;
	}

	/**
	 * Reads the response body to its end and closes it. With HttpURLConnection, a fully read and
	 * closed body lets the underlying keep-alive connection be reused.
	 */
	public static void cleanConnectionForReuse(URLConnection connection) {
		byte[] bytes = new byte[5120];
		try {
			InputStream is = connection.getInputStream();
			if (is != null) {
				while ((is.read(bytes)) > 0) {
					bytes = new byte[5120];
				}
				is.close();
			}
		} catch (IOException e) {
			// An error response makes getInputStream throw. In that case the error stream is
			// drained instead after getResponseCode, and a further IOException is dropped.
			if (connection instanceof HttpURLConnection) {
				try {
					HttpURLConnection conn = (HttpURLConnection) connection;
					conn.getResponseCode();
					InputStream errorStream = conn.getErrorStream();
					if (errorStream != null) {
						while ((errorStream.read(bytes)) > 0) {
							bytes = new byte[5120];
						}
						errorStream.close();
					}

				} catch (IOException ex) {
					// Ignore
				}
			}
		}
	}

    /**
     * Puts a backslash before each double quote, single quote and backslash. For example, a"b\c
     * becomes a\"b\\c. All other characters pass through.
     */
    public static String escapeStringForMQL(String origStr) {
        StringBuffer sb = new StringBuffer();
        char[] ch = origStr.toCharArray();
        String chToStr;
        for (int i = 0; i < ch.length; i++) {
            chToStr = String.valueOf(ch[i]);

            if (chToStr.equals("\"")) {
                sb.append("\\").append("\"");
            } else if (chToStr.equals("'")) {
                sb.append("\\").append("'");
            } else if (chToStr.equals("\\")) {
                sb.append("\\").append("\\");
            } else {
                sb.append(chToStr);
            }
        }
        return sb.toString();
    }

	/**
	 * Checks for the same three characters escapeStringForMQL escapes, so it is true exactly when
	 * that method would change a non-empty string.
	 */
	public static boolean isEscapingRequiredForMQL(String strToImport) {
		boolean escapingRequired = false;
		if (MCADStringUtils.isNullOrEmpty(strToImport)) {
			return false;
		}
		if (strToImport.contains("\"") || strToImport.contains("'")
				|| strToImport.contains("\\")) {
			escapingRequired = true;
		}
		return escapingRequired;
	}

	/**
	 * Lowercases everything from the first dot on, so "Part.PRT" gives "Part.prt" and "a.B.PRT"
	 * gives "a.b.prt". A null input returns null, and a non-String object fails the final cast
	 * with a ClassCastException.
	 */
	public static String convertFileExtensionToLowercase(Object inputObject) {
		if (inputObject instanceof String) {
			String relFileName = (String) inputObject;
			if (!(MCADStringUtils.isNullOrEmpty(relFileName))) {
				if (relFileName.contains(".")) {
					relFileName = relFileName.replace(relFileName
							.substring(relFileName.indexOf(".")), relFileName
							.substring(relFileName.indexOf(".")).toLowerCase());
				}
			}
			inputObject = relFileName;
		}
		return (String) inputObject;
	}
	
	/**
	 * Logs in with the ticket at "<base>/ticket/login?ticket=..." and returns the cookies the
	 * server set. A null or empty ticket returns null without any request.
	 */
	public List getCookieFromServerForODT(String url_3DSpace, String ticket) throws Exception {
		URLConnection conn = null;
		List cookies = null;
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append(url_3DSpace);
		strBuilder.append("/ticket/login");
		strBuilder.append("?ticket=");
		strBuilder.append(ticket);
		String baseUrl = strBuilder.toString();

		if ((ticket != null && ticket.length() > 0)) {
			if ((baseUrl != null && baseUrl.length() > 0)) {
				// These settings are JVM-wide and remain after the method returns: SNI is turned
				// off for later TLS connections, and the new accept-all CookieManager stays the
				// default handler for every URL connection in the process.
				System.setProperty("jsse.enableSNIExtension", "false");
				CookieManager manager = new CookieManager();
				manager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
				CookieHandler.setDefault(manager);
				URL tenantUrl = null;
				tenantUrl = new URL(baseUrl);
				System.setProperty("jsse.enableSNIExtension", "false");
				// getContent performs the request. The default cookie handler records any
				// Set-Cookie headers, which are then read back from this manager's store.
				conn = (HttpURLConnection) tenantUrl.openConnection();
				((HttpURLConnection) conn).getContent();

				CookieStore cookieStore = manager.getCookieStore();

				cookies = cookieStore.getCookies();
			}
		}
		return cookies;

	}

	/**
	 * Joins the stream's lines without separators, using the default charset, and closes the
	 * stream. A null stream returns the literal text "InputStream is null" rather than null.
	 */
	public static String convertInputStreamToString(InputStream cookieInputStream) {
		if (null == cookieInputStream) {
			return "InputStream is null";
		}
		String inputStr = "Some issue with function convertInputStreamToString during conversion";
		BufferedReader reader = null;
		StringBuilder sb = null;
		String line;
		try {
			reader = new BufferedReader(
					new InputStreamReader(cookieInputStream));
			sb = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (null != sb) {
			inputStr = sb.toString();
		}
		return inputStr;
	}
	
	/**
	 * Writes the string as UTF-8, optionally as one best-compression ZIP entry. As in
	 * writeObjectToStream, only the compressed path closes the caller's stream.
	 */
	public static void writeStringToStream(String stringToWrite,
			OutputStream outputStream, boolean compress) throws IOException {
		if (compress) {
			ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
			ZipEntry zipEntry = new ZipEntry("SomeEntry");
			zipEntry.setMethod(ZipEntry.DEFLATED);
			zipOutputStream.putNextEntry(zipEntry);
			zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);
			zipOutputStream.write(stringToWrite.getBytes(StandardCharsets.UTF_8));
			zipOutputStream.closeEntry();
			zipOutputStream.finish();
			zipOutputStream.close();

		} else {
			outputStream.write(stringToWrite.getBytes(StandardCharsets.UTF_8));
		}
	}
}
