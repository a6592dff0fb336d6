package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;
import com.calnera.MCADIntegration.utils.MCADLogger;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;
import com.calnera.apps.domain.DomainObject;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * This class is used to synchronize the attributes between CAD tool and
 * eMatrix. Supports synching attributes from eMatrix to CAD tool and from CAD
 * tool to eMatrix.
 */

public class CDMAttributeSynchronizer {

	private String errStr = "";
	private MCADServerLogger _logger = null;
	private MCADGlobalConfigObject _globalConf = null;
	private MCADLocalConfigObject _LocalConf = null;
	private MCADSessionDataManager _sessionDataMgr = null;
	private MCADMxUtil _util = null;
	private MCADServerGeneralUtil _generalUtil = null;
	private MCADServerResourceBundle serverResourceBundle = null;
	boolean _bSynchToMatrix = false;
	String integrationName = "";

	public CDMAttributeSynchronizer(Context context,
			MCADIntegrationSessionData sessionData, String sIntegrationName)
			throws MCADException {

		_logger = sessionData.getLogger();

		_globalConf = sessionData.getGlobalConfigObject(sIntegrationName,
				context);
		_LocalConf = sessionData.getLocalConfigObject();
		serverResourceBundle = sessionData.getResourceBundle();
		_util = new MCADMxUtil(context, _logger, sessionData
				.getResourceBundle(), sessionData.getGlobalCache());
		_generalUtil = new MCADServerGeneralUtil(context, sessionData,
				sIntegrationName);
		_sessionDataMgr = new MCADSessionDataManager(context, sessionData,
				sIntegrationName);
		integrationName = sIntegrationName;

	}

	/**
	 * Synchs the attributes between eMatrix and CAD tool depending on the
	 * direction from MATRIX To CAD Or CAD To MATRIX.
	 * 
	 * @param context
	 *            Context of the application.
	 * @param selObject
	 * @param sessionData
	 * @param clientRequest
	 *            Clientrequest containing cad objectlist
	 * @return Returns the CAD attributes in the response xml
	 * @throws MCADException
	 */
	public String SynchAttributes(Context context, Object selObject,
			MCADSessionData sessionData, IEFXmlNode clientRequest)
			throws MCADException {
		String xmlString = "";
		String responseXml = "";
		Hashtable msgTable = new Hashtable();
		try {

			// Clearing the client task list first means the error text appended in the catch block
			// holds only messages from this request.
			_util.clearClientTasksList(context);

			if (_LocalConf.isTurnDebugOn())
				_logger.log(clientRequest.getXmlString(), MCADLogger.DEBUG);

			// Get direction
			String direction = clientRequest.getAttribute("direction");
			// Any direction other than "matrix-to-cad", compared ignoring case, is treated as CAD
			// to Matrix. The flag is a field, so once set it stays set for later calls on this
			// instance.
			if (direction.equalsIgnoreCase("matrix-to-cad")) {
				_logger.log("Sych Attributes from eMatrix to MCAD Tool", MCADLogger.INFORMATION);
				// _bSynchToMatrix is false by default
			} else
				_bSynchToMatrix = true;

			Vector cadObjectNodeList = null;

			cadObjectNodeList = _generalUtil.getRequestedNodeList(clientRequest, "cadobjectlist");

			// The list node is shared by every object in the request; each processed object adds
			// one "cadobject" child to it.
			IEFXmlNodeImpl outputNode = new IEFXmlNodeImpl(1);
			outputNode.setName("cadobjectlist");

			responseXml = cdmSynchAttributesForCADObjects(context,
					cadObjectNodeList, outputNode, sessionData);
		} catch (Exception ex) {

			String msg = ex.getMessage();
			String sErrorMsg = "[MCADAttributeSynchronizer.SynchAttributes] Exception:"
					+ msg;
			_logger.log(sErrorMsg, MCADLogger.ERROR);

			msgTable.put("REASON", msg);
			MCADServerException
					.createException(
							serverResourceBundle
									.getString(
											"mcadIntegration.Server.Message.SynchAttrFailed",
											msgTable)
									+ _util
											.getErrorMessageFromClientTaskList(context),
							ex);
		} // end of catch

		return responseXml;
	} // end of SynchAttributes

