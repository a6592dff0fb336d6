/*
 * Runs as a background job that reads an XML packet with an "objectlist" and an optional
 * "folderlist" and reports, for each listed object, the objects it references and the folders
 * involved. First it turns the "lid" attributes of folders and objects into bus ids of their
 * latest revisions, using one MQL query for folders and one for objects, and writes those ids back
 * into the packet. Then each object node is identified, checked for show access and folder
 * membership, and expanded one level through the configured assembly relationships. The results
 * are stored in shared Hashtables and counters, and buildServerResponse must run last to turn them
 * into three XML lists. A failure on one object is recorded and reported with the others and does
 * not stop the run.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.IEFProperties;
import com.calnera.MCADIntegration.utils.MCADBooleanUtils;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.RelationshipWithSelect;
import matrix.util.StringList;

/**
 * Uses the inherited fields serverResponse, isSuccessful, isCompleted, errorMessage and errorCode
 * to hand the result and the final status back to whoever started the thread.
 */
public class MCADReferencesComputationHandler extends MCADBeanThread
{
	/**
	 * Session source for the logger, the global and local config objects, the resource bundle, the
	 * global cache and the localized messages used throughout.
	 */
	private MCADIntegrationSessionData	integSessionData		= null;
	private MCADLogger					logger					= null;
	private MCADObjectsIdentificationUtil objIdentificationUtil = null;
	private MCADGlobalConfigObject      globalConfigObject      = null;
	private MCADFolderUtil folderUtil                           = null;
	private MCADServerGeneralUtil generalUtil					= null;
	private MCADLocalConfigObject		_LocalConf				= null;
	/**
	 * Maps a bus id (the major's id when the input was a minor version) to the table built by
	 * getReferenceDetails, with keys busid, phid, lid, lockedby, filename, access, referenceInfo
	 * and, for non-workspace types, connectedFolderInfo.
	 */
	private Hashtable busIdReferenceInfoDetails = new Hashtable();
	/**
	 * Maps the "id" of an input node that failed to "errorcode|message"; buildServerResponse
	 * splits the value at the first '|'.
	 */
	private Hashtable failureNodeDetails        = new Hashtable();
	/**
	 * Maps the "id" of each input node to its XML node; the whole table goes to
	 * getBusIdFromXmlPacket, so later calls also carry every node recorded before.
	 */
	private Hashtable cadIdCadObjNodeTable      = new Hashtable();
	/**
	 * Filled only in buildServerResponse: the input's bus id maps to its output table, which holds
	 * referenceid and, keyed by each child bus id, that child's reference details.
	 */
	private Hashtable inputObjectMap            = new Hashtable();
	/**
	 * Maps the bus id of each referenced child to its output table and the object id it was given,
	 * so a child shared by several inputs gets a single id.
	 */
	private Hashtable referenceObjectMap        = new Hashtable();
	/**
	 * Maps a folder bus id to its table (busid, phid, lid, path, access, fid); the first table
	 * stored for a folder is kept, together with the fid it was given.
	 */
	private Hashtable folderListMap             = new Hashtable();
	/**
	 * Next object id in the response; failed nodes, referenced children and inputs all draw from
	 * it in that order, so with two failures the first child gets "2".
	 */
	private int objectCount = 0;
	/**
	 * Next folder fid; it only grows, so every new folder gets a distinct fid such as "0", "1",
	 * "2".
	 */
	private int folderCount = 0;
	/**
	 * Separator passed to getWorkspaceFolderPath when folder paths are built; the constructor
	 * switches it to a backslash for Windows clients.
	 */
	private String fileSeparator = "/";
	private String REL_VERSION_OF = "";
	private String REL_ACTIVE_VERSION = "";
	private String REL_VAULTED_DOCUMENTS = "";
	private String REL_INSTANCE_OF="";	
	/**
	 * Select prefix that starts at a minor version and follows the version relationship to its
	 * major, such as SELECT_ON_MAJOR+"id" for the major's id; set in the constructor.
	 */
	private String SELECT_ON_MAJOR = null;
	/**
	 * Select prefix that follows the active-version relationship, used to read the files of the
	 * active minor of a major object.
	 */
	private String SELECT_ON_ACTIVE_MINOR = null;
	private String SELECT_ATTR_CAD_TYPE= null;
	private String SELECT_ATTR_TITLE= null;
	private String integrationName = null;
	private IEFXmlNode xmlDocument = null;
	/**
	 * Context used by run for the MQL queries and handed to computeReferencesForNode.
	 */
	private Context _context = null;
	private boolean isWindows = false;
	/**
	 * Helper that decides, for the given bus id, whether an object is a major object or a version.
	 */
	protected MCADMxUtil util=null;
	
