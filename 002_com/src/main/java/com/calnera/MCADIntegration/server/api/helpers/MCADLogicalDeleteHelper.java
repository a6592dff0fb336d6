/*
 * Checks whether a CAD document and the objects below it may be removed. It then tries each
 * removal inside rolled-back transactions and, in some modes, removes them for real. The public
 * deleteDocument drives everything: at top level it records the root, runs its checks, marks the
 * object in okToDeleteIds and walks the children. The child walkers call deleteDocument again with
 * isTopLevel false. Shared fields carry state across that recursion: accepted ids, the
 * parent-to-children maps, child failures and skip messages. None of these collections is cleared
 * in this class, so each call on one instance sees what earlier calls left.
 */
package com.calnera.MCADIntegration.server.api.helpers;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.api.interfaces.ENODECAPIFactory;
import com.calnera.MCADIntegration.server.api.interfaces.ENOIDECExpandOperation;
import com.calnera.MCADIntegration.server.beans.IEFBaselineHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.Access;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.Pattern;
import matrix.util.StringList;

public class MCADLogicalDeleteHelper
{
	
	/**
	 * Built in the constructor from the session language and passed to every MCADServerGeneralUtil
	 * created later, so message texts and the cache come from one place.
	 */
	private MCADMxUtil				utils							= null;
	private MCADServerResourceBundle	mcadServerResourceBundle			= null;
	private IEFGlobalCache				iefGlobalCache					= null;
	/**
	 * Set from the context on each deleteDocument call and read by the child walkers when they
	 * look up their not-accessible texts, so those walkers rely on deleteDocument having run
	 * first.
	 */
	private Locale						locale					= null;
	
	/**
	 * Ids accepted so far. An id enters only after all its checks pass, and may leave again when a
	 * dependent child fails. The root is stored in the form the caller passed; children are stored
	 * as physical ids from the expand result.
	 */
	private StringList		okToDeleteIds						= new StringList();
	/**
	 * Ids whose trial removal in processDelete succeeded; the success report lists them and
	 * actualDelete removes exactly these.
	 */
	private StringList		deletedIds							= new StringList();
	
	/**
	 * Schema-dependent names and select expressions; they stay empty until the constructor
	 * resolves the real attribute and relationship names.
	 */
	private String			SELECT_CAD_TYPE_ATT					= "";
	private String			IS_VERSION_OBJ						= "";
	private String			SELECT_ISVERSIONOBJ					= "";

	private String			ATTR_SOURCE					= "";
	private String			SELECT_ATTRSOURCE					= "";

	private String			ATTR_TITLE							= "";
	private String			SELECT_ATTRTITLE					= "";

	/**
	 * VersionOf hops: the to side gives the version objects of a major object, and the from side
	 * gives the major object, and its physical id, of a version object.
	 */
	private String			SELECT_VEROBJS						= "";
	private String			SELECT_MAJOROBJ						= "";
	private String			SELECT_MAJOROBJ_PHID				= "";
	private String			SELECT_PHID							= "";
	private String			actualVersionOfRelName				= "";
	private String			activeVersionRelName				= "";
	/**
	 * Selects whether an ActiveVersion relationship points at the object; compared
	 * case-insensitively with true to tell the current version from older ones.
	 */
	private String			SELECT_TO_LATEST_VERSION			= "";
	// Interface check for deleted objects.
	private String			SELECT_DELETEDITEMINTERFACE			= "";
	private String			SELECT_MAJOROBJ_DELETEDITEMINTERFACE= "";

	/**
	 * Id passed to the top-level call. Nested calls stop early once it leaves okToDeleteIds, and
	 * processDelete starts its walk from it.
	 */
	private String			rootPhId							= "";
	/**
	 * Parent physical id mapped to its dependent-like children; filled only by
	 * processNextlevelChildren and climbed by handleNLevenDependentExclusion.
	 */
	private HashMap<String, StringList>	dependentParentChildrenInfo			= new HashMap<String, StringList>();
	/**
	 * Parent physical id mapped to every recorded child; processDelete follows these lists
	 * downward from the root.
	 */
	private HashMap<String, StringList>	parentChildrenInfo					= new HashMap<String, StringList>();
	/**
	 * Failure entries from nested calls; when the root cannot be deleted, the top level reports
	 * only the first one.
	 */
	private JSONArray		failedChildArray					= new JSONArray();
	/**
	 * Objects already climbed by getTopAncestors; a repeat visit takes a shortcut, which also
	 * stops loops in where-used chains.
	 */
	private StringList		processedAncestors					= new StringList();
	// Map for create skipped objects report.
	private Map<String, String> skippedObjectReport				= new HashMap<String,String>();

	/**
	 * Full select set used by the checks; the shorter set below holds only what failure reports
	 * and parent listings need.
	 */
	private StringList	slSelectAllInfo 								= new StringList();
	private StringList	slSelectReturnInfo 								= new StringList();

	/**
	 * The session language picks the resource bundle. Every select expression is resolved here, so
	 * the rest of the class can use them as fixed strings.
	 */
	public MCADLogicalDeleteHelper(Context context)throws Exception
	{
		mcadServerResourceBundle = new MCADServerResourceBundle(context.getSession().getLanguage());
		iefGlobalCache = new IEFGlobalCache();
		utils = new MCADMxUtil(context, mcadServerResourceBundle, iefGlobalCache);
		actualVersionOfRelName		= utils.getActualNameForAEFData(context, "relationship_VersionOf");
		activeVersionRelName		= utils.getActualNameForAEFData(context, "relationship_ActiveVersion");
		SELECT_CAD_TYPE_ATT			= new StringBuffer("attribute[").append(utils.getActualNameForAEFData(context, "attribute_CADType")).append("]").toString();
		IS_VERSION_OBJ				= utils.getActualNameForAEFData(context, "attribute_IsVersionObject");
		SELECT_ISVERSIONOBJ			= "attribute[" + IS_VERSION_OBJ + "]";

		ATTR_SOURCE					= utils.getActualNameForAEFData(context, "attribute_Source");
		SELECT_ATTRSOURCE			= "attribute[" + ATTR_SOURCE + "]";

		ATTR_TITLE					= utils.getActualNameForAEFData(context, "attribute_Title");
		SELECT_ATTRTITLE			= "attribute[" + ATTR_TITLE + "]";
		SELECT_VEROBJS				= "to[" + actualVersionOfRelName + "].from.id";
		SELECT_MAJOROBJ				= "from[" + actualVersionOfRelName + "].to.id";
		SELECT_MAJOROBJ_PHID		= "from[" + actualVersionOfRelName + "].to.physicalid";
		SELECT_PHID					= "physicalid";
		
		SELECT_DELETEDITEMINTERFACE = "interface[DeletedItemInterface]";
		SELECT_MAJOROBJ_DELETEDITEMINTERFACE = "from[" + actualVersionOfRelName + "].to." + SELECT_DELETEDITEMINTERFACE;

		SELECT_TO_LATEST_VERSION	= "to[" + activeVersionRelName + "]";
		
		slSelectAllInfo.addElement(DomainConstants.SELECT_ID);
		slSelectAllInfo.addElement(DomainConstants.SELECT_NAME);
		slSelectAllInfo.addElement(DomainConstants.SELECT_TYPE);
		slSelectAllInfo.addElement(DomainConstants.SELECT_REVISION);
		slSelectAllInfo.addElement(SELECT_ATTRTITLE);
		slSelectAllInfo.addElement(SELECT_ISVERSIONOBJ);
		slSelectAllInfo.addElement(SELECT_CAD_TYPE_ATT);
		slSelectAllInfo.addElement(SELECT_ATTRSOURCE);
		slSelectAllInfo.addElement(SELECT_PHID);
		slSelectAllInfo.addElement(SELECT_VEROBJS);
		slSelectAllInfo.addElement(SELECT_MAJOROBJ);
		slSelectAllInfo.addElement(SELECT_MAJOROBJ_PHID);
		slSelectAllInfo.addElement(SELECT_DELETEDITEMINTERFACE);
		slSelectAllInfo.addElement(SELECT_MAJOROBJ_DELETEDITEMINTERFACE);
		slSelectAllInfo.addElement(SELECT_TO_LATEST_VERSION);

		slSelectReturnInfo.addElement(DomainConstants.SELECT_TYPE);
		slSelectReturnInfo.addElement(DomainConstants.SELECT_NAME);
		slSelectReturnInfo.addElement(DomainConstants.SELECT_REVISION);
		slSelectReturnInfo.addElement(SELECT_PHID);
		slSelectReturnInfo.addElement(SELECT_ATTRTITLE);
	}

