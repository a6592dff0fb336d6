/*
 * Keeps a user's working-set file in step with the local config object, runs MQL commands, fills
 * attribute values and preview details into XML request packets, and groups files by location and
 * store to obtain FCS checkin and checkout tickets. All state comes from the
 * MCADIntegrationSessionData handed to the constructor, which supplies the context, logger, cache,
 * charset and local config object. saveWorkingSet and loadLatestWorkingset compare the timestamp
 * from getTimeStampForLCO with the one stored on the local config object, and when they differ
 * they check the file out, read it and (in saveWorkingSet) merge it before writing and checking it
 * back in. getAttributeInformation sets the static VersionOf select strings and the isDateGeneric
 * flag that the attribute helpers read, so those helpers depend on it having run first. The ticket
 * methods segregate file vectors by location (and for checkin also by store), then ask an
 * MCADMCSeFCSHelper_V10 for one consolidated ticket per group.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.client.fcs.DSCFcsOutputStreamSource;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.MCADTempDirectory;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.server.fcs.MCADMCSeFCSHelper;
import com.calnera.MCADIntegration.server.fcs.MCADMCSeFCSHelper_V10;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.common.util.DocumentUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.client.fcs.FcsClient;
import com.calnera.fcs.mcs.CheckinEnd;
import com.calnera.fcs.mcs.CheckinStart;
import com.calnera.fcs.mcs.Checkout;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.FcsSupport;
import matrix.db.File;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.FileListFcsInputStreamSource;
import matrix.db.MQLCommand;
import matrix.db.TicketWrapper;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Instances are tied to one MCADIntegrationSessionData; every public method reads context, cache
 * or configuration from it rather than from its own arguments unless a Context is passed in.
 */
public class MCADGeneralPurposeHelper 
{
	/**
	 * Taken from the session in the constructor; most methods log through it without a null check,
	 * while getAttributeInformation checks it first.
	 */
	private MCADServerLogger _logger = null;
	/**
	 * Actual type name for the symbolic "type_MCADInteg-LocalConfig", resolved once in the
	 * constructor and used to load the local config business object by type, user name and config
	 * revision.
	 */
	private String _localObjectTypeName = "";
	private final String HOST_NAME = "localhost";
	private IEFCache _iefCache = null;

	/**
	 * Charset from the session, used only by saveInputStreamToDisk to encode the text it writes.
	 */
	private String charSet = "";
	private MCADIntegrationSessionData _integSessionData = null;
	/**
	 * Holds the working-set file timestamp that saveWorkingSet and loadLatestWorkingset compare
	 * against the server's current value; checkoutWorkingSetFileActual and saveWorkingSet refresh
	 * it.
	 */
	private MCADLocalConfigObject _LocalConfigObject = null;
    /**
     * Static, so one value is shared by every instance; getAttributeInformation fills both with
     * selects through the VersionOf relationship, and until it runs they are empty strings.
     */
    private static String SELECT_CURRENT_ON_MINOR = "";
    private static String SELECT_LOCKER_ON_MINOR = "";
    /**
     * Set to true by getAttributeInformation when the packet asks for dateformat "generic" and
     * never reset, so once true it stays true for this helper; it makes timestamp attribute
     * selects end in ".generic".
     */
    private boolean isDateGeneric = false;
    /**
     * Chooses which getConsolidatedCheckoutTicket overload
     * getSingleTicketForFCSCheckoutFromLocation calls; false unless the two-argument constructor
     * sets it.
     */
    private boolean bCommandhandlePreviewForObjects = false;

    /**
     * Copies logger, global cache, local config object and charset out of the session so later
     * methods need not fetch them again, and resolves the local config type name once.
     */
    public MCADGeneralPurposeHelper(MCADIntegrationSessionData integSessionData) throws MCADException{
		_logger = integSessionData.getLogger();
		_integSessionData = integSessionData;
		_iefCache = integSessionData.getGlobalCache();
		_LocalConfigObject = integSessionData.getLocalConfigObject();
		charSet = integSessionData.getCharset();
		_localObjectTypeName = MCADMxUtil.getActualNameForAEFData(_integSessionData.getContext(),"type_MCADInteg-LocalConfig");
	}

    /**
     * Delegates all setup to the one-argument constructor and only adds the preview flag that
     * selects the four-argument checkout-ticket call.
     */
    public MCADGeneralPurposeHelper(MCADIntegrationSessionData integSessionData, boolean bCommandhandlePreviewForObjects) throws MCADException{
		this(integSessionData);
		this.bCommandhandlePreviewForObjects = bCommandhandlePreviewForObjects;
    }

	/**
	 * Loads the local config object named after the context user, looks for workingSetFileName
	 * among its generic-format files and streams that file through FCS into destnDirName. Returns
	 * the file name only when a matching file was checked out and now exists on disk; otherwise it
	 * returns null and leaves the stored timestamp untouched.
	 */
	private String checkoutWorkingSetFileActual(Context context,
												String workingSetFileName,
												String destnDirName,
												MCADConfigObjectLoader loader) throws MatrixException, MCADException,Exception
	{
		String returnValue = null;
		boolean needToFSSync = false;

		String lcoName = context.getUser();

		Object lcoId = null;
		// The revision comes from MCADMxUtil, so the same user can have a distinct config object
		// per revision that method returns.
		String lcoRev = MCADMxUtil.getConfigObjectRevision(context);

		BusinessObject lcoBO = loader.getBusinessObject(_localObjectTypeName,lcoName,lcoRev,context);
		String policyName = lcoBO.getPolicy(context).getName();
		Hashtable contextParams = new Hashtable();
		contextParams.put("Context",context);
		contextParams.put("PolicyName",policyName);
		// The store for the object's policy is looked up through the global cache and used as the
		// location server for the checkout ticket.
		String locationSrvHostName = (String)_integSessionData.getGlobalCache().getFromCache(context,"PolicyStore", contextParams, false);

		//obtain the list of files in the local config object
		FileList files = lcoBO.getFiles(context, DomainConstants.FORMAT_GENERIC);
		//sort the file list
		files.sort();

		if (files.size() != 0)
		{
			FileItr fileIterator = new FileItr(files);
			while (fileIterator.next())
			{
				File file = fileIterator.obj();
				String fileName = file.getName();
				// Exact, case-sensitive name match; only the first matching file is checked out
				// because of the break below.
				if (fileName.equals(workingSetFileName))
				{
					//perform the actual checkout
					String destFileName = workingSetFileName;
					ArrayList selectables = new ArrayList();
					// The proxy names the object, the generic format and the file; the destination
					// name is the working-set name itself, so the file lands under that name.
					BusinessObjectProxy currentObject = new BusinessObjectProxy(lcoBO.getObjectId(context), DomainConstants.FORMAT_GENERIC, destFileName, false, false);

					selectables.add(currentObject);

					// Checkout.doIt only produces a ticket; no bytes move until FcsClient.checkout
					// below uses its export string and action URL.
					TicketWrapper ticketWrapper = Checkout.doIt( context,
																_integSessionData.geteFCSMCSPath(),
																locationSrvHostName,
																selectables);

					// A failure to read the session cookie is ignored and the checkout goes ahead
					// with a null session id.
					String _appletSessionID = null;
					try{
						_appletSessionID = context.getSession().getCookieString();
					}catch (MatrixException e){
						//ignore
					}
					// Both maps are keyed by the working-set file name: the first gives the
					// directory to write into, the second the name to write it as, so the file
					// arrives as destnDirName plus that name.
					LinkedHashMap checkedoutFilesWithPath = new LinkedHashMap();
					checkedoutFilesWithPath.put(workingSetFileName,destnDirName);

					LinkedHashMap checkedoutFilesWithName = new LinkedHashMap();
					checkedoutFilesWithName.put(workingSetFileName,workingSetFileName);

					DSCFcsOutputStreamSource source = new DSCFcsOutputStreamSource("",
																				checkedoutFilesWithPath,
																				checkedoutFilesWithName,
																				false);
					// Streams the file into the output-stream source, which places it using the
					// two maps built above.
					FcsClient.checkout( (String)ticketWrapper.getExportString(),
										(String)ticketWrapper.getActionURL(),
										_appletSessionID,
										null,
										source,
										_integSessionData.geteFCSMCSPath());
					// Marks that a transfer was attempted; the on-disk check below still decides
					// the return value.
					needToFSSync = true;
					break;
				}
			}
		}

		//build the return value
		if (needToFSSync) {
			// Rebuilt with the platform separator; destnDirName must not already end with one or
			// the path gets a doubled separator.
			String fileWithPath = destnDirName+java.io.File.separator +workingSetFileName;
			java.io.File sftwWorkingSetFile = new java.io.File(fileWithPath);
			if(sftwWorkingSetFile.exists()) {
				returnValue = workingSetFileName;
				// Refreshing the stored timestamp here means the next saveWorkingSet or
				// loadLatestWorkingset sees no change and skips another checkout until the server
				// copy is modified again.
				_LocalConfigObject.setWSFileTimeStamp(getTimeStampForLCO(context,_LocalConfigObject));
			}
		}

		return returnValue;

	}

	/**
	 * Saves the in-memory session into the working-set file and checks it in, first merging in the
	 * server copy if it changed since the last sync. Returns an empty string on success, a
	 * resource message when the session has no working set, and the exception message when a step
	 * fails.
	 */
	public String saveWorkingSet() throws MCADException
	{
		Context context = _integSessionData.getContext();
		MCADSessionData sessionData = _integSessionData.getSessionData();
		MCADLocalConfigObject lco = _integSessionData.getLocalConfigObject();
		String errorMsg = "";
		boolean errorOcurred = false;
		try
		{
			if(sessionData!=null) {
				//where to save the workingset file on the filesystem
				MCADTempDirectory tempDir = _integSessionData.getUserWorkingDirectory();
				// A trailing separator is added here for readFromFile and writeToFile, whereas
				// checkinWorkingSetFile receives the bare directory name and adds the separator
				// itself.
				String workingDirName = tempDir.getName()+java.io.File.separator;

				//The file name of the working set file
				String workingSetFileName = getWorkingSetFileName(context);
				// Empty session that will receive the server's copy of the working set so it can
				// be merged with the local one.
				MCADSessionData tempSession = new MCADSessionData(_integSessionData.isSystemCaseSensitive(), lco.getSharedDrivesList(), _integSessionData.getCadBusTypesList());
				String wsFileTimeStamp = _LocalConfigObject.getWSFileTimeStamp();
				// Both this value and the stored one come from getTimeStampForLCO, so they compare
				// in the same raw form; if both are empty, for instance when the query failed each
				// time, the merge step is skipped.
				String currentTimeStamp = getTimeStampForLCO(context,lco);

				// A differing timestamp means the file on the config object changed since this
				// session last read or wrote it, so the server copy is fetched and merged before
				// anything is written.
				if (!currentTimeStamp.equals(wsFileTimeStamp)) {

					checkoutWorkingSetFile(context,_integSessionData.getUserWorkingDirectory().getName());

					//read the contents of the most current workingset file
					tempSession.readFromFile(workingDirName, workingSetFileName, _integSessionData.getCharset(),_integSessionData.getSessionData().getClientMachineName() );

					//merge cache contents
					MCADSessionData mergedSessionData = mergeSessionData(tempSession,sessionData,_integSessionData);
					sessionData = mergedSessionData;
				}

				// Only when writeToFile returns true is the file checked in and the stored
				// timestamp refreshed; a false result leaves the server copy as it was.
				boolean workingSetNeedToBeUpdated = sessionData.writeToFile(workingDirName,workingSetFileName,_integSessionData.getCharset());

				//if required update the working set file (the sticky file) with the updated contents
				if (workingSetNeedToBeUpdated) {
					checkinWorkingSetFile(context,workingSetFileName,tempDir.getName());

					// Updating the stored timestamp right after the checkin keeps this session's
					// own upload from being treated as a foreign change on the next save.
					_LocalConfigObject.setWSFileTimeStamp(getTimeStampForLCO(context,lco));
				}
			}
			else
			{
				// No exception is raised for a missing session; the caller only sees the returned
				// message.
				errorMsg = _integSessionData.getStringResource("mcadIntegration.Server.Message.WorkingSetInSessionNull");
				errorOcurred = false;
			}

		} catch( Exception e )
		{
			errorOcurred = true;
			errorMsg = e.getMessage();
			// The failure is passed on through MCADServerException.createException with the
			// original exception attached, and its message is also the return value.
			MCADServerException.createException(errorMsg, e);
		}

		return errorMsg;
	}

  /**
   * Builds a new session from the bottom session's project, working directory, client machine and
   * shared drives, passing true in the place where getNewSessionData passes
   * isSystemCaseSensitive(). Client-machine tables, shared-drive tables and URL path tables are
   * combined so that for keys both sessions have, the bottom session's inner entries win.
   */
  public MCADSessionData mergeSessionData(MCADSessionData topSession, MCADSessionData bottomSession, MCADIntegrationSessionData integSessionData){
    MCADSessionData mergedSessionData = new MCADSessionData(bottomSession.getProjectName(), bottomSession.getWorkingDirName(), bottomSession.getClientMachineName(), true, bottomSession.getSharedDrivesVector(),integSessionData.getCadBusTypesList());
    Hashtable clientMachineIDsTable = new Hashtable();

    Hashtable tempTableTopSession = topSession.getClientMachineIDsTable();
    Hashtable tempTableBottomSession = bottomSession.getClientMachineIDsTable();
    // These copies are shallow: the outer tables are new, but the inner per-machine tables are
    // still the sessions' own objects, and the merge below writes into the top session's inner
    // tables with putAll.
    Hashtable clientMachineIDsTableBottom = new Hashtable(tempTableBottomSession);
    Hashtable clientMachineIDsTableTop = new Hashtable(tempTableTopSession);

	// Machines present in both sessions; copyDistinctClientMachineName merges these and copies the
	// others as they are.
	List commonClientrefList = new ArrayList(clientMachineIDsTableTop.keySet());
	commonClientrefList.retainAll(clientMachineIDsTableBottom.keySet());

    //The new table of client machine table will be populated in this method
    copyDistinctClientMachineName(clientMachineIDsTableBottom, clientMachineIDsTableTop,clientMachineIDsTable,commonClientrefList);

    mergedSessionData.setClientMachineIDsTable(clientMachineIDsTable);
    // The bottom table is the primary one, so for a server reference present in both, the bottom
    // entries overwrite the top ones; the same order applies to the URL path tables.
    mergedSessionData.setSharedDrivesTable(getMergedTable(bottomSession.getSharedDriveTable(),topSession.getSharedDriveTable()));
    mergedSessionData.setUrlPathTable(getMergedTable(bottomSession.getURLPathTable(),topSession.getURLPathTable()));

    return mergedSessionData;
  }

  /**
   * Merges two tables of inner tables keyed by server reference; for a key in both, the primary
   * inner entries are written over the secondary inner table, which is reused rather than copied.
   * Example: secondary {A:{x:1}} and primary {A:{x:2,y:3}, B:{z:4}} give {A:{x:2,y:3}, B:{z:4}},
   * and secondary's own A table now also holds x:2 and y:3.
   */
  public Hashtable getMergedTable(Hashtable primaryTable, Hashtable secondaryTable){

    // The key list may hold a key twice when both tables have it; the second pass repeats the same
    // putAll and leaves the result unchanged.
    List commonServerrefList = new ArrayList(secondaryTable.keySet());
    commonServerrefList.addAll(primaryTable.keySet());
    Hashtable mergedTable = new Hashtable();

    for (Object currentServerRef : commonServerrefList ){
      Hashtable currentMergedTable =(Hashtable) (secondaryTable.get(currentServerRef));
      Hashtable temptempHashStore = (Hashtable) (primaryTable.get(currentServerRef));
      // A key only in the primary table takes the primary inner table as it stands.
      if(currentMergedTable == null){
        //If the second table is empty putting the values in the first table and setting in the new table
        currentMergedTable = (Hashtable) primaryTable.get(currentServerRef);
      }
      else if (temptempHashStore != null){
    	  currentMergedTable.putAll(temptempHashStore);
      }
      // A null here would mean the key is in neither table, which the key list rules out, so each
      // listed key ends up in the result.
      if (currentMergedTable != null)
        mergedTable.put(currentServerRef,currentMergedTable);
    }

    return mergedTable;
  }

