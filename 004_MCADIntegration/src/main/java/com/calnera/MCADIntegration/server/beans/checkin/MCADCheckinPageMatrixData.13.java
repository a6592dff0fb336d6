package com.calnera.MCADIntegration.server.beans.checkin;
import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.DECCustomHashMap;
import com.calnera.MCADIntegration.utils.DECCustomHashtable;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * Check-in page data holder: declares the shared state and tables, sets up the
 * lookup tables, manages the revise-mode and light-mode flags, and provides
 * helpers for building family lookups and name-based query strings.
 */
public class MCADCheckinPageMatrixData
{
	/************************************** GLOBAL VARIBLES  **********************************************/
	protected MCADServerLogger logger = null;
	protected MCADGlobalConfigObject globalConfigObject = null;
	protected MCADIntegrationSessionData integSessionData = null;
	
	// tables
	protected Hashtable CADIDcadTypeNameTable = null;	
	private Hashtable cadIDFileListInfo = null;
	/**************************************** PRIVATE VARIBLES ******************************************/
	private boolean isSystemCaseSensitive = true; 
	
	// tables for busObjInfo
	private Hashtable cadTypeMappedBusTypesTable = null;
	private Hashtable busTypeCorrespondingTypeTable = null;
	private Hashtable familyBusNameInstancesInfoTable = null;
	private Hashtable familyNameInstanceListTable = null;
	private Hashtable CADIDWorkingsetInfoTable = null;
	
	private HashMap cadTypeNameCADIDTable = null;
	
	protected HashMap unRecognizedBusIdCADIDMap = null;
	private HashMap existBusIdCADIDMap = null;
	private HashMap existTypeChangeBusIdCADIDMap = null;
	protected HashMap unRecognizedTypeChangeBusIdCADIDMap = null;
	
	private HashMap incomingTNRCADIDMap = null;
	private HashMap incomingBusIDCADIDMap = null;
	private HashMap incomingPossibleExistsTypeChangeTNRCADIDMap = null;
	private HashMap cadTypeNameCADIDWithInfoTable = null;
	private HashMap recognizedCADIDBusID = null;
	private HashMap cadTypeNameCADIDWithoutInfoMap = null;
	private HashMap unRecognizedCADIDBusID = null;
	
	private HashMap busIdFileNameMapForCDM = null;
	private HashMap cadNameDuplicateCntMapForCDM = null;
	
	Hashtable preCheckinEvaluationJPOArgumentsTable = null;
	Hashtable cadIDCheckObjectTable = null;
	Hashtable cadIDCustomTable = null;
	/** Light Mode * */
	public boolean _isCADObjDetailsLightMode = false;
	private boolean isReviseMode = false;
	private boolean isGetReviseAccess = false; 

	/**
	 * Method getFamilyCADIDInstanceCADIDsMap groups the CAD IDs of instance-like
	 * nodes by the value of their familyid attribute.
	 * 
	 * @param cadLevelIEFXmlNodesHashtable
	 *            CAD ID to IEFXmlNode table
	 * @return map of family id to list of instance CAD IDs
	 */
	private HashMap getFamilyCADIDInstanceCADIDsMap(Hashtable cadLevelIEFXmlNodesHashtable)
	{
		HashMap cadIDInstanceCADIDsMap = new HashMap();

		Enumeration e = cadLevelIEFXmlNodesHashtable.keys();
		while (e.hasMoreElements())
		{
			ArrayList idList1 = null;
			ArrayList idList2 = null;
			String cadId = (String) e.nextElement();
			IEFXmlNode node = (IEFXmlNode) cadLevelIEFXmlNodesHashtable
					.get(cadId);

			// only instance-like types are grouped by family
			String typeName = node.getAttribute("type"); //$NON-NLS-1$
			// Only nodes whose type falls in the TYPE_INSTANCE_LIKE class are grouped. All other
			// nodes are skipped.
			boolean isTypeInstanceOrClassOfTypeInstance = globalConfigObject.isTypeOfClass(
					typeName, "TYPE_INSTANCE_LIKE"); //$NON-NLS-1$

			if (!isTypeInstanceOrClassOfTypeInstance)
				continue;

			String familyId = node.getAttribute("familyid"); //$NON-NLS-1$
			// Instances that share a familyid end up in one list. The order inside a list follows
			// the Hashtable key enumeration, which is not defined.
			if (cadIDInstanceCADIDsMap.containsKey(familyId))
			{
				idList1 = (ArrayList) cadIDInstanceCADIDsMap.get(familyId);
				idList1.add(cadId);
			}
			else
			{
				idList2 = new ArrayList();
				idList2.add(cadId);
				cadIDInstanceCADIDsMap.put(familyId, idList2);
			}
		}
		return cadIDInstanceCADIDsMap;
	}
	