	/**
	 * Called recursively for requested document and its children.
	 * Checks whether the document can be deleted; at top level the collected objects are then deleted.
	 * isTopLevel : 1st Level(true), recursion(false)
	 * @throws Exception 
	 */
	public boolean deleteDocument(Context context, MCADIntegrationSessionData sessionData, String objectId, boolean checkLock, JSONArray resultArray, JSONArray failureArray, boolean skipChecks, boolean atUsedTest, boolean isPublicDependent, boolean isTopLevel) throws Exception
	{
		// Any exception below, in this call or in a deeper one, is caught at the end and turned
		// into an Unexpected Error failure entry.
		try
		{
			if (isTopLevel == true)
			{
				// The root is fixed once per top-level call; nested calls compare against it.
				rootPhId = objectId;
			}
			else
			{
				// A nested call gives up as soon as any failure sits in failureArray or the root
				// has been dropped from okToDeleteIds. One blocked branch therefore stops all
				// later recursion without running further checks.
				if ( (failureArray.length() > 0) || !okToDeleteIds.contains(rootPhId) )
				{
					return false;
				}
			}
			// An accepted id is not checked twice, so shared children and cyclic structures end
			// here. A repeated top-level call for an accepted id also returns true here without
			// reporting anything.
			if (okToDeleteIds.contains(objectId))
			{
				return true;
			}
			
			// objectId may be an object id or a physical id; one batched select returns all check
			// data, and only its first element is used.
			BusinessObjectWithSelect boInfo = (BusinessObjectWithSelect)getObjectInformation(context, objectId, slSelectAllInfo).elementAt(0);
			String id			= boInfo.getSelectData(DomainConstants.SELECT_ID);
			String isDeleteItem	= boInfo.getSelectData(SELECT_DELETEDITEMINTERFACE);
			// With skipChecks, children below the top are taken only if they already carry
			// DeletedItemInterface. Others are left out silently, with no failure entry.
			if ( (isTopLevel == false) && (skipChecks == true) && (!"true".equalsIgnoreCase(isDeleteItem)) )
			{
				return false;
			}
			
			JSONObject result		= new JSONObject();
			
			String		rsdPRSD		= "PRSDDeleteWhenRoot";
			String phyId			= boInfo.getSelectData(SELECT_PHID);
			
			String source			= boInfo.getSelectData(SELECT_ATTRSOURCE);
			// The first '|'-separated token of the Source attribute names the integration. For
			// 'X|abc' the integration is X, and an empty Source leaves integName empty.
			StringTokenizer strToken = new StringTokenizer(source, "|");
			String integName			= "";
			
			locale		= context.getLocale();
			
			if (strToken.hasMoreTokens()) {
				integName	= strToken.nextToken();
			}
			// Integration has to be Public / predefined test validation for PRSD
			if (isTopLevel == true)
			{
				// Validate PRSD capability of feature capabilities of PRSD
				String allowedFeature	= sessionData.isFeatureAllowedForIntegration(integName, rsdPRSD);
				// The feature answer starts with true when allowed; otherwise the text after the
				// first '|' is the message. For 'false|Not enabled' the message is 'Not enabled'.
				// With no '|', indexOf gives -1, so the whole answer is used.
				if( !allowedFeature.startsWith("true") )
				{
					String errorMsg	= allowedFeature.substring((allowedFeature.indexOf("|") + 1), allowedFeature.length());
					result.put("status", "failure");
					result.put("message", errorMsg);
					result.put("errorcode",	"other");
					result.put("ancestorlist", new JSONArray());
					result.put("resultlist", new JSONArray());
					failureArray.put(result);
					return false;
				}
			}
			
			// Global config of the object's integration; it decides whether messages show the
			// title or the name, and which type classes the tests below use.
			MCADGlobalConfigObject  globalConfigTest	= sessionData.getGlobalConfigObject(integName, context);
			
			String			title				= boInfo.getSelectData(DomainConstants.SELECT_NAME);
			String			type				= boInfo.getSelectData(SELECT_CAD_TYPE_ATT);
			String			isVersionObject		= boInfo.getSelectData(SELECT_ISVERSIONOBJ);
			// busObject starts as the object itself and is reassigned below for the version
			// objects' where-used and the lock lookup.
			BusinessObject	busObject			= new BusinessObject(objectId);
			
			// Delete access is tested under the caller's own context, before any push, so it
			// reflects the user's rights. The message wording depends on whether object and file
			// names differ.
			if( !(busObject.getAccessMask(context).hasDeleteAccess()) )
			{
				if(globalConfigTest.isObjectAndFileNameDifferent())
				{
					Hashtable messageData	= new Hashtable();
					messageData.put("TYPE",				boInfo.getSelectData(DomainConstants.SELECT_TYPE));
					messageData.put("TITLE",			boInfo.getSelectData(SELECT_ATTRTITLE));
					messageData.put("REVISION",			boInfo.getSelectData(DomainConstants.SELECT_REVISION));
					String errorMsg		= mcadServerResourceBundle.getString("mcadIntegration.Server.Message.IEF020520657",messageData);
					result.put("status", "failure");
					result.put("message", errorMsg);
					result.put("errorcode",	"nodeleteaccess");
					result.put("ancestorlist", new JSONArray());
					result.put("resultlist", new JSONArray());
					// Same pattern at every check: top-level failures go to failureArray and end
					// the request. Nested failures go to failedChildArray and the skip report
					// keyed by objectId, so the top level can still succeed and list them.
					if (isTopLevel==true)
					{
						failureArray.put(result);
						return false;
					}
					else
					{
						failedChildArray.put(result);
						skippedObjectReport.put(objectId, errorMsg);
						return false;
					}
				}
				else
				{
					String errorMsg		= mcadServerResourceBundle.getString("mcadIntegration.Server.Message.IEF0202200332");
					result.put("status", "failure");
					result.put("message", errorMsg);
					result.put("errorcode",	"usednoaccess");
					result.put("ancestorlist", new JSONArray());
					result.put("resultlist", new JSONArray());
					if (isTopLevel==true)
					{
						failureArray.put(result);
						return false;
					}
					else
					{
						failedChildArray.put(result);
						skippedObjectReport.put(objectId, errorMsg);
						return false;
					}
				}
			}
			
			// Version objects (iterations) are refused unless skipChecks is set.
			if( skipChecks == false && Boolean.valueOf(isVersionObject) )
			{
				String errorMsg		= mcadServerResourceBundle.getString("mcadIntegration.Server.Message.CantDeleteIteration");
				result.put("status", "failure");
				result.put("message", errorMsg);
				result.put("errorcode",	"other");
				result.put("ancestorlist", new JSONArray());
				result.put("resultlist", new JSONArray());
				if (isTopLevel==true)
				{
					failureArray.put(result);
					return false;
				}
				else
				{
					failedChildArray.put(result);
					skippedObjectReport.put(objectId, errorMsg);
					return false;
				}
			}
			
			Hashtable connectionsTable = new Hashtable();
			
			// The flag makes finally pop only what was actually pushed, even when the push itself
			// throws.
			boolean contextPushed = false;
			try
			{
				ContextUtil.pushContext(context);
				contextPushed				= true;

				MCADServerGeneralUtil mcadServerGeneralUtil	= new MCADServerGeneralUtil(	context,
																					globalConfigTest,
																					mcadServerResourceBundle,
																					iefGlobalCache
																);
				// Where-used over AssemblyLike relationships for the object itself; the table's
				// keys are the using BusinessObjects.
				connectionsTable 			= mcadServerGeneralUtil.getWhereUsedConnections(context, busObject, false, "AssemblyLike");

				// A major object is also blocked by uses of its version objects, so their
				// where-used connections are merged in; putAll keeps one entry per key.
				StringList verObjList		= boInfo.getSelectDataList(SELECT_VEROBJS);
				// 2d is a major object that has one 3d object
				if(null != verObjList && verObjList.size() > 0)
				{
					for (int index3d = 0; index3d < verObjList.size(); index3d++) 
					{
						String threeDId			= (String)verObjList.get(index3d);
						busObject				= new BusinessObject(threeDId);
						connectionsTable.putAll(mcadServerGeneralUtil.getWhereUsedConnections(context, busObject, false, "AssemblyLike"));
					}
				}
			}
			finally
			{
				if(contextPushed)
				{
					ContextUtil.popContext(context);
				}
			}

			// Actual parent binding
			if (connectionsTable.size() != 0)
			{
				// Constructing Objects list for Getting structural information
				Iterator keys			= connectionsTable.keySet().iterator();
				StringList whereUsedObjectIds	= new StringList();

				while(keys.hasNext())
				{
					BusinessObject tempBusinessObject	= (BusinessObject)keys.next();
					whereUsedObjectIds.add(tempBusinessObject.getObjectId(context));
				}

				BusinessObjectWithSelectList boInfoList		= null;
				String[] whereUsedObjectIdsArray	= (String[])whereUsedObjectIds.toArray(new String[whereUsedObjectIds.size()]);
				
				// All using objects are fetched in one batched select rather than one call per
				// parent.
				boInfoList		= getObjectsInformation(context, whereUsedObjectIdsArray, slSelectAllInfo);

				Iterator iterator		= boInfoList.iterator();
				HashMap<String, BusinessObjectWithSelect>	parentObjectsMap = new HashMap<String, BusinessObjectWithSelect>();
				StringBuffer	parentObjects	= new StringBuffer();

				while(iterator.hasNext())
				{
					BusinessObjectWithSelect	object2d			= (BusinessObjectWithSelect)iterator.next();
					String	parIds3dObject		= object2d.getSelectData(DomainConstants.SELECT_ID);
					String	parPhIds2dObject	= object2d.getSelectData(SELECT_PHID);
					String	parPhId3dObject		= object2d.getSelectData(SELECT_MAJOROBJ_PHID);
					String	parIsVersionObj		= object2d.getSelectData(SELECT_ISVERSIONOBJ);
					String	parIsLatestVersion	= object2d.getSelectData(SELECT_TO_LATEST_VERSION);
					
					// In a normal check, parents that are already logically deleted do not block;
					// for a version parent the flag is read from its major object. When skipChecks
					// or atUsedTest is set this filter is skipped, so every parent counts.
					if (skipChecks == false && atUsedTest == false)
					{
						String parIsDeleteItem	= object2d.getSelectData(SELECT_DELETEDITEMINTERFACE);
						if ("true".equalsIgnoreCase(parIsVersionObj))
						{
							parIsDeleteItem		= object2d.getSelectData(SELECT_MAJOROBJ_DELETEDITEMINTERFACE);
						}
						if ("true".equalsIgnoreCase(parIsDeleteItem))
						{
							continue; // this is already deleted or logically deleted by user
						}
					}
					
					// The caller must be able to read and show each parent, tested after the
					// context pop, or deletion fails. The message tokens describe the object being
					// deleted, not the parent.
					if (skipChecks == false) 
					{
						Access acc		= new BusinessObject(parIds3dObject).getAccessMask(context);
						if (!(acc.hasReadAccess() && acc.hasShowAccess()) )
						{
							Hashtable messageData	= new Hashtable();
							messageData.put("TYPE",				boInfo.getSelectData(DomainConstants.SELECT_TYPE));
							messageData.put("TITLE",			boInfo.getSelectData(SELECT_ATTRTITLE));
							messageData.put("REVISION",			boInfo.getSelectData(DomainConstants.SELECT_REVISION));
							String errorMsg		= EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", locale, "PRSD.Message.ParentNotAccessible");
							errorMsg			= utils.replaceTokens(errorMsg, messageData);
							result.put("status", "failure");
							result.put("message", errorMsg);
							result.put("errorcode",	"usednoaccess");
							result.put("ancestorlist", new JSONArray());
							result.put("resultlist", new JSONArray());
							if (isTopLevel==true)
							{
								failureArray.put(result);
								return false;
							}
							else
							{
								failedChildArray.put(result);
								skippedObjectReport.put(objectId, errorMsg);
								return false;
							}
						}
					}
					
					// Older versions are ignored. The active version stands for its major object,
					// whose physical id and report data replace the version's. A non-version
					// parent keeps its own physical id.
					if("true".equalsIgnoreCase(parIsVersionObj) && !"true".equalsIgnoreCase(parIsLatestVersion))
					{
						continue;
					}
					else if("true".equalsIgnoreCase(parIsVersionObj))
					{
						parPhIds2dObject = parPhId3dObject;
						object2d = (BusinessObjectWithSelect)getObjectInformation(context, parPhIds2dObject, slSelectReturnInfo).elementAt(0);
					}

					// Each blocking parent is listed once, and parents already accepted in this
					// run do not block. For type 'Part', title or name 'wheel' and revision 'A'
					// the entry reads 'Part wheel A', joined to other entries with ', '.
					if (!parentObjectsMap.containsKey(parPhIds2dObject) && !okToDeleteIds.contains(parPhIds2dObject) )
					{
						parentObjectsMap.put(parPhIds2dObject, object2d);
						if (parentObjects.length() > 0)
						{
							parentObjects.append(", ");
						}
						parentObjects.append(object2d.getSelectData(DomainConstants.SELECT_TYPE)).append(" ");
						if(globalConfigTest.isObjectAndFileNameDifferent()) {
							parentObjects.append(object2d.getSelectData(SELECT_ATTRTITLE)).append(" ");
						} else {
							parentObjects.append(object2d.getSelectData(DomainConstants.SELECT_NAME)).append(" ");
						}
						parentObjects.append(object2d.getSelectData(DomainConstants.SELECT_REVISION));						
					}
				}
				// Make Error
				if (! parentObjectsMap.isEmpty() )
				{
					// Any remaining parent blocks the delete with errorcode used; PAROBJS carries
					// the joined parent list built above.
					Hashtable messageData	= new Hashtable();
					messageData.put("PAROBJS", parentObjects.toString());
					if(globalConfigTest.isObjectAndFileNameDifferent()) {
						messageData.put("TITLE",			boInfo.getSelectData(SELECT_ATTRTITLE));
					} else {
						messageData.put("TITLE",			title);
					}
					 
					// This text comes from the session's bundle, while the other checks use this
					// helper's bundle or the DesignCenter string resource.
					String errorMsg		= sessionData.getResourceBundle().getString("mcadIntegration.Server.Message.ObjectHasReferences", messageData);
					result.put("status", "failure");
					result.put("message", errorMsg);
					result.put("errorcode",	"used");
					BusinessObjectWithSelectList usedlist	= new BusinessObjectWithSelectList();
					usedlist.addAll(parentObjectsMap.values());
					// usedlistinfo gives the client type, name, revision, title and physical id of
					// each blocking parent.
					result.put("usedlistinfo", getListInfo(usedlist));
					// Only in skipChecks or atUsedTest mode are the blocking parents traced to
					// their top ancestors, which are sent as ancestorlist plus their details.
					if ( (skipChecks == true) || (atUsedTest == true) )
					{
						StringList ancestorList		= new StringList();
						ancestorList.addAll(parentObjectsMap.keySet());
						ancestorList				= getTopAncestors(context, globalConfigTest, ancestorList);
						BusinessObjectWithSelectList boHighestList		= null;

						String[] boIdsArray			= (String[])ancestorList.toArray(new String[ancestorList.size()]);

						boHighestList = getObjectsInformation(context, boIdsArray, slSelectReturnInfo);
						Iterator ancestorIds	= ancestorList.iterator();
						JSONArray ancestorListJSON = new JSONArray();
						while (ancestorIds.hasNext())
						{
							String aId		= (String)ancestorIds.next();
							ancestorListJSON.put(aId);
						}
						result.put("ancestorlist",	ancestorListJSON);
						result.put("ancestorlistinfo", getListInfo(boHighestList));
					}
					result.put("resultlist", new JSONArray());
					if (isTopLevel==true)
					{
						failureArray.put(result);
						return false;
					}
					else
					{
						failedChildArray.put(result);
						skippedObjectReport.put(objectId, errorMsg);
						return false;
					}
				}
			}
			if ( skipChecks == false ) 
			{
				// Instance-like CAD types cannot be deleted on their own; like the baseline test
				// below, this runs only when skipChecks is off.
				if (globalConfigTest.isTypeOfClass(type, "TYPE_INSTANCE_LIKE"))
				{
					String	errorMsg	= mcadServerResourceBundle.getString("mcadIntegration.Server.Message.CantDeleteInstance");
					result.put("status", "failure");
					result.put("message", errorMsg);
					result.put("errorcode",	"other");
					result.put("ancestorlist", new JSONArray());
					result.put("resultlist", new JSONArray());
					if (isTopLevel==true)
					{
						failureArray.put(result);
						return false;
					}
					else
					{
						failedChildArray.put(result);
						skippedObjectReport.put(objectId, errorMsg);
						return false;
					}
				}
				IEFBaselineHelper iefBaselineHelper = new IEFBaselineHelper(context, sessionData);
				// Objects tied to a baseline are mapped to major ids. The delete is refused if
				// this object's id appears in that table as a key or a value, so both a version
				// and its major are caught.
				HashMap baselineConnectedObjectIds = iefBaselineHelper.getObjectIDConnectedToBaselineID(context, new String[]{objectId});
				Hashtable majorObjectIdsTable = new Hashtable(baselineConnectedObjectIds.size());
				if (baselineConnectedObjectIds.size() > 0) {
					Iterator iterator = baselineConnectedObjectIds.keySet().iterator();
					Set setBaselineConnectedObjectIds = new HashSet(baselineConnectedObjectIds.size());
					while (iterator.hasNext()) {
						setBaselineConnectedObjectIds.add((String)iterator.next());
					}
					majorObjectIdsTable = utils.getMajorObjectIds(context, setBaselineConnectedObjectIds);
				}
				if (majorObjectIdsTable.size() > 0) {
					if (majorObjectIdsTable.containsKey(id) || majorObjectIdsTable.containsValue(id)) {
						String errorMsg = mcadServerResourceBundle.getString("mcadIntegration.Server.Message.CantPerformOperationAsObjectConnectedToBaseline");
						result.put("status", "failure");
						result.put("message", errorMsg);
						result.put("errorcode",	"other");
						result.put("ancestorlist", new JSONArray());
						result.put("resultlist", new JSONArray());
						if (isTopLevel==true)
						{
							failureArray.put(result);
							return false;
						}
						else
						{
							failedChildArray.put(result);
							skippedObjectReport.put(objectId, errorMsg);
							return false;
						}
					}
				}					
			}

			// getLockedVersionNLockerForDelete returns an empty string when nothing is locked;
			// otherwise its second '|'-field is the locker. For 'v1|u2' with context user u1 the
			// delete fails, while a lock held by the caller does not block.
			if(checkLock)
			{
				ContextUtil.pushContext(context);

				busObject										= new BusinessObject(objectId);
				String			lockerName						= "";
				String			lockedVersionNLockerForDelete	= "";

				// The lock lookup runs in the pushed context, which is popped right after.
				lockedVersionNLockerForDelete = utils.getLockedVersionNLockerForDelete(context, busObject, globalConfigTest, objectId, boInfo);

				ContextUtil.popContext(context);

				if (!lockedVersionNLockerForDelete.equals(""))
				{
					StringTokenizer versTokensforLocker = new StringTokenizer(lockedVersionNLockerForDelete, "|");

					versTokensforLocker.nextToken();
					lockerName			= versTokensforLocker.nextToken();
				}
				if( (!lockedVersionNLockerForDelete.equals("")) && (!lockerName.equals(context.getUser())) )
				{
					Hashtable messageData	= new Hashtable();
					messageData.put("TYPE",		boInfo.getSelectData(DomainConstants.SELECT_TYPE));
					if(globalConfigTest.isObjectAndFileNameDifferent()) {
						messageData.put("TITLE",			boInfo.getSelectData(SELECT_ATTRTITLE));
					} else {
						messageData.put("TITLE",			title);
					}
					messageData.put("REVISION",	boInfo.getSelectData(DomainConstants.SELECT_REVISION));
					messageData.put("USERNAME",		lockerName);

					String errorMsg		= EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", locale, "PRSD.Message.OperationFail.LockedByOtherPerson");
					errorMsg	= utils.replaceTokens(errorMsg, messageData);
					result.put("status", "failure");
					result.put("message", errorMsg);
					result.put("errorcode",	"other");
					result.put("ancestorlist", new JSONArray());
					result.put("resultlist", new JSONArray());
					if (isTopLevel==true)
					{
						failureArray.put(result);
						return false;
					}
					else
					{
						failedChildArray.put(result);
						skippedObjectReport.put(objectId, errorMsg);
						return false;
					}
				}
			}
			
			// Message objects pointing at this object are handled with abortOnly false.
			// Non-running active messages are removed already at this point, and a Running one
			// blocks the delete after the helper records the failure.
			if (skipChecks == false) 
			{
				boolean ableToDelete = handleConnectedMessgaeObjects(context, phyId, failureArray, skipChecks, isTopLevel);
				if (ableToDelete == false) {
					return false; // error is handled, in "failedMsg" array by method above.
				}
			}
			// Accepted before the children are visited, so a child that leads back to this id
			// returns true at once.
			okToDeleteIds.add(objectId);
			// Public-dependent mode walks every child and lets a failed dependent child exclude
			// its dependent parents. Otherwise only dependent-like children are walked, and any
			// failure among them drops the root.
			if ( isPublicDependent == true )
			{
				// Next level Public Dependent children...
				processNextlevelChildren(context, sessionData, globalConfigTest, phyId, checkLock, resultArray, failureArray, skipChecks, atUsedTest, isPublicDependent);
			}
			else
			{
				// Process Dependent children.
				processDependents(context, sessionData, globalConfigTest, phyId, checkLock, resultArray, failureArray, skipChecks, atUsedTest, isPublicDependent);
			}

			// Nested calls end here; only the top-level call runs the trial removal and the real
			// removal.
			if (isTopLevel == false)
			{
				return true;
			}

			// 1st call (true)
			if ( (okToDeleteIds.size() == 0) || !okToDeleteIds.contains(rootPhId) )
			{
				if (failedChildArray.length() > 0)
				{
					failureArray.put(failedChildArray.get(0));
				}
				else
				{
					JSONObject failResult	= new JSONObject();
					failResult.put("status", "failure");
					failResult.put("resultlist", new JSONArray());
					failResult.put("message", "Unexpected Error");
					failResult.put("errorcode",	"other");
					failResult.put("ancestorlist", new JSONArray());
					failureArray.put(failResult);
				}
				return false;
			}
			// skipChecks and atUsedTest decide whether the trial removal is followed by real
			// removal; a plain check only runs the trial.
			simulateAndProcessDelete(context, skipChecks, atUsedTest, rootPhId);
			// After NLevelRsD, check whether dep has failed.
			if (deletedIds.size() < 1)
			{
				if (failedChildArray.length() > 0)
				{
					failureArray.put(failedChildArray.get(0));
				}				
				else
				{
					JSONObject failResult	= new JSONObject();
					failResult.put("status", "failure");
					failResult.put("resultlist", new JSONArray());
					failResult.put("message", "Unexpected Error");
					failResult.put("errorcode",	"other");
					failResult.put("ancestorlist", new JSONArray());
					failureArray.put(failResult);
				}
				return false;
			}
			else
			{
				// Success lists every id whose trial removal passed. If any children were skipped,
				// it adds a report of them with their messages.
				JSONObject successResult	= new JSONObject();
				successResult.put("status", "success");
				JSONArray resultlist		= new JSONArray();
				Iterator iterator	= deletedIds.iterator();
				while(iterator.hasNext())
				{
					objectId		= (String)iterator.next();
					resultlist.put(objectId);
				}
				successResult.put("resultlist", resultlist);
				if (skippedObjectReport.size() > 0) {
					JSONArray resultErrorList = createSkippedObjectsReport(skippedObjectReport);
					successResult.put("report", resultErrorList);
				}
				successResult.put("message", "");
				successResult.put("errorcode",	"");
				successResult.put("ancestorlist", new JSONArray());
				resultArray.put(successResult);
				return true;
			}
		}
		catch(Exception e)
		{
			// Exceptions from this or deeper calls end here. Once this entry is in failureArray,
			// the early test at the start of nested calls stops any further recursion.
			e.printStackTrace();
			JSONObject result		= new JSONObject();
			result.put("status", "failure");
			result.put("resultlist", new JSONArray());
			result.put("message", "Unexpected Error:" + e.getMessage());
			result.put("errorcode",	"other");
			result.put("ancestorlist", new JSONArray());
			failureArray.put(result);
			return false;
		}
	}

