package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.DECCustomHashtable;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Reads object data for check-in nodes and writes the results into each node's property table.
 */
public class MCADCheckinPageMatrixData
{
	protected MCADServerLogger logger = null;
	protected MCADGlobalConfigObject globalConfigObject = null;
	
	private boolean 					isSystemCaseSensitive		= true;
	
	protected String SELECT_ATTR_ISVERSIONOBJECT = "";
	
	protected String SELECT_ATTR_CADTYPE = "";
	
	protected String SELECT_ON_ACTIVE_MINOR = "";
	
	protected String ATTRIBUTE_TITLE = "";
	
	protected String SELECT_ATTR_FAMILY_RevisionMode = "";
	private String sDefaultFamRevMode = null;
	
	private boolean preCheckInEvaluationEnabled = false;

	private HashMap busIdFileNameMapForCDM		= null;
	
	Hashtable preCheckinEvaluationJPOArgumentsTable = null;
	public boolean iscdmCheckin = false;
	
	
    /**
     * Retrieves "objectcreated", "objectmodified" and "filemodified" for each object specified in input.
     * 
     * Input:
     * 1. Context object
     * 2. Hashtable containing the MCAD Node properties for each node for check-in.
     * 3. Vector containing MCAD Node names of all root nodes specified as input.
     * 
     * @param context
     * @param MCADNodesInfo
     * @param rootNodes
     * @exception MatrixException
     */
	public void getObjectModificationTimeStamp(Context context, Hashtable MCADNodesInfo, Vector rootNodes) throws MatrixException{
		
		// The set drops duplicate ids so each object is queried once. The map sends results back
		// to the node's own table; if two roots share a BusId, only the last root's table gets the
		// timestamps.
		java.util.HashSet busIdHashSet = new java.util.HashSet();
		java.util.HashMap busIdRefTableMap = new java.util.HashMap();

		for (Object rootNode : rootNodes)
		{
			String nodeName = (String) rootNode;
			
			Hashtable refTable = (Hashtable) MCADNodesInfo.get(nodeName);
			String existingObjectId = (String)refTable.get("BusId");
			// Nodes with a null or empty BusId are skipped and get no timestamp keys.
			if ((null != existingObjectId) && (!"".equals(existingObjectId)))
			{
				busIdHashSet.add(existingObjectId);
				busIdRefTableMap.put(existingObjectId, refTable);
			}
		}

		// With no existing ids, no query runs and no table changes.
		if (busIdHashSet.size() > 0)
		{

			StringList busSelects = new StringList();
			busSelects.add("id");
			busSelects.add(ATTRIBUTE_TITLE);
			busSelects.add(SELECT_ATTR_CADTYPE);
			busSelects.add("type");
			busSelects.add("originated.generic");
			busSelects.add("modified.generic");
			busSelects.add(SELECT_ATTR_ISVERSIONOBJECT);
			
			// updatestamp is selected only when modification events are configured. The same test
			// below keeps the key out of the node table otherwise.
			if(!globalConfigObject.getModificationEvents().isEmpty())
			{
				busSelects.add("updatestamp");
			}
			
			// The object's format is known only after its type is read, so selects for every
			// native format are requested up front. The set keeps each format from being added
			// twice.
			HashSet fileSelectSet = new HashSet();
			fileSelectSet.addAll(globalConfigObject.getNativeCADMxFormats());
			for (Object fileSelect : fileSelectSet)
			{
				String fileSelectStr = (String) fileSelect;
				String fileTimeSelStmt = "format[" + fileSelectStr + "].file.modified.generic";
				String fileNameSelStmt = "format[" + fileSelectStr + "].file.name";
				busSelects.add(fileTimeSelStmt);
				busSelects.add(fileNameSelStmt);			
			}
			
			String ids[] = new String[busIdHashSet.size()];
			busIdHashSet.toArray(ids);
			BusinessObjectWithSelectList busList = BusinessObject.getSelectBusinessObjectData(context, ids, busSelects);

			for (int i = 0; i < busList.size(); i++)
			{
				BusinessObjectWithSelect busObj = (BusinessObjectWithSelect) busList.getElement(i);
				
				String busId = busObj.getSelectData("id");
				String typeName = busObj.getSelectData("type");
				String cadType = busObj.getSelectData(SELECT_ATTR_CADTYPE);
				String docTitle = busObj.getSelectData(ATTRIBUTE_TITLE);
				
				String isVersionObjectVal = busObj.getSelectData(SELECT_ATTR_ISVERSIONOBJECT);
				// A missing attribute counts as "true", so the corresponding type is used unless
				// the value is "false" in any case.
				if(isVersionObjectVal == null)
					isVersionObjectVal = "true";
				
				String typeToSelect = typeName;
				
				// Unless the object is explicitly not a version object,
				// use the corresponding type to look up the formats
				if (!(isVersionObjectVal.equalsIgnoreCase("false")))
				{
					typeToSelect = globalConfigObject.getCorrespondingType(typeName);
				}
				
				String fileFormat = globalConfigObject.getFormatsForType(typeToSelect, cadType);
				String fileTimeSelStmt = "format[" + fileFormat + "].file.modified.generic";
				String fileNameSelStmt = "format[" + fileFormat + "].file.name";
				
				String objectcreated = busObj.getSelectData("originated.generic");
				String objectmodified = busObj.getSelectData("modified.generic");
				String updatestamp=busObj.getSelectData("updatestamp");
				
				StringList fileNameSelVals = busObj.getSelectDataList(fileNameSelStmt);
				StringList fileTimeSelVals = busObj.getSelectDataList(fileTimeSelStmt);

				String filemodified = "";
				if (null != fileTimeSelVals)
				{
					// With several files, the time is taken at the title's index in the name list,
					// so both lists must come back in the same order. If no file name matches the
					// title, filemodified stays empty.
					if (fileTimeSelVals.size() > 1)
					{
						// Several files: take the time of the file named like the title
						if (fileNameSelVals.contains(docTitle))
						{
							filemodified = (String) fileTimeSelVals.elementAt(fileNameSelVals.indexOf(docTitle));
						}

					}										
					else
					{
						filemodified = (String) fileTimeSelVals.firstElement();
					}
					                
				}

				// Puts: "objectcreated", "objectmodified" and "filemodified" for
				// each object specified in input.
				
				Hashtable entry = (Hashtable) busIdRefTableMap.get(busId);
				
				entry.put("objectcreated", objectcreated);
				entry.put("objectmodified", objectmodified);
				if(!globalConfigObject.getModificationEvents().isEmpty())
					entry.put("updatestamp", updatestamp);
				entry.put("filemodified", filemodified);
			}
		}
	 }

