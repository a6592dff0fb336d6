/*
 * Produces, for one user, text lines that name files needing a rapid file access (hardlink)
 * update. getRFALCOUpdateInfoForUser switches the Matrix context to that user, and
 * getRefreshFileListForRFA prepares the shared session data and builds a working set. For each
 * location, assigned integration and client machine, it collects file nodes from
 * IEFRefreshPageCreator, grouped by machine name. getLCORFAUpdateInfo then turns the grouped nodes
 * into pipe-separated lines through getLCORFAUpdateInfoForEFCS, which looks up captured file names
 * through a cache table held on the handler and so kept across calls.
 */
package com.calnera.integrations.autorfaupdate;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.MCADTempDirectory;
import com.calnera.MCADIntegration.server.beans.IEFRefreshPageCreator;
import com.calnera.MCADIntegration.server.beans.MCADBusObjectSessionInfo;
import com.calnera.MCADIntegration.server.beans.MCADGeneralPurposeHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADSessionData;
import com.calnera.MCADIntegration.server.managers.IEFBrowserCommandsManager;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;
import com.calnera.MCADIntegration.utils.xml.tiny.ParsedXML;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.integrations.autorfaupdate.utils.DSCAutoRFAUpdateLogger;
import com.calnera.integrations.autorfaupdate.utils.DSCAutoRFAUserConfig;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.MatrixException;

public class DSCAutoRFAUpdateWorkingSetHandler {

	/**
	 * Source of the Matrix context, session data, utility, resource bundle and logger, all copied
	 * into the fields below by the constructor.
	 */
	private DSCAutoRFAUpdateContext autoRFAUpdateContext = null;
	private Context 		_context 			= null;
	private MCADIntegrationSessionData _sessionData 	= null;
	private MCADMxUtil 		_util 				= null;
	private MCADServerResourceBundle _resBundle = null;

	private DSCAutoRFAUpdateLogger autoRFAUpdateLogger = null;
	/**
	 * Cache tables supplied by the caller and handed unchanged to every IEFRefreshPageCreator
	 * through setCacheTables.
	 */
	private Hashtable objLatest = null;
	private Hashtable objAddition = null;
	/**
	 * Maps a busID|fileName|format|location key to a captured file name; it is created once per
	 * handler and filled by the helper call in getLCORFAUpdateInfoForEFCS, so entries persist
	 * across calls on the same handler.
	 */
	Hashtable busIdFnameFormatLocVsCapturedFileNamesTable = null;

	public DSCAutoRFAUpdateWorkingSetHandler(DSCAutoRFAUpdateContext autoRFAUpdateContext,Hashtable objLatest, Hashtable objAddition) 
	{
		this.autoRFAUpdateContext  = autoRFAUpdateContext;
		this._context 		       = autoRFAUpdateContext.getMatrixContext();
		this._sessionData          = autoRFAUpdateContext.getIntegrationSessionData();
		this._util 		           = autoRFAUpdateContext.getMatrixUtil();
		this._resBundle            = autoRFAUpdateContext.getResourceBundle(); 
		this.autoRFAUpdateLogger   = autoRFAUpdateContext.getLogger();
		this.busIdFnameFormatLocVsCapturedFileNamesTable = new Hashtable();
		this.objLatest = objLatest;
		this.objAddition = objAddition;
	}

	/**
	Collects the RFA update information for the given user, one line per captured file.

	@param userName of type String
	@return A String with the LCO RFA update lines
	@exception thrown by java.lang.Exception
	 */
	public String getRFALCOUpdateInfoForUser(String userName) throws Exception
	{	
		// Runs the working-set and lookup queries as userName; the finally block pops the context
		// so the original user is restored even when either step throws.
		ContextUtil.pushContext(_context,userName,null,null);
		String lcoRFAUpdateInfo;
		try
		{
			Hashtable fileNodesToRefresh=getRefreshFileListForRFA(userName); 
			lcoRFAUpdateInfo=getLCORFAUpdateInfo(fileNodesToRefresh); 
		}
		finally
		{
			ContextUtil.popContext(_context);
		}
		// Logged only after the pop, so the logging runs under the restored context.
		autoRFAUpdateLogger.log("RFALCOUpdateInfoForUser: " +lcoRFAUpdateInfo ,DSCAutoRFAUpdateLogger.DEBUG);
		return  lcoRFAUpdateInfo;
	}