	/**
	 * Turns each object into a JSON object whose keys are the select expressions themselves:
	 * physicalid, the Title attribute select, type, name and revision. An empty list gives an
	 * empty array.
	 */
	private JSONArray getListInfo(BusinessObjectWithSelectList usedlist) throws Exception {
		JSONArray boIdListJSON = new JSONArray();
		Iterator uL = usedlist.iterator();
		while (uL.hasNext())
		{
			BusinessObjectWithSelect boList	= (BusinessObjectWithSelect)uL.next();
			JSONObject boIdJSON	= new JSONObject();
			boIdJSON.put(SELECT_PHID, boList.getSelectData(SELECT_PHID));
			boIdJSON.put(SELECT_ATTRTITLE, boList.getSelectData(SELECT_ATTRTITLE));
			boIdJSON.put(DomainConstants.SELECT_TYPE, boList.getSelectData(DomainConstants.SELECT_TYPE));
			boIdJSON.put(DomainConstants.SELECT_NAME, boList.getSelectData(DomainConstants.SELECT_NAME));
			boIdJSON.put(DomainConstants.SELECT_REVISION, boList.getSelectData(DomainConstants.SELECT_REVISION));
			boIdListJSON.put(boIdJSON);
		}
		return boIdListJSON;
	}

	/**
	 * One JSON entry per skipped id with its message; the order follows the map's iteration, which
	 * HashMap leaves unspecified.
	 */
	private JSONArray createSkippedObjectsReport(Map skippedObjectReport) throws Exception {
		JSONArray skippedObjectResultListJSON = new JSONArray();
		Iterator soRL = skippedObjectReport.keySet().iterator();
		while (soRL.hasNext())
		{
			String skippedId = (String)soRL.next();
			JSONObject skippedObjectJSON = new JSONObject();
			skippedObjectJSON.put("physicalid", skippedId);
			skippedObjectJSON.put("message", skippedObjectReport.get(skippedId));
			skippedObjectResultListJSON.put(skippedObjectJSON);
		}
		return skippedObjectResultListJSON;
	}

