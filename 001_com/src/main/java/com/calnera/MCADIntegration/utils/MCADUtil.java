package com.calnera.MCADIntegration.utils;

import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;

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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Contains utility methods to be commonly used by MCADIntegration project classes.
 */
public class MCADUtil {

    /**
     * Generic utility method
     * Writes and object into an output stream.
     * @param inputObject
     * @param outputStream
     * @param inZipMode
     * @exception java.io.IOException
     */
    public static void writeObjectToStream(Object inputObject, OutputStream outputStream,  boolean inZipMode) throws IOException {
        if(inZipMode) {
            ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);  
            ZipEntry zipEntry = new ZipEntry("SomeEntry");
            zipEntry.setMethod(ZipEntry.DEFLATED);
            zipOutputStream.putNextEntry(zipEntry); 
            zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(zipOutputStream);
        
            objectOutputStream.writeObject(inputObject);
            zipOutputStream.closeEntry();
            zipOutputStream.finish();
            zipOutputStream.close();
        }
        else{
            ObjectOutputStream objectOutputStream = new ObjectOutputStream((outputStream));
            objectOutputStream.writeObject(inputObject);        
        }
                
    }//End of method

    /**
     * Generic utility method
     * Reads an object from a stream.
     * @param inputStream
     * @param inZipMode
     * @return Object object
     * @exception java.io.IOException, java.lang.ClassNotFoundException
     */
    public static Object readObjectFromStream(InputStream inputStream, boolean inZipMode) throws IOException, ClassNotFoundException {
        ObjectInputStream objectInputStream = null;
        Object outputObject = null;
        if(inZipMode) {
            ZipInputStream zipInputStream = new ZipInputStream(inputStream);
            ZipEntry zipEntry = zipInputStream.getNextEntry();
            if(zipEntry != null) {
                objectInputStream = new MCADSafeObjectInputStream(zipInputStream);
                outputObject = objectInputStream.readObject();
            }
        }
        else {
            objectInputStream = new MCADSafeObjectInputStream(inputStream);
            outputObject = objectInputStream.readObject();
        }
        return outputObject;        
    }//End of method
   /**
    * Converts a serilaizable object into string
    * @param inputObject
    * @param inZipMode
    * @return String string
    * @exception java.io.IOException
    */
    public static String covertToString(Object inputObject, boolean inZipMode) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if(inZipMode) {
            ZipOutputStream zipOutputStream = new ZipOutputStream(byteArrayOutputStream);  
            ZipEntry zipEntry = new ZipEntry("SomeEntry");
            zipEntry.setMethod(ZipEntry.DEFLATED);
            zipOutputStream.putNextEntry(zipEntry); 
            zipOutputStream.setLevel(Deflater.BEST_COMPRESSION);
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(zipOutputStream);
        
            objectOutputStream.writeObject(inputObject);
            zipOutputStream.closeEntry();
            zipOutputStream.finish();
            zipOutputStream.close();
        }
        else{
            ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
            objectOutputStream.writeObject(inputObject);        
        }
        return Base64.encodeBytes(byteArrayOutputStream.toByteArray());                
    }//End of method
    
    /**
     * Concerts a string into an Object.
     * @param inputString
     * @param inZipMode
     * @return Object object
     * @exception java.io.IOException, java.lang.ClassNotFoundException
     */
    public static Object covertToObject(String inputString, boolean inZipMode) throws IOException, ClassNotFoundException {
        Object outputObject = null;
        ObjectInputStream objectInputStream = null;
        
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(Base64.decode(inputString));        
        if(inZipMode) {
            ZipInputStream zipInputStream = new ZipInputStream(byteArrayInputStream);
            ZipEntry zipEntry = zipInputStream.getNextEntry();        
            if(zipEntry != null) {
                objectInputStream = new MCADSafeObjectInputStream(zipInputStream);
                outputObject = objectInputStream.readObject();
            }
        }
        else {
            objectInputStream = new MCADSafeObjectInputStream(byteArrayInputStream);
            outputObject = objectInputStream.readObject();
        }
        return outputObject;        
    }//End of method
    
    /**
     * Returns the tokens from String. Used instead of existing String Tokenizer when supporting
     * Multi - Character delimiters.
     * @param inputString Input String
     * @param delimitString Delimiter
     * @return Enumeration tokens Will have empty Strings if two consecutive delimiters are present.
     */
    public static java.util.Enumeration getTokensFromString(String inputString, String delimitString) {
        int delimLen = delimitString.length();
        java.util.Vector tokensVector = new java.util.Vector(); 
        int index = inputString.indexOf(delimitString);
        while (index >= 0) { 
            String tokenString = "";
            if(index > 0) 
                tokenString = inputString.substring(0, index);            
            tokensVector.addElement(tokenString); 
            inputString = inputString.substring(index + delimLen,inputString.length()); 
            index = inputString.indexOf(delimitString);
        }
        tokensVector.addElement(inputString);
        return tokensVector.elements();
    }//End of Method
    
    /**
     * Returns the first token from String. Useful while trying to split the the formated
     * string say 'Name~Value' format 
     * @param inputString Input String
     * @param delimitString Delimiter
     * @return String Returns the first token before the delimiter.
     */
    public static String getFirstTokenFromString(String inputString, String delimitString) {
        String tokenString = "";
        int index = inputString.indexOf(delimitString);
        if (index >= 0) 
            tokenString = inputString.substring(0, index);
        return tokenString;
    }//End of Method
    
    
    /**
     * Returns the two tokens from String as Array separated by the first Delimiter found. Useful while trying to split the the formated
     * string say 'Name~Value' format 
     * @param inputString Input String
     * @param delimitString Delimiter
     * @return String [] Returns the tokens before & after the delimiter.
     */
    public static String[] getTokensSeperatedByFirstDelimiter(String inputString, String delimitString) {
        String[] tokensArray = new String[2];
        int index = inputString.indexOf(delimitString);
        if (index >= 0) {
            tokensArray[0] = inputString.substring(0, index);
            tokensArray[1] = inputString.substring(index + delimitString.length());
        }
        return tokensArray;
    }//End of Method
    
    /**
     * Returns Delimited String instead of using StringList
     * @param elementsList
     * @param delimitString
     * @return String
     */
    public static String getDelimitedStringFromCollection(java.util.Collection elementsList, String delimitString) {
        StringBuffer delimitedStringBuffer = new StringBuffer();
        if(elementsList != null ) {
            for(Iterator elementsIterator = elementsList.iterator(); elementsIterator.hasNext();) {
                String elementString = (String)elementsIterator.next();
                if(elementsIterator.hasNext()) {
                    delimitedStringBuffer.append(elementString + delimitString);
                }
                else {
                    delimitedStringBuffer.append(elementString);
                }
            }
        }//End of IF
        return delimitedStringBuffer.toString();
    }
    
    /**
     * Returns Delimited String instead of using StringList
     * @param elementsList
     * @param delimitString
     * @return String
     */
    public static String getDelimitedStringFromList(java.util.Vector elementsList, String delimitString) {
        StringBuffer delimitedStringBuffer = new StringBuffer();
        if(elementsList != null ) {
            elementsList.iterator();
            for(int i = 0; i < elementsList.size() ; i++) {
                String elementString = (String)elementsList.elementAt(i);
                if(i!= elementsList.size() - 1) {
                    delimitedStringBuffer.append(elementString + delimitString);
                }
                else {
                    delimitedStringBuffer.append(elementString);
                }
            }
        }//End of IF
        return delimitedStringBuffer.toString();
    }

    /**
     * Replace syubstring in String
     * @param inputString
     * @param stringToBeReplaced
     * @param replacedWith
     * @return String
     */
    public static String replaceString(String inputString, String stringToBeReplaced, String replacedWith) {
        String outputString = inputString;
        if(inputString != null) {
           int index = inputString.indexOf(stringToBeReplaced);
           if (index > -1) {
               while ( index > -1) {
                StringBuffer outputStringBuffer = new StringBuffer();
                outputStringBuffer.append(inputString.substring(0, index));
                outputStringBuffer.append(replacedWith);
                outputStringBuffer.append(inputString.substring(index + (stringToBeReplaced.length())));
                inputString = outputStringBuffer.toString();
                index = inputString.indexOf(stringToBeReplaced, index+replacedWith.length());
               }
               outputString = inputString;
           }
        }
        return outputString;
    }
    public static String logTimeForOperation(String operationDescription) {
    	
    	String timeStamp = "[";    	
  		String timePattern = "HH:mm:ss MM/dd/yy";   
    	String logKey = "] INFORM  : [PROCESS TRACKING] ";
    	
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();        
        SimpleDateFormat formatter = 
            (SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US);
            formatter.applyPattern(timePattern);
            timeStamp += formatter.format(date);
    	
    	timeStamp += logKey + operationDescription;
        
        System.out.println(timeStamp);
    	return timeStamp;
    }//end of method
    
    /**
     * Utility method to get the current time in format specified (PRE)
     * @return current time in format specified 
     */
    public static String getCurrentTimeForLog(){
    	String timePattern = "MM/dd/yy HH:mm:ss";
    	Calendar calendar = Calendar.getInstance();        
        Date date = calendar.getTime();        
        SimpleDateFormat formatter = 
            (SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US);
            formatter.applyPattern(timePattern);
        String timeStamp = "[" + formatter.format(date) + "]: ";
        return timeStamp;
    
    }//End of method
    
     /**
     * Utility method to get the current time in Millis time stamp in format specified (PRE)
     * @return current time in format specified 
     */
    public static String getCurrentTimeInMillisForLog(){
    	String timePattern = "MM/dd/yy HH:mm:ss";
    	Calendar calendar = Calendar.getInstance();        
        Date date = calendar.getTime();        
        SimpleDateFormat formatter = 
            (SimpleDateFormat)DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, Locale.US);
            formatter.applyPattern(timePattern);
        String timeStamp = "[" + date.getTime() +"][" + formatter.format(date) + "]: ";
        return timeStamp;
    
    }//End of method
    
    /**
     * Utility method to get the version from Major and Minor revisions
     * @param majorVersion
     * @param minorVersion
     * @return version number as String
     */
    public static String getVersionFromMinorRevision(String majorVersion, String minorVersion){
        String version = "--";
        if(!majorVersion.equalsIgnoreCase(minorVersion)){
            int index = minorVersion.indexOf(majorVersion);
            if(index > -1){
                version = minorVersion.substring(majorVersion.length() + 1);
            }//endIf
        }//endIf
        return version;
    }//End of method
    
    /**
     * This method will return the major revision number from the version string.
     * @param objRev - Version string (ex. A.2)
     * @return
     */
    public static String getMajorRevisionFromVersion(String objRev){
        int index = objRev.lastIndexOf(".");
        if(index > -1) {
        	return objRev.substring(0, index);
        }//end-if
        return objRev;
    }//end-method
    
    /**
     * This method will build a HashtTable containing filenames and its MessageDigest value.  It expects the string to be in format -
     * <fileToken>\n<fileToken>\n ...
     * fileToken -- <fileID>|<filename>|<hash_code>
     * e.g.  id45|foo.txt|452aa45f77d8f3ecd462599bc04e573f67b77c4f;id46|foo2.txt|42c71ab36d672c51ded3d57eb57b6c6b5dfcd771;
     * 			
     * @param messagedigest The messageDigest string should be as above.
     * @return
     */
	public static Hashtable getHashCodeTableFromString(String messagedigest){
		Hashtable hashCodeTable = new Hashtable(5);
		Enumeration mdEnum = getTokensFromString(messagedigest, "\n");
		while(mdEnum.hasMoreElements()){
			String strToken = (String) mdEnum.nextElement();
			Vector mdInfo = getVectorFromString(strToken, "|");
			String filename = "";
			String hashcode = "";
			if(mdInfo.size() >= 2)
				filename = (String)mdInfo.elementAt(1);
			if(mdInfo.size() >= 3){
				hashcode = (String)mdInfo.elementAt(2);
				hashcode = hashcode.substring(0, hashcode.length() - 1);
			}//end-if
			hashCodeTable.put(filename, hashcode);
		}//end-while
		return hashCodeTable;
	}//end-method
	
    /**
     * Converts Delimited String to a java Vector
     * @param inputString
     * @param delim
     * @return Vector
     */
  public static Vector getVectorFromString(String inputString, String delim) {

  		StringTokenizer strTokenizer = new StringTokenizer(inputString, delim);
        Vector strList = new Vector();
        
      	int index = inputString.indexOf(delim);
      	if(index == -1) {
          	strList.addElement(inputString);
            return strList;
      	}
      	
      	String strTemp = " ";
		  while(strTokenizer.hasMoreTokens()){
			    strTemp = strTokenizer.nextToken();
		        strList.addElement(strTemp);
		  }
		  return strList;
  }//end of method

   /**
    * This method will build a semicolon-separated list of current hash codes.  This delimited
    * string is what LCO expects to receive as a parameter that contains a list of hash codes
    * corresponding to what files it needs to send from Renamed From and Checkin commands.
    * @param table
    * @return
    */
  public static String buildHashCodeString(Hashtable table) {
		String sHashtable = "";
		int hashCounter = 0;
		for (Enumeration eKeys = table.keys(); eKeys.hasMoreElements(); ) {
			if (hashCounter >= 1)
				sHashtable += ";";
			hashCounter++;
			String keyName = (String)eKeys.nextElement();
			String hashcode = (String)table.get(keyName);
			sHashtable += hashcode;
		}//end-for
		if (sHashtable.length() == 0)
			sHashtable = "null";
		return sHashtable;
	}//end-method
	
  	/**
  	 * Copy the contents of one file into another.
  	 * @param srcFile The full path to the source file; for example, c:\mydir\myfile.dat
  	 * @param destFile The full path to the destinatino file; for example, c:\mydir\myfile.dat
  	 * @throws java.io.IOException
  	 */
    public static void copyFile(String srcFile, String destFile) throws IOException {
			FileInputStream   in  = new FileInputStream(srcFile);
			FileOutputStream  out = new FileOutputStream(destFile);
    
			byte[]  buffer = new byte[8192];
			int     count  = 0;
    
			synchronized (in) {
	    		synchronized (out) {
	        		do {
	            		out.write(buffer, 0, count);
	            		count = in.read(buffer, 0, buffer.length);
		        	} while (count != -1);
	    		}
			}
    
		        in.close();
		        out.close();
    }//end method copyFile

    /**
     * Retrieve the mxDirName from the given ParsedXML Document.
     * @param cadObjectNode
     * @return
     */
  public static String getDirNameFromCadObjectNode(ParsedXML cadObjectNode){
    	String dirName = cadObjectNode.getAttribute("mxdirname");
        if (dirName == null)
            dirName = "";
    	return dirName;
    }//end-method

  /**
   * Retrieve the mxFileName from the given ParsedXML Document.
   * @param cadObjectNode
   * @return
   */
    public static String getFileNameFromCadObjectNode(ParsedXML cadObjectNode) {
        String fileName = cadObjectNode.getAttribute("mxfilename");
        if ( fileName == null )
            fileName = "";
        return fileName;        
    }//end-method

    /**
     * This method will generate a HashTable containing the filenames as the key and the hash codes as the values.
     * @param instanceNode - ParsedXML Document containing mxFileName and hashcode attributes.
     * @return - Hashtable containing filenames as keys and hashcodes as values or null if the node has
     * no hashcode attribute.
     */
  public static Hashtable getHashCodeTableFromParsedXML(ParsedXML instanceNode){
        Hashtable hashCodeTable = null;
        String fileList = getFileNameFromCadObjectNode(instanceNode);
        String hashList = instanceNode.getAttribute("hashcode");
        if(fileList != null && hashList != null){
	        hashCodeTable = new Hashtable();
	        Vector fileVec = MCADUtil.getVectorFromString(fileList, ";");
	        Vector hashVec = MCADUtil.getVectorFromString(hashList, ";");
	        String filename = "";
	        String hashcode = "";
	        for(int i = 0; i < fileVec.size(); i++){
	            filename = (String)fileVec.elementAt(i);
	            hashcode = (String)hashVec.elementAt(i);
	            hashCodeTable.put(filename, hashcode);
	        }//end-for
	        }
        return hashCodeTable;
    }//end-method

   /**
   	* This method will return the correct file name for a given integration. This is because some integrations send the metadatafile to us but
   	* really want just the underlying geometry file to be checked in as their Object.  The need for this
   	* arises if the object, say ProE/Asm1.asm, is to be opened using the corresponding
   	* .txt metadata file versus checking out the binary .asm file.  In this case, the
   	* server will return the object name as Asm1.asm.txt which is incorrect.
   	*
   	* @param fileName
   	* @param sourceName
   	* @return
   	*/
   public static String getFilenameForObject(String fileName, String sourceName){
      	if(sourceName.startsWith("MxPRO")){
      		String sourceFileName = null;
      		Enumeration fileNameElements = getTokensFromString(fileName, ".");
      		if (fileNameElements.hasMoreElements()){
      			sourceFileName = (String)fileNameElements.nextElement();
      		}
      		if (fileNameElements.hasMoreElements()){
      			sourceFileName = sourceFileName + "." + (String)fileNameElements.nextElement();
      		}
      		return sourceFileName;
      	}
      	else{
      		return fileName;
      	}
      }//end-method
      
      /**
       * Given a Hashtable, this method will give back a Java Vector containing the keys.
       * @param inputTable
       * @return
       */
      public static Vector getKeysList(Hashtable inputTable){
        Enumeration inputKeys = inputTable.keys();
        Vector keysList = new Vector();     
        while(inputKeys.hasMoreElements()){
                keysList.addElement(inputKeys.nextElement());
        }//end-while
        return keysList;
      }/** end of method **/
      
      /**
       * This method will give back the keys as a String, each key followed by the delimiter.
       * @param inputTable
       * @param delimiter
       * @return
       */
	public static String getKeysAsDelimitedString(Hashtable inputTable , String delimiter) {
		Enumeration inputKeys = inputTable.keys();
		StringBuffer seperatedList= new StringBuffer();		
		while (inputKeys.hasMoreElements()) {
			seperatedList.append((String)inputKeys.nextElement());
			seperatedList.append(delimiter);
		} //end-while
		return seperatedList.toString();
	} /** end of method **/
         
    public static void main(String []argv){
           
           String someString1 = "Alex Sample";
           String someString2 = "Jordan Example";
           String fileName = "E:\\SampleUser\\SomeFile.txt";
           try{
               FileOutputStream fileOutputStream = new FileOutputStream(fileName);
               MCADUtil.writeObjectToStream(someString1, (OutputStream)fileOutputStream, true);
               MCADUtil.writeObjectToStream(someString2, (OutputStream)fileOutputStream, true);
               fileOutputStream.close();
               
               FileInputStream fileInputStream = new FileInputStream(fileName);
               String firstReadString = (String)MCADUtil.readObjectFromStream((InputStream)fileInputStream, true);
               String secondReadString = (String) MCADUtil.readObjectFromStream((InputStream)fileInputStream, true);
               System.out.println(secondReadString);
           }
           catch(Exception ex){
               System.out.println("Error :" + ex.getMessage());
               ex.printStackTrace(); 
           }
    }
    
    /**
     * Utility method to check if the key exists in given HashTable. This will
	 * take into account the case sensitive behaviour of the system.
	 * 
	 * @param table
	 *            HashTable to be checked
	 * @param key
	 *            Key which has to be checked.
	 * @param isSystemCaseSensitive
	 *            True if Character case is sensitive for the OS. False
	 *            otherwise.
	 * @return True if the key exists in given HashTable. False otherwise.
	 * @throws MCADException
	 */
	public static boolean containsKey(Hashtable table, String key,
			boolean isSystemCaseSensitive) throws MCADException {
		boolean containsKey = false;
		try {
			if (table.containsKey(key))
				containsKey = true;
			else if (isSystemCaseSensitive == false) {
				// On windows this means files differ in characters yet they are
				// the same files, and we dont want that to affect the process.
				Enumeration keys = table.keys();
				while (keys.hasMoreElements()) {
					String sKey = (String) keys.nextElement();
					if (sKey.equalsIgnoreCase(key)) {
						containsKey = true;
						break;
					}
				}
			}
		} catch (Exception e) {
			MCADException.createException(e.getMessage(), e);
		}
		return containsKey;
	}

	/**
	 * Utility method to check if the key exists in given Vector. This will
	 * take into account the case sensitive behaviour of the system.
	 * 
	 * @param vector
	 *            Vector to be checked
	 * @param key
	 *            Key which has to be checked.
	 * @param isSystemCaseSensitive
	 *            True if Character case is sensitive for the OS. False
	 *            otherwise.
	 * @return True if the key exists in given Vector. False otherwise.
	 */
	public static boolean contains(Vector vector, String key,
			boolean isSystemCaseSensitive) {
		boolean containsKey = false;
		if (vector.contains(key))
			containsKey = true;
		else if (isSystemCaseSensitive == false) {
			// On windows this means files differ in characters yet they are
			// the same files, and we dont want that to affect the process.
			for (int i = 0; i < vector.size(); i++) {
				String sKey = (String) vector.elementAt(i);
				if (sKey.equalsIgnoreCase(key)) {
					containsKey = true;
					break;
				}
			}
		}
		return containsKey;
	}

	/**
	 * Utility method to get object from the given HashTable for the Key. This
	 * will take into account the case sensitive behaviour of the system.
	 * 
	 * @param table
	 *            HashTable where key exists.
	 * @param key
	 *            Key which has to be checked.
	 * @param isSystemCaseSensitive
	 *            True if Character case is sensitive for the OS. False
	 *            otherwise.
	 * @return HashTable entry for the key. If the key doesnt exists then
	 *         returns null.
	 */
	public static Object getObject(Hashtable table, String key,
			boolean isSystemCaseSensitive) throws MCADException {
		Object object = null;

		try {
			if (isSystemCaseSensitive || table.containsKey(key))
				object = table.get(key);
			else {
				// On windows this means files differ in characters yet they are
				// the same files, and we dont want that to affect the process.
				Enumeration keys = table.keys();
				while (keys.hasMoreElements()) {
					String sKey = (String) keys.nextElement();
					if (sKey.equalsIgnoreCase(key)) {
						object = table.get(sKey);
						break;
					}
				}
			}
		} catch (Exception e) {
			MCADException.createException(e.getMessage(), e);
		}
		return object;
	}

	/**
	 * Utility method to check if these two strings are equal.
	 * 
	 * @param str1
	 *            First string to compared.
	 * @param str2
	 *            Second string to compared.
	 * @param isSystemCaseSensitive
	 *            True if the system is case sensitive.
	 * @return True if these strings are equal else false.
	 * @throws MCADException
	 */
	public static boolean areStringsEqual(String str1,
			String str2, boolean isSystemCaseSensitive)
			throws MCADException {
		boolean bEquals = false;
		try {
			if (isSystemCaseSensitive) {
				// On sun case sensitive os.
				if (str1.equals(str2))
					bEquals = true;
			} else if (str1.equalsIgnoreCase(str2))
				bEquals = true;
		} catch (Exception e) {
			MCADException.createException(e.getMessage(), e);
		}
		return bEquals;
	}

	/**
	 * Utility method to remove the key from the given HashTable . This will
	 * take into account the case sensitive behaviour of the system.
	 * 
	 * @param table
	 *            HashTable where key exists.
	 * @param keyToRemove
	 *            Key which has to be removed.
	 * @param isSystemCaseSensitive
	 *            True if Character case is sensitive for the OS. False
	 *            otherwise.
	 */
	public static void removeKey(Hashtable table, String keyToRemove,
			boolean isSystemCaseSensitive) throws MCADException {
		try {
			if (isSystemCaseSensitive || table.containsKey(keyToRemove))
				table.remove(keyToRemove);
			else {
				// On windows this means files differ in characters yet they are
				// the same files, and we dont want that to affect the process.
				Enumeration keys = table.keys();
				while (keys.hasMoreElements()) {
					String key = (String) keys.nextElement();
					if (key.equalsIgnoreCase(keyToRemove)) {
						table.remove(key);
						break;
					}
				}
			}
		} catch (Exception e) {
			MCADException.createException(e.getMessage(), e);
		}
	}
		
	/**
	 * Utility method to remove element from the given Vector . 
	 * This will take into account the case sensitive behaviour of the system.
	 * 
	 * @param vector
	 *            Vector from which the element should be removed.
	 * @param keyToRemove
	 *            Element which has to be removed.
	 * @param isSystemCaseSensitive
	 *            True if Character case is sensitive for the OS. False
	 *            otherwise.
	 */
	public static void removeElement(Vector vector, String keyToRemove,
			boolean isSystemCaseSensitive) {
		if (isSystemCaseSensitive || (vector.contains(keyToRemove) == true))
			vector.removeElement(keyToRemove);
		else {
			// On windows this means files differ in characters yet they are
			// the same files, and we dont want that to affect the process.
			for (int i = 0; i < vector.size(); i++) {
				String key = (String) vector.elementAt(i);
				if (key.equalsIgnoreCase(keyToRemove)) {
					vector.removeElement(key);
					break;
				}
			}
		}
	}
	
	/**
	 * Utility method to extract the renamed from value out of the RENAMED_FROM attr val
	 * @param renamedFromVal
	 * @return
	 */
	public static String getCorrectRenamedFromVal(String renamedFromVal) {
		String retStr = "";
		int openBraceIndex = renamedFromVal.indexOf("[");
		int closeBraceIndex = renamedFromVal.indexOf("]");
		if (openBraceIndex >= 0 && closeBraceIndex >= 0) {
			retStr = renamedFromVal.substring(openBraceIndex + 1,
					closeBraceIndex);
		}
		return retStr;
	}
	/**
	 * Utility method to rename a file.
	 * 
	 * @param srcFile
	 * @param destFile
	 * @throws IOException
	 */
	public static void renameFile(String srcFile, String destFile)
			throws IOException {
		boolean renamed = false;
		File srcfile = new File(srcFile);
		File destfile = new File(destFile);
		try {
			renamed = srcfile.renameTo(destfile);
		} catch (SecurityException se) {
			renamed = false;
		}
		if (!renamed) {
			copyFile(srcFile, destFile);
			try {
				srcfile.delete();
			} catch (SecurityException se2) {
				destfile.delete();
				throw se2;
			}
		}
	} // end method renameFile

	/**
	 * Delete the files under given path. It will call into delete path if there
	 * are any sub directories also.
	 * 
	 * @param dirpath
	 */
	public static void removeDirectory(String dirpath) {
		File dirFile = new File(dirpath);
		String[] files = dirFile.list();
		if (files != null) {
			for (int ii = 0; ii < files.length; ii++) {
				File file = new File(dirpath, files[ii]);
				if (file.isDirectory()) {
					removeDirectory(file.getAbsolutePath());
				} else {
					file.delete();
				}
			}
		}
		dirFile.delete();
	}

	/**
	 * Returns text string from the specified file..
	 * @param filename file to be read
	 * @return text string from the specified file
	 */
	public static String getTextFileAsString(String filename) throws MCADException {
		String fileString = "";

		try {
			InputStreamReader inputStreamReader = new InputStreamReader(
					new FileInputStream(filename));

			// Use a buffered reader to take advantage of block reads for speed
			BufferedReader br = new BufferedReader(inputStreamReader);

			String line = null;
			while ( (line=br.readLine()) != null )   {
				fileString += line;
			} // end while

			br.close();

		} // end try
		catch (IOException ioe) {
			String msg = "[CheckinCommandHdlr.getTextFileAsString] Failed to read file: " + ioe.getMessage();
			MCADException.createException(msg, ioe);
		}

		return fileString;
	} // end method getTextFileAsString
	
	 /**
     * This method will return the major revision + ".0" to qualify it as a stream
     * @param majRev
     * @return
     */
    public static String getFirstVersionStringForStream(String majRev) {
    	StringBuffer cmd = new StringBuffer(majRev);
    	cmd.append(".0");
    	return cmd.toString();
    } //end-method
      
}// end-class