	/**
	 * The relationship names must be resolved before the select prefixes are built, because the
	 * prefixes embed them; anything that uses the prefixes must therefore run after the
	 * constructor.
	 */
	public MCADReferencesComputationHandler(Context context, IEFXmlNode doc,
											MCADIntegrationSessionData sessionData, String integName,
											String isWindowsStr)throws MCADException
	{
		_context = context;

		// Any value that parseBoolean treats as false keeps the "/" separator.
		isWindows = MCADBooleanUtils.parseBoolean(isWindowsStr);
		if(isWindows)
			fileSeparator = "\\";

		integSessionData			= sessionData;
		logger						= integSessionData.getLogger();
		objIdentificationUtil		=new MCADObjectsIdentificationUtil(context,integSessionData);
		integrationName         = integName;
		globalConfigObject      = integSessionData.getGlobalConfigObject(integName);
		folderUtil                  = new MCADFolderUtil(context, integSessionData.getResourceBundle(),integSessionData.getGlobalCache());
		generalUtil					= new MCADServerGeneralUtil(context, integSessionData, integName);

		// Get the Local Config Object
		_LocalConf = integSessionData.getLocalConfigObject();
		// A missing local config is only logged here and construction goes on.
		if (_LocalConf == null){
			logger.log("[MCADReferencesComputationHandler] Failed to get Local Config Object", MCADLogger.ERROR);
		}
		xmlDocument = doc;

			// Turns symbolic names into the actual schema names used inside select expressions and
			// MQL.
			REL_VERSION_OF = MCADMxUtil.getActualNameForAEFData(context, "relationship_VersionOf");
			REL_ACTIVE_VERSION = MCADMxUtil.getActualNameForAEFData(context, "relationship_ActiveVersion");
			REL_VAULTED_DOCUMENTS = MCADMxUtil.getActualNameForAEFData(context, "relationship_VaultedDocuments");
			REL_INSTANCE_OF = MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf");

		SELECT_ATTR_CAD_TYPE="attribute["+ MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType")+"]";
		SELECT_ATTR_TITLE="attribute["+ MCADMxUtil.getActualNameForAEFData(context, "attribute_Title")+"]";
		// If the version relationship resolves to "Version Of", this becomes "from[Version
		// Of].to.", and adding "logicalid" selects the logical id of the major.
		SELECT_ON_MAJOR="from["+REL_VERSION_OF+"].to.";
		SELECT_ON_ACTIVE_MINOR="from["+REL_ACTIVE_VERSION+"].to.";
		util = new MCADMxUtil(context, integSessionData.getLogger(), integSessionData.getResourceBundle(),integSessionData.getGlobalCache());
	}

	/**
	 * Called once before logical-id recognition and again before each object is processed, so a
	 * cancellation is seen between objects rather than in the middle of one.
	 */
	private void checkOperationStatus() throws MCADException
	{
		//Check if the operation is cancelled
		if(isOperationCancelled())
		{
			if(_LocalConf.isTurnDebugOn()){
				logger.logDebug("[MCADReferencesComputationHandler]User cancelled the operation");
			}
			// The message code and its localized text are passed to createManagedException; its
			// outcome is not checked here.
			MCADServerException.createManagedException("IEF0002030016", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002030016"), null);
		}
	}

	/**
	 * Runs in four steps: recognize folder logical ids, recognize object logical ids, process each
	 * object, then build the response. Every path through run ends with isCompleted set.
	 */
	public void run()
	{

		try
		{
			// Only the folder list is checked for null; the code below goes straight into the
			// object list.
			IEFXmlNode objectList = xmlDocument.getChildByName("objectlist");
			IEFXmlNode folderList = xmlDocument.getChildByName("folderlist");

			Enumeration enumerateObject = objectList.getChildrenByName("object");
			// Two Enumerations over the same children are needed because an Enumeration can be
			// walked only once: the first is consumed by the main loop and this one by the
			// logical-id scan.
			Enumeration enumerateObjectNewForIDSearch = objectList.getChildrenByName("object");

			// comma separated logical ids of the objects and folders to be recognized
			StringBuilder glLId = null;
			// Comma-joined logical ids of the folders to look up; it stays null when no folder has
			// a usable "lid".
			StringBuilder glfLId = null;

			// logical id -> bus id of the recognized folders
			HashMap mapForFolderLIDBusIds = new HashMap();

			// types of the objects to be recognized by their logical id
			HashSet lOTypeSet = null;

			// Fallback id for object nodes with no "id" attribute: their position in the list, so
			// the third node gets "2".
			int objIndex = 0;

			checkOperationStatus();
			// Folder recognition only fills mapForFolderLIDBusIds; the folder nodes get their
			// busid later, inside the object loop.
			if (folderList != null) {

				// types of the folders to be recognized by their logical id
				HashSet lFTypeSet = new HashSet();
				lFTypeSet.clear();

				Enumeration enumerateFolderXMLNewForIDSearch = folderList.getChildrenByName("folder");
				IEFXmlNode folderXMLNewForIDSearch = null;

				while (enumerateFolderXMLNewForIDSearch != null
						&& enumerateFolderXMLNewForIDSearch.hasMoreElements()) {

					folderXMLNewForIDSearch = (IEFXmlNode) enumerateFolderXMLNewForIDSearch
							.nextElement();

					if (folderXMLNewForIDSearch != null) {

						String lFLId = folderXMLNewForIDSearch.getAttribute("lid");
						String lobjtype = folderXMLNewForIDSearch.getAttribute("type");

						// Logical ids with quote or backslash characters are left out of the
						// query, so those folders keep whatever busid they already had.
						if (lFLId != null && true != lFLId.equals("")
								&& isQueryableLogicalId(lFLId)) {

							// Builds the list that goes inside the matchlist clause, for example
							// "L1,L2,L3".
							if (null == glfLId) {
								glfLId = new StringBuilder(lFLId);
							} else {
								glfLId.append(",");
								glfLId.append(lFLId);
							}

							if (null != lobjtype
									&& true != lobjtype.trim().equals("")) {
								lFTypeSet.add(lobjtype);
							}
						}
					}
				}// END OF while loop to verify for Logical ID in all the Folder
					// elements

				if (glfLId != null && true != glfLId.equals("")) {

					// query the latest revisions of the folders matching the logical ids
					String lFTypePattern = getSearchTypePatternByInputType(
							lFTypeSet,
							"mcadIntegration.Server.SearchCriteriaForLIDBasedRecognitionOfWorkspacesAndFolders",
							DomainObject.TYPE_WORKSPACE + ","
									+ DomainObject.TYPE_WORKSPACE_VAULT + ","
									+ DomainObject.TYPE_PROJECT_SPACE);

					// The finished command has the form: temp query bus '<types>' * * where
					// 'logicalid matchlist "L1,L2" "," && revision==last' select id logicalid
					// dump. With "," as the separator, each listed id is matched, and only the
					// latest revision of each is returned.
					StringBuilder lBAppendedQueryString = new StringBuilder(
							"temp query bus ");
					lBAppendedQueryString
							.append("'"
									+ lFTypePattern
									+ "' * * where 'logicalid matchlist \"");
					lBAppendedQueryString.append(glfLId);
					lBAppendedQueryString
							.append("\" \",\" && revision==last' select id logicalid dump");

					if (null != logger) {
						logger.logDebug("[MCADReferencesComputationHandler:run] mqlQuery with lFTypePattern : "
								+ lBAppendedQueryString);
					}

					MQLCommand mqlCommand = new MQLCommand();
					String tempStrInput = lBAppendedQueryString.toString();
					// The output is read only when executeCommand reports success; otherwise the
					// map stays empty and no folder is recognized by its logical id.
					boolean birfAddedLFOIDSearch = mqlCommand.executeCommand(
							_context, tempStrInput);
					String result = null;

					if (birfAddedLFOIDSearch) {
						result = mqlCommand.getResult();

					}

					if (result != null && !result.equals("")) {

						if (null != logger) {
							logger.logDebug("[MCADReferencesComputationHandler:run] mqlResult with lFTypePattern : "
									+ result);
						}

						String delimiter = "\n";
						String commaDelimiter = ",";
						// each result line is type,name,revision,id,logicalid
						String[] tempResult = result.split(delimiter);
						List arrAsList = Arrays.asList(tempResult);

						String lFLId = "";

						for (Iterator lFEachIteratorIdx = arrAsList
								.iterator(); lFEachIteratorIdx.hasNext();) {

							String eachResult = (String) lFEachIteratorIdx
									.next();
							String[] each = eachResult.split(commaDelimiter);
							// Lines that do not split into exactly five fields are skipped, for
							// example when a name contains a comma.
							if (each.length == 5) {

								lFLId = each[4];
								mapForFolderLIDBusIds.put(lFLId, each[3]);
							}
						}
					}

				}
			}

			// The same scan as for folders, but over the object nodes, filling glLId and
			// lOTypeSet.
			lOTypeSet = new HashSet();
			lOTypeSet.clear();

			IEFXmlNode objectXMLNewForIDSearch = null;

			while (enumerateObjectNewForIDSearch.hasMoreElements()) {

				objectXMLNewForIDSearch = (IEFXmlNode) enumerateObjectNewForIDSearch
						.nextElement();

				if (objectXMLNewForIDSearch != null) {
					// LID based ID search
					String lId = objectXMLNewForIDSearch.getAttribute("lid");
					String lobjtype = objectXMLNewForIDSearch.getAttribute("type");

					if (lId != null && true != lId.equals("")
							&& isQueryableLogicalId(lId)) {

						if (null == glLId) {
							glLId = new StringBuilder(lId);
						} else {
							glLId.append(",");
							glLId.append(lId);
						}

						if (null != lobjtype
								&& true != lobjtype.trim().equals("")) {
							lOTypeSet.add(lobjtype);
						}
					}
				}
			}// END OF while loop to verify for Logical ID in all the Object
				// elements

			HashMap mapForObjectLIdBusIds = new HashMap();

			// The object query works like the folder query, but its default type list also covers
			// CAD models, CAD drawings and "Derived Output".
			if (glLId != null && true != glLId.equals("")) {

				// query the latest revisions of the objects matching the logical ids
				String lTypePattern = getSearchTypePatternByInputType(
						lOTypeSet,
						"mcadIntegration.Server.SearchCriteriaForLIDBasedRecognition",
						DomainObject.TYPE_WORKSPACE + ","
								+ DomainObject.TYPE_WORKSPACE_VAULT + ","
								+ DomainObject.TYPE_PROJECT_SPACE + ","
								+ DomainObject.TYPE_CAD_MODEL + ","
								+ DomainObject.TYPE_CAD_DRAWING
								+ ",Derived Output");

				StringBuilder lBAppendedQueryString = new StringBuilder(
						"temp query bus ");
				lBAppendedQueryString
						.append("'"
								+ lTypePattern
								+ "' * * where 'logicalid matchlist \"");
				lBAppendedQueryString.append(glLId);
				lBAppendedQueryString
						.append("\" \",\" && revision==last' select id logicalid dump");

				if (null != logger) {
					logger.logDebug("[MCADReferencesComputationHandler:run] mqlQuery with lTypePattern : "
							+ lBAppendedQueryString);
				}

				MQLCommand mqlCommand = new MQLCommand();
				String tempStrInput = lBAppendedQueryString.toString();
				boolean bif = mqlCommand.executeCommand(_context, tempStrInput);
				String result = null;

				if (bif) {
					result = mqlCommand.getResult();

				}

				if (result != null && !result.equals("")) {

					if (null != logger) {
						logger.logDebug("[MCADReferencesComputationHandler:run] mqlResult with lTypePattern : "
								+ result);
					}

					String delimiter = "\n";
					String commaDelimiter = ",";

					// each result line is type,name,revision,id,logicalid
					String[] tempResult = result.split(delimiter);
					List arrAsList = Arrays.asList(tempResult);

					String lId = "";

					for (Iterator it = arrAsList.iterator(); it.hasNext();) {

						String eachResult = (String) it.next();
						String[] each = eachResult.split(commaDelimiter);
						if (each.length == 5) {

							lId = each[4];
							mapForObjectLIdBusIds.put(lId, each[3]);
						}
					}
				}
			}

			// Each object has its own try/catch, so a failure is recorded under that object's id
			// and the loop goes on with the next one.
			while (enumerateObject.hasMoreElements())
			{
				String failedId = null;
				IEFXmlNode objNode = null;
				try
				{
					objNode = (IEFXmlNode) enumerateObject.nextElement();
					// The id is read first so the catch below can record a failure under it; it is
					// null only when the node had no id attribute and the failure happens before
					// the fallback below.
					failedId=objNode.getAttribute("id");

					String lId = objNode.getAttribute("lid");

					// A busid attribute is written only when the lookup found one, so a busid sent
					// by the client stays when the lid was not recognized.
					if (lId != null && true != lId.equals("")) {

						String busId = null;

						busId = (String) mapForObjectLIdBusIds.get(lId);

						if (null != busId && true != busId.equals("")) {

							objNode.setAttributeValue("busid", busId);
						}

					}

					// Gives the node its position as id so that a later failure still has a key in
					// failureNodeDetails and cadIdCadObjNodeTable.
					if(null == failedId)
					{
						failedId=Integer.toString(objIndex);
						objNode.setAttributeValue( "id", failedId);
					}

					objIndex++;

					IEFXmlNode folderXML = null;
					// When the object names a target folder by "fid", that folder node must exist
					// in the folder list, and it is passed on to computeReferencesForNode.
					String targetFID = objNode.getAttribute("fid"); // targeted folder id
					if (folderList != null && targetFID != null
							&& targetFID.equals("") == false) {

						boolean fidMatch = false;

						// Walks the folders in order and, on each one visited up to and including
						// the match, sets busid from the lid map; after the loop folderXML is the
						// matched node, or the last node if none matched.
						for (Enumeration enumerateFolderXML = folderList
								.getChildrenByName("folder"); enumerateFolderXML
								.hasMoreElements();) {

							folderXML = (IEFXmlNode) enumerateFolderXML
									.nextElement();
							String folderFID = folderXML.getAttribute("fid");
							// the folder logical id to be recognized
							String folderLIdRecognize = folderXML
									.getAttribute("lid");

							if (folderLIdRecognize != null
									&& true != folderLIdRecognize.equals("")) {

								String folderBusIdRecognized = null;

								folderBusIdRecognized = (String) mapForFolderLIDBusIds
										.get(folderLIdRecognize);

								if (null != folderBusIdRecognized
										&& true != folderBusIdRecognized
												.equals("")) {

									folderXML.setAttributeValue("busid",
											folderBusIdRecognized);
								}

							}
							if (targetFID.equals(folderFID)) {
								fidMatch = true;
								break;
							}
						}

						// Reached when no folder node carries the target fid.
						if (fidMatch == false) {
							// means we didn't find a match of target folder
							// with any of the folder nodes.
							MCADServerException
									.createManagedException(
											"IEF0202200322",
											integSessionData
													.getStringResource("mcadIntegration.Server.Message.IEF0202200322"),
											null);

						}

					}
					checkOperationStatus();
					// folderXML is still null here when the object named no target fid or there is
					// no folder list, and the folder checks in computeReferencesForNode are then
					// skipped.
					computeReferencesForNode(_context,objNode,folderXML);
				}
				catch(Exception e)
				{
					// Builds the code and message from the exception, with the given key and
					// resource passed as the defaults.
					String errorCode = MCADServerException.getErrorCode("IEF0202200322",e);
					String errorMessage = MCADServerException.getErrorMessage(integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0202200322"),e);
					failureNodeDetails.put(failedId,errorCode+"|"+errorMessage);
					// Keeps the failed node so buildServerResponse can echo it in the delete list;
					// a node that computeReferencesForNode already stored is not replaced.
					if(objNode != null && !cadIdCadObjNodeTable.containsKey(failedId)){
						cadIdCadObjNodeTable.put(failedId,objNode);
					}

					if(logger != null){
						logger.printStackTrace(e);
					}
				}
				// Progress advances once per object node, whether it succeeded or failed.
				incrementMetaCurrentCount();
			}
			// end of while loop

			// generate the response to be sent
			List lFLResponse = buildServerResponse();

			serverResponse = lFLResponse;
			isSuccessful = true;
		}
		catch(Exception e)
		{
			String message = "[MCADReferencesComputationHandler.Run] " + "Exception:" + e.getMessage();
			logger.printStackTrace(e);
			logger.log(message, MCADLogger.ERROR);
			isSuccessful = false;
			errorMessage = MCADServerException.getErrorMessage(integSessionData
					.getStringResource("mcadIntegration.Server.Message.IEF0202200349"),e);
			errorCode= MCADServerException.getErrorCode("IEF0202200349",e);
			return;
		}
		finally{
			isCompleted = true;
		}
	}


	/**
	 * Tells whether the logical id can be placed inside the quoted matchlist of the query.
	 */
	private static boolean isQueryableLogicalId(String lId)
	{
		// The logical id is placed inside a single-quoted where clause and a double-quoted
		// matchlist, so ids holding ', " or \ are refused, and the caller leaves them out of the
		// query.
		return lId.indexOf('\'') < 0 && lId.indexOf('"') < 0 && lId.indexOf('\\') < 0;
	}

	/**
	 * Returns the type pattern for the logical id based query: built from the given types,
	 * else read from ief.properties with the given key, else the hardcoded default.
	 * 
	 * @param iTypesHashSet
	 * @param iPropertyFileLookUpTypePatternStr
	 * @param iHardCodedDefaultTypePatternStr
	 */
	private String getSearchTypePatternByInputType(HashSet iTypesHashSet, String iPropertyFileLookUpTypePatternStr, String iHardCodedDefaultTypePatternStr){
	
		// Tries three sources in turn. A blank result or an exception from one source moves on to
		// the next. For example, an empty type set gives "" from buildTypePatternForMQLQuery, then
		// the property value, and, if that is also blank or missing, the hardcoded default.
		logger.logDebug("[MCADReferencesComputationHandler:getSearchTypePatternByInputType] First we will try with HashSet: \"" + iTypesHashSet + "\"");
		logger.logDebug("[MCADReferencesComputationHandler:getSearchTypePatternByInputType] if it fails we will try with ief.properties with key : \"" + iPropertyFileLookUpTypePatternStr + "\"");
		logger.logDebug("[MCADReferencesComputationHandler:getSearchTypePatternByInputType] else we will have to use the hardcoded type pattern : \"" + iHardCodedDefaultTypePatternStr + "\"");	
	
		String xBuiltStringVal = new String();
	
			try {
				logger.logDebug("[MCADReferencesComputationHandler:getSearchTypePatternByInputType] Attempting to query buildTypePatternForMQLQuery with HashSet: \"" + iTypesHashSet + "\"");
				xBuiltStringVal = buildTypePatternForMQLQuery(iTypesHashSet);
			} catch (Exception e) {
				logger.logDebug("[MCADReferencesComputationHandler:getSearchTypePatternByInputType] Exception was thrown while attempting to query buildTypePatternForMQLQuery with HashSet: \"" + iTypesHashSet + "\"");
				e.printStackTrace();
			}finally{
				// The finally block runs whether the build succeeded or threw, so the property
				// fallback also covers an exception from buildTypePatternForMQLQuery.
				if(null == xBuiltStringVal || true == xBuiltStringVal.trim().isEmpty()){
					
					try {
						logger.logDebug("[MCADReferencesComputationHandler:getSearchTypePatternByInputType] Attempting to query ief.properties file with option : \"" + iPropertyFileLookUpTypePatternStr + "\"");
						xBuiltStringVal = IEFProperties.getPropertyValue(iPropertyFileLookUpTypePatternStr);
					} catch (Exception e) {
						logger.logDebug("[MCADReferencesComputationHandler:getSearchTypePatternByInputType] Exception was thrown while attempting to query ief.properties file with option : \"" + iPropertyFileLookUpTypePatternStr + "\"");
						e.printStackTrace();
					}finally{
						if(null == xBuiltStringVal || true == xBuiltStringVal.trim().equals("")){
							logger.logDebug("[MCADReferencesComputationHandler:getSearchTypePatternByInputType] Everything failed so hardcoding : \"" + iHardCodedDefaultTypePatternStr + "\"");
							xBuiltStringVal = iHardCodedDefaultTypePatternStr;
						}
					}
				}
			}
	
		return xBuiltStringVal;
	}

	/**
	 * Builds the comma separated type pattern for the MQL query from the given input types.
	 * 
	 * @param iTypesHashSet
	 */
	private String buildTypePatternForMQLQuery(HashSet iTypesHashSet) throws Exception{

		// Maps client type names to database types. "workspace" and "workspacefolder" (any case)
		// map to the workspace and workspace vault types, a name that contains "project" maps to
		// project space, and any other name goes through the CAD type mapping in the global
		// config. The result is joined with commas, in the unspecified order of a HashSet; an
		// empty input set gives "".
		logger.logDebug("[MCADReferencesComputationHandler:buildTypePatternForMQLQuery] iTypesHashSet : " + iTypesHashSet);
		
		// Ensures that the full list of types from the property is added at most once, however
		// many unknown types the input holds.
		boolean isFailSafeFlagSet = false;

		String oTypePattern = new String();
		
		if(false == iTypesHashSet.isEmpty()){
			
			try{
				
				logger.logDebug("[MCADReferencesComputationHandler:buildTypePatternForMQLQuery] oTypePattern : \"" +  oTypePattern + "\"");
				
				Set lTypeSet = new HashSet();
				lTypeSet.clear();
				for(String lCurTypeInIter : (String[])iTypesHashSet.toArray(new String[iTypesHashSet.size()])){
					// The exact workspace names are tested before the "project" substring test, so
					// any other name containing "project" becomes project space.
					if(lCurTypeInIter.equalsIgnoreCase("workspace")){
						lTypeSet.add(DomainObject.TYPE_WORKSPACE);
					}else if(lCurTypeInIter.equalsIgnoreCase("workspacefolder")){
						lTypeSet.add(DomainObject.TYPE_WORKSPACE_VAULT);
					}else{
						if(lCurTypeInIter.toLowerCase().contains(("project"))){
							lTypeSet.add(DomainObject.TYPE_PROJECT_SPACE);
						}else{
						
							// A null Vector means the CAD type is not configured, and the fallback
							// list from the property is used instead.
							Vector lListOfApplType = this.globalConfigObject.getMatrixTypeForCADType(lCurTypeInIter);
							
							if(null != lListOfApplType){
								lTypeSet.addAll(lListOfApplType);
							}else{
								
								// unknown type: add all the configured search types once
								if(false == isFailSafeFlagSet){
									
									String lAllLIDBasedSearchCriteria = IEFProperties.getPropertyValue("mcadIntegration.Server.SearchCriteriaForLIDBasedRecognition");
									
									if(null != lAllLIDBasedSearchCriteria && true != lAllLIDBasedSearchCriteria.equals("")){
										if(null != logger){
											logger.logDebug("[MCADReferencesComputationHandler:buildTypePatternForMQLQuery] lAllLIDBasedSearchCriteria : " + lAllLIDBasedSearchCriteria);
										}
										
										StringTokenizer lFSC = new StringTokenizer(lAllLIDBasedSearchCriteria, ",");
										
										while(true == lFSC.hasMoreTokens()){
											lTypeSet.add(lFSC.nextToken());
										}
										
									}
									
									isFailSafeFlagSet = true;
									}
								}
							
								
						}
						
					}
					
					logger.logDebug("[MCADReferencesComputationHandler:buildTypePatternForMQLQuery] lTypeSet : \"" + lTypeSet + "\"");
				}
					
				// Blank entries are skipped, so types {"A","","B"} give "A,B" or "B,A".
				for(String lCurTypeInIter : (Set<String>)lTypeSet){
				
					logger.logDebug("[MCADReferencesComputationHandler:buildTypePatternForMQLQuery] lCurTypeInIter : \"" + lCurTypeInIter + "\"");
					
					if(null != lCurTypeInIter && false == lCurTypeInIter.isEmpty()){
						if(null != oTypePattern && false == oTypePattern.isEmpty()){
							oTypePattern = oTypePattern + "," + lCurTypeInIter;
						}else{
							oTypePattern = lCurTypeInIter;
						}
					}
				}
				
				if(null != logger){
					logger.logDebug("[MCADReferencesComputationHandler:buildTypePatternForMQLQuery] oTypePattern : " + oTypePattern);
				}
				
			}catch(Exception e){
				
				// A blank result makes getSearchTypePatternByInputType fall back to the property
				// and then to the default, instead of querying with a partial list.
				logger.logDebug("[MCADReferencesComputationHandler:buildTypePatternForMQLQuery] We got an exception, this can cause the oTypePattern to be incomplete so setting it to blank");
				oTypePattern = "";
				logger.logDebug("[MCADReferencesComputationHandler:buildTypePatternForMQLQuery] Exception : " + e.getStackTrace());
			}finally{
				if(null == oTypePattern || true == oTypePattern.trim().isEmpty()){
					oTypePattern = "";
				}
			}
		}
		
		if(null == oTypePattern || true == oTypePattern.trim().isEmpty()){
			oTypePattern = "";
		}

		return oTypePattern;
	}

	/**
	 * Identifies one object node and rejects it if it has no bus id, no show access, or does not
	 * sit in the targeted folder. It then collects reference details for the object itself, or for
	 * every document of every folder when the node is a workspace or workspace folder.
	 */
	private void computeReferencesForNode(Context	context, IEFXmlNode	objNode, IEFXmlNode	folderNode) throws Exception
									{
		Hashtable hashtable = null;
		String selectedFolderBusId="";
		// first of all get the busid of the selected folder.
		String								sFailedCADObjID					= objNode.getAttribute("id");
		// The node is stored before any step that can fail, so the failure handler in run finds it
		// already present.
		cadIdCadObjNodeTable.put(sFailedCADObjID,objNode);

		String expand="true";

		if(folderNode != null){
			Hashtable folderNodeTable = new Hashtable();
			folderNodeTable.put(sFailedCADObjID,folderNode);
			// Folder identification uses a one-entry table keyed by the object's id, so the
			// folder's bus id comes back under that same key.
			Hashtable folderIdBusIdTable = objIdentificationUtil.getBusIdFromXmlPacket(context,folderNodeTable,integrationName,null, null, null, false,Boolean.parseBoolean(expand));
			selectedFolderBusId=(String)folderIdBusIdTable.get(sFailedCADObjID);
		}
		 Hashtable initialBusidtable = null;
		 Hashtable finalBusidtable = null;
		 // The shared node table is identified twice, once with the current context and once after
		 // pushContext; hasShowAccess compares the two results for this node's id.
		 initialBusidtable =  objIdentificationUtil.getBusIdFromXmlPacket(context,cadIdCadObjNodeTable,integrationName, null, null, null, false,Boolean.parseBoolean(expand));

		 boolean contextPushed = false;
		 try {
			 ContextUtil.pushContext(context);
			 contextPushed = true;
		     finalBusidtable = objIdentificationUtil.getBusIdFromXmlPacket(context,cadIdCadObjNodeTable,integrationName, null, null, null, false,Boolean.parseBoolean(expand));
		 }
		 finally {
			 // The context is popped only if the push succeeded, so a failed push does not pop a
			 // context this method never pushed.
			 if (contextPushed) {
				 ContextUtil.popContext(context);
			 }
		 }
		 boolean flag=objIdentificationUtil.hasShowAccess(sFailedCADObjID,initialBusidtable, finalBusidtable);
		 String selectedObjBusId = "";
		 String type = "";
		 boolean initialFlagTemp = false;
		 type =objNode.getAttribute("type");
		 selectedObjBusId=(String)initialBusidtable.get(sFailedCADObjID);
		 // Folders the object is assigned to; the targeted folder must be among them.
		 StringList cadFolderIDs = (StringList)folderUtil.getAssignedFolderID(context,new String[]{selectedObjBusId}).get(selectedObjBusId);
			// Rejects the node when its bus id is missing, when show access is refused, or, if a
			// folder was targeted, when that folder did not resolve or is not among the object's
			// folders. NOSHOW is set on the node first, so the failure entry carries it.
			if(null == selectedObjBusId || "".equals(selectedObjBusId) || false == flag || (folderNode!=null&&(null == selectedFolderBusId || "".equals(selectedFolderBusId) || !(cadFolderIDs.contains(selectedFolderBusId))))){
				String msgTemp = integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002110308");
				if(!flag){
					objNode.setAttributeValue("access","NOSHOW");
				}
				MCADServerException.createManagedException("IEF0002110308",msgTemp,null);
			}
		// For workspaces, every document of every folder returned by the folder utility is
		// reported, each with the CAD type read from its own attribute.
		if(null !=type	&& ("workspace".equals(type) || "workspacefolder".equals(type))){

			HashMap returnHash = null;
			try{
				// The result maps each folder id to a StringList of document ids; a folder may map
				// to null.
				returnHash = folderUtil.getFolderListDocumentListMapForWorkspaces(context, globalConfigObject, selectedObjBusId, integrationName, (short)0, "",0);
			}catch(Exception e){
				errorMessage = integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0202200330");
				MCADServerException.createManagedException("IEF0202200330",errorMessage,e);
			}
			Set foldersSet = returnHash.keySet();
			Iterator iterator = foldersSet.iterator();

			StringList documentList = null;
			while(iterator.hasNext()){

				String folderId = (String)iterator.next();
				documentList = (StringList)returnHash.get(folderId);

				if(documentList != null){
					for(int k=0;k<documentList.size();k++){

						String objId = (String)documentList.get(k);
						String cadTypeSymbolic = MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType");
						StringList selectStmts = new StringList(2);
						selectStmts.addElement("attribute["+cadTypeSymbolic+"]");
						BusinessObjectWithSelectList busWSL = BusinessObject.getSelectBusinessObjectData(context, new String[]{objId}, selectStmts);

						String busId = "";
						for(int m=0;m<busWSL.size();m++){
							BusinessObjectWithSelect bws = (BusinessObjectWithSelect)busWSL.elementAt(m);
							String typeTemp = bws.getSelectData("attribute["+cadTypeSymbolic+"]");
							// Documents are always passed with initialFlag false, so family
							// relationships are not expanded for them.
							hashtable = getReferenceDetails(context, objId, typeTemp,initialFlagTemp);
							if(null != hashtable)
							{
							// Entries are keyed by the busid in the result, which is the major's
							// id, so two versions of the same document end up in one entry and the
							// later one replaces the earlier.
							busIdReferenceInfoDetails.put(hashtable.get("busid"), hashtable);
							}
						}
					}
				}
				// getFoldersDetails records every folder of the map that is not yet in
				// folderListMap, so once it has run the later folders of this workspace are
				// normally found and skipped.
				if(!folderListMap.containsKey(folderId)){
					getFoldersDetails(context,returnHash);
				}
			}
		}
		else {
			// Any other node is reported by itself, using the CAD type given in the XML node.
			hashtable = getReferenceDetails(context,selectedObjBusId ,type ,false);
			if(null != hashtable)
			{
			busIdReferenceInfoDetails.put(hashtable.get("busid"), hashtable);
			}
		}
	}


	/**
	 * Records each folder with its ids, path and access. The access is NOTEMPTY when the map holds
	 * a document list for the folder and NODELETE when the user lacks delete access; NODELETE
	 * wins. A folder already in folderListMap keeps its stored table and fid, and the table built
	 * here is then dropped.
	 */
	private void getFoldersDetails(Context context, HashMap returnHash) throws Exception{

		String[] folderIdsArray = new String[returnHash.keySet().size()];
		folderIdsArray =(String[]) returnHash.keySet().toArray(folderIdsArray);
		StringList folderSelectables = new StringList();
		folderSelectables.add("id");
		folderSelectables.add("physicalid");
		folderSelectables.add("logicalid");

		BusinessObject busObj;
		BusinessObjectWithSelectList busList = BusinessObject.getSelectBusinessObjectData(context, folderIdsArray, folderSelectables);
		for(int i=0;i<busList.size();i++)
		{
			BusinessObjectWithSelect bws = (BusinessObjectWithSelect) busList.getElement(i);
			String folderBusId = bws.getSelectData("id");
			String physicalId = bws.getSelectData("physicalid");
			String logicalId = bws.getSelectData("logicalid");

			String path = folderUtil.getWorkspaceFolderPath(context,folderBusId,fileSeparator);

			String access = "ALL";
			if(null != returnHash.get(folderBusId) )
			{
				access = "NOTEMPTY";
			}

			busObj = new BusinessObject(folderBusId);
			if(!busObj.getAccessMask(context).hasDeleteAccess()){
				access = "NODELETE";
			}

			String fid = "";
			Hashtable tempHashTable = new Hashtable();
			tempHashTable.put("busid",folderBusId);
			tempHashTable.put("phid", physicalId);
			tempHashTable.put("lid",logicalId);
			tempHashTable.put("path",path);
			tempHashTable.put("access",access);

			if(folderListMap.containsKey(folderBusId) )
			{
				fid = (String)((Hashtable)folderListMap.get(folderBusId)).get("fid");
			}
			else
			{
				// A new folder takes the next fid, so with folderCount at 3 it gets "3" and the
				// counter moves to 4; the table is stored before its fid is added, and the stored
				// table is the same object.
				fid = new Integer(folderCount).toString();
				folderCount++;
				folderListMap.put(folderBusId,tempHashTable);
			}
			tempHashTable.put("fid",fid);
		}
	}

	/* Returns the ids of the objects connected to the given objects through the Instance Of relationship.
	 */
	private HashSet getAllConnectedInstance(Context context, Collection dList ) throws Exception{

		HashSet returnSet = new HashSet();
		String[] documentsArray = new String[dList.size()];
		documentsArray = (String[])dList.toArray(documentsArray);

		String selectRelConfigDocument = "from["+REL_INSTANCE_OF+"].to.id";
		StringList selectables = new StringList();
		selectables.add(selectRelConfigDocument);

		BusinessObjectWithSelectList busList = BusinessObject.getSelectBusinessObjectData(context,documentsArray,selectables);

		for(int i=0 ; i<busList.size() ; i++){

			BusinessObjectWithSelect bws = (BusinessObjectWithSelect) busList.getElement(i);
			StringList instanceList = bws.getSelectDataList(selectRelConfigDocument);
			if(null != instanceList && !instanceList.isEmpty() ){
				returnSet.addAll(instanceList);
			}
		}
		return returnSet;
	}

	/**
	 * Builds the table for one object. It takes every revision and version of the object, adds
	 * connected instances for family-like types, expands all of them one level through the
	 * AssemblyLike relationships, and turns each neighbour into a reference entry. The object's
	 * own fields are then read, through its major when the object is a minor version.
	 */
	public Hashtable getReferenceDetails(Context context, String busId, String objType, boolean initialFlag) throws Exception{
		Hashtable achuHashTable =new Hashtable();
		MapList finalRelatedReferenceMapList = new MapList();
		// This collection also receives the instance ids below, so they are expanded the same way
		// as the versions.
		Collection versionList = generalUtil.getAllRevisionVersionIds(context, busId);
		final String CONST_FAMILY_LIKE="FamilyLike";		
		if(globalConfigObject.isTypeOfClass(objType,"TYPE_FAMILY_LIKE")){
			HashSet instSet = getAllConnectedInstance(context, versionList);
			if(!instSet.isEmpty()){
				versionList.addAll(instSet);
			}
		}
		String[] versionIdArray = new String[versionList.size()];
		versionList.toArray(versionIdArray);

		String CONST_ASSEMBLY_LIKE="AssemblyLike";		
		Hashtable relTypeNameMap = globalConfigObject.getRelationshipsOfClass(CONST_ASSEMBLY_LIKE);
		Hashtable requiredRelTypeNameMap = new Hashtable();
		requiredRelTypeNameMap.putAll(relTypeNameMap);
		// When initialFlag is true the FamilyLike relationships are expanded as well; every call
		// in this class passes false.
		if(initialFlag) {
			requiredRelTypeNameMap.putAll(globalConfigObject.getRelationshipsOfClass(CONST_FAMILY_LIKE));
		}
		// The result maps each relationship name to "from" or "to", and that string is read back
		// below for each relationship the expansion finds.
		Hashtable returnFromTo = MCADUtil.changeEndsForRelationshipMap(requiredRelTypeNameMap);

		String direction="";
		String revision="";

		StringList busSelectables = getBusSelectStatementList(context);
		StringList relSelectables = new StringList();
		relSelectables.add("name");
		// Expands exactly one level from every id in versionIdArray, returning the bus selectables
		// for each neighbour and the relationship name for each link.
		IEFSimpleObjectExpander expander = new IEFSimpleObjectExpander(versionIdArray, returnFromTo, busSelectables, relSelectables, (short)1);
		expander.expandInputObjects(context);
		for(int i=0; i<versionIdArray.length; i++){

			BusinessObjectWithSelect bws = expander.getBusinessObjectWithSelect(versionIdArray[i]);
			// Revision of the version being expanded; it becomes the reference's fromversion or
			// toversion on this object's side.
			revision = bws.getSelectData("revision");

			HashMap relIdAndobjIdMap = expander.getRelidChildBusIdList(versionIdArray[i]);
			Iterator mapItr = relIdAndobjIdMap.keySet().iterator();
			while(mapItr.hasNext()) {
				Hashtable returnHashTable = new Hashtable();

				String relId = (String)mapItr.next();
				String toFromBusId = (String)relIdAndobjIdMap.get(relId);

				RelationshipWithSelect rws = expander.getRelationshipWithSelect(relId);
				BusinessObjectWithSelect toFromBws = expander.getBusinessObjectWithSelect(toFromBusId);

				direction = (String)returnFromTo.get(rws.getSelectData("name"));
				boolean to = false;
				if(direction.equals("to")) to = true;

				String cadType = toFromBws.getSelectData(SELECT_ATTR_CAD_TYPE);
				if(globalConfigObject.isTypeOfClass(cadType,"TYPE_INSTANCE_LIKE")){
					findInstanceParentDetails(context, toFromBws, revision, to, finalRelatedReferenceMapList);
				}
				else{
					// The direction flag is passed as findParentDetails' "from" parameter. With
					// direction "to", an expanded revision "B" and a child revision "A", the entry
					// gets toversion A, fromversion B and to "true"; with "from" the two versions
					// swap and to is "false".
					returnHashTable = findParentDetails(context, toFromBws, to, toFromBusId);
					if(direction.equals("from")){
						returnHashTable.put("to", "false");
						returnHashTable.put("toversion", revision);
					}
					else if(direction.equals("to")){
						returnHashTable.put("to", "true");
						returnHashTable.put("fromversion", revision);
					}
					finalRelatedReferenceMapList.add(returnHashTable);
				}
			}
		}

		// Selects the object's own data as well as the same data through its major and its active
		// minor, so getFileName and getConnectedFoldersInfo can read whichever side applies.
		Vector nativeCadFormats = globalConfigObject.getNativeCADMxFormats();
		StringList objSelectable = new StringList();
		objSelectable.add("type");
		objSelectable.add("id");
		objSelectable.add("locker");
		objSelectable.add(SELECT_ATTR_CAD_TYPE);
		objSelectable.add(SELECT_ATTR_TITLE);
		objSelectable.add("physicalid");
		objSelectable.add("logicalid");
		objSelectable.add("format.hasfile");
		objSelectable.add(SELECT_ON_MAJOR+"format.hasfile");
		objSelectable.add(SELECT_ON_ACTIVE_MINOR+"format.hasfile");
		objSelectable.add(SELECT_ON_MAJOR+"id");
		objSelectable.add(SELECT_ON_MAJOR+"physicalid");
		objSelectable.add(SELECT_ON_MAJOR+"logicalid");
		objSelectable.add(SELECT_ON_MAJOR+"locker");		
		for(int i=0; i<nativeCadFormats.size(); i++){
			objSelectable.add("format["+nativeCadFormats.get(i)+"].file.name");
			objSelectable.add(SELECT_ON_MAJOR+"format["+nativeCadFormats.get(i)+"].file.name");
			objSelectable.add(SELECT_ON_ACTIVE_MINOR+"format["+nativeCadFormats.get(i)+"].file.name");
		}
		// Folder connection data is selected only for non-workspace types, and only those get
		// connectedFolderInfo below.
		if(! ("workspace".equals(objType) || "workspacefolder".equals(objType))   ){
			objSelectable.add("to");
			objSelectable.add("to["+REL_VAULTED_DOCUMENTS+"].from.id");
			objSelectable.add("to["+REL_VAULTED_DOCUMENTS+"].from.physicalid");
			objSelectable.add("to["+REL_VAULTED_DOCUMENTS+"].from.logicalid");
			objSelectable.add(SELECT_ON_MAJOR+"to");
			objSelectable.add(SELECT_ON_MAJOR+"to["+REL_VAULTED_DOCUMENTS+"].from.id");
			objSelectable.add(SELECT_ON_MAJOR+"to["+REL_VAULTED_DOCUMENTS+"].from.physicalid");
			objSelectable.add(SELECT_ON_MAJOR+"to["+REL_VAULTED_DOCUMENTS+"].from.logicalid");
		}
		// Only one id is queried, so element 0 holds the object.
		BusinessObjectWithSelectList busObjList = BusinessObject.getSelectBusinessObjectData(context, new String[]{busId}, objSelectable);

		String tempBId = "";
		String tempPId = "";
		String tempLId = "";
		BusinessObjectWithSelect bwsTemp = (BusinessObjectWithSelect)busObjList.getElement(0);
		tempBId = bwsTemp.getSelectData("id");		
		boolean isMajor = this.util.isMajorObject(context, tempBId);		
		// A minor version is reported under its major's busid, phid, lid and locker, so all
		// versions of one object share one key in busIdReferenceInfoDetails.
		if(isMajor){
			tempBId = bwsTemp.getSelectData("id");
			tempPId = bwsTemp.getSelectData("physicalid");
			tempLId = bwsTemp.getSelectData("logicalid");
			achuHashTable.put("busid", tempBId);
			achuHashTable.put("phid",tempPId);
			achuHashTable.put("lid",tempLId);
			achuHashTable.put("lockedby",bwsTemp.getSelectData("locker"));
		}
		else{
			tempBId = bwsTemp.getSelectData(SELECT_ON_MAJOR+"id");
			tempPId = bwsTemp.getSelectData(SELECT_ON_MAJOR+"physicalid");
			tempLId = bwsTemp.getSelectData(SELECT_ON_MAJOR+"logicalid");
			achuHashTable.put("busid", tempBId);
			achuHashTable.put("phid",tempPId);
			achuHashTable.put("lid",tempLId);
			achuHashTable.put("lockedby",bwsTemp.getSelectData(SELECT_ON_MAJOR+"locker"));
		}

		achuHashTable.put("filename",getFileName(context, bwsTemp));
		if(! ("workspace".equals(objType) || "workspacefolder".equals(objType))   ){
		MapList temp = getConnectedFoldersInfo(context, bwsTemp);
		achuHashTable.put("connectedFolderInfo", temp);
		}

		// Starts at ALL, becomes NODELETE when the queried object lacks delete access, and becomes
		// LOCKEDBYOTHER when lockedby is non-empty and is not the current user; LOCKEDBYOTHER wins
		// over NODELETE.
		String access = "ALL";
				BusinessObject busObj = new BusinessObject(bwsTemp.getSelectData("id"));
		if(!busObj.getAccessMask(context).hasDeleteAccess()){
			access = "NODELETE";
				}
		String lockedBy = (String)achuHashTable.get("lockedby");
		String user = context.getUser();

		boolean isLockedByVaultUser = false;
		if(!"".equals(lockedBy) && !user.equals(lockedBy)){
			isLockedByVaultUser = true;
			access = "LOCKEDBYOTHER";
			}

		achuHashTable.put("access",access);

		// The reference list is kept with the object; buildServerResponse turns it into reference
		// nodes and strips it from the object's own output table.
		achuHashTable.put("referenceInfo", finalRelatedReferenceMapList);

		return achuHashTable;
	}


	/**
	 * Picks the file name for the format configured for the object's type and CAD type. A major
	 * object uses its own files if format.hasfile reports TRUE and otherwise those of its active
	 * minor; a minor object uses its own files or else its major's. Within a list the title is
	 * preferred, then the first entry; if no list is found the result is "".
	 */
	private String getFileName(Context context, BusinessObjectWithSelect busObj){

		String fileName = "";
		String selectExpr = "";
		StringList versionList = new StringList();
		String typeTemp = busObj.getSelectData("type");
		String cadType=busObj.getSelectData(SELECT_ATTR_CAD_TYPE);
		String title=busObj.getSelectData(SELECT_ATTR_TITLE);
		StringList majorHasFile =busObj.getSelectDataList("format.hasfile");
		boolean isMajor = this.util.isMajorObject(context, busObj.getSelectData("id"));
		String formatName = globalConfigObject.getFormatsForType(typeTemp,cadType) ;
		if(isMajor)
		{
			if(null !=majorHasFile && !majorHasFile.isEmpty() && (majorHasFile.contains("TRUE") || majorHasFile.contains("true")))
		{
			StringList fileNameList = busObj.getSelectDataList("format["+formatName+"].file.name");

			if(fileNameList!=null){
				if(fileNameList.contains(title)){
					fileName=title;
		}else{
					fileName=(String)fileNameList.get(0);
				}
			}

		}
		else
		{
			StringList fileNameList = busObj.getSelectDataList(SELECT_ON_ACTIVE_MINOR+"format["+formatName+"].file.name");

			if(fileNameList!=null){
				if(fileNameList.contains(title)){
					fileName=title;
	}else{
					fileName=(String)fileNameList.get(0);
				}
			}
		}
		}
		else
		{

			if(null !=majorHasFile && !majorHasFile.isEmpty() && (majorHasFile.contains("TRUE")|| majorHasFile.contains("true")))
		{
			StringList fileNameList = busObj.getSelectDataList("format["+formatName+"].file.name");

			if(fileNameList!=null){


				if(fileNameList.contains(title)){
					fileName=title;
	}else{
					fileName=(String)fileNameList.get(0);
				}
			}

		}
		else
		{

			StringList fileNameList = busObj.getSelectDataList(SELECT_ON_MAJOR+"format["+formatName+"].file.name");

			if(fileNameList!=null){
				if(fileNameList.contains(title)){
					fileName=title;
	}else{
					fileName=(String)fileNameList.get(0);
				}
			}
		}
		}
		return fileName;
	}


	/**
	 * Selectables for expanded neighbours and for instance parents. They cover everything
	 * findParentDetails, getFileName, getConnectedFoldersInfo and findInstanceParentDetails read,
	 * so a field added to any of those must be added here too.
	 */
	private StringList getBusSelectStatementList(Context context) throws Exception{

		Vector nativeCadFormats = globalConfigObject.getNativeCADMxFormats();
		StringList versionSelectables = new StringList();
		versionSelectables.add("id");
		versionSelectables.add("type");
		versionSelectables.add("revision");
		versionSelectables.add("format.hasfile");	
		versionSelectables.add(SELECT_ATTR_CAD_TYPE);
		versionSelectables.add(SELECT_ATTR_TITLE);
		versionSelectables.add("physicalid");
		versionSelectables.add("logicalid");
		for(int i=0; i<nativeCadFormats.size(); i++){
			versionSelectables.add("format["+nativeCadFormats.get(i)+"].file.name");
			versionSelectables.add(SELECT_ON_MAJOR+"format["+nativeCadFormats.get(i)+"].file.name");
			versionSelectables.add(SELECT_ON_ACTIVE_MINOR+"format["+nativeCadFormats.get(i)+"].file.name");
		}
		versionSelectables.add(SELECT_ON_MAJOR+"id");
		versionSelectables.add(SELECT_ON_MAJOR+"physicalid");
		versionSelectables.add(SELECT_ON_MAJOR+"logicalid");
		versionSelectables.add("to");
		versionSelectables.add(SELECT_ON_ACTIVE_MINOR+"to");
		versionSelectables.add("to["+REL_INSTANCE_OF+"].from.id");
		versionSelectables.add(SELECT_ON_ACTIVE_MINOR+"to["+REL_INSTANCE_OF+"].from.id");
		versionSelectables.add("to["+REL_VAULTED_DOCUMENTS+"].from.id");
		versionSelectables.add("to["+REL_VAULTED_DOCUMENTS+"].from.physicalid");
		versionSelectables.add("to["+REL_VAULTED_DOCUMENTS+"].from.logicalid");
		versionSelectables.add(SELECT_ON_MAJOR+"to");
		versionSelectables.add(SELECT_ON_MAJOR+"to["+REL_VAULTED_DOCUMENTS+"].from.id");
		versionSelectables.add(SELECT_ON_MAJOR+"to["+REL_VAULTED_DOCUMENTS+"].from.physicalid");
		versionSelectables.add(SELECT_ON_MAJOR+"to["+REL_VAULTED_DOCUMENTS+"].from.logicalid");

		return versionSelectables;
	}


	/**
	 * For an instance-like neighbour, reports the objects on the from side of its Instance Of
	 * relationships instead of the instance itself. Each one gets the same direction and expanded
	 * revision as the neighbour. Nothing is added when the neighbour has no Instance Of
	 * relationship.
	 */
	private void findInstanceParentDetails( Context context, BusinessObjectWithSelect busObj, String revision, boolean to, MapList finalRelatedReferenceMapList) throws Exception{

		Hashtable returnHashTable = null;
		String instanceId = "";
		StringList instanceIdList = null;
		String relOfYInstance = MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf");
		StringList toList = busObj.getSelectDataList("to");
		if(toList.contains(relOfYInstance)){
			instanceIdList = busObj.getSelectDataList("to["+relOfYInstance+"].from.id");
		}
		if(instanceIdList!=null){
			String[] instanceIdsArray = new String[instanceIdList.size()];
			instanceIdList.toArray(instanceIdsArray);
			StringList busSelectables = getBusSelectStatementList(context);
			BusinessObjectWithSelectList busList = BusinessObject.getSelectBusinessObjectData(context, instanceIdsArray, busSelectables);
			for(int i=0 ; i<busList.size() ; i++){
				BusinessObjectWithSelect bws = (BusinessObjectWithSelect)busList.getElement(i);
				// Each parent is loaded with the same selectables as an expanded neighbour, so
				// findParentDetails can read it in the same way.
				returnHashTable = findParentDetails(context, bws, to, bws.getSelectData("id")	);
				if(!to){
						returnHashTable.put("to", "false");
						returnHashTable.put("toversion", revision);
					}
					else{
						returnHashTable.put("to", "true");
						returnHashTable.put("fromversion", revision);
					}
				// The table of each instance is added to the list.
				finalRelatedReferenceMapList.add(returnHashTable);
				}
			}
	}


	/**
	 * Collects the details of a referenced object into a Hashtable.
	 */
	private Hashtable findParentDetails(Context context, BusinessObjectWithSelect busWithSel, boolean from, String cadObjBusId) throws Exception{

		// When the given id is a minor version, the ids are read through SELECT_ON_MAJOR, so
		// references always point at the major. A true "from" stores the object's revision as
		// toversion, a false one as fromversion, and the caller fills in the other side.
		Hashtable returnHashTable = new Hashtable();
		boolean isMajor = this.util.isMajorObject(context, cadObjBusId);
		if(isMajor){
			returnHashTable.put("busid", busWithSel.getSelectData("id"));
			returnHashTable.put("phid",busWithSel.getSelectData("physicalid"));
			returnHashTable.put("lid",busWithSel.getSelectData("logicalid"));
		}
		else{
			returnHashTable.put("busid", busWithSel.getSelectData(SELECT_ON_MAJOR+"id"));
			returnHashTable.put("phid",busWithSel.getSelectData(SELECT_ON_MAJOR+"physicalid"));
			returnHashTable.put("lid",busWithSel.getSelectData(SELECT_ON_MAJOR+"logicalid"));
		}

		returnHashTable.put("filename",getFileName(context, busWithSel));

		if(from){
			returnHashTable.put("toversion", busWithSel.getSelectData("revision"));
		}else{
			returnHashTable.put("fromversion", busWithSel.getSelectData("revision"));
		}

		returnHashTable.put("connectedFolderInfo", getConnectedFoldersInfo(context, busWithSel));
		return returnHashTable;
	}


	/**
	 * Lists the folders on the from side of the vaulted-documents relationship, taken from the
	 * object itself when it is major and from its major otherwise. Each folder is also registered
	 * in folderListMap through updateFolderDetails. The list is empty when there is no such
	 * relationship.
	 */
	private com.calnera.apps.domain.util.MapList getConnectedFoldersInfo(Context context, BusinessObjectWithSelect bws) throws Exception{

		com.calnera.apps.domain.util.MapList folderInfoMapList = new com.calnera.apps.domain.util.MapList();
		String folderId = "";
		String physicalIdFolder = "";
		String logicalIdFolder = "";
		String access = "NOTEMPTY";

		String tempBusId = bws.getSelectData("id");
		boolean isMajor = this.util.isMajorObject(context, tempBusId);
		if(isMajor){
			if(bws.getSelectDataList("to").contains(REL_VAULTED_DOCUMENTS)){
				StringList workspaceList = bws.getSelectDataList("to["+REL_VAULTED_DOCUMENTS+"].from.id");
				StringList workspacePhysicalIdList = bws.getSelectDataList("to["+REL_VAULTED_DOCUMENTS+"].from.physicalid");
				StringList workspaceLogicalIdList = bws.getSelectDataList("to["+REL_VAULTED_DOCUMENTS+"].from.logicalid");
				updateFolderDetails(context, folderInfoMapList, workspaceList, workspacePhysicalIdList, workspaceLogicalIdList);
			}
		}
		else{
			if(bws.getSelectDataList(SELECT_ON_MAJOR+"to").contains(REL_VAULTED_DOCUMENTS)){
				StringList workspaceList = bws.getSelectDataList(SELECT_ON_MAJOR+"to["+REL_VAULTED_DOCUMENTS+"].from.id");
				StringList workspacePhysicalIdList = bws.getSelectDataList(SELECT_ON_MAJOR+"to["+REL_VAULTED_DOCUMENTS+"].from.physicalid");
				StringList workspaceLogicalIdList = bws.getSelectDataList(SELECT_ON_MAJOR+"to["+REL_VAULTED_DOCUMENTS+"].from.logicalid");
				updateFolderDetails(context, folderInfoMapList, workspaceList, workspacePhysicalIdList, workspaceLogicalIdList);
			}
		}
		return folderInfoMapList;
	}

	/**
	 * The three lists are read by the same index, so they are taken to be in the same relationship
	 * order. Every folder here is marked NOTEMPTY because a document is connected to it. A folder
	 * already known keeps its stored table, and only its fid is copied into the entry returned
	 * here.
	 */
	private void updateFolderDetails(Context context, com.calnera.apps.domain.util.MapList folderInfoMapList, StringList workspaceList,
										StringList workspacePhysicalIdList, StringList workspaceLogicalIdList) throws Exception{
		for(int i=0; i<workspaceList.size(); i++){
			String fid = "";
			Hashtable tempFolderHash = new Hashtable();
			tempFolderHash.put("busid",(String)workspaceList.get(i));
			tempFolderHash.put("phid", (String)workspacePhysicalIdList.get(i));
			tempFolderHash.put("lid",(String)workspaceLogicalIdList.get(i));
			tempFolderHash.put("path",folderUtil.getWorkspaceFolderPath(context, (String)workspaceList.get(i),fileSeparator));
			tempFolderHash.put("access","NOTEMPTY");
			fid = "";
			if(folderListMap.containsKey((String)workspaceList.get(i))){
				fid = (String)((Hashtable)folderListMap.get((String)workspaceList.get(i))).get("fid");
		}
		else{
				// New folders share the counter with getFoldersDetails, so fids stay distinct
				// across both paths.
				fid = new Integer(folderCount).toString();
				folderCount++;
				folderListMap.put((String)workspaceList.get(i),tempFolderHash);
				}
			tempFolderHash.put("fid",fid);
			folderInfoMapList.add(tempFolderHash);
		}
	}

	/**
	 * Builds a deletelist, an objectlist and a folderlist from the shared tables. Failed nodes
	 * take object ids first, then newly listed children, then the inputs. Ids within each group
	 * follow Hashtable order: one failure and an input A with children C and D give 0 for the
	 * failure, 1 and 2 to C and D, and 3 to A.
	 */
	private List buildServerResponse(){

			List returnList = new ArrayList();

			IEFXmlNode deleteNode = new IEFXmlNodeImpl(1);
			deleteNode.setName("deletelist");
			IEFXmlNode objNode = null;
			IEFXmlNode objectListNode = new IEFXmlNodeImpl(1);
			objectListNode.setName("objectlist");
			IEFXmlNode folderListNode = new IEFXmlNodeImpl(1);
			folderListNode.setName("folderlist");

			Enumeration keyEnumeration = failureNodeDetails.keys();

					while(keyEnumeration.hasMoreElements())
					{
						String objId = (String)keyEnumeration.nextElement();
				String failureReason = (String)failureNodeDetails.get(objId);
				objNode = (IEFXmlNode)cadIdCadObjNodeTable.get(objId);
				// The failed node's client id is replaced by its output id; "E1|bad|x" gives
				// errorcode "E1" and reason "bad|x".
				objNode.setAttributeValue("id",new Integer(objectCount).toString());
				objNode.setAttributeValue("errorcode",failureReason.substring(0,failureReason.indexOf("|")));
				String reason = failureReason.substring(failureReason.indexOf("|")+1);
				IEFXmlNode reasonNode = new IEFXmlNodeImpl(1);
				reasonNode.setName("reason");
				reasonNode.setContent(reason);
				objNode.addNode(reasonNode);
				objectCount++;
				deleteNode.addNode(objNode);
		}

			// Second pass: for each input, copy its table without referenceInfo, join the fids of
			// its folders with '|' (fids 0 and 2 give "0|2"), and register its children.
			keyEnumeration = busIdReferenceInfoDetails.keys();

			while(keyEnumeration.hasMoreElements())
			{
				String busId = (String)keyEnumeration.nextElement();
				Hashtable objFinalHashTable = new Hashtable();
				Hashtable objHashTable = (Hashtable)busIdReferenceInfoDetails.get(busId);
				objFinalHashTable.putAll(objHashTable);
				objFinalHashTable.remove("referenceInfo");
				com.calnera.apps.domain.util.MapList connectedFoldersMapList;
				connectedFoldersMapList = (com.calnera.apps.domain.util.MapList)objHashTable.get("connectedFolderInfo");
				if(null != connectedFoldersMapList && !(connectedFoldersMapList.isEmpty())){
					for(int i=0;i<connectedFoldersMapList.size();i++){
						Hashtable tempHashTable = (Hashtable)connectedFoldersMapList.get(i);
						String fid = (String)tempHashTable.get("fid");
						String checkfid = (String)objFinalHashTable.get("fid");
						if(null != checkfid && !("".equals(checkfid)) ){
							fid = checkfid +"|"+fid;
		}
						objFinalHashTable.put("fid", fid);
					}
				}

				com.calnera.apps.domain.util.MapList childrenMapList = (com.calnera.apps.domain.util.MapList)objHashTable.get("referenceInfo");
				if( null!=childrenMapList && !(childrenMapList.isEmpty())){
					for(int i=0;i<childrenMapList.size();i++){
						Hashtable outObjIdentificationutputTable = new Hashtable();
						Hashtable tempHashTable = (Hashtable)childrenMapList.get(i);
						String childBusId = (String)tempHashTable.get("busid");
						// A child is listed only once across all inputs, and never when it is
						// itself an input object. Every input that references a listed child
						// is linked to it below, with its own reference details.
						if(!referenceObjectMap.containsKey(childBusId) && !busIdReferenceInfoDetails.containsKey(childBusId) )
						{
							// The child's output table keeps its ids, filename and versions, drops
							// the folder list, takes a new id and joins its folders' fids with
							// '|'.
							outObjIdentificationutputTable.putAll(tempHashTable);
							outObjIdentificationutputTable.remove("connectedFolderInfo");
							outObjIdentificationutputTable.put("id",new Integer(objectCount).toString());
							objectCount++;
							com.calnera.apps.domain.util.MapList folderInfoMapList = (com.calnera.apps.domain.util.MapList)tempHashTable.get("connectedFolderInfo");
							for(int j=0; j<folderInfoMapList.size();j++){
								Hashtable tempFolderHashTable = (Hashtable)folderInfoMapList.get(j);
								String fid = (String)tempFolderHashTable.get("fid");
								String checkfid = (String)outObjIdentificationutputTable.get("fid");
								if(null != checkfid && !("".equals(checkfid)) )	{
									fid = checkfid +"|"+fid;
		}
								outObjIdentificationutputTable.put("fid", fid);
							}
							referenceObjectMap.put(childBusId,outObjIdentificationutputTable);
						}
						// The input keeps the child's reference table under the child's bus id,
						// and the child is added to the '|'-joined referenceid; when a child is
						// reached through several versions, the first entry is kept.
						if(referenceObjectMap.containsKey(childBusId) && !objFinalHashTable.containsKey(childBusId))
						{
							objFinalHashTable.put(childBusId, tempHashTable);
							String str = (String)objFinalHashTable.get("referenceid");
							if( (null == str) || ("".equals(str)))
							{
								str = childBusId;
							}
							else
							{
								str = str+"|"+childBusId;
							}
							objFinalHashTable.put("referenceid", str);
						}
					}

		}
				inputObjectMap.put(busId, objFinalHashTable);
		}
			// Third pass: each input gets a delete-list node holding one reference node per child
			// and an objectlist node with its ids, filename and fids; each child is added to the
			// objectlist only the first time one of its inputs is listed.
			keyEnumeration = inputObjectMap.keys();
			HashSet listedReferences = new HashSet();
			while(keyEnumeration.hasMoreElements())
			{
				String busId = (String)keyEnumeration.nextElement();
				Hashtable objHashTable = (Hashtable)inputObjectMap.get(busId);
				// form the object node for the delete list.
				objNode = new IEFXmlNodeImpl(1);
				objNode.setName("object");
				objNode.setAttributeValue("id",new Integer(objectCount).toString());
				objNode.setAttributeValue("lockedby", (String)objHashTable.get("lockedby"));
				objNode.setAttributeValue("access", (String)objHashTable.get("access"));

				//forming outputobject node to be added in outputObjectList later.
				IEFXmlNode outObjIdentificationNode = new IEFXmlNodeImpl(1);
				outObjIdentificationNode.setName("object");
				outObjIdentificationNode.setAttributeValue("id",new Integer(objectCount).toString());
				outObjIdentificationNode.setAttributeValue("busid",(String)objHashTable.get("busid"));
				outObjIdentificationNode.setAttributeValue("phid",(String)objHashTable.get("phid"));
				outObjIdentificationNode.setAttributeValue("lid",(String)objHashTable.get("lid"));
				outObjIdentificationNode.setAttributeValue("filename",(String)objHashTable.get("filename"));
				outObjIdentificationNode.setAttributeValue("fid",(String)objHashTable.get("fid"));
				objectCount++;
				// form the reference node for node referenced by the input object
				String str = (String)objHashTable.get("referenceid");
				if(null!=str && !("".equals(str)))
				{
					StringTokenizer outObjIdentificationkenizer = new StringTokenizer(str, "|");
					while(outObjIdentificationkenizer.hasMoreTokens()){
						String childBusId = outObjIdentificationkenizer.nextToken();
						Hashtable outObjIdentificationHashTable = (Hashtable)referenceObjectMap.get(childBusId);
						Hashtable referenceHashTable = (Hashtable)objHashTable.get(childBusId);

						IEFXmlNode referenceNode = new IEFXmlNodeImpl(1);
						referenceNode.setName("reference");
						// The reference carries the child's output id, while the versions and
						// direction come from this input's own reference table.
						referenceNode.setAttributeValue("id",(String)outObjIdentificationHashTable.get("id"));
						referenceNode.setAttributeValue("fromversion",(String)referenceHashTable.get("fromversion"));
						referenceNode.setAttributeValue("toversion",(String)referenceHashTable.get("toversion"));
						referenceNode.setAttributeValue("to",(String)referenceHashTable.get("to"));
						IEFXmlNode tempObjIdentificationnode = new IEFXmlNodeImpl(1);
						tempObjIdentificationnode.setName("object");
						tempObjIdentificationnode.setAttributeValue("id",(String)outObjIdentificationHashTable.get("id"));
						tempObjIdentificationnode.setAttributeValue("filename",(String)outObjIdentificationHashTable.get("filename"));
						tempObjIdentificationnode.setAttributeValue("lid",(String)outObjIdentificationHashTable.get("lid"));
						tempObjIdentificationnode.setAttributeValue("phid",(String)outObjIdentificationHashTable.get("phid"));
						tempObjIdentificationnode.setAttributeValue("busid",(String)outObjIdentificationHashTable.get("busid"));
						tempObjIdentificationnode.setAttributeValue("fid",(String)outObjIdentificationHashTable.get("fid"));
						// add returns false for a child that is already listed, so a child
						// referenced by several inputs appears once in the objectlist but under
						// each of those inputs' references.
						if(listedReferences.add(childBusId))
							objectListNode.addNode(tempObjIdentificationnode);
						objNode.addNode(referenceNode);
					}
		}
				deleteNode.addNode(objNode);
				objectListNode.addNode(outObjIdentificationNode);
			}

			// Every folder registered during the run is listed with its fid, so the fid values
			// used in the object nodes can be matched here.
			keyEnumeration = folderListMap.keys();
			while(keyEnumeration.hasMoreElements())
		{
				String busid = (String)keyEnumeration.nextElement();
				Hashtable folderHashTable = (Hashtable)folderListMap.get(busid);
				IEFXmlNode folderNode = new IEFXmlNodeImpl(1);
				folderNode.setName("folder");
				folderNode.setAttributeValue("fid",(String)folderHashTable.get("fid"));
				folderNode.setAttributeValue("lid",(String)folderHashTable.get("lid"));
				folderNode.setAttributeValue("phid",(String)folderHashTable.get("phid"));
				folderNode.setAttributeValue("busid",(String)folderHashTable.get("busid"));
				folderNode.setAttributeValue("access",(String)folderHashTable.get("access"));				
				folderNode.setAttributeValue("path",(String)folderHashTable.get("path"));
				folderListNode.addNode(folderNode);
		}

			// The three lists are returned in this order: delete list, object list, folder list.
			returnList.add(deleteNode);
			returnList.add(objectListNode);
			returnList.add(folderListNode);
			return returnList;
		}
	}