	/**
	 * Finds DSCMessage objects that point at phId over ActiveMessage or FailedMessage and removes
	 * them according to abortOnly. False removes active messages, refusing when one is Running;
	 * true removes failed ones. It returns false only on a Running active message, after adding a
	 * batchjobrunning entry to failedMsg at top level or to failedChildArray otherwise. All of it
	 * runs in the pushed context.
	 */
	private boolean handleConnectedMessgaeObjects(Context context, String phId, JSONArray failedMsg, boolean abortOnly, boolean atTopLevel) throws Exception {
		boolean contextPushed = false;
		try
		{
			ContextUtil.pushContext(context);
			contextPushed = true;
			String DSCMessageType = PropertyUtil.getSchemaProperty(context,
				"type_DSCMessage");
			DomainObject dObj = new DomainObject(phId);

			String relFromActivePattern = MCADMxUtil.getActualNameForAEFData(
				context, "relationship_ActiveMessage");
			String relFromFailedPattern = MCADMxUtil.getActualNameForAEFData(context, "relationship_FailedMessage");

			String relFromActiveSelect =  "from[" + relFromActivePattern + "].id";
			String relFromFailedSelect =  "from[" + relFromFailedPattern + "].id";

			Pattern relationshipPattern = new Pattern(relFromActivePattern);
			relationshipPattern.addPattern(relFromFailedPattern);
			
			StringList objSelects = new StringList(5);
			objSelects.add(relFromActiveSelect);
			objSelects.add(relFromFailedSelect);
			objSelects.add(DomainConstants.SELECT_CURRENT);
			// One level in the to direction only: message objects sit on the from side of the
			// relationship. Each row carries the message's own relationship ids and its current
			// state.
			MapList connectedNodes = dObj.getRelatedObjects(context,
				relationshipPattern.getPattern(), // relationship to expand
				DSCMessageType, // object type to expand
				objSelects, // object selectables
				null, // relationship selectables
				true, // to direction
				false, // from direction
				(short) 1, // recursion level
				null, // object where clause
				null, 0);
			for (int index = 0; index < connectedNodes.size(); index++) {
                Map connectedInfoMap = (Map)connectedNodes.get(index);
                String activeMsgRelId = (String)( connectedInfoMap.get(relFromActiveSelect));
                String failedMsgRelId = (String)( connectedInfoMap.get(relFromFailedSelect));
               //Remove Active Messages Objects
                if(abortOnly == false && (null != activeMsgRelId &&  !"".equals(activeMsgRelId)))
                {
	                // The message object is reached through the relationship's from end, then
	                // removed before the relationship is closed.
	                Relationship r = new Relationship(activeMsgRelId);
	                r.open(context);
	                String activeMsgId = r.getFrom().getObjectId(context);
	                String objectStatus = (String)(connectedInfoMap.get(DomainConstants.SELECT_CURRENT));
	                // Running is detected by a substring test on the current state name.
	                if(objectStatus.contains("Running")){
	                	String errorMsg	= mcadServerResourceBundle.getString("mcadIntegration.Server.Message.IEF0202200649");
	    				JSONObject result = new JSONObject();
	    				result.put("status", "failure");
	    				result.put("message", errorMsg);
	    				result.put("errorcode",	"batchjobrunning");
	    				result.put("ancestorlist", new JSONArray());
	    				result.put("resultlist", new JSONArray());
	    				if (atTopLevel==true)
	    				{
	    					failedMsg.put(result);
	    				}
	    				else
	    				{
	    					failedChildArray.put(result);
	    				}
	                	return false;
	                }
	                new BusinessObject(activeMsgId).remove(context);
	                r.close(context);
                }
              //Remove Failed Messages Objects
                if(abortOnly && (null != failedMsgRelId &&  !"".equals(failedMsgRelId))){
                	Relationship r = new Relationship(failedMsgRelId);
	                r.open(context);
	                String failedMsgId = r.getFrom().getObjectId(context);
	                new BusinessObject(failedMsgId).remove(context);
	                r.close(context);
                }
            }
		} finally {
			if(contextPushed)
			{
				ContextUtil.popContext(context);
			}
		}
		return true;
	}

