/*
 * Creates or reuses dependent document objects for CAD objects during checkin and records the
 * files each one carries. updateDepDocObjectsInfo is the entry point: it looks up the parent CAD
 * data in the objects-to-create table and may switch the context's security context to the node's
 * collabspace or org. It then either creates a real object through createDepDocObject or, when the
 * global config disables dependent-document objects, attaches the files to the parent's business
 * object as a pseudo object. File entries go to the shared MCADObjectCreationHelper through
 * updateDepDocBusObjInfoTable, and the original security context is restored in a finally block.
 */
package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * A class to handle the creation of Dep Doc objects and files.
 * All object operations would take place via the context object.
 */
public class IEFDepDocObjectHandler 
{
    //Member variable declarations
	private MCADLocalConfigObject localConf = null;
	private MCADGlobalConfigObject globalConf = null;

    /**
     * Actual schema names resolved in the constructor; if that lookup throws, both stay empty
     * strings and are used as such by object creation and format lookup.
     */
    private String typeDerivedOutput = "";
    private String attrCadType = "";

    // Utility objects
    private MCADServerLogger logger = null;
    private MCADMxUtil util = null;
    private MCADServerGeneralUtil generalUtil = null;
    /**
     * Shared helper that collects checkin file entries; each file of a dependent document is
     * handed to it.
     */
    private MCADObjectCreationHelper _objectCreationHelper = null;
	private MCADServerResourceBundle serverResourceBundle = null;

	private String _isWindowsOS = "";
	private String integrationName = "";
	protected MCADIntegrationSessionData _integSessionData = null;

	/**
     * Constructor 
     */
	public IEFDepDocObjectHandler(Context context, IEFXmlNode rootNode, 
	  MCADIntegrationSessionData integSessionData, String integName, String isWindows, MCADObjectCreationHelper objectCreationHelper)
		 throws MCADException
	{
		_objectCreationHelper = objectCreationHelper;

		_integSessionData = integSessionData;
		_isWindowsOS = isWindows;
		logger = integSessionData.getLogger();
		serverResourceBundle = integSessionData.getResourceBundle();

		globalConf = integSessionData.getGlobalConfigObject(integName,context);
		localConf = integSessionData.getLocalConfigObject();

		util = new MCADMxUtil(context, logger, serverResourceBundle, integSessionData.getGlobalCache());

		generalUtil = new MCADServerGeneralUtil(context,integSessionData, integName);
		try
		{
			attrCadType = generalUtil.getActualNameForAEFData(context, "attribute_CADType");
			typeDerivedOutput = generalUtil.getActualNameForAEFData(context, "type_DerivedOutput");
		}
		catch(Exception udae)
		{
			//ignored, the names keep their empty defaults
		}
		integrationName = integName;
	}

