package com.calnera.MCADIntegration.server.beans.checkout;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.util.MapList;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * IEFCheckoutPageFamilyMatrixData
 *<br>
 * Reads the family and instance data needed by the checkout page.<br>
 *
 */
public class IEFCheckoutPageFamilyMatrixData 
{	
	private MCADGlobalConfigObject globalConfigObject = null;
	private MCADIntegrationSessionData integSessionData = null;	
	private Hashtable familyidInstanceStructureTable = null;
	private Hashtable familyidInstanceAttrTable = null;
	private MCADServerGeneralUtil serverGeneralUtil = null;
	/**
	 * These static fields are overwritten by every constructor call through init, so all instances
	 * share the last values set.
	 */
	private static String ATTR_RENAMED_FROM = "";
	private static String ATTR_CLONED_FROM = "";
	private static String ATTR_MODIFIED_CAD_ATTR = "";
	private String FAMILY_BUS_ID = "";
	private String FAMILY_BUS_NAME = "";
	private String FAMILY_REL_ID = "";
	private String FAMILY_LOCKER = "";
	private String FAMILY_REL_NAME = "";	
	private String FAMILY_REL_ATTR_RENAMEFROM = "";
	private String FAMILY_REL_ATTR_CLONEFROM = "";
	
	/**
	 * Constructor to initialize the attributes
	 */
	public IEFCheckoutPageFamilyMatrixData(Context context, MCADIntegrationSessionData sessionData, String sConfigObjName) throws MCADException
	{
		this.integSessionData = sessionData;
		// The global config object must exist for sConfigObjName, because init reads family-like
		// relationships from it.
		globalConfigObject = sessionData.getGlobalConfigObject(sConfigObjName, context);
		serverGeneralUtil = new MCADServerGeneralUtil(context, integSessionData, sConfigObjName);

		familyidInstanceStructureTable = new Hashtable();
		familyidInstanceAttrTable = new Hashtable();
		
		// Must run after globalConfigObject is set, since it builds every selectable from it.
		init(context);
	}
	
