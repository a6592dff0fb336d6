/*
 * Helpers for Creo file names that end in a numeric version, such as "bracket.prt.3". An instance
 * holds a set of known extensions, which filenameWithoutVersion uses to strip the version. The
 * static getLatestRevFileName lists a folder and picks the file with the highest version for the
 * same stem. Both methods split names on "." with MCADUtil.getTokensFromString.
 */
package com.calnera.MCADIntegration.utils;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

public class ENOIEFCreoUtil 
{
	public static final String INTEGRATION_CREO = "CREO";
    private Map<String,String> proeTypeMap = null;
    
    public ENOIEFCreoUtil() 
    {
        proeTypeMap = new HashMap<String,String>();
        proeTypeMap.put("prt","prt");
        proeTypeMap.put("asm","asm");
        proeTypeMap.put("drw","drw");
        proeTypeMap.put("lay","lay");
        proeTypeMap.put("dgm","dgm");
        proeTypeMap.put("frm","frm");
        proeTypeMap.put("mfg","mfg");
        proeTypeMap.put("sec","sec");
        proeTypeMap.put("rep","rep");
        proeTypeMap.put("mrk","mrk");
    }
    
    /**
	 * Returns file name without its version extension.
	 */
    public String filenameWithoutVersion(String fileName) 
    {
        // "bracket.prt.3" gives stem "bracket" and the known type "prt", so the result is
        // "bracket.prt". "notes.txt.2" and "bracket" are returned unchanged, because no known type
        // is found.
        Enumeration tokens = MCADUtil.getTokensFromString(fileName,".");
        String stem = "";
        String type = "";
        boolean foundType = false;

        if (tokens.hasMoreElements())
            stem = (String)tokens.nextElement();
        if (tokens.hasMoreElements())
        {
            type = (String)tokens.nextElement();
            if (proeTypeMap.get(type) != null)
            {
                stem += "." + type;
                foundType = true;
            }
        }

        if (foundType)
            fileName = stem;
        return fileName;
    }
    
    /**
	 * Returns maximum version file.
	 */
    public static String getLatestRevFileName(String fileName,String folderName) 
    {
    	String latest = null;
        
        try {
        	String stem = null;
        	int maxVersion = -1;
        	// The stem is the first two tokens, so any version on the input is ignored. For
        	// example, "bracket.prt.2" gives the stem "bracket.prt".
        	Enumeration tokens = MCADUtil.getTokensFromString(fileName,".");
            if (tokens.hasMoreElements())
                stem = (String)tokens.nextElement();
            if (tokens.hasMoreElements())
                stem += "." + (String)tokens.nextElement();

            File folder = new File(folderName);
            String[] files = folder.list();
            // File.list returns null when the folder is missing or unreadable. The outer catch
            // then swallows the failure, and the method returns null.
            for(int i=0;i<files.length;i++) {
	            String f = files[i];
	            // An unnumbered match is taken only while no numbered file has been picked; a
	            // numbered file found later in the listing replaces it.
	            if (f.equalsIgnoreCase(stem))
	            {
	                if (maxVersion < 0)
	                    latest = f;
	            }
	            else if (f.startsWith(stem))
	            {
	                // Skips the stem and its dot, so "bracket.prt.12" gives "12" and therefore
	                // version 12. Suffixes that are not numbers are skipped. The prefix test is
	                // case-sensitive, while the exact-name test above ignores case.
	                String ver = f.substring(stem.length()+1);
	                try {
	                    int v = (new Integer(ver)).intValue();
	                    // Because the test is >=, a tie such as "x.prt.3" and "x.prt.03" goes to
	                    // whichever file is listed later.
	                    if (v >= maxVersion)
	                    {
	                        latest = f;
	                        maxVersion = v;
	                    }
	                }
	                catch (NumberFormatException e) {
	                }
	            }
        	}
        }
        catch (Exception ex) {
        }
        
        return latest;
    }
}