	/**
	 * Three modes. skipChecks strips the logical-delete marks first, then tries and removes.
	 * atUsedTest tries and removes. Neither only tries, so deletedIds is filled but nothing is
	 * kept removed. The flag passed on also decides which message objects processDelete clears.
	 */
	private void simulateAndProcessDelete(Context context, boolean simulate, boolean isMergeTest, String objId) throws Exception{					
		if (simulate == true) 
		{
			// Remove the deleted item interface and delete owners, then simulate and do the actual remove of those objects.
			removedDeleteItemInterfaceAndOwnership(context);
			processDelete(context, simulate, objId);
			actualDelete(context);
		} else if (isMergeTest) {
			// Simulate the remove, then do the actual remove of those objects.
			processDelete(context, isMergeTest, objId);
			actualDelete(context);
		} else {
			// do not delete items anyway, this is just to validate
			processDelete(context, simulate, objId);
		}
	}

	/**
	 * Actual delete for simulate
	 * @param context MatrixContext
	 * @throws Exception
	 */
	private void actualDelete(Context context)throws Exception
	{
		// Actual delete here
		ContextUtil.startTransaction(context, true);
		// All of deletedIds is removed in one transaction. The first failure aborts it, so either
		// all go or none, and the exception is rethrown to deleteDocument's catch.
		try
		{
			Iterator keys			= deletedIds.iterator();
			while(keys.hasNext())
			{
				String objId		= (String)keys.next();
				
				BusinessObject dObj	= new BusinessObject(objId);
				dObj.remove(context, true);
			}
			ContextUtil.commitTransaction(context);
		}
		catch (Exception e)
		{
			if (context.isTransactionActive()) 
			{
				ContextUtil.abortTransaction(context);
			}
			throw e;
		}
	}
	