	private void init(Context context)throws MCADException
	{
		// Get the actual names of the necessary attributes to set in selectables and initialize the variables.
		String aef_attr_renamedFrom = MCADMxUtil.getActualNameForAEFData(context,"attribute_RenamedFrom");
		String aef_attr_ClonedFrom = MCADMxUtil.getActualNameForAEFData(context,"attribute_IEF-ClonedFrom");
		String aef_attr_modCadAttrs = MCADMxUtil.getActualNameForAEFData(context,"attribute_ModifiedCADAttributes");
		
		StringBuffer tempBuff = new StringBuffer();
		tempBuff.append("attribute[");
		tempBuff.append(aef_attr_renamedFrom);
		tempBuff.append("]");
		
		StringBuffer tempBuff1 = new StringBuffer();
		tempBuff1.append("attribute[");
		tempBuff1.append(aef_attr_ClonedFrom);
		tempBuff1.append("]");

		ATTR_RENAMED_FROM = tempBuff.toString();
		ATTR_CLONED_FROM = tempBuff1.toString();
		ATTR_MODIFIED_CAD_ATTR = "attribute["+aef_attr_modCadAttrs+"]";
		

		Hashtable familyLikeRelHashList = globalConfigObject.getRelationshipsOfClass("FamilyLike");
		Hashtable familyRelHashList = new Hashtable(familyLikeRelHashList.size());
		Enumeration keys = familyLikeRelHashList.keys();
		
		// Build a hashtable with the direction, the relationship name and a dot
		// Example: from[RelationshipName].
		while(keys.hasMoreElements())
		{
			String sKey = (String)keys.nextElement();
			String sValue = (String)familyLikeRelHashList.get(sKey);
			StringBuffer strBuf = new StringBuffer();
			strBuf.append(sValue);
			strBuf.append("[");
			strBuf.append(sKey);
			strBuf.append("].");
			
			familyRelHashList.put(sKey, strBuf.toString());
		}

		// The family object is at the other end of the relationship: 'to' when the direction is 'from', else 'from'.
		// Build the selectables for the family object and for the relationship's own id, name and attributes.
		
		keys = familyRelHashList.keys();
		// Each loop overwrites the FAMILY_* selectables, so with several family-like relationships
		// only the one enumerated last is used; with none, they remain empty strings.
		while(keys.hasMoreElements())
		{
			String sKey = (String)keys.nextElement();
			String sValue = (String)familyRelHashList.get(sKey);

			String sRefStr = (String)familyLikeRelHashList.get(sKey);
			String sFromOrTo = "from";
			// For example, "from[R]." becomes "from[R].to.id" for the family object id and
			// "from[R].id" for the relationship id.
			if(sRefStr.equals("from"))
				sFromOrTo = "to";
			
			StringBuffer strBuf = new StringBuffer(sValue);
			strBuf.append(sFromOrTo);
			strBuf.append(".");

			tempBuff = new StringBuffer(strBuf.toString());
			tempBuff.append("id");
			FAMILY_BUS_ID = tempBuff.toString();

			tempBuff = new StringBuffer(strBuf.toString());
			tempBuff.append("name");
			FAMILY_BUS_NAME = tempBuff.toString();
			
			tempBuff = new StringBuffer(strBuf.toString());
			tempBuff.append("locker.name");
			FAMILY_LOCKER = tempBuff.toString();
			
			tempBuff = new StringBuffer(sValue);
			tempBuff.append("id");
			FAMILY_REL_ID = tempBuff.toString();
			
			tempBuff = new StringBuffer(sValue);
			tempBuff.append("name");
			FAMILY_REL_NAME = tempBuff.toString();
			
			tempBuff = new StringBuffer(sValue);
			tempBuff.append(ATTR_RENAMED_FROM);
			FAMILY_REL_ATTR_RENAMEFROM = tempBuff.toString();
			
			tempBuff = new StringBuffer(sValue);
			tempBuff.append(ATTR_CLONED_FROM);
			FAMILY_REL_ATTR_CLONEFROM = tempBuff.toString();
		}
	}

	/**
	 * This method will create the objectwise expansion information table, so that when
	 * objects are expanded in the next stage, the list of objects which have
	 * to be expanded already exists.
	 *  
	 * @param context
	 * @param objTable
	 * @param famObjId
	 * @param objtype
	 * @throws Exception
	 */
	public void setFamilyNodeMatrixData(Context context, Hashtable objTable, String famObjId, String objtype) throws Exception
	{
		//Our aim is to find whether the family has to be expanded.
		if ( (globalConfigObject.isTypeOfClass(objtype,"TYPE_FAMILY_LIKE")) )
		{	
			//Identifying Existence of objectwise expanding if there then fine. If notset it now.
			HashMap familyStructureMap = getFamilyStructureForCheckout(context, famObjId);
			// Instance relationship ids keyed by instance id; these are later read as
			// "InstancesStructure".
			Hashtable instStructTable = (Hashtable)familyStructureMap.get("InstTable");
			Hashtable objAttrTable = (Hashtable)familyStructureMap.get("InstAttrTable");
		
			//Now go through the each instance's attributes and find if they have 'modified' or 'renameform' attributes.
			Set objKeys = objAttrTable.keySet();
			MapList attrList = new MapList();
		
			// Flattens the per-instance attribute maps so that the renamed and modified checks can
			// scan them as a list.
			for(String key: (Set<String>) objKeys)
			{
				attrList.add((HashMap)objAttrTable.get(key));
			}
			// Each flag is "true" if any instance has a non-empty value for that attribute key,
			// and "false" otherwise, including when there are no instances.
			String strRenamedAttr = doesInstancesHaveAttributeValue(context,attrList,"RenameFrom");
			String strModifiedAttr = doesInstancesHaveAttributeValue(context,attrList,"ModCADAttrs");
			
			objTable.put("InstancesStructure",instStructTable);
			objTable.put("IsFamilyInstancesRenamed",strRenamedAttr);
			objTable.put("IsInstanceAttributeModified",strModifiedAttr);
			
		}
		else if (globalConfigObject.isTypeOfClass(objtype,"TYPE_INSTANCE_LIKE"))
		{
			addInstanceOfParentIDAndRelIDInfo(context,famObjId,objTable);
		}
	}
	
