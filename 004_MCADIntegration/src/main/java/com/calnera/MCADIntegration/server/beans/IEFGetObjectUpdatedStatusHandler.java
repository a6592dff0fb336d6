package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.util.ContextUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Answers whether client-side objects, given by logical id, still exist on the server and are
 * still readable, titled and typed as the client expects. Each call rebuilds returnXML, so one
 * instance should serve one call at a time.
 */
public class IEFGetObjectUpdatedStatusHandler
{

    private MCADLogger logger = null; 
    private MCADServerResourceBundle serverResourceBundle = null;
    private MCADObjectsIdentificationUtil objectIdentificationUtil = null; 
    private MCADFolderUtil folderUtil = null;
    private MCADMxUtil util = null;
    private MCADIntegrationSessionData integSessionData = null;
	
    private IEFXmlNode returnXML = null;
    
    //key is business id and the value is next hash table which holds the selected details of that object
    private Hashtable busIdObjectDetailsMap = null;

    //Constant for getting the attribute details from the general hash table
    protected final String IS_OBJECT_PRESENT = "ispresent";
    protected final String IS_OBJECT_ACTIVE = "isactive";
    protected final String OBJECT_NEW_TITLE = "newtitle";
    protected final String IS_OBJECT_EXIST = "isexist";
    protected final String IS_OBJECT_READABLE = "canread"; 
    protected final String IS_OBJECT_TYPE_CORRECT = "istypecorrect";
    protected final String IS_OBJECT_VISIBLE = "isvisible";
    
    protected final String WORKSPACE = "workspace";
    protected final String WORKSPACE_FOLDER = "workspacefolder";
    
    protected final String SELECT_EXPRESSION_ACCESS = "current.access";
    protected final String SELECT_EXPRESSION_STATE = "current.name";

    private String SELECT_TITLE_ATTR = "";
    private String SELECT_CAD_TYPE_ATT = "";
    private String REL_VAULTED_DOCUMENTS = "";
    private String TYPE_WORKSPACE = "";
    private String TYPE_WORKSPACE_VAULT = "";
    private String GET_VAULT_IDS = "";
    
    /**
     * This stays true until the constructor reads the session setting.
     */
    private boolean isSystemCaseSensitive = true;