	/**
	 * True when some node in vec has the same filenamewithpath text as node; the comparison is
	 * exact and case-sensitive.
	 */
	private boolean contains(Vector vec, ParseNode node)
    {
        boolean outcome = false;
        
        ParseNode nodeFP = node.getChildByName("filenamewithpath");
		String nodeFilePath = nodeFP.getFirstChild().getContent();
		
        for (int i = 0; i < vec.size(); i++)
        {
            ParseNode item = (ParseNode)vec.get(i);
            ParseNode filePath = item.getChildByName("filenamewithpath");
            String itemFilePath = filePath.getFirstChild().getContent();

            if (itemFilePath.equals(nodeFilePath))
            {
                outcome = true;
                break;
            }
            
        }

        return outcome;
    }


	/**
	 * Returns the part after the last backslash, or, if there is none, after the last slash; for
	 * "c:\w\a.prt" that is "a.prt", and a string with neither separator comes back whole.
	 */
	private String getFileNameWithExt(String filePathWithName)
	{
		String fileSeperator = "/";
		String fileName = "";

		int index = filePathWithName.lastIndexOf("\\");

		if (index == -1 )
		{
			int idx = filePathWithName.lastIndexOf("/");
			fileName = filePathWithName.substring(idx + 1, filePathWithName.length());
		}
		else
		{
			fileName = filePathWithName.substring(index+ 1, filePathWithName.length());
		}

		return fileName;

	}

	/**
	 * A backslash is chosen only when fileDir holds a backslash and no slash: "c:\w" with "a.prt"
	 * gives "c:\w\a.prt". A directory with both separators, or with neither, gets "/".
	 */
	private String getQualifedFilePath(String fileDir, String fileName)
	{
		String fileSeperator = "/";

		int index = fileDir.indexOf('/');
		if (index == -1)
		{
			fileSeperator = "\\";
		}

		index = fileDir.indexOf('\\');
		if (index == -1)
		{
			fileSeperator = "/";
		}

		return (fileDir + (fileSeperator + fileName));
		
	}

	/**
	 * Lowercases everything before the first colon, so "C:\W\a.prt" becomes "c:\W\a.prt"; a path
	 * with no colon is returned unchanged. This lets node paths match directory names kept in the
	 * session, as compared in postProcessFileList.
	 */
	private String convertPathWithLowerCaseDrive(String filePath)
	{
		int idx = filePath.indexOf(':');

		if( idx < 0)
			return filePath;

		String driveName = filePath.substring(0, idx);


		driveName = driveName.toLowerCase();

		filePath = driveName + filePath.substring(idx, filePath.length());

		return filePath;

	}


