package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.apps.domain.util.ContextUtil;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class MCADServerGeneralUtil
{

	/** The util to access Matrix functionalities. */
	private MCADMxUtil _util = null;

	/** The global config object */
	private MCADGlobalConfigObject _GlobalConf = null;

	/** The local config object */
	private MCADLocalConfigObject _LocalConf = null;

	/** The Integration session data */
	private MCADIntegrationSessionData _integSessionData = null;

	/** The exception detailes */
	private Hashtable exceptionDetails = new Hashtable();

    // Variable to control debugging
    private boolean isDebugOn = false;


	/**
	 * Method grants access for a role on a Business Object
	 *
	 * @param   context             the eMatrix <code>Context</code> object
	 * @param   strObjectId         String identifying the object on which Access is to be given
	 * @param   strAccessList       list of roles to which access is to be granted
	 * @param   strAccess           String which has user and their respective accesses
	 * @param   strKey              String consisting to key to be assigned to the access
	 *
	 * @exception  Exception        if MQL Exception occurs
	 */
	public void grantAccessForRole(Context context,
			String strObjectId,
			StringList strAccessList,
			String strAccess,
			String strKey) throws Exception
	{
		List<String> roles = new ArrayList<String>();
		for(int i = 0; i < strAccessList.size(); i++)
			roles.add((String)strAccessList.get(i));

		List<String> args = new ArrayList<String>();
		args.add(strObjectId);
		// Placeholder numbers follow the order values enter args: the object id is $1, then roles,
		// then accesses, then the key. With two roles and access "read, delete" the command is
		// "modify bus $1 grant $2, $3 access $4, $5 key $6".
		StringBuilder sCommand = new StringBuilder("modify bus $1 grant ");
		sCommand.append(appendParameters(args, roles));
		sCommand.append(" access ");
		sCommand.append(appendParameters(args, splitAccess(strAccess)));
		args.add(strKey);
		// The key is added last, so its placeholder is the final size of args.
		sCommand.append(" key $").append(args.size());

		// The MQL runs between pushContext and popContext, under the pushed context rather than
		// the caller's.
		ContextUtil.pushContext(context);
		MCADMxUtil.executeMQL(sCommand.toString(), context, args.toArray(new String[args.size()]));
		ContextUtil.popContext(context);
	}

	/**
	 * Appends each value to args and returns the matching comma-separated placeholders, such as
	 * "$3, $4". An empty values list adds nothing and returns an empty string.
	 */
	private static String appendParameters(List<String> args, List<String> values)
	{
		StringBuilder placeholders = new StringBuilder();
		for(String value : values)
		{
			if(placeholders.length() > 0)
				placeholders.append(", ");
			args.add(value);
			// The placeholder is the 1-based position of the value just added, so every call must
			// share the same args list in the order the fragments are appended to the command.
			placeholders.append('$').append(args.size());
		}
		return placeholders.toString();
	}

	private static List<String> splitAccess(String strAccess)
	{
		List<String> accesses = new ArrayList<String>();
		// Splits on commas, trims each piece and drops empty ones, so "read, ,delete " gives
		// [read, delete] and an empty string gives an empty list.
		for(String access : strAccess.split(","))
		{
			String trimmed = access.trim();
			if(trimmed.length() > 0)
				accesses.add(trimmed);
		}
		return accesses;
	}


	/**
	 * Method revokes access for a role on a Business Object
	 *
	 * @param   context             the eMatrix <code>Context</code> object
	 * @param   strObjectId         String identifying the object on which Access is to be given
	 * @param   strKey              String consisting to key to be revoked
	 *
	 * @exception  Exception        if MQL Exception occurs
	 */
	public void revokeAccessForRole(Context context,String strObjectId,String strKey) throws Exception
	{
		String sCommand = "modify bus "+strObjectId+" revoke key "+strKey;
		String args[] = new String[4];
		args[0] = strObjectId;
		args[1] = "revoke";
		args[2] = "key";
		args[3] = strKey;

		ContextUtil.pushContext(context);
		MCADMxUtil.executeMQL("modify bus $1 $2 $3 $4", context, args);
		ContextUtil.popContext(context);
	}


	/**
	 * Method grants access for a user on a Business Object
	 *
	 * @param   context             the eMatrix <code>Context</code> object
	 * @param   strObjectId         String identifying the object on which Access is to be given
	 * @param   strAccessList       list of user to which access is to be granted
	 * @param   strAccess           String which has user and their respective accesses
	 * @param   strKey              String consisting to key to be assigned to the access
	 *
	 * @exception  Exception        if MQL Exception occurs
	 */
	public void grantAccessForUser(Context context,
			String strObjectId,
			String strAccessList,
			String strAccess,
			String strKey) throws Exception
	{
		List<String> args = new ArrayList<String>();
		args.add(strObjectId);
		args.add(strAccessList);
		StringBuilder sCommand = new StringBuilder("modify bus $1 grant $2 access ");
		sCommand.append(appendParameters(args, splitAccess(strAccess)));
		args.add(strKey);
		sCommand.append(" key $").append(args.size());

		ContextUtil.pushContext(context);
		MCADMxUtil.executeMQL(sCommand.toString(), context, args.toArray(new String[args.size()]));
		ContextUtil.popContext(context);
	}
	/**
	 * Method grants multiple access type to users 
	 *
	 * @param context             the eMatrix <code>Context</code> object
	 * @param strObjectId         String identifying the object on which Access is to be given
	 * @param strAccessList       String which has user and their respective accesses
	 * @param lstAccessId         List of access table row id
	 * @param  strKey             String consisting to key to be assigned to the access
	 *
	 * @exception Exception       if MQL Exception occurs
	 */
	public void grantMutlipleAccessForUser(Context context, String strObjectId, String strAccessList,
			java.util.List<String> lstAccessId,String strKey) throws Exception
	{
		ContextUtil.pushContext(context);
		List<String> args = new ArrayList<String>();
		args.add(strObjectId);
		args.add(strAccessList);
		StringBuilder sCommand = new StringBuilder("modify bus $1 grant $2 access ");
		sCommand.append(appendParameters(args, lstAccessId));
		args.add(strKey);
		sCommand.append(" key $").append(args.size());
		MCADMxUtil.executeMQL(sCommand.toString(), context, args.toArray(new String[args.size()]));
		ContextUtil.popContext(context);
	}


	/**
	 * Method revokes access for a user on a Business Object
	 *
	 * @param   context             the eMatrix <code>Context</code> object
	 * @param   strObjectId         String identifying the object on which Access is to be given
	 * @param   strKey              String consisting to key to be revoked
	 *
	 * @exception  Exception        if MQL Exception occurs
	 */
	public void revokeAccessForUser(Context context,String strObjectId,String strKey) throws Exception
	{
		String args[] = new String[4];
		args[0] = strObjectId;
		args[1] = "revoke";
		args[2] = "key";
		args[3] = strKey;

		ContextUtil.pushContext(context);
		MCADMxUtil.executeMQL("modify bus $1 $2 $3 $4", context, args);
		ContextUtil.popContext(context);
	}


	/**
	 * Method purges a minor object, its dependent documents and, for family like types, its instances
	 *
	 * @param   context             the eMatrix <code>Context</code> object
	 * @param   majorObject         major object
	 * @param   instance            minor object which is to be deleted
	 * @return  String              revision of the purged object
	 *
	 * @exception  Exception               if MQL Exception occurs
	 */
	public String purgeIndividual(Context context,BusinessObject majorObject, BusinessObject instance) throws Exception
	{
		String deletedRev = "";
        String key = "DECPurge";
		StringList strList = new StringList();

		try
		{
			if (isDebugOn)
				logDebug("[MCADServerGeneralUtil::purgeIndividual]: Minor object to purge is " + instance);

			_util.setRPEVariablesForIEFOperation(context, "DECDelete");

			String sVPLMProjectAdministratorSymbolic = MCADMxUtil.getActualNameForAEFData(context, "role_VPLMProjectAdministrator");
			String sVPLMProjectLeaderSymbolic = MCADMxUtil.getActualNameForAEFData(context, "role_VPLMProjectLeader");
			String sVPLMAdminSymbolic = MCADMxUtil.getActualNameForAEFData(context, "role_VPLMAdmin");

			StringList strAccessList = new StringList();
			strAccessList.add(sVPLMProjectLeaderSymbolic);
			strAccessList.add(sVPLMProjectAdministratorSymbolic);
			strAccessList.add(sVPLMAdminSymbolic);

			instance.open(context);
			String minorObjectType = _util.getCADTypeForBO(context, instance);

			BusinessObject majObj = _util.getMajorObject(context, instance);
			String majorObjectId = majObj.getObjectId();

			if(MCADMxUtil.isSolutionBasedEnvironment(context))
            {
                // In a solution-based environment, the three VPLM roles get delete access on the
                // major object under the key "DECPurge". Each id is recorded so the finally block
                // can revoke the grant.
                grantAccessForRole(context, majorObjectId, strAccessList, "delete", key);
                strList.addElement(majorObjectId);
            }

			if(_GlobalConf.isTypeOfClass(minorObjectType, "TYPE_FAMILY_LIKE"))
			{
                String args[] = new String[3];
                args[0] = "global";
                args[1] = "IsInstancePurged";
                args[2] = "true";

                // The global IsInstancePurged variable stays set for the whole family purge. The
                // finally block unsets it.
                _util.executeMQL(context, "set env $1 $2 $3", args);

				Hashtable relatedInstances = getAllWheareUsedObjects(context, instance,true,"FamilyLike");
				Enumeration e = relatedInstances.keys();

				while(e.hasMoreElements())
				{
					// The keys of the where-used table are the related instance objects. Its
					// values are not used here.
					BusinessObject relInstance = (BusinessObject)e.nextElement();
					relInstance.open(context);

					BusinessObjectList relatedObjs = _util.getRelatedBusinessObjects(context, relInstance, MCADMxUtil.getActualNameForAEFData(context, "relationship_InstanceOf"), "to");

					// An instance with more than one InstanceOf relation is still used elsewhere,
					// so it is kept.
					if(relatedObjs.size() > 1)
						continue;

					BusinessObject instanceMajorObject = _util.getMajorObject(context, relInstance);
					instanceMajorObject.open(context);

					// Overwritten on each removal, so only the last revision is kept.
					deletedRev = relInstance.getRevision()+" ";
					shuffleRelatinships(context,relInstance,instanceMajorObject,false,false,"AssemblyLike");

					if(_GlobalConf.isCreateDependentDocObj())
						deleteDependentDocuments(context, relInstance, null);

                    if(MCADMxUtil.isSolutionBasedEnvironment(context))
					{
						String relInstanceMajorID = instanceMajorObject.getObjectId();
						grantAccessForRole(context, relInstanceMajorID, strAccessList, "delete", key);
						strList.addElement(relInstanceMajorID);
					}

					BusinessObjectList instObjList = _util.getMinorObjects(context, instanceMajorObject);

					// If this is the only minor, the major object is removed instead of the minor.
					if(instObjList.size() == 1)
						instanceMajorObject.remove(context);
					else
					{
						// The active and latest minors are read before the removal so they can
						// still be compared with the removed id afterwards.
						BusinessObject activeMinor = _util.getActiveMinor(context, instanceMajorObject);
						String latestRevision = _util.getLatestMinorID(context, instanceMajorObject);
						String toDeleteID = relInstance.getObjectId(context);

						relInstance.remove(context);

						// If the active minor was removed, the last remaining minor becomes the
						// active version.
						if(activeMinor != null && toDeleteID.equalsIgnoreCase(activeMinor.getObjectId(context)))
						{
							BusinessObjectList minInstances = _util.getMinorObjects(context, instanceMajorObject);
							BusinessObject minObj = (BusinessObject)minInstances.lastElement();
							_util.resetActiveVersion(context, minObj, _GlobalConf);
						}

						// If the latest minor was removed, the latest version is recomputed on the
						// major object.
						if(latestRevision != null && latestRevision.equalsIgnoreCase(toDeleteID))
							_util.resetLatestVersion(context, instanceMajorObject);
					}
				}

				deletedRev = instance.getRevision()+" ";

				// Relationships are moved to the major object before dependent documents and the
				// instance itself are removed.
				shuffleRelatinships(context,instance,majorObject,false,false,"AssemblyLike");

				if(_GlobalConf.isCreateDependentDocObj())
					deleteDependentDocuments(context, instance, null);

				instance.remove(context);
			}
			else
			{
				deletedRev = instance.getRevision()+" ";
				shuffleRelatinships(context,instance,majorObject,false,false,"AssemblyLike");

              // Instance-like types also have their FamilyLike relationships moved, in addition to
              // the AssemblyLike ones.
              if(_GlobalConf.isTypeOfClass(minorObjectType,"TYPE_INSTANCE_LIKE"))
                  shuffleRelatinships(context,instance,majorObject,false,false,"FamilyLike");

				if(_GlobalConf.isCreateDependentDocObj())
					deleteDependentDocuments(context, instance, null);

				instance.remove(context);
			}

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
            // The environment variable is unset on every path, including when the type was not
            // family-like and it was never set.
            String args[] = new String[2];
            args[0] = "global";
            args[1] = "IsInstancePurged";

            _util.executeMQL(context, "unset env $1 $2", args);

			if(MCADMxUtil.isSolutionBasedEnvironment(context))
			{
				String keyValue	   = "DECPurge";
				String busId = "";

				for(int i=0;i<strList.size();i++)
				{
					busId = (String)strList.get(i);

					BusinessObject boObject = new BusinessObject(busId);

					// A recorded major object may already have been removed, so the key is revoked
					// only on objects that still exist.
					if(boObject.exists(context))
						revokeAccessForRole(context, busId, keyValue);
				}
			}

			// The RPE variables set for "DECDelete" at the start are cleared on every path.
			_util.unsetRPEVariablesForIEFOperation(context, "DECDelete");
		}

		return deletedRev;
	}


	/**
	 * Finds whether object is active versioned object
	 * @param   context             the eMatrix <code>Context</code> object
	 * @param   objectFromTable     the business object
	 * @return  boolean             if true this is active version else not active version
	 */
	public boolean isObjectActive(Context context, BusinessObject objectFromTable)
	{
		boolean isActive = false;

		try
		{
			String minObjType 	= objectFromTable.getTypeName();
			String version 		= objectFromTable.getRevision();
			String minObjName   = objectFromTable.getName();

			// With CDM installed, the object is active when it is the one related to its major
			// object through ActiveVersion. Otherwise it is active when its revision equals the
			// latest revision for its type and name.
			if(_util.isCDMInstalled(context))
           {
				BusinessObject busMajorObject;
				// A major object passed in is used as-is. A minor object is first resolved to its
				// major.
				if(!(_util.isMajorObject(context,objectFromTable.getObjectId(context))))
					busMajorObject = _util.getMajorObject(context,objectFromTable);
				else
					busMajorObject = objectFromTable;

				BusinessObject activeMinorObject = null;

				String sRelactiveVersion =  getActualNameForAEFData(context, "relationship_ActiveVersion");

				BusinessObjectList activeVerList = _util.getRelatedBusinessObjects(context,busMajorObject,sRelactiveVersion,"from",null);

				if(activeVerList != null && activeVerList.size() > 0)
					activeMinorObject = (BusinessObject)activeVerList.elementAt(0);

				if(activeMinorObject.getObjectId(context).equals(objectFromTable.getObjectId(context)))
					isActive = true;
				else
					isActive = false;
		  }
		  else
		  {
			String recentVersion = _util.getLatestRevisionString(context,minObjType,minObjName,version);

			if(recentVersion.equals(version))
				isActive = true;
			else
				isActive = false;
		}

		}//try
		catch(Exception exp)
		{
			// Any exception during the check yields false, not an error.
			isActive  = false;
		}

		return isActive;
	}


	/**
	 * Removes the title and move-files-to-version attributes from the list
	 * @param   context             the eMatrix <code>Context</code> object
	 * @param   attrList 			AttributeList to be processed
	 * @return  AttributeList       AttributeList with required values
	 * @exception  MCADException    In case of Exception in execution
	 */
	private AttributeList removeUnwantedAttributes(Context context,AttributeList attrList) throws MCADException
	{
		AttributeList attrListValues = new AttributeList();
		AttributeItr attrListItr = new AttributeItr(attrList);

		while(attrListItr.next())
		{
			Attribute attrValue = attrListItr.obj();
			String attrName = attrValue.getName();

  			String sAttributeTitle 			= MCADMxUtil.getActualNameForAEFData(context, "attribute_Title");
  			String sAttributeMoveFileToVersion 	= MCADMxUtil.getActualNameForAEFData(context, "attribute_MoveFilesToVersion");

			if(!(attrName.equals(sAttributeTitle) || attrName.equals(sAttributeMoveFileToVersion) || attrName.equals(sAttributeMoveFileToVersion)))
				attrListValues.addElement(attrValue);
		}

		return attrListValues;
	}


	/**
	 * Get the Source file name of the object from the 3DSpace
	 * @param   objectID 			Specifies the 3DS Object id
	 * @param   originatorFormat 	Specifies the DOS format for which source file name is required
	 * @param   originatorFile 		Specifies actual file name whose source file name is required
	 * @return  String              Holds file name (including source path)
	 * @exception  MCADException    In case of Exception in execution
	 * @exception  MatrixException  In case of Exception in execution
	 */
	public String getCapturedFileNameForObject(String objectID,String originatorFormat,String originatorFile) throws MCADException,MatrixException
	{
		String capturedFileName = "";

        boolean synchedToLoc = false;

		// The select runs under the shadow user context, not the caller's context.
		Context shadowUserContext = _integSessionData.getShadowUserContext();

		String ids[] = new String[1];
		ids[0] = objectID;

		StringList selectables = new StringList(2);

		//build the select for the locations the file is synchronized to
		StringBuffer fileObject = new StringBuffer("format[");
		fileObject.append(originatorFormat);
		fileObject.append("].file[");
		fileObject.append(originatorFile);
		fileObject.append("].synchronized");

		String ftaFormatKey = fileObject.toString();
		selectables.add(ftaFormatKey);

		fileObject = new StringBuffer("format[");
		fileObject.append(originatorFormat);
		fileObject.append("].file[");
		fileObject.append(originatorFile);
		fileObject.append("].locationfile");

		ftaFormatKey = fileObject.toString();
		selectables.add(ftaFormatKey);

		//Get the Data for the format fields
		BusinessObjectWithSelectList busInfoList = BusinessObject.getSelectBusinessObjectData(shadowUserContext, ids, selectables);

		//Traverse through the object
		for(int i=0; i < busInfoList.size(); i++)
		{
			BusinessObjectWithSelect bWithSel = (BusinessObjectWithSelect)busInfoList.getElement(i);
			StringList storedLocations = bWithSel.getSelectDataList((String)selectables.elementAt(0));
			for(int locn=0; locn < storedLocations.size(); locn++)
			{
				String storedLoc = (String)storedLocations.elementAt(locn);

				if(_integSessionData.isRFADetailsAvailableForLocation(storedLoc))
				{
					fileObject = new StringBuffer("format[");
					fileObject.append(originatorFormat);
					fileObject.append("].file[");
					fileObject.append(originatorFile);
                    // This builds the per-location selectable, for example
                    // format[F].file[x].locationfile[L], which differs for each stored location.
                    fileObject.append("].locationfile[");
                    fileObject.append(storedLoc);
                    fileObject.append("]");

					ftaFormatKey = fileObject.toString();

					String capFileName = bWithSel.getSelectData(ftaFormatKey);

					capturedFileName =_integSessionData.getRapidFileAccessStorePath(storedLoc) + "/" + capFileName;

                    synchedToLoc = true;

                    // The break stops scanning this object's locations once a preferred location
                    // is found.
                    if(_integSessionData.isUserPreferredLocation(storedLoc))
                        break;
				}
			}
		}

        // With no eligible synchronized location, failure is reported through MCADServerException
        // with the file name as NAME. The shared exceptionDetails map keeps that entry.
        if(!synchedToLoc)
        {
			exceptionDetails.put("NAME",originatorFile);
			MCADServerException.createException(_integSessionData.getStringResource("mcadIntegration.Server.Message.FailedToGetCapturedFileNameForObj",exceptionDetails), null);
        }

		return capturedFileName;
	}

	/**
	 * gets the object info from the working set.  will check for object with and without files
	 *
	 * @param context MatrixContext
	 * @param cadObjectName CAD Object Name
	 * @param cadType CAD Object Type
	 * @param cadTypeList vector containing the types
	 * @param originatorFormat file format
	 * @param sOriginatorFile file name
	 * @param mcadSessDataMgr MCADSessionDataManager
	 * @return Vector with the object details, or null if not found
	 * @throws MCADException
	 */
	public Vector getObjectDetailsFromWorkingSet(Context context,
				   										String cadObjectName,
														String cadType,
				   										Vector cadTypeList,
														String originatorFormat,
														String sOriginatorFile,
														MCADSessionDataManager mcadSessDataMgr) throws MCADException
	{
		Vector typeRevHashCodePair = null;

		if (cadTypeList != null)
		{
			try
			{
				//objects without files are looked up ignoring the file
				boolean bPartialPointerObjectInWS = false;
				// Object-without-file types are looked up without matching on the file.
				if (_GlobalConf.isTypeOfClass(cadType,"TYPE_OBJECT_WITHOUTFILE_LIKE"))
				{
                    bPartialPointerObjectInWS = true;
				}

			    for (int tlIdx=0; tlIdx<cadTypeList.size(); tlIdx++)
			    {
					String cadTlType = (String)cadTypeList.elementAt(tlIdx);

					typeRevHashCodePair = getObjectDetailsFromWorkingSet(context,
							cadTlType,
							cadObjectName,
							originatorFormat,
							sOriginatorFile,
							mcadSessDataMgr,
							bPartialPointerObjectInWS,
							true);

					if (typeRevHashCodePair == null)
					{
						//try with matrix type
						String matrixType = _util.getCorrespondingType(context, cadTlType);

						typeRevHashCodePair = getObjectDetailsFromWorkingSet(context,
								matrixType,
								cadObjectName,
								originatorFormat,
								sOriginatorFile,
								mcadSessDataMgr,
								bPartialPointerObjectInWS,
                                true);
					}

					if(typeRevHashCodePair != null)
						return typeRevHashCodePair;
			    }
			}
			catch(Exception e)
			{
				log("[MCDServerGeneralUtil.getObjectDetailsFromWorkingSet] Exception:While revising business object: "+e.getMessage(),6);
				// Failures are logged and reported again through MCADServerException.
				MCADServerException.createException(e.getMessage(), e);
			}
		}

		return typeRevHashCodePair;
	}


	/**
	 * gets the type, name and revision of the object pointed to by the CDM working set entry.
	 * if the object no longer exists in the database the stale working set entry is removed
	 * and null is returned.
	 *
	 * @param context MatrixContext
	 * @param cadObjectName CAD Object Name
	 * @param cadTypeList vector containing the types
	 * @param cadType CAD Object Type
	 * @param originatorFormat file format
	 * @param sOriginatorFile file name
	 * @param mcadSessDataMgr MCADSessionDataManager
	 * @param ignoreObjectAFile ignoreObjectAFile
	 * @param isDocument isDocument
	 * @return vector type, name, revision or null
	 * @throws MCADException
	 */
	public Vector getObjectDetailsFromWorkingSetForCDM(Context context,
														String cadObjectName,
														Vector cadTypeList,
														String cadType,
														String originatorFormat,
														String sOriginatorFile,
														MCADSessionDataManager mcadSessDataMgr,
														boolean ignoreObjectAFile,
														boolean isDocument) throws MCADException
	{
		Vector typeRevHashCodePair = null;

		boolean doesObjectExist = false;
		boolean bDoesWorkingCopyExist = false;

		//first get the revision hashcode for the object
        typeRevHashCodePair = getTypeRevisionHashCodeFromWorkingSetCDM(context,"",cadTypeList,cadType,originatorFormat,sOriginatorFile, mcadSessDataMgr);
		try
		{
			String PBOMType 	= null;
			String PBOMRev 		= null;
			String ObjectDetails 	= null;
			String PBOMObjectName = null;

			if(typeRevHashCodePair != null)
			{
				// The input vector layout is [type, revision, hash code, file name].
				PBOMType 			= (String)typeRevHashCodePair.get(0);
                PBOMRev 			= (String)typeRevHashCodePair.get(1);
				ObjectDetails 		= (String)typeRevHashCodePair.get(3);

          	  String keyString = _integSessionData.getSessionData().getKeyString(PBOMType,"","","",sOriginatorFile,originatorFormat,_integSessionData.getSessionData().isCADModelLike(PBOMType));
              PBOMObjectName = _integSessionData.getSessionData().getName(keyString,originatorFormat, false);

				//Make sure that the object pointed by working set exists
				if(_util.doesBusinessObjectExist(context,PBOMType,PBOMObjectName,PBOMRev))
				{
					typeRevHashCodePair = new Vector(4);
					typeRevHashCodePair.addElement(PBOMType);
					typeRevHashCodePair.addElement(PBOMObjectName);
					typeRevHashCodePair.addElement(PBOMRev);
					bDoesWorkingCopyExist 	= true;
				}

				// Set whenever an entry was found, so a found but missing object reaches the
				// stale-entry removal below.
				doesObjectExist 	= true;
			}

			if (doesObjectExist && !bDoesWorkingCopyExist)
			{
				//the object doesnt exist.. so lets reset and continue
				typeRevHashCodePair = null;
				String keyString = _integSessionData.getSessionData().getKeyString(PBOMType,PBOMObjectName,PBOMRev,"",sOriginatorFile,originatorFormat,_integSessionData.getSessionData().isCADModelLike(PBOMType));
				boolean bResultofRemoval = _integSessionData.getSessionData().removeEntry(keyString,originatorFormat,ignoreObjectAFile);

                if(isDebugOn)
                {
					log("[MCADMxUtil.getObjectDetailsFromWorkingSetForCDM]:Stale entry found in the working set removing result bResultofRemoval = "+bResultofRemoval,3);
					log("[MCADMxUtil.getObjectDetailsFromWorkingSetForCDM]:Stale entry found in the working set for :"+cadObjectName+"|"+sOriginatorFile+"|"+originatorFormat,3);
					log("[MCADMxUtil.getObjectDetailsFromWorkingSetForCDM]:This object may have been deleted or renamed from the database",3);
                }
			}
		}
		catch(Exception e)
		{
			MCADServerException.createException(e.getMessage(), e);
		}

		return typeRevHashCodePair;
	}


	/**
	 * gets the object info from the working set for the given cad type, also under the old file name
	 *
	 * @param context MatrixContext
	 * @param PBOM_cadType CAD Object Type
	 * @param PBOM_cadObjectName CAD Object Name
	 * @param originatorFormat file format
	 * @param sOriginatorFile file name
	 * @param mcadSessDataMgr MCADSessionDataManager
	 * @param ignoreObjectAFile ignoreObjectAFile
	 * @param isDocument if true, the object must exist in the database
	 * @return Vector with the object details, or null if not found
	 * @throws MCADException
	 */
	public Vector getObjectDetailsFromWorkingSet(Context context,
				   										String PBOM_cadType,
														String PBOM_cadObjectName,
														String originatorFormat,
														String sOriginatorFile,
														MCADSessionDataManager mcadSessDataMgr,
														boolean ignoreObjectAFile,
														boolean isDocument) throws MCADException
	{
		Vector typeRevHashCodeFName = null;
		String revHashCodeFName = "";

		revHashCodeFName = mcadSessDataMgr.getRevisionHashCodeandModificationStampFromWorkingSet(PBOM_cadType,
																								PBOM_cadObjectName,
																								originatorFormat,
																								sOriginatorFile,
																								ignoreObjectAFile);

		// The working-set string has the form "version|hashcode|modstamp", for example
		// "B|12345|67890". An empty string means no entry.
		if (revHashCodeFName.length() != 0)
		{
			//now the string is of form version|hashcode|modstamp. So get values accordingly
			typeRevHashCodeFName = getObjectDetails(context, revHashCodeFName, PBOM_cadType, PBOM_cadObjectName, sOriginatorFile, isDocument);
		}
		//If no entry found for file name.
		//Check earlier file name.
		else if(!_GlobalConf.isFileRenameOnServerSide())
		{
			String sOldFileName = _LocalConf.getOldFileNameForRenamedObject(PBOM_cadType, PBOM_cadObjectName);

			if(sOldFileName != null && sOldFileName.length() > 0)
			{
				revHashCodeFName = mcadSessDataMgr.getRevisionHashCodeandModificationStampFromWorkingSet(PBOM_cadType,
						PBOM_cadObjectName,
						originatorFormat,
						sOldFileName,
						ignoreObjectAFile);
			}

			if (revHashCodeFName.length() != 0)
			{
				//now the string is of form version|hashcode|modstamp. So get values accordingly
				typeRevHashCodeFName = getObjectDetails(context, revHashCodeFName, PBOM_cadType, PBOM_cadObjectName, sOldFileName, isDocument);
			}
		}

		return typeRevHashCodeFName;
	}

	/**
	 * gets the revision, hashcode and modification stamp from the revision Hash Code string
	 *
	 * @param context MatrixContext
	 * @param revHashCodeFName string of form version|hashcode|modstamp
	 * @param cadType CAD Object type
	 * @param PBOM_cadObjectName cadObject Name
	 * @param sOriginatorFile file name
	 * @param isDocument if true, details are returned only when the object exists
	 * @return Vector
	 */
	private Vector getObjectDetails(Context context,
													String revHashCodeFName,
													String cadType,
													String PBOM_cadObjectName,
													String sOriginatorFile,
													boolean isDocument)
	{
		Vector typeRevHashCodeFName = null;
		String revision = "";
		String hashCode = "";
		String modificationStamp = "";

		// The string must contain at least three "|"-separated tokens, read in the order revision,
		// hash code, modification stamp.
		Enumeration tokenizer = MCADUtil.getTokensFromString(revHashCodeFName, "|");

		//first token is revision
		revision = (String)tokenizer.nextElement();

		//2nd token is hash code
		hashCode = (String)tokenizer.nextElement();

		//3rd token is modification stamp
		modificationStamp = (String)tokenizer.nextElement();

		//Now query the pdm to make sure that the object exists in the pdm.
		if(isDocument)
		{
			if(_util.doesBusinessObjectExist(context, cadType, PBOM_cadObjectName, revision))
			{
				typeRevHashCodeFName = new Vector(8);
				typeRevHashCodeFName.addElement(cadType);
				typeRevHashCodeFName.addElement(PBOM_cadObjectName);
				typeRevHashCodeFName.addElement(revision);
				typeRevHashCodeFName.addElement(hashCode);
				typeRevHashCodeFName.addElement(sOriginatorFile);
                typeRevHashCodeFName.addElement(modificationStamp);
			}
		}
		else
		{
			typeRevHashCodeFName = new Vector(8);
			typeRevHashCodeFName.addElement(cadType);
			typeRevHashCodeFName.addElement(PBOM_cadObjectName);
			typeRevHashCodeFName.addElement(revision);
			typeRevHashCodeFName.addElement(hashCode);
            typeRevHashCodeFName.addElement(sOriginatorFile);
			typeRevHashCodeFName.addElement(modificationStamp);
		}

		return typeRevHashCodeFName;
	}


	/**
	 * gets the type, revision and hashcode of the object from the CDM working set
	 *
	 * @param context MatrixContext
	 * @param ObjectName CAD Object Name
	 * @param cadTypeList vector containing the types
	 * @param cadType CAD Object Type
	 * @param originatorFormat file format
	 * @param originatorFile file name
	 * @param mcadSessDataMgr MCADSessionDataManager
	 * @return vector type rev hashCode, or null if there is no entry
	 * @throws MCADException
	 */
	public Vector getTypeRevisionHashCodeFromWorkingSetCDM(Context context,
														 String ObjectName,
														  Vector cadTypeList,
														  String cadType,
														  String originatorFormat,
														  String originatorFile,
														  MCADSessionDataManager mcadSessDataMgr) throws MCADException
	{
		Vector typeRevHashCode = null;
		boolean bWsEntryExists = false;
		String typeRevHashCodeString = "";

		typeRevHashCodeString = mcadSessDataMgr.getTypeRevisionAndHashcodeFromWorkingSetCDM(ObjectName,
																						   cadType,
																						   originatorFormat,
																						   originatorFile,
																						   false,
																						   bWsEntryExists);

        if(typeRevHashCodeString != null && typeRevHashCodeString.length() != 0)
		{
			typeRevHashCode = new Vector(4);

			Enumeration tokenizer = MCADUtil.getTokensFromString(typeRevHashCodeString, "|");

			//first token is type
			String PBOM_cadType = (String)tokenizer.nextElement();

            //2nd token is revision
			String revision = (String)tokenizer.nextElement();

            //3rd token is hash code
			String hashCode = (String)tokenizer.nextElement();

			typeRevHashCode.addElement(PBOM_cadType);
			typeRevHashCode.addElement(revision);
			typeRevHashCode.addElement(hashCode);
			typeRevHashCode.addElement(originatorFile);
		}
		return typeRevHashCode;
   	}


	/**
	 * gets the object info from the working set
	 *
	 * @param context MatrixContext
	 * @param cadType CAD Object Type
	 * @param cadTypeList vector containing the types
	 * @param cadObjectName CAD Object Name
	 * @param originatorFormat file format
	 * @param sOriginatorFile file name
	 * @param mcadSessDataMgr MCADSessionDataManager
	 * @return vector(Type|Revision|Hashcode|FileName|ModificationStamp)
	 * @throws MCADException
	 */
	public Vector getTypeRevisionHashCodeModificationStampFromWorkingSet(Context context,
														 String cadType,
														  Vector cadTypeList,
														  String cadObjectName,
														  String originatorFormat,
														  String sOriginatorFile,
														  MCADSessionDataManager mcadSessDataMgr) throws MCADException
	{
		Vector typeRevHashCodeModStamp = new Vector(5);

		//objects without files are looked up ignoring the file
		boolean ignoreObjectAFile = false;

		if (_GlobalConf.isTypeOfClass(cadType,"TYPE_OBJECT_WITHOUTFILE_LIKE"))
		{
			ignoreObjectAFile = true;
		}

		String typeRevHashCodeModStampString = "";
		typeRevHashCodeModStampString = mcadSessDataMgr.getTypeRevisionAndHashcodemodificationStampFromWorkingSet(cadType,
																										   cadObjectName,
																										   originatorFormat,
																										   sOriginatorFile,
																										   ignoreObjectAFile);

		String oldFileName = "";
		oldFileName = sOriginatorFile;

		//If no entry found for file name.
        //Check old file name
		if(typeRevHashCodeModStampString.length() == 0 && !_GlobalConf.isFileRenameOnServerSide())
		{
			String sOldFileName = null;
			//if they are a list of cad type then go through all of them
			for (int sIdx = 0; sIdx < cadTypeList.size(); sIdx++)
			{
				String PBOM_cadType_ = (String)cadTypeList.elementAt(sIdx);
				sOldFileName = _LocalConf.getOldFileNameForRenamedObject(PBOM_cadType_, cadObjectName);

				if (sOldFileName == null || sOldFileName.length() == 0)
				{
					//try with matrix type
					String matrixType = _util.getCorrespondingType(context, PBOM_cadType_);
					sOldFileName = _LocalConf.getOldFileNameForRenamedObject(matrixType, cadObjectName);

				}

			}

			// If no listed type gives an old name, the type-change mappings of cadType are tried.
			// For each mapped CAD type, each of its Matrix types is tried, then the type
			// corresponding to it. The first non-empty old name ends the search.
			if (sOldFileName == null || sOldFileName.length() == 0)
			{
				//Get the mapped types of the current type
				//If any of the type mapping has the information then give priority to the mapped type
				Vector TypeChangeObjList = _GlobalConf.getTypeChangeMapList(cadType);

				if(TypeChangeObjList != null)
				{
					for(int idx = 0; idx < TypeChangeObjList.size(); idx++)
					{
						String mappedType = (String)TypeChangeObjList.elementAt(idx);
						Vector matrixTypeList = _GlobalConf.getMatrixTypeForCADType(mappedType);

						for (int sIdx = 0; sIdx < matrixTypeList.size(); sIdx++)
						{
							String matrixTypeForMappedCADType  = (String)matrixTypeList.elementAt(sIdx);
							sOldFileName = _LocalConf.getOldFileNameForRenamedObject(matrixTypeForMappedCADType, cadObjectName);

							if (sOldFileName == null || sOldFileName.length() == 0)
							{
								//try with matrix type
								String matrixType = _util.getCorrespondingType(context, matrixTypeForMappedCADType);
								sOldFileName = _LocalConf.getOldFileNameForRenamedObject(matrixType, cadObjectName);

							}

                            //stop at the first mapped type that has an old file name
                            if(sOldFileName != null && sOldFileName.length() > 0)
                                break;
						}
                        if(sOldFileName != null && sOldFileName.length() > 0)
                            break;
					}
				}
			}

			if(sOldFileName != null && sOldFileName.length() > 0)
			{
				oldFileName = sOldFileName;

				typeRevHashCodeModStampString = mcadSessDataMgr.getTypeRevisionAndHashcodemodificationStampFromWorkingSet(cadType,
						cadObjectName,
						originatorFormat,
						oldFileName,
						ignoreObjectAFile);
			}
        }

		// Four "|"-separated tokens are expected: type, revision, hash code, modification stamp.
		// For example, "Part|A|123|456" gives [Part, A, 123, file, 456].
		if(typeRevHashCodeModStampString.length() != 0)
		{
			String version = "";
			String hashCode = "";
			String modificationStamp = "";

			Enumeration tokenizer = MCADUtil.getTokensFromString(typeRevHashCodeModStampString, "|");

			//first token is type of object
			cadType = (String)tokenizer.nextElement();

			//2nd token is revision
			version = (String)tokenizer.nextElement();

			//3rd token is hash code
			hashCode = (String)tokenizer.nextElement();

            //4th token is modificationStamp
			modificationStamp = (String)tokenizer.nextElement();

			typeRevHashCodeModStamp.addElement(cadType);
			typeRevHashCodeModStamp.addElement(version);
			typeRevHashCodeModStamp.addElement(hashCode);
			// This is the old file name when one was used for the lookup. Otherwise it is
			// sOriginatorFile.
			typeRevHashCodeModStamp.addElement(oldFileName);
			typeRevHashCodeModStamp.addElement(modificationStamp);
		}

		return typeRevHashCodeModStamp;
	}

}//end of class