	/**
	 * Synchs the attributes for each requested cad object, skipping shared
	 * nodes.
	 * 
	 * @param context
	 *            Context of the application.
	 * @param cadObjectNodeList
	 *            Nodelist containing requested cad objects.
	 * @param outputNode
	 *            Output xml gets stored in this object.
	 * @param sessionData
	 * @return The xml string of the output node
	 * @throws Exception
	 */
	private String cdmSynchAttributesForCADObjects(Context context,
			Vector cadObjectNodeList, IEFXmlNodeImpl outputNode,
			MCADSessionData sessionData) throws Exception {

		BusinessObject businessObjectInfo = null;
		String responseXml = "";
		Vector traversedNodeList = new Vector();
		for (Enumeration cadObjE = cadObjectNodeList.elements(); cadObjE
				.hasMoreElements();) {
			IEFXmlNode node = (IEFXmlNode) cadObjE.nextElement();

			// A node already present in the traversed list is skipped, so each shared object is
			// synched only once. A node is added to the list only after its synch finished without
			// an exception.
			if (_util.isSharedNode(traversedNodeList, node)) {
				_logger.log("found shared!!!", MCADLogger.DEBUG);
				continue;
			} // end if

			businessObjectInfo = null;
			try {

				businessObjectInfo = cdmGetBusObjectForNode(context, node,
						sessionData);
				if (_bSynchToMatrix)
					cdmSynchAttributesToMatrix(context, businessObjectInfo,
							node);
				else {
					outputNode = cdmSynchAttributesToCAD(context,
							businessObjectInfo, node, outputNode);
				}
				// The response is rebuilt from the whole output node after each object, so the
				// returned string always holds every object processed so far.
				responseXml = outputNode.getXmlString();

				traversedNodeList.addElement(node);
			} catch (Exception ex) {
				errStr = ex.getMessage();
				String sErrorMsg = "[MCADAttributeSynchronizer.SynchAttributes] Exception:"
						+ errStr;
				_logger.log(sErrorMsg, MCADLogger.ERROR);
				MCADServerException.createException(errStr, ex);

			} // end of catch

		} // end of for

		return responseXml;
	} // end of cdmSynchAttributesForCADObjects