	// Removes from fileNodeList every node whose path is listed in mustDelNodeList
	private Vector createFinalProcessedList(Vector fileNodeList, Vector mustDelNodeList)
	{
		// The vector given is trimmed in place and returned; the matched paths are also taken out
		// of mustDelNodeList as they are used.
		Vector finalList = new Vector();
        String fileNameWithPath = "";
        for (int i=0;  i < fileNodeList.size(); i++)
        {
            ParseNode node = (ParseNode)fileNodeList.get(i);

            ParseNode fileNameWithPathNode = node.getChildByName("filenamewithpath");
            fileNameWithPath = fileNameWithPathNode.getFirstChild().getContent();

            for (int j=0; j < mustDelNodeList.size(); j++)
            {
                String mustDelFileNameWithPath = (String)mustDelNodeList.get(j);

				
                if (mustDelFileNameWithPath.equals(fileNameWithPath))
                {
                    // Stepping i back after the removal keeps the next node, which slides into
                    // slot i, from being skipped.
                    ParseNode removedNode = (ParseNode)fileNodeList.remove(i);
					i--;
					mustDelNodeList.remove(mustDelFileNameWithPath);
					j--;
                }                
            }
        }

		return fileNodeList;
	}



	 
	/**
	 * Drops nodes whose file name the session records only under other directories on this
	 * machine. A node that also matches exactly is kept. Example: a node "C:\w\a.prt" with a.prt
	 * recorded under both "c:\w" and "c:\x" is kept, while one recorded only under "c:\x" is
	 * removed.
	 */
	private Vector postProcessFileList(Vector fileNodesList, String machineName)
    {	
		Vector rfaMatchedFileList = new Vector();
		Vector processedFileList = new Vector();
		MCADSessionData session = _sessionData.getSessionData();

        Vector dirNames = session.getAllDirectoryNames(machineName);

        String file = "";
        String filePath = "";

		for (int k = 0; k < fileNodesList.size(); k++) 
		{
            ParseNode node = (ParseNode)fileNodesList.get(k);

            ParseNode fileNameWithPathNode = node.getChildByName("filenamewithpath");
            String fileNameWithPath = fileNameWithPathNode.getFirstChild().getContent();

            // Only the drive letter is lowercased, so the rest of the path must match the
            // session's directory text exactly.
            String convfileNameWithPath = convertPathWithLowerCaseDrive( fileNameWithPath );
            String fileName = getFileNameWithExt(fileNameWithPath);

			for (int i = 0; i < dirNames.size(); i++)
			{
				  String dir = (String)dirNames.get(i);
                  Vector files = session.getAllFileNames(dir, machineName);

                for (int z = 0; z < files.size(); z++)
                {
                    file = (String)files.get(z);

                    filePath = getQualifedFilePath(dir, file);  

					MCADBusObjectSessionInfo[] macData = session.getData(file, dir, machineName);

					 // same file name: an exact path match is kept, any other location is a removal candidate
                     if (file.equals(fileName))
					 {           
                         if (filePath.equals(convfileNameWithPath))
                         {
                             // The untouched fileNameWithPath is stored, not the lowercased form,
                             // because createFinalProcessedList compares against the raw node
                             // text.
                             if ( !rfaMatchedFileList.contains(fileNameWithPath) )
						     {
                                rfaMatchedFileList.add(fileNameWithPath);
                            }
                         }
						 else
                         {
                             if ( (!filePath.equals(convfileNameWithPath)) && !processedFileList.contains(fileNameWithPath))
                             {
                                 processedFileList.add(fileNameWithPath);
                             }
                         }
					}	
                }
			}
		}
	

        // An exact match anywhere overrides removal: paths found in the right directory are
        // dropped from the candidates before the list is filtered.
        for (int k = 0; k < rfaMatchedFileList.size(); k++)
		{
            String mustFile = (String)rfaMatchedFileList.elementAt(k);
            
            if (processedFileList.contains(mustFile))
            {
                processedFileList.remove(mustFile);
            }
        }

            
		Vector finalList = createFinalProcessedList(fileNodesList, processedFileList);

		return finalList;
	}