	/**
	 * Fills finalClientMachineTable in two passes: bottom machines not in commonClientrefList are
	 * copied as they are, machines in it get their server-reference tables merged with bottom
	 * entries winning, then top-only machines are copied. No key is written by both passes because
	 * the second pass skips every common machine.
	 */
	public void copyDistinctClientMachineName(Hashtable srcClientMachineTablebottom, Hashtable srcClientMachineTableTop, Hashtable finalClientMachineTable, List commonClientrefList) {
	  Enumeration e = srcClientMachineTablebottom.keys();
	  boolean alreadyPresent = true;
	  String currentElement = "";
	  while(e.hasMoreElements()) {
		currentElement = (String) e.nextElement();

		// alreadyPresent starts each iteration as true and is cleared only for a bottom-only
		// machine, so the merge block below runs exactly for machines in the common list.
		if (!commonClientrefList.contains(currentElement)) { 
			alreadyPresent = false;
			finalClientMachineTable.put(currentElement,srcClientMachineTablebottom.get(currentElement));
        }

        if (alreadyPresent) {
		  //The table which does not have all the information about the serverref will be the merged table
		  Hashtable tempMergedTable = new Hashtable();
		  // Both lookups succeed for a common machine, since it is a key in both tables and
		  // Hashtable holds no null values.
		  Hashtable tempTableTop = (Hashtable)srcClientMachineTableTop.get(currentElement); 
		  Hashtable tempTableBottom = (Hashtable)srcClientMachineTablebottom.get(currentElement); 
		  //final list of all serverref
		  List tempServerrefList = new ArrayList(tempTableTop.keySet());
		  tempServerrefList.addAll(tempTableBottom.keySet());
		  for (Object temptempServerref: tempServerrefList){
			  // The top inner table is filled in place with the bottom entries, so for a server
			  // reference in both, the bottom values overwrite the top ones.
			  Hashtable currentMergedTable =(Hashtable) tempTableTop.get(temptempServerref);
			  Hashtable temptempHashStore = (Hashtable) (tempTableBottom.get(temptempServerref));
			  if(currentMergedTable == null){
				  //If the second table is empty putting the values in the first table and setting in the new table
				  currentMergedTable = (Hashtable) tempTableBottom.get(temptempServerref) ;
			  }
			  else if(temptempHashStore != null){
				  currentMergedTable.putAll(temptempHashStore);
			  }
			  // Never null, because each server reference in the list comes from at least one of
			  // the two tables.
			  tempMergedTable.put(temptempServerref,currentMergedTable);
		  }
		  finalClientMachineTable.put(currentElement,tempMergedTable);
        }
      // Reset for the next key; without it one bottom-only machine would stop every later common
      // machine from being merged.
      alreadyPresent = true;
    }

	Enumeration eTop = srcClientMachineTableTop.keys();
	while(eTop.hasMoreElements()) {
		String claimedMachinedMatch = (String) eTop.nextElement();
		boolean shouldTransfer = true;
		// Linear scan over the common list, equivalent to a contains test; only machines found
		// solely in the top session are transferred.
		for (int temp =0;temp < commonClientrefList.size() ;temp++ )
		{
			String commonMachname = (String)commonClientrefList.get(temp);
			if (claimedMachinedMatch.equals(commonMachname))
			{
				shouldTransfer = false;
				break;
			}
		}
		if (shouldTransfer)
			finalClientMachineTable.put(claimedMachinedMatch,srcClientMachineTableTop.get(claimedMachinedMatch));
	}
  }

	/**
	 * Asks the database for the modified time of the local config object's files with a
	 * parameterised "print bus" query, using the actual local-config type name and the given
	 * object's name and revision. A result beginning with "true" counts as success and everything
	 * after the first "=" is returned without trimming; any other result yields an empty string.
	 */
	public String getTimeStampForLCO(Context context,MCADLocalConfigObject lco) throws MCADException {

		// Built from the session's own context, while the query below runs with the context passed
		// in; the two are the same in every call shown here.
		MCADMxUtil mxUtil = new MCADMxUtil(_integSessionData.getContext(),_logger,_integSessionData.getResourceBundle(),_integSessionData.getGlobalCache());
		String strTimeStamp = "";
		String timeInMilliSec = "";
		String args[] = new String[4];
		args[0] = MCADMxUtil.getActualNameForAEFData(context,"type_MCADInteg-LocalConfig"); //name of the lco object type
		args[1] = lco.getName();
		args[2] = lco.getRev();
		// One selectable only, so the returned text holds a single value after the first "=".
		args[3] = "format.file.modified";
		String queryString = "print bus $1 $2 $3 select $4";

		//execute the query
		String result = mxUtil.executeMQL(context,queryString,args);

        // Example: a result "true...=VALUE" returns "VALUE", and a result with no "=" returns the
        // whole string, since indexOf gives -1 and substring starts at 0.
        if (result.startsWith("true"))
        {
			String tempStr = result.substring(result.indexOf("=")+1);
			timeInMilliSec = tempStr;
        }
        else
        {
			//error occurred could not obtain the time information
			timeInMilliSec = "";
        }
		return timeInMilliSec;

	}