	/**
     * updateDepDocObjectsInfo: 
     * Given the dep doc object node takes care of
     * creating the Dep Doc object and populating the File info table 
     */
	public MCADCheckinData updateDepDocObjectsInfo(Context context, IEFXmlNode depDocObjectNode, Hashtable objToCreateHash, Vector objectFilesDataList, Hashtable revisedFromObjects,
				MapList algoProjIdProjObjIdMapping)
		throws MCADException
	{
		// The result wraps the dependent-document node itself; the steps below fill it with either
		// the new object's identity or, for a pseudo object, the parent's.
		MCADCheckinData depDocObjectData = new MCADCheckinData(depDocObjectNode);
		String strParentCADId = depDocObjectNode.getAttribute("parentid");
		MCADCheckinData parentCADData = null;

		// find the parent
		if((parentCADData = (MCADCheckinData)objToCreateHash.get(strParentCADId)) == null)
		{
			// The node's parentid must be a key of objToCreateHash, so parent CAD entries have to
			// be registered before their dependent documents are processed.
			logger.logError("Unable to find Parent CAD ID : " + strParentCADId);
			MCADServerException.createManagedException("IEF0002100068", serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0002100068"), null);
		}
		try
		{
			String sTargetCollabspace = depDocObjectNode.getAttribute("collabspace");
			String sTargetOrg = depDocObjectNode.getAttribute("org");
			boolean isSecctxtSwitched = false;
			String sPropContext = _integSessionData.getLoginUserDefaultSecCtxt();
            if(localConf.isTurnDebugOn())
            { 
				logger.logDebug("-DO object creation-user's sDefSecContext -->" +  sPropContext); 
            }
			
			// The default security context is parsed as role.org.collabspace, splitting at the
			// first and last dot. For example, "Designer.OrgA.ProjB" gives role Designer, org OrgA
			// and collabspace ProjB, and "Designer.Org.Sub.ProjB" keeps "Org.Sub" as the org.
			int roleIndex = sPropContext.lastIndexOf(".");
			int org = sPropContext.indexOf(".");
			String sUserDefaultRole = sPropContext.substring(0, org );
			String srcCollabspace =  sPropContext.substring(roleIndex + 1);
            String srcOrg =  sPropContext.substring(org + 1, roleIndex );
            if(localConf.isTurnDebugOn())
            {    
				logger.logDebug("-DO object creation-user's sUserDefaultRole -->" + sUserDefaultRole);    
            }
            // When both target collabspace and org are given, the switch decision is left to the
            // utility, which reports whether the context was actually changed.
            if((sTargetCollabspace!=null) && (sTargetOrg!=null))
			{
                if(localConf.isTurnDebugOn())
                { 
					logger.logDebug("-DO--Both project and org given as input -->" + sTargetCollabspace +"<-->"+sTargetOrg);
                }
				isSecctxtSwitched = util.processSwitchSecurityContextIfOrgProjGiven(context,
						sTargetCollabspace,sTargetOrg,sUserDefaultRole,srcCollabspace,srcOrg, localConf, _integSessionData);
                if(localConf.isTurnDebugOn())
                { 
					logger.logDebug("-DO object ..isSecctxtSwitched -->" + isSecctxtSwitched);
                }
			}
			else if((sTargetCollabspace!=null) && (sTargetOrg==null))
			{
                if(localConf.isTurnDebugOn())
                { 
					logger.logDebug("-DO object ..Only collabspace given as input -->" + sTargetCollabspace +"<-->"+sTargetOrg);
				}
				// With only a collabspace given, the context is switched only if it differs from
				// the user's current collabspace; the source org is kept.
				if((sTargetCollabspace!=null) && (srcCollabspace!=null) && (!srcCollabspace.equals(sTargetCollabspace)))
				{
					 // The first security context returned for the target collabspace and source
					 // org is used, and it must carry the ctx:: prefix before resetRole is
					 // applied.
					 StringList secCtxts = util.getTargetSecctxts(context,sTargetCollabspace,srcOrg);

					 if(secCtxts.size()>0)
					 {
						String secCtxt = (String)secCtxts.get(0);
						if(secCtxt.startsWith("ctx::"))
						{
							context.resetRole(secCtxt);
							isSecctxtSwitched = true;
							if(localConf.isTurnDebugOn())
							{ 
								logger.logDebug("-DO OBJ creation---changed sec context to -->" +  secCtxt);
								logger.logDebug("-DO OBJ obj creation--after chng-->" + context.getRole());
							}
						}
						else
						{
							MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InvalidSecctxtFound")+" : "+secCtxt, null);
						}
					 }
					 else
					 {
						// An empty candidate list means the user has no role in the target
						// collabspace, so creation is refused instead of proceeding under the
						// wrong context.
						MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.NoValidSecctxtAssignedToTargetCollabspace"), null);
					 }
				}
			}

            // Everything after a possible switch runs inside this try, so the finally below
            // restores the user's default context even when creation or file registration fails.
            try
            {
            // The global config chooses between a real dependent-document object and a pseudo one
            // whose files are checked into the parent's object.
            if (globalConf.isCreateDependentDocObj())
            {
				BusinessObject depDocObject = createDepDocObject(context, depDocObjectNode, 
					parentCADData, objToCreateHash, revisedFromObjects, algoProjIdProjObjIdMapping);

				//
				// Get the object Id of the created business object.
				//
				String newBusId = depDocObject.getObjectId();

				// fill up the depDocObjectData structure
				depDocObjectData.setPseudoFlag(false);
				// Called before the object id is set, so the parent id and revision reflect the
				// parent, resolved through the parent's own parent if that one is pseudo too.
				updateDepDocParentNodeInfo (depDocObjectData, parentCADData);
				depDocObjectData.setObjectId(newBusId);
				depDocObjectData.setObjectType(depDocObject.getTypeName());
				depDocObjectData.setObjectRevision(depDocObject.getRevision());
				// The minor revision is given the same value as the major revision of the created
				// object.
				depDocObjectData.setMinorRevision(depDocObject.getRevision());
				/* make the File Entry in the table */
				updateDepDocBusObjInfoTable(context, depDocObjectNode, objectFilesDataList, depDocObject, newBusId);           
			}
			else
			{
				depDocObjectData.setPseudoFlag(true);
				updateDepDocParentNodeInfo (depDocObjectData, parentCADData);
				// Relies on updateDepDocParentNodeInfo having just filled the parent id; for a
				// pseudo dependent document the file entries point at that parent object.
				String newBusId = depDocObjectData.getParentBusId();
				BusinessObject depDocObject = new BusinessObject(newBusId);
				depDocObject.open(context);

				/* make the File Entry in the table */

				updateDepDocBusObjInfoTable(context, depDocObjectNode, objectFilesDataList, depDocObject, newBusId);
				depDocObject.close(context);

			}
            }
            finally
            {
			// In a finally block, so the switched context is restored even if an exception is
			// thrown above.
			util.restoreSecctxt(context,sPropContext, isSecctxtSwitched);
            }
			if(localConf.isTurnDebugOn())
            { 
				logger.logDebug("-DO OBJ pop the contexto -->" + sPropContext);
				logger.logDebug("-DO OBJ obj creation-after reset sec context-->" + context.getRole());
			}
		}
		catch (Exception e)
		{
			String message = "[IEFDepDocObjectHandler.updateDepDocObjectsInfo] Exception:"+e.getMessage();
			logger.log( message, MCADLogger.ERROR);
			// The failure message names the parent CAD node, not the dependent document, and the
			// original exception is passed along as the cause.
			MCADServerException.createManagedException("IEF0032200080", getObjectCreationFailureMessage(parentCADData.getNode()) , e);
		}
		return depDocObjectData;
	}

	private String getObjectCreationFailureMessage(IEFXmlNode node)
	{
		// The type shown is changedmajormxtype when that attribute is non-empty, otherwise design;
		// the TYPE and NAME substitutions are added only when both values are non-null.
		String sTypeForError = "";
		String sNameForError = "";
		if(node!=null)
		{
			sTypeForError = node.getAttribute("design");
			String sChangedMxType = node.getAttribute("changedmajormxtype");
			if(sChangedMxType!=null && !sChangedMxType.equals(""))
			{
				sTypeForError = sChangedMxType;
			}
			sNameForError = node.getAttribute("name");
		}
		Hashtable nlsSubVars = new Hashtable();
		if(sTypeForError!=null && sNameForError!=null)
		{
			nlsSubVars.put("TYPE", sTypeForError);
			nlsSubVars.put("NAME", sNameForError);
		}
		return serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200080",nlsSubVars);
	}

	/**
     * createDepDocObject: Given the xml node for the Dep Doc object
     * and the parent CAD data, creates the depdoc object in the Database,
     * or updates its CAD type if it already exists and the parent is not selected.
     */
    private BusinessObject createDepDocObject(Context context, 
		IEFXmlNode depDocObjectNode, MCADCheckinData parentCADData, Hashtable objToCreateHash, Hashtable revisedFromObjects,
			MapList algoProjIdProjObjIdMapping) throws MCADException 
	{
        BusinessObject depDocBO = null;
        try 
		{
            // The node's CAD type drives both the schema type, through the type mapping, and the
            // value written to the CAD type attribute.
            String cadType = depDocObjectNode.getAttribute("type");
            String matrixType = getDepDocMatrixType(cadType);
			
			String sProj = depDocObjectNode.getAttribute("collabspace");
			String propSrdSecCtxtProj = _integSessionData.getLoginUserDefaultSecCtxtProject();

            String boName = getDepDocBOName(depDocObjectNode, parentCADData);
            // The revision starts as the parent's revision and is replaced by the revision of the
            // parent's active version object when one is found; an empty lookup falls back to the
            // parent's own id.
            String revisionValue = parentCADData.getObjectRevision();
			String state = parentCADData.getNode().getAttribute("status");
			String oId = parentCADData.getObjectId();
			String activeVersobjId = util.getActiveVersionObject(context, oId);
			if(MCADStringUtils.isNullOrEmpty(activeVersobjId))
			{
				activeVersobjId = oId;
			}
			BusinessObject activeVersobjIdBo = new BusinessObject(activeVersobjId);
			activeVersobjIdBo.open(context);
			String activeVerObjRevision = activeVersobjIdBo.getRevision();
			
			if (activeVerObjRevision!=null)
			{
				revisionValue = activeVerObjRevision;
			}
			activeVersobjIdBo.close(context);
			String ParentType = parentCADData.getNode().getAttribute("type");
			// For an instance-like parent in NEW state, the revision is taken from the family's
			// active version instead. This requires the family node's id to be a key in
			// objToCreateHash.
			if(null != ParentType && !"".equals(ParentType) &&  globalConf.isTypeOfClass(ParentType, "TYPE_INSTANCE_LIKE") && null!=state && "NEW".equals(state))
			{
				// Start: Consumption of latest Revision from Family 
				// obtain parentcadid for depdoc node
				String familyId = parentCADData.getNode().getAttribute("familyid");
				String familyBusId = null;
				if(null != familyId && !"".equals(familyId))
				{
					MCADCheckinData famcadNodeData = (MCADCheckinData)objToCreateHash.get(familyId);
					familyBusId = famcadNodeData.getObjectId();
					String activeVersobjIdOfFamily = util.getActiveVersionObject(context, familyBusId);
					if(MCADStringUtils.isNullOrEmpty(activeVersobjIdOfFamily))
					{
						activeVersobjIdOfFamily = familyBusId;
					}
					BusinessObject activeVersobjIdBoOfFamily = new BusinessObject(activeVersobjIdOfFamily);
					activeVersobjIdBoOfFamily.open(context);
					revisionValue = activeVersobjIdBoOfFamily.getRevision();
					activeVersobjIdBoOfFamily.close(context);
				}
				else
				{
					logger.logDebug("[IEFDepDocObjectHandler.createDepDocObject] Exception ::: Could not able to get revision from family as familyId attribute is not present for instance.");
				}
			}
            String defaultPolicy = globalConf.getDefaultPolicyForType(matrixType);
            // Identified by type, name and revision with an empty vault argument; this is the
            // identity checked with exists below.
            depDocBO = new BusinessObject(matrixType, boName, revisionValue, "");
			String sRevisedFromId = "";
			if(parentCADData.getRevisedFromBusid()!=null && !parentCADData.getRevisedFromBusid().equals(""))
			{
				String sRevFromCADId = parentCADData.getRevisedFromBusid();
				// Revised-from ids are keyed by the parent's revised-from id and the CAD type
				// joined with a pipe, for example "abc|X". Only the first id in the array is used.
				String[] revisedFromIds = (String[])revisedFromObjects.get(new StringBuffer( sRevFromCADId ).append("|").append( cadType ).toString());
				if(revisedFromIds!=null && revisedFromIds.length>0)
				{
					sRevisedFromId = revisedFromIds[0];
				}
			}
			boolean createObj = true;
			boolean isSelected = false;
			// isSelected ends up true when the parent node's selected attribute equals "false",
			// ignoring case. Only in that case can an existing object be reused rather than
			// created.
			if(parentCADData.getNode().getAttribute("selected").equalsIgnoreCase("false"))
				isSelected = true;
			if(isSelected && depDocBO.exists(context))
			{
				createObj = false;
			}
			if(createObj)
            {
				AttributeList depdocAttrs =  new AttributeList();
				AttributeType attrType =  new AttributeType(attrCadType);
				depdocAttrs.addElement(new Attribute(attrType,cadType));
				// Created with the type's default policy, the CAD type attribute and, when found,
				// the revised-from object id.
				depDocBO.create(context,defaultPolicy, null, depdocAttrs, null, null, "",sRevisedFromId, new BusinessInterfaceList());
				// When the node's collabspace differs from the user's default project, the new
				// object's id is recorded with that collabspace in algoProjIdProjObjIdMapping;
				// callers receive this through the shared list.
				if((sProj!=null) && (propSrdSecCtxtProj!=null) && (!propSrdSecCtxtProj.equals(sProj)))
				{
					String id  = depDocBO.getObjectId(context);
					HashMap entry = new HashMap(2);
					entry.put("CS",sProj);
					entry.put("OID",new StringList(id));
					algoProjIdProjObjIdMapping.add(entry);
				}
			}
			else
			{
				// For a reused object only the CAD type attribute is updated, so a changed CAD
				// type on an existing object is still recorded.
				depDocBO.open(context);
				Hashtable attrToSet = new Hashtable(2);
				attrToSet.put(attrCadType,cadType);
				generalUtil.modifyBusObjForAttributes(context,depDocBO,attrToSet);
				depDocBO.close(context);
			}
			if(localConf.isTurnDebugOn())
            { 
            	logger.log("Created the DepDoc BO : "+matrixType+" : "+boName+" : "+revisionValue,MCADLogger.INFORMATION);
            }
        }
        catch (Exception e) 
		{
        	String errMsg = e.getMessage();
            String message = "[IEFDepDocObjectHandler.createDepDocObject] Exception:"+
                "While creating business object: "+errMsg;
            logger.logError(message);
            // Any failure in this method is rethrown with only the original message; the detailed
            // context goes to the log.
            MCADServerException.createException(errMsg, null); 
        }
        return depDocBO;
    }

    
    /**
     * getDepDocMatrixType:
     * Returns the matrix type of the Dep Doc object to be created, the first
     * actual type mapped to the CAD type.
     */
    private String getDepDocMatrixType(String cadType) 
	{
        String matrixType = null;

        // The mapped types are reduced to actual types and the first is taken, so the mapping
        // order decides the type. An empty result makes elementAt(0) throw
        // ArrayIndexOutOfBoundsException, which the caller's catch turns into a creation error.
        Vector aefDocTypes = globalConf.getMappedBusTypes(cadType);

        aefDocTypes = MCADUtil.getListOfActualTypes(aefDocTypes);

        matrixType = (String) aefDocTypes.elementAt(0);

        return matrixType;
    }
    
    /**
     * getDepDocBOName: 
     * Returns the matrix business object name for the Dep Doc business object. 
     * If the parent is a pseudo object, the parent's name is used. Otherwise the
     * node name is used; if Object and File names are different and no name is
     * given, a unique object name is generated.
     */
    private String getDepDocBOName(IEFXmlNode depDocObjectNode, MCADCheckinData parentCADData)
		throws MCADException
	{
        String busName = "";
        // A pseudo parent lends its own name, so the dependent document shares the parent's name.
        // Otherwise an empty node name is replaced by a generated unique name only when object and
        // file names may differ.
        if(parentCADData.getPseudoFlag())
			busName = parentCADData.getNode().getAttribute("name");
		else
		{
			busName = depDocObjectNode.getAttribute("name");
			if (globalConf.isObjectAndFileNameDifferent())
			{
				if((busName==null) || (busName.equals("")))
					busName = MCADMxUtil.getUniqueObjectName(integrationName);
            }
		}
        return busName;
    }

	private void updateDepDocParentNodeInfo(MCADCheckinData depDocData, MCADCheckinData parentCADData)
		throws MCADException
	{
		String parentBusId = "";
		String parentBusRevision = "";

		try
		{
			// A pseudo parent has no object of its own, so its stored parent id and revision are
			// passed on; this lets chains of pseudo nodes resolve to the nearest real object.
			if(parentCADData.getPseudoFlag())
			{
				parentBusId = parentCADData.getParentBusId();
				parentBusRevision = parentCADData.getParentBusRevision();
			}
			else
			{
				parentBusId = parentCADData.getObjectId();
				parentBusRevision = parentCADData.getObjectRevision();
			}

			depDocData.setParentBusId(parentBusId);
			depDocData.setParentBusRevision(parentBusRevision);
		} catch (Exception e)
		{			
			String errMsg = "Failed during getting parent Node info for Instance Node: "+
				e.getMessage();
            String message = "[IEFDepDocObjectHandler.updateParentNodeInfo] Exception:"+errMsg;
            logger.log (message, MCADLogger.ERROR);
            MCADServerException.createException(e.getMessage(), e);
		}
	}
	
    
    /**
     * updateDepDocBusObjInfoTable: Given the xml node for the Dep Doc object,
     * adds a checkin file entry for each of its files to the given list.
     */
    private boolean updateDepDocBusObjInfoTable (Context context, IEFXmlNode depDocObjectNode, 
        Vector objectFilesDataList, BusinessObject depDocBO, String newBusId) throws MCADException
    {
        // status is never changed, so the method returns true or throws.
        boolean status = true;
        
        String strFiles = MCADUtil.getFileNameFromCadObjectNode(depDocObjectNode);
        String strDirs = MCADUtil.getDirNameFromCadObjectNode(depDocObjectNode);
        String strTypeList = depDocObjectNode.getAttribute("typelist");
        String cadType = depDocObjectNode.getAttribute("type");

        // Both file names and directories must be present in the node; without them the request is
        // rejected as an internal error.
        if((strFiles == null) || (strDirs == null))
        {
            String errMsg = "[IEFDepDocObjectHandler.updateDepDocBusObjInfoTable] Internal Protocol Errror: ";
            if(localConf.isTurnDebugOn())
            {
                logger.logDebug( errMsg );
            }
            MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.InternalError"), null);
        }

        // Check for additional parameters information, the lengths need to match with strFiles

        Vector typeVector = null;
        boolean singleType = true;

        // A typelist containing a pipe supplies one CAD type per file. A single value replaces the
        // node's type for all files; for example, "A|B" with files "f1|f2" gives f1 type A and f2
        // type B.
        if((strTypeList != null) && (strTypeList.length() > 0))
        {
            if(strTypeList.indexOf("|") > -1)
            {
                singleType = false;
                typeVector = MCADUtil.getVectorFromString(strTypeList, "|");
            }
            else
                cadType = strTypeList;
        }

        Vector vectorOfFiles = null;
        Vector vectorOfDirs = null;

        boolean singleDirectory = true;
        // Directories follow the same rule: one value applies to all files, while a pipe-separated
        // list is indexed per file and must have at least as many entries as there are files.
        if(strDirs.indexOf("|") > -1)
        {
            singleDirectory = false;
			strDirs = strDirs.trim();
            vectorOfDirs = MCADUtil.getVectorFromString(strDirs, "|");
        }

        String matrixType = depDocBO.getTypeName();

        vectorOfFiles = MCADUtil.getVectorFromString(strFiles, "|");
        
        for (int iterFiles=0; iterFiles < vectorOfFiles.size(); iterFiles++)
        {
            String fileName = (String)vectorOfFiles.elementAt(iterFiles);
            String completeFileName = null;
            String directoryName = strDirs;
            String fileTmpName = fileName;
            String dirTmpName = directoryName;
            String typeTmpName = cadType;

            if(singleDirectory == false)
                dirTmpName = (String)vectorOfDirs.elementAt(iterFiles);

            if(singleType == false)
                typeTmpName = (String)typeVector.elementAt(iterFiles);
                            
            completeFileName = generalUtil.getAbsoluteFilePath(fileTmpName, dirTmpName, _isWindowsOS);

			// Get the format for the matrix type.
			Vector vVector = globalConf.getMxTypeListForCADTypeFromFormatMapping(typeTmpName);
			String formatName = null;
			// When the CAD type's format mapping lists the derived-output type, the format is
			// looked up for that type instead of the object's own type.
			if(vVector.contains(typeDerivedOutput)){
				formatName = generalUtil.getFormatsForType(context,typeDerivedOutput, typeTmpName);
            }else{
				formatName = generalUtil.getFormatsForType(context,matrixType, typeTmpName);
            }
			// A file whose CAD type has no format for the object type aborts the whole update,
			// naming both types in the message.
			if((formatName == null) || (formatName.equals("")))
			{
				Hashtable nlsSubVariables = new Hashtable(2);
				nlsSubVariables.put("TYPE", matrixType);
				nlsSubVariables.put("CADTYPE", typeTmpName);

				MCADServerException.createException(serverResourceBundle.getString("mcadIntegration.Server.Message.NoFormatMappingFound", nlsSubVariables), null);
			}

			// The plain file name is passed for both name arguments, and the entries are added to
			// the caller's objectFilesDataList through the helper.
			_objectCreationHelper.addCheckinFileInfo(completeFileName, newBusId, formatName, "",
				fileTmpName, fileTmpName, objectFilesDataList);
        }
        return status;
    }
}