	/**
	 * Every table picks up isSystemCaseSensitive as it stands when this runs, so that flag must be
	 * set first. Calling this again replaces every table and drops all earlier entries.
	 */
	private void initiateTables()
	{
		CADIDcadTypeNameTable = new DECCustomHashtable(isSystemCaseSensitive);		
		cadTypeMappedBusTypesTable = new DECCustomHashtable(isSystemCaseSensitive);
		busTypeCorrespondingTypeTable = new DECCustomHashtable(isSystemCaseSensitive);
		familyBusNameInstancesInfoTable = new DECCustomHashtable(isSystemCaseSensitive);
		familyNameInstanceListTable = new DECCustomHashtable(isSystemCaseSensitive);
		CADIDWorkingsetInfoTable = new DECCustomHashtable(isSystemCaseSensitive);
		cadIDFileListInfo = new DECCustomHashtable(isSystemCaseSensitive);		
		preCheckinEvaluationJPOArgumentsTable = new DECCustomHashtable(isSystemCaseSensitive);
		cadIDCheckObjectTable = new DECCustomHashtable(isSystemCaseSensitive);
		cadIDCustomTable =  new DECCustomHashtable(isSystemCaseSensitive);
		
		
		
		unRecognizedBusIdCADIDMap = new DECCustomHashMap(isSystemCaseSensitive);
		unRecognizedTypeChangeBusIdCADIDMap = new DECCustomHashMap(isSystemCaseSensitive);
		incomingTNRCADIDMap = new DECCustomHashMap(isSystemCaseSensitive);
		incomingBusIDCADIDMap = new DECCustomHashMap(isSystemCaseSensitive);
		incomingPossibleExistsTypeChangeTNRCADIDMap = new DECCustomHashMap(isSystemCaseSensitive);
		cadTypeNameCADIDWithInfoTable = new DECCustomHashMap(isSystemCaseSensitive);
		recognizedCADIDBusID = new DECCustomHashMap(isSystemCaseSensitive);
		cadTypeNameCADIDWithoutInfoMap = new DECCustomHashMap(isSystemCaseSensitive);
		unRecognizedCADIDBusID = new DECCustomHashMap(isSystemCaseSensitive);
		busIdFileNameMapForCDM = new DECCustomHashMap(isSystemCaseSensitive);
		cadNameDuplicateCntMapForCDM = new DECCustomHashMap(isSystemCaseSensitive);
		cadTypeNameCADIDTable = new DECCustomHashMap(isSystemCaseSensitive);
		existBusIdCADIDMap = new DECCustomHashMap(isSystemCaseSensitive);
		existTypeChangeBusIdCADIDMap = new DECCustomHashMap(isSystemCaseSensitive);
	}
	public void setReviseMode(boolean isReviseMode)
	{
		this.isReviseMode = isReviseMode; 
	}
	
	public boolean isReviseMode()
	{
		return this.isReviseMode;
	}
	
	public boolean isGetReviseAccess(){
		return this.isGetReviseAccess;
	}
	
	public void setValueForCADObjDetailsLightMode(
			 boolean				val)
	{
		this._isCADObjDetailsLightMode = val;
		// logger must be set before this is called, because the method writes a debug line on
		// every call.
		logger.logDebug("[MCADCheckinPageMatrixData.setValueForCADObjDetailsLightMode] => setting value 0f _isCADObjDetailsLightMode = "+_isCADObjDetailsLightMode);
	}
	
	public boolean isCADObjDetailsLightMode()
	{
		// A debug line is written on every read as well as on every set.
		logger.logDebug("[MCADCheckinPageMatrixData.isCADObjDetailsLightMode] => _isCADObjDetailsLightMode = "+_isCADObjDetailsLightMode);
		return this._isCADObjDetailsLightMode;
	}
	