 /**
  * Writes each node's XML to the debug log.
  */
 private void printFilesToRefresh(Vector fileNodesList)
	{
		for (int k = 0; k < fileNodesList.size(); k++) 
		{
		    ParseNode node = (ParseNode)fileNodesList.get(k);

			autoRFAUpdateLogger.logDebug( node.getXmlString());
		}
	}

/**
 * Returns client machine name mapped to a Vector of file nodes to refresh. Any exception in the
 * body is logged and swallowed, so a partial or empty table can come back. The temporary working
 * directory is always deleted in the finally block.
 */
private Hashtable getRefreshFileListForRFA(String userName) throws Exception 
	{		
	    
	    Hashtable clientVsRefreshFiles = new Hashtable();
	    
	    String userAppDirectory = autoRFAUpdateContext.getApplicationDirectory();
	    // A temporary directory under the application directory serves as the session's working
	    // directory for the working set, and is deleted in the finally block.
	    MCADTempDirectory userTempDir = new MCADTempDirectory("temp",userAppDirectory);
	    
		try
		{
			MCADLocalConfigObject localConfigObject = _sessionData.getLocalConfigObject();
			
		    String contextUser = _sessionData.getContext().getUser();
		    
			Context secCtx = autoRFAUpdateContext.getMatrixContext();
			
			// The secondary context, working directory, machine name, charset and file server
			// address must be set on the session before createAndStoreWorkingSet reads them.
			_sessionData.setSecondaryContext(secCtx);
			String isWorkingSet = localConfigObject.getCurrentWorkingSet();
			
			_sessionData.setUserWorkingDirectory(userTempDir);
		               
		    
		    // Cleared here; the value read back per integration is later used to restore the
		    // current client machine name after the per-machine loop.
		    _sessionData.setClientMachineName("");
		    
		    DSCAutoRFAUserConfig userConfig = autoRFAUpdateContext.getUserConfig();

		    String charSet =userConfig.getEncodingChar();
		    
		    _sessionData.setCharset(charSet);

		    _sessionData.seteFCSMCSPath(autoRFAUpdateContext.getMCSURL());
		    IEFBrowserCommandsManager browserMgr = new IEFBrowserCommandsManager (null);    
		    browserMgr.createAndStoreWorkingSet(_sessionData);
		      
		    autoRFAUpdateLogger.logDebug("[DSCAutoRFAUpdateWorkingSetHandler.getRefreshFileListForRFA] userName: "+ userName);
		    
	      Hashtable rapidFileAccessServerDetailsForAllLocations = _util.getRapidFileAccessServerDetails(secCtx);
	      
	      _sessionData.setRapidFileAccessServerDetails(secCtx);

	      if(rapidFileAccessServerDetailsForAllLocations==null)
	      {
	    	  autoRFAUpdateLogger.logDebug("[DSCAutoRFAUpdateWorkingSetHandler.getRefreshFileListForRFA] The rapid file access server details are NULL");
	      }
	      else
	      {
	    	  autoRFAUpdateLogger.logDebug("[DSCAutoRFAUpdateWorkingSetHandler.getRefreshFileListForRFA] The rapid file access server details are"+rapidFileAccessServerDetailsForAllLocations.toString());
	      }

	      Vector locationNames = new Vector();
	      locationNames =  _util.getAssignedLocationToUser(secCtx,userName);
	      // With no location assigned to the user, each store name from getStoreList is used as a
	      // location instead.
	      if(locationNames.isEmpty())
	      {
	    	  	autoRFAUpdateLogger.logDebug("[DSCAutoRFAUpdateWorkingSetHandler.getRefreshFileListForRFA] No Location Assigned to the site assigned to the user"+userName);
	    	  	locationNames=getStoreList(secCtx);
	      }
	      String locationValue = "";
	      Iterator locationItr = locationNames.iterator();
	      while(locationItr.hasNext())
	      {
	    	  locationValue = (String)locationItr.next();

	    	  autoRFAUpdateLogger.logDebug("[DSCAutoRFAUpdateWorkingSetHandler.getRefreshFileListForRFA] locationValue :"+locationValue);

	    	  Hashtable rapidFileAccessServerDetails = new Hashtable();

	    	  // Server details are looked up by location name; locations without an entry are
	    	  // skipped.
	    	  rapidFileAccessServerDetails= (Hashtable)rapidFileAccessServerDetailsForAllLocations.get(locationValue);
	    	  
	  	    if(rapidFileAccessServerDetails==null)
	  	    {
		    	  autoRFAUpdateLogger.logDebug("[DSCAutoRFAUpdateWorkingSetHandler.getRefreshFileListForRFA] No details defined for Location :"+locationValue  + "in RFA JPO hence skipping for AutoRFA Update");
		    	  continue;
	  	    }
	    	  
	        String hardlinkServerURL = (String)rapidFileAccessServerDetails.get("HardlinkServerURL");
			String hardlinkServerMappedDrive = (String)rapidFileAccessServerDetails.get("MappedDrive");
			String hardlinkServerMountPoint = (String)rapidFileAccessServerDetails.get("MountPoint");
			String shadowUserDetails = (String)rapidFileAccessServerDetails.get("ShadowUser");
			
	    	String osName=System.getProperty("os.name");   
	    	boolean isClientOSWindows=false;
	        if(osName.startsWith("Win"))
	            isClientOSWindows=true;

			// The host part of the hardlink server URL names the server in the UNC fallback paths
			// below; a malformed URL throws, and the catch block below ends the whole scan.
			java.net.URL hardlinkserverurl = new java.net.URL( hardlinkServerURL );
			String serverName = hardlinkserverurl.getHost( );
			
			String userHardlinkDirectoryForWindows="";
		    // With a mapped drive the path is drive, backslash, user, all lowercased, e.g. "Z:"
		    // and "Jo" give "z:\jo"; otherwise it is the UNC form "\\server\Jo" with case kept.
		    if (hardlinkServerMappedDrive != null && !(hardlinkServerMappedDrive.equals("")))
		    {
		    	userHardlinkDirectoryForWindows=hardlinkServerMappedDrive.concat('\\'+contextUser);  
		    	userHardlinkDirectoryForWindows=userHardlinkDirectoryForWindows.toLowerCase();  

		    }
		    else
		    {
		    	userHardlinkDirectoryForWindows="\\\\" + serverName+"\\"+contextUser;  
		    }
	        
	        String userHardlinkDirectoryForUnix=""; 
		    // With a mount point the path is mount point plus "/" plus the user, e.g. "/mnt/h" and
		    // "Jo" give "/mnt/h/Jo"; otherwise the same UNC form as the Windows fallback is used.
		    if (hardlinkServerMountPoint != null && !(hardlinkServerMountPoint.equals("")))
			    {
		    	userHardlinkDirectoryForUnix=hardlinkServerMountPoint.concat('/'+contextUser);  		    	
			    }
		    else
			    {
		    	userHardlinkDirectoryForUnix="\\\\" + serverName+"\\"+contextUser;  
			    }
		    
		    autoRFAUpdateLogger.log("[DSCAutoRFAUpdateWorkingSetHandler.getRefreshFileListForRFA]UserHardlinkDirectoryForWindows: "+ userHardlinkDirectoryForWindows,DSCAutoRFAUpdateLogger.DEBUG);
		    autoRFAUpdateLogger.log("[DSCAutoRFAUpdateWorkingSetHandler.getRefreshFileListForRFA]UserHardlinkDirectoryForUnix: "+ userHardlinkDirectoryForUnix,DSCAutoRFAUpdateLogger.DEBUG);

			HashMap integrationNameGCOObjectTable = _sessionData.getIntegrationNameGCOTable();

			Iterator integrationNamesIterator = integrationNameGCOObjectTable.keySet().iterator();
			Vector assignedIntegrations = _util.getAssignedIntegrations(secCtx);
			boolean autoRFAUpdate=true;
			while(integrationNamesIterator.hasNext())
			{							
				String integrationName = (String)integrationNamesIterator.next();

				// Integrations present in the session's GCO table but not assigned in the database
				// are skipped.
				if(!assignedIntegrations.contains( integrationName ))
				{
					autoRFAUpdateLogger.logDebug("[DSCAutoRFAUpdateWorkingSetHandler.getRefreshFileListForRFA] Integration Not Assigned: "+integrationName);
					continue;
				}

				autoRFAUpdateLogger.logDebug("[DSCAutoRFAUpdateWorkingSetHandler.getRefreshFileListForRFA] Integration Name: "+integrationName);

			    // Saved so the session's current machine can be restored after the loop has set it
			    // to each client machine in turn.
			    String currClientMac = _sessionData.getClientMachineName();
				Hashtable clientMacTbl = _sessionData.getSessionData().getClientMachineIDsTable();

				Enumeration machIDs = clientMacTbl.keys();
				
				while(machIDs.hasMoreElements())
				{
					String machName = (String) machIDs.nextElement();

					autoRFAUpdateLogger.logDebug("[DSCAutoRFAUpdateWorkingSetHandler.getRefreshFileListForRFA] Evaluating hardlinks for machine: " + machName);

					// The refresh page creator reads the current machine from the session, so it
					// must be set before the creator is built and run.
					_sessionData.getSessionData().set_currentClientMachineName(machName);
			    
			    	System.out.println();
			    	
			    	IEFRefreshPageCreator refreshPageCreator=new IEFRefreshPageCreator(secCtx,_sessionData,integrationName,userHardlinkDirectoryForWindows,userHardlinkDirectoryForUnix,"InitialPage",null,autoRFAUpdate);
			    	// Cache tables must be set before run so the creator reuses the caller's
			    	// objLatest and objAddition data.
			    	refreshPageCreator.setCacheTables(secCtx,objLatest,objAddition);
			    	refreshPageCreator.run();
			    	// Nodes are gathered after run; this list is what gets stored or merged per
			    	// machine below.
			    	Vector fileNodesList=refreshPageCreator.getFileListForRFAUpdates(secCtx, true);
			    	autoRFAUpdateLogger.logDebug("[DSCAutoRFAUpdateWorkingSetHandler.getRefreshFileListForRFA] Printing obsolete hardlink details");
					printFilesToRefresh(fileNodesList);
					autoRFAUpdateLogger.logDebug("[DSCAutoRFAUpdateWorkingSetHandler.getRefreshFileListForRFA] Post-processing complete for hardlinks");
					
					// The same machine is visited once per location and integration, so its file
					// lists are appended rather than replaced.
					if(clientVsRefreshFiles.containsKey(machName))
						{
							Vector filesToRefresh = (Vector)clientVsRefreshFiles.get(machName);
							filesToRefresh.addAll(fileNodesList);
						}
					else
						clientVsRefreshFiles.put(machName,fileNodesList);
			}
			// Restores the machine name saved before this integration's loop; it runs once per
			// integration, after every machine has been visited.
			_sessionData.getSessionData().set_currentClientMachineName(currClientMac);

			}
		}
	      }
	      
		catch(Exception e)
		{
			// No rethrow: the caller receives whatever machines were collected before the failure.
			e.printStackTrace();
			String msg = e.getMessage();
			autoRFAUpdateLogger.log(msg,DSCAutoRFAUpdateLogger.DEBUG);

		}

		finally
		{
			userTempDir.delete();
		}	    

		return  clientVsRefreshFiles;		
	}


/**
 * Runs the MQL command "list store". Only a reply starting with "true|" is parsed: the rest is
 * split on newlines, trimmed and deduplicated, so "true|A\nB\nA" gives [A, B]. Any other reply
 * gives an empty vector.
 */
private Vector getStoreList(Context context) throws MatrixException
{
	Vector storeList = new Vector();
	String cmdResult =  this._util.executeMQL(context, "list store");		
	if (cmdResult.startsWith("true|")) 
	{
		// Five characters skip the "true|" prefix.
		cmdResult = cmdResult.substring(5);
		StringTokenizer storeTokens = new StringTokenizer(cmdResult, "\n");
		while(storeTokens.hasMoreTokens())
		{
			String storeVector = storeTokens.nextToken().trim();
			if(!storeList.contains(storeVector))
			storeList.add(storeVector);
		}
		return storeList;
	}
	else
	{	
		return storeList;		
	}
		
}