    /**
     * Creates the handler and resolves the schema names used in the selects.
	 */
public IEFGetObjectUpdatedStatusHandler(Context context,MCADIntegrationSessionData integSessionData,String name) throws MCADException {
		
		this.serverResourceBundle = integSessionData.getResourceBundle();
		this.isSystemCaseSensitive = integSessionData.isSystemCaseSensitive();
		this.objectIdentificationUtil = new MCADObjectsIdentificationUtil(context, integSessionData);
		this.folderUtil = new MCADFolderUtil(context, serverResourceBundle, integSessionData.getGlobalCache());
		this.util =new MCADMxUtil(context, integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
		this.integSessionData = integSessionData;
		this.logger = integSessionData.getLogger();
		this.busIdObjectDetailsMap = new Hashtable();

		
		REL_VAULTED_DOCUMENTS = MCADMxUtil.getActualNameForAEFData(context,"relationship_VaultedDocuments");
		TYPE_WORKSPACE = MCADMxUtil.getActualNameForAEFData(context, "type_Project");
		TYPE_WORKSPACE_VAULT = MCADMxUtil.getActualNameForAEFData(context, "type_ProjectVault");

		// This builds a select such as "to[<VaultedDocuments>].from[<ProjectVault>].id", which
		// gives the ids of the workspace vaults holding an object.
		GET_VAULT_IDS = new StringBuffer("to[")
        .append(REL_VAULTED_DOCUMENTS)
        .append("].from[")
        .append(TYPE_WORKSPACE_VAULT)
        .append("].id").toString();
		SELECT_TITLE_ATTR = new StringBuffer("attribute[").append(MCADMxUtil.getActualNameForAEFData(context,"attribute_Title")).append("]").toString();
	    SELECT_CAD_TYPE_ATT = new StringBuffer("attribute[").append(MCADMxUtil.getActualNameForAEFData(context,"attribute_CADType")).append("]").toString();
	}

	public IEFXmlNode getGetObjectUpdatedStatus(Context context, IEFXmlNode objectListXML) throws Exception 
    {
        //Element to store the xml node that is returned from this action
        returnXML = new IEFXmlNodeImpl(1);
        returnXML.setName("objectlist");
        
        try 
        {
            //starting the transaction
        	util.startReadOnlyTransaction(context);
            
        	Hashtable logicalIdObjectMap = new Hashtable();
            List logicalIdList = new ArrayList();
        	Hashtable logicalIdWithOidMap = new Hashtable();
            
            //read the xml and create the list of logical ids
            Enumeration iterateIefNodes = objectListXML.getChildByName("objectlist").getChildrenByName("object");
            int count = 0;
            while(iterateIefNodes.hasMoreElements())
            {
        	    //get the element node
            	IEFXmlNode currentNode = (IEFXmlNode)iterateIefNodes.nextElement();
            	String lidFromNode =  currentNode.getAttribute("lid");
            	// Every node is kept under its input index, even when it has no lid. The response
            	// is built by enumerating this Hashtable, so output order follows its enumeration
            	// order, not the input order.
            	logicalIdObjectMap.put(String.valueOf(count).toString(), currentNode);
            	if((lidFromNode != null) && !("".equals(lidFromNode)))
            	{
            	    //store the logical id in the list
            		logicalIdList.add(lidFromNode);
            	    
            	}
            
        		count++;
            }

            //get the object ids for the logical ids and store it in a list
            boolean isPushed = false;
            // Logical ids are resolved under a pushed context. isPushed makes sure the pop happens
            // only if the push itself succeeded.
            try{
            	//push the context and get logicalIdWithOidMap
            	ContextUtil.pushContext(context);
            	isPushed =true;
            	logicalIdWithOidMap = (Hashtable)objectIdentificationUtil.getOidListFromLogicalidList(context, logicalIdList, null, null, null,null);
            }finally{
            	if(isPushed){
            		ContextUtil.popContext(context);
            	}
            }
            
            //if the logical id - object_id map is not empty, get the required info for building the return xml
            if(!logicalIdWithOidMap.isEmpty() && logicalIdWithOidMap.size()>0)
            {
            	    createResponseObjectNode(context, logicalIdObjectMap, logicalIdWithOidMap);
            }
            else
            {
                Enumeration keyIterator = logicalIdObjectMap.keys();
                String keyInMap = "";
                while(keyIterator.hasMoreElements())
                {
                	keyInMap = (String)keyIterator.nextElement();
                	getNonExistingResponseNode(logicalIdObjectMap, keyInMap);
                }
            }
            
            //commit the transaction
            util.commitReadOnlyTransaction(context);
        }
        catch(Exception exception)
        {
            //abort the transaction
            try
            {
                if(context.isTransactionActive())
                {
                    context.abort();
                }

            }
            catch(Exception inner)
            {
            	logger.logDebug("[IEFGetObjectUpdatedStatusHelper:getGetObjectUpdatedStatus] Error in aborting transaction - " + inner.getMessage());
            }

            exception.printStackTrace();

            logger.logDebug("[IEFGetObjectUpdatedStatusHelper:getGetObjectUpdatedStatus] Failed while retrieving object updated status : " + exception.getMessage());
            MCADServerException.createManagedException("IEF0342200001", integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0342200001"), exception);
    }
        return returnXML;
    }

/**
 * This method gets the updated status of logical id - oid map and the actual object itself.
 * @param logicalIdObjectMap
 * @param logicalIdWithOidMap
 * @throws Exception
 */
private void createResponseObjectNode(Context context,Hashtable logicalIdObjectMap, Hashtable logicalIdWithOidMap) throws Exception
{
    String[] slcOidArray = null;
    // Several logical ids can map to the same object id, so the ids are de-duplicated before the
    // bulk select.
    HashSet set = new HashSet(logicalIdWithOidMap.values());    
    slcOidArray = new String[set.size()]; 
    set.toArray(slcOidArray); 
    
    //get the object information to create the return xml
    getBusSelectObjectDetails(context, slcOidArray);
    
    Enumeration keyIterator = logicalIdObjectMap.keys();
    String keyInMap = "";
    String lid = "";
    String oid = "";
    IEFXmlNode currentNode = null;
    while(keyIterator.hasMoreElements())
    {
    	keyInMap = (String)keyIterator.nextElement();
    	currentNode = (IEFXmlNode)logicalIdObjectMap.get(keyInMap);
    	lid = currentNode.getAttribute("lid");
    	// The lid can be missing from the map when it did not resolve. That node then falls to the
    	// non-existing branch.
    	oid = (lid != null) ? (String)logicalIdWithOidMap.get(lid) : null;
    	if((oid != null) && !("".equals(oid)))
        {
            getExistingResponseNode(context,currentNode, lid, oid);	
        }
        else
        {	
        	getNonExistingResponseNode(logicalIdObjectMap, keyInMap);
        }
    }	
}	
	
/**
 * This method prepares the response node for objects whose ids were successfully returned for the logical ids 
 * and updates the node accordingly
 * @param iefObject
 * @param lid
 * @param oid
 * @throws Exception
 */
private void getExistingResponseNode(Context context,IEFXmlNode iefObject, String lid, String oid) 
                                                                                        throws Exception
{
    //Create the element node
    IEFXmlNode objectNode = new IEFXmlNodeImpl(1);
    objectNode.setName("object");
    
    Hashtable additionalData = new Hashtable();
    //get title and path from the xml node
    String objectType = iefObject.getAttribute("type");
    String path = iefObject.getAttribute("path");
    String title = iefObject.getAttribute("title");
    // This is compared with a folder path built with the same "\\" separator. For example, path
    // "A\\B" and title "C" give "A\\B\\C".
    String fullDocumentName = new StringBuffer(path).append("\\").append(title).toString();
    
    String busId = oid;
    
    String isRevisionPresent = "false";
    String isObjectTypeCorrect = "false";
    String newTitle = "";
    
    //get the stored information
    Hashtable busSelectObject = (Hashtable)busIdObjectDetailsMap.get(busId);
    // "access" holds the combined read result from getBusSelectObjectDetails. Only when it is
    // "true" were title, cadtype, state and folderpathlist stored, which is why they are read only
    // inside this branch.
    String isCoRead = (String)busSelectObject.get("access");
    //If co read is true, find the revision and object type
    if("true".equals(isCoRead))
    {
        //get the revision information
        if((TYPE_WORKSPACE_VAULT).equals((String)busSelectObject.get("bustype")))
        {
            // For workspace vaults the title is matched against the object name, always
            // case-sensitively, and the folder path must match as well.
            if(title.equals((String)busSelectObject.get("busname")))
            {
				String workspaceFolderPath = folderUtil.getWorkspaceFolderPath(context,
						busId, "\\");
				if(workspaceFolderPath.equals(fullDocumentName)) {
					isRevisionPresent = "true";
				}
            }
            else
            {
                newTitle = (String)busSelectObject.get("busname");
            }
            // newtitle stays empty when the title matched. It carries the server name or title
            // only on a mismatch.
            if(WORKSPACE_FOLDER.equals(objectType)) {
            	//If Workspace object type is folder, set IS_TYPE_CORRECT as true
                isObjectTypeCorrect = "true";
            }
        }
        else if(TYPE_WORKSPACE.equals((String)busSelectObject.get("bustype")))
        {
            if(title.equals((String)busSelectObject.get("busname")))
            {
            	isRevisionPresent = "true";
            }
            else
            {
                newTitle = (String)busSelectObject.get("busname");
            }
            // The state is compared case-insensitively. isactive is reported only for workspace
            // objects.
            if(!"Active".equalsIgnoreCase((String)busSelectObject.get("state")))
            {
            	additionalData.put(IS_OBJECT_ACTIVE, "false");
            }
            else
            {
            	additionalData.put(IS_OBJECT_ACTIVE, "true");
            }
            if(WORKSPACE.equals(objectType)) {
            	//If Workspace object type is workspace, set IS_TYPE_CORRECT as true
                isObjectTypeCorrect = "true";
            }
        }
        else
        {
            // The session decides whether the title comparison ignores case. The path lookup in
            // folderPathList stays an exact match either way.
            if(isSystemCaseSensitive) {
                    if(title.equals((String)busSelectObject.get("title")))
                    {
                        //check the given path against the object's folder paths
                        Vector folderPathList = (Vector)busSelectObject.get("folderpathlist");
                        // folderPathList holds one workspace folder path per vault that the
                        // object, or its major object, is vaulted in. It is empty when there is
                        // none.
                        if(folderPathList.contains(path))
                        {
                        	isRevisionPresent = "true";
                        } 
                    }
                    else
                    {
                        newTitle = (String)busSelectObject.get("title");
                    }
            } else {
                if(title.equalsIgnoreCase((String)busSelectObject.get("title")))
                {
                    //check the given path against the object's folder paths
                    Vector folderPathList = (Vector)busSelectObject.get("folderpathlist");
                    if(folderPathList.contains(path))
                    {
                    	isRevisionPresent = "true";
                    } 
                }
                else
                {
                    newTitle = (String)busSelectObject.get("title");
                }
    
            }
						
            // For ordinary documents the type is correct only when the client type equals the CAD
            // Type attribute exactly.
            if(objectType.equals((String)busSelectObject.get("cadtype")))
            {
                isObjectTypeCorrect = "true";
            }
        }
        
        additionalData.put(IS_OBJECT_PRESENT, isRevisionPresent);
        additionalData.put(IS_OBJECT_TYPE_CORRECT, isObjectTypeCorrect);
        additionalData.put(OBJECT_NEW_TITLE, newTitle);
    }
    additionalData.put("busname", (String)busSelectObject.get("busname"));
    additionalData.put("busrevision", (String)busSelectObject.get("busrevision"));
    additionalData.put("bustype", (String)busSelectObject.get("bustype"));
    additionalData.put("phid", (String)busSelectObject.get("phid"));
    additionalData.put("type", objectType);
    additionalData.put("title", title);
    additionalData.put("path", path);
    additionalData.put("busid", busId);
    additionalData.put("lid", lid);
    // These keys are always set for existing objects, whatever the access result. canread and
    // isvisible come from the stored access checks.
    additionalData.put(IS_OBJECT_EXIST, "true");
    additionalData.put(IS_OBJECT_READABLE, isCoRead);
    additionalData.put(IS_OBJECT_VISIBLE, (String)busSelectObject.get("visible"));
    
    objectNode.setAttributes(additionalData);
    //adding the object node to root
    returnXML.addNode(objectNode);    
}
    
	/**
	 * This method fills the hash table with the information about the objects whose object ids are passed.
	 * The key of this hash table is business id.
	 * Value of the hash table is another hash table with the keys busname, busrevision, bustype, access, phid
	 * and visible; for readable objects also title, cadtype, state and folderpathlist.
	 * The folder paths are taken from the workspace vaults of the version's major object, or of the object itself.
	 * @param context
	 * @param selectableIdList
	 */
	private void getBusSelectObjectDetails(Context context, String[] selectableIdList)
		throws Exception                                                                                       
	{
		String relVersionOf = MCADMxUtil.getActualNameForAEFData(context,"relationship_VersionOf");
	    String fromRelVersionOf = new StringBuffer("from[")
							        .append(relVersionOf)
							        .append("].to.")
							        .toString();
				    String fromRelVersionToIds = new StringBuffer("from[")
							        .append(relVersionOf)
							        .append("].to.")
							        .append("id")
							        .toString();

		StringList selectables = new StringList(); 
		selectables.add(SELECT_TITLE_ATTR);
		selectables.add(SELECT_CAD_TYPE_ATT);
		selectables.add(SELECT_EXPRESSION_STATE);
		selectables.add(GET_VAULT_IDS);
		selectables.add(fromRelVersionToIds);
		// Prefixing with "from[<VersionOf>].to." reads the vault ids of the major object that a
		// version points to.
		selectables.add(fromRelVersionOf.concat(GET_VAULT_IDS));
		selectables.add("type"); 
		selectables.add("id");
		selectables.add("physicalid");
		selectables.add("name");
		selectables.add("revision");
		
		//retrieving the object information
		BusinessObjectWithSelectList selectBusObjectsList = 
                                        BusinessObject.getSelectBusinessObjectData(context, selectableIdList, selectables);
	
		BusinessObjectWithSelect boSelect = null;
	
		String title = "";
		String cadType = "";
		String state = "";
		String vault = "";
		String type = "";
		String id = "";
		String phid = "";
		String busname = "";
		String busrevision = "";
		StringList vaultlist = new StringList();
		
		//iterating through each and every object (select bus object list as input) in the list
	    for(int i=0; i < selectBusObjectsList.size(); i++)
	    {
	        //shared the select bus object in Object with select list
	    	boSelect = (BusinessObjectWithSelect)selectBusObjectsList.getElement(i);
	    	
	    	title = (String)boSelect.getSelectData(SELECT_TITLE_ATTR);
	    	cadType = (String)boSelect.getSelectData(SELECT_CAD_TYPE_ATT);
	    	state = (String)boSelect.getSelectData(SELECT_EXPRESSION_STATE);
	        // Despite its name, "vault" holds the id of the object reached through VersionOf. It
	        // is empty for objects that are not versions.
	        vault = (String)boSelect.getSelectData(fromRelVersionToIds);
	    	type = (String)boSelect.getSelectData("type");
	    	id = (String)boSelect.getSelectData("id");
	    	phid = (String)boSelect.getSelectData("physicalid");
	    	busname = (String)boSelect.getSelectData("name");
	    	busrevision = (String)boSelect.getSelectData("revision");
	        // get the starting object's vault or current object's vault(if starting object is the same).
	    	vaultlist = (StringList)boSelect.getSelectDataList(fromRelVersionOf.concat(GET_VAULT_IDS));

	        // When there is no major object to read from, the object's own vault ids are used
	        // instead.
	        if(vaultlist == null)
	        {
	        	vaultlist = (StringList)boSelect.getSelectDataList(GET_VAULT_IDS);
	        }
	        
	    	String visible = "false";

	    	BusinessObject bus = new BusinessObject(id);
	    	String coRead = "false";
	    	// An object is readable only if it has show access as well; without show access, both
	    	// visible and access stay "false".
	    	if(util.hasShowAccess(bus, context))
	    	{
	    		visible = "true";
		    	if(util.hasReadAccess(bus, context))
		    	{
		    		coRead = "true";
		    	}
	    	}
	    	
	        // For readable documents that are versions, access is also checked on the major
	        // object, and its result replaces coRead. visible stays "true" from the object's own
	        // check even if the major object is not shown.
	        if(!(TYPE_WORKSPACE_VAULT).equals(type) && !(TYPE_WORKSPACE).equals(type) && (coRead.equals("true")))
	        {
	        	if((vault != null) && (vault.length() > 0))
	            {
	            	bus = new BusinessObject(vault);
	            	
	            	if(util.hasShowAccess(bus, context))
	    	    	{
	    	    		visible = "true";
		    	    	if(util.hasReadAccess(bus, context))
		    	    	{
		    	    		coRead = "true";
		    	    	}
		    	    	else
		    	    	{
		    	    		coRead = "false";
		    	    	}
	    	    	}
	            	else
	            	{
	            		coRead = "false";
	            	}
	            }
	        }
	        // Detail keys are added only for readable objects. The name, revision, type, access,
	        // physical id and visibility are stored for every object.
	        Hashtable<String,Object> valueTable = (Hashtable<String,Object>)new Hashtable();
	        //The detailed information is only stored for readable objects
	        if(coRead.equalsIgnoreCase("true"))
	        {
		        valueTable.put("title", title);
		        valueTable.put("cadtype", cadType);
		        valueTable.put("state", state);
		
		        //Create a list of all the workspace folder path
		        Vector workspacePathList = new Vector();
		        if((null != vaultlist)) {
		    		for (Iterator itr = vaultlist.iterator(); itr.hasNext();) {
		    			String workspacePath = folderUtil.getWorkspaceFolderPath(context,(String) itr.next(), "\\");
		    			workspacePathList.add(workspacePath);
		    		}
		    	}
		        valueTable.put("folderpathlist", workspacePathList);	
	        }
	        valueTable.put("busname", busname);
	        valueTable.put("busrevision", busrevision);
	        valueTable.put("bustype", type);
	        valueTable.put("access", coRead);
	        valueTable.put("phid", phid);
	        valueTable.put("visible", visible);
	        
	        //inserting the element to the hash table
	        busIdObjectDetailsMap.put(id, valueTable);
	    }
	}	
    
	/**
	 * This method prepares the response node for objects whose ids were not returned and updates the node accordingly
	 * @param logicalIdObjectMap
	 * @param lid key of the node in logicalIdObjectMap
	 */
	private void getNonExistingResponseNode(Hashtable logicalIdObjectMap, String lid)
	{
	    // The key here is the input index used in logicalIdObjectMap, not a logical id. The lid
	    // attribute is read from the node itself.
	    IEFXmlNode currentNode = (IEFXmlNode)logicalIdObjectMap.get(lid);
	    
	    String type = currentNode.getAttribute("type");
	    String path = currentNode.getAttribute("path");
	    String title = currentNode.getAttribute("title");
	    String lidAttr = currentNode.getAttribute("lid");
	    
	    IEFXmlNode objectNode = new IEFXmlNodeImpl(1);
	    objectNode.setName("object");

	    Hashtable additionalData = new Hashtable();
	    
	    //adding the additional information
	    additionalData.put(IS_OBJECT_EXIST, "false");
	    
	    if(lidAttr != null)
	    {
	        additionalData.put("lid", lidAttr);
	    }
	    additionalData.put("type", type);
	    additionalData.put("title", title);
	    additionalData.put("path", path);

	    objectNode.setAttributes(additionalData);
	    //adding to the root element of the return xml
	    returnXML.addNode(objectNode);
	}
}
