/*
 * Builds the directory and file listings for a client's local workspace by matching files on disk
 * against the integration's working set. For each listed file it also works out the object's
 * revision, version, lock, access and up-to-date status. Both public listing methods reload the
 * latest working set through a general-purpose helper and then re-read the session data, so they
 * always work on the freshly loaded entries. getLocalWorkspaceObjectsDetails builds a default row
 * per file the client reports and sends the type, name and revision of each match to one JPO call.
 * It then fills rows from the returned select data and removes working-set entries for files the
 * client no longer reports, saving the working set if any entry was deleted. The static helpers
 * build escaped HTML links and pick a toolbar name from request maps.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.IEFServerHashCodeUtil;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.IEFFileMessageDigest;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.UUID;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Holds the integration session and the session data drawn from it; the session data is refreshed
 * inside each listing method rather than trusted from construction.
 */
public class IEFDesktopHelper 
{	
	private MCADIntegrationSessionData integSessionData = null;
	private MCADSessionData sessionData = null;
	
	/**
	 * Caches the session data at construction, but both listing methods replace this cached
	 * reference after reloading the working set.
	 */
	public IEFDesktopHelper(MCADIntegrationSessionData sessionData)
	{
		integSessionData = sessionData;
		this.sessionData = integSessionData.getSessionData();
	}
	
	/**
	 * Returns a table with two keys: "files", a Vector of working-set file names found in curDir,
	 * and "directories", a Hashtable of child directory names mapped to their paths.
	 */
	public Hashtable getContentsForDirectory(String curDir, boolean isHashCodeExistOnly, Hashtable hashForOtherClientDirs) throws MCADException 
	{
		Hashtable finalTable = new Hashtable(2);

		Vector vfileList = new Vector();

		MCADGeneralPurposeHelper genHelper = new MCADGeneralPurposeHelper(integSessionData);
		// Reloading before any lookup keeps the listing in step with the latest saved working set.
		genHelper.loadLatestWorkingset();

		// Re-read after the reload so the lookups below use the session data current after
		// loading.
		sessionData = integSessionData.getSessionData();

		// Get just the file names in the given directory
		Vector files = sessionData.getAllFileNames(curDir, sessionData.getClientMachineName());
		
		for(int i=0; i < files.size(); i++)
		{
			String file = (String)files.elementAt(i);
			
			// Only the first session-info entry is consulted for the file's hash code; an empty
			// hash code means the file was never recorded with a digest.
			MCADBusObjectSessionInfo[] fileInfo = sessionData.getData(file, curDir, "");
			
			// Add the file if it has a hashcode, or if the search is not
			// restricted to files having one.
			if(fileInfo[0].getHashCode().length()>0 || !isHashCodeExistOnly)
				vfileList.add(file);
		}
		
		// Get all the sub directories for the given directory
		Hashtable childDirs = sessionData.getChildDirectoriesPathAndNames(curDir, sessionData.getClientMachineName());
		
		// Add the directories of other clients whose names exist in the working set
		if(hashForOtherClientDirs != null && hashForOtherClientDirs.size()>0){
			// Names rather than paths are matched, because the other clients' paths differ from
			// this machine's while the directory names in the working set are shared.
			Vector allWSDirNames = sessionData.getAllDirectoryNames(sessionData.getClientMachineName());			
			for (Iterator iterator = hashForOtherClientDirs.keySet().iterator(); iterator
					.hasNext();) {
				// Each value of hashForOtherClientDirs is itself a table of directory path to
				// directory name; a match is stored as name to path, the same shape as childDirs,
				// so a same-named directory replaces the existing child entry.
				Hashtable table = (Hashtable)hashForOtherClientDirs.get(iterator.next());
				for (Iterator iterator2 = table.keySet().iterator(); iterator2
						.hasNext();) {
					String dirPath =(String)iterator2.next();
					String dirName =(String)table.get(dirPath);
					if(allWSDirNames.contains(dirName))
						childDirs.put(dirName, dirPath);
				}
			}			
		}		

		
		finalTable.put("files", vfileList);		
		finalTable.put("directories", childDirs);

		return finalTable;
	}