	/**
	 * Depth-first walk from objectId along parentChildrenInfo. For each accepted id, message
	 * handling and removal run inside a transaction that is then aborted, so nothing is kept.
	 * Reaching the abort shows the removal would pass, and the id goes into deletedIds. Ids not
	 * accepted are not tried, but their children are still walked.
	 */
	private void processDelete(Context context, boolean removeMessages, String objectId) throws Exception {
		try {
			if (okToDeleteIds.contains(objectId)) {
				// Get connected Message Objects details
				ContextUtil.startTransaction(context, true);
				handleConnectedMessgaeObjects(context, objectId, new JSONArray(), removeMessages, false);
				new BusinessObject(objectId).remove(context);
				ContextUtil.abortTransaction(context);
				deletedIds.add(objectId);
			}
			if (parentChildrenInfo.containsKey(objectId)) {
				StringList childrenList = parentChildrenInfo.get(objectId);
				Iterator childIterator = childrenList.iterator();
				while(childIterator.hasNext()) {
					String childPhId = (String)childIterator.next();
					processDelete(context, removeMessages, childPhId);
				}
			}
		} catch (Exception se) {
			// An exception aborts the open transaction and skips the rest of this node's subtree.
			// Siblings continue, since each child runs in its own call.
			if (ContextUtil.isTransactionActive(context)) {
				ContextUtil.abortTransaction(context);
			}
		}
	}
	/**
	 * Remove the deleted item interface and the deleted behavior access from all objects to delete.
	 * @param context MatrixContext
	 * @throws Exception
	 */
	private void removedDeleteItemInterfaceAndOwnership(Context context) throws Exception{
		// Runs MQL in the pushed context. It looks up the deleted-behavior object's id, then for
		// each accepted id removes DeletedItemInterface and the access that object grants.
		boolean contextPushed = false;
		try
		{
			ContextUtil.pushContext(context);
			contextPushed = true;
			MCADMxUtil ivdUTil =  new MCADMxUtil(context, null, null);
			// Get Deleted Behavior Bus Ids
			String sMQL = "temp query bus $1 $2 $3 select $4 dump";
			String mql[] = new String[4];
			mql[0] = "DeletedItemsBehaviorObject";
			mql[1] = "DeletedBehaviorObject";
			mql[2] = "-";
			mql[3] = "id";
			// The id is read as the second '|'-field of the MQL result and then the fourth
			// ','-field of that; output of another shape throws here.
			String deletedBehUsss = ivdUTil.executeMQL(context, sMQL, mql).split("\\|")[1];
			String deletedBehBusId = deletedBehUsss.split(",")[3];
			
			// Any failure, on the lookup or on one object, ends the loop and is swallowed. Later
			// objects keep their marks, and processing goes on with the trial removal.
			Iterator keys			= okToDeleteIds.iterator();
			while(keys.hasNext())
			{
				String objId		= (String)keys.next();
				String modifyArgs[] = new String[2];
				modifyArgs[0] = objId;
				modifyArgs[1] = "DeletedItemInterface";
				sMQL = "modify bus $1 remove interface $2";
				ivdUTil.executeMQL(context, sMQL, modifyArgs);
				
				modifyArgs[0] = objId;
				modifyArgs[1] = deletedBehBusId;
				sMQL = "mod bus $1 remove access bus $2 as all";
				ivdUTil.executeMQL(context, sMQL, modifyArgs);
			}
		} catch(Exception e) {
			// failures are ignored
		}
		finally
		{
			if(contextPushed)
			{
				ContextUtil.popContext(context);
			}
		}
	}
	
	/**
	 * Get the requested information of a single object.
	 * @throws Exception 
	 */
	private BusinessObjectWithSelectList getObjectInformation(Context context, String objectId, StringList requiredData) throws Exception
	{
		// Wraps one id in an array so single lookups share the batched path; callers take element
		// 0.
		String[] oids 	= new String[1];
		oids[0]			= objectId;
		return getObjectsInformation(context, oids, requiredData);
	}
	
	private BusinessObjectWithSelectList getObjectsInformation(Context context, String[] oids, StringList requiredData) throws Exception
	{
		// The flag only records that the push happened, so finally pops exactly once; the select
		// itself runs in the pushed context.
		boolean caughtException = false;
		
		try
		{
			ContextUtil.pushContext(context);
			caughtException = true;
			BusinessObjectWithSelectList bwsList = BusinessObject.getSelectBusinessObjectData(context, oids, requiredData);
			return bwsList;
		}
		finally
		{
			if(caughtException)
			{
				ContextUtil.popContext(context);
			}
		}
	}
	