	/**
	 * Finds the current working-set file name on the loader's local config object and delegates to
	 * checkoutWorkingSetFileActual. Returns the checked-out file name or null; any failure is
	 * logged as a critical error and passed to createManagedException with code IEF0012200213.
	 */
	public String checkoutWorkingSetFile(Context context,
			 String destnDirName) throws MCADException{

		String returnValue = null;

		try{
			//obtain the object loader and the name of the local configuration object from application
			MCADConfigObjectLoader loader = this._integSessionData.getConfigObjectLoader();
			// The name comes from the loader's local config object, which other methods here reach
			// through the session's local config object instead.
			String workingSetFileName = loader.getLocalConfigObject().getCurrentWorkingSet();

			//perform the actual checkout
			returnValue = checkoutWorkingSetFileActual(context,workingSetFileName,destnDirName,loader);

		}catch(Exception e){
			String errorMsg = MCADServerException.getErrorMessage(_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0012200213"),e);
			String errorCode = MCADServerException.getErrorCode("IEF0012200213",e);
			_logger.log("[MCADGeneralPurposeHelper.checkoutWorkingSetFile] Error :"+errorMsg, MCADLogger.CRITICAL_ERROR);
			MCADServerException.createManagedException(errorCode,errorMsg,e);
		}

		return returnValue;

	}

	/**
	 * Uploads the working-set file from workingDirName to the local config object in the generic
	 * format. Returns false without contacting the server when the file does not exist; a
	 * MatrixException from loading the object leads to a managed exception reported as
	 * "StateFailed".
	 */
	public boolean checkinWorkingSetFile(Context context,
									String workingSetFileName,
									String workingDirName) throws MCADException,Exception {
		_logger.log("[MCADGeneralPurposeHelper.checkinWorkingSetFile]...", MCADLogger.GENERAL);
		boolean returnValue = false;
	    // The separator is added here, so callers pass the directory name without a trailing one.
	    String workingSetFileNameWithPath = workingDirName+java.io.File.separator+workingSetFileName;
		java.io.File workingSetFile = new java.io.File(workingSetFileNameWithPath);
		if (workingSetFile.exists()) {
			_logger.log("[MCADGeneralPurposeHelper.checkinWorkingSetFile] Saved file exists in : "+workingSetFileNameWithPath, MCADLogger.GENERAL);
			try {
				//obtain the local configuration object
				MCADConfigObjectLoader loader = this._integSessionData.getConfigObjectLoader();
				String lcoName = context.getUser();

				Object lcoId = null;
				String lcoRev = MCADMxUtil.getConfigObjectRevision(context);

				// The local config object is located the same way as in
				// checkoutWorkingSetFileActual: the actual type name, the context user as name,
				// and the config revision.
				BusinessObject lcoBO =loader.getBusinessObject(_localObjectTypeName,lcoName,lcoRev,context);
				String policyName = lcoBO.getPolicy(context).getName();
				// The FileList holds just this one file, tagged with the generic format, and feeds
				// the input-stream source of the upload.
				File file = new File(workingSetFileNameWithPath,DomainConstants.FORMAT_GENERIC);
				FileList files = new FileList();
				files.addElement(file);

				Hashtable contextParams = new Hashtable();
				contextParams.put("Context",context);
				contextParams.put("PolicyName",policyName);
				// Store for the object's policy, taken from the global cache; it is passed to both
				// checkin phases below.
				String locationSrvHostName = (String)_integSessionData.getGlobalCache().getFromCache(context,"PolicyStore", contextParams, false);

				_logger.log("[MCADGeneralPurposeHelper.checkinWorkingSetFile]Before actual checkin of working set current context : "+context.getUser(), MCADLogger.GENERAL);

				try{
					String formatName = DomainConstants.FORMAT_GENERIC;
					String fileName = workingSetFile.getName();

					ArrayList selectables = new ArrayList();
					// The proxy names the object, format and bare file name, so the file is stored
					// on the object under its name without the directory.
					BusinessObjectProxy currentObject = new BusinessObjectProxy(lcoBO.getObjectId(context),
					                                                        formatName,
					                                                        fileName,
					                                                        false,
																			true);

					selectables.add(currentObject);
					// Phase one: asks for a checkin ticket, giving the same store value in both
					// host positions.
					TicketWrapper ticketWrapper = CheckinStart.doIt( context,
				                                                	 _integSessionData.geteFCSMCSPath(),
											locationSrvHostName,
											locationSrvHostName,
											selectables );

					// A missing cookie is ignored and the upload goes ahead with a null session
					// id.
					String _appletSessionID = null;
					try{
						_appletSessionID = context.getSession().getCookieString();
					} catch (Exception e){
						//ignore this for now
					}

					// FcsClient.checkin runs first and uploads the file using the ticket; its
					// result is then handed to CheckinEnd, which completes the checkin on the
					// server.
					CheckinEnd.doIt(context,
								locationSrvHostName,
	                                	FcsClient.checkin( (String)ticketWrapper.getExportString(),
			                                              (String)ticketWrapper.getActionURL(),
			                                              _appletSessionID,
			                                              null,
			                                              new FileListFcsInputStreamSource( formatName, files ),
			                                              _integSessionData.geteFCSMCSPath()));


				} catch (MatrixException e) {
					// Errors from either checkin phase go to FcsSupport.handleError instead of the
					// outer catch below.
					FcsSupport.handleError(e);
				}

				_logger.log("[MCADGeneralPurposeHelper.checkinWorkingSetFile]After actual checkin of working set...", MCADLogger.GENERAL);

				// Set once the inner block is left without an exception reaching this level.
				returnValue = true;
			} catch(MatrixException e) {
				String errorMsg = "[MCADGeneralPurposeHelper.checkinWorkingSetFile]Exception in checking in workingset file to localconfig object: "+e.getMessage();
				_logger.log(errorMsg,MCADLogger.CRITICAL_ERROR);
				MCADServerException.createManagedException("StateFailed", _integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToCheckinWorkingSetFileToLocalConfigObj"), e);
			}
		}
		return returnValue;
	}

	/**
	 * Creates an empty session for the given client machine and shared drives, using the current
	 * working set as project name and the user working directory.
	 */
	public MCADSessionData getNewSessionData(Context context,String clientMachineName,Vector sharedDriveVector) {

		_logger.log("[MCADGeneralPurposeHelper.getNewSessionData]", MCADLogger.DEBUG);

		String workingDirName = _integSessionData.getUserWorkingDirectory().getName();
		String projectName = _integSessionData.getLocalConfigObject().getCurrentWorkingSet();
		_logger.log("[MCADGeneralPurposeHelper.getNewSessionData]" + "ProjectName:" +  projectName + " DefaultWorkingDir:"+workingDirName+ " ClientName: "+clientMachineName, MCADLogger.DEBUG);

		MCADSessionData newSessionData= new MCADSessionData(projectName, workingDirName, clientMachineName, _integSessionData.isSystemCaseSensitive(), sharedDriveVector,_integSessionData.getCadBusTypesList());
		return newSessionData;
	}

	/**
	 * The context argument is not consulted; the name always comes from the session's local config
	 * object.
	 */
	public String getWorkingSetFileName(Context context) {
		return _integSessionData.getLocalConfigObject().getCurrentWorkingSet();
	}

	/**
	 * Writes fileData encoded with the helper's charset to directoryPath/fileName, replacing any
	 * existing file, and returns the file's path. On an IOException the error is logged and passed
	 * to createException, and the path is still what is returned if that call returns.
	 */
	public String saveInputStreamToDisk(String directoryPath, String fileName, String fileData) throws MCADException{
        java.io.File file = new java.io.File(directoryPath,fileName);
	    try{
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(fileData.getBytes(charSet));
			fos.flush();
			fos.close();
        } catch (IOException ex){
        	String errorMsg = "IOException while reading input stream and writing to disk. Message is:" + ex.getMessage();
	        _logger.log("[MCADGeneralPurposeHelper.saveInputStreamToDisk]"+errorMsg, MCADLogger.CRITICAL_ERROR);
	        MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.ErrorWhileSavingInputStreamToDisk") + ex.getMessage(),ex);
        }
	    return file.getPath();
	}

	/**
	 * Executes the given MQL method using the arguments string[]. Returns the resultant String result
	 * Will throw MCADServerException if any errors found
	 * @param context
	 *         The context variables for this matrix session
	 * @param methodName
	 *      The MQL command method to execute
	 * @param args
	 * 		The arguments for the MQL method to use.
	 * @return the String result of the MQL method
	 */
	public String executeMQL(Context context, String methodName,String args[])
		throws MCADException{

			String result = "";
			String mqlCommand = methodName.trim();

			// The $n placeholders in the command are filled from args by the MQL layer;
			// getUserLocationsList relies on this form.
			MQLCommand mql = new MQLCommand();
			try{
				// executeCommand returning false reports an MQL error, which is passed on with its
				// text and no cause; result stays empty in that case.
				if (mql.executeCommand(context, mqlCommand, args))
					result = mql.getResult();
				else{
					MCADServerException.createException(mql.getError(),null);
				}
			} catch(MatrixException e) {
				MCADServerException.createException(e.getMessage(),e);
			}
			return result;
		}

		/**
		 * Executes the given MQL method and returns the resultant String result
		 * @param context
		 *			The user matrix context
		 * @param mqlCommand
		 *			The MQL command method to execute
		 * @return the String output of the MQL command
		 */
		public String executeMQL(Context context, String mqlCommand)
			throws MCADException {
			String result = "";
			String command = mqlCommand.trim();
			// Same as the parameterised overload, but the command text must already hold all
			// values since nothing is substituted.
			MQLCommand mql = new MQLCommand();
			try{
				if (mql.executeCommand(context, command))
					result = mql.getResult();
				else
					MCADServerException.createException(mql.getError(),null);
			} catch(MatrixException e) {
				MCADServerException.createException(e.getMessage(),e);
			}
			return result;
		}

		/**
		 * Executes the given multiline MQL method and returns the resultant String result
		 * @param context
		 *			The user matrix context
		 * @param mqlCommand
		 *			The MQL command method to execute
		 * @return the String output of the MQL command
		 */
		public String executeMultilineMQL(Context context, String mqlCommand)
			throws MCADException {
			String result = "";
			String command = mqlCommand.trim();
			MQLCommand mql = new MQLCommand();
			try{
			// The true flag makes executeCommand treat the trimmed text as a multiline command.
			boolean isMultilineCmd = true;

				if (mql.executeCommand(context, command,isMultilineCmd))
					result = mql.getResult();
				else
					MCADServerException.createException(mql.getError(),null);
			} catch(MatrixException e) {
				MCADServerException.createException(e.getMessage(),e);
			}
			return result;
		}

	/**
	 * Queries every object in busidlist in one call and appends a "cadobject" node per result to
	 * cadObjectRootNode, each with busid, busname, bustype and busrevision attributes and an
	 * "attributes" child holding one name/value node per attribute listed in attributeNode. Any
	 * exception, including a malformed attribute child, is only printed, and the nodes already
	 * appended stay.
	 */
	private void addNodeTocadobjectList(Context context, StringList busidlist,IEFXmlNode cadObjectRootNode,IEFXmlNode attributeNode,boolean useMxUtil){

		try {
			Enumeration basicNodeEnum = attributeNode.elements();
			// The child count sizes attrNamesList; its positions follow the order of
			// attributeNode's children, which the value loop below relies on.
			int noofAttributes = attributeNode.getChildCount();

			// Keyed by the attribute name as written in the input; each value holds the node's
			// isbasic and type attributes, later copied onto the output attribute node.
			HashMap attributenamelist = new HashMap();
			String[] attrNamesList = new String[noofAttributes];
	      StringList selectStringList = new  StringList();
	      selectStringList.add("id");
	      selectStringList.add("name");
	      selectStringList.add("type");
	      selectStringList.add("revision");
	      int temp = 0;

			while(basicNodeEnum.hasMoreElements())
			{
				String tempattributeName = "";
				Hashtable tempattrtable =new Hashtable();
				IEFXmlNode tempnode= (IEFXmlNode) basicNodeEnum.nextElement();
				// Each attribute child must have a "name" child with text; otherwise the exception
				// ends the whole method through the catch below.
				String attributeName = tempnode.getChildByName("name").getFirstChild().getContent();
				String isBasicvalue = tempnode.getAttribute("isbasic");
				String attrtypevalue = tempnode.getAttribute("type");

				// A missing or "false" isbasic marks a real attribute, selected as attribute[...];
				// a timestamp attribute gets ".generic" when generic dates were asked for.
				if((isBasicvalue == null) || isBasicvalue.equals("false"))
				{
					tempattributeName = DomainObject.getAttributeSelect(attributeName);
					if(isDateGeneric && attrtypevalue.equals("timestamp"))
				    {
				      tempattributeName = tempattributeName + ".generic";
				     }
				}
				else
				{
					// For a minor object (useMxUtil) the basic fields current and locker are read
					// from the object at the other end of VersionOf, using the selects that
					// getAttributeInformation prepared.
					if(attributeName.equals("current") && useMxUtil){
						tempattributeName = SELECT_CURRENT_ON_MINOR;
					}else if(attributeName.equals("locker") && useMxUtil){
						tempattributeName = SELECT_LOCKER_ON_MINOR;
					}else{
						tempattributeName = attributeName; 
					}
				}
				// attrNamesList[i] holds the exact select used for the i-th attribute, so the
				// value loop can read data back with the same string.
				attrNamesList[temp] = tempattributeName;
				selectStringList.add(attrNamesList[temp]);
				temp++;
				if(isBasicvalue != null)
				{
					tempattrtable.put("isbasic",isBasicvalue);
				}
				tempattrtable.put("type",attrtypevalue);
				attributenamelist.put(attributeName,tempattrtable);
			}

			// Plain current and locker are always selected too, as fallbacks for the VersionOf
			// forms below.
			selectStringList.add("current");
			selectStringList.add("locker");

			String objectids[] = new String[busidlist.size()];
			busidlist.toArray(objectids);

	      // One database round trip for all objects; each result is handled on its own below.
	      BusinessObjectWithSelectList mxinfolist = BusinessObject.getSelectBusinessObjectData(context, objectids,selectStringList);

	      for(int selobjlistindex=0; selobjlistindex<mxinfolist.size(); selobjlistindex++) {
	        BusinessObjectWithSelect tempbin = (BusinessObjectWithSelect)mxinfolist.getElement(selobjlistindex);
			String id = tempbin.getSelectData("id");
			String name = tempbin.getSelectData("name");
			String type = tempbin.getSelectData("type");
			String revision = tempbin.getSelectData("revision");

			// Building the object
			IEFXmlNodeImpl tempcadObjectRootNode = new IEFXmlNodeImpl(1);
			tempcadObjectRootNode.setName("cadobject");
			Hashtable objectbasictable = new Hashtable();
			objectbasictable.put("busid",id);
			objectbasictable.put("busname",name);
			objectbasictable.put("bustype",type);
			objectbasictable.put("busrevision",revision);

			tempcadObjectRootNode.setAttributes(objectbasictable);

			//Adding the attributes
			IEFXmlNodeImpl attrbutesnodeobj = new IEFXmlNodeImpl(1);
			attrbutesnodeobj.setName("attributes");

			for(int index1=0; index1<noofAttributes; index1++)
			{
				//add the name and value of the attribute to the hashtable
				IEFXmlNodeImpl attrnode = new IEFXmlNodeImpl(1);
				attrnode.setName("attribute");

				// Read back with the same select string that was requested, so the value matches
				// the attribute at this position.
				String busattrname = tempbin.getSelectData(attrNamesList[index1]);
				String tempattrname1 = MCADMxUtil.getAttributeSelectName(attrNamesList[index1]);
				// For a minor object the VersionOf select is reported under the plain name
				// "current"; if that select gave nothing, the object's own current is used.
				// Example: a minor object with no VersionOf target yields an empty value and falls
				// back to its own state.
				if(tempattrname1.equals(SELECT_CURRENT_ON_MINOR) && useMxUtil){
					tempattrname1 = "current";
				}
				if((tempattrname1.equals(SELECT_CURRENT_ON_MINOR) || tempattrname1.equals("current")) && busattrname.isEmpty()) {
					busattrname = tempbin.getSelectData("current");
				}
				if(tempattrname1.equals(SELECT_LOCKER_ON_MINOR) && useMxUtil){
					tempattrname1 = "locker";
				}
				// Same fallback as above, for the locker.
				if((tempattrname1.equals(SELECT_LOCKER_ON_MINOR) || tempattrname1.equals("locker")) && busattrname.isEmpty()) {
					busattrname = tempbin.getSelectData("locker");
				}

				// The XML attributes come from the table keyed by the output name; a name that
				// does not match an input name gets no table.
				attrnode.setAttributes((Hashtable)attributenamelist.get(tempattrname1));
				MCADXMLUtils.setChildNode(attrnode,"name",tempattrname1,false);
				// The value is written as a child node; the true flag is passed through to
				// MCADXMLUtils.setChildNode unchanged.
				MCADXMLUtils.setChildNode(attrnode,"value",busattrname,true);
				attrbutesnodeobj.addNode(attrnode);
			}
			tempcadObjectRootNode.addNode(attrbutesnodeobj);
			cadObjectRootNode.addNode(tempcadObjectRootNode);
	      }
		} catch (MatrixException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Joins two tables on their shared key: for each key of cadIdbusidMAP that also appears in
	 * cadidversionMAP, maps that key's business id to that key's version. Keys present in only one
	 * table produce nothing. Example: {"0":"OID1"} and {"0":"latest"} give {"OID1":"latest"}; if
	 * two keys share one business id, the later one enumerated wins.
	 */
	public Hashtable getbusidVersionList(Context context, Hashtable cadIdbusidMAP,Hashtable cadidversionMAP)throws MCADException
	{
		Hashtable busidversionMAP = new Hashtable(100);
		try
		{
			String tempcadId = "";
			String tempbusid = "";
			String keyname = "";
			String version=""; 
			Enumeration cadobjEnum = null;

			// An empty input returns an empty table without touching cadidversionMAP.
			if(cadIdbusidMAP.size() > 0)
			{
				cadobjEnum = cadIdbusidMAP.keys();
				//for each object in the cad identification list, get the cad busid mapping
				while(cadobjEnum.hasMoreElements())
				{
					tempbusid="";
					tempcadId = (String)cadobjEnum.nextElement();
					if(tempcadId!=null)
					{
						tempbusid = (String)cadIdbusidMAP.get(tempcadId);
					}

					// Linear scan for the same key, equivalent to a direct lookup in
					// cadidversionMAP.
					Enumeration busidobjEnum = cadidversionMAP.keys();
					while(busidobjEnum.hasMoreElements())
					{
						keyname = (String)busidobjEnum.nextElement();
						if(keyname!=null && keyname.equals(tempcadId))
						{
							version = (String)cadidversionMAP.get(keyname);
							busidversionMAP.put(tempbusid,version);
						}
					}
				}
			}
		} 
		catch(Exception e)
		{
			MCADServerException.createException(e.getMessage(),e);
		}

		return busidversionMAP;
	}

	/**
	 * For each key of cadIdbusidMAP, maps it to the value stored under its business id in
	 * versionbusidMAP, or to the business id itself when there is none, and writes the same value
	 * into finallist at the key's enumeration position. finallist must be at least
	 * cadIdbusidMAP.size() long. Example: {"0":"A","1":"B"} with {"A":"A2"} gives
	 * {"0":"A2","1":"B"} and finallist A2, B in enumeration order.
	 */
	public Hashtable getcadIdversionbusIdList(Context context, Hashtable cadIdbusidMAP,Hashtable versionbusidMAP,String[] finallist)throws MCADException
	{
		Hashtable cadIdversionbusIdMAP = new Hashtable(100);
		try
		{
			String tempcadId = "";
			String tempbusid = "";
			String keyname = "";
			String version=""; 

			Enumeration cadobjEnum = cadIdbusidMAP.keys();

			int listcount = 0;
			boolean busidmatchflag;
			// listcount advances once per key, so finallist positions follow this enumeration
			// order, not key order.
			while(cadobjEnum.hasMoreElements())
			{
				busidmatchflag = false;
			    tempcadId = (String)cadobjEnum.nextElement();
			    tempbusid = (String)cadIdbusidMAP.get(tempcadId);

			    Enumeration objEnum = versionbusidMAP.keys();
			    //For the object Id get the matching version
				while(objEnum.hasMoreElements())
				{
					keyname = (String)objEnum.nextElement();
					version = (String)versionbusidMAP.get(keyname);
					// The inner scan compares every versionbusidMAP key; a match replaces the
					// business id with the mapped value.
					if(tempbusid.equals(keyname))
					{	
						cadIdversionbusIdMAP.put(tempcadId,version);
						finallist[listcount] = version;
						busidmatchflag = true;
					}
				}

				// No mapping found: the original business id is kept so the object is still
				// queried.
				if(!busidmatchflag)
				{
					cadIdversionbusIdMAP.put(tempcadId,tempbusid);
					finallist[listcount] = tempbusid;
				}

				listcount += 1;
			}
		} catch(Exception e) {
			MCADServerException.createException(e.getMessage(),e);
		}

		return cadIdversionbusIdMAP;

	}

	/**
	 * Appends nodes for the instances of the given objects to cadObjectRootNode using the
	 * attribute template, then fills the template's values from tempbin. Nothing happens when
	 * temptAtributenode is null; with no instances, only the values are filled.
	 */
	public void processInstancebusId(Context context, String busidList[],BusinessObjectWithSelect tempbin,IEFXmlNode cadObjectRootNode,IEFXmlNode temptAtributenode,boolean useMxUtil)throws MCADException
	{
		try {
			StringList instanceovarlist = getInstanceInfo(context,busidList);
			if(temptAtributenode != null)
			{
				if((instanceovarlist != null) && (instanceovarlist.size() > 0))
				{
					addNodeTocadobjectList(context,instanceovarlist,cadObjectRootNode,temptAtributenode,useMxUtil);
				}
				addValueToAttributeNode(tempbin,temptAtributenode,useMxUtil);
			}
		} catch(Exception e) {
		    MCADServerException.createException(e.getMessage(),e);
		}
	}

	/**
	 * Returns the ids at the far end of the InstanceOf relationship, read through a
	 * from[...].to.id select. The list is replaced for each result, so the returned list belongs
	 * to the last object queried; callers here always pass a single id.
	 */
	public StringList getInstanceInfo(Context context, String busidList[]) throws MCADException
	{
		StringList instanceBufList = new StringList();
		try {
			String targetSelectStr = "from["+MCADMxUtil.getActualNameForAEFData(context,"relationship_InstanceOf")+"].to.";
			StringList busselectlist = new StringList();
			busselectlist.add("id");
			busselectlist.add(targetSelectStr+"id");
			// A null array returns an empty list with no query.
			if(busidList != null) {
				BusinessObjectWithSelectList idselRelMxInfoList = BusinessObject.getSelectBusinessObjectData(context, busidList,busselectlist);
				for(int selRelMxInfoIndex=0; selRelMxInfoIndex<idselRelMxInfoList.size(); selRelMxInfoIndex++) {
					BusinessObjectWithSelect idselTempbin =(BusinessObjectWithSelect)idselRelMxInfoList.getElement(selRelMxInfoIndex);
					instanceBufList = idselTempbin.getSelectDataList(targetSelectStr+"id");
				}
			}
		} catch(Exception e) {
		    MCADServerException.createException(e.getMessage(),e);
		}

		return instanceBufList;
	}

    /**
     * @param context: The matrix context
     * @param rootNode: The root node
     * @return the root node with the attribute values filled in
     * @throws MCADException
     */
    public IEFXmlNode getAttributeInformation(Context context, IEFXmlNode rootNode, String integrationName) throws MCADException
    {
        MCADMxUtil aefUtil = new MCADMxUtil(context,_logger,_integSessionData.getResourceBundle(),_iefCache);
        IEFXmlNode cadobjectlistnode = MCADXMLUtils.getChildNodeWithName(rootNode,"cadobjectlist");
		String tempdateformat = rootNode.getAttribute("dateformat");
		// Switches generic dates on for this helper from here on; the flag is not cleared for a
		// later packet without the attribute.
		if(!MCADStringUtils.isNullOrEmpty(tempdateformat) && tempdateformat.equals("generic")) {
			isDateGeneric = true;
		}

		// These two static selects must be set before prepareSelectListForAttributeNode runs in
		// the loop below, since it adds them to the select list.
		String rel_versionof = MCADMxUtil.getActualNameForAEFData(context,"relationship_VersionOf");
		SELECT_CURRENT_ON_MINOR = "from["+rel_versionof+"].to.current";
	    SELECT_LOCKER_ON_MINOR = "from["+rel_versionof+"].to.locker";

		try
		{
		    Hashtable busidversionTable = null;
		    HashSet cadattrlist = new HashSet();
		    Hashtable cadHashTable = new Hashtable(100);
		    Hashtable attrHashTable = new Hashtable(100);
		    HashMap   attrXmlNodeMap = new HashMap();
		    int count = 0;

		    MCADObjectsIdentificationUtil objectUtil = new MCADObjectsIdentificationUtil(context,_integSessionData);
		    Enumeration objEnum = cadobjectlistnode.elements();

		    while(objEnum.hasMoreElements()) {
				IEFXmlNode tempnode= (IEFXmlNode) objEnum.nextElement();
				// Null children are skipped and do not consume a key, so keys stay contiguous and
				// shared by cadHashTable, attrHashTable and attrXmlNodeMap.
				if (tempnode == null) {
					continue;
				}

				String busidval = tempnode.getAttribute("busid");
				String tempnodetypeval=tempnode.getAttribute("mxtype");
				String tempnodenameval=tempnode.getAttribute("mxname");
				String tempnodeversionval=tempnode.getAttribute("mxversion");

				Integer tempcount = new Integer(count);
				String key = tempcount.toString();
				cadHashTable.put(key,tempnode);

				// Only nodes with no busid, mxname or mxtype get a version entry; a missing
				// mxversion is recorded as "latest".
				if((busidval==null || busidval.equals(""))
						&& (tempnodenameval==null || tempnodenameval.equals(""))
						&& (tempnodetypeval==null || tempnodetypeval.equals("")))
				{
					if(tempnodeversionval==null || tempnodeversionval.equals(""))
					{
						attrHashTable.put(key,"latest");
					}
					else
					{
						attrHashTable.put(key,tempnodeversionval);
					}
				}
				IEFXmlNode temptAtributenode = MCADXMLUtils.getChildNodeWithName(tempnode,"attributes");
				// A node without an "attributes" child is still resolved but gets no values, since
				// nothing is stored under its key in attrXmlNodeMap.
				if(temptAtributenode != null) {
					attrXmlNodeMap.put(key,temptAtributenode);
					// Collects every select needed by any node into one set, so a single query
					// later covers them all.
					prepareSelectListForAttributeNode(context,temptAtributenode,cadattrlist);
                }
				count++;
			}

            // Resolves each keyed node to a business id; the result is keyed by the same
            // sequential keys.
            busidversionTable = objectUtil.getBusIdFromXmlPacket(context, cadHashTable, integrationName, null, null, null, true, true);

			if(null != _logger) {
        	    _logger.logDebug("[MCADGeneralPurposeHelper:getAttributeInformation] cadIdbusidMAP : "+busidversionTable);
            }
			StringList selectStringList = new StringList();
			selectStringList.add("id");
			// "id" is selected so each result can be matched back to its keys.
			selectStringList.addAll(cadattrlist);

			// With no resolved ids no query is made and rootNode is returned unchanged apart from
			// the type attributes set on its attribute nodes.
			if(busidversionTable.size()>0) {
				Hashtable busidversionMAP = objectUtil.getVersionFromBusId(context, getbusidVersionList(context,busidversionTable,attrHashTable), integrationName);
				if(null != _logger) {
            		_logger.logDebug("[MCADGeneralPurposeHelper:getAttributeInformation] busidVersionMAP : "+busidversionMAP);
                }
				Enumeration cadobjEnum = null;
				String tempbusid="";
				String tempid ="";

				// Sized to the number of resolved keys, which is what getcadIdversionbusIdList
				// writes into.
				String finallist[] = new String[busidversionTable.size()];
				// Each key now maps to its versioned id where one was found, otherwise to its
				// plain business id.
				Hashtable cadIdversionbusIdMAP = getcadIdversionbusIdList(context,busidversionTable,busidversionMAP,finallist);

				// Creating the business object list
				BusinessObjectWithSelectList mxinfolist = BusinessObject.getSelectBusinessObjectData(context, finallist, selectStringList);

				for (int selobjlistindex = 0; selobjlistindex < mxinfolist.size(); selobjlistindex++) {
					BusinessObjectWithSelect tempbin = (BusinessObjectWithSelect) mxinfolist.getElement(selobjlistindex);

					tempid = tempbin.getSelectData("id");

					//get the cad attribute node
					cadobjEnum = cadIdversionbusIdMAP.keys();
					// Every key is scanned for each result, so two input nodes naming the same
					// object both receive values.
					while (cadobjEnum.hasMoreElements()) {
						String keyname = (String) cadobjEnum.nextElement();
						tempbusid = (String) cadIdversionbusIdMAP.get(keyname);
						IEFXmlNode busCadAttributeRootNode = (IEFXmlNode) (attrXmlNodeMap.get(keyname));
						if (tempid.equals(tempbusid) && busCadAttributeRootNode != null) {

							BusinessObject businessObject = new BusinessObject(tempbusid);
                            MCADGlobalConfigObject gco = _integSessionData.getGlobalConfigObject(integrationName,context);
                            // A minor object reads current and locker through VersionOf in the
                            // helpers called below.
                            boolean useMxUtil = !aefUtil.isMajorObject(context,tempbusid);
                            String busobjcadtype = aefUtil.getCADTypeForBO(context,businessObject);
							// A family-like object gets nodes for its own instances; an
							// instance-like object gets the instances of its top-level family; any
							// other type only gets its own values.
							if(gco.isTypeOfClass(busobjcadtype,"TYPE_FAMILY_LIKE")) {

								String tempripbuslist[] = new String[1];
								tempripbuslist[0] = tempbusid;
								processInstancebusId(context,tempripbuslist,tempbin,cadobjectlistnode,busCadAttributeRootNode,useMxUtil);
							} else if(gco.isTypeOfClass(busobjcadtype,"TYPE_INSTANCE_LIKE")) {

							    MCADServerGeneralUtil generalUtil = new MCADServerGeneralUtil(_integSessionData.getContext(),_integSessionData,integrationName);
							    String topLevelFamilyId = generalUtil.getTopLevelFamilyObjectForInstance(context,tempbusid);
								// When no top-level family is found, no values are written for
								// this node.
								if(topLevelFamilyId!=null) {
									String tempripbuslist[] = new String[1];
									tempripbuslist[0] = topLevelFamilyId;
									processInstancebusId(context,tempripbuslist,tempbin,cadobjectlistnode,busCadAttributeRootNode,useMxUtil);
								}

							} else {
								addValueToAttributeNode(tempbin,busCadAttributeRootNode,useMxUtil);
							}
						}
					}
				}
			}

		} catch(Exception e) {
		    MCADServerException.createException(e.getMessage(),e);
		} 

		return rootNode;
	}

	/**
	 * Turns each relationship and its chosen end into a select prefix that reaches the object at
	 * that end. Example: {"R":"to"} gives "from[R].to." and {"R":"from"} gives "to[R].from.",
	 * since any end other than "to" takes "to" as the other side.
	 */
	private StringList getBusSelectListFromRelAndEnds(Hashtable relsWithEndsTable) {
		StringList busSelectsList = new StringList();
	    Enumeration relTypes = relsWithEndsTable.keys();
		 while(relTypes.hasMoreElements()){
			 String relTypeName = (String)relTypes.nextElement();
			 //process to get the id selectable values
			 StringList tempList = new StringList();
			 String rel = relTypeName;
			 String selectedEnd = (String) relsWithEndsTable.get(relTypeName);
			 String otherEnd = "";
			 if (selectedEnd.equals("to")){
				 otherEnd = "from";
			 }else{
				 otherEnd = "to";
			 }
			 String busidSelect = otherEnd+"["+rel+"]."+selectedEnd+".";
			 tempList.addElement(busidSelect);
			 busSelectsList.addAll(tempList);
		 }
		 return busSelectsList;
	}

	/**
	 * Builds the four kinds of select that reach a preview file's holder: the object itself, its
	 * active version, each derived-output relation, and active version then relation. Example:
	 * format "jpg", one relation prefix "from[D].to." and an active-version relationship named AV
	 * give format[jpg].businessobject.id, from[AV].to.format[jpg].businessobject.id,
	 * from[D].to.format[jpg].businessobject.id and
	 * from[AV].to.from[D].to.format[jpg].businessobject.id.
	 */
	private HashSet getPreviewSelectListForFormat(Context context, String format, StringList rels) throws Exception {
		String relActiveVersion = "from["+MCADMxUtil.getActualNameForAEFData(context,"relationship_ActiveVersion")+"].to.";
		HashSet previewSelectSet = new HashSet();
		String busidSelect = "format["+format+"].businessobject.id";
		// The set is new, so this test always passes; the per-format caching happens in the caller
		// through previewSelsMAP.
		if(!previewSelectSet.contains(busidSelect)) {
			previewSelectSet.add(busidSelect);
			previewSelectSet.add(relActiveVersion+busidSelect);
			for(Iterator it = rels.iterator(); it.hasNext(); ) {
				 String rel = (String)it.next();
				 previewSelectSet.add(rel+busidSelect);
				 previewSelectSet.add(relActiveVersion+rel+busidSelect);
			}
		}
		return previewSelectSet;
	}

	/**
	 * Returns an "objectlist" node holding a copy of every input object with a "preview" child,
	 * then the nodes that failed, then a "previewticket" node. Objects are found by busid, by
	 * phid/lid, or by type|name|revision, may be redirected to a versioned or major object, and
	 * get their candidate preview holders from the selects built per format. updatePreviewDetails
	 * then picks a file per object and MCADPreviewUtil fills the ticket node.
	 */
	public IEFXmlNode handlePreviewForObjects(Context context, IEFXmlNode rootNode, String integrationName) throws Exception {
		String busobjAttr = "";
		String busselectAttr = "";
		String previewattrname = "";

		IEFXmlNode retnode = new IEFXmlNodeImpl(1);
		retnode.setName("objectlist");

		MCADGlobalConfigObject gco = _integSessionData.getGlobalConfigObject(integrationName,context);
		// Derived-output relationships from the global config, converted into select prefixes used
		// when building preview selects.
		Map relTable = gco.getRelationshipsOfClass("DerivedOutputLike");
	    //process to get the id selectable values
	    StringList relList = getBusSelectListFromRelAndEnds(new Hashtable(relTable));

		String previewmode = rootNode.getAttribute("previewmode");
		// An absent or empty previewmode falls back to "url".
		if(previewmode==null || previewmode.equals("")){
			previewmode = "url";
		}
		String previewImageDir = rootNode.getAttribute("imagedir");

		MCADPreviewUtil previewUtil = new MCADPreviewUtil(context, _integSessionData, integrationName, previewmode, previewImageDir);
	    MCADMxUtil aefUtil = new MCADMxUtil(context,_logger,_integSessionData.getResourceBundle(),_iefCache);
	    MCADObjectsIdentificationUtil util = new MCADObjectsIdentificationUtil(context,_integSessionData);
	    MCADServerGeneralUtil generalUtil = new MCADServerGeneralUtil(_integSessionData.getContext(),_integSessionData,integrationName);
		IEFXmlNode cadobjectlistnode = MCADXMLUtils.getChildNodeWithName(rootNode,"objectlist");

		String busidArr[] = null;
		StringList busselectlist = new StringList();

		MapList busidSelectList = new MapList();
	    HashMap busidobjectMAP = new HashMap();
	    HashSet busSelectSet = new HashSet();
	    HashMap previewSelsMAP = new HashMap();

		StringList fileFormatList = new StringList();
		List cadTypeList = new ArrayList();
		List busidList = new ArrayList();

		List busselnotfoundlist = new ArrayList();
		List busselnotfoundlistdetails = new ArrayList();
		// With faillocally, objects that cannot be found are reported one by one with an error
		// code instead of being dropped silently.
		boolean failLocally = MCADBooleanUtils.parseBoolean(rootNode.getAttribute("faillocally"));

	    try {
	    	Enumeration objEnum = cadobjectlistnode.elements();

	        while(objEnum.hasMoreElements()) {
				IEFXmlNode tempnode= (IEFXmlNode) objEnum.nextElement();

				if(tempnode != null) {
					// The copy carries over only the name and attributes of the input node, not
					// its children.
					IEFXmlNode copycurrentnode = new IEFXmlNodeImpl(1);
					copycurrentnode.setName(tempnode.getName());
					copycurrentnode.setAttributes(tempnode.getAttributes());

					String objectbusid = tempnode.getAttribute("busid");
					String tempnodetypeval = tempnode.getAttribute("bustype");
					String tempnodenameval = tempnode.getAttribute("busname");
					String tempnodeversionval = tempnode.getAttribute("busrevision");

					String tempcadtypeval = tempnode.getAttribute("type");
					String tempobjectformat = tempnode.getAttribute("format");
					String filenamewithpath = tempnode.getAttribute("filename");

					String lid = tempnode.getAttribute("lid");
					String phid = tempnode.getAttribute("phid");

					if(filenamewithpath == null) {
						filenamewithpath = "";
					}
					if(tempcadtypeval == null) {
						tempcadtypeval = "";
					}
					if(tempobjectformat == null) {
						tempobjectformat = "";
					}

					// A node without busid but with phid or lid is resolved to an id before
					// keying.
					if((objectbusid == null || objectbusid.equals("")) && (phid != null && !phid.equals("") || lid != null && !lid.equals(""))) {
						objectbusid = util.getObjectId(context, null, phid, lid, null);
					}
					String keyValue = objectbusid;
					// Objects with an id are queried by id; the rest are keyed as
					// type|name|revision and looked up by that triple later. Example: bustype
					// "Part", busname "P1", busrevision "A" gives the key "Part|P1|A".
					if(objectbusid != null && !objectbusid.equals("")) {
						busidList.add(objectbusid);
					} else {
						keyValue = new StringBuffer(tempnodetypeval).append("|").append(tempnodenameval).append("|").append(tempnodeversionval).toString();
						String bustnr[] = new String[3];
						bustnr[0] = tempnodetypeval;
						bustnr[1] = tempnodenameval;
						bustnr[2] = tempnodeversionval;
						busselnotfoundlist.add(bustnr);
					}
					// Selects are built once per format: an explicit format is used when new;
					// otherwise, or when that format was already seen, a new CAD type adds selects
					// for each of its formats.
					if(!tempobjectformat.equals("") && !previewSelsMAP.containsKey(tempobjectformat)) {
						previewattrname = "format["+tempobjectformat+"].file.name";
						fileFormatList.add(previewattrname);
						HashSet previewSelectSet = getPreviewSelectListForFormat(context, tempobjectformat, relList);
						previewSelsMAP.put(tempobjectformat,previewSelectSet);
						busSelectSet.addAll(previewSelectSet);
					} else if(!tempcadtypeval.equals("") && !cadTypeList.contains(tempcadtypeval)) {
						cadTypeList.add(tempcadtypeval);
						Vector formatsVec = gco.getFormatForCADType(tempcadtypeval);
						for(int formatIndex=0; formatIndex < formatsVec.size(); formatIndex++) {
							String tempformat = (String)formatsVec.elementAt(formatIndex);
							// A format already handled through another node or type is skipped, so
							// previewSelsMAP and busSelectSet gain each format once.
							if(!previewSelsMAP.containsKey(tempformat)) {
							    previewattrname = "format["+tempformat+"].file.name";
								fileFormatList.add(previewattrname);
								HashSet previewSelectSet = getPreviewSelectListForFormat(context, tempformat, relList);
								previewSelsMAP.put(tempformat,previewSelectSet);
								busSelectSet.addAll(previewSelectSet);
							}
						}
					}
					// Per-object details shared by the later phases: the copied node plus the
					// requested filename, format and CAD type; "previewbusids" and the preview
					// results are added to this table later.
					Hashtable busidSelectTable = new Hashtable();
					busidSelectTable.put("node", copycurrentnode);
					busidSelectTable.put("filename",filenamewithpath);
					busidSelectTable.put("format",tempobjectformat);
					busidSelectTable.put("type",tempcadtypeval);
					// Two nodes with the same key leave only the later one's details.
					busidobjectMAP.put(keyValue,busidSelectTable);
				}
			}

			busobjAttr = "attribute["+MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType")+"]";
			busselectAttr = "attribute["+MCADMxUtil.getActualNameForAEFData(context,"attribute_IsVersionObject")+"]";
			busselectlist.add("id");
			busselectlist.add("type");
	        busselectlist.add(busobjAttr);
	        // "exists" tells apart stale ids so they can be re-resolved instead of used.
	        busselectlist.add("exists");
	        busselectlist.add(busselectAttr);
	        busselectlist.addAll(busSelectSet);

	        if(busidList.size() > 0) {
	        	busidArr = new String[busidList.size()];
	        	busidList.toArray(busidArr);

				// Creating the business object list
				HashMap busidfromphid = new HashMap();
				// Results are read in the order of busidArr; the position is used to recover the
				// input id when the object does not exist.
				BusinessObjectWithSelectList mxinfolist = BusinessObject.getSelectBusinessObjectData(context, busidArr, busselectlist);
	            for(int selobjlistindex=0; selobjlistindex<mxinfolist.size(); selobjlistindex++) {
	            	BusinessObjectWithSelect tempbin = (BusinessObjectWithSelect)mxinfolist.getElement(selobjlistindex);

	            	//check if exists
	            	String id = tempbin.getSelectData("id");
	            	String existTemp = tempbin.getSelectData("exists");
					boolean existVal = false;
					if(existTemp != null) {
						existVal = Boolean.valueOf(existTemp).booleanValue();
					}
					// For a missing object the returned id cannot be trusted, so the input id at
					// the same position is used to find its details.
					if(!existVal) {
						id = busidArr[selobjlistindex];
					}
					Hashtable temp1 = (Hashtable)busidobjectMAP.get(id);
					IEFXmlNode copycurrentnode = (IEFXmlNode) temp1.get("node");
					String tempobjectformat = copycurrentnode.getAttribute("format");
					String tempcadtype = copycurrentnode.getAttribute("type");
					String templid = copycurrentnode.getAttribute("lid");
					String tempobphid = copycurrentnode.getAttribute("phid");
					String tempbustype = copycurrentnode.getAttribute("bustype");
					String tempbusname = copycurrentnode.getAttribute("busname");
					String tempbusrevision = copycurrentnode.getAttribute("busrevision");
					String tempbusversion = copycurrentnode.getAttribute("mxversion");
					String fileversionbusId = "";

			        // A missing object is re-resolved from its phid or lid; failing that, its
			        // details move under the type|name|revision key and it joins the lookup by
			        // triple.
			        if(!existVal) {
						if(!MCADStringUtils.isNullOrEmpty(tempobphid) || !MCADStringUtils.isNullOrEmpty(templid)) {
							fileversionbusId = util.getObjectId(context, null, tempobphid, templid, null);
						}

						if(MCADStringUtils.isNullOrEmpty(fileversionbusId)){
							busidobjectMAP.put(new StringBuffer(tempbustype).append("|").append(tempbusname).append("|").append(tempbusrevision).toString(),temp1);
							busidobjectMAP.remove(id);

							String bustnr[] = new String[3];
							bustnr[0] = tempbustype;
							bustnr[1] = tempbusname;
							bustnr[2] = tempbusrevision;
							busselnotfoundlist.add(bustnr);
						} else {
							// With mxversion set, the resolved id is replaced by the id of that
							// version.
							if(tempbusversion!=null && !tempbusversion.equals("")) {
								Hashtable busBaseversionTable = new Hashtable();
								busBaseversionTable.put(fileversionbusId,tempbusversion);
								Hashtable busversionTab = util.getVersionFromBusId(context, busBaseversionTable, integrationName);
								fileversionbusId =(String)busversionTab.get(fileversionbusId);
							}
							//Whether the object is major or minor
							String tempmajorbusid = "";
							// A minor object that is its own active version is replaced by its
							// major object. Example: minor M whose active version is M becomes the
							// major id; a minor whose active version is another object stays as it
							// is.
							if(!aefUtil.isMajorObject(context,fileversionbusId))
							{
								tempmajorbusid = aefUtil.getActiveVersionObjectFromMinor(context, fileversionbusId);
							}

							if(!aefUtil.isMajorObject(context,fileversionbusId) && tempmajorbusid.equals(fileversionbusId)) {
								fileversionbusId = aefUtil.getMajorObjectId(context, fileversionbusId);
							}
						}
					} else {
						// For an existing object the version from mxversion takes priority;
						// without one, IsVersionObject decides whether the major object should be
						// used.
						if(tempbusversion!=null && !tempbusversion.equals("")) {
							Hashtable busBaseversionTable = new Hashtable();
							busBaseversionTable.put(id,tempbusversion);
							Hashtable busversionTab = util.getVersionFromBusId(context, busBaseversionTable, integrationName);
							fileversionbusId =(String)busversionTab.get(id);
						}
						if(fileversionbusId == null || fileversionbusId.length() == 0) {
							String tempbusftrelId = tempbin.getSelectData(busselectAttr);
							boolean tempftrelFlag  = false;
							if(tempbusftrelId!=null)
							{
							tempftrelFlag = Boolean.valueOf(tempbusftrelId).booleanValue();
							}
							//Whether the object is major or minor
							String tempmajorbusid = "";
							if(tempftrelFlag) {
								tempmajorbusid = aefUtil.getActiveVersionObjectFromMinor(context, id);
							}
							// Only a version object that is its own active version switches to the
							// major id; otherwise fileversionbusId stays empty and the object
							// keeps its own id.
							if(tempftrelFlag && tempmajorbusid.equals(id)) {
								fileversionbusId = aefUtil.getMajorObjectId(context, id);
							}
						} else {
							//Whether the object is major or minor
							String tempmajorbusid = "";
							if(!aefUtil.isMajorObject(context,fileversionbusId))
							{
								tempmajorbusid = aefUtil.getActiveVersionObjectFromMinor(context, fileversionbusId);
							}

							if(!aefUtil.isMajorObject(context,fileversionbusId) && tempmajorbusid.equals(fileversionbusId)) {
								fileversionbusId = aefUtil.getMajorObjectId(context, fileversionbusId);
							}
						}
					}

					// A changed id moves the details to the new key and queues the new id for a
					// second query; otherwise the candidate preview ids come straight from this
					// result.
					if(fileversionbusId != null && fileversionbusId.length() > 0 && !fileversionbusId.equals(id)) {
						busidobjectMAP.put(fileversionbusId,temp1);
						busidfromphid.put(fileversionbusId,temp1);
                        busidobjectMAP.remove(id);
					}
					else
					{
						temp1.put("previewbusids", getPreviewObjectIdListFromSelect(context, _integSessionData.getResourceBundle(), gco, tempbin, tempcadtype, tempobjectformat, previewSelsMAP));
					}
		        }

	            //updating the basic info in the node
	    		Set keySet = busidobjectMAP.keySet();
	    		Iterator keyItr = keySet.iterator();
				while(keyItr.hasNext()) {
					String id = (String) keyItr.next(); 
					HashMap busidNodeMAP = new HashMap();
					busidNodeMAP.put("id", id);
					busidSelectList.add(busidNodeMAP);
				}

	            // Second query for redirected ids; their candidate preview ids are computed from
	            // the new objects' selects.
	            if(busidfromphid.size() > 0){
	            	Object[] tempIdArr = busidfromphid.keySet().toArray();
	            	busidArr = new String[tempIdArr.length];
	            	tempIdArr = busidfromphid.keySet().toArray(busidArr);

                    mxinfolist = BusinessObject.getSelectBusinessObjectData(context, busidArr, busselectlist);
                    for(int selobjlistindex=0; selobjlistindex<mxinfolist.size(); selobjlistindex++) {
                        BusinessObjectWithSelect tempbin = (BusinessObjectWithSelect)mxinfolist.getElement(selobjlistindex);
                        String id = tempbin.getSelectData("id");

						// Under faillocally an empty id marks an object not found, and its entry
						// moves from the details to the failed list.
						if(failLocally && (id == null || id.equals(""))) {
							removeKeyFromDetailsMapandPreviewMap(busidobjectMAP, busidSelectList, (String)busidArr[selobjlistindex], busselnotfoundlistdetails);
							continue;
						}

						Hashtable temp1 = (Hashtable)busidobjectMAP.get(id);
			            String tempobjectformat = (String)temp1.get("format");
			            String tempcadtype = (String)temp1.get("type");
						temp1.put("previewbusids", getPreviewObjectIdListFromSelect(context, _integSessionData.getResourceBundle(), gco, tempbin, tempcadtype, tempobjectformat, previewSelsMAP));
                    }
	            }
            }

	        if(busselnotfoundlist.size() > 0) {
				// Creating the business object list

				Hashtable bustypenamerevisionTable = aefUtil.getTNRObjectInfo(context, busselnotfoundlist, busselectlist);

				// Under faillocally every triple missing from the result is moved to the failed
				// list before the remaining ones are processed.
				if(failLocally) {
					for(int i=0;i<busselnotfoundlist.size();i++) {
						String[] tempe = (String[]) busselnotfoundlist.get(i);
						String tempKey = new StringBuffer(tempe[0]).append("|").append(tempe[1]).append("|").append(tempe[2]).toString();
						if (!bustypenamerevisionTable.containsKey(tempKey)) {
							removeKeyFromDetailsMapandPreviewMap(busidobjectMAP, busidSelectList, tempKey, busselnotfoundlistdetails);
						}
					}
				}

				Enumeration allbins = bustypenamerevisionTable.keys();
				while(allbins.hasMoreElements()) {
					String tempkey = (String)allbins.nextElement();
					BusinessObjectWithSelect tempbin = (BusinessObjectWithSelect)bustypenamerevisionTable.get(tempkey);
					Hashtable temp1 = (Hashtable)busidobjectMAP.get(tempkey);
		            String tempobjectformat = (String)temp1.get("format");
				    String tempcadtype = (String)temp1.get("type");
					temp1.put("previewbusids", getPreviewObjectIdListFromSelect(context, _integSessionData.getResourceBundle(), gco, tempbin, tempcadtype, tempobjectformat, previewSelsMAP));
				}
	        }
	    } catch(Exception e) {
	    	// Any failure in the phases above is reported as managed exception IEF0182200233 with
	    	// its resource message.
	    	MCADServerException.createManagedException("IEF0182200233", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0182200233") , e);
	    }

        // updatePreviewDetails reads "previewbusids" from every remaining entry. An entry that
        // never got one is given an empty set.
        updatePreviewDetails(context, gco, busidobjectMAP, fileFormatList);

        // Filled by MCADPreviewUtil from the id list and the details map, and appended last to the
        // result.
        IEFXmlNode previewTicketRootNode = new IEFXmlNodeImpl(1);
        previewTicketRootNode.setName("previewticket");
        previewUtil.updatePreviewInfo(context, busidSelectList, busidobjectMAP, previewTicketRootNode);

        // Each remaining details entry contributes its copied node with a "preview" child taken
        // from the entry's "preview" value.
        Iterator keyItr = busidobjectMAP.keySet().iterator();
        while (keyItr.hasNext()) {
            String node = (String) keyItr.next();
            Hashtable temp1 = (Hashtable)busidobjectMAP.get(node);
            IEFXmlNode tempnode = (IEFXmlNode)temp1.get("node");
            MCADXMLUtils.setChildNode(tempnode,"preview",(String)temp1.get("preview"),true);
            retnode.addNode(tempnode);
        }

        // Failed nodes carry the errorcode attribute and reason child set by
        // removeKeyFromDetailsMapandPreviewMap.
        for(int i=0;i<busselnotfoundlistdetails.size();i++) {
        	retnode.addNode((IEFXmlNode)busselnotfoundlistdetails.get(i));
        }

        retnode.addNode(previewTicketRootNode);

		return retnode;

	}

    /**
     * Chooses one preview file per details entry: queries all candidate preview ids for the file
     * names of every collected format, then tries candidates and formats until one has a usable
     * file. A found file sets previewfilename, previewobjid and previewformat; entries with no
     * match get none of them. "id" is added to the caller's format list.
     */
    private void updatePreviewDetails(Context context, MCADGlobalConfigObject gco, HashMap busidobjectMAP, StringList fileformatslist)throws Exception {
        ArrayList busIdList = new ArrayList();
        for (Iterator it = busidobjectMAP.keySet().iterator(); it.hasNext(); ) {
            String busid = (String)it.next();
            Hashtable htable = (Hashtable)busidobjectMAP.get(busid);
            HashSet buslist = (HashSet)htable.get("previewbusids");
            if (buslist == null) {
                buslist = new HashSet();
                htable.put("previewbusids", buslist);
            }
            busIdList.addAll(buslist);
        }
        fileformatslist.add("id");
        String busIds[] = new String[busIdList.size()];
        busIdList.toArray(busIds);
        BusinessObjectWithSelectList mxInfoList;

        Map busSelectBinMap = new HashMap();
        // One query for all candidate ids across all entries; results are indexed by id for the
        // per-entry search below.
        mxInfoList = BusinessObject.getSelectBusinessObjectData(context, busIds, fileformatslist);
        for (int index = 0; index < mxInfoList.size(); index++) {
            BusinessObjectWithSelect tempbin = (BusinessObjectWithSelect)mxInfoList.getElement(index);
            String busid = tempbin.getSelectData("id");
            busSelectBinMap.put(busid,tempbin);
        }

        for (Iterator it = busidobjectMAP.keySet().iterator(); it.hasNext(); ) {
            String busid = (String)it.next();
            Hashtable htable = (Hashtable)busidobjectMAP.get(busid);
            String objtype = (String)htable.get("format");
            String cadType = (String)htable.get("type");
            String fileName = (String)htable.get("filename");
            HashSet formatSet = new HashSet();
            // An explicit format limits the search to it; otherwise every format of the entry's
            // CAD type is tried.
            if (objtype != null && !objtype.equals("")) {
                formatSet.add(objtype);
            } else {
                Vector formatsVec = gco.getFormatForCADType(cadType);
                formatSet.addAll(formatsVec);
            }
            HashSet busids = (HashSet)htable.get("previewbusids");

            // The loop ends as soon as previewfilename is set; set iteration order is unspecified,
            // so when several candidates have files, which one wins is not fixed.
            for (Iterator bidit = busids.iterator(); bidit.hasNext() && !htable.containsKey("previewfilename"); ) {
                String bid = (String)bidit.next();
                BusinessObjectWithSelect tempbin = (BusinessObjectWithSelect)busSelectBinMap.get(bid);
                for (Iterator formatIt = formatSet.iterator(); formatIt.hasNext(); ) {
                    String format = (String)formatIt.next();
                    StringList fileList = tempbin.getSelectDataList("format["+format+"].file.name");
					if(fileList!=null)
					{
						// Blank names are removed first so an empty entry is never chosen.
						MCADUtil.removeAllOccurenceFromCollection(fileList, "");
						if(!fileList.isEmpty()) {
							String fname = null;
							// Example: requested filename "" with files ["a.jpg","b.jpg"] picks
							// "a.jpg"; requested "b.jpg" picks "b.jpg"; requested "c.jpg" picks
							// nothing and the next format is tried.
							if (fileName.equals("")) {
								fname = (String)fileList.elementAt(0);
							} else if (fileList.contains(fileName)){
								fname = fileName;
							}
							if (fname != null) {
								htable.put("previewfilename",fname);
								htable.put("previewobjid",bid);
								htable.put("previewformat",format);
								break;
							}
						}
					}
                }
            }
        }
    }

	/**
	 * Collects the ids of possible preview holders for one object from the selects prepared for
	 * its format, or for each format of its CAD type, dropping blanks. When the object's own CAD
	 * type is not derived-output-like and its type's formats string equals one of those formats,
	 * managed exception IEF0182200270 is raised through createManagedException.
	 */
	private HashSet getPreviewObjectIdListFromSelect(Context context, MCADServerResourceBundle serverResourceBundle,MCADGlobalConfigObject gco,BusinessObjectWithSelect tempbin, String tempcadtype, String tempobjectformat,HashMap previewSelsMAP) throws Exception {
		HashSet previewidlist = new HashSet();
		String busobjAttrrtive = "attribute["+MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType")+"]";
		String tempbusObjectType = tempbin.getSelectData("type");
		String tempbusObjectCadtype = tempbin.getSelectData(busobjAttrrtive);
		String tempformats = null;

		// The formats string is only looked up for objects whose CAD type is set and is not
		// derived-output-like; otherwise the equality test below is skipped.
		if(!(tempbusObjectCadtype==null || tempbusObjectCadtype.equals("")) && !gco.isTypeOfClass(tempbusObjectCadtype,"DerivedOutputLike")){
			//get the formats
			tempformats = gco.getFormatsForType(tempbusObjectType, tempbusObjectCadtype);
		}

		HashSet formatSet = new HashSet();
		if (tempobjectformat != null && !tempobjectformat.equals("")) {
			formatSet.add(tempobjectformat);
		} else {
			Vector formatsVec = gco.getFormatForCADType(tempcadtype);
			formatSet.addAll(formatsVec);
		}
		for (Iterator formatIt = formatSet.iterator(); formatIt.hasNext(); ) {
			String format = (String)formatIt.next();
			if(tempformats!=null){
				String previewfrmt = tempformats;
				// A whole-string comparison: the formats value must equal the requested format
				// exactly.
				if(previewfrmt.equals(format)){
					MCADServerException.createManagedException("IEF0182200270", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0182200270"), null);
				}
			}
			// Uses the selects built in handlePreviewForObjects, so each format reached here must
			// have an entry in previewSelsMAP.
			HashSet previewSelectsSet = (HashSet)previewSelsMAP.get(format);
			for (Iterator selsIt = previewSelectsSet.iterator(); selsIt.hasNext(); ) {
				String select = (String)selsIt.next();
				StringList tempList = tempbin.getSelectDataList(select);
				if(tempList!=null){
					previewidlist.addAll(tempList);
				}
			}
		}
		MCADUtil.removeAllOccurenceFromCollection(previewidlist, "");
		return previewidlist;
	}

    /**
     * @param busVal: BusinessObjectWithSelect.
     * @param attributeNode: The attribute node
     */
    private void addValueToAttributeNode(BusinessObjectWithSelect busVal, IEFXmlNode attributeNode, boolean useMxUtil)
    {
        Enumeration basicNodeEnum = attributeNode.elements();
        while(basicNodeEnum.hasMoreElements()) {
        	IEFXmlNode tempnode= (IEFXmlNode)basicNodeEnum.nextElement();
			String attributeName = tempnode.getChildByName("name").getFirstChild().getContent();
			String attrtypevalue = tempnode.getAttribute("type");
			// For a minor object, current and locker are read through VersionOf; since they are
			// basic fields the replaced select is used as it stands.
			if(useMxUtil){
				if(attributeName.equals("current")){
					attributeName = SELECT_CURRENT_ON_MINOR;
				}
				if(attributeName.equals("locker")){
					attributeName = SELECT_LOCKER_ON_MINOR;
				}
			}
			String isBasicvalue = tempnode.getAttribute("isbasic");
			String tempattributeName = attributeName;
			if((isBasicvalue == null) || isBasicvalue.equals("false"))
			{
				tempattributeName = DomainObject.getAttributeSelect(attributeName);
				if(isDateGeneric && attrtypevalue.equals("timestamp"))
				{
					tempattributeName = tempattributeName + ".generic";
				}
			}
			String attrValue = busVal.getSelectData(tempattributeName);
			MCADXMLUtils.setChildNode(tempnode,"value",attrValue,true);

		}
    }

    /**
     * @param context: The matrix context
     * @param attributeNode: The attribute node
     * @param attrList: The attribute list to be populated.
     */
    private void prepareSelectListForAttributeNode(Context context,IEFXmlNode attributeNode, HashSet attrList)
    {
        Enumeration basicNodeEnum = attributeNode.elements();
        MCADMxUtil mxUtil = new MCADMxUtil(context,_integSessionData.getResourceBundle(),_integSessionData.getGlobalCache());
        while(basicNodeEnum.hasMoreElements())
        {
			IEFXmlNode tempnode= (IEFXmlNode)basicNodeEnum.nextElement();
			String attributeName = tempnode.getChildByName("name").getFirstChild().getContent();
			String isBasicvalue = tempnode.getAttribute("isbasic");
			String tempattributeName = attributeName;
			String tmpAttrType = "string";
			if((isBasicvalue == null) || isBasicvalue.equals("false"))
			{
				tempattributeName = DomainObject.getAttributeSelect(attributeName);
				// The type comes from MCADMxUtil; an empty answer leaves the default "string".
				String attrTypeVal = mxUtil.getTypeForAttribute(context,attributeName);
				if(!MCADStringUtils.isNullOrEmpty(attrTypeVal))
				{
					tmpAttrType = attrTypeVal;
				}
				if(isDateGeneric && tmpAttrType.equals("timestamp"))
				{
					tempattributeName = tempattributeName + ".generic";
				}
				attrList.add(tempattributeName);
			}
			else
			{
				attrList.add(attributeName);
				if(attributeName.equals("current"))
				{
					tempattributeName = SELECT_CURRENT_ON_MINOR;
					attrList.add(tempattributeName);
				}

				if(attributeName.equals("locker"))
				{
					tempattributeName = SELECT_LOCKER_ON_MINOR;
					attrList.add(tempattributeName);
				}
			}

            // This type attribute is what addValueToAttributeNode and addNodeTocadobjectList later
            // read to decide on ".generic".
            tempnode.setAttributeValue("type",tmpAttrType);
        }
    }

	/**
	 * @param context
	 * @param checkinXMLRootNode
	 * @return: A hashtable containing <filepath,object details vector> pairs
	 */
	public Hashtable getCheckinFilesDetails(Context context, IEFXmlNode checkinXMLRootNode,String integrationName,String logicalFileSeperator) throws MCADException {
		Hashtable checkinFilesTable = new Hashtable();
		String filenamepath = null;
		try {
			Enumeration checkinXMLEnum = checkinXMLRootNode.elements();

			while (checkinXMLEnum.hasMoreElements()) {
				IEFXmlNode checkInNode = (IEFXmlNode) checkinXMLEnum.nextElement();
				String bustype = checkInNode.getChildByName("type").getFirstChild().getContent();
				String busname = checkInNode.getChildByName("name").getFirstChild().getContent();
				String busrev = checkInNode.getChildByName("revision").getFirstChild().getContent();
				String objectformat = checkInNode.getChildByName("format").getFirstChild().getContent();
				// Only the file name is trimmed; the other children are used exactly as given.
				String filename = checkInNode.getChildByName("filename").getFirstChild().getContent().trim();
				String checkinDirectory = checkInNode.getChildByName("checkindirectory").getFirstChild().getContent();
				String fileStore = checkInNode.getChildByName("store").getFirstChild().getContent();
				String tempfilename = filename;

				String objectpolicy = "";
				if(checkInNode.getChildByName("policy") != null)
				{
					objectpolicy = checkInNode.getChildByName("policy").getFirstChild().getContent();
				}
				// mxfilename, when present, becomes the name stored on the object, while the table
				// key still uses the local filename.
				if(checkInNode.getChildByName("mxfilename") != null)
				{
					tempfilename = checkInNode.getChildByName("mxfilename").getFirstChild().getContent();
				}

				BusinessObject tempbusobj = new BusinessObject(bustype,busname,busrev,"");
				// The object is opened only to read its id and, if needed, its policy, and is
				// closed at the end of each iteration.
				tempbusobj.open(_integSessionData.getContext());
				String tempbusobjectid = tempbusobj.getObjectId();

				if ((objectpolicy == null || "".equals(objectpolicy)))
				{
					objectpolicy = tempbusobj.getPolicy(_integSessionData.getContext()).getName();
				}
				Vector objectinfoval = new Vector();
				objectinfoval.addElement(tempfilename);
				objectinfoval.addElement(tempbusobjectid);

				// An empty store falls back to the store for the policy, looked up through the
				// application cache.
				if(fileStore == null || fileStore.equals(""))
				{
					Hashtable contextParams = new Hashtable();
					contextParams.put("Context",context);
					contextParams.put("PolicyName",objectpolicy);
					fileStore = (String)_integSessionData.getFromCache("Application","PolicyStore", contextParams, false);
				}
				objectinfoval.addElement(fileStore);
				objectinfoval.addElement(objectpolicy);
				objectinfoval.addElement(objectformat);
				objectinfoval.addElement(bustype);

				filenamepath = checkinDirectory+logicalFileSeperator+filename;
				objectinfoval.addElement(filenamepath);
				objectinfoval.addElement(objectformat);
				// A second entry with the same path replaces the first.
				checkinFilesTable.put(filenamepath,objectinfoval);
				tempbusobj.close(_integSessionData.getContext());
			}

		} catch(MatrixException e) {
			MCADServerException.createException(e.getMessage(),e);
		}

		return checkinFilesTable;
	}

	/**
	 * Adds "actionURL" and "ticket" children to every checkout node, after validating its format
	 * and expanding a "*" filename into the object's file names joined by "|". The root node is
	 * changed in place and returned.
	 */
	public IEFXmlNode getCheckoutFilesDetailsWithTicket(IEFXmlNode checkoutXMLRootNode,String integrationName,String logicalFileSeperator) throws MCADException {
		IEFXmlNode retnode = checkoutXMLRootNode;
		Context context = _integSessionData.getContext();

		try
		{
			Enumeration checkoutXMLEnum = checkoutXMLRootNode.elements();

			while(checkoutXMLEnum.hasMoreElements())
			{
				IEFXmlNode checkOutNode = (IEFXmlNode)checkoutXMLEnum.nextElement();

				String bustype = checkOutNode.getChildByName("type").getFirstChild().getContent();
				String busname = checkOutNode.getChildByName("name").getFirstChild().getContent();
				String busrev = checkOutNode.getChildByName("revision").getFirstChild().getContent();
				String objectformat = checkOutNode.getChildByName("format").getFirstChild().getContent();
				String filename = checkOutNode.getChildByName("filename").getFirstChild().getContent().trim();

				BusinessObject tempbusobj = new BusinessObject(bustype,busname,busrev,"");
				tempbusobj.open(context);

				String tempbusobjectid = tempbusobj.getObjectId();

				Hashtable contextParams = new Hashtable();
				contextParams.put("Context", context);
				contextParams.put("KEY","getFormatsList");
				// The list of known formats comes from the application cache under the key
				// "getFormatsList".
				Vector fileformatslist = (Vector)_integSessionData.getFromCache("Application", "KeyCache", contextParams, false);

				// An empty list disables the check; otherwise the format must be in it. Example:
				// list ["generic","jpg"] and format "pdf" produce the FormatIsInvalid message with
				// NAME set to "pdf".
				if(!fileformatslist.isEmpty() && !fileformatslist.contains(objectformat))
				{
					Hashtable prepMessagsArgument = new Hashtable();
					prepMessagsArgument.put("NAME",objectformat);

					MCADException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.FormatIsInvalid",
					                                                                prepMessagsArgument),
										null);
				}

				// Example: files a.prt and b.prt give "a.prt|b.prt"; an object with no files in
				// that format gives an empty string. The node's filename child is rewritten so the
				// reply shows the expanded names.
				if(filename.equals("*")) {
					StringBuffer wildCardFileNames = new StringBuffer();
					FileList files = tempbusobj.getFiles(_integSessionData.getContext(), objectformat);
					for(int k = 0; k < files.size(); k++) {
						File file = (File)files.elementAt(k);
						wildCardFileNames.append(file.getName());
						if(k != files.size() - 1) {
							wildCardFileNames.append("|");
						}
					}

					filename = wildCardFileNames.toString();
					IEFXmlNode filenameNode = checkOutNode.getChildByName("filename");
					filenameNode.deleteChildren();
					filenameNode.setContent(filename);
				}

				Vector objectinfoval = new Vector(6);
				objectinfoval.addElement(tempbusobjectid);
				objectinfoval.addElement(objectformat);
				objectinfoval.addElement(filename);

				// One ticket per node, built from the object id, format and file name, which may
				// be the "|"-joined list.
				Hashtable efcsData = getObjectCheckoutEFCSData(objectinfoval, integrationName);
				String ticket = (String)efcsData.get("ticket");
				String actionURL = (String)efcsData.get("actionURL");

				IEFXmlNode ticketNode = new IEFXmlNodeImpl(1);
				ticketNode.setName("ticket");
				ticketNode.setContent(ticket);

				IEFXmlNode actionURLNode = new IEFXmlNodeImpl(1);
				actionURLNode.setName("actionURL");
				actionURLNode.setContent(actionURL);

				checkOutNode.addNode(actionURLNode);
				checkOutNode.addNode(ticketNode);
				tempbusobj.close(context);

			}
		}
		catch(MatrixException e)
		{
			MCADServerException.createException(e.getMessage(),e);
		}

		return retnode;
	}

	/**
	 * Builds a table keyed by checkoutdirectory + separator + file name whose values are [object
	 * id, format, file name]; a "*" filename adds one entry per file of that format. The format is
	 * validated against the cached list as in getCheckoutFilesDetailsWithTicket.
	 */
	public Hashtable getCheckoutFilesDetails(IEFXmlNode checkoutXMLRootNode,String integrationName,String logicalFileSeperator) throws MCADException {
		Hashtable checkoutFilesTable = new Hashtable();
		Context context = _integSessionData.getContext();

		try
		{
			Enumeration checkoutXMLEnum = checkoutXMLRootNode.elements();

			while(checkoutXMLEnum.hasMoreElements())
			{
				IEFXmlNode checkOutNode = (IEFXmlNode)checkoutXMLEnum.nextElement();

				String bustype = checkOutNode.getChildByName("type").getFirstChild().getContent();
				String busname = checkOutNode.getChildByName("name").getFirstChild().getContent();
				String busrev = checkOutNode.getChildByName("revision").getFirstChild().getContent();
				String objectformat = checkOutNode.getChildByName("format").getFirstChild().getContent();
				String filename = checkOutNode.getChildByName("filename").getFirstChild().getContent().trim();
				String checkoutdirectory = checkOutNode.getChildByName("checkoutdirectory").getFirstChild().getContent();

				BusinessObject tempbusobj = new BusinessObject(bustype,busname,busrev,"");
				tempbusobj.open(context);

				String tempbusobjectid = tempbusobj.getObjectId();

				Hashtable contextParams = new Hashtable();
				contextParams.put("Context", context);
				contextParams.put("KEY","getFormatsList");
				Vector fileformatslist = (Vector)_integSessionData.getFromCache("Application", "KeyCache", contextParams, false);

				if(!fileformatslist.isEmpty() && !fileformatslist.contains(objectformat))
				{
					Hashtable prepMessagsArgument = new Hashtable();
					prepMessagsArgument.put("NAME",objectformat);
					MCADException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.FormatIsInvalid",
					                                                                   prepMessagsArgument),
												 null);
				}

				if(filename.equals("*")) {

					FileList files = tempbusobj.getFiles(_integSessionData.getContext(), objectformat);
					for(int k = 0; k < files.size(); k++) {
						File file = (File)files.elementAt(k);

						String filName =file.getName();
						Vector objectinfoval = new Vector();
						objectinfoval.addElement(tempbusobjectid);
						objectinfoval.addElement(objectformat);
						objectinfoval.addElement(filName);
						// Each expanded file gets its own key and vector, so the later segregation
						// treats it as a separate file.
						checkoutFilesTable.put(checkoutdirectory+logicalFileSeperator+filName,objectinfoval);
					}
				}
				else
				{
					Vector objectinfoval = new Vector();
					objectinfoval.addElement(tempbusobjectid);
					objectinfoval.addElement(objectformat);
					objectinfoval.addElement(filename);
					checkoutFilesTable.put(checkoutdirectory+logicalFileSeperator+filename,objectinfoval);
				}

				tempbusobj.close(context);

			}

		}
		catch(MatrixException e)
		{
			MCADServerException.createException(e.getMessage(),e);
		}

		return checkoutFilesTable;
	}