	/**
	 * pendingFiles is a "|"-separated string: a file count, a name prefix, then per file its name,
	 * size, timestamp and a hash token where a single space means no hash. WSFiles is a
	 * "|"-separated list of files selected in the session. The result maps each file to a detail
	 * map, keyed "file|majorId|objectId" once matched to an object and "file|" otherwise.
	 */
	public HashMap getLocalWorkspaceObjectsDetails(Context context, String curDir,String pendingFiles ,String WSFiles ,String widgetId ) throws Exception 
	{
		MCADBusObjectSessionInfo info = null;
		HashMap fileDetails = new HashMap();
		HashMap fileDetailsMap = null;

		String unknown       = 	UINavigatorUtil.getI18nString("emxIEFDesignCenter.Common.Unknown",          "emxIEFDesignCenterStringResource",integSessionData.getLanguageName());
		String obsoleteRev   = 	UINavigatorUtil.getI18nString("emxIEFDesignCenter.Common.ObsoleteRevision",  "emxIEFDesignCenterStringResource",integSessionData.getLanguageName());
		String obsoleteVersion = UINavigatorUtil.getI18nString("emxIEFDesignCenter.Common.ObsoleteVersion",   "emxIEFDesignCenterStringResource",integSessionData.getLanguageName());
		String obsoleteFile  = 	UINavigatorUtil.getI18nString("emxIEFDesignCenter.Common.ObsoleteFile",      "emxIEFDesignCenterStringResource",integSessionData.getLanguageName());
		String current       = 	UINavigatorUtil.getI18nString("emxIEFDesignCenter.Common.Current",           "emxIEFDesignCenterStringResource",integSessionData.getLanguageName());
		String modified = 		UINavigatorUtil.getI18nString("emxIEFDesignCenter.Common.Modified",          "emxIEFDesignCenterStringResource",integSessionData.getLanguageName());
		String missingInMatrix= UINavigatorUtil.getI18nString("emxIEFDesignCenter.Common.MissingInMatrix" , "emxIEFDesignCenterStringResource",integSessionData.getLanguageName());

		String noAccess = integSessionData.getStringResource("mcadIntegration.Server.Message.NoAccess");
		String editAccess = integSessionData.getStringResource("mcadIntegration.Server.Message.EditAccess");
		String viewAccess = integSessionData.getStringResource("mcadIntegration.Server.Message.ViewAccess");

		boolean isAutoSaveWorkingsetNeeded = false;

		try 
		{

			// Maps integration names to global config object names; only files whose source
			// integration appears here get their details filled in later.
			Hashtable gcoNameForIntegrationNameMap =integSessionData.getLocalConfigObject().getIntegrationNameGCONameMapping(); 


			MCADGeneralPurposeHelper genHelper = new MCADGeneralPurposeHelper(integSessionData);

			genHelper.loadLatestWorkingset();

			sessionData=integSessionData.getSessionData();

			// A missing widget id, including the literal text "null" from a request, is treated as
			// "false", which makes the popup link get added and the plain link variant get used.
			if(widgetId == null || widgetId.equals("null"))
				widgetId="false";

			String WSFilePrefix = "";
			//Adding all the files which were selected in the session to a hash set
			HashSet selectedFilesSet = new HashSet();
			// Each entry is matched later against curDir + WSFilePrefix + fileName, so the
			// selected names must carry the same directory and prefix.
			StringTokenizer st = new StringTokenizer( WSFiles,"|" );
			while( st.hasMoreTokens() )
				selectedFilesSet.add(st.nextToken());

			int pendingFileCount = 0;
			// An empty pendingFiles leaves the count at zero, so no default rows are built and
			// every working-set file in curDir falls to the deletion branch below.
			if(pendingFiles.length() > 0)
			{
				st = new StringTokenizer( pendingFiles,"|" );
				pendingFileCount = Integer.parseInt( st.nextToken() );
			}

			String fileParm = "";

			if( pendingFileCount > 0 )
			{
				// The token after the count is the prefix shared by all selected files; the loop
				// below then reads fixed groups of name, size and timestamp, plus a hash if one
				// remains.
				WSFilePrefix = st.nextToken();
				while( st.hasMoreTokens() )
				{

					// Every reported file gets a full default row first, so files with no
					// working-set entry, or whose object cannot be resolved, still come back with
					// an unknown status and empty fields.
					fileDetailsMap = new HashMap();

					String file = st.nextToken();	

					fileDetailsMap.put("filename", file);
					fileDetailsMap.put("size", st.nextToken());				
					fileDetailsMap.put("timeStamp", st.nextToken());
					if(st.hasMoreTokens()) fileParm=st.nextToken(); else fileParm="";

					if(!fileParm.equals(" ")) {
						fileDetailsMap.put("fileHashCode", fileParm);
					} else {
						fileDetailsMap.put("fileHashCode", "");
					}

					fileDetailsMap.put("status", "unrecognized");

					fileDetailsMap.put("type","");

					fileDetailsMap.put("name", "");

					fileDetailsMap.put("title", "");

					fileDetailsMap.put("revision", "");


					fileDetailsMap.put("mxstatus", "current");

					fileDetailsMap.put("version", "");

					fileDetailsMap.put("format", "");

					fileDetailsMap.put("state", "");

					fileDetailsMap.put("isLocked", Boolean.valueOf("false"));

					fileDetailsMap.put("lockedBy", "");

					fileDetailsMap.put("objectId", "");

					fileDetailsMap.put("refCount", new Integer(0));

					fileDetailsMap.put("wsHashCode", "");

					fileDetailsMap.put("status", unknown);

					fileDetailsMap.put("inSession", "");

					fileDetailsMap.put("access", "");

					fileDetailsMap.put("htmlForPopupLink", "");

					fileDetailsMap.put("nodeType", "file");

					fileDetailsMap.put("cadType", "");
					fileDetailsMap.put("id", "");

					StringBuffer sb = new StringBuffer( file );
					sb.append( "|" );


					// The key holds only the file name and a trailing "|", not the directory, so
					// lookups below can find this row from the working-set file name alone.
					fileDetails.put( getFileDetailsKey(sb.toString()),
							fileDetailsMap);

				}          
			}
			// Files of the working set in the given directory
			Vector files = sessionData.getAllFileNames(curDir, "");

			MCADMxUtil mxUtility = new MCADMxUtil(context, integSessionData.getLogger(), integSessionData.getResourceBundle(), integSessionData.getGlobalCache());

			// Get the actual name of the VersionOf relationship
			String strVersionOf = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
			String strActiveVersion = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");

			// Select prefixes that reach the major object through VersionOf and the active version
			// through ActiveVersion; they are combined with field names when reading the JPO's
			// select data.
			String relationshipVersionOf = "from[" + strVersionOf + "].to.";
			String relationshipActiveVersion = "from[" + strActiveVersion + "].to.";
			// Get the actual name of the CADType attribute
			String attributeCADType = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType") + "]";
			String attributeHashcode = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileMessageDigest") + "]";
			String attributeTitle = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_Title") + "]";	
			Vector docObjects = new Vector(files.size()); 
			HashMap integrationNameGCOTable = integSessionData.getIntegrationNameGCOTable();

			MCADServerResourceBundle serverResourceBundle = integSessionData.getResourceBundle();

			// The key is constructed with fileName and directory
			HashMap boFilemapping = new HashMap(files.size());
			ArrayList boFileInfoToDelete = new ArrayList(); 

			for(int i=0; i < files.size(); i++)
			{
				String file = (String)files.elementAt(i);

				StringBuffer sb = new StringBuffer( file );
				sb.append( "|" );
				sb.append(curDir);

				info = sessionData.getData(file, curDir, "")[0];	
				boFilemapping.put(sb.toString(), info);

				// Check whether the file is among the listed files
				StringBuffer fileDetailsKey = new StringBuffer(file);
				fileDetailsKey.append("|");
				// Listed file: add its TNR to the list to be checked by the JPO
				if( (HashMap)fileDetails.get((getFileDetailsKey(fileDetailsKey.toString()))) != null)
				{
					String type = info.getType();
					String name = info.getName();
					String revision = info.getRevision();
					String[] strArray = new String[3];
					strArray[0] = type;
					strArray[1] = name;
					strArray[2] = revision;

					docObjects.add(strArray);
				}
				// File is not in the list
				else
					boFileInfoToDelete.add(fileDetailsKey.toString());
			}

			Hashtable ht=null;
			//Calling JPO to check status of each type,name ,rev triplet
			try
			{
				String JPO_OperationID	= UUID.getNewUUIDString();
				String JPOfuncName = "DSCLocalWorkspace";
				String JPOargs = "getLocalWorkspaceObjectsDetails";

				Hashtable JPOParametersHashTable=new Hashtable(2); 
				JPOParametersHashTable.put("LanguageName", serverResourceBundle.getLanguageName());
				JPOParametersHashTable.put("OperationUID", JPO_OperationID);

				// The first packed argument set lacks the type-name-revision list, the second adds
				// it under "tnrList"; both are passed to the JPO call.
				String[] jpoStringArgs = JPO.packArgs(JPOParametersHashTable);
				JPOParametersHashTable.put("tnrList", docObjects); //Passing the tnr list as argument for JPO
				String[] args = JPO.packArgs(JPOParametersHashTable);

				// The returned table is expected to map "type|name|revision" strings to
				// BusinessObjectWithSelect results for objects found in the database.
				ht = (Hashtable)mxUtility.executeJPO(context, JPOfuncName, jpoStringArgs, JPOargs, args,Hashtable.class);

			}
			catch(Exception ex){
				MCADServerException.createException(ex.getMessage(),ex);
			}

			for( int i=0; i < files.size(); i++)
			{
				String ulid=null;
				String file = (String)files.elementAt(i);

				StringBuffer sb = new StringBuffer( file );
				sb.append( "|" );
				sb.append(curDir);
				info = (MCADBusObjectSessionInfo)boFilemapping.get(sb.toString());

				StringBuffer fileDetailsKey = new StringBuffer(file);
				fileDetailsKey.append("|");

				fileDetailsMap = (HashMap)fileDetails.get(getFileDetailsKey(fileDetailsKey.toString()));

				// Marks a reported file whose object could not be resolved, so it is neither
				// detailed nor sent to the deletion branch.
				boolean invalidBoEntryFlag = false;
				if(fileDetailsMap != null)
				{
					try
					{
						// The lookup key must match the JPO's key format exactly, for example "CAD
						// Model|bracket|A".
						ulid = info.getType() + "|" + info.getName() + "|" + info.getRevision();
						if(null == ht.get(ulid))
						{
							fileDetailsMap.put("status", missingInMatrix);
							invalidBoEntryFlag = true;
							fileDetailsMap = null;
						}
					}
					catch(Exception e)
					{
						fileDetailsMap.put("status", missingInMatrix);
						invalidBoEntryFlag = true;
						fileDetailsMap = null;
					}
				}
				if(fileDetailsMap != null)
				{
					try
					{
						// Get the TNR info from the select hash table
						Object ob = null;					  	
						ob = ht.get(ulid);
						BusinessObjectWithSelect selectData=(BusinessObjectWithSelect)ob;
						String boID = selectData.getSelectData("id");

						String integrationName = selectData.getSelectData("attribute["
								+ MCADMxUtil.getActualNameForAEFData(context,"attribute_Source") + "]");

						String boType = selectData.getSelectData("type");

						String boName = selectData.getSelectData("name");

						//Revision is diffrent for version object
						String boRevision = selectData.getSelectData("revision");

						String cadType 	= selectData.getSelectData(attributeCADType);

						String boTitle 	= selectData.getSelectData(attributeTitle);
						String majorType = "";
						String majorName = "";
						String majorCurrent = "";
						String majorLocked = "";
						String majorhashcodes = "";
						String readAccess = "";
						String mpaccess = "";
						String major = "";

						MCADGlobalConfigObject gco=null;

						// The Source attribute holds the integration name as its first
						// "|"-separated token; without one, or without a loaded config object for
						// it, the file keeps its default row.
						StringTokenizer lockedTokenVer=new StringTokenizer(integrationName,"|");
						String sourceDS="";
						String latestVer="";

						if(lockedTokenVer.hasMoreTokens()){
							sourceDS = lockedTokenVer.nextToken();
						}
						if(sourceDS.equals("")){
							continue;
						}
						gco = (MCADGlobalConfigObject)integrationNameGCOTable.get(sourceDS);
						if(gco == null){
							System.out.println("[emxDSCWorkspaceMgmtDetails2.getTNRObjectInfo] ERROR : Failed to get the global config object");
							continue;
						}


						String objectMajor = boID;

						// if selected object is a version object, retrive the data 
						if(!mxUtility.isMajorObject(context, boID)){
							objectMajor = selectData.getSelectData(relationshipVersionOf + "id");
							majorType = selectData.getSelectData(relationshipVersionOf + "type");
							majorName = selectData.getSelectData(relationshipVersionOf + "name");
							majorCurrent = selectData.getSelectData(relationshipVersionOf + "current");
							majorLocked = selectData.getSelectData(relationshipVersionOf + "locker");
							majorhashcodes = selectData.getSelectData(relationshipVersionOf + attributeHashcode);
							mpaccess = selectData.getSelectData(relationshipVersionOf + "current.access");
							readAccess = selectData.getSelectData(relationshipVersionOf + "current.access[read]");
							major = relationshipVersionOf;
							StringList latestRevList = selectData.getSelectDataList(major + "revisions");
							int revSize =  latestRevList.size();
							// Walks the revisions from newest to oldest and keeps the first one
							// whose active version has a revision, so latestVer is the newest
							// revision that has an active version.
							for(int rev = revSize - 1; rev >= 0; rev--)
							{
								latestVer = selectData.getSelectData(major + "revisions["+ ((String)latestRevList.elementAt(rev)) + "]."+relationshipActiveVersion+"revision");
								if(latestVer != null && !latestVer.equals(""))
									break;
							}
						}
						else{
							objectMajor = boID;
							majorType = boType;
							majorName = boName;
							majorCurrent =  selectData.getSelectData("current");
							majorLocked =  selectData.getSelectData("locker");
							majorhashcodes = selectData.getSelectData(attributeHashcode);
							mpaccess =  selectData.getSelectData("current.access");
							readAccess = selectData.getSelectData("current.access[read]");
							major = "";

							StringList latestRevList = selectData.getSelectDataList("revisions");
							int revSize =  latestRevList.size();
							for(int rev = revSize - 1; rev >= 0; rev--)
							{
								latestVer = selectData.getSelectData("revisions["+ ((String)latestRevList.elementAt(rev)) + "]."+relationshipActiveVersion+"revision");
								if(latestVer != null && !latestVer.equals(""))
									break;
							}
						}
						if(gcoNameForIntegrationNameMap.get(sourceDS)!=null){
							gco = integSessionData.getGlobalConfigObject(sourceDS, context);

							String revision = "";
							String version = "";

							// if major,set revision and blank out version
							if(mxUtility.isMajorObject(context, boID)){
								revision = boRevision;
								version = "--";
							}
							// if version set version and revision flags
							else{
								// A version object's revision has the form revision.version, for
								// example "B.3" gives revision "B" and version "3"; a major object
								// gets version "--" to mark that there is no version part.
								StringTokenizer revisiontokens = new StringTokenizer(boRevision, ".");
								revision = revisiontokens.nextToken();
								version = revisiontokens.nextToken();
							}							
							// A denied read-access select result is reported as "FALSE" under the
							// key "readAcces"; other values are stored as they are.
							if(readAccess!=null && !readAccess.equals("")){
								if(readAccess.contains("DENIED")) {
									readAccess = "FALSE"; 
								}
								else if (readAccess.equalsIgnoreCase("TRUE")) {
									readAccess = "TRUE"; 
								}    							
								fileDetailsMap.put("readAcces", readAccess);
							}
							fileDetailsMap.put("localeLanguage", integSessionData.getLanguageName());
							fileDetailsMap.put("type",majorType);
							fileDetailsMap.put("revision",revision);
							fileDetailsMap.put("version",version);
							fileDetailsMap.put("format", info.getFormat());	
							fileDetailsMap.put("refCount",new Integer(info.getRefCount()));
							fileDetailsMap.put("wsHashCode", info.getHashCode());
							fileDetailsMap.put("cadType", cadType);
							fileDetailsMap.put("id", boID);			
							
							// Title of the BO
							fileDetailsMap.put("title", boTitle);

							if(majorCurrent != null)
								fileDetailsMap.put("state",majorCurrent);								

							// Link for the name
							String url = getHref(majorName, objectMajor,false,widgetId);

							fileDetailsMap.put("namehrefLink", url);

							fileDetailsMap.put("name",majorName); 

							// The popup-window icon link is added only outside the widget view.
							if(widgetId.equals("false"))
								fileDetailsMap.put("htmlForPopupLink", getHref(null,objectMajor,true,widgetId));							         

							if(info.isLocked())
								fileDetailsMap.put("isLocked", Boolean.valueOf("True"));

							fileDetailsMap.put("lockedBy", majorLocked);

							fileDetailsMap.put("objectId", boID);

							String latestVersion = null;
							String latestMinorVersion = null;
							// latestVer uses the same revision.version form as the object's
							// revision, so for a version object both parts are read, for example
							// "B.4" gives "B" and "4".
							StringTokenizer latestVersionRev=new StringTokenizer(latestVer,".");
							if(mxUtility.isMajorObject(context, boID)){
								latestVersion = latestVersionRev.nextToken();
							}else{
								latestVersion = latestVersionRev.nextToken();
								latestMinorVersion = latestVersionRev.nextToken();
							}
							boolean isFileObsolete = false;
							String mxStatus;

							// A different latest revision makes the file an obsolete revision, for
							// example local "A" against latest "B". A matching revision with a
							// different latest minor version, such as "3" against "4", makes it an
							// obsolete version. Otherwise the stored hash codes decide.
							if(latestVersion.compareTo(revision) != 0) {
								isFileObsolete = true;
								mxStatus = obsoleteRev;
							}else if ( (latestVersion.compareTo(revision) == 0) && !(version.equals("--")) && latestMinorVersion.compareTo(version) != 0 )
							{
								isFileObsolete = true;
								mxStatus = obsoleteVersion;
							}
							else
							{
								// The major object's hash-code attribute holds digests for several
								// files; the one stored under this file name is compared with the
								// working-set digest, and a missing digest leaves the file
								// current.
								if (majorhashcodes != null && majorhashcodes.trim().length() != 0)	{	
									// Get the HashCode attributes of the object	    					
									Hashtable hashTable = IEFServerHashCodeUtil.getHashCodeTableFromString(majorhashcodes);

									// Getting the hashcode for the selected object		    					
									String fromMatrixFileHashCode = (String)hashTable.get(file);

									if (fromMatrixFileHashCode != null && fromMatrixFileHashCode.length() != 0) { 

										isFileObsolete = !IEFFileMessageDigest.compareFileHash(info.getHashCode(), fromMatrixFileHashCode);
									} 
								}
								if(isFileObsolete)
									mxStatus = obsoleteFile;
								else
									mxStatus = current;
							}


							if(isFileObsolete) {
								fileDetailsMap.put("mxstatus", "obsolete");
							}

							String localStatus = "";
							// The file counts as locally modified only when both the working-set
							// hash and the client-reported hash are non-empty and they differ.
							if((info.getHashCode().length() > 0 && !info.getHashCode().equals(fileDetailsMap.get("fileHashCode")) 
									&& !(((String)fileDetailsMap.get("fileHashCode")).trim().equals("")))) {
								localStatus = modified;
							}

							// The status combines the database and local states, for example
							// "Current, Modified" or just "Obsolete Revision".
							StringBuffer buf = new StringBuffer(mxStatus);

							if(localStatus.length() > 0)
							{
								if(mxStatus.length() > 0)
									buf.append(", ");

								buf.append(localStatus);
							}

							String status = buf.toString();
							fileDetailsMap.put("status",status);

							//File is in session, need to mark it as "In Session"
							StringBuffer b = new StringBuffer(curDir);
							b.append(WSFilePrefix);
							b.append(file);
							// The selected-files entries carry directory, prefix and file name
							// joined with no separator, so the same form is rebuilt here.
							if( selectedFilesSet.contains( b.toString() ) )
								fileDetailsMap.put("inSession", "Yes");


							// Access is derived from the comma-separated access list: "all", or
							// all of checkout, lock, checkin, revise and modify, gives edit
							// access; read plus checkout gives view access; anything else gives
							// none.
							Vector accessCommands = MCADUtil.getVectorFromString(mpaccess, ",");

							String accessStatus = noAccess;
							if(accessCommands.contains("all") || (accessCommands.contains("checkout") && accessCommands.contains("lock") && accessCommands.contains("checkin") && accessCommands.contains("revise") && accessCommands.contains("modify")) )
								accessStatus = editAccess;
							else if(accessCommands.contains("read") && accessCommands.contains("checkout"))
								accessStatus = viewAccess;

							fileDetailsMap.put("access", accessStatus);

							fileDetailsMap.put("latestversion", latestVer);

							fileDetailsMap.put("activeversion", boRevision);


							// The row is moved from its provisional "file|" key to
							// "file|majorId|objectId", so each matched file appears once under its
							// object-qualified key.
							sb = new StringBuffer();
							sb.append(file);
							sb.append("|");
							fileDetails.remove(getFileDetailsKey(sb.toString()));

							sb.append(objectMajor);
							sb.append("|");
							sb.append(boID);
							fileDetails.put(sb.toString(), fileDetailsMap);					

						}

					}
					catch(Exception ex)
					{
						ex.printStackTrace();
						System.out.println("Exception occured: "  + ex.getMessage());
					}
				}
				// Delete the working set entry of a file that is not among the listed files
				else if(!invalidBoEntryFlag)
				{
					// Entries of excluded types are kept. When no global config object can be
					// loaded, the entry is deleted anyway, and in that case the entries of family
					// instances are not looked up.
					String objId = info.getObjectId();
					String type  =info.getType();
					if(objId != null&& type != null)
					{
						String integrationName = mxUtility.getIntegrationName(context, objId);
						MCADGlobalConfigObject gco = null;

						try
						{
							// A failure to load the global config object is swallowed, leaving gco
							// null.
							gco = integSessionData.getGlobalConfigObject(integrationName,context);
						}
						catch(Exception e)
						{
						}

						boolean deleteEntry = true;
						if(gco != null)
							deleteEntry = !gco.isExcludedType(type);

						if(deleteEntry)
						{
							// The file's own entry is deleted before the database is checked, so
							// it goes even if the object no longer exists.
							sessionData.deleteEntry(file, curDir, "");
							BusinessObject bo = new BusinessObject(objId);
							if(bo.exists(context))
							{
								bo.open(integSessionData.getContext());
								String boCADType = mxUtility.getCADTypeForBO(context, bo);
								bo.close(integSessionData.getContext());

								// For family-like types, also delete the entries of the family's instances
								if (gco != null && gco.isTypeOfClass (boCADType, "TYPE_FAMILY_LIKE")) {
									String fileName="";
									MCADServerGeneralUtil mcadServerGeneralUtil = new MCADServerGeneralUtil(context, integSessionData, integrationName);
									Vector assemblyDesigns = new Vector ();
									boolean isBusObjFinalized = mcadServerGeneralUtil.isBusObjectFinalized (context, bo);

									// A finalized version object is swapped for its major object
									// before its instances are read.
									if (!mxUtility.isMajorObject(context, bo.getObjectId()) && isBusObjFinalized) {
										bo = mxUtility.getMajorObject(context, bo);
									}

									bo.open(integSessionData.getContext());
									assemblyDesigns = mcadServerGeneralUtil.getInstanceListForFamilyObject (context, bo.getObjectId());
									bo.close(integSessionData.getContext());
									// Each instance is removed from the working set by its object
									// name, taken as a file name in the same directory.
									if (assemblyDesigns != null && assemblyDesigns.size() > 0) {
										for (int index = 0; index < assemblyDesigns.size(); index++) {
											BusinessObject assemblyDesign = (BusinessObject)assemblyDesigns.elementAt(index);
											assemblyDesign.open(integSessionData.getContext());
											fileName = assemblyDesign.getName();
											assemblyDesign.close (integSessionData.getContext());
											sessionData.deleteEntry(fileName, curDir, "");
										}
									}
								}
							}
							// Any deletion marks the working set for one save after the loop,
							// instead of saving once per file.
							isAutoSaveWorkingsetNeeded = true;
						}
					}
				}

			}
			// Save the working set if entries were deleted
			if(isAutoSaveWorkingsetNeeded)
				genHelper.saveWorkingSet();

		}	
		catch ( Exception ex ){
			MCADServerException.createException(ex.getMessage(), ex);
		}

		return fileDetails;
	}

	// File names are compared case-insensitively for Windows clients
	String getFileDetailsKey(String fileName)
	{
		String key = fileName;
		if(integSessionData.getClientOSIsWindows())
			key = fileName.toLowerCase();

		return key;
	}

	/**
	 * Builds one of three anchors around a tree-page call: an icon link opening a popup, a content
	 * link closed by "Close Window" for widgets, or a plain content link. Parameters are
	 * URL-encoded and the shown name is HTML-escaped.
	 */
	private static String getHref(String fileName, String objId, boolean isPopUp,String widgetId)
	{
		StringBuffer sb = new StringBuffer(); 

		if(true == isPopUp)
		{
			sb.append("<a href=\"javascript:emxTableColumnLinkClick('../common/emxTree.jsp?emxSuiteDirectory=iefdesigncenter&name=");
			sb.append(encodeUrlParam(fileName));
			sb.append("&objectId=");
			sb.append(encodeUrlParam(objId));
			sb.append("', '875', '550', 'false', 'popup', '')\"><img border=\"0\" src=\"images/iconActionNewWindow.gif\" alt=\"\"></a>");
		}
		else if(widgetId.equals("true"))
		{
			sb.append("<a href=\"JavaScript:emxTableColumnLinkClick('../common/emxTree.jsp?emxSuiteDirectory=iefdesigncenter&name=");
			sb.append(encodeUrlParam(fileName));
			sb.append("&objectId=");
			sb.append(encodeUrlParam(objId));
			sb.append("', '', '', 'false', 'content', 'Close Window')\" class=\"object\" >");
			sb.append(escapeHtml(fileName));
			sb.append("</a>");

		}
		else
		{
			sb.append("<a href=\"JavaScript:emxTableColumnLinkClick('../common/emxTree.jsp?emxSuiteDirectory=iefdesigncenter&name=");
			sb.append(encodeUrlParam(fileName));
			sb.append("&objectId=");
			sb.append(encodeUrlParam(objId));
			sb.append("', '', '', 'false', 'content', '')\" class=\"object\" >");
			sb.append(escapeHtml(fileName));
			sb.append("</a>");

		}

		return sb.toString();
	}

	/**
	 * Encodes a query value as UTF-8, mapping a null value to null; every Java platform must
	 * support UTF-8, so the checked exception is rethrown unchecked.
	 */
	private static String encodeUrlParam(String value)
	{
		if(value == null)
			return null;
		try
		{
			return URLEncoder.encode(value, "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Replaces the five characters that carry meaning in HTML text and attributes with their
	 * entities, for example "a<b" becomes "a&lt;b".
	 */
	private static String escapeHtml(String value)
	{
		if(value == null)
			return null;
		StringBuffer out = new StringBuffer(value.length());
		for(int i = 0; i < value.length(); i++)
		{
			char c = value.charAt(i);
			switch(c)
			{
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	/**
	 * Prefers the toolbar named in paramMap and falls back to requestMap when it is absent or
	 * empty; the result is never null, becoming "" when neither map names one.
	 */
	public static String getActionMenuNameFromCommandParameters(Map paramMap, Map requestMap)
	{

		String menu = "";
		if(paramMap != null)
			menu = (String)paramMap.get("toolbar");

		if(menu == null || menu.equals(""))
			menu = (String)requestMap.get("toolbar");

		if(menu == null)
			menu = "";

		return menu;	
	}
}
