/*
 * Creates or revises the database business objects for CAD nodes during check-in, as driven by
 * attributes on the XML request nodes. createObject is the entry point. For a new node it may
 * switch the user's security context to match the node's collabspace and organization, then build
 * the object through createNewObject and restore the original context in a finally block. For an
 * existing node it calls reviseObject for CAD data or reviseBusinessObjectForCDM for CDM
 * documents. The root-node flags read by the constructor (lock retention and revise mode) steer
 * all of these paths. Most database work is handed to MCADObjectCreationHelper, the family and
 * folder utilities and MCADMxUtil, and the outcome is returned as an MCADCheckinData.
 */
package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADFolderUtil;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Relationship;
import matrix.db.RelationshipItr;
import matrix.db.RelationshipList;
import matrix.util.StringList;

/**
 * The lock and mode flags taken from the root node in the constructor apply to every CAD node
 * later passed to createObject on the same instance.
 */
public class MCADObjectCreationHandler
{
    /**
     * Platform flag passed unchanged to the helper whenever file upload and work-in-set data are
     * recorded.
     */
    protected String                    sIsWindows           = "";

    private String                      integrationName      = "";
    protected MCADIntegrationSessionData _integSessionData   = null;
    protected MCADFolderUtil            _folderUtil          = null;
    protected MCADServerLogger          _logger              = null;
    private MCADLocalConfigObject       _LocalConf           = null;
    protected MCADGlobalConfigObject    _globalConfigObject  = null;
    protected MCADObjectCreationHelper  _objectCreationHelper = null;

    private MCADServerResourceBundle    serverResourceBundle = null;
    protected IEFXmlNode                xmlRootNode          = null;

    private IEFFamilyDataHandler        _familyDataHandler   = null;
    protected MCADServerGeneralUtil     _generalUtil         = null;
    protected MCADMxUtil                _util                = null;
    
    protected IEFSimplifiedRepHandler   _simplifiedRepHandler = null;
	
    /**
     * Stays true unless the root node carries a maintainlock attribute with a value other than
     * "true"; a missing attribute keeps the lock.
     */
    private boolean                     lockOnCheckinFlag    = true;
    /**
     * Overwritten from each file node's checkincomment while a CDM revision runs, and then written
     * to the comment attribute or passed to the helper.
     */
    private String                      checkinComment       = "";
    /**
     * Set when the root node's mode is "revise"; it turns several normal check-in cases into
     * managed errors and enables the copy-forward logic in reviseObject.
     */
    private boolean                     isReviseMode         = false;
    /**
     * Real schema name of the RenamedFrom attribute, resolved once in the constructor; revise mode
     * reads it to reject objects that were renamed.
     */
    private String                      renamedfromAttribute = "";
	
    public MCADObjectCreationHandler( Context context, IEFXmlNode xmlRootNode, MCADIntegrationSessionData integSessionData, String integrationName, String iswindowsVal, MCADObjectCreationHelper objectCreationHelper, IEFSimplifiedRepHandler simplifiedRepHandler, IEFFamilyDataHandler familyDataHandler, Boolean isTnrNewUI ) throws MCADException
    {
        _simplifiedRepHandler    = simplifiedRepHandler;
        _objectCreationHelper    = objectCreationHelper ;
        _familyDataHandler       = familyDataHandler ;
        _logger                  = integSessionData.getLogger();
        sIsWindows               = iswindowsVal;
        _integSessionData        = integSessionData;
        this.integrationName     = integrationName;
        this.serverResourceBundle= integSessionData.getResourceBundle();
        this._globalConfigObject = integSessionData.getGlobalConfigObject(integrationName, context);
        this._LocalConf          = integSessionData.getLocalConfigObject();
	    this.xmlRootNode         = xmlRootNode;
	    this._generalUtil        = new MCADServerGeneralUtil( context, integSessionData, integrationName );
	    this._util               = new MCADMxUtil( context, this._logger, serverResourceBundle, integSessionData.getGlobalCache());
	    
	    xmlRootNode.getAttribute("datamodel");
        
	    _folderUtil              = new MCADFolderUtil( context, serverResourceBundle, integSessionData.getGlobalCache() );
         
        // Only an explicit value other than "true" disables locking, so "false" or "no" clears the
        // flag, while null leaves it at its default of true.
        String maintainLockOnCheckin = xmlRootNode.getAttribute("maintainlock");
	    if (maintainLockOnCheckin != null && !maintainLockOnCheckin.equals("true")){
	       lockOnCheckinFlag = false;
	    }
	    String mode = xmlRootNode.getAttribute("mode");    
	    
	       
	    // Compared case-insensitively, so "Revise" and "REVISE" both enable revise mode.
	    if(mode != null && mode.equalsIgnoreCase("revise")){
		  isReviseMode = true;
		}
	    this.renamedfromAttribute = MCADMxUtil.getActualNameForAEFData(context, "attribute_RenamedFrom");
    }
	
    /**
     * Wraps MCADUtil.getBoolean so that subclasses can use the same string-to-boolean rule.
     */
    protected boolean getBoolean( String value ) {
    	
    	return MCADUtil.getBoolean(value);
    }
	
