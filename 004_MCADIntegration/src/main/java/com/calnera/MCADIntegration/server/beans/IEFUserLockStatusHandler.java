/*
 * Marks each cadobject entry under the request's cadobjectlist node with its lock status, database
 * type, revision and file hash code, then returns the same node. For each entry it first looks the
 * object up through the session's CAD mapping with MCADSessionDataManager. If that finds nothing,
 * it tries auto-recognition from the entry's bus attributes, rebuilding the name for instance-like
 * types. On either path the matched object is opened, passed to getObjectLockStatus and
 * getObjectHashCode, then closed. The constructor builds the logger, helpers and global config
 * that these methods share.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.IEFServerHashCodeUtil;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.Enumeration;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class IEFUserLockStatusHandler
{

    private MCADIntegrationSessionData	integSessionData 	= null;
	
	private String 						integrationName 	= null;

	private MCADMxUtil 					util 				= null; 

	private MCADServerLogger 			logger 				= null;
	
	private MCADServerGeneralUtil 		serverGeneralUtil 	= null;
	
	private MCADGlobalConfigObject 		globalConfig 		= null;

	/**
	 * integrationName chooses which global config and server helper are used; the session data
	 * must already hold a logger, resource bundle and global cache.
	 */
	public IEFUserLockStatusHandler(Context context, MCADIntegrationSessionData sessionData, String integrationName ) 
																		throws MCADException
	{
		this.integSessionData = sessionData;
		
		this.integrationName = integrationName;
		
		logger = this.integSessionData.getLogger();

        util = new MCADMxUtil(context, logger, this.integSessionData.getResourceBundle(), sessionData.getGlobalCache());

		serverGeneralUtil = new MCADServerGeneralUtil(context, this.integSessionData, integrationName);

		globalConfig = integSessionData.getGlobalConfigObject(integrationName);

	}

	/**
	 * Changes inputXMLNode in place and returns it. It expects a cadobjectlist child and handles
	 * every child of that list as a cadobject node.
	 */
	public IEFXmlNode getLockStatusPacket(Context context, IEFXmlNode inputXMLNode) 
																				throws Exception
	{

		// Extract "cadobjectlist" tag
		IEFXmlNode cadobjectlist = MCADXMLUtils.getChildNodeWithName(inputXMLNode, "cadobjectlist");
		
		// Loop thru each "cadobject" packet
		Enumeration enumChildren = cadobjectlist.elements();
		while(enumChildren.hasMoreElements())
		{
			// Set default return values
			String toReturnStringLockStatus 	= "false";
			String toReturnStringMxType 		= "";
			String toReturnStringMxRevision 	= "";
			// The hash code stays empty whenever no database object is matched, so the hashcode
			// attribute is still written, with an empty value.
			String objectHashCode 				= "";
			String cadType						= "";
			
			IEFXmlNode cadObjectNode = (IEFXmlNode) enumChildren.nextElement();
			
			cadType = cadObjectNode.getAttribute("type");
			
			String cadName = cadObjectNode.getAttribute("name");

			String fileName = MCADUtil.getFileNameFromCadObjectNode(cadObjectNode);

			String dirName = MCADUtil.getDirNameFromCadObjectNode(cadObjectNode);

			// Identify business object
			MCADSessionDataManager sessionDataManager = new MCADSessionDataManager(context, this.integSessionData, integrationName);
			BusinessObject recognizedBusObj = sessionDataManager.identifyBusinessObjectWithName(
																								context, 
																								cadType, 
																								cadName, 
																								dirName, 
																								fileName, 
																								this.integSessionData.getSessionData(), 
																								true);
			
			// If BOMAP Entry found for the Object
			if(recognizedBusObj != null)
			{

				// Opened before type, revision and locker are read, and closed only after both
				// helpers have run.
				recognizedBusObj.open(context);

				toReturnStringMxType 		= recognizedBusObj.getTypeName();
				toReturnStringMxRevision 	= recognizedBusObj.getRevision();

				// Get Locking Status of the oObject
				toReturnStringLockStatus = getObjectLockStatus(context, recognizedBusObj);

				// Get HashCode of the Object
				objectHashCode = getObjectHashCode (context, recognizedBusObj, fileName);

				recognizedBusObj.close(context);
			}	
			else
			{
				// If BOMAP entry not found for Object, go for type recognition
				
				toReturnStringMxType = cadObjectNode.getAttribute("bustype");

				toReturnStringMxRevision = cadObjectNode.getAttribute("busrevision");
				
				String mxname = cadObjectNode.getAttribute("busname");

				String mxid = cadObjectNode.getAttribute("busid");
				
				// If object is Family/Instance then get the name of focus from the cad file 
				if(globalConfig.isTypeOfClass(cadType, "TYPE_INSTANCE_LIKE"))
				{
					String familyName = cadObjectNode.getAttribute("familyname");
					
					mxname = serverGeneralUtil.getNameForInstance(familyName,cadName);  
				}

				BusinessObject matchedBusObj = serverGeneralUtil.getBusinessObjectForAutoRecognition(context,toReturnStringMxType,mxname,toReturnStringMxRevision,mxid);
				
				// If a Business Object matched
				if(matchedBusObj != null)
				{	
					matchedBusObj.open(context);

					// Get Locking Status of the oObject
					toReturnStringLockStatus = getObjectLockStatus(context, matchedBusObj);

					// Get HashCode of the Object
					objectHashCode = getObjectHashCode(context, matchedBusObj,fileName);

					matchedBusObj.close(context);
				}
				else
				{
					// The result has three values: "true" when the current user holds the lock,
					// "false" otherwise, and "unknown" when neither lookup found an object.
					toReturnStringLockStatus	= "unknown";
				}
			}
			
			// Set attribute values of this cadobject node
			cadObjectNode.setAttributeValue("islocked", toReturnStringLockStatus);
			cadObjectNode.setAttributeValue("mxtype", toReturnStringMxType);
			cadObjectNode.setAttributeValue("mxversion", toReturnStringMxRevision);
			cadObjectNode.setAttributeValue("hashcode", objectHashCode);

			
			
			if ( integSessionData.getLocalConfigObject().isTurnDebugOn() )
			{
				logger.log("[IEFCSECommandsManager.handleUserLockStatusCommand] cadObjectNodeWithLockStatus :"
					+ cadObjectNode.getXmlString(), MCADLogger.DEBUG);
			}
		}
		
		return inputXMLNode;
	}

	/**
	 * Reads the locker from the major object when one exists, otherwise from bo itself. Returns
	 * "true" only when the locker's name matches the context user, ignoring case. An object locked
	 * by another user also gives "false".
	 */
	public String getObjectLockStatus (Context context, BusinessObject bo ) 
																		throws Exception
	{
		String isObjectLocked ="false";
		String lockedUserName = "";
		
		BusinessObject majorBO = util.getMajorObject(context, bo);

		if(majorBO == null)
			lockedUserName = bo.getLocker(context).getName();
			
		else
		{
			// Only bo was opened by the caller, so the major object has to be opened here before
			// its locker can be read.
			majorBO.open(context);
			lockedUserName = majorBO.getLocker(context).getName();

			majorBO.close(context);
			
		}

		if ((lockedUserName != null) && lockedUserName.equalsIgnoreCase(context.getUser()))
			isObjectLocked ="true";

		return isObjectLocked;
	}

	/**
	 * The digest attribute holds a string that IEFServerHashCodeUtil turns into a table keyed by
	 * file name. The entry for fileName is returned, or "" when the attribute is null or has no
	 * entry for that file.
	 */
	public String getObjectHashCode ( Context context, BusinessObject busObj, String fileName  )
																								throws Exception
	{
		String busHashCode = "";

		String actualName = MCADMxUtil.getActualNameForAEFData(context, "attribute_IEF-FileMessageDigest");
		
		String digestAttValue = util.getAttributeForBO(context, busObj, actualName);

		if ( digestAttValue != null )
		{
			busHashCode = (String)IEFServerHashCodeUtil.getHashCodeTableFromString(digestAttValue).get( fileName );
		}

		return busHashCode == null? "" : busHashCode;
	}

}