	 // May be overridden by derived classes
	 protected void getExtendedBusSelectListForExistingOrExistingTypeChangeObjects(StringList busSelectsForNewOrNewTypeChangeObjects)
	 {
	 }
	 
	 // May be overridden by derived classes
	protected void getExtendedExistingOrExistingTypeChangeObjectsInfo(BusinessObjectWithSelect busWithSelect, 
			Hashtable unRecognizedNodesTable) 
	{
	}

	/**
	 * Returns the PreCheckInEvaluationCall Arguments Table For the Nodes where preCheckInEvaluationEnabled
	 */
	private Hashtable getPreCheckinEvaluationArgumentsTable(String mappedName, String mxolderName, String originalStreamFileName, String activePart, String nodeStatus) {
		
		// Arguments are recorded only when evaluation is enabled and the status is NEW, EXISTS or
		// starts with MODIFIED. A repeated mappedName replaces the earlier entry. The shared table
		// is returned in every case.
		if (preCheckInEvaluationEnabled)
		{
			if (nodeStatus.equalsIgnoreCase("NEW") || nodeStatus.startsWith("MODIFIED") || nodeStatus.equalsIgnoreCase("EXISTS"))
			{
				Vector vecArgs = new Vector(3);
				
				// Argument order is folder, stream file name, active part, status.
				vecArgs.addElement(mxolderName);
				vecArgs.addElement(originalStreamFileName);
				vecArgs.addElement(activePart);
				vecArgs.addElement(nodeStatus);
				preCheckinEvaluationJPOArgumentsTable.put(mappedName, vecArgs);
			}			
		}
		
		return preCheckinEvaluationJPOArgumentsTable;
	}
	
	/**
	 * Fetches the select data of the given objects and collects
	 * the unrecognized node data for each of them.
	 *	
	 * @param Context object
	 * @param objectIds - The set of object ids for which information is fetched
	 * @return Hashtable - The hashtable containing object info for each object
	 * @throws Exception
	 */
	private Hashtable getUnRecognizedNodeDataForIds(Context context, Set<String> objectIds)throws Exception
	{
		logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeDataForIds => objectIds = \"" + objectIds + "\"");
		
		// Key lookups in the result follow the system's case sensitivity.
		DECCustomHashtable returnTable = new DECCustomHashtable(isSystemCaseSensitive);
		