	/**
	 * Concatenates the lines for each client machine; Hashtable key order is unspecified, so the
	 * order of client blocks is not fixed.
	 */
	private String getLCORFAUpdateInfo(Hashtable clientVsFilesToRefresh) throws Exception
	{
		String lcoRFAUpdateInfo="";
		Vector fileNodesList = null;
		Enumeration clients = clientVsFilesToRefresh.keys();
		String clientName = null;
		
		while(clients.hasMoreElements()) {
		
			clientName = (String) clients.nextElement();	
			Vector fileNodesLst = (Vector)clientVsFilesToRefresh.get(clientName);

			lcoRFAUpdateInfo =lcoRFAUpdateInfo + getLCORFAUpdateInfoForEFCS(fileNodesLst, clientName);
		}
			return lcoRFAUpdateInfo;

	}

	/** Builds one line per captured file: the captured file name followed by
	 *  |fileName|busID|fileDirectory|fileName|format|clientName
	 *  @param fileNodesList Vector of file(s)
	 *  @param clientName client machine name
	 *  @return A String with the update lines
	 * 
	 */
	private String getLCORFAUpdateInfoForEFCS (Vector fileNodesList, String clientName) throws Exception
	{
		StringBuffer lcoRFAUpdateInfoBuffer=new StringBuffer();
		Hashtable filenameVsNodeDetails = new Hashtable();
		Hashtable fileCheckoutDetailsTableForRFA=new Hashtable();
		Enumeration filesListNodeElements = fileNodesList.elements();
		ParseNode busIDNode;
		String busID;
		ParseNode fileNameNode;
		String fileName;
		ParseNode formatNode;
		String format;
		ParseNode fileNameWithPathNode;
		String fileNameWithPath;
		String windowsFileNameWithPath;
		String unixFileNameWithPath;
		String fileDirectory ;

		while(filesListNodeElements.hasMoreElements()) 
		{
			// Each element is cast to ParsedXML, so the vector must hold such nodes.
			ParsedXML fileNode = (ParsedXML)filesListNodeElements.nextElement();

			busIDNode = fileNode.getChildByName("busid");
			busID=busIDNode.getFirstChild().getContent();

			fileNameNode = fileNode.getChildByName("filename");
			fileName=fileNameNode.getFirstChild().getContent();
			// Nodes with a blank file name give no line and no lookup.
			if ( fileName == null || "".equalsIgnoreCase(fileName.trim()) )
			{
				continue;
			}

			formatNode=fileNode.getChildByName("formatname");
			format=formatNode.getFirstChild().getContent();

			fileNameWithPathNode = fileNode.getChildByName("filenamewithpath");
			fileNameWithPath=fileNameWithPathNode.getFirstChild().getContent();

			windowsFileNameWithPath = fileNameWithPath.replace('/', '\\');
			unixFileNameWithPath    = fileNameWithPath.replace('\\', '/');
			// The Windows form equals the original, ignoring case, only when the path has no "/".
			// So "c:\w\a.prt" stays as it is with directory "c:\w", while "/p/a.prt" gives
			// directory "/p". A path mixing both separators is turned into the slash form.
			if(windowsFileNameWithPath.equalsIgnoreCase(fileNameWithPath))
			{
				fileNameWithPath = windowsFileNameWithPath ;
				fileDirectory = fileNameWithPath.substring(0,fileNameWithPath.lastIndexOf("\\"));
			}
			else
			{
				fileNameWithPath = unixFileNameWithPath ;
				fileDirectory = fileNameWithPath.substring(0,fileNameWithPath.lastIndexOf("/"));
			}
			StringBuffer nodeDetailsBuf=new StringBuffer();

			
			// The directory is the text before the last separator. The file name appears twice,
			// matching the format described in this method's comment.
			nodeDetailsBuf.append('|'+fileName);
			nodeDetailsBuf.append('|'+busID);
			nodeDetailsBuf.append('|'+fileDirectory);
			
				
			nodeDetailsBuf.append('|'+fileName);
			nodeDetailsBuf.append('|'+format);
			nodeDetailsBuf.append('|'+clientName);


			// Keyed by file name; the line loop below reads the entry back for the current node
			// before the next node can replace it.
			filenameVsNodeDetails.put(fileName,nodeDetailsBuf);

			autoRFAUpdateLogger.log("[DSCAutoRFAUpdateWorkingSetHandler.getLCORFAUpdateInfoForEFCS] Update required for file: "+fileName , DSCAutoRFAUpdateLogger.DEBUG);
			
			Vector checkoutFileDetails = new Vector();
			
			checkoutFileDetails.addElement(busID);
			checkoutFileDetails.addElement(format);
			checkoutFileDetails.addElement(fileName);
			
			fileCheckoutDetailsTableForRFA.put(fileNameWithPath, checkoutFileDetails);
			
			String MCSURL = autoRFAUpdateContext.getMCSURL();
			_sessionData.seteFCSMCSPath(MCSURL);
			
			String userName = _sessionData.getContext().getUser();
		    
			Context secCtx = autoRFAUpdateContext.getMatrixContext();
			
			Vector locationNames = new Vector();
		      // Locations are resolved again for each node, using the session context's user, with
		      // the same store fallback as in getRefreshFileListForRFA.
		      locationNames =  _util.getAssignedLocationToUser(secCtx,userName);
		      if(locationNames.isEmpty())
		      {
		    	  autoRFAUpdateLogger.logDebug("[DSCAutoRFAUpdateWorkingSetHandler.getRefreshFileListForRFA] No Location Assigned to the site assigned to the user"+userName);
		    	  locationNames=getStoreList(secCtx);
		      }
			
			MCADGeneralPurposeHelper helper = new MCADGeneralPurposeHelper(_sessionData);

			String capturedFileName;
			Hashtable capturedFileNameFileNameTable = new Hashtable();
			for(int i=0;i<locationNames.size();i++)
			{
				// The cache key joins busID, file name, format and location with pipes, e.g.
				// "B1|a.prt|F|L1".
				String locationName = (String)locationNames.get(i);
				StringBuffer sBusIdFnameFormatLoc=new StringBuffer();
				sBusIdFnameFormatLoc.append(busID);
				sBusIdFnameFormatLoc.append("|");
				sBusIdFnameFormatLoc.append(fileName);
				sBusIdFnameFormatLoc.append("|");
				sBusIdFnameFormatLoc.append(format);
				sBusIdFnameFormatLoc.append("|");
				sBusIdFnameFormatLoc.append(locationName);				
				// On a cache hit the stored captured name is used and no further locations are
				// tried for this node.
				if(busIdFnameFormatLocVsCapturedFileNamesTable.containsKey(sBusIdFnameFormatLoc))
				{
					capturedFileName = (String) busIdFnameFormatLocVsCapturedFileNamesTable.get(sBusIdFnameFormatLoc);
					capturedFileNameFileNameTable.put(capturedFileName,fileName);
					break;
				}
				// The helper receives the whole location list and the shared cache table on each
				// pass of this loop, and its result is paired with the current file name.
				capturedFileName = helper.getObjectsCheckoutEFCSCapturedFilesData(fileNameWithPath, checkoutFileDetails,locationNames,busIdFnameFormatLocVsCapturedFileNamesTable);		
				capturedFileNameFileNameTable.put(capturedFileName,fileName);
			}

			Enumeration capturedFiles = capturedFileNameFileNameTable.keys();

			while(capturedFiles.hasMoreElements()) {

				String capturedFile = (String) capturedFiles.nextElement();
				// Empty captured names produce no line.
				if ( "".equalsIgnoreCase(capturedFile) || capturedFile == null )
				{
					continue;
				}

				String fileNameForCapFile =(String) capturedFileNameFileNameTable.get(capturedFile);
				StringBuffer nodeDetailsForFile =(StringBuffer) filenameVsNodeDetails.get(fileNameForCapFile);


				// Each line is the captured name followed by the node details, e.g. "X" plus
				// "|a.prt|B1|c:\w|a.prt|F|m1" gives "X|a.prt|B1|c:\w|a.prt|F|m1", ending in a
				// newline.
				lcoRFAUpdateInfoBuffer.append(capturedFile);
				lcoRFAUpdateInfoBuffer.append(nodeDetailsForFile.toString());
				lcoRFAUpdateInfoBuffer.append('\n');
			}

			// Cleared after each node, so the checkout table holds at most one entry at a time.
			fileCheckoutDetailsTableForRFA.clear();
			autoRFAUpdateLogger.logDebug("[DSCAutoRFAUpdateWorkingSetHandler.getLCORFAUpdateInfoForEFCS] Captured filename retrived");

		}

		return lcoRFAUpdateInfoBuffer.toString();
	}

