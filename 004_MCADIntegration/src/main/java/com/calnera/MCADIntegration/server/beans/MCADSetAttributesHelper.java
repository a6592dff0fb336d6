/*
 * Applies attribute changes from an XML request to business objects and returns an "objectlist"
 * XML response. setAttributes gathers every "object" child of the request's objectlist, resolves
 * business ids through MCADObjectsIdentificationUtil, then sends each resolved object either to
 * the instance-id migration path or to the general attribute path. Unresolved objects and objects
 * whose update throws get an error "object" node, built by setObjectErrorNode, appended to the
 * response; successful objects add nothing to it. The constructor must run first, because every
 * method relies on the logger, configs, resource bundle and utilities it takes from the session
 * data.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.cache.IEFCache;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.PersonUtil;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeMap;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.MQLCommand;

public class MCADSetAttributesHelper
{
    /**
     * Passed to object identification; the constructor also uses it to look up the global config.
     */
    String integrationName = "";
    
    private MCADServerLogger                _logger             = null;
    private MCADLocalConfigObject           _LocalConf          = null;
    private MCADServerGeneralUtil           _generalUtil        = null;
    private IEFCache                        _iefCache 		    = null;
    private MCADGlobalConfigObject			_GlobalConf			= null;
    private MCADMxUtil util 									= null;
    private MCADServerResourceBundle        serverResourceBundle        = null;

    /**
     * All fields come from the session data or are built from it, so one helper serves one
     * integration and session.
     */
    public MCADSetAttributesHelper (Context _context,MCADIntegrationSessionData _data, String _integrationName)
    throws MCADException
    {
        _iefCache = _data.getGlobalCache();	
        _logger = _data.getLogger();       
        _LocalConf	   	= _data.getLocalConfigObject();
        serverResourceBundle = _data.getResourceBundle();              
        _generalUtil 	= new MCADServerGeneralUtil(_context,_data,_integrationName);
        integrationName = _integrationName;
        _GlobalConf		= _data.getGlobalConfigObject(_integrationName);
        util = new MCADMxUtil( _context,_logger,serverResourceBundle, _data.getGlobalCache());                				
    }

    /**
     * Returns a response root holding one error node per failed object, so an empty objectlist
     * means every object was updated.
     */
    public IEFXmlNode setAttributes( Context context, IEFXmlNode rootnode,MCADIntegrationSessionData _data) throws Exception {
        IEFXmlNode responseNode = null;

        // Used when an object cannot be resolved to a business id, either singly or when
        // resolution returns nothing at all.
        String defaultErrorMsg	= serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0002110308"); //error message
        String defaultReasonCode= "IEF0002110308";//error code         
               
        // The response root takes the same element name as the request's list, so a client can
        // read both the same way.
        responseNode = new IEFXmlNodeImpl ( 1 );
        responseNode.setName( "objectlist" );
        
        if(_LocalConf.isTurnDebugOn())
        	_logger.log("[MCADSetAttributesHelper:setAttributes] Input XML: "+rootnode.getXmlString(),MCADLogger.DEBUG);

        //Object Identification Helper Class
        MCADObjectsIdentificationUtil idUtil = new MCADObjectsIdentificationUtil(context, _data);

        //Hashtable to store bus ids
        Hashtable convertedObjectsTable = null;

        //Hashtable to store object nodes before the ids are generated
        Hashtable objectsTable = new Hashtable();

        //TreeMap to store object nodes after the ids are generated: Maintaing Order
        TreeMap busOBJt = new TreeMap();

        // If the request has no objectlist or it is empty, objectsTable stays empty and
        // convertedObjectsTable stays null, so the method returns an empty response and reports no
        // errors.
        IEFXmlNode objectlist = rootnode.getChildByName("objectlist");

        //Check if objectlist has atleast one "objectNode" node
        if (objectlist != null && objectlist.getChildCount() != 0) {
           
            // Each object is keyed by its position as a string ("0", "1", ...); the id table
            // returned below is looked up with the same keys, which is what links an XML node to
            // its resolved id.
            int i = 0;
            for ( Enumeration xmlObjects = objectlist.getChildrenByName( "object" ); xmlObjects.hasMoreElements(); i++) {

                IEFXmlNode objectNode = (IEFXmlNode )  xmlObjects.nextElement();

                objectsTable.put(String.valueOf(i).toString(), objectNode);
            }
            // The result is read back with the positional keys at the lookup further down, so an
            // object missing from it counts as unresolved.
            convertedObjectsTable = idUtil.getBusIdFromXmlPacket(context, objectsTable,integrationName, null, null, null, false, true);
        }
        
        if(_LocalConf.isTurnDebugOn())
            _logger.log("[MCADSetAttributesHelper:setAttributes] objectIdMap: " + convertedObjectsTable,MCADLogger.DEBUG);

        //Iterator to traverse through object node table
        Enumeration e = null;

        if( ( convertedObjectsTable != null ) && (!convertedObjectsTable.isEmpty() )) {

            //Generate sorted map busOBJt with business ids and object nodes when input has atleast one object node
            String iteratorKey 		= null;
            String busId        	= null;
            IEFXmlNode objectNode 	= null;

            // Hashtable enumeration order is unspecified, so error nodes for unresolved objects
            // may not appear in request order.
            e = objectsTable.keys();
            while ( e.hasMoreElements() ) {
                iteratorKey = (String) e.nextElement();
                //Get obejct information for current iterator
                objectNode = (IEFXmlNode) objectsTable.get( iteratorKey );
                busId = (String) convertedObjectsTable.get( iteratorKey );

                // A null or empty id means identification failed for this object, so it is
                // reported with the default code and skips the update loop.
                if(busId==null || busId.equals("")){
                    setObjectErrorNode(defaultReasonCode, defaultErrorMsg, objectNode, responseNode);
                }
                else {
                    // Keyed by bus id, so two request objects resolving to the same id leave only
                    // one node here, and which one survives depends on the unspecified enumeration
                    // order.
                    busOBJt.put(busId,objectNode);

                }
            }
        }
        else
        {
            //If object identification helper method returns no business ids, set default error messages in response for every object node
            e = objectsTable.keys();
            // Reached when nothing could be resolved, so every request object is reported with the
            // default error.
            while ( e.hasMoreElements() )
            {
                String key = (String) e.nextElement();
                IEFXmlNode objectNode = (IEFXmlNode) objectsTable.get( key );
                setObjectErrorNode(defaultReasonCode, defaultErrorMsg, objectNode, responseNode);
            }
        }

        BusinessObject      busObj = null;
        IEFXmlNode          objNode = null;
        // Set attributes to the business object given by Bus. Id.
        for(Iterator l = busOBJt.keySet().iterator(); l.hasNext();)
        {
            // Keys come out in the TreeMap's string order of bus ids, not in request order.
            String busId = (String) l.next();
            objNode = (IEFXmlNode)busOBJt.get(busId);

            //Setting the attributes to bus. obj.
            try {
                // The login user is compared with the object's owner to guard workspace edits.
                String userName			        = context.getUser();
                busObj							= new BusinessObject(busId);
                // The object must be opened before its owner can be read.
                busObj.open(context);
                String busOwner=busObj.getOwner(context).getName();                
                String objectType = objNode.getAttribute("type");
                
                if (_LocalConf.isTurnDebugOn())
                	_logger.log("[MCADSetAttributesHelper:setAttributes] busOwner: "+ busOwner,MCADLogger.DEBUG);

                // Check if set attributes is for workspace and the current user is not the owner
                if(null != objectType && !"".equals(objectType) && (objectType.equalsIgnoreCase("workspace") ||objectType.equalsIgnoreCase("workspacefolder")) && !userName.equals(busOwner)) {
                    MCADServerException.createManagedException("IEF0192000348", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0192000348"), null);
                }
                else if(MCADUtil.getBoolean(rootnode.getAttribute("migrateconfigid")))
                    setAttributesMigrateInstanceId(context,busObj,objNode);
                else
                    setAttributesForBusObject(context, busObj, objNode,(IEFXmlNodeImpl) responseNode);
                busObj.close(context);
            }
            catch (Exception _MCADEx) {
                // Any failure for one object becomes an error node with IEF0262200324 as the
                // fallback code and message, and the loop carries on with the next object.
                setObjectErrorNode(MCADServerException.getErrorCode( "IEF0262200324", _MCADEx ), MCADServerException.getErrorMessage (serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0262200324"), _MCADEx), objNode, (IEFXmlNodeImpl) responseNode);
            }
        }//end for(Iterator l = busOBJt.keySet().iterator(); l.hasNext(); )
        return responseNode;
    }


    /**
     * Only the attribute whose name matches the resolved IEF-CADInstanceInternalID name is
     * accepted; any other attribute raises IEF0292100343. The value is then written to every
     * revision returned by getRevisionBOsOfAllStreams, under a pushed context.
     */
    private void setAttributesMigrateInstanceId(Context context, BusinessObject busObj, IEFXmlNode objectNode) throws Exception {
        // Set attributes to the business object given by Bus. Id.
        Hashtable attributesTable = new Hashtable();
        // Turns the symbolic attribute name into the real attribute name used for the comparison
        // below.
        String configIdAttribute= MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-CADInstanceInternalID");
        String attrName  = "";
        String attrValue = "";
        if(_LocalConf.isTurnDebugOn())
            _logger.log("[MCADSetAttributesHelper:setAttributesMigrateInstanceId] objectNode.getXMLString(): " + objectNode.getXmlString(),MCADLogger.DEBUG);
        // Iterate through all the attribute nodes
        for ( Enumeration attrNodes = objectNode.getChildrenByName( "attribute" ); attrNodes.hasMoreElements(); ) {

            IEFXmlNode attrNode = (IEFXmlNode) attrNodes.nextElement();

            // Name and value are the trimmed text of the first child; a missing name or value
            // child throws here, and the caller turns that into an error node.
            attrName  = attrNode.getChildByName("name").getFirstChild().getContent().trim();
            attrValue = attrNode.getChildByName("value").getFirstChild().getContent().trim();
            // attrName and attrValue keep the last attribute read, and those two variables, not
            // attributesTable, are what the revision loop writes.
            if(attrName.equalsIgnoreCase(configIdAttribute)) {
                attributesTable.put(attrName,attrValue);
            }
            else
            {
                MCADServerException.createManagedException("IEF0292100343", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0292100343"), null);
            }
        }

		if(_LocalConf.isTurnDebugOn())
		    _logger.log("[MCADSetAttributesHelper:setAttributesMigrateInstanceId] configIdAttribute: " + configIdAttribute,MCADLogger.DEBUG);

		//modification is expected when the object is not a major object
		boolean isModificationExpected = !(util.isMajorObject( context,busObj.getObjectId(context)));


		BusinessObjectList revBusObjs = util.getRevisionBOsOfAllStreams(context, busObj, isModificationExpected);

		BusinessObjectItr rbItr = new BusinessObjectItr(revBusObjs);
		
		boolean isContextPushed = false;
		try {
		    BusinessObject changedObj = null;
		    
		    // The context is pushed before writing revisions; isContextPushed makes sure the
		    // finally block pops only after a successful push.
		    ContextUtil.pushContext(context);
		    isContextPushed = true;
		    
		    //Modify the CFG ID attribute for all the revisions
		    while ( rbItr.next() ) {
		        changedObj = (BusinessObject) rbItr.obj();                   
		        //Change the attribute value
		        util.setAttributeValue(context, changedObj, attrName, attrValue);
                    
		    }
		}
		catch(Exception ex)
		{
		    // Any failure while writing revisions is passed to createException with its message
		    // and cause.
		    MCADServerException.createException(ex.getMessage(), ex);
		}
		finally
		{
		    if(isContextPushed)
		    {
		        try
		        {
		            ContextUtil.popContext(context);
		        }
		        catch(Exception ex)
		        {
		            MCADServerException.createException(ex.getMessage(), ex);
		        }
		    }
		}
		

    }



    /**
     * Builds a name-to-value table from the object's attribute nodes and hands it to
     * modifyBusObjForAttributes. Basic attributes (isbasic true) are kept only for owner and
     * description, under wrapped keys: a basic owner "userA" becomes "$$owner$$" -> "userA". Other
     * basic names are dropped, and non-basic attributes are stored under their plain names.
     */
    private void setAttributesForBusObject(Context context, BusinessObject busObj, IEFXmlNode objectNode, IEFXmlNodeImpl responseNode ) throws Exception {
        // Set attributes to the business object given by Bus. Id.
        Hashtable attributesTable = new Hashtable();
        // Iterate through all the attribute nodes
        String objId= busObj.getObjectId(context);
        String objectType = objectNode.getAttribute("type");
        IEFXmlNode attrNode = null;
        if(_LocalConf.isTurnDebugOn())
            _logger.log("[MCADSetAttributesHelper:setAttributesForBusObject] objectNode.getXMLString(): " + objectNode.getXmlString(),MCADLogger.DEBUG);
        for ( Enumeration attrNodes = objectNode.getChildrenByName( "attribute" ); attrNodes.hasMoreElements(); ) {

            attrNode = (IEFXmlNode ) attrNodes.nextElement();

            String attrName  = attrNode.getChildByName("name").getFirstChild().getContent().trim();
            String attrValue = attrNode.getChildByName("value").getFirstChild().getContent().trim();
            
            if(MCADUtil.getBoolean(attrNode.getAttribute("isbasic"))) {
            	if (attrName.equalsIgnoreCase("owner")) {
            		// The owner change enters the table only when the new owner passes the
            		// workspace lead and change-owner access check.
            		if (isInputUserWorkspaceLead (context,objId, attrValue,objectType)) {	
            		attributesTable.put("$$" + attrName + "$$", attrValue);
            		}
            	} else if (attrName.equalsIgnoreCase("description")) {
            		attributesTable.put("$$" + attrName + "$$", attrValue);
            	}
            } else {
            	// Repeated attribute names overwrite each other in the table, so the last value in
            	// the request wins.
            	attributesTable.put(attrName,attrValue);
            }
        }

        if(_LocalConf.isTurnDebugOn())
            _logger.log("[MCADSetAttributesHelper:setAttributesForBusObject] attrNameValTable: " + attributesTable,MCADLogger.DEBUG);
        _generalUtil.modifyBusObjForAttributes( context, busObj, attributesTable );

    }

	// This method returns true if the workspace owner is a lead and the input user has change owner access, else throws exception
	private boolean isInputUserWorkspaceLead (Context context, String workspaceID, String name, String type) throws Exception {
        boolean _result = false;  
        
        boolean _istrue = false;        
        String _personID = "";
		Hashtable parameterTable = new Hashtable();
		parameterTable.put("NAME",name);
		// The message is filled with NAME set to the requested owner, so the error names the
		// rejected user.
		String errorMsg = serverResourceBundle.getString("mcadIntegration.Common.Message.IEF0192200246",parameterTable);
		String errorCode = "IEF0192200246";
		try
		{
			try
			{
				 _istrue=AccessUtil.isOwnerWorkspaceLead(context, workspaceID);
			}
			catch(Exception e)
			{
				if(_LocalConf.isTurnDebugOn())
                    _logger.log("[MCADSetAttributesHelper:isInputUserWorkspaceLead] exception occurred: " + e.getMessage(),MCADLogger.DEBUG);
				MCADServerException.createManagedException("IEF0192200244", serverResourceBundle.getString("mcadIntegration.Common.Message.IEF0192200244"), null);
			}
			if (_istrue) {
				// The person object id, not the workspace id, is what the access query runs
				// against.
				_personID  = PersonUtil.getPersonObjectID(context,name);
				if(_LocalConf.isTurnDebugOn())
					_logger.log("[MCADSetAttributesHelper:isInputUserWorkspaceLead] personId: " + _personID,MCADLogger.DEBUG);
				Person person = (Person) DomainObject.newInstance(context, _personID, "Team");
                String _value = isChangeOwnerAccess(context,_personID);
                
                if(_LocalConf.isTurnDebugOn())
                    _logger.log("[MCADSetAttributesHelper:isInputUserWorkspaceLead] workspaceID: " + workspaceID,MCADLogger.DEBUG);

                // If the access query failed, _value is null and the trim throws, which the outer
                // catch maps to IEF0192200246.
                if("TRUE".equalsIgnoreCase(_value.trim()))
                    _result = true;

                 if(_LocalConf.isTurnDebugOn())
                    _logger.log("[MCADSetAttributesHelper:isInputUserWorkspaceLead] result: " + _result,MCADLogger.DEBUG);
			}
			if(!_result)
				 MCADServerException.createManagedException(errorCode, errorMsg, null );	
		}
		catch(Exception e)
		{
			MCADServerException.createManagedException(errorCode, errorMsg, e);
		}

		return _result;
    }
	
	/**
	 * Runs "print bus <id> select current.access[changeowner] dump |" and returns the raw output;
	 * if anything throws, the exception is printed to standard output and null is returned.
	 */
	private String  isChangeOwnerAccess(Context context,String objectId) throws Exception{
        String _result = null;  
		try{
			String objSt[] = new String[3];            
            objSt[0]	=	objectId;
			objSt[1]  =	"current.access[changeowner]";
            objSt[2]=	"|";
            // The context is connected before the MQL command runs against it.
            context.connect();

            // $1, $2 and $3 are bound in order from objSt: the object id, the select expression
            // and the dump separator.
            String attopcmd1	= "print bus $1 select $2 dump $3";
            MQLCommand mqlCommand = new MQLCommand();
            mqlCommand.executeCommand(context, attopcmd1, objSt);
			_result			=		mqlCommand.getResult();
		} catch(Exception e) {
            System.out.println(e);
        }

		return _result;
	}
	//Method to fill in the objectNode with error node data
	private void setObjectErrorNode(String _reasonCode, String _errorMessage, IEFXmlNode _objectNode, IEFXmlNode _responseNode){

		IEFXmlNode errorNode;
		//Setting the error xml to response landing doc.
		errorNode = new IEFXmlNodeImpl ( 1 );
		errorNode.setName("object");

		//setting the reason code node
		IEFXmlNode reasonCode = new IEFXmlNodeImpl ( 8 );
		reasonCode.setName("reason");

		//Getting all attributes from the requested node and set it to error response node
		Hashtable attrTable=_objectNode.getAttributes();

		// errorcode is put into the request node's own attribute table before that table is
		// attached to the error node.
		attrTable.put("errorcode",_reasonCode);
		reasonCode.setContent(_errorMessage);
		//set the response childnode
		errorNode.addNode(reasonCode);
		errorNode.setAttributes(attrTable);
		// Appending to the shared response is the only way any node reaches the result of
		// setAttributes.
		_responseNode.addNode(errorNode);

	}


}