	/**
	 * Takes [object id, format, file name] and returns a table holding the FCS checkout ticket
	 * under "ticket" and the client URL under "actionURL", taken from positions 0 and 1 of the
	 * helper's reply.
	 */
	public Hashtable getObjectCheckoutEFCSData(Vector checkoutFilesVec,String integrationName) throws MCADException {
		Hashtable efcsData = new Hashtable();
		MCADMCSeFCSHelper eFCSData = null;
		String tempbusObjectId = "";

		try
		{
		    tempbusObjectId = (String)checkoutFilesVec.elementAt(0);
		    String formatname = (String)checkoutFilesVec.elementAt(1);
		    String filename = (String)checkoutFilesVec.elementAt(2);
		    eFCSData = new MCADMCSeFCSHelper_V10(_integSessionData);
		    Vector ticketAndClientURLVec = eFCSData.getCheckoutTicket(tempbusObjectId,formatname,filename,true,false);
		    String fcsCheckIouticket = (String)ticketAndClientURLVec.elementAt(0);
		    String fcsClientURL  = (String)ticketAndClientURLVec.elementAt(1);
		    efcsData.put("ticket",fcsCheckIouticket);
		    efcsData.put("actionURL",fcsClientURL);
		}
		catch(Exception e)
		{
			MCADServerException.createException(e.getMessage(),e);
		}


		return efcsData;
	}