		// For CDM check-in the keys carry extra tokens after "|"; keep only the first one
		if(iscdmCheckin)
		{
			// The loop runs over a copy so the caller's set can be rewritten in place. For
			// example, a key "x|y" is replaced by "x".
			Set<String> tempObjectIds = new HashSet<String>(objectIds);
			for(String key : tempObjectIds)
			{
				String sNodeName = (String) MCADUtil.getTokensFromString(key, "|").nextElement();
				objectIds.remove(key);
				objectIds.add(sNodeName);
			}
		}
		
		
		String ids[] = new String[objectIds.size()];
		objectIds.toArray(ids);

		String objectNameString			= "name";
		String cestamp          	    = "cestamp";
		 
		String connectedObjectIdsString = "last.revision";
		String connectedObjectNamString = "last.from[Latest Version].to.revision";
		String connectedObjectState     = "last.current";
		String connectedObjectOwner     = "last.locker";
		String lockAttribName      	 	= "last.attribute[IEF-LockInformation]";		
		
		String revisionsIds = "revisions";
		String revisionsNames = "revisions.policy";
		String revisionsCurrentState = "revisions.current";
		String revisionsLockedBy = "revisions.state";
		String revisionsStates = "revisions.type";

		StringList busSelects = new StringList();
		busSelects.add("id");
		busSelects.add(objectNameString);
		busSelects.add(cestamp);
		
		busSelects.add(connectedObjectIdsString);
		busSelects.add(connectedObjectNamString);
		busSelects.add(connectedObjectState);
		busSelects.add(connectedObjectOwner);
		busSelects.add(lockAttribName);
		// Light mode selects only this object, its last revision and the active minor data instead
		// of full revision lists.
		if(isCADObjDetailsLightMode()){
			
			busSelects.add("policy");
			busSelects.add("current");
			busSelects.add("state");
			busSelects.add("type");
			busSelects.add("revision");
			busSelects.add(SELECT_ON_ACTIVE_MINOR + "revision");
			busSelects.add(SELECT_ON_ACTIVE_MINOR + "revision" + ".last");
			busSelects.add(SELECT_ON_ACTIVE_MINOR + "revision" + ".type");
			busSelects.add(SELECT_ON_ACTIVE_MINOR + "revision" + ".last.type");
			
			busSelects.add("last" + ".policy");
			busSelects.add("last" + ".current");
			busSelects.add("last" + ".state");
			busSelects.add("last" + ".type");
			busSelects.add("last" + ".revision");
			busSelects.add("last" + "." + SELECT_ON_ACTIVE_MINOR + "revision");
			busSelects.add("last" + "." + SELECT_ON_ACTIVE_MINOR + "last");
			busSelects.add("last" + "." + SELECT_ON_ACTIVE_MINOR + "type");
		}
		else{
			
			busSelects.add(revisionsIds);
			busSelects.add(revisionsNames);
			busSelects.add(revisionsCurrentState);
			busSelects.add(revisionsLockedBy);
			busSelects.add(revisionsStates);
			busSelects.add("revisions." + SELECT_ON_ACTIVE_MINOR + revisionsIds);
			busSelects.add("revisions." + SELECT_ON_ACTIVE_MINOR + revisionsStates);
		}
		
		// The family revision mode attribute is read only when a default mode is set.
		if(null != sDefaultFamRevMode && !"".equals(sDefaultFamRevMode))
		{
			busSelects.add(SELECT_ATTR_FAMILY_RevisionMode);
		}
		
		// Subclasses may add selects here before the query runs.
		getExtendedBusSelectListForUnRecognizedNodeData(busSelects);		

		BusinessObjectWithSelectList busList = BusinessObjectWithSelect.getSelectBusinessObjectData(context, ids, busSelects);

		for (int i = 0; i < busList.size(); i++)
		{
			BusinessObjectWithSelect busObj = (BusinessObjectWithSelect) busList.getElement(i);
			String id = busObj.getSelectData("id");			
						
			// CDM check-in may hold several files for one object
			if(iscdmCheckin)
			{
				// A CDM object may map to several file names, so node data is collected once per
				// file. Otherwise it is collected once with an empty file name.
				Vector vecFileNames = (Vector)busIdFileNameMapForCDM.get(id);
				for(int iFileCount=0; iFileCount<vecFileNames.size(); iFileCount++)
				{				
					String strFileName = (String)vecFileNames.get(iFileCount);
					getUnRecognizedNodeData(context, busObj, id, strFileName, returnTable);
				}		
			}
			else
			{
				getUnRecognizedNodeData(context, busObj, id, "", returnTable);
			}
		}
		
		logger.logDebug("MCADCheckinPageMatrixData.getUnRecognizedNodeDataForIds => returnTable = \"" + returnTable + "\"");

		return returnTable;
	}
}
