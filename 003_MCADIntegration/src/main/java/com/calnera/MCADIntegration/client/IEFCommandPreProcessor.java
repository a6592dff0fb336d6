/*
 * Rewrites a command's XML before it runs. Base64-encoded embedded files are first written into a
 * new per-user dump directory, and the node records their paths. Then, for command names in the
 * static registry, the code walks down to a list node. For each element under that node it derives
 * mxdirname, mxfilename and possibly title from the dirname, filename and title attributes. The
 * constructor stores the client context in a static field that the static getModifiedFileName
 * reads, so every instance uses the context from the latest construction. Subclasses add steps
 * through extendedPreProcessCommand, which runs last.
 */
package com.calnera.MCADIntegration.client;

import com.calnera.MCADIntegration.utils.Base64;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This Class will Process a the command xml. It will parse the xml
 * and for all the command El's having dirname and filename as attributes
 * it will generate mxfilename,mxdirname and title if present.
 */


public class IEFCommandPreProcessor 
{
	 /**
	  * Maps a command name (the cname attribute) to a "|"-separated path of child element names,
	  * leading from the command root to the list whose elements get the derived attributes.
	  * Commands that are not listed skip that step.
	  */
	 private static final Hashtable IEFPreProcessCommandRegistry = new Hashtable(30);
   /**
    * This field is static and shared by every instance. Each constructor overwrites it, and
    * getModifiedFileName falls back to "CREO" while it is still null.
    */
   protected static DSCClientContext clientContext = null;

    /**
     * Runs once, when the class is loaded, so the registry is complete before any instance exists.
     */
    static
    {

	  IEFPreProcessCommandRegistry.put("checkin","cadobjectlist");
	  IEFPreProcessCommandRegistry.put("checkforupdatecurrent","cadobjectlist");
	  IEFPreProcessCommandRegistry.put("attributesynch","cadobjectlist");
	  IEFPreProcessCommandRegistry.put("versions","cadobjectlist");
	  IEFPreProcessCommandRegistry.put("recognizeversion","cadobjectlist");
	  IEFPreProcessCommandRegistry.put("lock-unlock","cadobjectlist");
	  IEFPreProcessCommandRegistry.put("userlockstatus","cadobjectlist");
	  IEFPreProcessCommandRegistry.put("initiatewsm","cadobjectlist");
	  IEFPreProcessCommandRegistry.put("checkinEx","cadobjectlist");
	  IEFPreProcessCommandRegistry.put("checkoutEx","cadobjectlist");
	  IEFPreProcessCommandRegistry.put("modifiedstatus","cadobjectlist");
	  IEFPreProcessCommandRegistry.put("batchcheckinforrename","cadobjectlist");
	  IEFPreProcessCommandRegistry.put("cadobjdetails", "cadobjectlist");
	  IEFPreProcessCommandRegistry.put("lockunlockEx", "cadobjectlist");
	  IEFPreProcessCommandRegistry.put("cdmcheckinEx", "cadobjectlist"); 
	  IEFPreProcessCommandRegistry.put("queryworkingset","cadobjectlist"); 
	  IEFPreProcessCommandRegistry.put("cdmcheckoutEx","cadobjectlist");    
	  IEFPreProcessCommandRegistry.put("createusingtemplate", "cadobjectlist");
	  IEFPreProcessCommandRegistry.put("dragdrop", "cadobjectlist");
	  
	  IEFPreProcessCommandRegistry.put("checkforupdateEx","cadobjectlist");
	  IEFPreProcessCommandRegistry.put("precheckin", "cadobjectlist");
	  IEFPreProcessCommandRegistry.put("postcheckin", "cadobjectlist");
	  IEFPreProcessCommandRegistry.put("precheckout", "cadobjectlist");
	  IEFPreProcessCommandRegistry.put("postcheckout", "cadobjectlist");
      IEFPreProcessCommandRegistry.put("exploreinenovia","cadobjectlist");
      IEFPreProcessCommandRegistry.put("cdmlockunlockEx","cadobjectlist");
      // This is the only two-level path: the command's baseline child, then that node's
      // cadobjectlist child.
      IEFPreProcessCommandRegistry.put("baseline","baseline|cadobjectlist");
      IEFPreProcessCommandRegistry.put("workspaceactions","cadobjectlist");
      IEFPreProcessCommandRegistry.put("favorite", "cadobjectlist");
      IEFPreProcessCommandRegistry.put("cdmattributesynchEx","cadobjectlist"); 
      IEFPreProcessCommandRegistry.put("cadnotify", "cadobjectlist");
      IEFPreProcessCommandRegistry.put("getlocalmodificationstatus", "cadobjectlist");
    }

     /**
      * Holds whatever the context's isOSWindows returns and passes it unchanged to
      * MCADUtil.getModifiedDirPath.
      */
     private String isOSWindows = "";      

  public IEFCommandPreProcessor(DSCClientContext clntContext) throws DSCClientException {
      clientContext = clntContext;
      isOSWindows = clientContext.isOSWindows();
  }
    