	/**
	 * Synchs the attributes from CAD tool to eMatrix for a cad object.
	 * 
	 * @param context
	 * @param businessObjectInfo
	 *            Object information for which the attribute synch should be
	 *            done.
	 * @param node
	 *            Node containing cad object information.
	 * @throws Exception
	 */
	private void cdmSynchAttributesToMatrix(Context context,
			BusinessObject businessObjectInfo, IEFXmlNode node)
			throws Exception {

		Hashtable msgTable = new Hashtable();

		// The mapping check below runs before any database lookup, so a missing CAD-to-Matrix
		// mapping is reported even when the object itself would not resolve.
		String fileName = node.getAttribute("filename");

		if (_globalConf.CADMxAttributesMapToString().equalsIgnoreCase("null")) {
			errStr = "No mapping found in Global Config Object.";
			_logger.log(errStr, MCADLogger.DEBUG);
			MCADServerException
					.createException(
							serverResourceBundle
									.getString("mcadIntegration.Server.Message.NoMappingFoundInGlobalConfigObj"),
							null);

		}

		String sLocker = "";
		String sObjectName = businessObjectInfo.getName();

		BusinessObject majorBO = null;
		try {
			// Failures from resolving the major object or from the older-version check are
			// rethrown through createException with the original exception kept as the cause.
			majorBO = _util.getMajorObjectForCDM(context,
					businessObjectInfo);
			// Attributes may only be written when the active minor's major is itself not a minor;
			// otherwise the user is editing an older version and the check rejects it.
			checkForOlderVersion(context, majorBO, fileName);
		} catch (Exception e) {
			MCADServerException.createException(e.getMessage(), e);
		}
		// The minor whose title matches the file name is the one the client is working on; its
		// name and locker replace those of the object resolved from the node.
		BusinessObject minorBO = _util
				.getCDMMinorObjectWithFileNameAsTitle(context,
						majorBO, fileName);

		if (null != minorBO) {

			// From here on businessObjectInfo is the minor, so the versionable branch below writes
			// to the minor and the last call writes to the major.
			businessObjectInfo = minorBO;

			DomainObject domObj = DomainObject.newInstance(context, minorBO
					.getObjectId(context));
			StringList slSelectables = new StringList(1);
			slSelectables.add("name");
			Map attributeDetails = domObj.getInfo(context, slSelectables);
			sObjectName = (String) attributeDetails.get("name");
			sLocker = minorBO.getLocker(context).getName();
		} else
			MCADServerException
					.createException(
							serverResourceBundle
									.getString("mcadIntegration.Server.Message.LockUnlockExFailed_UnrecognizedNode"),
							null);

		if (sLocker == null) {
			_logger.log("PROBLEM, LOCK not set", MCADLogger.ERROR);
		}

		// if not locked !!!
		if (sLocker.equals("")) {

			errStr = "Cannot synch Atttributes to Matrix. Object : '"
					+ sObjectName + "' is not locked";
			msgTable.put("NAME", sObjectName);

			MCADServerException
					.createException(
							serverResourceBundle
									.getString("mcadIntegration.Server.Message.NoLockError"),
							null);
			return;

		} // end of if - object not locked

		// check who has locked the object - needs to be locked by USER
		if (!sLocker.equals(context.getUser())) {

			errStr = "Cannot synch Atttributes to Matrix. Object '"
					+ sObjectName + "' already locked by user '" + sLocker
					+ "'.";
			msgTable.put("NAME", sObjectName);
			msgTable.put("LOCKER", sLocker);

			MCADServerException
					.createException(
							serverResourceBundle
									.getString("mcadIntegration.Server.Message.LockError")
									+ " '" + sLocker + "'", null);
			return;

		} // end of if - sLocker.equals(context.user)

		// Versionable objects get the attributes on both the minor and the major; otherwise only
		// the major is updated.
		if (_util.isVersionable(context, majorBO.getObjectId(context))) {
			_generalUtil.setMCADSpecificAttributesForCDM(context,
					businessObjectInfo, node);
		}
		_generalUtil.setMCADSpecificAttributesForCDM(context, majorBO, node);

		
	} // end of cdmSynchAttributesToMatrix

	/**
	 * Synchs the attributes to CAD tool from eMatrix for a cad object.
	 * 
	 * @param context
	 * @param businessObjectInfo
	 *            Object information for which the attribute synch should be
	 *            done.
	 * @param inNode
	 *            Node containing cad object information.
	 * @param outputNode
	 *            Output xml gets stored in this object.
	 * @return
	 * @throws Exception
	 */
	private IEFXmlNodeImpl cdmSynchAttributesToCAD(Context context,
			BusinessObject businessObjectInfo, IEFXmlNode inNode,
			IEFXmlNodeImpl outputNode) throws Exception {

		IEFXmlNodeImpl outChildNode = null;

		Hashtable cadObjAttributes = new Hashtable();

		String type = inNode.getAttribute("type");
		String name = inNode.getAttribute("name");
		String clientDirName = inNode.getAttribute("dirname");
		String fileName = inNode.getAttribute("filename");

		try {
			BusinessObject lBO = _util.getMajorObjectForCDM(context,
					businessObjectInfo);
			// The older-version check runs before any output is built, so an outdated local copy
			// produces no "cadobject" node.
			checkForOlderVersion(context, lBO, fileName);
		} catch (Exception e) {
			MCADServerException.createException(e.getMessage(), e);
		}

		if (_globalConf.MxCADAttributesMapToString().equalsIgnoreCase("null")) {

			errStr = "No mapping found in Global Config Object.";
			_logger.log(errStr, MCADLogger.DEBUG);
			MCADServerException
					.createException(
							serverResourceBundle
									.getString("mcadIntegration.Server.Message.NoMappingFoundInGlobalConfigObj"),
							null);

		}

		// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
		// Create cadobject xml node
		// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
		outChildNode = new IEFXmlNodeImpl(1);

		outChildNode.setName("cadobject");

		cadObjAttributes.put("type", type);
		cadObjAttributes.put("name", name);
		cadObjAttributes.put("clientDirName", clientDirName);
		cadObjAttributes.put("filename", fileName);

		// Add family name for instances
		String familyName = "";
		// Instance-like types also report the name of their family object; other types send an
		// empty family name.
		if (_globalConf.isTypeOfClass(type, "TYPE_INSTANCE_LIKE")) {
			BusinessObject businessObjectFamily = _generalUtil
					.getFamilyObjectForInstance(context,
							businessObjectInfo);
			familyName = businessObjectFamily.getName();
		}

		cadObjAttributes.put("familyname", familyName);

		StringBuffer debugBuffer = new StringBuffer(
				"[MCADAttributeSynchronizer.SynchAttributes] 'CAD Object node information : ");
		debugBuffer.append("name=");
		debugBuffer.append(name);
		debugBuffer.append(",");
		debugBuffer.append("clientDirName=");
		debugBuffer.append(clientDirName);

		outChildNode.setAttributes(cadObjAttributes);

		// The final argument passed as true is part of the call that attaches the mapped Matrix
		// attribute values to the "cadobject" node.
		_generalUtil.setAttributeNodeForCADObjectNodeForCDM(context,
				outChildNode, businessObjectInfo, true);

		// add to output document
		outputNode.addNode(outChildNode);

		return outputNode;

	} // end of cdmSynchAttributesToCAD