	/**
	 * Builds the same line format as getLCORFAUpdateInfoForEFCS, but takes the captured name from
	 * the node's own capturedfilename child instead of a lookup. Nodes without that child produce
	 * no line.
	 */
	private String getLCORFAUpdateInfoForNonEFCS(Vector fileNodesLst, String clientName) 
	{
		StringBuffer lcoRFAUpdateInfoBuffer=new StringBuffer();
		Enumeration filesListNodeElements = fileNodesLst.elements();

		
		while(filesListNodeElements.hasMoreElements()) 
		{
			ParsedXML fileNode = (ParsedXML)filesListNodeElements.nextElement();

			ParseNode busIDNode = fileNode.getChildByName("busid");
			String busID=busIDNode.getFirstChild().getContent();

			ParseNode fileNameNode = fileNode.getChildByName("filename");
			String fileName=fileNameNode.getFirstChild().getContent();

			ParseNode formatNode=fileNode.getChildByName("formatname");
			String format=formatNode.getFirstChild().getContent();


			ParseNode fileNameWithPathNode = fileNode.getChildByName("filenamewithpath");
			String fileNameWithPath=fileNameWithPathNode.getFirstChild().getContent();

			String windowsFileNameWithPath = fileNameWithPath.replace('/', '\\');
			String unixFileNameWithPath    = fileNameWithPath.replace('\\', '/');
			String fileDirectory ;

			// Same separator choice as in getLCORFAUpdateInfoForEFCS: a path with no "/" keeps
			// backslashes, any other path is converted to slashes before the directory is cut at
			// the last separator.
			if(windowsFileNameWithPath.equalsIgnoreCase(fileNameWithPath))
			{
				fileNameWithPath = windowsFileNameWithPath ;
				fileDirectory = fileNameWithPath.substring(0,fileNameWithPath.lastIndexOf("\\"));
			}
			else
			{
				fileNameWithPath = unixFileNameWithPath ;
				fileDirectory = fileNameWithPath.substring(0,fileNameWithPath.lastIndexOf("/"));
			}
			
			String capturedFileName = "";
			// This method has no blank-file-name check; the capturedfilename child alone decides
			// whether a line is written.
			if(fileNode.getChildByName("capturedfilename")!=null)
			{
				ParseNode capturedFileNameNode = fileNode.getChildByName("capturedfilename");
				capturedFileName=capturedFileNameNode.getFirstChild().getContent();
				
				autoRFAUpdateLogger.log("[DSCAutoRFAUpdateWorkingSetHandler.getLCORFAUpdateInfoForNonEFCS] Update required for file: "+fileName , DSCAutoRFAUpdateLogger.DEBUG);
				lcoRFAUpdateInfoBuffer.append(capturedFileName);
				lcoRFAUpdateInfoBuffer.append('|'+fileName);
				lcoRFAUpdateInfoBuffer.append('|'+busID);
				lcoRFAUpdateInfoBuffer.append('|'+fileDirectory);				
					
				lcoRFAUpdateInfoBuffer.append('|'+fileName);
				lcoRFAUpdateInfoBuffer.append('|'+format);				
				lcoRFAUpdateInfoBuffer.append('|'+clientName);
				lcoRFAUpdateInfoBuffer.append('\n');
			}

		}

		return lcoRFAUpdateInfoBuffer.toString();

	}

}