	/**
	 * The steps run in order: embedded files, then derived attributes, then the extended hook.
	 * When a registered path leads to no node, the method returns before the extended hook is
	 * called.
	 */
	public void preProcessCommand(DSCCommand dsccommand) throws DSCClientException {
		IEFXmlNode xmlnode = dsccommand.getCommandContent();
		IEFXmlNodeImpl xmlnodeimpl = (IEFXmlNodeImpl)xmlnode.getChildByName("embeddedfilelist");
		if(xmlnodeimpl!=null)
    {
    	// Embedded files are handled whatever the command name, including commands that are not in
    	// the registry.
    	processEmbeddedFiles(clientContext.getHomeDirectoryForUser(), clientContext.getUserName(), xmlnodeimpl);
    }
    String cse			= xmlnode.getAttribute("cse");
    String CommandName  = xmlnode.getAttribute("cname");
    // A name that is not in the registry gives null, so the flow goes straight to
    // extendedPreProcessCommand.
    String subString = (String)IEFPreProcessCommandRegistry.get(CommandName);
    if(subString != null )
    {
    IEFXmlNode nodetemp = xmlnode;  
    StringTokenizer StringTokenizer1 = new StringTokenizer(subString, "|");
    while(StringTokenizer1.hasMoreTokens()) {
      // Descends one child level per token, so after the loop nodetemp is the node named by the
      // last token.
      nodetemp = (IEFXmlNode)nodetemp.getChildByName(StringTokenizer1.nextToken());
    }
    if(nodetemp == null)
    	return;
    // Each direct child of the list node is handled as one entry.
    for(Enumeration enumeration1 = nodetemp.elements(); enumeration1.hasMoreElements();)
    {
      IEFXmlNode node = (IEFXmlNode)enumeration1.nextElement();
      // These start empty, so an entry that has no dirname or filename still has both mxdirname
      // and mxfilename set to "".
      String mxdirname  = "";
      String mxfilename = "";
      String title = "";
      String strDirName = node.getAttribute("dirname");
      // A blank or whitespace-only dirname leaves mxdirname empty.
      if(strDirName != null && !strDirName.trim().equals("")) {
      	  mxdirname = getModifiedDirPath(strDirName, isOSWindows);
      }
      // When this is true, a missing title stays empty. When it is false, the title falls back to
      // mxfilename.
      boolean supportEptyTitleInteg = clientContext.getSupportEmptyTitleInteg();
      String s5  = node.getAttribute("filename");
      if(s5 != null && !s5.trim().equals("")) {
        mxfilename = getModifiedFileName(s5, cse);
        // The title is read only when a filename is present; otherwise it stays "" and the title
        // attribute is left alone.
        title  = node.getAttribute("title");
        if(!supportEptyTitleInteg) {   		   	
          // Example: with filename "a.prt.1", a matching cse, no title and empty-title support
          // off, mxfilename and title both become "a.prt".
          if(  title == null || "".equals(title) ) {
            title = mxfilename;
          }
         }
        }
      //mxdirname,mxfilename and title will create as part of preprocess command
      node.setAttributeValue("mxdirname", mxdirname);
      node.setAttributeValue("mxfilename", mxfilename);
      // The title is written only when it is non-blank, so this step never clears an existing
      // title attribute.
      if(title != null && !title.trim().equals(""))
    	node.setAttributeValue("title", title);   
    }
    }

		/*
		 * Any extended preProcessing should be done in the below method.
		 * Default implementation is empty.
		 */
		extendedPreProcessCommand(dsccommand);
		
	}
	
	/**
	 * Override this method to provide any extra pre processing to be done.
	 */
	protected void extendedPreProcessCommand(DSCCommand dsccommand) throws DSCClientException{
		
	}

    /**
     * Creates one dump directory per call and records it as dumpdirectory on the embeddedfilelist
     * node. Each file child's content is decoded into a file named by its fileid, the absolute
     * path is stored as filepath, and the child's content nodes are then removed.
     */
    private static void processEmbeddedFiles(String filePath, String userName, IEFXmlNode node) throws DSCClientException
    {
        try
        {
            final String fileDumpDirectory = getFileDumpDirectory(userName, filePath);
            node.setAttributeValue("dumpdirectory", fileDumpDirectory);
            for(Enumeration children = node.getChildrenByName("file"); children.hasMoreElements();)
            {
                IEFXmlNode xmlnode = (IEFXmlNode)children.nextElement();
                final String embeddedfileId = xmlnode.getAttribute("fileid");
                // The Base64 text is taken from the first child of each file element.
                final String embeddedfileContent = xmlnode.getFirstChild().getContent();
                File file = new File((new StringBuilder()).append(fileDumpDirectory).append(File.separatorChar).append(embeddedfileId).toString());
                // The check runs before the stream is opened. Example: with directory "/h/dump"
                // and fileid "../x", the canonical target "/h/x" lies outside "/h/dump", so an
                // IOException is thrown and nothing is written.
                checkFileInDirectory(fileDumpDirectory, file);
                // The try-with-resources closes the stream even when decoding or writing throws.
                try (FileOutputStream fileoutputstream = new FileOutputStream(file)) {
            	fileoutputstream.write(Base64.decode(embeddedfileContent));
                }
            	xmlnode.setAttributeValue("filepath", file.getAbsolutePath());
            	// Removes the Base64 content once the file is written, so the command XML carries
            	// only the path.
            	xmlnode.deleteChildren();
            }

        }
        catch(Exception exception)
        {
            DSCClientException.createException(exception.getMessage(), exception);
        }
    }

