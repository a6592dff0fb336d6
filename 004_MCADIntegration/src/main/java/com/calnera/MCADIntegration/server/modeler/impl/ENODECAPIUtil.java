/*
 * Bundles server-side helpers that are bound to one database Context. The constructor resolves the
 * actual names of the config types and of the integration-to-GCO mapping attribute, creates a
 * global cache, a resource bundle in the session's language and an MCADMxUtil, and records whether
 * the host OS is Windows. inialize triggers assignment synchronization for the current user when
 * that user has no local config object at the current config revision. getGlobalConfigObject finds
 * the GCO name in the user's LCO mapping or, if there is no LCO, in the registration details, and
 * then loads the object. Further methods map physical ids to object ids and build a light
 * integration session data object.
 */
package com.calnera.MCADIntegration.server.modeler.impl;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.IEFSimpleConfigObject;
import com.calnera.MCADIntegration.server.beans.MCADConfigObjectLoader;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADObjectsIdentificationUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class ENODECAPIUtil {
	
	/**
	 * These three names are resolved once in the constructor and reused by the later lookups.
	 */
	private String typeGlobalConfig=null;
	private String typeLocalConfig=null;
	private String attrName=null;
	private MCADMxUtil util=null;
	private MCADServerResourceBundle serverResourceBundle=null;
	private IEFGlobalCache globalcache=null;
	private MCADConfigObjectLoader configLoader=null;
	private Context context=null;
	/**
	 * Kept as the string "true" or "false" because that form is handed to
	 * MCADIntegrationSessionData.
	 */
	private String isOSWindows="true";
	private Hashtable<String, String>relNameSelectList=new Hashtable<String,String>();
	private StringList relBusSelects=new StringList();
	static String COMPUTE_SELECT_BUS_THUMBNAIL_2D = "Thumbnail_2D";
	static String COMPUTE_SELECT_BUS_THUMBNAIL = "THUMBNAIL";
	static String COMPUTE_SELECT_BUS_2D_LAYOUT = "2D_Layout";
	static String COMPUTE_SELECT_BUS_SVG = "SVG";
	static String COMPUTE_SELECT_BUS_CGR = "CGR";
	static String COMPUTE_SELECT_BUS_ISUPTODATE = "Is_uptodate";
	static String COMPUTE_SELECT_BUS_ITERATION = "Iteration";
	static String COMPUTE_SELECT_BUS_HASDUPLICATE = "Has_duplicate";
	static String COMPUTE_SELECT_CHILD_COUNT ="count";
	/**
	 * The expression gives 'TRUE' only when minorrevision equals lastminor.
	 */
	static String IS_UPTODATE_SELECT = "evaluate[if (minorrevision != lastminor) then 'FALSE' else 'TRUE']";
	static String VIEWABLE_ID_SELECT = "from[Viewable].to.id";
	static String VIEWABLE_TYPE_SELECT = "from[Viewable].to.type";
	static String THUMBNAIL_FILE_SELECT = "from[Viewable].to.format[THUMBNAIL].file.name";
	static String CGR_FILE_SELECT = "from[Viewable].to.format[CGR].file.name";
	static String LAYOUT_2D_SELECT = "from[Derived Output].to.id";
	static String LAYOUT_2D_SVG_SELECT = "from[Derived Output].to.format[SVG].file.name";
	/**
	 * Gives 'TRUE' whenever the MCADInteg-ClonedFrom attribute is not empty.
	 */
	static String HAS_DUPLICATE_SELECT ="evaluate[if (attribute[MCADInteg-ClonedFrom] != '') then 'TRUE' else 'FALSE']";
	static String DUPLICATED_FROM_SELECT = "attribute[MCADInteg-ClonedFrom]";
	static String VERSION_ID_SELECT = "to[VersionOf].from.physicalid";
	static String VERSION_NUMBER_SELECT = "to[VersionOf].from.revision";
	static String CGR_VIWABLE = "CgrViewable";

	
	public ENODECAPIUtil(Context context) throws Exception{
		this.context = context;
		this.typeGlobalConfig=MCADMxUtil.getActualNameForAEFData(context, "type_MCADInteg-GlobalConfig");
		this.typeLocalConfig=MCADMxUtil.getActualNameForAEFData(context, "type_MCADInteg-LocalConfig");
		this.attrName=MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-IntegrationToGCOMapping");
		this.globalcache=new IEFGlobalCache();
		this.serverResourceBundle=new MCADServerResourceBundle(context.getSession().getLanguage());
		this.util=new MCADMxUtil(context, serverResourceBundle, globalcache);
		
		this.configLoader=new MCADConfigObjectLoader(); 
		
		// Any os.name that does not contain "Windows", for example "Linux", sets the flag to
		// "false".
		if(System.getProperty("os.name").indexOf("Windows") < 0)
			this.isOSWindows="false";
	}
	/**
	 * Only runs createLCO and ignores its status; any exception from the synchronization JPO
	 * reaches the caller.
	 */
	public void inialize(Context context)throws MCADException, Exception {
		createLCO(context);
	}
	/**
	 * Synchronizes the assignments of the current user when the user has no
	 * local config object yet.
	 *
	 * @param curContext
	 * @throws Exception
	 */
	private int createLCO(Context curContext) throws MCADException,Exception
	{        
		int returnStatus = 0;
		String userName = curContext.getUser();
		String exceptionMesage = "";
		String _configObjectCache = "";
		String _cacheRev = MCADMxUtil.getConfigObjectRevision(curContext);
		String _localConfigTypeactual = MCADMxUtil.getActualNameForAEFData(curContext, "type_MCADInteg-LocalConfig");
		BusinessObject testBo = null;

		// The LCO is looked up by the LocalConfig type, with the user name as its name and the
		// config object revision as its revision.
		testBo = new BusinessObject(_localConfigTypeactual, userName, _cacheRev, "");

		// Synchronization runs only when that LCO does not exist, so repeated calls for a user who
		// already has an LCO do nothing.
		if(!testBo.exists(curContext))
		{
			System.out.println("..MCADConfigObjectLoader updateassigns. NOW... :");
			String[] registerArgs = new String[4];
			registerArgs[0] = curContext.getUser();
			registerArgs[1] = "";
			registerArgs[2]="en-us";
			registerArgs[3]="true";
			JPO.invoke (curContext , "IEFSynchronizeAssignments", new String[0],
					"synchAssignmentsForUsers", registerArgs, String.class);
			System.out.println("..MCADConfigObjectLoader updateassigns. committed... :");
		}
		// The status is never changed from 0, so failures show up only as exceptions.
		return returnStatus;
	}
	public MCADServerResourceBundle getResourceBundle(){
		return this.serverResourceBundle;
	}
	public String getIntegrationName(String strIntegrationName) throws Exception{
		return util.getIntegrationName(this.context,strIntegrationName);
	}
	/**
	 * 
	 * @param integName
	 * @return the name of the GCO
	 * @throws Exception
	 */
	private String getGlobalConfigObjectName(String integName) throws Exception
	{
		JPO cmd=null;
		String[] args = new String[1];
		String[] arrResult=new String[0];
		String retValue=null;

		// The name is converted to the installed integration name first, because that form is the
		// key in the LCO mapping and the argument passed to the registration JPO.
		integName=getIntegrationName(integName);//Get installed integration name
		//Get MX_LOGGED_IN_USER_NAME
		String physicalId = PropertyUtil.getGlobalRPEValue(context,
		"MX_LOGGED_IN_USER_NAME");

		// The LCO belongs to the user named in the MX_LOGGED_IN_USER_NAME RPE value, which can
		// differ from the context user.
		IEFSimpleConfigObject lco = IEFSimpleConfigObject.getSimpleLCO(
				context, physicalId);

		if (lco.isObjectExists()) 
		{
			// The mapping attribute is split on newline and "|" into a table keyed by integration
			// name.
			String strVal = (String) lco.getAttributeAsHashtable(
					this.attrName, "\n", "|").get(
					integName);
			// A missing or empty mapping builds a StateFailed managed exception with the
			// NoAccessToUserForIntegration message.
			if (strVal == null || strVal.equals("")) 
			{
				Hashtable messageHash2 = new Hashtable(1);
				messageHash2.put("INTEGRATION", integName);
				MCADServerException.createManagedException("StateFailed",
						this.serverResourceBundle.getString(
								"mcadIntegration.Server.Message.NoAccessToUserForIntegration",messageHash2), null);
			}	
			// Pushing into a normal variable
			retValue = strVal;
		} 
		else
		{
			// If the LCO is missing, then name is getting from registration information
			args[0] = integName;

			String str = (String) JPO.invoke(this.context, "IEFGetRegistrationDetails",
					arrResult, "getRegistrationDetails", args, String.class);

			// The GCO name is the text after the last "|": "a|b|GCO1" gives "GCO1", and a result
			// with no "|" is returned whole, since -1 + 1 is 0.
			retValue=str.substring(str.lastIndexOf("|") + 1);//GCO Name
		}
		return retValue;
	}
	/**
	 * 
	 * @param integName
	 * @return the GCO
	 * @throws Exception 
	 */
	public MCADGlobalConfigObject getGlobalConfigObject(String integName) throws Exception{
		String gcoName=getGlobalConfigObjectName(integName);
		MCADGlobalConfigObject retObj=null;
		// A null or empty name returns null without calling the loader.
		if(gcoName!=null&&gcoName.length()>0){
			retObj=this.configLoader.createGlobalConfigObject(context, this.util, this.typeGlobalConfig, gcoName);	 
		}
		return retObj;
	}
	/**
	 * 
	 * @param list physical ids
	 * @return the object ids for the given physical ids
	 * @throws Exception
	 */
	public Map getObjectIdFromPhysicalId(List list) throws Exception{
		// A new identification helper is created on each call; it shares this object's context,
		// resource bundle and cache.
		MCADObjectsIdentificationUtil physicalIdUtil=new MCADObjectsIdentificationUtil(this.context,this.serverResourceBundle,this.globalcache);
		return physicalIdUtil.getOidListFromPhysicalidList(this.context, list, null, null, null);
		
		
	}
	/**
	 * 
	 * @return the Light MCAD session data for the integration
	 * @throws MCADException
	 */
	public MCADIntegrationSessionData getLightIntegSessionData() throws MCADException
	{
		// Every call builds and initializes a new session data object with this OS flag and null
		// for the remaining init arguments.
		MCADIntegrationSessionData data=new MCADIntegrationSessionData(this.context,this.serverResourceBundle,this.isOSWindows);
		data.init(this.context, null, null, null);
		return data;
		
	}

	
	
	
	

}