	/**
	 * This method will identify if any of the instances have attributes set.
	 */
	public String doesInstancesHaveAttributeValue(Context context, BusinessObjectWithSelectList attrList, String strAttrName) throws Exception 
	{
		String strValue = "false"; 
		for(int i = 0 ; i < attrList.size() ; i++)
		{
			BusinessObjectWithSelect busSelectChild = (BusinessObjectWithSelect)attrList.getElement(i);
			String strAttrValue = busSelectChild.getSelectData(strAttrName);
			if( !(null == strAttrValue || ("".equals(strAttrValue))) )
			{
				strValue = "true";
				break;
			}
		}
		return strValue;
	}
	
	public String doesInstancesHaveAttributeValue(Context context, MapList attrList, String strAttrName) throws Exception 
	{
		String strValue = "false"; 
		for(int i = 0 ; i < attrList.size() ; i++)
		{
			HashMap instanceInfo = (HashMap)attrList.get(i);
			String strAttrValue = (String)instanceInfo.get(strAttrName);
			if( !(null == strAttrValue || ("".equals(strAttrValue))) )
			{
				strValue = "true";
				break;
			}
		}
		return strValue;
	}

	/**
	 * This method will put the tree relationship information for instance nodes - like who is the parent of this instance and relationship info.
	 * And also will identify the corresponding family structure(if exists) of the instance.
	 *  
	 * @param context
	 * @param objId
	 * @param objTable
	 * @throws MCADException
	 */
	private void addInstanceOfParentIDAndRelIDInfo(Context context, String objId, Hashtable objTable) throws MCADException
	{
		String strDerivedFromRelID = "";
		String strDerivedFromRelName = "";
		String strParentId = "";
		String strClonedFrom = "";
		String strRenameFrom = "";
		String strFamilyLocker = "";
		String strFamilyName = "";
		
		try
		{
			try
			{
				String[] objectIdList = new String[1];
				objectIdList[0] = objId;
				
				StringList busSelect = new StringList(7);
				busSelect.add(FAMILY_BUS_ID);
				busSelect.add(FAMILY_BUS_NAME);
				busSelect.add(FAMILY_REL_ID);
				busSelect.add(FAMILY_LOCKER);
				busSelect.add(FAMILY_REL_NAME);
				busSelect.add(FAMILY_REL_ATTR_CLONEFROM);
				busSelect.add(FAMILY_REL_ATTR_RENAMEFROM);
				
				BusinessObjectWithSelectList busInfo = BusinessObject.getSelectBusinessObjectData(context, objectIdList, busSelect);
				BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect)busInfo.getElement(0);
				
				StringList slFamilyIds = busWithSelect.getSelectDataList(FAMILY_BUS_ID);
				// Throws, and is caught below, when the object has no family name list; in that
				// case no family fields are filled in.
				strFamilyName = (String)busWithSelect.getSelectDataList(FAMILY_BUS_NAME).get(0);
				StringList slFamilyRelIDs = busWithSelect.getSelectDataList(FAMILY_REL_ID);
				StringList slFamilyRelNames = busWithSelect.getSelectDataList(FAMILY_REL_NAME);
				StringList slRenameFroms = busWithSelect.getSelectDataList(FAMILY_REL_ATTR_RENAMEFROM);
				StringList slClonedFroms = busWithSelect.getSelectDataList(FAMILY_REL_ATTR_CLONEFROM);
				
				strFamilyLocker = busWithSelect.getSelectData(FAMILY_LOCKER);

				if(slFamilyIds!=null)
				{
					// There can be more than one family id: pick the latest among them.
					String strLastId = (String)slFamilyIds.lastElement();
					strParentId = strLastId;
					if(slFamilyIds.size()>1)
					{
						Map idModifiedDateMap = serverGeneralUtil.getLatestAmongIds(context, slFamilyIds);
						strParentId = (String)idModifiedDateMap.get(strLastId);
					}
					// All per-relationship lists are assumed to be aligned by index with
					// slFamilyIds.
					int sIndex = slFamilyIds.indexOf(strParentId);

					strDerivedFromRelID = (String)slFamilyRelIDs.get(sIndex);
					strDerivedFromRelName = (String)slFamilyRelNames.get(sIndex);
					strRenameFrom = (String)slRenameFroms.get(sIndex);
					strClonedFrom = (String)slClonedFroms.get(sIndex);			
				}			
			} 
			catch (Exception e)
			{
				// The object name is read only to build the error message; if the open fails too,
				// the outer catch reports a more general error.
				BusinessObject boInitial = new BusinessObject(objId);
				boInitial.open(context, false);
				String sName = boInitial.getName();
				Hashtable msgTable = new Hashtable(1);
				msgTable.put("NAME", sName);
				MCADServerException.createManagedException("IEF0042200160", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200160",msgTable), e);
			}
			
			//Setting values to Hashtable table
			objTable.put("InstanceOfParentID", strParentId);
			objTable.put("FamilyName",strFamilyName);
			objTable.put("InstanceOfParentRelID",strDerivedFromRelID);
			objTable.put("InstanceOfParentRelName",strDerivedFromRelName);
			objTable.put("familyLocker", strFamilyLocker);
			objTable.put("FamilyID",strParentId);
			objTable.put("RenamedFrom",strRenameFrom);
			objTable.put("ClonedFrom",strClonedFrom);
		}
		catch (Exception e)
		{
			MCADServerException.createManagedException("IEF0042200162", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200162"), e);
		}
	}

	public Hashtable getFamilyidInstanceStructureTable()
	{
		return familyidInstanceStructureTable;
	}

	public Hashtable getFamilyidInstanceAttrTable()
	{
		return familyidInstanceAttrTable;
	}

	/**
	 * Get the hierarchical structure of a family including instances and what are all their own structure object ids recursively.
	 * The information is kept in the structure tables, so it is fetched only once per family.
	 * 
	 * @param context
	 * @param famObjId
	 * @return
	 * @throws MCADException
	 */
	private HashMap getFamilyStructureForCheckout(Context context, String famObjId) throws MCADException
	{
		HashMap familyStructureMap = new HashMap();
		Hashtable instStructTable = null;
		Hashtable objAttrTable = null;
		
		try
		{
		//instStructTable maps each instance id to its relationship id,
		//objAttrTable maps each object id to its attributes
			if(!(familyidInstanceStructureTable.containsKey(famObjId)))
			{
				String objIds[] = {famObjId};
				serverGeneralUtil.getFamilyStructureRecursively(context, objIds, familyidInstanceStructureTable, familyidInstanceAttrTable);
			}
			else
			{
				instStructTable = (Hashtable)familyidInstanceStructureTable.get(famObjId);
				objAttrTable = (Hashtable)familyidInstanceAttrTable.get(famObjId);
			}
			// Read after either branch, so the returned map always reflects the cache; both tables
			// are null if the fetch did not add famObjId.
			instStructTable = (Hashtable)familyidInstanceStructureTable.get(famObjId);
			objAttrTable = (Hashtable)familyidInstanceAttrTable.get(famObjId);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			MCADServerException.createManagedException("IEF0042200163", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0042200163"), e);
		}
		familyStructureMap.put("InstTable",instStructTable);
		familyStructureMap.put("InstAttrTable",objAttrTable);
		return familyStructureMap;
	}
}