	private void checkForOlderVersion(Context context, BusinessObject lBO,
			String fileName) throws Exception {
		BusinessObject act_minor = _util.getActiveMinorForCDM(
				context, lBO);
		if (null == act_minor) {
			act_minor = lBO;
		}
		/*
		 * Checks the older version
		 */
		if (_util.isCDMMinorObject(context, act_minor.getObjectId(context))) {
			boolean olderFlag = false;
			BusinessObject lBO2 = _util.getMajorObjectForCDM(
					context, act_minor);
			String mayorId = lBO2.getObjectId(context);
			if (null != mayorId) {
				olderFlag = _util
						.isCDMMinorObject(context, mayorId);
			}

			if (olderFlag) {
				String errMsg = serverResourceBundle
						.getString("mcadIntegration.Server.Message.WorkingOnOlderVersionError");
				_logger
						.logDebug("[CDMAttributeSynchronizer.synchAttributesToMatrix] -:ERROR:- "
								+ serverResourceBundle
										.getString("mcadIntegration.Server.Message.WorkingOnOlderVersionError")
								+ ". File Name : " + fileName);

				MCADServerException.createException(
						errMsg, null);
			}
		}

	}

	/**
	 * Returns Business Object for cad object node passed.
	 * 
	 * @param context
	 * @param node
	 *            Node containing cad object information.
	 * @param sessionData
	 * @return Business Object for cad object node
	 * @throws Exception
	 */