	/**
	 * Requests a checkout ticket for [object id, format, file name] and records in filePathTable
	 * the captured file name for that file, mapped to the file name itself.
	 */
	public void getObjectCheckoutEFCSCapturedFileName(Vector checkoutFilesVec,String integrationName,Hashtable filePathTable) throws MCADException {

		MCADMCSeFCSHelper eFCSData = null;
		String tempbusObjectId = "";
		String formatname="";
		String filename = "";

		try
		{
		    tempbusObjectId = (String)checkoutFilesVec.elementAt(0);
		    formatname = (String)checkoutFilesVec.elementAt(1);
		    filename = (String)checkoutFilesVec.elementAt(2);
		    eFCSData = new MCADMCSeFCSHelper_V10(_integSessionData);
		    Vector ticketAndClientURLVec = eFCSData.getCheckoutTicket(tempbusObjectId,formatname,filename,true,false);
		    MCADServerGeneralUtil util = new MCADServerGeneralUtil(_integSessionData.getContext(),_integSessionData,integrationName);
		    filePathTable.put(util.getCapturedFileNameForObject(tempbusObjectId,formatname,filename),filename);
		}
		catch(Exception e)
		{
			MCADServerException.createException(e.getMessage(),e);
		}

	}

	/**
	 * Groups the checkin file vectors by location and store and requests one consolidated checkin
	 * ticket per group. The result is keyed "location|store", and each value holds the URL,
	 * ticket, local file paths, mx file names, the element at position 7 of each vector, and the
	 * location and store names.
	 */
	public Hashtable getSingleTicketForFCSCheckin(Hashtable fileNamesTable,String integrationName) throws MCADException {
		Hashtable finalFileLocationStore = new Hashtable();
		Hashtable locationStoreTable = null;
		Hashtable locationFileNameWithPathObjectDetailsTable = null;

		try
		{
		    String locationStoreName = "";
		    MCADMCSeFCSHelper eFCSHelper = new MCADMCSeFCSHelper_V10(_integSessionData);
		    locationStoreTable = getSegregatedFilesListForCheckin(fileNamesTable,integrationName);
		    for (Enumeration enumeration = locationStoreTable.keys(); enumeration.hasMoreElements();)
		    {
		        locationStoreName = (String)enumeration.nextElement();
		        locationFileNameWithPathObjectDetailsTable = (Hashtable)locationStoreTable.get(locationStoreName);
	            if(_LocalConfigObject.isTurnDebugOn()) {
	    		        _logger.logDebug("[MCADGeneralPurposeHelper.getSingleTicketForFCSCheckin] LocationStoreName :"+locationStoreName);
	    		        _logger.logDebug("[MCADGeneralPurposeHelper.getSingleTicketForFCSCheckin] LocationFileNameWithPathObjectDetailsTable :"+locationFileNameWithPathObjectDetailsTable);
				}

	            // The group key is split at "|": the first token is the location, the second the
	            // store passed to the ticket request.
	            Enumeration strTokenizer = MCADUtil.getTokensFromString(locationStoreName,"|");
		        String tempLocIs = (String)strTokenizer.nextElement();
		        String storeName = (String)strTokenizer.nextElement();
		        Vector returnVec = eFCSHelper.getConsolidatedCheckinTicket(locationFileNameWithPathObjectDetailsTable,storeName);
		        String locationTicketInfo = (String)returnVec.elementAt(0);
                String locationURL = (String)returnVec.elementAt(1);

		        Vector locationFilesList = new Vector();
	            Vector locationMxFilesList = new Vector();
	            Vector locationFileFormatsList = new Vector();

		        // The three lists are filled in the same enumeration, so the same position in each
		        // refers to one file.
		        Enumeration eEnum = locationFileNameWithPathObjectDetailsTable.keys();
	            while(eEnum.hasMoreElements())
	            {
	              String locationFileName = (String)eEnum.nextElement();
	              Vector currentFileVec = (Vector)locationFileNameWithPathObjectDetailsTable.get(locationFileName);
	              String locationFileMxName = (String)currentFileVec.elementAt(0);
	              String businessId = (String)currentFileVec.elementAt(1);
	              String currentStorage = (String)currentFileVec.elementAt(2);
	              String fileFormat = (String)currentFileVec.elementAt(7);
	              locationFilesList.addElement(locationFileName);
	              locationMxFilesList.addElement(locationFileMxName);
	              locationFileFormatsList.addElement(fileFormat);
	            }
                Hashtable finallocationhastable = new Hashtable(7);
	            finallocationhastable.put("locationURL",locationURL);
		        finallocationhastable.put("locationTicketInfo",locationTicketInfo);
		        finallocationhastable.put("locationFilesList",locationFilesList);
		        finallocationhastable.put("locationMxFilesList",locationMxFilesList);
		        finallocationhastable.put("locationFileFormatsList",locationFileFormatsList);
	            finallocationhastable.put("locationName",tempLocIs);
		        finallocationhastable.put("storeName",storeName);

		        finalFileLocationStore.put(locationStoreName,finallocationhastable);
		    }

		}
		catch(Exception e)
		{
			 MCADServerException.createException(e.getMessage(),e);
		}

		return finalFileLocationStore;

	}