	public void setGetReviseAccess(boolean val){
		this.isGetReviseAccess = val;
	}
	/**
	 * This is the batch size used by getNameListForQuery, set at 800 names per call.
	 */
	protected int QUERY_NAMES_LIMIT = 800;

	
	private void throwExceptionForInvaildField(String fieldValue, String fieldName)
	throws MCADServerException
{
String fieldNameValue = integSessionData.getStringResource("mcadIntegration.Server.FieldName."+fieldName); //$NON-NLS-1$	
Hashtable messageTable = new Hashtable(2,1);		

messageTable.put("NAME", fieldValue); //$NON-NLS-1$
messageTable.put("FIELDNAME", fieldNameValue); //$NON-NLS-1$		

// Prepare fieldName not found exception.
MCADServerException.createManagedException("IEF0002300347", //$NON-NLS-1$
			   integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0002300347", messageTable), //$NON-NLS-1$
			   null); 									  					

}


	/**
	 * Method getNameWhereExpression
	 * 
	 * @param names
	 *            comma separated name lists
	 * 
	 * @return String
	 */
	private String getNameWhereExpression(List names)
	{
		// One smatchlist clause is built per joined string, and the clauses are ORed together.
		// ["a,b","c"] gives ( (name smatchlist "a,b" ',') ||  (name smatchlist "c" ',')), and an
		// empty list gives "()".
		StringBuffer whereExpr = new StringBuffer("("); //$NON-NLS-1$

		for (Iterator iter = names.iterator(); iter.hasNext();)
		{
			whereExpr.append(" (name smatchlist "); //$NON-NLS-1$
			whereExpr.append("\"").append(iter.next()).append("\" ','")//$NON-NLS-1$//$NON-NLS-2$
					.append(")"); //$NON-NLS-1$
			if (iter.hasNext())
				whereExpr.append(" || "); //$NON-NLS-1$
		}

		return whereExpr.append(")").toString(); //$NON-NLS-1$
	}

	/**
	 * Method getNameListForQuery takes up to QUERY_NAMES_LIMIT names from the
	 * iterator and joins them into comma separated strings of bounded length.
	 * 
	 * @param namesIterator
	 *            iterator over names
	 * 
	 * @return List
	 */
	private List getNameListForQuery(Iterator namesIterator)
	{
		List nameStrings = new ArrayList(1);
		List names = new ArrayList();
		int quoteDelimtCount = 0;

		// At most QUERY_NAMES_LIMIT names are taken per call. The rest stay in the iterator, so a
		// caller can call again with the same iterator to get the next batch. An empty iterator
		// yields an empty list.
		for (int i = 0; i < QUERY_NAMES_LIMIT && namesIterator.hasNext(); i++)
		{
			String name = (String) namesIterator.next();
			boolean hasMoreElements = namesIterator.hasNext();

			// Replace all the "," with '*' if name-patterns contains any comma
			if (name.indexOf(",") != -1) //$NON-NLS-1$
			{
				// Commas inside a name are swapped out because the comma is the list delimiter.
				// Left in place, it would split one name into two entries.
				name = MCADUtil.replaceString(name, ",", "*"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			// Each name adds its length plus one for the comma that joins it to the next. For
			// example, "A1" then "B22" brings the count to 3 and then 7, giving "A1,B22".
			quoteDelimtCount += name.length() + 1;
			if (quoteDelimtCount > 32000)
			{
				nameStrings.add(MCADUtil.getDelimitedStringFromCollection(
						names, ",")); //$NON-NLS-1$
				names.clear();
				// The names gathered before the current one are flushed, and the count restarts
				// with the current name only, so no joined string passes about 32000 characters.
				quoteDelimtCount = name.length() + 1;
			}
			names.add(name);
			// The last batch is flushed either when the iterator runs dry or when the limit is
			// reached. hasMoreElements is read before the flush check so that the look-ahead stays
			// correct.
			if (!hasMoreElements || i + 1 == QUERY_NAMES_LIMIT)
			{
				nameStrings.add(MCADUtil.getDelimitedStringFromCollection(
						names, ",")); //$NON-NLS-1$
			}
		}

		return nameStrings;
	}

}