    /**
     * Canonical forms resolve ".." segments before the comparison. Path.startsWith compares whole
     * name elements, so "/h/dumpx" is not treated as inside "/h/dump". A target that equals the
     * directory itself is also rejected.
     */
    private static void checkFileInDirectory(String directory, File file) throws IOException
    {
        File baseDir = new File(directory).getCanonicalFile();
        File target = file.getCanonicalFile();
        if(target.equals(baseDir) || !target.toPath().startsWith(baseDir.toPath()))
            throw new IOException("Invalid file id: " + file.getName());
    }

    /**
     * Names the directory userName followed by a yyyyMMdd_HHmmss timestamp under filePath. Two
     * calls for the same user within the same second therefore resolve to the same directory path.
     */
    private static String getFileDumpDirectory(String userName, String filePath)
    {
        String targetDir = filePath;
        File targetPath = new File(targetDir);
        String uniquerKey = "";
        Calendar rightNow = Calendar.getInstance();
        String dateFormatString = "yyyyMMdd_HHmmss";
        // Style 1 is DateFormat.LONG. The pattern applied next replaces it, so only the pattern
        // and the default locale affect the output.
        SimpleDateFormat simpledateformat = (SimpleDateFormat)DateFormat.getDateTimeInstance(1, 1);
        simpledateformat.applyPattern(dateFormatString);
        uniquerKey = simpledateformat.format(rightNow.getTime());
        uniquerKey = (new StringBuilder()).append(userName).append(uniquerKey).toString();
        File finalPath = new File(targetPath, uniquerKey);
        finalPath.mkdir();
        return finalPath.getAbsolutePath();
    }
  
   /**
    * Returns modified Dir Path
    * @param dirPath
    * @return
    */
   public static String getModifiedDirPath(String dirPath,String isOsWindows){
   	  // Delegates entirely to MCADUtil; only the helper decides how the path changes.
   	  return MCADUtil.getModifiedDirPath(dirPath,isOsWindows);   	

  }	
   
   /**
    * When the CSE type matches, cuts every comma separated name in the
    * "|" separated file name list down to its first two dot separated parts.
    * @param fileName
    * @param strCSEType
    * @return
    */
   public static String getModifiedFileName(String fileName, String strCSEType) 
   { 
   	// The expected CSE is "MxPRO" when a context is set and isXContext() is exactly "false";
   	// otherwise, including when there is no context, it is "CREO". When cse does not match (case
   	// ignored), the name is returned unchanged.
   	String strLocalCSE = "";
   	
    if( null != clientContext && clientContext.isXContext().compareTo("false") == 0 ){    	
        strLocalCSE = "MxPRO";
    } else{
    	strLocalCSE = "CREO";
    }

        if( strCSEType.equalsIgnoreCase(strLocalCSE) ) 
        {
            int i = 0;
            // With the helpers splitting at the given delimiters, "a.prt.1,b.asm|c" becomes
            // "a.prt,b.asm|c": "a.prt.1" keeps its first two dot parts, while "b.asm" and "c" stay
            // as they are.
            for(Enumeration enumeration = MCADUtil.getTokensFromString(fileName, "|"); enumeration.hasMoreElements();)
            {
                Vector names = MCADUtil.getVectorFromString((String)enumeration.nextElement(), ",");
                String joinedNames = "";
                for(int j = 0; j < names.size(); j++)
                {
                    String name = (String)names.elementAt(j);
                    // Adds a comma only before the second and later names of a group.
                    if(joinedNames != null && !"".equals(joinedNames))
                        joinedNames = (new StringBuilder()).append(joinedNames).append(",").toString();
                    String shortName = name;
                    Enumeration enumeration1 = MCADUtil.getTokensFromString(name, ".");
                    // A name without a dot stays whole, and one with a single dot keeps both
                    // parts.
                    if(enumeration1.hasMoreElements())
                        shortName = (String)enumeration1.nextElement();
                    if(enumeration1.hasMoreElements())
                        shortName = (new StringBuilder()).append(shortName).append(".").append((String)enumeration1.nextElement()).toString();
                    joinedNames = (new StringBuilder()).append(joinedNames).append(shortName).toString();
                }

                // The enumeration was built from the original string, so fileName can be reused as
                // the accumulator. The first group replaces it, and later groups are appended
                // after "|".
                if(i == 0)
                    fileName = joinedNames;
                else
                    fileName = (new StringBuilder()).append(fileName).append("|").append(joinedNames).toString();
                i++;
            }

        }
    	return fileName;
   }	
    
}
