/*
 * Builds the business objects for CAD instance nodes during check-in. The handler is configured
 * once from a request node's maintainlock, createversion and mode attributes. createObject takes
 * an instance node and its family's MCADCheckinData, then creates a bulk-loaded or first-in-stream
 * object, a new major revision, or a revised version. It returns checkin data that points at the
 * resulting major with its active version and connect-access flags. The shared
 * MCADObjectCreationHelper supplies revision strings and a cached major/minor pair per new object
 * id, which createObject reads and then removes. checkInstanceRenamingOnClient renames existing
 * instances whose client title changed, and handleUnselectedInstance only registers existing
 * objects for the working set and file upload.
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
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import com.calnera.MCADIntegration.utils.MCADXMLUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectItr;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.StringList;

public class MCADInstanceObjectCreationHandler {

	/**
	 * Client platform flag, passed unchanged to the helper when an unselected instance's files are
	 * added to the upload information.
	 */
	private String sIsWindows = "";

	private String integrationName = "";
	private MCADServerLogger _logger = null;
	private MCADLocalConfigObject _LocalConf = null;
	private MCADGlobalConfigObject _GlobalConf = null;

	private MCADMxUtil util = null;
	private MCADServerGeneralUtil generalUtil = null;
	private MCADObjectCreationHelper _objectCreationHelper = null;

	private MCADServerResourceBundle serverResourceBundle = null;

	/**
	 * When false outside revise mode, and version objects are enabled globally, an existing node's
	 * target revision is derived from its mxversion instead of its targetrev attribute.
	 */
	private boolean upTheVersionFlag = true;
	boolean lockOnCheckinFlag = false;
	
	/**
	 * Set only when the request's mode attribute equals revise exactly; it sends every existing
	 * node through the next-major path and copies files, relationships and attributes from the
	 * previous major.
	 */
	private boolean isReviseMode = false;

	protected MCADIntegrationSessionData _integSessionData = null;

	/**
	 * The session data supplies the logger, resource bundle, local configuration and the global
	 * configuration for the named integration, and both utilities are built on the same context.
	 */
	public MCADInstanceObjectCreationHandler(Context context, IEFXmlNode _xmlNode,
			MCADIntegrationSessionData _integSessionData, String _integrationName, String _isWindows,
			MCADObjectCreationHelper _objectCreationHelperRef, IEFSimplifiedRepHandler repHandler) throws MCADException {

		_objectCreationHelper = _objectCreationHelperRef;
		this._integSessionData = _integSessionData;
		this._logger = this._integSessionData.getLogger();
		this.sIsWindows = _isWindows;
		integrationName = _integrationName;
		serverResourceBundle = this._integSessionData.getResourceBundle();

		_LocalConf = this._integSessionData.getLocalConfigObject();

		_GlobalConf = this._integSessionData.getGlobalConfigObject(_integrationName, context);

		// Both flags are overwritten here from the request node, so the field default of true for
		// the version flag never survives construction.
		lockOnCheckinFlag = _objectCreationHelper.getBoolean(_xmlNode.getAttribute("maintainlock"));
		this.upTheVersionFlag = _objectCreationHelper.getBoolean(_xmlNode.getAttribute("createversion"));

		// Initialize utility bean objects
		util = new MCADMxUtil(context, _logger, serverResourceBundle, _integSessionData.getGlobalCache());
		generalUtil = new MCADServerGeneralUtil(context, _integSessionData, _integrationName);

		String mode = _xmlNode.getAttribute("mode");

		// A missing mode attribute leaves the handler in normal check-in mode.
		if (mode != null) {
			if (mode.equals("revise")) {
				isReviseMode = true;
			}
		}

	}

	/**
	 * Creates or revises the instance object for the given CAD node.
	 * 
	 * @param _context
	 * @param _xmlNode
	 * @param componentData
	 * @param workingSetItems
	 * @param _objectList
	 * @param strUnlockOption
	 * @param fileList
	 * @return
	 * @throws MCADException
	 */
	public MCADCheckinData createObject(Context _context, IEFXmlNode _xmlNode, MCADCheckinData componentData, Vector workingSetItems, ArrayList _objectList, String strUnlockOption, MapList fileList)
			throws MCADException {
		MCADCheckinData componentCheckinData = null;
		try {
			componentCheckinData = new MCADCheckinData(_xmlNode);
			// The parent is the family object; its revision drives a new instance's revision, and
			// its id is used to check whether the family is still in its initial state.
			String parentRevision = componentData.getObjectRevision();
			String parentId = componentData.getObjectId();
			String prevFamilyName=componentData.getNode().getAttribute("name");
			componentCheckinData.setParentBusId(parentId);
			componentCheckinData.setParentBusRevision(parentRevision);
			componentCheckinData.setPseudoFlag(false);

			// The parent's newness decides whether the finalized-family check below applies.
			boolean isNewNode = MCADXMLUtils.isNodeNew(_xmlNode);
			boolean parentIsNew = MCADXMLUtils.isNodeNew(componentData.getNode());

			BusinessObject busObject = null;
			Object[] majorMinorObj = null;

			String objectName = null;

			// An existing node with a busid takes its name from the database, so a stored name
			// wins over one computed from the configuration.
			if (isNewNode) {
				objectName = MCADObjectCreationHelper.getObjectName(_GlobalConf, _xmlNode);
			} else {

				String busId = _xmlNode.getAttribute("busid");

				if (!MCADStringUtils.isNullOrEmpty(busId)) {
					DomainObject domObject = DomainObject.newInstance(_context, busId);

					StringList busSelList = new StringList(1);
					busSelList.add("name");

					Map minorInfo = domObject.getInfo(_context, busSelList);
					objectName = (String) minorInfo.get("name");
				} else {
					objectName = MCADObjectCreationHelper.getObjectName(_GlobalConf, _xmlNode);
				}
			}

			if (isNewNode) // if node is unmarked create a new object
			{
				String revString = _objectCreationHelper.getRevisionString(_context, _xmlNode);

				// A new instance follows its family: when the family has a revision, the instance
				// revision is derived from it and the helper's revision string is discarded.
				if (parentRevision != null && !parentRevision.equals("")) {
					revString = util.getRevisionStringForMinorRev(parentRevision);
				}

				String versionString = getVersionString(_xmlNode, componentData, revString);
				String cadVersion = _xmlNode.getAttribute("mxversion").trim();

				// Bulk loading is used only when it is enabled for this integration and the node
				// has no mxversion; that path creates a finalized object and skips the
				// security-context switch.
				if (_LocalConf.isUseBulkLoadingEnabled(integrationName) && (cadVersion == null || cadVersion.equals(""))) {
					busObject = _objectCreationHelper.createBulkLoadedFinalizedObject(_context, _xmlNode, objectName, parentRevision,
							false);
				} else {

					// Adding a new instance to a family that has left its initial state is refused
					// unless the family is moving to the next revision; the message names both the
					// instance and the family.
					if (!parentIsNew && !util.isInitialState(_context, _GlobalConf, parentId)
							&& !parentRevision.equalsIgnoreCase("next")) {
						Hashtable contextInfo = new Hashtable();
						contextInfo.put("INSTANCENAME", objectName);
						contextInfo.put("FAMILYNAME", prevFamilyName);
						MCADServerException
								.createException(this.serverResourceBundle
										.getString("mcadIntegration.Server.Message.NewInstancesCannotBeAddedToFinalizedFamily",
												contextInfo),
										null);
					}
					String prevContext = _xmlNode.getAttribute("collabspace");

					// The default security context is split on its dots: for a value such as
					// Role.Org.Space, the segment after the last dot, Space, is compared with the
					// node's collabspace, and the text between the first and last dot, Org, is the
					// organization.
					String sUserDefaultSecCtxt = _integSessionData.getLoginUserDefaultSecCtxt();
					int lastIndexOf = sUserDefaultSecCtxt.lastIndexOf(".");
					int index = sUserDefaultSecCtxt.indexOf(".");
					String sUserDefaultSecCtxtName = sUserDefaultSecCtxt.substring(lastIndexOf + 1);
					String sUserDefaultOrg = sUserDefaultSecCtxt.substring(index + 1, lastIndexOf);
					_logger.logDebug("-INSTANCE.. sUserDefaultOrg -->"+sUserDefaultOrg);
					boolean contextChanged = false;
					
					// When the node belongs to another collabspace, the role is switched to the
					// first context returned for that collabspace and organization, so the object
					// is created there; a value not starting with ctx:: or an empty result is
					// reported as an error.
					if (prevContext != null) {
						if (sUserDefaultSecCtxtName != null && !sUserDefaultSecCtxtName.equals(prevContext)) {
							StringList targetSecctxts = util.getTargetSecctxts(_context, prevContext, sUserDefaultOrg);
							if (targetSecctxts.size() > 0) {
								String  targetSecctxt = (String) targetSecctxts.get(0);
								if (targetSecctxt.startsWith("ctx::")) {
									_context.resetRole(targetSecctxt);
									contextChanged = true;
									if(_LocalConf.isTurnDebugOn())
									{
										_logger.logDebug("-INSTANCE obj creation creation---changed sec context to -->"+targetSecctxt);
										_logger.logDebug("-INSTANCE creation--after chng-->"+_context.getRole());
									}
								}else
								{
									MCADServerException.createException(
											serverResourceBundle.getString("mcadIntegration.Server.Message.InvalidSecctxtFound")+ " : "+targetSecctxt,
											null);
								}
							}else
							{
								MCADServerException.createException(
										serverResourceBundle.getString("mcadIntegration.Server.Message.NoValidSecctxtAssignedToTargetCollabspace"),
										null);
							}
						}
					}
					// The id is read inside the try, so it is obtained before the finally block
					// restores the role.
					try {
						busObject = _objectCreationHelper.createFirstInStreamObject(_context, _xmlNode, objectName, revString,
								versionString, fileList);
						busObject.getObjectId(_context);
					} finally {
						// The role is restored right after creation, also when creation throws.
						util.restoreSecctxt(_context, prevContext, sUserDefaultSecCtxt, sUserDefaultSecCtxtName,
								contextChanged);
					}
					if(_LocalConf.isTurnDebugOn())
					{
						_logger.logDebug("-INSTANCE pop the context to context to -->"+sUserDefaultSecCtxt);
						_logger.logDebug("-INSTANCE obj creation--after popppp-->"+_context.getRole());
					}
					

				}

			} else {
				// For existing nodes, targetrev names the revision to check into, and the value
				// next asks for a new major revision.
				String targetRev = _xmlNode.getAttribute("targetrev").trim();
				String targetUnmanagedVersion = _xmlNode.getAttribute("versionpublished");
				String targetVersion = _xmlNode.getAttribute("mxversion");

				// For example, with createversion off and version objects enabled, a node whose
				// mxversion is 3 is checked into the revision string derived from 3 rather than
				// its targetrev.
				if (!isReviseMode && !upTheVersionFlag && _GlobalConf.isCreateVersionObjectsEnabled()
						&& targetRev != null)
					targetRev = util.getRevisionStringForMinorRev(targetVersion);

				try {
					// Both next and revise mode create a new major revision; in revise mode with
					// an explicit target, that target is passed as the current revision, while
					// next passes an empty string.
					if (targetRev.equalsIgnoreCase("next") || isReviseMode) {
						String sCurrRev = "";
						if (!targetRev.equalsIgnoreCase("next") && isReviseMode) {
							sCurrRev = targetRev;
						}
						Object[] majorMinorObjPair = null;
						ArrayList nextMajorObject = new ArrayList();
						// A published unmanaged version, when present, is passed instead of the
						// current revision when the helper looks up the next major.
						if (targetUnmanagedVersion != null && !targetUnmanagedVersion.equals("")) {
							nextMajorObject = (ArrayList) _objectCreationHelper.getNextMajorObject(_context, _xmlNode,
									objectName, targetUnmanagedVersion, isReviseMode);
						} else {
							nextMajorObject = (ArrayList) _objectCreationHelper.getNextMajorObject(_context, _xmlNode,
									objectName, sCurrRev, isReviseMode);
						}
						// The helper's list holds the major the revision starts from at index 0
						// and the new active major at index 1; the first version of the new stream
						// is created on the latter.
						BusinessObject busActiveMajorObject = (BusinessObject) nextMajorObject.get(1);

						busActiveMajorObject.open(_context);
						String sActiveMajorId = busActiveMajorObject.getObjectId();

						busObject = _objectCreationHelper.createFirstInStreamObjectOnRevision(_context, _xmlNode,
								busActiveMajorObject, sActiveMajorId, objectName, "", isReviseMode);
						busActiveMajorObject.close(_context);
						BusinessObject busMajorObject = (BusinessObject) nextMajorObject.get(0);

						// Only the unlockcurrentrevision option unlocks the major being revised;
						// any other value leaves its lock as it is.
						if (strUnlockOption != null
								&& strUnlockOption.equalsIgnoreCase("unlockcurrentrevision")) {
							busMajorObject.open(_context);
							busMajorObject.unlock(_context);
							busMajorObject.close(_context);
						}

						// Revise mode carries the old revision forward: files are copied from the
						// old major to the new one, and objects and relationships of the old
						// active version are copied onto the new major and version with the
						// DerivedOutputLike setting.
						if (isReviseMode) {
							// copy the files and other connections
							BusinessObject busIteration = util.getActiveMinor(_context, busMajorObject);
							Object[] majorMinorObjPairForRev = null;

							busActiveMajorObject.open(_context);
							busObject.open(_context);
							// Attributes are read from the old major first, so the same list can
							// be applied to both new objects.
							AttributeList origAttrObjList = busMajorObject.getAttributeValues(_context, false);
							util.copyFilesFcsSupported(_context, busMajorObject, busActiveMajorObject);
							generalUtil.copyObjectsAndRelationships(_context, busIteration, busActiveMajorObject,
									busObject, true, "DerivedOutputLike");

							String sIefDigest = MCADMxUtil.getActualNameForAEFData(_context, "attribute_IEF-FileMessageDigest");
							String sIefFileSource = MCADMxUtil.getActualNameForAEFData(_context, "attribute_IEF-FileSource");

							// The list is extended with an empty file digest and a file source of
							// copy, and both new objects record their files that way.
							AttributeType attrType = new AttributeType(sIefDigest);
							Attribute origObjFileDigestAttributeObj = new Attribute(attrType, "");

							attrType = new AttributeType(sIefFileSource);
							Attribute origObjFileSourceAttributeObj = new Attribute(attrType, "copy");

							origAttrObjList.addElement(origObjFileDigestAttributeObj);
							origAttrObjList.addElement(origObjFileSourceAttributeObj);

							busActiveMajorObject.setAttributes(_context, origAttrObjList);
							busActiveMajorObject.update(_context);

							// The new version gets the same attributes and the new major's
							// description.
							busObject.setAttributes(_context, origAttrObjList);
							busObject.setDescription(_context, busActiveMajorObject.getDescription(_context));
							busObject.update(_context);

							busActiveMajorObject.close(_context);
							busObject.close(_context);
						}
					} else {
						// Any other target revision is revised in place through the helper; an
						// empty unmanaged version is passed when none was published.
						if (targetUnmanagedVersion != null && !targetUnmanagedVersion.equals("")) {
							busObject = _objectCreationHelper.reviseObject(_context, _xmlNode, objectName, targetRev,
									targetVersion, targetUnmanagedVersion, _objectList, false);
						} else {
							busObject = _objectCreationHelper.reviseObject(_context, _xmlNode, objectName, targetRev,
									targetVersion, "", _objectList, false);
						}
					}
				} catch (Exception ex) {
					// Failures on the existing-node path are reported with the modification
					// message, which names the revision derived from mxversion.
					MCADServerException.createManagedException("IEF0032200088",
							getObjectModificationFailureMessage(_xmlNode, targetVersion), ex);
				}
			}

			String newObjectId = null;
			// busObject is the version object; its id keys the helper's major/minor cache, and its
			// revision becomes the minor revision of the checkin data.
			newObjectId = busObject.getObjectId();

			String minorRevision = busObject.getRevision();
			componentCheckinData.setMinorRevision(minorRevision);

			BusinessObject majorIns = null;
			// A cached entry holds the active version id and revision, the major object, and the
			// from and to connect access flags as Booleans, in that order.
			majorMinorObj = _objectCreationHelper.getMajorMinorObjectPair(newObjectId);
			if (majorMinorObj != null) {
				String[] active = new String[2];
				active[0] = (String) majorMinorObj[0];
				active[1] = (String) majorMinorObj[1];
				componentCheckinData.setActiveVersionInfo(active);
				majorIns = (BusinessObject) majorMinorObj[2];

				HashMap accessHashMap = new HashMap();
				accessHashMap.put("KEY_FROM_CONNECT_ACCESS", ((Boolean) majorMinorObj[3]).booleanValue());
				accessHashMap.put("KEY_TO_CONNECT_ACCESS", ((Boolean) majorMinorObj[4]).booleanValue());
				componentCheckinData.setAccessHashMap(accessHashMap);
			}

			// Without a cached entry the same facts are read from the database, where the access
			// flags arrive as strings; a missing flag parses to false.
			if (majorIns == null) {
				Map majorObjectUpdatedMap;
				majorObjectUpdatedMap = util.getMajorObjectUpdated(_context, newObjectId);
				majorIns = (BusinessObject) majorObjectUpdatedMap.get("KEY_MAJOROBJ");
				String active[] = new String[2];
				active[0] = (String) majorObjectUpdatedMap.get("KEY_ACTIVE_VERSION_OBJ");
				active[1] = (String) majorObjectUpdatedMap.get("KEY_ACTIVE_VERSION_REV");
				componentCheckinData.setActiveVersionInfo(active);

				HashMap accessHashMap = new HashMap();
				accessHashMap.put("KEY_FROM_CONNECT_ACCESS",
						Boolean.parseBoolean((String) majorObjectUpdatedMap.get("KEY_FROM_CONNECT_ACCESS")));
				accessHashMap.put("KEY_TO_CONNECT_ACCESS",
						Boolean.parseBoolean((String) majorObjectUpdatedMap.get("KEY_TO_CONNECT_ACCESS")));
				componentCheckinData.setAccessHashMap(accessHashMap);
			}

			// The checkin data's object id, type and revision are those of the major, not of the
			// version just created; the version appears only in the minor revision and active
			// version info.
			majorIns.open(_context);
			componentCheckinData.setObjectId((majorIns.getObjectId(_context)));
			componentCheckinData.setObjectType(majorIns.getTypeName());
			componentCheckinData.setObjectRevision(majorIns.getRevision());
			majorIns.close(_context);

			// Removing the cached pair means a later lookup for the same id cannot reuse it.
			_objectCreationHelper.removeMajorMinorObjectPair(newObjectId);
		} catch (Exception ex) {
			// Any failure in the method is logged with its message and reported with the creation
			// message that names the node's type and name.
			String strExcMsg = "[MCADInstanceObjectCreationHandler.createObject] Exception:While creating New business object For input CAD Node: "
					+ ex.getMessage();
			_logger.logError(strExcMsg);
			MCADServerException.createManagedException("IEF0032200084", getObjectCreationFailureMessage(_xmlNode), ex);
		}
		return componentCheckinData;
	}

	/**
	 * This method handles instances that are renamed on client. 
	 * Checks whether the name of the instance is modified on client and renames the corresponding
	 * 	instance in ENOVIA. Also the name of the instance IEFXmlNode is set to the new name
	 * @param context
	 * @param instancesHashtable contains the instance information.
	 * @throws MCADServerException
	 */
	protected void checkInstanceRenamingOnClient(Context context, Hashtable instancesHashtable) throws MCADServerException {
		try {
			// Renaming applies only when object names and file names may differ; otherwise the
			// method changes nothing.
			if (_GlobalConf.isObjectAndFileNameDifferent()) {
				// The set removes duplicate bus ids, so each object is selected only once.
				Set<String> busIdsSet = new HashSet<String>();
				Enumeration nodesEnum = instancesHashtable.elements();
				while (nodesEnum.hasMoreElements()) {
					IEFXmlNode node = (IEFXmlNode) nodesEnum.nextElement();
					if (!MCADXMLUtils.isNodeNew(node)) {
						String instanceNewName = node.getAttribute("instancenewname");
						String busId = node.getAttribute("busid");
						if (!MCADStringUtils.isNullOrEmpty(busId) && !MCADStringUtils.isNullOrEmpty(instanceNewName)) {
							busIdsSet.add(busId);
						}
					}
				}

				HashMap nodeMap = new HashMap();

				String busIds[] = new String[busIdsSet.size()];
				busIdsSet.toArray(busIds);
				// One batched select fetches each candidate's name and stored title, plus the name
				// and title of the family it is an instance of.
				String titleWithInstanceName = "attribute["
						+ MCADMxUtil.getActualNameForAEFData(context, "attribute_Title") + "]";
				StringList slSelectData = new StringList();
				slSelectData.add("id");
				slSelectData.add("name");
				slSelectData.add("to[Instance Of].from.name");
				slSelectData.add("to[Instance Of].from.attribute[Title]");
				slSelectData.add(titleWithInstanceName);
				BusinessObjectWithSelectList busSelectList = BusinessObject.getSelectBusinessObjectData(context, busIds,
						slSelectData);

				// Results are indexed by id so that each node can find its own row.
				for (int i = 0; i < busSelectList.size(); i++) {
					BusinessObjectWithSelect selectBusObj = (BusinessObjectWithSelect) busSelectList.elementAt(i);
					String busId = selectBusObj.getSelectData("id");
					nodeMap.put(busId, selectBusObj);
				}

				Enumeration nodeEnum = instancesHashtable.elements();
				while (nodeEnum.hasMoreElements()) {
					IEFXmlNode node = (IEFXmlNode) nodeEnum.nextElement();
					String instanceNewName = node.getAttribute("instancenewname");
					// Only existing nodes with a new name are processed, and their instancenewname
					// attribute is removed whether or not a rename happened, so a repeated call
					// skips them.
					if (!MCADXMLUtils.isNodeNew(node) && !MCADStringUtils.isNullOrEmpty(instanceNewName)) {
						String busId = node.getAttribute("busid");
						BusinessObjectWithSelect selectObj = (BusinessObjectWithSelect) nodeMap.get(busId);
						String instanceObjName = selectObj.getSelectData("name");
						String instanceRelObjName = selectObj.getSelectData(titleWithInstanceName);
						String familyName = selectObj.getSelectData("to[Instance Of].from.name");
						String familyTitleName = MCADUtil.getNameWithoutExtension(selectObj
								.getSelectData("to[Instance Of].from.attribute[Title]"));
						String instanceRelClientName = node.getAttribute("title");
						// A rename happens only when the title stored on the object differs from
						// the title the client sent.
						if (instanceRelObjName != null && !instanceRelObjName.equals(instanceRelClientName)
								&& !MCADStringUtils.isNullOrEmpty(busId)) {
							// Every revision returned for all streams is renamed together, so
							// majors and versions keep one name; isMinor tells the lookup which
							// kind the given id is.
							boolean isMinor = !util.isMajorObject(context, busId);
							BusinessObject busObj = new BusinessObject(busId);
							BusinessObjectList busObjList = util.getRevisionBOsOfAllStreams(context, busObj, isMinor);
							BusinessObjectItr itr = new BusinessObjectItr(busObjList);
							while (itr.next()) {
								BusinessObject objWithValue = (BusinessObject) itr.obj();
								// When the new name equals the selected object's current name, no
								// object in the list is renamed.
								if (!instanceNewName.equals(instanceObjName)) {
									util.renameObject(context, objWithValue, instanceNewName);
								}
							}
							_logger.logDebug(
									"DEC-[MCADInstanceObjectCreationHandler.checkInstanceRenamingOnClient] familyName: " + familyName);
							// The node's name is rebuilt from the first entry of a list built from
							// the new instance name and the family's name and title without
							// extension.
							String instanceName = (String) generalUtil.getIndivisualInstanceName(instanceNewName, "", familyName,
									familyTitleName).get(0);
							node.setAttributeValue("name", instanceName);
						}
						node.removeAttribute("instancenewname");
					}
				}
			}
		} catch (Exception e) {
			// Any failure during selection or renaming is reported under IEF0032100344.
			MCADServerException.createManagedException("IEF0032100344",
					serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032100344"), e);
		}
	}

	/**
	 * This method forms the message to be displayed on failure of object creation.
	 * @param _xmlNode
	 * @return
	 */
	private String getObjectCreationFailureMessage(IEFXmlNode _xmlNode) {
		String TypeName = "";
		String Name = "";

		// A changed major type set on the node overrides the design attribute, so the message
		// names the type the object was to be created as.
		if (_xmlNode != null) {
			TypeName = _xmlNode.getAttribute("design");

			Name = _xmlNode.getAttribute("name");

			String majorTypeFromMap = _xmlNode.getAttribute("changedmajormxtype");

			if (majorTypeFromMap != null && !majorTypeFromMap.equals("")) {
				TypeName = majorTypeFromMap;
			}
		}

		Hashtable substitueContext = new Hashtable();
		// If either value is null, the substitution table stays empty and the message is resolved
		// without TYPE and NAME.
		if (TypeName != null && Name != null) {
			substitueContext.put("TYPE", TypeName);
			substitueContext.put("NAME", Name);
		}
		return serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200084", substitueContext);
	}

	/**
	 * This method forms the message to be displayed on failure of object modification.
	 * @param _xmlNode
	 * @param cadVersion
	 * @return
	 */
	private String getObjectModificationFailureMessage(IEFXmlNode _xmlNode, String cadVersion) {
		String TypeName = "";
		String Name = "";
		// The revision in the message is derived from the CAD version in the same way createObject
		// derives a target revision for version objects.
		String revisionString = util.getRevisionStringForMinorRev(cadVersion);

		if (_xmlNode != null) {
			TypeName = _xmlNode.getAttribute("design");
			Name = _xmlNode.getAttribute("name");

			String majorTypeFromMap = _xmlNode.getAttribute("changedmajormxtype");
			if (majorTypeFromMap != null && !majorTypeFromMap.equals("")) {
				TypeName = majorTypeFromMap;
			}
		}

		Hashtable substitueContext = new Hashtable();
		// REV is substituted only together with TYPE and NAME, and only when all three are
		// non-null.
		if (TypeName != null && Name != null && revisionString != null) {
			substitueContext.put("TYPE", TypeName);
			substitueContext.put("NAME", Name);
			substitueContext.put("REV", revisionString);
		}

		return serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200088", substitueContext);
	}

	/**
	 * Handles an instance that is not checked in itself: if the node has a type and version,
	 * creation is enabled and the node is selected, the existing object is looked up and
	 * added to the working set and file upload information.
	 * 
	 * @param _context
	 * @param _xmlNode
	 * @param componentData
	 * @param createEnabled
	 * @param workingSetItems 
	 * @param uploadInfo 
	 * @return
	 * @throws MCADException
	 */
	public MCADCheckinData handleUnselectedInstance(Context _context, IEFXmlNode _xmlNode,
			MCADCheckinData componentData, boolean createEnabled, Vector workingSetItems, Hashtable uploadInfo)
			throws MCADException {
		MCADCheckinData componentCheckinData = null;
		try {
			componentCheckinData = new MCADCheckinData(_xmlNode);
			componentCheckinData.setParentBusId(componentData.getObjectId());
			componentCheckinData.setParentBusRevision(componentData.getObjectRevision());
			componentCheckinData.setPseudoFlag(false);


			String objectName = MCADObjectCreationHelper.getObjectName(_GlobalConf, _xmlNode);
			String objectType = _xmlNode.getAttribute("mxtype");
			String objectVersion = _xmlNode.getAttribute("mxversion");
			String selected = _xmlNode.getAttribute("selected");
			String objectId = "";
			// An existing object is looked up only when the node has both type and version,
			// creation is enabled and selected is true; otherwise the returned data carries only
			// the parent information.
			if (objectType != null && !objectType.equals("")
					&& (objectVersion != null && !objectVersion.equals("") && (createEnabled) && selected.equalsIgnoreCase("true"))) 
			{
					// The node's mxversion serves as the revision, and the vault is empty when
					// identifying the object.
					BusinessObject busObj = new BusinessObject(objectType, objectName, objectVersion, "");
					objectId = busObj.getObjectId(_context);
					// The object is only registered here, not created or revised, and its id is
					// not stored in the returned checkin data.
					_objectCreationHelper.updateWorkinsSetAndFileUploadInfo(_context, _xmlNode, objectType,
							objectVersion, objectId, workingSetItems, uploadInfo, sIsWindows);
			}
		} catch (Exception ex) {
			String strExcMsg = "[MCADInstanceObjectCreationHandler.createObject] Exception:While creating New business object For input CAD Node: "
					+ ex.getMessage();
			_logger.logError(strExcMsg);
			MCADServerException.createManagedException("IEF0032200081",
					serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0032200081"), ex);
		}
		return componentCheckinData;
	}

	/**
	 * Derives a new instance's version string from its revision: an empty or next mxversion gives
	 * the stream's first version, and any other value gives revision dot version, so revision B
	 * with mxversion 3 yields B.3.
	 */
	private String getVersionString(IEFXmlNode _xmlNode, MCADCheckinData componentData, String revisionString) {
		String versionString = "";
		String cadVersion = _xmlNode.getAttribute("mxversion").trim();

		if (cadVersion.equals("") || cadVersion.equalsIgnoreCase("next")) {
			versionString = MCADUtil.getFirstVersionStringForStream(revisionString);
		} else {
			versionString = revisionString + "." + cadVersion;
		}

		return versionString;
	}
}