	/**
	 * Like getSingleTicketForFCSCheckin, but the files are first split into up to two halves;
	 * returns a list with one table of groups per half, each holding one consolidated ticket per
	 * non-empty "location|store" group.
	 */
	public ArrayList getMultipleTicketForFCSCheckin(Hashtable fileNamesTable,String integrationName) throws MCADException {
		Hashtable finalFileLocationStore = null;

		ArrayList finalLocationList = new ArrayList();

		try
		{
		    String locationStoreName = "";

		    Hashtable locationStoreTable = null;
		    MCADMCSeFCSHelper eFCSHelper = new MCADMCSeFCSHelper_V10(_integSessionData);
		    ArrayList temSegregatedFilesListForCheckin = getSegregatedFilesArraylistListForCheckin(fileNamesTable,integrationName);
		    int storlistcount= 0;
		    for( int index = 0; index < temSegregatedFilesListForCheckin.size(); index++)
		    {
		    	finalFileLocationStore = new Hashtable();
		    	locationStoreTable = (Hashtable)temSegregatedFilesListForCheckin.get(index);

		    	for (Enumeration enumeration = locationStoreTable.keys(); enumeration.hasMoreElements();)
		    	{

		    		locationStoreName = (String) enumeration.nextElement();
		    		Hashtable locationFileNameWithPathObjectDetailsTable = (Hashtable)locationStoreTable.get(locationStoreName);
	                if(_LocalConfigObject.isTurnDebugOn()) {
	    		            _logger.logDebug("[MCADGeneralPurposeHelper.getSingleTicketForFCSCheckin] LocationStoreName :"+locationStoreName);
	    		            _logger.logDebug("[MCADGeneralPurposeHelper.getSingleTicketForFCSCheckin] LocationFileNameWithPathObjectDetailsTable :"+locationFileNameWithPathObjectDetailsTable);
					}

					// Empty groups are skipped, so they receive no ticket.
					if(locationFileNameWithPathObjectDetailsTable != null && locationFileNameWithPathObjectDetailsTable.size() >= 1)
					{
					Enumeration strTokenizer = MCADUtil.getTokensFromString(locationStoreName,"|");
		    		String tempLocIs = (String)strTokenizer.nextElement();
		    		String storeName = (String)strTokenizer.nextElement();
		    		Vector returnVec = eFCSHelper.getConsolidatedCheckinTicket(locationFileNameWithPathObjectDetailsTable,storeName);
					String locationTicketInfo = (String)returnVec.elementAt(0);
                    String locationURL = (String)returnVec.elementAt(1);

					Vector locationFilesList = new Vector();
	                Vector locationMxFilesList = new Vector();
	                Vector locationFileFormatsList = new Vector();
					Enumeration eEnum = locationFileNameWithPathObjectDetailsTable.keys();
					while(eEnum.hasMoreElements())
					{
	    		      String locationFileName = (String)eEnum.nextElement();
	    		      Vector currentFileVec = (Vector)locationFileNameWithPathObjectDetailsTable.get(locationFileName);
	    		      String locationFileMxName = (String)currentFileVec.elementAt(0);
	    		      String businessId = (String)currentFileVec.elementAt(1);
	    		      String currentStorage = (String)currentFileVec.elementAt(2);
	    		      String fileFormat = (String)currentFileVec.elementAt(7);
	    		      locationFilesList.addElement(locationFileName);
	    		      locationMxFilesList.addElement(locationFileMxName);
	    		      locationFileFormatsList.addElement(fileFormat);
					}
	                Hashtable finallocationhastable = new Hashtable(7);
	                finallocationhastable.put("locationURL",locationURL);
		            finallocationhastable.put("locationTicketInfo",locationTicketInfo);
		            finallocationhastable.put("locationFilesList",locationFilesList);
		            finallocationhastable.put("locationMxFilesList",locationMxFilesList);
		            finallocationhastable.put("locationFileFormatsList",locationFileFormatsList);
	                finallocationhastable.put("locationName",tempLocIs);
		            finallocationhastable.put("storeName",storeName);
		            finalFileLocationStore.put(locationStoreName,finallocationhastable);
					}
				}
		    	// Position in the list matches the position of the half it came from.
		    	finalLocationList.add(storlistcount,finalFileLocationStore);
		    	storlistcount = storlistcount + 1;
		    }
		}

		catch(Exception e)
		{
			 MCADServerException.createException(e.getMessage(),e);
		}

	        return finalLocationList;
	}

