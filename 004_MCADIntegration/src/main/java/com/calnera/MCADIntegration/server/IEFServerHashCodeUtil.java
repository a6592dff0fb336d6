package com.calnera.MCADIntegration.server;

import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.IEFFileMessageDigest;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * Utility methods to compute hash code value for IEF file(s)
 */

public class IEFServerHashCodeUtil
{

  private MCADServerLogger      logger                      = null;
  private MCADMxUtil            util                        = null;
  private String                attrFileMessageDigest       = "";
  private MCADGlobalConfigObject _GlobalConf 				= null;
  /**
   * Constructor which initializes local attributes from the session data
   * 
   * @param context
   *          Matrix Context object
   * @param integSessionData
   *          MCADIntegrationSessionData object
   * @param _MCADGlobalConfigObjectId
   *          id of the global config object
   */

  public IEFServerHashCodeUtil(Context context, MCADIntegrationSessionData integSessionData, String _MCADGlobalConfigObjectId) throws MCADException
  {
    this.logger = integSessionData.getLogger();
    util = new MCADMxUtil(context, logger, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
    
    this.attrFileMessageDigest = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileMessageDigest");
    _GlobalConf = integSessionData.getGlobalConfigObject(_MCADGlobalConfigObjectId, context);
  }

  /**
   * Compare last check-in m-file hash code values with the ones passed from WS
   * 
   * @param mFileNames
   *          vertical bar separated mFileNames
   * @param mFileHashCodeValList
   *          semicolon separated mFileHashCode values
   * @param lastCheckinModel
   *          The last check-in model
   * @return true if the hash codes differ, false otherwise
   */
  public boolean getStatusForFiles(Context context, String mFileNames, String mFileHashCodeValList, BusinessObject lastCheckinModel) throws MCADException
  {
    return getStatusForFiles(mFileNames, mFileHashCodeValList, util.getAttributeForBO(context, lastCheckinModel, this.attrFileMessageDigest));
  }

  public String getAttrFileMessageDigest(Context context, BusinessObject lastCheckinModel) throws MCADException
  {
    return util.getAttributeForBO(context, lastCheckinModel, this.attrFileMessageDigest);
  }

  public boolean getStatusForFiles(String mFileNames, String mFileHashCodeValList, String lastCheckinDigestValueString, String[] hashandStampVal, String clientFileStamps) throws MCADException
  {
    
    boolean status = false;
    String serverFileStamp = "";
    String clientFileStamp = "";
    String clientHashCode = "";
    String serverHashCode = "";

    // Names are split on "|" and hashes and stamps on ";"; entry i of each list belongs to file i,
    // so the client lists must have at least as many entries as there are names or elementAt
    // throws.
    Vector mFileNamesVector = MCADUtil.getVectorFromString(mFileNames, "|");
    Vector clientHashCodeVector = MCADUtil.getVectorFromString(hashandStampVal[0], ";");
    Vector serverFileStampValVector = MCADUtil.getVectorFromString(hashandStampVal[1], ";");
    Vector clientFileStampValVector = MCADUtil.getVectorFromString(clientFileStamps, ";");
    // With no stored digest there is nothing to compare against, so every file counts as changed
    // and the method returns true.
    if(lastCheckinDigestValueString.trim().length() == 0)
    {
      status = true;
    }
    if(lastCheckinDigestValueString.trim().length() != 0)
    {
    Hashtable lastCheckinDigestValueTable = getHashCodeTableFromString(lastCheckinDigestValueString);

    String mFileName = "";

    int size = mFileNamesVector.size();

    // The first file whose hash or stamp differs ends the scan with true; false means every
    // compared value matched.
    for(int i = 0; i < size; i++)
    {
      mFileName = (String)mFileNamesVector.elementAt(i);
      clientHashCode = (String)clientHashCodeVector.elementAt(i);
      serverHashCode = (String)lastCheckinDigestValueTable.get(mFileName);
      if(logger != null)
        logger.logDebug("clientHashCode:"+clientHashCode +"  serverHashCode:" +serverHashCode);
      // A file absent from the last check-in digest has no stored hash, so its hash is not
      // compared, but its stamp still is.
      if(serverHashCode != null)
      {
        if(!clientHashCode.equals(serverHashCode))
        {
          return true;
        }
      }
          
        clientFileStamp = (String)clientFileStampValVector.elementAt(i);
        serverFileStamp = (String)serverFileStampValVector.elementAt(i);
        
        if(logger != null)
             logger.logDebug("clientFileStamp:"+clientFileStamp +"  wsFileStamp:" +serverFileStamp);
     
     // A stamp mismatch reports a change even when the hashes agree.
     if(serverFileStamp != null)
      {
        if(!clientFileStamp.equals(serverFileStamp))
        {
          return true;
        }
      }
       
     
    }

    }
    return status;
  }

  /**
   * Compare last check-in m-file hash code values with the ones passed from WS
   * 
   * @param mFileNames
   *          vertical bar separated mFileNames
   * @param mFileHashCodeValList
   *          semicolon separated mFileHashCode values
   * @param lastCheckinDigestValueString
   *          The last check-in model digest value
   * @return true if the hash codes differ, false otherwise
   */
  public boolean getStatusForFiles(String mFileNames, String mFileHashCodeValList, String lastCheckinDigestValueString) throws MCADException
  {
    boolean status = false;

    
    String serverFileStamp = "";
    String clientFileStamp = "";
    String clientHashCode = "";
    String serverHashCode = "";

    Vector mFileNamesVector = MCADUtil.getVectorFromString(mFileNames, "|");
    Vector userHashCodeVector = MCADUtil.getVectorFromString(mFileHashCodeValList, ";");
    // An empty stored digest means every file counts as changed.
    if(lastCheckinDigestValueString.trim().length() == 0)
    {
      status = true;
    }
    if(lastCheckinDigestValueString.trim().length() != 0)
    {
    Hashtable lastCheckinDigestValueTable = getHashCodeTableFromString(lastCheckinDigestValueString);
    String mFileName = "";
    int size = mFileNamesVector.size();

      for(int i = 0; i < size; i++)
      {
        mFileName = (String)mFileNamesVector.elementAt(i);
        clientHashCode = (String)userHashCodeVector.elementAt(i);
        // The lookup goes through DECFileHashtable, so a name differing only in extension case
        // still finds its stored hash.
        serverHashCode = (String)lastCheckinDigestValueTable.get(mFileName);
        if(logger != null)
          logger.logDebug("clientHashCode:"+clientHashCode +"  serverHashCode:" +serverHashCode);
        // With default modification stamps enabled the values are compared as plain strings;
        // otherwise IEFFileMessageDigest decides whether the two hashes match.
        if(_GlobalConf.isEnableDefaultFileModificationstamp())
        {
          if(serverHashCode != null)
          {
            if(!clientHashCode.equals(serverHashCode))
            return true;
          }
        }
        else
        {
          if(serverHashCode != null)
          {
             if(!IEFFileMessageDigest.compareFileHash(clientHashCode, serverHashCode))
             {
               return true;
             } 
          }
        }
      }
    
    }
    return status;
  }//End of Method

  /**
   * Produces one digest entry, for example alias "A", file "p.prt" and hash "9f" give
   * "(A|p.prt|9f)"; the parsers below rely on this exact shape.
   */
  public static String getMessageDigestFormat(String alias, String fname, String v_hash_code)
  {
    return "(" + alias + "|" + fname + "|" + v_hash_code + ")";
  }

  /**
   * This method build a string for MessageDigest for the passed string as M-file
   * details
   * 
   * @param alias
   *          String Alias value of M-file
   * @param mFileNames
   *          String M-file name|name |name
   * @param mFileHashCodeValList
   *          String M-file hash code1 ; hash code2 ; hash code3
   * @return String messageDigestAttributeValue
   * @throws MCADException
   */
  public static String getIEFMessageDigestAttributeValue(String alias, String mFileNames, String mFileHashCodeValList) throws MCADException
  {

    String mFileName = "";
    String mFileHashCode = "";

    Vector mFileNamesVector = MCADUtil.getVectorFromString(mFileNames, "|");
    Vector clientHashCodeVector = MCADUtil.getVectorFromString(mFileHashCodeValList, ";");

    StringBuffer messageBufferDigest = new StringBuffer();

    int size = mFileNamesVector.size();

    // Entries are joined with newlines and no trailing newline, matching the "\n" split in
    // getHashCodeTableFromString.
    for(int i = 0; i < size; i++)
    {
      mFileName = (String)mFileNamesVector.elementAt(i);
      mFileHashCode = (String)clientHashCodeVector.elementAt(i);
      if(messageBufferDigest.length() > 0)
        messageBufferDigest.append("\n");
      messageBufferDigest.append(getMessageDigestFormat(alias, mFileName, mFileHashCode));

    }
    return messageBufferDigest.toString();
  } //End of method

  /**
   * Get the digest value of the primary file
   * 
   * @param context
   *          Matrix Context object
   * @param lastCheckIn
   *          last check-in model
   * @return String hash code value string
   * @throws MCADException
   * @throws MatrixException
   */
  public String getIEFMessageDigestForBO(Context context, BusinessObject lastCheckIn) throws MCADException, MatrixException
  {

    String digestvalueString = util.getAttributeValue(context, lastCheckIn, attrFileMessageDigest);
    String hashCodeString = "";

    // A null or empty attribute yields an empty string rather than an empty table.
    if(digestvalueString!=null && !digestvalueString.equals(""))
    {
        Hashtable hashCodeTable = getHashCodeTableFromString(digestvalueString);
        hashCodeString = MCADUtil.buildHashCodeString(hashCodeTable);
    }
    return hashCodeString;
  }

  /**
   * Get the digest value of the primary file
   * 
   * @param context
   *          Matrix Context object
   * @param lastCheckIn
   *          last check-in model
   * @return Hashtable
   * @throws MCADException
   * @throws MatrixException
   */
  public Hashtable getIEFMessageDigestTableForBO(Context context, BusinessObject lastCheckIn) throws MCADException, MatrixException
  {
    return getIEFMessageDigestTableForBO(util.getAttributeValue(context, lastCheckIn, attrFileMessageDigest));

  }
  
  /**
   * Get the hash code table of the passed message digest
   * 
   * @param messageDigest
   *          message digest attribute value
   * @return Hashtable, or null if the digest is empty
   */
  public static Hashtable getIEFMessageDigestTableForBO(String messageDigest)
  {
 

    Hashtable hashCodeTable = null;
    // Returns null, not an empty table, for a null or empty digest, so callers must check for
    // null.
    if(messageDigest!=null && !messageDigest.equals(""))
    {
        hashCodeTable = getHashCodeTableFromString(messageDigest);
    }   
    return hashCodeTable;
  }
  
  // Builds a file name to hash code table from digest lines of the form (alias|name|hash)
  
  public static Hashtable getHashCodeTableFromString(String hashCodeString)
  {

    Hashtable hashCodeTable = new DECFileHashtable(5);

    Vector tokens = null;

    String mFileMessageDigest = "";

    String mFileName = "";

    String hashCodeValue = "";

    Enumeration enumAliasList = MCADUtil.getTokensFromString(hashCodeString, "\n");

    while(enumAliasList.hasMoreElements())
    {
      mFileMessageDigest = (String)enumAliasList.nextElement();

      tokens = MCADUtil.getVectorFromString(mFileMessageDigest, "|");

      mFileName = "";
      hashCodeValue = "";

      if(tokens.size() >= 2)
      {
        mFileName = (String)tokens.elementAt(1);
      }

      if(tokens.size() >= 3)
      {
        hashCodeValue = (String)tokens.elementAt(2);
        // Drops the closing ')' so "(A|p.prt|9f)" stores "9f"; the alias field, still carrying
        // '(', is ignored.
        hashCodeValue = hashCodeValue.substring(0,hashCodeValue.length()-1);
      }

      hashCodeTable.put(mFileName, hashCodeValue);

    }

    return hashCodeTable;
  }
//  Builds a file name to {alias, hash code} table from digest lines of the form (alias|name|hash)

public static Hashtable getMessageDigestTableFromString(String messageDigestString)
{

  Hashtable messageDigestTable = new DECFileHashtable(5);

  Vector tokens = null;

  String mFileMessageDigest = "";

  String mFileName = "";

  // Each value is a two-element array {alias, hash}; a fresh array is made for every line so
  // entries do not share one array.
  String messageDigestValue[] = {"",""};

  Enumeration enumAliasList = MCADUtil.getTokensFromString(messageDigestString, "\n");

  while(enumAliasList.hasMoreElements())
  {
    mFileMessageDigest = (String)enumAliasList.nextElement();

    tokens = MCADUtil.getVectorFromString(mFileMessageDigest, "|");

    mFileName = "";
    
    messageDigestValue = new String[]{"",""};

    
    if(tokens.size() >= 1)
    {
      messageDigestValue[0] = (String)tokens.elementAt(0);
      // Strips the leading '(' on the assumption that the line starts with it; an empty first
      // field would throw here.
      messageDigestValue[0] = messageDigestValue[0].substring(1);  // To Remove the '('
    }

    if(tokens.size() >= 2)
    {
      mFileName = (String)tokens.elementAt(1);
    }
   
    if(tokens.size() >= 3)
    {
      messageDigestValue[1] = (String)tokens.elementAt(2);//hashcode
      messageDigestValue[1] = messageDigestValue[1].substring(0,messageDigestValue[1].length()-1);//  To Remove the ')'
    }
    
    messageDigestTable.put(mFileName, messageDigestValue);

  }

  return messageDigestTable;
}

  /**
   * Lowercases the file extension of every key on put, get, containsKey, remove and putAll, so
   * lookups ignore extension case.
   */
  private static class DECFileHashtable extends Hashtable
  {
    public DECFileHashtable(int i)
    {
      super(i);

    }

    synchronized public Object put(Object key, Object value)
    {
      String fileName = MCADUtil.convertFileExtensionToLowercase(key);
      return super.put(fileName, value);

    }

    synchronized public Object get(Object key)
    {
      String fileName = MCADUtil.convertFileExtensionToLowercase(key);
      return super.get(fileName);
    }

    synchronized public boolean containsKey(Object key)
    {
      String fileName = MCADUtil.convertFileExtensionToLowercase(key);
      return super.containsKey(fileName);
    }

    synchronized public void putAll(Map t)
    {
      Set entrySet = t.entrySet();

      for(Iterator iterator = entrySet.iterator(); iterator.hasNext();)
      {
        Map.Entry entry = (Map.Entry)iterator.next();

        // Each key passes through put, which lowercases its extension again; this gives the same
        // result, since the extension is already lowercase.
        put(MCADUtil.convertFileExtensionToLowercase(entry.getKey()), entry.getValue());
      }
    }

    synchronized public Object remove(Object key)
    {

      String fileName = MCADUtil.convertFileExtensionToLowercase(key);
      return super.remove(fileName);
    }

  }
}
