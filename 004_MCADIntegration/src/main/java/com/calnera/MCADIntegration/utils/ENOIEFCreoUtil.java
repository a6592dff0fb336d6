package com.calnera.MCADIntegration.utils;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
  *
  * Helper methods for Creo file names and files.
  *
  */
public class ENOIEFCreoUtil
{
    private Map<String, String> proeTypeMap = null;

    public ENOIEFCreoUtil()
    {
        proeTypeMap = new HashMap<String, String>();
        proeTypeMap.put("prt", "prt");
        proeTypeMap.put("asm", "asm");
        proeTypeMap.put("drw", "drw");
        proeTypeMap.put("lay", "lay");
        proeTypeMap.put("dgm", "dgm");
        proeTypeMap.put("frm", "frm");
        proeTypeMap.put("mfg", "mfg");
        proeTypeMap.put("sec", "sec");
        proeTypeMap.put("rep", "rep");
        proeTypeMap.put("mrk", "mrk");

    }

	
    public String filenameWithoutVersion(String name)
    {    
        // Only the first two dot-separated parts are kept; e.g. "box.prt.3" becomes "box.prt",
        // while "box.txt.3" is returned unchanged.
        Enumeration tokens = getTokensFromString(name, ".");
	    String name2 = "";
	    boolean isValidProFile = false;
	
	    if (tokens.hasMoreElements())
		    name2 = (String)tokens.nextElement();
	
	    if (tokens.hasMoreElements())
	    {
		    String s = (String)tokens.nextElement();
		
            // Keys are lower case and lookup is case-sensitive, so "box.PRT.3" keeps its version
            // suffix.
            if (proeTypeMap.get(s) != null)
		    {
                name2 += ("." + s);
			    isValidProFile = true;
		    }
	    }
	
	    String sReturnName = name;
	    if (isValidProFile)
		    sReturnName = name2;
	
	    return sReturnName;
    }
	
	
    /**
      * Helper method identifying the actual 3D tile name to be checked in or out
      * of the MDS vaults of the corresponding Business Object (Interim file object), 
      * resolving the tile name discrepancy (* v <Version>).
      * The method assumes that the tile information contains a maximum of two version
      * mumbers (the highest wins)
      *
      * @param sFilename - the tile name as displayed in the MCAD
      * @param sCADObjectLocalPath - the local location of the BO's files
      * @return Returns the local tile name of the Interim file's active version.
      */
    public static String getLatestRevFileName (String sFilename, String sCADObjectLocalPath)
    {
        String sresultFileName = null;
		
        try
        {
           
        String baseFile = null;
        int iBaseRev = -1;
		
        Enumeration Vernamemcad = ENOIEFCreoUtil.getTokensFromString(sFilename,".");		

        if (Vernamemcad.hasMoreElements())
	    {
           baseFile = (String)Vernamemcad.nextElement();
        }
        if (Vernamemcad.hasMoreElements()) { 
	    	String typeFirstPart = (String)Vernamemcad.nextElement();
            baseFile += "." + typeFirstPart;
            }
		// Read the contents of the given folder
        File folder = new File(sCADObjectLocalPath);
        // list returns null for a missing folder; the resulting exception is swallowed and null is
        // returned.
        String[] fileList = folder.list();
        
       
		
        for (int i = 0; i < fileList.length; i++)
        {
            String iFile = fileList[i];
		
            // An exact name match is taken only while no numbered file has been picked.
            if (iFile.equalsIgnoreCase(baseFile))
            {
	    	    if (iBaseRev < 0)
	    	        sresultFileName = iFile;
            }
	        else if (iFile.startsWith(baseFile))
            {
            
                // Skips the separator after the base name; e.g. base "box.prt" and file
                // "box.prt.12" give rev "12". A non-numeric suffix is ignored.
                String rev = iFile.substring(baseFile.length()+1);
                try
                {
                  
                int iRev = new Integer(rev).intValue();
                // Using >= lets equal revisions take the later listed file.
                if (iRev >= iBaseRev)
                {
                    sresultFileName = iFile;
                    iBaseRev = iRev;
                }
                }
                catch (NumberFormatException nf) {}
            
        }
        }
	    }
	 	catch(Exception exx) 
	    {
          
	    }
    
		return sresultFileName;
		    
	}
	
	/**
      * Static helper method providing string tokenization.
      *
      * @ return enumeration of the strings (tokens)
      */
	
	public static Enumeration getTokensFromString(String string, String delimiter)
    {
        Vector v = new Vector();
        // Unlike StringTokenizer, this keeps empty tokens: "a..b" yields "a", "", "b", and the
        // text after the last delimiter is always added.
        int pos = string.indexOf(delimiter);
        while (pos >= 0)
        {
            String sToken = "";
            if (pos > 0)
                sToken = string.substring(0,pos);
            v.addElement(sToken);
            string = string.substring(pos+delimiter.length(),string.length());
            pos = string.indexOf(delimiter);
	    }
	    v.addElement(string);
	    return v.elements();
	}

    /**
    * Helper method determining the availability of an eluate kind structure
    * in an MCAD object. A stream kind structure is represented by a single
    * file.
    *
    * @ return boolean (true if structure is a stream)
    */
    public boolean isStreamkind(String sMCADObjectPath)
    {
        boolean isStream = false;
        // Without a "." lastIndexOf is -1 and the whole path is taken as the extension.
        int st_index = sMCADObjectPath.lastIndexOf(".");
        int end = sMCADObjectPath.length();
        String sMCADExt = "";
        sMCADExt = sMCADObjectPath.substring(st_index +1);
        if (proeTypeMap.containsKey(sMCADExt)) 
  	    	isStream = true;
	    else
	   		isStream = false;
    
        // Returns true when the extension is not a known Creo type, so known Creo files are
        // reported as not stream kind.
        return !isStream;
    }
}
