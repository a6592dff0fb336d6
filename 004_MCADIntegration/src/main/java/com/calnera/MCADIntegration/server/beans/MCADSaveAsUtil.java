package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.DomainObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Per-object Save As state: the clone created, whether the source kept its connections instead of
 * being cloned, and the connections keyed by connection key.
 */
public class MCADSaveAsUtil {
	
	private String objId;
	private boolean isSavedAs;
	private boolean isConnected;
	private boolean isRenamed;
	private Hashtable connectedWith;
	private BusinessObject savedAsObj;
	
	/**
	 * Construct the MCADSaveAsUtil object
	 * @param String objId,boolean isSavedAs,boolean isConnected,Hashtable connectedWith
	 *        objId   : source object id which is saved as
	 *        isSavedAs : is souce object saved as
	 *        isConnected : whether source object maintained connection or not
	 *        connectedWith : connected object for connectionKey
	 */
	public MCADSaveAsUtil(String objId,boolean isSavedAs,boolean isConnected, Hashtable connectedWith){
		this.objId = objId;
		this.isSavedAs = isSavedAs;
		this.isConnected = isConnected;
		this.connectedWith = connectedWith;
	}
	/**
	 * @return the savedAsObj
	 */
	public BusinessObject getSavedAsObj() {
		return savedAsObj;
	}
	/**
	 * @param savedAsObj the savedAsObj to set
	 */
	public void setSavedAsObj(BusinessObject savedAsObj) {
		this.savedAsObj = savedAsObj;
	}
	/**
	 * @return the objId
	 */
	public String getObjId() {
		return objId;
	}
	/**
	 * @param objId the objId to set
	 */
	public void setObjId(String objId) {
		this.objId = objId;
	}
	/**
	 * @return the isSavedAs
	 */
	public boolean isSavedAs() {
		return isSavedAs;
	}
	/**
	 * @param isSavedAs the isSavedAs to set
	 */
	public void setSavedAs(boolean isSavedAs) {
		this.isSavedAs = isSavedAs;
	}
	/**
	 * @return the isConnected
	 */
	public boolean isConnected() {
		return isConnected;
	}
	/**
	 * @param isConnected the isConnected to set
	 */
	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}
	/**
	 * @return the connectedWith
	 */
	public Hashtable getConnectedWith() {
		return connectedWith;
	}
	/**
	 * @param connectedWith the connectedWith to set
	 */
	public void setConnectedWith(Hashtable connectedWith) {
		this.connectedWith = connectedWith;
	}
	/**
	 * @return the isRenamed
	 */
	public boolean isRenamed() {
		return isRenamed;
	}
	/**
	 * @param isRenamed the isRenamed to set
	 */
	public void setRenamed(boolean isRenamed) {
		this.isRenamed = isRenamed;
	}
	/**
	 * This method adds to map the data for savedAsObj for object
	 * 
	 * @param String objId, BusinessObject object,Hashtable savedAsObjMap
	 * @return MCADSaveAsUtil
	 * 
	 */
	public static MCADSaveAsUtil addSavedAsObjList(String objId, BusinessObject object,
			Hashtable savedAsObjMap) {
		MCADSaveAsUtil connectedWithUtil;
		// Never overwrites an existing entry, so the first BusinessObject registered for an id is
		// kept.
		if(!savedAsObjMap.containsKey(objId))
		{
			 connectedWithUtil = new MCADSaveAsUtil(objId,
					false, false,
					new Hashtable() );
			 connectedWithUtil.setSavedAsObj(object);
			 connectedWithUtil.setSavedAs(true);
			 savedAsObjMap.put(objId,connectedWithUtil);
		} else {
			connectedWithUtil = (MCADSaveAsUtil)savedAsObjMap.get(objId);
		}
		
		
		return connectedWithUtil;
	}
	
	/**
	 * This method adds to map the data of object and objectConnectedTo via connectionKey
	 * 
	 * @param String objId, String connectionKey, String firstId,
	 *        String secondId, Hashtable savedAsObjMap,List idList
     *        firstId : firstConnectedObjectId
     *        secondId: secondConnectedObjectId
	 * @return none
	 * 
	 */
	public static void addConnectedObjList(String objId, String connectionKey, String firstId, String secondId,Hashtable savedAsObjMap,List idList) throws MatrixException
	{
		addConnectedObjList(objId, connectionKey, firstId, secondId, savedAsObjMap, idList, new Hashtable());
	}
	
	/**
	 * Records that objId stays connected and adds the given ids to idList. Ids in hsIdsToSkip get
	 * no new entry, yet their connected ids still go into idList.
	 */
	public static void addConnectedObjList(String objId, String connectionKey, String firstId, String secondId,Hashtable savedAsObjMap,List idList, Hashtable hsIdsToSkip) throws MatrixException {
		MCADSaveAsUtil utilObj = (MCADSaveAsUtil)savedAsObjMap.get(objId);
		if(null == utilObj && !hsIdsToSkip.containsKey(objId)) {
			utilObj = addSavedAsObjList(objId, new BusinessObject(objId), savedAsObjMap);
		}
		String actualConnectedWith = "";
		if(null != firstId && !firstId.equals(""))
		{
			actualConnectedWith = firstId;
			idList.add(actualConnectedWith) ;
		}
		// When both ids are set, the second one is what gets recorded under connectionKey; both
		// are still added to idList.
		if(null != secondId && !secondId.equals(""))
		{
			actualConnectedWith = secondId;
			idList.add(actualConnectedWith);	
		}
		if(null != utilObj)
		{
		utilObj.getConnectedWith().put(connectionKey,actualConnectedWith);
		utilObj.setConnected(true);
		}
	}
	
	/**
	 * This method returns true if firstId or secondId exist in  idList
	 * 
	 * @param String firstId, String secondId, List idList
	 * @return isValiedObject
	 * 
	 */
	public static boolean isConnectedWith(String firstId, String secondId,List idList) {
		boolean isValiedObject = false;
		if(idList.contains(firstId)
				|| idList.contains(secondId)) {
			isValiedObject = true;
		}
		return isValiedObject;
	}
	
	/**
	 * This method returns true if objId exist in savedAsObjMap and if boolean value of  isSaveAs is true 
	 * 
	 * @param String objId,Hashtable savedAsObjMap
	 * @return isSavedAsObj
	 * 
	 */
	public static boolean isSavedAs(String objId,Hashtable savedAsObjMap)
	{
		boolean isSavedAsObj = false;
		if(!savedAsObjMap.containsKey(objId)) {
			return false;
		}
		isSavedAsObj=(((MCADSaveAsUtil)savedAsObjMap.get(objId)).isSavedAs());
		return isSavedAsObj;
	}
	
	/**
	 * This method returns SavedAsObj if objId exist in savedAsObjMap 
	 * 
	 * @param Context context,String objId,Hashtable savedAsObjMap
	 * @return savedAsObj
	 * 
	 */
	public static BusinessObject getSavedAsObj(Context context,String objId,Hashtable savedAsObjMap) throws MatrixException
	{
		BusinessObject boSavedAs = null;
		MCADSaveAsUtil busSaveAsObj = (MCADSaveAsUtil) savedAsObjMap.get(objId);
		if(busSaveAsObj == null)
			return null;
		boSavedAs = busSaveAsObj.getSavedAsObj();
		// The stored object is opened before being returned. If it was never set, this throws a
		// NullPointerException.
		boSavedAs.open(context);
 		return boSavedAs;
	}
	
	public static void setRenamed(String objId,Hashtable savedAsObjMap)
	{
		MCADSaveAsUtil busSaveAsObj = (MCADSaveAsUtil) savedAsObjMap.get(objId);
		if(busSaveAsObj != null)
			busSaveAsObj.setRenamed(true);
	}
	
	public static boolean isRenamed(String objId,Hashtable savedAsObjMap)
	{
		MCADSaveAsUtil busSaveAsObj = (MCADSaveAsUtil) savedAsObjMap.get(objId);
		if(busSaveAsObj != null)
			return busSaveAsObj.isRenamed();		
		return false;
	}
	
	/**
	 * This method will return Hashtable with source object's physicalId as key and
	 * and cloned object's physicalId as value
	 * 
	 * @param Context context, Hashtable savedAsObjMap, MCADMxUtil util, MCADGlobalConfigObject globalConfigObject
	 *       
	 * @return Hashtable
	 * 
	 */	
	public static Hashtable<String, String> getPhyidClonedPhyidMap(Context context,Hashtable savedAsObjMap, MCADMxUtil util,
			MCADGlobalConfigObject globalConfigObject) throws Exception {
		Hashtable<String,String> resultMap = new Hashtable<String,String>();
		Map<String, BusinessObjectWithSelect> isMajorObjMap = getIsMajorObjMap(context,savedAsObjMap);
		BusinessObjectWithSelect busSelect ;
		
		Enumeration<String> keys = savedAsObjMap.keys();
		String objectId;
		String physicalIdSourceObj;
		String physicalIdClonedObj;
		String clonedBusId;
		String cadtype;
		String cadTypeAttr = "attribute["+ MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType") + "]";
		String isVersionAttr = "attribute["+ MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject") +"]";
		boolean isVersion;
		boolean isDerivedOutputLikeType;
		while(keys.hasMoreElements()) {
			objectId = keys.nextElement();
			// If the source id is not in the bulk select map, busSelect is null and the next calls
			// throw.
			physicalIdSourceObj = getPhysicalId(context, objectId);
			busSelect = isMajorObjMap.get(physicalIdSourceObj);
			clonedBusId = getClonedBusId(objectId, savedAsObjMap);
			cadtype = busSelect.getSelectData(cadTypeAttr);
			isVersion = Boolean.valueOf(busSelect.getSelectData(isVersionAttr));
			isDerivedOutputLikeType = globalConfigObject.isTypeOfClass(cadtype, "TYPE_DERIVEDOUTPUT_LIKE");
			// Connected entries have "" for the cloned id and are skipped, so only cloned,
			// unconnected sources appear in the map.
			if((clonedBusId==null || !clonedBusId.equals("")) && !isVersion && !isDerivedOutputLikeType) {
				physicalIdClonedObj = getPhysicalId(context, clonedBusId);
				resultMap.put(physicalIdSourceObj, physicalIdClonedObj);
			}
		}
		
		return resultMap;
	}

	private static String getClonedBusId(String objectId,
			Hashtable savedAsObjMap) {
		String clonedBusId = "";
		MCADSaveAsUtil mSAUtil = (MCADSaveAsUtil) savedAsObjMap.get(objectId);
		if(!mSAUtil.isConnected()) {
			clonedBusId = mSAUtil.getSavedAsObj().getObjectId();
		}
		return clonedBusId;
	}

	/**
	 * Indexes one bulk select of all map keys by physical id. On a select failure the trace is
	 * printed and an empty map is returned.
	 */
	private static Map<String, BusinessObjectWithSelect> getIsMajorObjMap(
			Context context,Hashtable savedAsObjMap) {
		Map<String, BusinessObjectWithSelect> physicalIdToObjectMap = new Hashtable<String, BusinessObjectWithSelect>();
		StringList objectIds = new StringList();
		String[] objs = null;
		BusinessObjectWithSelectList busWithSel = null;
		Enumeration<String> ids = savedAsObjMap.keys();
		while(ids.hasMoreElements()) {
			objectIds.add(ids.nextElement());
		}
		objs = (String[])objectIds.toArray(new String[objectIds.size()]);

		try{
			String actualIsVersionObjectAttrName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject");
			String strIsVersionObjectAttr = "attribute["+actualIsVersionObjectAttrName+"]";
			String cadTypeAttr = "attribute["+MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType")+"]";
			StringList isVersionSelectList = new StringList(4);
			isVersionSelectList.add(strIsVersionObjectAttr);
			isVersionSelectList.add("id");
			isVersionSelectList.add("physicalid");
			isVersionSelectList.add(cadTypeAttr);
			busWithSel = BusinessObject.getSelectBusinessObjectData(context, objs, isVersionSelectList);
			BusinessObjectWithSelect busSelect;
			for(int i =0;i<busWithSel.size();i++) {
				busSelect = (BusinessObjectWithSelect) busWithSel.getElement(i);
				physicalIdToObjectMap.put(busSelect.getSelectData("physicalid"),busSelect);
			}
		}catch(MCADException me) {
			me.printStackTrace();
		}catch(MatrixException me) {
			me.printStackTrace();
		}
		return physicalIdToObjectMap;
	}

	/**
	 * Throws an unchecked exception if the lookup throws a MatrixException.
	 */
	private static String getPhysicalId(Context context, String objectId) {
	    String strPhysicalId = "";
	    StringList slTempList =   new StringList();
        slTempList.add("id");
        slTempList.add("physicalid");
        try {
        	BusinessObject obj = new BusinessObject(objectId);
        	Map objectMap = DomainObject.newInstance(context,obj).getInfo(context,slTempList);
        	strPhysicalId = (String)objectMap.get("physicalid");
        }catch(MatrixException e) {
        	throw new RuntimeException(e);
        }
        return strPhysicalId;
	}	
}