	private void processDependents(Context context, 
			MCADIntegrationSessionData data, 
			MCADGlobalConfigObject globalConfigTest,
			String phId, 
			boolean checkLock, 
			JSONArray resultlist, 
			JSONArray failedMsg,
			boolean checks, 
			boolean isMergeTest,
			boolean isPublicDependent) throws Exception {							
		// Walks one level below phId and takes only version-object children of a dependent-like
		// CAD type. Each is recorded under phId for processDelete, then checked by a nested
		// deleteDocument. The first unreadable or failing child stops the walk and drops the root
		// from okToDeleteIds, which makes the whole request fail.
		JSONArray dependentChildren = new JSONArray();
		StringList dependentChilrenPhIds = new StringList();
		if (null != expandOneLevel(context, phId)) {
			dependentChildren = (JSONArray) expandOneLevel(context, phId).get("results");
			for (int index = 0; index < dependentChildren.length(); index++) {
				JSONObject bo = dependentChildren.getJSONObject(index);
				// Each result row lists its selects as name and value pairs under attributes; the
				// names are the select expressions sent by expandOneLevel.
				if (bo.contains("attributes")) {
					boolean isVerObject = false;
					String dependentChildPhId = "";
					String childCADType = "";
					JSONArray boAttArray = bo.getJSONArray("attributes");
					for (int att = 0; att < boAttArray.length(); att++) {
						JSONObject boAttribute = boAttArray.getJSONObject(att);
						String attName = boAttribute.getString("name");
						String attValue = boAttribute.getString("value");
						if (attName.equals(SELECT_ISVERSIONOBJ)) {
							isVerObject = true;
						}
						if (attName.equals(SELECT_PHID)) {
							dependentChildPhId = attValue;
						}
						if (attName.equals(SELECT_CAD_TYPE_ATT)) {
							childCADType = attValue;
						}
					}
					// A child is skipped if its physical id is empty, equals the parent's, or was
					// already taken at this level.
					if (isVerObject && (null != dependentChildPhId && !"".equals(dependentChildPhId)) && !phId.equals(dependentChildPhId) && !dependentChilrenPhIds.contains(dependentChildPhId)) {
						if (globalConfigTest.isTypeOfClass(childCADType, "TYPE_DEPENDENT_LIKE")) {
							if (parentChildrenInfo.containsKey(phId)) {
								StringList childrenSiblingPhIds = parentChildrenInfo.get(phId);
								childrenSiblingPhIds.add(dependentChildPhId);
							} else {
								parentChildrenInfo.put(phId, new StringList(dependentChildPhId));
							}
							// Tested with the caller's rights; the message names the parent whose
							// child cannot be read.
							Access acc = new BusinessObject(dependentChildPhId).getAccessMask(context);
							if (!(acc.hasReadAccess() && acc.hasShowAccess()) )
							{
								JSONObject result		= new JSONObject();
								Hashtable messageData	= new Hashtable();
								BusinessObjectWithSelect parObjInfo = (BusinessObjectWithSelect)getObjectInformation(context, phId, slSelectReturnInfo).elementAt(0);
								messageData.put("TYPE",				parObjInfo.getSelectData(DomainConstants.SELECT_TYPE));
								messageData.put("TITLE",			parObjInfo.getSelectData(SELECT_ATTRTITLE));
								messageData.put("REVISION",			parObjInfo.getSelectData(DomainConstants.SELECT_REVISION));
								String errorMsg		= EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", locale, "PRSD.Message.ChildNotAccessible");
								errorMsg			= utils.replaceTokens(errorMsg, messageData);
								result.put("status", "failure");
								result.put("message", errorMsg);
								result.put("errorcode",	"childnoaccess");
								result.put("ancestorlist", new JSONArray());
								result.put("resultlist", new JSONArray());
								failedMsg.put(result);
								okToDeleteIds.remove(rootPhId);
								return;
							} else {
								// A nested call that fails leaves its reason in failedChildArray;
								// the first entry is copied out before the root is dropped.
								if (deleteDocument(context, data, dependentChildPhId, checkLock, dependentChildren, failedMsg, checks, isMergeTest, isPublicDependent, false)) {
									dependentChilrenPhIds.add(dependentChildPhId);
								} else {
									// this child can't be deleted, so stop processing.
									if (failedChildArray.length() > 0) {
										failedMsg.put(failedChildArray.get(0));
									}
									okToDeleteIds.remove(rootPhId);
									return;
								}
							}
						}
					}
				}
			}
		}
	}
	
	// Only get next level children without any limitation.
	private JSONObject expandOneLevel(Context context, String phId) throws Exception
	{
		// Builds one expand operation for phId at level 1. It asks each object for physical id,
		// name, owner, type, IsVersionObject and CAD type, and each relationship for physical id
		// and type, with super_user_context set. It is sent wrapped as an operations array.
		JSONObject expOneLvlOp = new JSONObject();
		expOneLvlOp.put("busId", phId);
		expOneLvlOp.put("expandLevel", "1");
		JSONArray boIds = new JSONArray();
		boIds.put("physicalid").put(DomainConstants.SELECT_NAME).put(DomainConstants.SELECT_OWNER).put(DomainConstants.SELECT_TYPE).put(SELECT_ISVERSIONOBJ).put(SELECT_CAD_TYPE_ATT);
		expOneLvlOp.put("select_bo", boIds);
		JSONArray relIds = new JSONArray();
		relIds.put(SELECT_PHID).put(DomainConstants.SELECT_TYPE);
		expOneLvlOp.put("select_rel", relIds);
		expOneLvlOp.put("compute_select_bo", new JSONArray());
		expOneLvlOp.put("super_user_context", "true");
		JSONArray expOneLvlOpArray = new JSONArray();
		expOneLvlOpArray.put(expOneLvlOp);
		JSONObject expOneLvlReq = new JSONObject();
		expOneLvlReq.put("operations", expOneLvlOpArray);
		ENOIDECExpandOperation expOneLvl = ENODECAPIFactory.instance().getENODECExpandOperation();
		boolean contextPushed = false;
		JSONObject expOneLvlResponse;
		try {
			ContextUtil.pushContext(context);
			contextPushed = true;
			// Runs in the pushed context; a null response means no children are walked, and
			// otherwise both walkers read its results array.
			expOneLvlResponse = expOneLvl.expand(context, expOneLvlReq);
		}
		finally
		{
			if(contextPushed)
			{
				ContextUtil.popContext(context);
			}
		}
		return expOneLvlResponse;
	}	

	// Processes all next level children; if a dependent child can't be deleted, its dependent parents are excluded from delete.
	private void processNextlevelChildren(Context context, 
			MCADIntegrationSessionData data, 
			MCADGlobalConfigObject globalConfigTest,
			String phId, 
			boolean checkLock, 
			JSONArray resultlist, 
			JSONArray failedMsg,
			boolean checks, 
			boolean isMergeTest,
			boolean isPublicDependent) throws Exception {
		// Walks every version-object child one level below phId. Each is recorded in
		// parentChildrenInfo, dependent-like ones also in dependentParentChildrenInfo, then
		// checked by a nested deleteDocument. A failing non-dependent child is left out of
		// okToDeleteIds while its parent stays. A failing dependent child removes its dependent
		// parents, up the chain, from okToDeleteIds.
		JSONArray nextLevelChildren = new JSONArray();
		StringList nextLevelChilrenPhIds = new StringList();
		JSONObject response = expandOneLevel(context, phId);
		if (null != response) {
			nextLevelChildren = (JSONArray) response.get("results");
			for (int index = 0; index < nextLevelChildren.length(); index++) {
				JSONObject bo = nextLevelChildren.getJSONObject(index);
				if (bo.contains("attributes")) {
					boolean isVerObject = false;
					String nextLevelChildPhId = "";
					String childCADType = "";
					JSONArray boAttArray = bo.getJSONArray("attributes");
					for (int att = 0; att < boAttArray.length(); att++) {
						JSONObject boAttribute = boAttArray.getJSONObject(att);
						String attName = boAttribute.getString("name");
						String attValue = boAttribute.getString("value");
						if (attName.equals(SELECT_ISVERSIONOBJ)) {
							isVerObject = true;
						}
						if (attName.equals(SELECT_PHID)) {
							nextLevelChildPhId = attValue;
						}
						if (attName.equals(SELECT_CAD_TYPE_ATT)) {
							childCADType = attValue;
						}
					}
					if (isVerObject && (null != nextLevelChildPhId && !"".equals(nextLevelChildPhId)) && !phId.equals(nextLevelChildPhId) && !nextLevelChilrenPhIds.contains(nextLevelChildPhId)) {
						if (parentChildrenInfo.containsKey(phId)) {
							StringList childrenSiblingPhIds = parentChildrenInfo.get(phId);
							childrenSiblingPhIds.add(nextLevelChildPhId);
						} else {
							parentChildrenInfo.put(phId, new StringList(nextLevelChildPhId));
						}
						if (globalConfigTest.isTypeOfClass(childCADType, "TYPE_DEPENDENT_LIKE")) {
							if (dependentParentChildrenInfo.containsKey(phId)) {
								StringList childrenSiblingPhIds = dependentParentChildrenInfo.get(phId);
								childrenSiblingPhIds.add(nextLevelChildPhId);
							} else {
								dependentParentChildrenInfo.put(phId, new StringList(nextLevelChildPhId));
							}
						}
						// Tested with the caller's rights. An unreadable child gets a
						// childnoaccess entry and triggers the exclusion, which changes anything
						// only when that child is dependent; the walk then goes on with the next
						// child.
						Access acc = new BusinessObject(nextLevelChildPhId).getAccessMask(context);
						if (!(acc.hasReadAccess() && acc.hasShowAccess()) )
						{
							JSONObject result	= new JSONObject();
							Hashtable messageData	= new Hashtable();
							BusinessObjectWithSelect parObjInfo = (BusinessObjectWithSelect)getObjectInformation(context, phId, slSelectReturnInfo).elementAt(0);
							messageData.put("TYPE",				parObjInfo.getSelectData(DomainConstants.SELECT_TYPE));
							messageData.put("TITLE",			parObjInfo.getSelectData(SELECT_ATTRTITLE));
							messageData.put("REVISION",			parObjInfo.getSelectData(DomainConstants.SELECT_REVISION));
							String errorMsg		= EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", locale, "PRSD.Message.ChildNotAccessible");
							errorMsg			= utils.replaceTokens(errorMsg, messageData);
							result.put("status", "failure");
							result.put("message", errorMsg);
							result.put("errorcode",	"childnoaccess");
							result.put("ancestorlist", new JSONArray());
							failedChildArray.put(result);
							handleNLevenDependentExclusion(nextLevelChildPhId);
							continue; // for all 1st level children
						}
						// A non-dependent child that fails still goes into the done list. Its
						// parent stays accepted, and processDelete later skips only that child.
						if (!deleteDocument(context, data, nextLevelChildPhId, checkLock, resultlist, failedMsg, checks, isMergeTest, isPublicDependent, false)
								&& globalConfigTest.isTypeOfClass(childCADType, "TYPE_DEPENDENT_LIKE")) {
							// If dep child can't be deleted, its dependent parents/ancestors are removed from the ids to delete.
							handleNLevenDependentExclusion(nextLevelChildPhId);
						} else {
							nextLevelChilrenPhIds.add(nextLevelChildPhId);
						}
					}
				}
			}
		}
	}
	