	private BusinessObject cdmGetBusObjectForNode(Context context,
			IEFXmlNode node, MCADSessionData sessionData) throws Exception {

		BusinessObject nodeMatrixBusObject = null;
		Hashtable msgTable = new Hashtable();
     	Vector resultVec=null;
		String type = node.getAttribute("type");
		String busType = node.getAttribute("bustype");
		String busName = node.getAttribute("busname");
		String busRevision = node.getAttribute("busrevision");
		String clientCADObjDirectory = MCADUtil
				.getDirNameFromCadObjectNode(node);
		String clientCADObjectFileName = MCADUtil
				.getFileNameFromCadObjectNode(node);

		// When type, name or revision is missing or empty, the object is looked up in the working
		// set from the file's directory and name instead of being addressed directly.
		if (busType == null || busName == null || busRevision == null
				|| busType.equals("") || busName.equals("")
				|| busRevision.equals("")) {

			
			Vector matrixBusTypes = MCADUtil.getListOfActualTypes(_globalConf
					.getMappedBusTypes(type));
			

			// The directory is lowercased before the working-set lookup and stays lowercased for
			// the later lookup and error messages.
			if (clientCADObjDirectory != null)
				clientCADObjDirectory = clientCADObjDirectory.toLowerCase();
			
			 resultVec = _generalUtil.getObjectDetailsFromWorkingSetForCDM(context,
					type, matrixBusTypes, node.getAttribute("name"), clientCADObjDirectory,
					clientCADObjectFileName, _sessionDataMgr, false, false);
			
					
			// Both branches leave the same layout: element 0 is "EXISTS" or "UNRECOGNIZED",
			// followed for existing objects by type, name and revision at positions 1 to 3.
			if (resultVec == null) {

				resultVec = new Vector();
				resultVec.add("UNRECOGNIZED");
			} else{
				resultVec.insertElementAt("EXISTS", 0);
			}

		} // end of if
		else {
			Vector matrixBusInfo = new Vector();
			matrixBusInfo.add(busType);
			matrixBusInfo.add(busName);
			matrixBusInfo.add(busRevision);
			resultVec=matrixBusInfo;
			// If the existence check throws, no status is inserted, so element 0 remains the bus
			// type and the status test below treats the object as missing.
			try {
				BusinessObject lBO = new BusinessObject(busType, busName,
						busRevision, "");
				if (lBO.exists(context)) {
					matrixBusInfo.insertElementAt("EXISTS", 0);
				} else {
					matrixBusInfo.insertElementAt("UNRECOGNIZED", 0);
				}
			} catch (Exception e) {
				_logger
						.logError("[IEFQueryWorkingsetDataCreator.buildData] Error while reading the bus from database : "
								+ busType + ", " + busName + ", " + busRevision);
				_logger.printStackTrace(e);
			}
		}

		String status = (String) (resultVec).firstElement();

		if (status.equalsIgnoreCase("EXISTS")) {

			busType = (String) (resultVec).elementAt(1);
			busName = (String) (resultVec).elementAt(2);
			busRevision = (String) (resultVec).elementAt(3);
			node.setAttributeValue("name", busName); // Need to change the name
			// otherwise the value
			// used for matching with
			// the node sent by the
			// client would not match
			// on return
		} else {
			MCADServerException
					.createException(
							serverResourceBundle
									.getString("mcadIntegration.Server.Message.FileDoesNotExistInWorkingSet"),
							null);
		}

		// An empty type after resolution falls back to a name-based lookup through the session
		// data manager.
		if (busType != null && busType.length() != 0) {

			nodeMatrixBusObject = new BusinessObject(busType, busName,
					busRevision, "");

		}else {
			
			nodeMatrixBusObject = _sessionDataMgr
					.identifyBusinessObjectWithName(context, type, busName,
							clientCADObjDirectory, clientCADObjectFileName,
							sessionData, false);
		}

		// A null object is explained to the user either as new, renamed or purged, or as a version
		// that could not be recognized in the working directory.
		if (nodeMatrixBusObject == null) {

			String cadObjectNum = "";

			Vector matrixBusTypes = MCADUtil.getListOfActualTypes(_globalConf
					.getMappedBusTypes(type));

			Vector cadObjectNumsNId = new Vector();
			String getResult = "";

			getResult = _generalUtil.getCDMBusObjStatusNInfo(context,
					busName, matrixBusTypes, cadObjectNum, cadObjectNumsNId);

			if (getResult.equalsIgnoreCase("NEW")) {
				errStr = "Object : '"
						+ busName
						+ "' does not exist in eMatrix database. The object is New or it has been Renamed or Purged from the database";
				msgTable.put("NAME", busName);

				String sErrorMsg = "[MCADAttributeSynchronizer.SynchAttributes]:"
						+ errStr;
				MCADServerException
						.createException(
								serverResourceBundle
										.getString(
												"mcadIntegration.Server.Message.ObjectDoesNotExist",
												msgTable), null);

			} else {
				errStr = "Could not Recognize version of following object in eMatrix :\n"
						+ "Object name="
						+ busName
						+ " : "
						+ "Working directory= "
						+ clientCADObjDirectory
						+ "\n"
						+ " Please identify the right version using Versions command in CAD Tool";

				msgTable.put("NAME", busName);
				msgTable.put("DIRNAME", clientCADObjDirectory);

				String sErrorMsg = "[MCADAttributeSynchronizer.SynchAttributes]:"
						+ errStr;
				_logger.log(sErrorMsg, MCADLogger.DEBUG);

				MCADServerException
						.createException(
								serverResourceBundle
										.getString(
												"mcadIntegration.Server.Message.CouldNotRecognizeVersion",
												msgTable), null);

			}
		}

		return nodeMatrixBusObject;
	} // end of cdmGetBusObjectForNode

} // end of CDMAttributeSynchronizer