    /**
     * Builds or revises the object for one CAD node and returns its id, type and revision inside
     * an MCADCheckinData. A new node goes through createNewObject. An existing node goes through
     * reviseBusinessObjectForCDM when isCDMCommand is set and through reviseObject otherwise.
     * alLockedObjects is passed to reviseObject, which can add family-like object ids to it
     * instead of unlocking them. Any failure is logged and handed to
     * MCADServerException.createException together with the original cause.
     */
    public MCADCheckinData createObject( Context                context,
                                         IEFXmlNode             cadNode,
                                         ArrayList              alLockedObjects, 
                                         String                 reviseOption,
                                         MapList                componentDataList,
                                         boolean                isCDMCommand ) throws MCADException
    {
        MCADCheckinData         checkinDataObject = null; 	
        try{
            // The node's new/existing marker picks between the creation branch and the revision
            // branch.
            boolean             bNewObject        = MCADXMLUtils.isNodeNew(cadNode);
            String              sObjectId         = "";
            String              oNodeName         = MCADObjectCreationHelper.getObjectName(_globalConfigObject, cadNode);
            BusinessObject      checkinObject = null;
            
            if( bNewObject )
            {
                // A new node cannot take part in a revise-mode request, so it is reported as
                // managed error IEF0032200324, naming the node.
                if( isReviseMode )
                {
	               Hashtable errorParameters = new Hashtable();
		           errorParameters.put("NAME",oNodeName);
		           MCADServerException.createManagedException("IEF0032200324", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200324", errorParameters), null);
                }
                // Passed to restoreSecctxt in the finally block so that it knows whether the
                // context was changed for this node.
                boolean isSecctxtSwitched = false;
                String   sDefSecContext   = _integSessionData.getLoginUserDefaultSecCtxt();
                try{
                    String strCollabspace     = cadNode.getAttribute("collabspace");
            	    String strOrganization    = cadNode.getAttribute("org");
        	        if(_LocalConf.isTurnDebugOn()){
        	            _logger.logDebug("-MAIN object creation ..user's sDefSecContext -->"+sDefSecContext);
        	        }
        	        // The default context is split at its first and last dots into role,
        	        // organization and collabspace. For "A.B.C.D", firstDotPos is 1 and lastDotPos
        	        // is 5, which gives role "A", organization "B.C" and collabspace "D". A
        	        // context with no dot makes substring(0,-1) throw, and that exception reaches
        	        // the outer catch.
        	        int lastDotPos  = sDefSecContext.lastIndexOf(".");
        	        int firstDotPos = sDefSecContext.indexOf(".");
        	        String sUserDefaultRole = sDefSecContext.substring(0,firstDotPos);
        	        String sUserDefaultColab = sDefSecContext.substring(lastDotPos+1);
        	        String sUserDefaultOrg = sDefSecContext.substring(firstDotPos+1, lastDotPos);
        	        if(_LocalConf.isTurnDebugOn()){
        	            _logger.logDebug("-MAIN object creation..user's sUserDefaultRole -->"+sUserDefaultRole);
        	        }
        	        // With both collabspace and organization on the node, MCADMxUtil decides
        	        // whether a switch is needed and reports whether one was made.
        	        if(strCollabspace !=null && strOrganization != null)
        	        {
        	            if(_LocalConf.isTurnDebugOn()){
        	                _logger.logDebug("-MAIN object ..Both project and org given as input -->"+strCollabspace+"<-->"+strOrganization);
        	            }
        	            
        	            isSecctxtSwitched =_util.processSwitchSecurityContextIfOrgProjGiven(context,strCollabspace, strOrganization,sUserDefaultRole,sUserDefaultColab,sUserDefaultOrg,_LocalConf,_integSessionData);
        	            
        	            if(_LocalConf.isTurnDebugOn()){
        	                _logger.logDebug("-MAIN object ..isSecctxtSwitched -->"+isSecctxtSwitched);
        	            }
        	            
        	        }
        	        // In case Only project is provided as input... Otherwise prevailing user's security context will be used.
        	        else if(strCollabspace !=null && strOrganization == null)
        	        {
        	            if(_LocalConf.isTurnDebugOn()){
        	                _logger.logDebug("-MAIN object ..Only collabspace given as input -->"+strCollabspace+"<-->"+strOrganization);
        	            }
        	            // Switch only when the given collabspace differs from the default collabspace
        	            if(strCollabspace !=null && sUserDefaultColab != null && !sUserDefaultColab.equals(strCollabspace)){
        	                // Get the first assigned secctxt
        	                StringList slTargetSecctxts =_util.getTargetSecctxts(context, strCollabspace, sUserDefaultOrg);
        	                // Only the first candidate context for the collabspace and the user's
        	                // default organization is tried. An empty list is reported through the
        	                // NoValidSecctxtAssignedToTargetCollabspace message.
        	                if(slTargetSecctxts.size()>0){
        	                    String sFirstSecctxt = (String)slTargetSecctxts.get(0);
        	                    // Check the validity of Secctxt
        	                    if(sFirstSecctxt.startsWith("ctx::")){
        	                        context.resetRole(sFirstSecctxt);
        	                        isSecctxtSwitched=true;
        	                        if(_LocalConf.isTurnDebugOn()){
                    	                _logger.logDebug("-MAJOR/MINOR creation---changed sec context to -->"+sFirstSecctxt);
                    	                _logger.logDebug("-MAJOR/MINOR creation--after chng-->"+context.getRole());
                    	            }
        	                    }else{
        	                        MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InvalidSecctxtFound")+" : "+sFirstSecctxt, null);
        	                    }
        	                }else{
        	                    MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.NoValidSecctxtAssignedToTargetCollabspace"), null);
        	                }
        	                

        	            }
        	        }
                    // The object is created while the switched context is still active, so it is
                    // owned under that context; the finally block switches back only afterwards.
                    checkinObject     = createNewObject( context, cadNode, oNodeName, componentDataList, isCDMCommand );
                    sObjectId           = checkinObject.getObjectId(context);
                    
                }
                catch (Exception e ){
                     // The stack is printed here and the exception is rethrown, so the finally
                     // block restores the context before the outer catch wraps the error.
                     e.printStackTrace();
     	             throw e;
     	        }
                finally{
                    //reset user's default
                    MCADMxUtil.restoreSecctxt(context,sDefSecContext,isSecctxtSwitched);
                    if(_LocalConf.isTurnDebugOn()){
        	            _logger.logDebug("-MAJOR/MINOR creation---reset changed sec context to -->"+sDefSecContext);
        	            _logger.logDebug("-MAJOR/MINOR creation--after reset sec context is-->"+context.getRole());
        	        }
                }
            }else{
                
                if(_LocalConf.isTurnDebugOn()){					
                    _logger.logDebug("MCADObjectCreationHandler.createObject() for revising isCDMCommand = " + isCDMCommand);
                }							
		
                // A CDM revision gets its id at once from the returned major object, and the
                // shared line below reads it again.
                if(isCDMCommand)
                {
                    checkinObject    = reviseBusinessObjectForCDM( context, cadNode );
                    sObjectId        = checkinObject.getObjectId(context);	
                }
                else
                {
                    // A CAD revision leaves sObjectId empty here; it is filled from the returned
                    // object two lines further down, just as in the CDM branch.
                    checkinObject    = reviseObject( context, cadNode, oNodeName, alLockedObjects, reviseOption );
                }
                // An explicit target revision (anything but "next") also triggers the owner update
                // on the minor below. With "next", the owner information is not touched.
                String targetRev=cadNode.getAttribute("targetrev").trim();						
                _logger.logDebug("MCADObjectCreationHandler.createObject() targetRev " + targetRev);
                sObjectId       = checkinObject.getObjectId( context );					
                if(targetRev!=null && !targetRev.equalsIgnoreCase("next"))	   
                {
                     _logger.logDebug("MCADObjectCreationHandler.createObject() busObjectID " + sObjectId);
                    _util.updateOwnerInfoOnMinor( context, checkinObject );
                }
                
            }//end of revise mode for objects

            // Only CDM check-ins write the stored name back to the node and link the object to a
            // collection parent. They open the object first, because a revision may return it
            // closed.
            if(isCDMCommand) {
                if( !checkinObject.isOpen() ) {
                    checkinObject.open( context );
                }
                
                DomainObject checkedinDomObj = DomainObject.newInstance( context, sObjectId );
                cadNode.setAttributeValue( "name", 
                        checkedinDomObj.getInfo( context, "name" ));			
                
                String parentType = cadNode.getAttribute("parenttype");
                String parentName = cadNode.getAttribute("parentname");
                String parentRevision = cadNode.getAttribute("parentrev");
                
                // A collection parent counts only when its revision is absent, the literal "null",
                // or empty. A parent of type "collections" with revision "1" therefore gets no
                // container link here.
                if( parentType != null && "collections".equalsIgnoreCase(parentType) && 
                    (parentRevision == null || "null".equalsIgnoreCase(parentRevision) || "".equalsIgnoreCase(parentRevision)) ) {
                    _objectCreationHelper.addObjectToContainer( context, sObjectId, parentType, parentName );
                }
            }	
            
            // The result carries the node itself, and the node's busrevision attribute is updated
            // to the revision actually stored.
            checkinDataObject = new MCADCheckinData( cadNode );
            checkinDataObject.setObjectId( sObjectId );
            checkinDataObject.setObjectType( checkinObject.getTypeName() );
            checkinDataObject.setObjectRevision( checkinObject.getRevision() );
            checkinDataObject._cadObjectNode.setAttributeValue("busrevision", checkinObject.getRevision());
        }
        catch( Exception e ) {
            String errMsg = "[MCADObjectCreationHandler.createObject] Exception:While creating New business object For input CAD Node: "+e.getMessage();
            _logger.logError( errMsg );
            _logger.printStackTrace( e );
            MCADServerException.createException( e.getMessage(), e );					
        }
        
        return checkinDataObject;
    }	
 
  
    public void updateWorkinsSetAndFileUploadInfo(Context context,
            IEFXmlNode    fileNode,
            String        fileName,
            String        objectId,
            String        fileType,
            Vector        vcWorkInSetData,
            Hashtable     htFileData,
            String         _strVaultName) throws Exception {        

       _objectCreationHelper.updateWorkinsSetAndFileUploadInfo(context, fileNode, fileName, objectId, fileType, vcWorkInSetData, htFileData, sIsWindows);
    }    
     
    public void updateWorkinsSetAndFileUploadInfo(Context context,
            IEFXmlNode    fileNode,
            String        fileName,
            String        objectId,
            String        fileType,
            Map		   depsLog,
            Vector        vcWorkInSetData,
            Hashtable     htFileData,
            String         _strVaultName) throws Exception {        

       _objectCreationHelper.updateWorkinsSetAndFileUploadInfo(context, fileNode, fileName, objectId, fileType, depsLog, vcWorkInSetData, htFileData, sIsWindows);
    } 

    public void handleAttributes(Context context,
                                 Map hmBusInfoForCreateOrRev,
                                 Hashtable htAttributeData) throws MCADException{
        
        _objectCreationHelper.handleAttributes(context,
                hmBusInfoForCreateOrRev, htAttributeData);
    }	
	 
    /**
     * Chooses how the first object of a new stream is built. The regular path applies when bulk
     * loading is off for the integration or when the node names an mxversion. Otherwise a
     * finalized bulk-loaded object is made, and it honours lockOnCheckinFlag. Under the regular
     * path, CDM nodes go to createCDMFirstInStreamObject and others to createFirstInStreamObject.
     */
    protected BusinessObject createNewObject( Context context, IEFXmlNode cadNode, String oNodeName, MapList componentDataList, boolean isCDMCommand ) throws Exception
    {
	String _revision     = _objectCreationHelper.getRevisionString(context, cadNode);
	// The version string comes from the node's mxversion. For revision "A" and mxversion "3" it is
	// "A.3"; an empty mxversion or "next" uses the first version string of the stream instead.
	String _alternate    = getVersionString(cadNode, _revision);
		
	String _mxtypetoconn = cadNode.getAttribute("mxversion").trim();
	BusinessObject         mcadConnectObject = null ;

	// Example: with bulk loading enabled and mxversion "", both tests fail and the bulk branch
	// runs. With mxversion "2", the regular branch runs even when bulk loading is enabled.
	if( !_LocalConf.isUseBulkLoadingEnabled( integrationName ) ||   (  !(_mxtypetoconn == null  ||   _mxtypetoconn.equals("")))){
			
	    if(_LocalConf.isTurnDebugOn()){
			_logger.logDebug("MCADObjectCreationHandler.cretaeNewObject() isCDMCommand = " + isCDMCommand);
	    }							
	    if(isCDMCommand)
        {
            //Object creation for CDM
            
            HashMap hmList = null;
            
            String comment = xmlRootNode.getAttribute("checkincomment");	
           
            // The CDM helper returns a map of created ids, and only its MAJOROBJECTID entry is
            // used to form the returned object. The comment comes from the root node, not from the
            // CAD node.
            hmList = _objectCreationHelper.createCDMFirstInStreamObject( context, cadNode, _revision, null, comment );
            String majorObjectId = (String)hmList.get("MAJOROBJECTID");
            
            mcadConnectObject = DomainObject.newInstance(context, majorObjectId);				
        }
	else{
            mcadConnectObject = _objectCreationHelper.createFirstInStreamObject( context, cadNode, oNodeName, _revision, _alternate, componentDataList );
	}
	
  } else {
    	
  	mcadConnectObject = _objectCreationHelper.createBulkLoadedFinalizedObject(
                    context,
                    cadNode,
                    oNodeName, 
                    _revision,
                    lockOnCheckinFlag
                  );
  }	    
    
     
	return mcadConnectObject;
    }

    /**
     * Produces the object that receives a revised check-in of an existing CAD node. An explicit
     * targetrev outside revise mode overwrites that revision through the helper. "next", or revise
     * mode, creates the next major/minor pair and, in revise mode, copies files, relationships and
     * attributes forward. A changed major type is vetted first, and policies are corrected
     * afterwards. Bulk-loading setups with no existing target object use a finalized bulk-loaded
     * revision. Any failure is wrapped as managed error IEF0032200087.
     */
    protected BusinessObject reviseObject(Context context,
            IEFXmlNode cadNode, String oNodeName,
            ArrayList alLockedObjects, String reviseOption) throws Exception
    {
        // A global RPE flag is raised for the duration of the revision steps and cleared at the
        // end of the try body.
        PropertyUtil.setGlobalRPEValue(context, "BOOKMARK_CONTENT_REVISE_FLOAT", "true");

	BusinessObject reviseBusinessObject = null;
	
	String sCADType         = "";
	Hashtable errorParameters = null;
	// Read before the try so that the failure message in the catch can still quote the requested
	// revision.
	String targetRev=cadNode.getAttribute("targetrev").trim();
	
    	try{	
            		String mxMajorVersion = cadNode.getAttribute("mxversion");
			String design_policy = cadNode.getAttribute("designpolicy");
			// The policy related to the node's design policy is applied later to minor objects
			// after a type change.
			String rel_policy = _util.getRelatedPolicy(context, design_policy);
	            	String designType = cadNode.getAttribute("design");
	            	String sVersionPublishedCS = cadNode.getAttribute("versionpublished");
	            	
	            	boolean isCreateMinor = false;
	            
	            
	            	String sCadNodeCreateVersion = cadNode.getAttribute("createversion");
	            	boolean isCreateVersion = MCADUtil.getBoolean(sCadNodeCreateVersion);
	            
              		// An overwrite of the minor is assumed when the node does not ask for a new
              		// version, or when version objects are disabled globally.
              		if( !isCreateVersion  || !_globalConfigObject.isCreateVersionObjectsEnabled()) {
              	        	isCreateMinor = true;
                    	}
			// The minor revision string derived from the major version is used as the target
			// revision when versioning is on but this node does not create a version.
			String mxMinorVersion = _util.getRevisionStringForMinorRev(mxMajorVersion);
	            
             		String changedMajorMxType = cadNode.getAttribute("changedmajormxtype");
                	// A non-empty changedmajormxtype means the major object's type is changing.
                	// Revise mode reports this as managed error IEF0032200328. Otherwise the old
                	// major object is opened to look up its CAD type.
                	if( changedMajorMxType != null && !changedMajorMxType.equals ("")) { 
                    
                    	if( isReviseMode ) {
                    		Hashtable errorParam = new Hashtable();
		           		    errorParam.put("NAME",oNodeName);
                           	MCADServerException.createManagedException( "IEF0032200328", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200328", errorParam), null );
                    	}					
                    
		      		 	String makeType = cadNode.getAttribute("mxtype");		
                    	BusinessObject boChangedMajorMxtype = new BusinessObject( makeType, oNodeName, mxMajorVersion, "" );
		    		boChangedMajorMxtype.open(context);
                    
		    		sCADType = _util.getCADTypeForBO( context, boChangedMajorMxtype);
                    	
		    
		    		boChangedMajorMxtype.close(context);
		                    
                   
                   	// Family-like CAD types let the family handler manage instances for the type
                   	// change, with overwrite set only when a minor is overwritten. Every other
                   	// type must pass verifyIsTypeChangePossible.
                   	if(_globalConfigObject.isTypeOfClass(sCADType, "TYPE_FAMILY_LIKE")){
						
                  		boolean bOverWrite = false;
                        
		                        //only if it is overwriting of latest minor then should we delete the old family content 
		   			if(isCreateMinor){
                       			if(_LocalConf.isTurnDebugOn())
                       			_logger.logDebug("Overwrite + type change from Family type to Non- Family Type, " +changedMajorMxType);
                       			bOverWrite=true;   
                   			} 
						
                   		_familyDataHandler.manageInstancesForTypeChange(context, boChangedMajorMxtype, bOverWrite, isCreateMinor);

                   					
			 	}
                   	else{         
						 _objectCreationHelper.verifyIsTypeChangePossible( context, boChangedMajorMxtype );
                    }
                
		}	
				
		// Outside revise mode, with version objects enabled and no version requested, an explicit
		// targetRev is replaced by the minor revision string, so the existing minor is written
		// over.
		if(!isReviseMode) {
			if( _globalConfigObject.isCreateVersionObjectsEnabled() && !isCreateVersion && targetRev != null ) {
                             targetRev = mxMinorVersion; 	                         
                	}
                 }
	      
		// Object of the design type at the target revision, used here only to check whether it
		// exists before the bulk-loading decision.
		BusinessObject designTypeAfterChange = new BusinessObject (designType,oNodeName,targetRev,"");
	          
	        // The normal revision logic runs when bulk loading is off, or when the target object
	        // already exists; otherwise a finalized bulk-loaded revision is made.
	        if( ! _LocalConf.isUseBulkLoadingEnabled( integrationName ) ||   ( designTypeAfterChange.exists(context) )) {			
			
			// An explicit revision outside revise mode overwrites that revision in place. The
			// versionpublished value, when present, is passed to the helper, and an empty string
			// is passed when it is absent.
			if (! targetRev.equalsIgnoreCase("next") && !isReviseMode) {	
			        
                                if(sVersionPublishedCS !=null && !sVersionPublishedCS.equals("")){
            			reviseBusinessObject = _objectCreationHelper.reviseObject( context, cadNode, oNodeName, targetRev, mxMajorVersion, sVersionPublishedCS, alLockedObjects, isReviseMode );
                             }else{
                            	reviseBusinessObject = _objectCreationHelper.reviseObject( context, cadNode, oNodeName, targetRev, mxMajorVersion, "", alLockedObjects, isReviseMode );
                            }
			
			// After an overwrite of a family-like type, the overwritten object is recorded with
			// the family handler.
			if ( isCreateMinor) {
			    if( _globalConfigObject.isTypeOfClass( cadNode.getAttribute("type"), "TYPE_FAMILY_LIKE") ) {
		    	         _familyDataHandler.storeOverwrittenFamilyObject( context,reviseBusinessObject.getObjectId());	
			    }
			}
		}else {
			ArrayList latestMajorMinorPair = new ArrayList();
			String majorObjectRevision = "";
                    // In revise mode with an explicit target, that revision is requested for the
                    // new major. If a major of the corresponding revisionless type already exists
                    // at it, managed error IEF0032200322 reports type, name and revision.
                    if( isReviseMode && !targetRev.equals("next")) {
                    	majorObjectRevision = targetRev;
                        String mxType = cadNode.getAttribute("mxtype");						
                        String strRevisionlessMx = _globalConfigObject.getCorrespondingType(mxType);
                        BusinessObject revisedMajorObject = new BusinessObject(strRevisionlessMx, oNodeName, majorObjectRevision, "");

                        if( revisedMajorObject.exists(context) ) {
		          errorParameters = new Hashtable();
                          errorParameters.put("TYPE",strRevisionlessMx);			
                          errorParameters.put("NAME",oNodeName);							
                          errorParameters.put("REV",majorObjectRevision);							
                          MCADServerException.createManagedException( "IEF0032200322", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200322", errorParameters), null );
                        }
                    }
                          // A published version takes precedence over the target revision when the
                          // next major is located; majorObjectRevision stays "" unless revise mode
                          // set it.
                          if(sVersionPublishedCS !=null && !sVersionPublishedCS.equals("")){
				latestMajorMinorPair = (ArrayList)_objectCreationHelper.getNextMajorObject(context, cadNode, oNodeName,
                                	     sVersionPublishedCS, isReviseMode);
                             }else{
                            	latestMajorMinorPair = (ArrayList)_objectCreationHelper.getNextMajorObject(context, cadNode, oNodeName,majorObjectRevision, isReviseMode);
                            }
                            
                            // Index 0 of the helper's list is the major object and index 1 is the
                            // minor object.
                            BusinessObject nextMajorObject = (BusinessObject)latestMajorMinorPair.get(0);
			    // With the "unlockcurrentrevision" option, the current major is unlocked.
			    // Family-like majors are not unlocked here; their ids are added to the caller's
			    // alLockedObjects list instead.
			    if(reviseOption != null && "unlockcurrentrevision".equalsIgnoreCase(reviseOption)){
                                nextMajorObject.open(context,false);
                                String currentType = _util.getCADTypeForBO(context,nextMajorObject);
                                boolean isTypeFamilyLike = _globalConfigObject.isTypeOfClass ( currentType, "TYPE_FAMILY_LIKE" );
                                String currentObjId = nextMajorObject.getObjectId(context);
                                if(isTypeFamilyLike){
                                    alLockedObjects.add(currentObjId);
                                }else{			     
				    nextMajorObject.unlock(context);
				}
                                nextMajorObject.close(context);
                            }
			    
                            BusinessObject nextMinorObject = (BusinessObject)latestMajorMinorPair.get(1);
			    String nextMinorObjPolicy = "" + nextMinorObject.getPolicy(context);
			    
			    // The new minor is switched to the node's design policy only when that policy is
			    // non-empty and differs from the minor's current one, ignoring case.
			    if(!nextMinorObjPolicy.equalsIgnoreCase(design_policy) && (!design_policy.equalsIgnoreCase(""))) {
				_generalUtil.changePolicyForBus(context,nextMinorObject, design_policy);
			    }
			    
			    String minorRevision1 = nextMinorObject.getObjectId();
			    reviseBusinessObject = _objectCreationHelper.createFirstInStreamObjectOnRevision(context,cadNode,nextMinorObject,minorRevision1,oNodeName,"",isReviseMode);
			    
			    // Revise mode refuses a major whose RenamedFrom attribute is set, with managed
			    // error IEF0032200323. Otherwise it copies files, derived-output relationships and
			    // attributes from the current major into the new revision.
			    if(isReviseMode){
                    String strOldName = _util.getAttributeForBO(context, nextMajorObject.getObjectId(), renamedfromAttribute);
                    if(strOldName!=null && !strOldName.equals("") ){
                
                        errorParameters = new Hashtable();
                        errorParameters.put("NAME",oNodeName);                 
                        MCADServerException.createManagedException( "IEF0032200323", _integSessionData.getStringResource("mcadIntegration.Server.Message.IEF0032200323", errorParameters), null );
                    }
				BusinessObject latestBusinessObject = _util.getActiveMinor(context,nextMajorObject);
                    nextMinorObject.open(context);
                    reviseBusinessObject.open(context);
                    // The major's attribute list is read before the copies are made and then
                    // applied to both new objects.
                    AttributeList newFileAttributes = nextMajorObject.getAttributeValues(context,false);
                    
                    //Copy files
                    _util.copyFilesFcsSupported(context,nextMajorObject,nextMinorObject);
                    _generalUtil.copyObjectsAndRelationships(context,latestBusinessObject,nextMinorObject,reviseBusinessObject,true, "DerivedOutputLike");            
                    
                    // The message digest is set to an empty value and the file source to "copy" on
                    // both objects, which marks their files as copied rather than checked in.
                    String messageDigestAttr = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileMessageDigest");
                    String fileSourceAttr = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileSource");

                    Attribute messageDigestAttribute = new Attribute(new AttributeType(messageDigestAttr), "");							

                    Attribute fileSourceAttribute = new Attribute( new AttributeType(fileSourceAttr), "copy"); 
                    newFileAttributes.addElement(messageDigestAttribute);
                    newFileAttributes.addElement(fileSourceAttribute);

                    
                    nextMinorObject.setAttributes(context, newFileAttributes);
                    nextMinorObject.update(context);
                    reviseBusinessObject.setAttributes(context, newFileAttributes);
                    // The description of the revised object is taken from the new minor after that
                    // minor has been updated.
                    reviseBusinessObject.setDescription(context, nextMinorObject.getDescription(context));
		      reviseBusinessObject.update(context);		        
                    nextMinorObject.close(context);
                    reviseBusinessObject.close(context);
			    }
		}
		}
		else {
			reviseBusinessObject = _objectCreationHelper.createRevisedBulkLoadedFinalizedObject(context, cadNode, oNodeName, targetRev, lockOnCheckinFlag);
		}

		// Outside solution-based environments, a type change also aligns policies. A non-major
		// result gets the related policy and a major gets the design policy, each only when that
		// policy is non-empty and not already set.
		if( changedMajorMxType != null && !changedMajorMxType.equals("") && !MCADMxUtil.isSolutionBasedEnvironment(context) ) {						
			String revisedMajorObjCurrentPolicy = "" +reviseBusinessObject.getPolicy(context);

			if(_util.isMajorObject(context,reviseBusinessObject.getObjectId()) == false && !rel_policy.equalsIgnoreCase("") && !revisedMajorObjCurrentPolicy.equalsIgnoreCase(rel_policy)) {
				_generalUtil.changePolicyForBus( context,reviseBusinessObject,rel_policy);
			}
			else if(_util.isMajorObject(context,reviseBusinessObject.getObjectId(context)) && !design_policy.equalsIgnoreCase("") && !revisedMajorObjCurrentPolicy.equalsIgnoreCase(design_policy)) {
				_generalUtil.changePolicyForBus( context,reviseBusinessObject,design_policy);
			}
	 	}

        PropertyUtil.unsetGlobalRPEValue(context, "BOOKMARK_CONTENT_REVISE_FLOAT");
    	} catch( Exception e) {
			// Any failure in the steps above is replaced by managed error IEF0032200087, whose
			// text names the type, name and target revision, and the original exception is kept as
			// its cause.
			MCADServerException.createManagedException( "IEF0032200087", getObjectModificationFailureMessage(cadNode,targetRev,context), e );
    	}                                                            
	return reviseBusinessObject;
    }

    /**
     * Builds the IEF0032200087 text. The type is the node's design, or changedmajormxtype when
     * that is non-empty; it is then turned into its translated display name for the session
     * language. The TYPE, NAME and REV parameters are filled only when all three values are
     * non-null, otherwise the message gets an empty parameter table.
     */
    private String getObjectModificationFailureMessage (
		IEFXmlNode cadNode , 
		String revision ,
		Context context) throws Exception {
		
		
		String cadType = "";
		String name = "";
		
		if (cadNode != null) {
			cadType = cadNode.getAttribute("design");
			String changedMajorTypeAttr = cadNode.getAttribute("changedmajormxtype");
			if( changedMajorTypeAttr != null && !changedMajorTypeAttr.equals ("")) { 
						
				cadType = changedMajorTypeAttr;
			}					
			name = cadNode.getAttribute("name");
		}

		String cadTypeNLSName = MCADMxUtil.getNLSName(context,"Type",cadType, " " , "", _integSessionData.getLanguageName());

		
		Hashtable errorParameters = new Hashtable();

		if (	( cadTypeNLSName != null ) &&
		 		( name != null ) &&
				( revision != null )){
                    errorParameters.put("TYPE",cadTypeNLSName);			
                    errorParameters.put("NAME",name);							
                    errorParameters.put("REV",revision);							
                }


		return serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200087", errorParameters);
    }

    /**
	 * Revises the CDM document described by the file node and returns the revised major object.
	 */
	 private  BusinessObject reviseBusinessObjectForCDM(Context context, IEFXmlNode fileNode ) throws MCADException
	 {
		 
		// An explicit target revision requires the requested file object to be locked by the
		// current user. "next" always creates a fresh revision.
		String targetRev = fileNode.getAttribute("targetrev").trim() ;
		fileNode.getAttribute("mxversion");
		BusinessObject cdmCheckedinObject = null;
                BusinessObject existingFileBusObj = null;

		try
		{
		    
		    String parentType = fileNode.getAttribute("parenttype");
	            String parentName = fileNode.getAttribute("parentname");
		    String parentRevision = fileNode.getAttribute("parentrev");
			String status = fileNode.getAttribute("status");
		    String typeInMx = fileNode.getAttribute("mxtype");
		    boolean isCADNodeCreateVersion = MCADUtil.getBoolean( fileNode.getAttribute("createversion") );
                    // Nodes that carry mx_type rather than mxtype are still handled.
                    if( typeInMx == null )
                    {
                        typeInMx = fileNode.getAttribute( "mx_type" );
                    }
                            	    
            String fileNameInMx = fileNode.getAttribute("name");
                    String revisionInMx = fileNode.getAttribute("mxversion");
		    // Stored in the field, so the comment passed to the helper and written to the
		    // attribute below comes from this node.
		    checkinComment = fileNode.getAttribute("checkincomment");
	   	    String attrDescription = MCADServerGeneralUtil.getActualNameForAEFData( context, "attribute_MCADInteg-Comment" );
		    
		    BusinessObject majorObject = _generalUtil.getObjectFromNode(fileNode,_globalConfigObject);
			
		    // The id of the object the node names is kept before any resolution, and the
		    // versionable check further down uses this original id.
		    String majorObjId = majorObject.getObjectId(context);
		    		    
		    // When the node refers to a minor object, continue with its major object
		 	if(_util.isCDMMinorObject(context,majorObject.getObjectId(context))){
		 	    BusinessObject majorOfMinor = _util.getMajorObjectForCDM(context,majorObject);
		 	    String majorOfMinorId = majorOfMinor.getObjectId(context);
		 	    boolean isMinorObject = false;
                    
 			    if( majorOfMinorId != null && _util.isCDMMinorObject(context, majorOfMinorId) )
 			    {
 			        isMinorObject = true;
 			    }
                    
 			  if(isMinorObject){
	 			majorObject.open(context);
	 			String latestRevision = _util.getLatestRevisionString(context, majorObject.getTypeName(), majorObject.getName());
	 			BusinessObject latestMinorObject = new BusinessObject(majorObject.getTypeName(), majorObject.getName(), latestRevision, "");
	 			latestMinorObject.close(context);
	 			majorObject = _util.getMajorObjectForCDM(context, latestMinorObject);
		
 			  } else {
 			      majorObject = majorOfMinor;
 			  }
 			    
 			 // The resolved major's type, name and revision replace the local values, so the
 			 // parent-connection check and the error messages use the major identity.
 			 DomainObject majorDobj = DomainObject.newInstance(context,majorObject.getObjectId(context));
 			    StringList strSelect = new StringList(3);
 			    strSelect.add("type");
 			    strSelect.add("name");
 			    strSelect.add("revision");
 			    Map result = majorDobj.getInfo(context,strSelect);
 			    
 			    typeInMx = (String)result.get("type");
 			    fileNameInMx = (String)result.get("name");
 			    revisionInMx = (String)result.get("revision");
 			    
 			    // Write the major object's type, name & revision back to the fileNode
 			    fileNode.setAttributeValue("mxtype", typeInMx);
 			    fileNode.setAttributeValue("name", fileNameInMx);
 			    fileNode.setAttributeValue("mxversion", revisionInMx);
		 	}
		 	
		 	// No parent link is needed when parenttype is missing, empty or "null", or when it is
		 	// "collections" with a blank revision. Example: a revision of "  " trims to "" and
		 	// disables the link, while a null revision leaves it enabled.
		 	boolean isConnectionNeeded = true;
			if("".equalsIgnoreCase(parentType) || parentType == null)
			{
				isConnectionNeeded = false;
			}
			if("null".equalsIgnoreCase(parentType))
			{
				isConnectionNeeded = false;
			}
			if("collections".equalsIgnoreCase(parentType))
			{
				String strParentRev = parentRevision;
				if (strParentRev != null && "".equalsIgnoreCase(strParentRev.trim()))
				{
					isConnectionNeeded = false;
				}
			}
			
		  	// Only a node whose status is EXISTS, case-insensitively, and that needs a parent is
		  	// linked here.
		  	if("EXISTS".equalsIgnoreCase(status) && isConnectionNeeded){
    	    	    
    	    	    String managedParam[] = new String[0];
    	    	    // Array order matters: 0 holds the language, 1 to 3 the parent type, name and
    	    	    // revision, and 4 to 6 the child type, name and revision, matching what
    	    	    // isConnected reads.
    	    	    ArrayList alParamString = new ArrayList ();
    	            alParamString.add(_integSessionData.getLanguageName());
    	    	    alParamString.add(parentType);
    	    	    alParamString.add(parentName);
    	    	    alParamString.add(parentRevision);
    	    	    alParamString.add(typeInMx);
    	    	    alParamString.add(fileNameInMx);
    	    	    alParamString.add(revisionInMx);
    	    	    // isConnected may replace the child's type, name & revision in this array
    	    	    String[] paramArray = (String[])alParamString.toArray( managedParam );
    	    	    boolean isConnectedToParent = isConnected ( context, paramArray );
    	    	    
    	    	    if(!isConnectedToParent){
    	    	    	// The container JPO gets the array after isConnected may have swapped in
    	    	    	// the major's identity, so the major document is linked.
    	    	    	JPO.invoke (context, "IEFBuildFolderStructure", managedParam, "addDocumentToContainer", paramArray, String.class);
						
    	    	    	String folderDocument = MCADMxUtil.getActualNameForAEFData(context,"relationship_VaultedDocuments");
			    String connectToId = new BusinessObject(parentType, parentName, parentRevision,"").getObjectId(context);
						
			    // A subscription event is published only when the major is now linked to the
			    // parent through the vaulted-documents relationship and the parent id is non-empty
			    // and not "null".
			    if( _folderUtil.isConnectedToFolder(context, connectToId, majorObject.getObjectId(context),folderDocument) ) {
				if( connectToId != null && ! "".equals(connectToId) && !"null".equals(connectToId) ) {
				    _folderUtil.publishSubscription( context, connectToId, majorObject.getObjectId(context) );
				}
			    }							
				
    	    	    } else {
    	            	if(_LocalConf.isTurnDebugOn()){
            	            		_logger.logDebug("[IEFCDMCheckinExHandler.reviseBusinessObject] " + paramArray[5] + " is already connected to " + parentName );
	 	    	}
    	    	    }
	        	}

		  	// A non-versionable object never gets a separate minor, whatever the node's
		  	// createversion says.
		  	if(!_util.isVersionable(context, majorObjId) ){
                		isCADNodeCreateVersion = false;
		  	} else {
				if(_LocalConf.isTurnDebugOn())	
		  	    		_logger.logDebug("[IEFCDMCheckinExHandler.reviseBusinessObject] isCadNodeCreateVersion  : " + isCADNodeCreateVersion );
		  	}
			
			
                    String requestedFileName  = fileNode.getAttribute("filename");
                    BusinessObject requestedFileObject = null;
			// For an explicit revision, the minor whose title equals the requested filename must
			// exist and be locked by the current user. An unlocked object, or one locked by
			// someone else, is reported with the DocumentsAreNotLockedByUser message.
			if(!targetRev.equalsIgnoreCase("next"))
			{
				requestedFileObject = _util.getCDMMinorObjectWithFileNameAsTitle(context, majorObject, requestedFileName);
					if( requestedFileObject != null) {
						if( !requestedFileObject.isLocked( context ) ) {
							Hashtable errorParameters = new Hashtable(); 
							errorParameters.put("FILENAME", requestedFileName);
                            				MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.DocumentsAreNotLockedByUser", errorParameters),null);
						} else if (requestedFileObject.isLocked(context)){
							String busLocker = requestedFileObject.getLocker(context).getName();
							if(!context.getUser().equals(busLocker)){
    	    	    	    				Hashtable errorParameters = new Hashtable(); 
							errorParameters.put("FILENAME",(String)(requestedFileName));
    	    	    					String manageException = serverResourceBundle.getString("mcadIntegration.Server.Message.DocumentsAreNotLockedByUser",errorParameters);
                                				String errMsg = "[IEFCDMCheckinExHandler.reviseBusinessObject] Error :"+manageException;
                                				_logger.log( errMsg, MCADLogger.ERROR );
								MCADServerException.createException( manageException, null );
							}
										
						}
						
					}
			}
			
		          
                    // Normalized to the major once more, because each revision branch below works
                    // from the major object.
                    majorObject = _util.getMajorObjectForCDM(context, majorObject);
                    HashMap majorMinorPair = null;
			
                    // "next" asks the helper to create a new CDM revision and fill the empty map,
                    // which must come back holding MINOROBJECTID for the lock handling below.
                    if(targetRev.equalsIgnoreCase("next"))
                    {
					existingFileBusObj = requestedFileObject;
					majorMinorPair = new HashMap();
					cdmCheckedinObject = _objectCreationHelper.reviseCDMrevisionObject(context,majorObject,majorMinorPair,fileNode,checkinComment);
                    }
 			    else if(!isCADNodeCreateVersion){    // do not create a separate minor
                                // Without versioning, the major stands in as both major and minor,
                                // so the lock handling below applies to the major. A non-empty
                                // comment goes to the comment attribute.
                                HashMap lMajorMinorPairObject = new HashMap();
				lMajorMinorPairObject.put("MAJOROBJECTID", majorObject.getObjectId());
				lMajorMinorPairObject.put("MINOROBJECTID", majorObject.getObjectId());
			        majorMinorPair = lMajorMinorPairObject ;
			        cdmCheckedinObject = new BusinessObject((String)majorMinorPair.get("MAJOROBJECTID"));
			        
				if((checkinComment != null) && (checkinComment.length() > 0)){

					_util.setAttributeValue( context, majorObject, attrDescription, checkinComment );
				}
			    } else{
				// With versioning, the helper creates the new minor and returns both ids; the
				// returned major becomes the result.
				existingFileBusObj = requestedFileObject;
				majorMinorPair = _objectCreationHelper.reviseObject( context, fileNode, majorObject, checkinComment );
				cdmCheckedinObject = new BusinessObject((String)majorMinorPair.get("MAJOROBJECTID"));
			    }
			    
                    boolean lockMinor = lockOnCheckinFlag;
                    String childObjectId = (String)majorMinorPair.get("MINOROBJECTID");
			    
			    if(_LocalConf.isTurnDebugOn()){
				_logger.log( "[IEFCDMCheckinExHandler.reviseBusinessObject] " + "minorObjectId : " + childObjectId, MCADLogger.DEBUG);
			    }
			    
			    BusinessObject minortolock = new BusinessObject(childObjectId);
			    String maintainLockRev = fileNode.getAttribute("maintainlock");

                    // Unlike the constructor's default, the lock is kept only when the node's
                    // maintainlock is exactly "true"; a missing attribute unlocks the minor.
                    boolean maintainLock = (maintainLockRev != null && maintainLockRev.equals("true"))?true:false;
			    
			    if(!minortolock.isLocked(context) && maintainLock ){
				minortolock.lock( context );
			    }else if(minortolock.isLocked(context) && !maintainLock){
			    	minortolock.unlock( context );
			    }
			    // The requested file object found earlier has its lock released after a "next" or
			    // versioned revision; in the no-version branch it is never set, so nothing
			    // happens.
			    if(existingFileBusObj!=null  && existingFileBusObj.isLocked(context)){
                        existingFileBusObj.unlock(context);
				}
				
		}
		catch(Exception e){
			   // The failure is logged with the node name and replaced by managed error
			   // IEF0032200089, with the original exception kept as its cause.
			   String   customMessage = "Revising BusinessObject " + fileNode.getAttribute("name") + " failed " + e.getMessage();
        		   String		errMsg     = "[IEFCDMCheckinExHandler.reviseBusinessObject] Exception:" + customMessage;			
			   _logger.log( errMsg, MCADLogger.ERROR);					
               MCADServerException.createManagedException("IEF0032200089", getObjectModificationFailureMessage(fileNode), e);
		} 

		return cdmCheckedinObject;
	 }


	/**
	 * Builds the IEF0032200089 text from the node's mxtype, or mx_type when mxtype is absent, and
	 * its name. Both values must be non-null for the TYPE and NAME parameters to be filled.
	 */
	private String getObjectModificationFailureMessage (
		IEFXmlNode cadNode ) {

		String mxtypeAttr = "";
		String nameAttr = "";
		
		if (cadNode != null) {
			
			mxtypeAttr = cadNode.getAttribute("mxtype");
			if( mxtypeAttr == null )
			{
			    mxtypeAttr = cadNode.getAttribute("mx_type");
			}			
				
			nameAttr = cadNode.getAttribute("name");
		}


		Hashtable errorParameters = new Hashtable();

		if (	( mxtypeAttr != null ) && ( nameAttr != null ) )
		{
                    errorParameters.put("TYPE",mxtypeAttr);			
                    errorParameters.put("NAME",nameAttr);							
                }
		
		return serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200089" , errorParameters);
    }


	/**
	 * Tells whether the parent in positions 1 to 3 already has a relationship, found through
	 * getFromRelationship, to the child in positions 4 to 6. A child that is a CDM minor is
	 * compared through its major. When no match is found, positions 4 to 6 are overwritten with
	 * the compared identity, so the caller links the major. Any exception is logged at debug level
	 * and reported as not connected.
	 */
	private boolean isConnected( Context context, String[] paramArray ) {
		
		boolean bIsConnected = false;
		String fromType = paramArray[1];
		String fromName = paramArray[2];
		String fromRev = paramArray[3];
		String toType = paramArray[4];
		String toName = paramArray[5];
		String toRev = paramArray[6];
                RelationshipList relList = null;  

		BusinessObject majorObject = null;
		
		try {

			BusinessObject boFrom = new BusinessObject(fromType, fromName, fromRev,"");
			BusinessObject boTo = new BusinessObject(toType, toName, toRev,"");
			
			String majorObjId = boTo.getObjectId(context);
		 	if(_util.isCDMMinorObject(context,majorObjId)){
	 			majorObject = _util.getMajorObject(context,boTo);
 			    majorObject.open(context);
 			    toType = majorObject.getTypeName().toString();
 			    toName = majorObject.getName();
 			    toRev = majorObject.getRevision();
 			    majorObject.close(context);
  
			}

		 	relList = _util.getFromRelationship(context,boFrom, (short)0,false);
                 		 	
			Relationship relElement = null;

		    RelationshipItr relItr = new RelationshipItr(relList); 
		 	while(relItr.next()){

				relElement = (Relationship)relItr.obj();
				BusinessObject boParentObjectToChng = relElement.getTo();

		 		String parentType = boParentObjectToChng.getTypeName();
		 		String parentName = boParentObjectToChng.getName();
		 		String parentRev = boParentObjectToChng.getRevision();
				
				// A match needs equal type, name and revision; the first one found ends the scan.
				if(toType.equals(parentType) && toName.equals(parentName) && toRev.equals(parentRev)) {
					bIsConnected = true;
					break;
				}
			}

			// The array is changed only when no link exists, so a connected child keeps its
			// original values.
			if( ! bIsConnected ) {
				paramArray[4] = toType ;
				paramArray[5] = toName ;
				paramArray[6] = toRev ;								
			}
		}
		catch ( Exception e ) {
			_logger.logDebug("[MCADObjectCreationHandler.isConnected] Exception: " + e.getMessage());
			_logger.printStackTrace(e);	
			bIsConnected = false;					
		}
		
		return bIsConnected; 
    }
   	
    /**
     * Derives the alternate version string used when the first object of a stream is created; the
     * ".version" suffix form is used only for a concrete mxversion.
     */
    private String getVersionString(IEFXmlNode cadNode, String _revision) {
              
    	String _version = cadNode.getAttribute( "mxversion" ).trim();

    	if ( _version.equals("") || _version.equalsIgnoreCase("next") ) {
    		return MCADUtil.getFirstVersionStringForStream( _revision );
    	}
    	else {
    		return _revision + "." + _version;
    	}

    }
    
    /**
     * The remaining methods forward to the shared MCADObjectCreationHelper, so the lists and
     * major/minor pairs they return or remove are the helper's, built up during createObject
     * calls.
     */
    public String getRecentCheckinFileList()
    {
        return _objectCreationHelper.getRecentCheckinFileList(); 	
    }

    public Object[] getMajorMinorObjectPairHdlr(String strmajorObjId)
    {
    	return _objectCreationHelper.getMajorMinorObjectPair(strmajorObjId);
    }	
                  
    public void removeMajorMinorObjectPairHdlr(String strmajorObjId)
    {
    	_objectCreationHelper.removeMajorMinorObjectPair(strmajorObjId);
    }
    
    
}