	/**
	 * Splits the checkout files into up to four tables and requests their tickets in parallel, one
	 * task per table on a pool of that many threads. Results are collected in submission order,
	 * each being element 0 of the task's returned vector; any failure is reported as managed
	 * exception "StateFailed" with message IEF0042300014.
	 */
	public Vector getMultipleTicketForFCSCheckout(Hashtable fileNamesTable,String integrationName) throws MCADException {

		Vector multipleTicketVector = new Vector();

		try
		{
			ArrayList segregatedMultipleArray = getSegregatedFilesArrayListForCheckout(fileNamesTable);

			if (segregatedMultipleArray != null && !segregatedMultipleArray.isEmpty())
			{
				Future results[] = new Future[segregatedMultipleArray.size()];
				// The pool size equals the number of tables, so every task starts at once.
				ExecutorService executor = Executors.newFixedThreadPool(segregatedMultipleArray.size());
				int index = 0;

				Iterator it = segregatedMultipleArray.iterator();
				while (it.hasNext())
				{
					Hashtable locationFileNameWithPathObjectDetailsTable =  (Hashtable)it.next();
					// Task input is positional: the full file table, integration name, this task's
					// table, and the session.
					Vector checkoutworkerVec = new Vector(4);
					checkoutworkerVec.add(0,(Object)fileNamesTable);
					checkoutworkerVec.add(1,(Object)integrationName);
					checkoutworkerVec.add(2,(Object)locationFileNameWithPathObjectDetailsTable);
					checkoutworkerVec.add(3,(Object)_integSessionData);
					results[index] = executor.submit(new MCADWorkerCheckoutTicketTask(checkoutworkerVec));
					index++;
				}
				// shutdown only stops new submissions; the tasks already submitted keep running
				// and the get calls below wait for each.
				executor.shutdown();

				for (int i = 0 ; i < index ; i++)
				{
					if (results[i]!= null ){
						Vector mulTicketVec =  (Vector)results[i].get();
						Hashtable retFinalFileLocationStore =  (Hashtable)mulTicketVec.get(0);
						multipleTicketVector.add(retFinalFileLocationStore);
					}
				}

			}

		}
		catch(Exception e)
		{
			MCADServerException.createManagedException("StateFailed", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042300014"), e);
		}

        return multipleTicketVector;

	}

	/**
	 * Groups the checkout file vectors by location and requests one consolidated ticket per
	 * location; the result is keyed by location name.
	 */
	public Hashtable getSingleTicketForFCSCheckout(Hashtable fileNamesTable,String integrationName) throws MCADException {
		Hashtable finalFileLocationStore = new Hashtable();
		try {

			Hashtable finallocationhastable = null;
			Hashtable locationFileNameWithPathObjectDetailsTable = null;

			String locationName = "";
			Hashtable locationTable = getSegregatedFilesListForCheckout(fileNamesTable);

			for (Enumeration enumeration = locationTable.keys(); enumeration.hasMoreElements();) {
				locationName = (String)enumeration.nextElement();
				locationFileNameWithPathObjectDetailsTable = (Hashtable)locationTable.get(locationName);
	            if((_LocalConfigObject != null) && (_LocalConfigObject.isTurnDebugOn())) {
    		             _logger.logDebug("[MCADGeneralPurposeHelper.getSingleTicketForFCSCheckout] LocationName :"+locationName);
    		             _logger.logDebug("[MCADGeneralPurposeHelper.getSingleTicketForFCSCheckout] LocationFileNameWithPathObjectDetailsTable :"+locationFileNameWithPathObjectDetailsTable);
				}

			      finallocationhastable =  getSingleTicketForFCSCheckoutFromLocation(locationFileNameWithPathObjectDetailsTable);
		          finalFileLocationStore.put(locationName,finallocationhastable);
			}

		}
		catch(Exception e)
		{
			MCADServerException.createManagedException("StateFailed", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042300014"), e);
		}

		return finalFileLocationStore;

	}

	/**
	 * Requests one consolidated checkout ticket for the files of a location and returns the URL,
	 * ticket, local paths and the object file names. The LinkedHashMap copy fixes one iteration
	 * order, and the same map is handed to the ticket request and walked below, so the file lists
	 * line up with that order.
	 */
	public Hashtable getSingleTicketForFCSCheckoutFromLocation(Hashtable locationFileNameWithPathObjectDetailsTable) throws MCADException {
		Hashtable finallocationhastable = new Hashtable(4);
		Vector returnvector = null;
		try {

			LinkedHashMap locationhashmap = new LinkedHashMap(locationFileNameWithPathObjectDetailsTable);
			MCADMCSeFCSHelper_V10 eFCSHelper = null;

			eFCSHelper = new MCADMCSeFCSHelper_V10(_integSessionData);

			// The preview flag from the constructor chooses the four-argument ticket call with a
			// true last argument.
			if (bCommandhandlePreviewForObjects) {
				returnvector = eFCSHelper.getConsolidatedCheckoutTicket(locationhashmap, false, false, true);
			} else {
				returnvector = eFCSHelper.getConsolidatedCheckoutTicket(locationhashmap, false, false);
			}

			String fcsCheckIouticket = (String)returnvector.elementAt(0);
			String fcsClientURL  = (String)returnvector.elementAt(1);

			Vector locationFilesList = new Vector();
			Vector locationMxFilesList = new Vector();

			Vector currentFileDetailsVec =null;
			String  currentFileMxName = "";

			for(Iterator eEnum = locationhashmap.keySet().iterator(); eEnum.hasNext(); ) {
				String locationFileName = (String)eEnum.next();
				currentFileDetailsVec = (Vector)locationhashmap.get(locationFileName);
				// Position 2 of a checkout vector is the file name on the object, as laid out by
				// getCheckoutFilesDetails.
				currentFileMxName = (String)currentFileDetailsVec.elementAt(2);
				locationFilesList.addElement(locationFileName);
				locationMxFilesList.addElement(currentFileMxName);
			}

			finallocationhastable.put("locationURL",fcsClientURL);
			finallocationhastable.put("locationTicketInfo",fcsCheckIouticket);
			finallocationhastable.put("locationFilesList",locationFilesList);
			finallocationhastable.put("locationMxFilesList",locationMxFilesList);

		}
		catch(Exception e)
		{
			MCADServerException.createManagedException("StateFailed", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042300014"), e);
		}

		return finallocationhastable;

	}


	/**
	 * Checkin grouping in two steps: by user location first, then by store within each location,
	 * keyed "location|store".
	 */
	private Hashtable getSegregatedFilesListForCheckin(Hashtable fileNamesTable,String integrationName) throws Exception
	{
	    Hashtable locationStoreHastable = getSegregatedFilesListBasedOnLocation(fileNamesTable,integrationName);
	    Hashtable finallocationStorehastable = getSegregatedFilesListBasedOnStore(locationStoreHastable,integrationName);
	    return finallocationStorehastable;

	}

	/**
	 * Same first step as getSegregatedFilesListForCheckin, but the second step splits each
	 * location's files into two halves.
	 */
	private ArrayList getSegregatedFilesArraylistListForCheckin(Hashtable fileNamesTable,String integrationName) throws Exception
	{
	    Hashtable locationStoreHastable = getSegregatedFilesListBasedOnLocation(fileNamesTable,integrationName);
	    ArrayList arayListLocationStore = getSegregatedFilesArrayListBasedOnStore(locationStoreHastable,integrationName);
	    return arayListLocationStore;

	}


	/**
	 * Appends to each checkout vector the store and location selects for its format at positions 3
	 * and 4 and collects the distinct selects, then groups the files by location with one query.
	 * The caller's vectors are changed; a second call appends again, but positions 3 and 4 keep
	 * the first pair. Example: format " generic " gives format[generic].file.store and
	 * format[generic].file.location.
	 */
	private Hashtable getSegregatedFilesListForCheckout(Hashtable fileNamesTable) throws Exception
	{
	    int index = 0;
	    Hashtable locationStoreHastable = null;
	    // busIds follows the table's enumeration order; the same object may appear more than once
	    // when several files belong to it.
	    String[] busIds = new String[fileNamesTable.size()];
	    StringList busselectlist = new StringList();
	    busselectlist.addElement("id");

	    for (Enumeration enumeration = fileNamesTable.keys(); enumeration.hasMoreElements();) {
			String filename = (String)enumeration.nextElement();
			Vector currentFileDetailsVec =(Vector)fileNamesTable.get(filename);
			String businessobjectid = (String)currentFileDetailsVec.elementAt(0);
			String objformat = (String)currentFileDetailsVec.elementAt(1);
			busIds[index] = businessobjectid;
			StringBuffer str1 = new StringBuffer();
			str1.append("format[");
			str1.append(objformat.trim());
			str1.append("].file.store");

			StringBuffer str2 = new StringBuffer();
			str2.append("format[");
			str2.append(objformat.trim());
			str2.append("].file.location");

			currentFileDetailsVec.add(str1.toString());
			currentFileDetailsVec.add(str2.toString());

			if(!busselectlist.contains(str1.toString()))
			{
			    busselectlist.addElement(str1.toString());
			}

			if(!busselectlist.contains(str2.toString()))
			{
			    busselectlist.addElement(str2.toString());
			}
			index = index + 1;
		}

	    locationStoreHastable = getSegregatedFilesListBasedOnLocation(fileNamesTable,busIds,busselectlist);
		return locationStoreHastable;
	}

	/**
	 * Same preparation as getSegregatedFilesListForCheckout, but the grouping is split into up to
	 * four tables for parallel ticket requests.
	 */
	private ArrayList getSegregatedFilesArrayListForCheckout(Hashtable fileNamesTable) throws Exception
	{
	    int index = 0;
	    ArrayList finalArrayList = null;
	    String[] busIds = new String[fileNamesTable.size()];
	    StringList busselectlist = new StringList();
	    busselectlist.addElement("id");

	    for (Enumeration enumeration = fileNamesTable.keys(); enumeration.hasMoreElements();) {
			String filename = (String)enumeration.nextElement();
			Vector currentFileDetailsVec =(Vector)fileNamesTable.get(filename);
			String businessobjectid = (String)currentFileDetailsVec.elementAt(0);
			String objformat = (String)currentFileDetailsVec.elementAt(1);
			busIds[index] = businessobjectid;
			StringBuffer str1 = new StringBuffer();
			str1.append("format[");
			str1.append(objformat.trim());
			str1.append("].file.store");

			StringBuffer str2 = new StringBuffer();
			str2.append("format[");
			str2.append(objformat.trim());
			str2.append("].file.location");

			currentFileDetailsVec.add(str1.toString());
			currentFileDetailsVec.add(str2.toString());

			if(!busselectlist.contains(str1.toString()))
			{
			    busselectlist.addElement(str1.toString());
			}

			if(!busselectlist.contains(str2.toString()))
			{
			    busselectlist.addElement(str2.toString());
			}
			index = index + 1;
		}

	    finalArrayList = getSegregatedFilesArrayListBasedOnLocation(fileNamesTable,busIds,busselectlist);
		return finalArrayList;
	}

	/**
	 * Chooses a store for each checkin file and groups files by user location. A store already in
	 * the vector is kept (for MSOffice a store derived through DocumentUtil replaces it);
	 * otherwise the store comes from the StoreNameForCheckin JPO or the policy's store, and the
	 * policy's locations are read. The group is the first of the user's site locations found in
	 * the policy locations, or else the store name.
	 */
	private Hashtable getSegregatedFilesListBasedOnLocation(Hashtable fileNamesTable,String integrationName) throws Exception
	{
	    Hashtable locationStoreTable = new Hashtable(10);
	    Vector registerdLocationsVec = getUserLocationsList();
	    _logger.logDebug("[MCADGeneralPurposeHelper.getSegregatedFilesListBasedOnLocation] User locations list :"+registerdLocationsVec);

	    Context context = _integSessionData.getContext();
	    MCADGlobalConfigObject gco = _integSessionData.getGlobalConfigObject(integrationName,context);
	    String featureJPO = gco.getFeatureJPO("StoreNameForCheckin");
	    MCADMxUtil util = new MCADMxUtil(context,_logger,_integSessionData.getResourceBundle(),_integSessionData.getGlobalCache());

	    for (Enumeration enumeration = fileNamesTable.keys(); enumeration.hasMoreElements();) {
			String filename = (String)enumeration.nextElement();
			Vector fileVec = (Vector)fileNamesTable.get(filename);
			String storeName = (String)fileVec.elementAt(2);
			String policyName = (String)fileVec.elementAt(3);
			String busType = (String)fileVec.elementAt(5);
			String policyLocations = "";
			String finalStoreName = "";

			if(integrationName != null && integrationName.equalsIgnoreCase("MSOffice"))
			{
				// For MSOffice the value at position 7 is passed to DocumentUtil.getStoreFromBL,
				// and a non-empty answer replaces the store.
				String blBusType = (String)fileVec.elementAt(7);
				_logger.logDebug("[MCADGeneralPurposeHelper.getSegregatedFilesListBasedOnLocation] busType :"+blBusType);
				String blStoreName = "";
				if(blBusType != null && !blBusType.isEmpty())
				{
					blStoreName = DocumentUtil.getStoreFromBL(context, blBusType);
				}
				if(blStoreName != null && !blStoreName.isEmpty())
				{
					storeName = blStoreName;
					// insertElementAt shifts the old store and everything after it up by one, so
					// later readers find the chosen store at position 2.
					fileVec.insertElementAt(storeName, 2);
				}
				_logger.logDebug("[MCADGeneralPurposeHelper.getSegregatedFilesListBasedOnLocation] storeName from BL :"+storeName);
			}

			// With a store already known, policyLocations stays empty, so no site location matches
			// and the store name becomes the group.
			if(storeName != null & !"".equals(storeName))
			{
				finalStoreName = storeName;
			}
			else
			{
				// Without a policy, the default policy of the first mapped business type is used.
				if(policyName == null || policyName.equals(""))
				{
					Vector mappedBusTypes = _integSessionData.getGlobalConfigObject(integrationName,context).getMappedBusTypes(busType);
					if(mappedBusTypes == null)
					{
						MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.ProblemsWithGlobalConfigObject"),null);
					}
					String mappedBusType = (String)mappedBusTypes.get(0);
					policyName = _integSessionData.getGlobalConfigObject(integrationName,context).getDefaultPolicyForType(mappedBusType);
				}
				// A configured JPO gets the file vector and may name the store; an empty or null
				// answer falls back to the policy store.
				if(null != featureJPO && !"".equals(featureJPO))
				{
					_logger.logDebug("[MCADObjectCreationHelper:updateWorkinsSetAndFileUploadInfo]... invoking JPO, DSCStoreNameForCheckin .....");
					finalStoreName = util.getStoreFromCustJPO(context, fileVec, _integSessionData, gco, featureJPO);
					_logger.logDebug("[MCADObjectCreationHelper:updateWorkinsSetAndFileUploadInfo]... invoking JPO, DSCStoreNameForCheckin .....storeName = "+finalStoreName);
				}
				Hashtable contextParams = new Hashtable();
				contextParams.put("Context",context);
				contextParams.put("PolicyName",policyName);
				if("".equalsIgnoreCase(finalStoreName) || null == finalStoreName)
				{
					finalStoreName = (String)_integSessionData.getFromCache("Application","PolicyStore", contextParams, false);
				}
				// The policy's locations string is read through the cache and searched below for
				// the user's site locations.
				policyLocations = (String)_integSessionData.getFromCache("Application","PolicyLocationsList", contextParams, false);
				// The chosen store is inserted at position 2, shifting the vector's later elements
				// up by one.
				fileVec.insertElementAt(finalStoreName, 2);
			}

			String userLocation = finalStoreName;
			if(registerdLocationsVec != null)
			{
				for(int i = 0; i < registerdLocationsVec.size(); i++)
				{
					String location = (String)registerdLocationsVec.elementAt(i);
					// A substring test on the cached locations string; the first site location
					// found wins.
					if(policyLocations.indexOf(location) != -1)
					{
						userLocation = location;
						break;
					}
				}
			}
			segregateFileNameWithPathsForSingleTicket(userLocation, filename, fileVec, locationStoreTable);
	    }

		return locationStoreTable;
	}

	/**
	 * Queries the store and location selects for all objects at once, then groups each file under
	 * the first of the user's site locations found in the file's locations, or else under the
	 * file's first store. Files whose object is not in the query result are left out of every
	 * group.
	 */
	private Hashtable getSegregatedFilesListBasedOnLocation(Hashtable fileNamesTable,String[] busIds,StringList busselectlist) throws Exception
	{
		Hashtable locationTable = new Hashtable(10);
		Vector registerdLocationsVec = getUserLocationsList();
		_logger.logDebug("[MCADGeneralPurposeHelper.getSegregatedFilesListBasedOnLocation] User locations list :"+registerdLocationsVec);

		Hashtable busidSelectMap = new Hashtable();
		BusinessObjectWithSelectList mxinfolist = BusinessObject.getSelectBusinessObjectData(_integSessionData.getContext(), busIds, busselectlist);
		for(int i = 0; i < mxinfolist.size(); i++)
		{
			BusinessObjectWithSelect tempbin = (BusinessObjectWithSelect)mxinfolist.elementAt(i);
			// Results are indexed by id, so order and repeats in busIds do not matter.
			busidSelectMap.put(tempbin.getSelectData("id"), tempbin);
		}

		for (Enumeration enumeration = fileNamesTable.keys(); enumeration.hasMoreElements();) {
			String filename = (String)enumeration.nextElement();
			Vector currentFileDetailsVec = (Vector)fileNamesTable.get(filename);
			String businessobjectid = (String)currentFileDetailsVec.elementAt(0);
			String storeSelect = (String)currentFileDetailsVec.elementAt(3);
			String locationSelect = (String)currentFileDetailsVec.elementAt(4);
			BusinessObjectWithSelect tempbin = (BusinessObjectWithSelect)busidSelectMap.get(businessobjectid);
			if(null != tempbin)
			{
				StringList storeList = tempbin.getSelectDataList(storeSelect);
				StringList locationList = tempbin.getSelectDataList(locationSelect);
				// The first store value is the default group for this file.
				String userLocation = (String)storeList.elementAt(0);
				if(registerdLocationsVec != null)
				{
					for(int i = 0; i < registerdLocationsVec.size(); i++)
					{
						String location = (String)registerdLocationsVec.elementAt(i);
						if(locationList.contains(location))
						{
							userLocation = location;
							break;
						}
					}
				}
				segregateFileNameWithPathsForSingleTicket(userLocation, filename, currentFileDetailsVec, locationTable);
			}
		}
		return locationTable;
	}

	/**
	 * Same grouping as the other location overload, but the files are cut into consecutive chunks
	 * so at most four tables result, each mapping location to its files. More than four files give
	 * chunks of ceil(n/4): 10 files give 3 per table and tables of 3, 3, 3 and 1; 8 give four
	 * tables of 2; four or fewer stay in one table.
	 */
	private ArrayList getSegregatedFilesArrayListBasedOnLocation(Hashtable fileNamesTable,String[] busIds,StringList busselectlist) throws Exception
	{
		int minFilesForSplit = 4;
		int tableCount = 4;
		int filesPerTable;
		// more than four files are split into up to four tables, one per checkout thread
		if(fileNamesTable.size() > minFilesForSplit)
		{
			if(fileNamesTable.size() % tableCount == 0)
			{
				filesPerTable = fileNamesTable.size() / tableCount;
			}
			else
			{
				filesPerTable = fileNamesTable.size() / tableCount + 1;
			}
		}
		else
		{
			filesPerTable = fileNamesTable.size();
		}
		Hashtable locationTable = new Hashtable(filesPerTable);
		ArrayList locationTablesList = new ArrayList();
		Vector registerdLocationsVec = getUserLocationsList();
		_logger.logDebug("[MCADGeneralPurposeHelper.getSegregatedFilesListBasedOnLocation] User locations list :"+registerdLocationsVec);

		Hashtable busidSelectMap = new Hashtable();
		BusinessObjectWithSelectList mxinfolist = BusinessObject.getSelectBusinessObjectData(_integSessionData.getContext(), busIds, busselectlist);
		for(int i = 0; i < mxinfolist.size(); i++)
		{
			BusinessObjectWithSelect tempbin = (BusinessObjectWithSelect)mxinfolist.elementAt(i);
			busidSelectMap.put(tempbin.getSelectData("id"), tempbin);
		}

		int index = 0;
		for (Enumeration enumeration = fileNamesTable.keys(); enumeration.hasMoreElements();) {
			String filename = (String)enumeration.nextElement();
			Vector currentFileDetailsVec = (Vector)fileNamesTable.get(filename);
			String businessobjectid = (String)currentFileDetailsVec.elementAt(0);
			String storeSelect = (String)currentFileDetailsVec.elementAt(3);
			String locationSelect = (String)currentFileDetailsVec.elementAt(4);
			BusinessObjectWithSelect tempbin = (BusinessObjectWithSelect)busidSelectMap.get(businessobjectid);
			if(null != tempbin)
			{
				StringList storeList = tempbin.getSelectDataList(storeSelect);
				StringList locationList = tempbin.getSelectDataList(locationSelect);
				String userLocation = (String)storeList.elementAt(0);
				if(registerdLocationsVec != null)
				{
					for(int i = 0; i < registerdLocationsVec.size(); i++)
					{
						String location = (String)registerdLocationsVec.elementAt(i);
						if(locationList.contains(location))
						{
							userLocation = location;
							break;
						}
					}
				}
				segregateFileNameWithPathsForSingleTicket(userLocation, filename, currentFileDetailsVec, locationTable);
			}
			// The chunk counter advances for every file, including files whose object was not
			// found, so a chunk may hold fewer files than filesPerTable.
			if(fileNamesTable.size() > minFilesForSplit && 0 == (index + 1) % filesPerTable)
			{
				locationTablesList.add(locationTable);
				locationTable = new Hashtable(filesPerTable);
			}
			index++;
		}
		// The last partial chunk is added; when the last chunk filled exactly, the fresh empty
		// table is not.
		if(locationTable.size() != 0)
		{
			locationTablesList.add(locationTable);
		}
		return locationTablesList;
	}

	/**
	 * Looks up the login user's site with a parameterised "print person" query, then that site's
	 * locations joined by "|", and returns them split into a vector. Returns null when the user
	 * has no site, which the callers treat as no preferred location.
	 */
	private Vector getUserLocationsList() throws Exception
	{
	    Vector locationsVec = null;
		Context context = _integSessionData.getContext();
		String loginUser = _integSessionData.getLoginUser();
		String currentSiteQuery = "print person $1 select $2 dump";

	    String [] cmdArgs = new String[]{loginUser,"site"};
	    String currentSite = executeMQL(context, currentSiteQuery,cmdArgs).trim();

	    if(!currentSite.equals(""))
	    {
		String getLocationQuery = "print site $1 select $2 dump $3";

	        String [] cmdArgs1 = new String[]{currentSite,"location","|"};
	        String locationsList = executeMQL(context, getLocationQuery,cmdArgs1).trim();

	        locationsVec = MCADUtil.getVectorFromString(locationsList,"|");
	    }
	    return locationsVec;
	}

	/**
	 * Flattens a location → store → files structure into one table keyed "location|store".
	 * Example: {L1:{S1:f1, S2:f2}} gives {"L1|S1":f1, "L1|S2":f2}.
	 */
	private Hashtable getlocationFileTableForMultiThreads(Hashtable sourcehashtable) {
	    Hashtable tempWorkerHashTable = new Hashtable ();
		Enumeration enumeration1 = sourcehashtable.keys();
	     while(enumeration1.hasMoreElements()) {
		String locationName = (String)enumeration1.nextElement();
		 Hashtable hashtable = (Hashtable)sourcehashtable.get(locationName);
	         Enumeration enumeration = hashtable.keys();
		 while(enumeration.hasMoreElements()) {
			String storeName = (String)enumeration.nextElement();
	       		Hashtable locationFileNameWithPathObjectDetailsTable = (Hashtable)hashtable.get(storeName);
			tempWorkerHashTable.put(locationName + "|" + storeName, locationFileNameWithPathObjectDetailsTable);
			}
		      }
		return tempWorkerHashTable;
           }

	/**
	 * Regroups each location's files by the store at position 2 of their vectors, then flattens
	 * the result to keys "location|store". Example: location L1 with f1 in store S1 and f2 in
	 * store S2 gives {"L1|S1":{f1}, "L1|S2":{f2}}.
	 */
	private Hashtable getSegregatedFilesListBasedOnStore(Hashtable sourcehashtable,String integrationName) throws MCADException
	{
		Hashtable finalLocationStore = new Hashtable();
		Hashtable locationStoreTable = new Hashtable();
		String locationName = "";
		String storeName = "";
	    Hashtable checkoutFilesLocationTable = null;
	    Hashtable checkoutFilesLocationObjectTable = null;
		String filename = "";
	    Vector checkoutFileVector = null;

	    Enumeration enumeration = sourcehashtable.keys();
	     while(enumeration.hasMoreElements()) {
		locationName = (String)enumeration.nextElement();
		checkoutFilesLocationTable = new Hashtable();
		checkoutFilesLocationObjectTable = (Hashtable)sourcehashtable.get(locationName);

		for (Enumeration enumPathtype1 = checkoutFilesLocationObjectTable.keys(); enumPathtype1.hasMoreElements();) {
		    filename = (String) enumPathtype1.nextElement();
		    checkoutFileVector =(Vector)checkoutFilesLocationObjectTable.get(filename);
		 	storeName = (String) checkoutFileVector.elementAt(2);
			Hashtable storeFilesTable = (Hashtable)checkoutFilesLocationTable.get(storeName);
			if(storeFilesTable == null)
			{
				storeFilesTable = new Hashtable();
				checkoutFilesLocationTable.put(storeName,storeFilesTable);
			}
			storeFilesTable.put(filename,checkoutFileVector);
		}
		locationStoreTable.put(locationName,checkoutFilesLocationTable);
	       }

	    Enumeration locationEnum = locationStoreTable.keys();
	    while(locationEnum.hasMoreElements()) {
		locationName = (String)locationEnum.nextElement();
		checkoutFilesLocationTable = (Hashtable)locationStoreTable.get(locationName);
		Enumeration storeEnum = checkoutFilesLocationTable.keys();
		while(storeEnum.hasMoreElements()) {
			storeName = (String)storeEnum.nextElement();
			finalLocationStore.put(locationName + "|" + storeName, checkoutFilesLocationTable.get(storeName));
		}
	    }

		return 	finalLocationStore;
	}

	/**
	 * Splits each location's files into two halves by enumeration order, groups each half by
	 * store, and returns up to two flattened "location|store" tables, the first half's table
	 * first. The first half holds size/2 files (integer division): 5 files split 2 and 3, and a
	 * single file goes only into the second table.
	 */
	private ArrayList getSegregatedFilesArrayListBasedOnStore(Hashtable sourcehashtable,String integrationName) throws MCADException
	{
		Hashtable tempWorkerHashTable1 = new Hashtable();
		Hashtable tempWorkerHashTable2 = new Hashtable();

		if( sourcehashtable != null && sourcehashtable.size() > 0 )
		{
			String locationName = "";
			String storeName = "";
			Hashtable checkoutFilesLocationObjectTable = null;
			String filename = "";
			Vector checkoutFileVector = null;

			Enumeration enumeration = sourcehashtable.keys();
			while(enumeration.hasMoreElements())
			{
				Hashtable hashTable = null;

				locationName = (String)enumeration.nextElement();
				Hashtable firstHalfLocationTable = new Hashtable();
				Hashtable secondHalfLocationTable = new Hashtable();
				checkoutFilesLocationObjectTable = (Hashtable)sourcehashtable.get(locationName);

				Enumeration enumPathtype1 = checkoutFilesLocationObjectTable.keys();
				int incremntcount = 0;

				// the first half of the files of each location goes to the first table, the rest to the second
				while(enumPathtype1!=null && enumPathtype1.hasMoreElements())
				{
					// The half a file goes to is decided by its position in the enumeration; the
					// location is registered in a half's table only when a file is placed there.
					if(incremntcount < (checkoutFilesLocationObjectTable.size()/2))
					{
						hashTable = firstHalfLocationTable;
						tempWorkerHashTable1.put(locationName,hashTable);
					}
					else
					{
						hashTable = secondHalfLocationTable;
						tempWorkerHashTable2.put(locationName,hashTable);
					}
					filename = (String) enumPathtype1.nextElement();
					checkoutFileVector =(Vector)checkoutFilesLocationObjectTable.get(filename);
					storeName = (String) checkoutFileVector.elementAt(2);

					Hashtable checkoutFilesLocationObjectTable1 = (Hashtable)hashTable.get(storeName);
					if(checkoutFilesLocationObjectTable1==null)
					{
						checkoutFilesLocationObjectTable1 = new Hashtable();
						hashTable.put(storeName,checkoutFilesLocationObjectTable1);
					}
					checkoutFilesLocationObjectTable1.put(filename,checkoutFileVector);
					incremntcount = incremntcount + 1;
				}
			}
		}
		ArrayList tempList = new ArrayList();

		Hashtable tempworkertable = null;
		int index = 0;

		// A half with no files adds no table, so the list can hold zero, one or two tables.
		if( tempWorkerHashTable1.size() > 0)
		{
			tempworkertable = getlocationFileTableForMultiThreads(tempWorkerHashTable1);
			tempList.add(index,tempworkertable);
			index = index+1;
		}

		if( tempWorkerHashTable2.size() > 0)
		{
			tempworkertable = getlocationFileTableForMultiThreads(tempWorkerHashTable2);
			tempList.add(index,tempworkertable);
		}

        return tempList;

	}


	/**
	 * Puts one file under its location group, creating the group's inner table the first time the
	 * location is seen; a repeated file key replaces the earlier entry.
	 */
	private void segregateFileNameWithPathsForSingleTicket(String userLocation,String checkoutFileNameWithPath,Object checkoutFileInfo,Hashtable userLocationFileDetailsTable)
	{
	   Hashtable checkoutFilesLocationObjectTable = (Hashtable)userLocationFileDetailsTable.get(userLocation);
	   if(checkoutFilesLocationObjectTable == null){
	   checkoutFilesLocationObjectTable = new Hashtable(100);
	   userLocationFileDetailsTable.put(userLocation,checkoutFilesLocationObjectTable);
	   }
	   checkoutFilesLocationObjectTable.put(checkoutFileNameWithPath,checkoutFileInfo);
	}

	/**
	 * Wraps getObjectCheckoutEFCSCapturedFileNameForAutoRFA; an MCADException is only printed and
	 * an empty string returned.
	 */
	public String getObjectsCheckoutEFCSCapturedFilesData(String integrationName, Vector checkouFilesVec, Vector fileNamesVect,
			Hashtable filePathHashTable) {
		String fileName = "";
		String returnVal = "";
		try {
			returnVal = getObjectCheckoutEFCSCapturedFileNameForAutoRFA(checkouFilesVec, fileName, fileNamesVect, filePathHashTable);
		} catch (MCADException e) {
			e.printStackTrace();
		}

		return returnVal;
	}

	/**
	 * Reads, with the shadow user's context, the locations where the given file is synchronized,
	 * and for each one records in filePathTable the location's rapid-access store path joined by
	 * "/" to the file's path at that location. Each key is built as id|filename|format|location,
	 * for example "OID|a.prt|generic|L1". Returns the path built last, or an empty string when
	 * there is none.
	 */
	public String getObjectCheckoutEFCSCapturedFileNameForAutoRFA(Vector checkoutFilesVec,String integrationName,Vector fileNamesVect,Hashtable filePathTable) throws MCADException {

	    String busObjId = "";
		String formatname="";
		String filename = "";
		String fileLocation = "";
	    String filePathWithName ="";
	    StringList elementsList = new StringList(2);
		String fileLSynAttr = null;
		String fileLocAttr = null;

		try
		{
		    busObjId = (String)checkoutFilesVec.elementAt(0);
		    formatname = (String)checkoutFilesVec.elementAt(1);
			filename = (String)checkoutFilesVec.elementAt(2);

			Context ctx = _integSessionData.getShadowUserContext();

			// Both selects name the file inside its format; the first lists synchronized
			// locations, the second the location files.
			fileLSynAttr = "format[" + formatname + "].file[" + filename + "].synchronized";
			fileLocAttr = "format[" + formatname + "].file[" + filename + "].locationfile";

			String busId[] = new String[1];
			busId[0] = busObjId;
			elementsList.add(fileLSynAttr);
			elementsList.add(fileLocAttr);

			BusinessObjectWithSelectList busObjectWithSelectList  = BusinessObject.getSelectBusinessObjectData(ctx,busId,elementsList);
			for(int i = 0; i < busObjectWithSelectList.size(); i++)
			{
				BusinessObjectWithSelect busObjectWithSelect = (BusinessObjectWithSelect)busObjectWithSelectList.getElement(i);
				StringList busSelectDataList = busObjectWithSelect.getSelectDataList((String)elementsList.elementAt(0));

				if(busSelectDataList != null)
				{
					for(int j=0; j < busSelectDataList.size(); j++)
					{
						fileLocation = (String)busSelectDataList.elementAt(j);
						StringBuffer str1 = new StringBuffer();
						str1.append(busObjId);
						str1.append("|");
						str1.append(filename);
						str1.append("|");
						str1.append(formatname);
						str1.append("|");
						str1.append(fileLocation);
						// A failure for one location is logged and the loop continues with the
						// next location.
						try{
							String tempfilePath = busObjectWithSelect.getSelectData("format[" + formatname + "].file[" + filename + "].locationfile[" + fileLocation + "]");
							filePathWithName = _integSessionData.getRapidFileAccessStorePath(fileLocation) + "/" + tempfilePath;
							if(filePathWithName != null || !"".equalsIgnoreCase(filePathWithName))
							{
								filePathTable.put(str1,filePathWithName);
							}
						} catch(Exception e){
							_logger.logDebug(e.toString());
							_logger.printStackTrace(e);
						}
					}
				}
			}
		}
		catch(Exception e)
		{
			MCADServerException.createException(e.getMessage(),e);
		}

		return filePathWithName;
	}

	  /**
	   * Replaces the session's working set with the server copy when the config object's timestamp
	   * differs from the stored one, without merging. The stored timestamp is refreshed inside
	   * checkoutWorkingSetFileActual when the file lands on disk.
	   */
	  public void loadLatestWorkingset() throws MCADException
	  {
	    Context context = _integSessionData.getContext();
	    MCADLocalConfigObject lco = _integSessionData.getLocalConfigObject();
	    String wsFileTimeStamp = _LocalConfigObject.getWSFileTimeStamp();
	    String currentTimeStamp = getTimeStampForLCO(context,lco);
	    if (!currentTimeStamp.equals(wsFileTimeStamp)) {

	      String workingDirName = _integSessionData.getUserWorkingDirectory().getName() + java.io.File.separator;

	      String workingSetFileName = getWorkingSetFileName(context);
	      MCADSessionData tempSession = new MCADSessionData(_integSessionData.isSystemCaseSensitive(), lco.getSharedDrivesList(), _integSessionData.getCadBusTypesList());

	      checkoutWorkingSetFile(context,_integSessionData.getUserWorkingDirectory().getName());

	      // The file is read even if the checkout returned null, so a copy left in the working
	      // directory from earlier would be the one loaded.
	      tempSession.readFromFile(workingDirName, workingSetFileName, _integSessionData.getCharset(), _integSessionData.getSessionData().getClientMachineName());

	      _integSessionData.setSessionData(tempSession);
	    }
	  }

	/**
	 * Moves a failed object out of the details map: marks its node with error code IEF0182200233
	 * and a reason child, adds the node to cadele, and removes every entry of cadal whose "id"
	 * equals key. The key must be present in cada.
	 */
	private void removeKeyFromDetailsMapandPreviewMap(Map cada, MapList cadal, String key, List cadele) {
		IEFXmlNode tempnode = (IEFXmlNode)((Map)cada.remove(key)).get("node");
		tempnode.setAttributeValue("errorcode", "IEF0182200233");
		MCADXMLUtils.setChildNode(tempnode,"reason",_integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0182200233"),true);
		cadele.add(tempnode);
		Iterator it = cadal.iterator();
		while(it.hasNext()) {
			Map keymap = (Map)it.next();
			String temp = (String)keymap.get("id");
			// Matching entries are removed through the iterator, so the list can be changed while
			// walking it.
			if(temp.equals(key)) {
				it.remove();
			}
		}
	}

}