	/**
	 * For every dependent parent whose list holds phId, removes that parent and all its dependent
	 * children from okToDeleteIds, then repeats for the parent to climb further. Example: A lists
	 * dependent child B and B lists C. A failure on C drops C and B, then B's turn drops B and A.
	 * Only okToDeleteIds changes, so iterating the map's keys while recursing does not disturb the
	 * map.
	 */
	private void handleNLevenDependentExclusion(String phId) {
		// First look at dependent parents.
		Iterator parentsOfDynamicDependentChild = dependentParentChildrenInfo.keySet().iterator();
		while (parentsOfDynamicDependentChild.hasNext()) {
			String singleDependentParPhId = (String)parentsOfDynamicDependentChild.next();
			StringList childrenOfDynamicDependentParent = dependentParentChildrenInfo.get(singleDependentParPhId);
			if (childrenOfDynamicDependentParent.contains(phId)) {
				// if dep child can't be deleted, ancestors and parents must be removed from ids that to be checked for delete.
				okToDeleteIds.removeAll(childrenOfDynamicDependentParent);
				okToDeleteIds.remove(singleDependentParPhId);
				// Exclude the dependent parents of this parent as well
				handleNLevenDependentExclusion(singleDependentParPhId);
			}
		}
	}
	
	/**
	 * Unites the top ancestors of each id. The HashSet removes duplicates, so the returned order
	 * is not that of the input.
	 */
	private StringList getTopAncestors(Context context, MCADGlobalConfigObject globalConfigTest, StringList objIds) throws Exception
	{
		// Creating a Set to get unique ancestor objects to reduce number of ancestors to store
		Set topAncestors		= new HashSet();

		Iterator keys			= objIds.iterator();
		while(keys.hasNext())
		{
			String objId = (String)keys.next();
			topAncestors.addAll(getTopAncestors(context, globalConfigTest, objId));
		}

		StringList topElements	= new StringList();
		topElements.addAll(topAncestors);
		return topElements;
	}

	/**
	 * Climbs where-used links from objectId to objects that nothing uses, and returns their
	 * physical ids. A major object's users are found through its version objects, a non-major
	 * object's through itself. An id seen before on this instance returns its major's physical id
	 * at once. Example: C is used in B, B in A, and A is unused; the result is A's physical id, or
	 * its major's if A is a version.
	 */
	public StringList getTopAncestors(Context context, MCADGlobalConfigObject globalConfigTest, String objectId) throws Exception {
		
		StringList topElements	= new StringList();		
		String objId			= objectId;
		Hashtable connectionsTable 	= new Hashtable();
	
		boolean contextPushed = false;
		// The select runs before the repeat test because the shortcut needs the object id to find
		// the major object.
		BusinessObjectWithSelect object2dInfo = (BusinessObjectWithSelect)getObjectInformation(context, objectId, slSelectAllInfo).elementAt(0);
		String boJSONId = object2dInfo.getSelectData(DomainConstants.SELECT_ID);
		if (processedAncestors.contains(objectId)) {
			String majorObjectId = utils.getMajorObjectId(context, boJSONId);
			topElements.add(DomainObject.newInstance(context, majorObjectId).getInfo(context, SELECT_PHID));
			return topElements;
		} else {
			processedAncestors.add(objectId);
		}
		try
		{
			ContextUtil.pushContext(context);
			contextPushed = true;
			MCADServerGeneralUtil   mcadServerGeneralUtil			= new MCADServerGeneralUtil(	context,
																				globalConfigTest,
																				mcadServerResourceBundle,
																				iefGlobalCache
																);
			BusinessObject busObject					= null;
			// Get ancestors
			// Add if there are any ancestors
			boolean isMajorObject = utils.isMajorObject(context, objId);
			if (!isMajorObject) {
				busObject = new BusinessObject(objId);
				connectionsTable.putAll(mcadServerGeneralUtil.getWhereUsedConnections(context, busObject, false, "AssemblyLike"));
			} else {
				// 2d is a major object that has one 3d object
				StringList verObjList	= object2dInfo.getSelectDataList(SELECT_VEROBJS);
				if(null != verObjList && verObjList.size() > 0)
				{
					for (int index3d = 0; index3d < verObjList.size(); index3d++) 
					{
						String threeDId			= (String)verObjList.get(index3d);
						busObject				= new BusinessObject(threeDId);
						connectionsTable.putAll(mcadServerGeneralUtil.getWhereUsedConnections(context, busObject, false, "AssemblyLike"));
					}
				}
			}
			// No users means this object is a top. A version object is replaced by its major
			// before its physical id is taken.
			if (connectionsTable.size() == 0)
			{
				// if no parents exist, then it is considered as top most element
				if(!isMajorObject)
				{
					objId = utils.getMajorObjectId(context, boJSONId);
				}
				topElements.add(DomainObject.newInstance(context, objId).getInfo(context, SELECT_PHID));
			}
			else
			{
				// if parents exist, then the top most element of this chain will be the top most elements for this object.
				Iterator keys 		= connectionsTable.keySet().iterator();
				while(keys.hasNext())
				{
					// Get BusinessObject
					BusinessObject tempBusinessObject	= (BusinessObject)keys.next();
					// Each user's physical id is climbed in turn. Results from several branches
					// are concatenated and may repeat, and the list overload collapses those
					// repeats.
					topElements.addAll(getTopAncestors(context, globalConfigTest, (DomainObject.newInstance(context, tempBusinessObject).getInfo(context, SELECT_PHID))));
				}
			}
		}
		finally
		{
			if(contextPushed)
			{
				ContextUtil.popContext(context);
			}
		}

		return topElements;
	}
}
