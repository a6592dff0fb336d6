package com.calnera.MCADIntegration.server.beans.checkin;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.MCADUtil;
import java.util.HashMap;
import java.util.HashSet;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Builds the select lists used to read already existing major and minor CAD objects for the
 * check-in page. It also records incoming nodes that carry no CAD info.
 */
public class MCADCheckinPageMatrixData {

	protected MCADServerLogger logger = null;
	protected MCADGlobalConfigObject globalConfigObject = null;

	private String REL_VERSION_OF = "";
	private String REL_VAULTED_DOCUMENT = "";

	protected String SELECT_ATTR_IEF_UUID = "";
	protected String SELECT_ATTR_IEFFILEMESSAGEDIGEST = "";
	protected String SELECT_ATTR_ISVERSIONOBJECT = "";
	protected String SELECT_ATTR_IEFSPECIFICATION = "";
	protected String SELECT_ATTR_IEFLOCKINFORMATION = "";
	protected String SELECT_ON_MAJOR = "";
	protected String SELECT_ON_ACTIVE_MINOR = "";
	protected String SELECT_ON_LATEST_MINOR = "";
	protected String SELECT_ON_RELATED_PART = "";
	protected String SELECT_EXPRESSION_ATTR_FILE_SOURCE = "";
	protected String SELECT_ATTR_FAMILY_RevisionMode  = ""; 

	// Flag that holds the value. It is true means that the request is for
	// versioning file or getting details of CAD Objects which are listed in
	// Folder
	protected String isCADObjectDetailsRequest = "false";
	private String sDefaultFamRevMode = null;

	// Variables to handle Mixed CAD Type/Empty Type request
	// CAD Type list without CAD Info (Few CAD Objects Type name might exists in
	// MATRIX and few may NOT).
	private HashSet incomingCADTypesListWithoutInfo = new HashSet();

	// CAD Object Name list without CAD Info (Few CAD Objects Names might exists in
	// MATRIX and few may NOT).
	private HashSet incomingNameListWithoutInfo = new HashSet();

	// CAD Object FileName list without CAD Info (Few CAD Objects Names might exists
	// in MATRIX and few may NOT).
	private HashSet incomingFileListWithoutInfo = new HashSet();

	// CADType+"|"+CAD Object Name = CADID Map without CAD Info.
	private HashMap cadTypeNameCADIDWithoutInfoMap = null;

	// CADName = CADModel Count Map for CDM check-in
	private HashMap cadNameDuplicateCntMapForCDM = null;

	// Flag that holds whether the request is a CDM check-in or not.
	public boolean iscdmCheckin = false;

	private String sEnableShowAccessCheck = null;

	// Records the node in the maps and lists of CAD objects without CAD info
	private void makeNodeUnrecognized(String cadId, String cadType, String cadName, String versionFlag,
			String cadFileName) {

		StringBuffer newCadType = new StringBuffer(2);
		newCadType.append(cadType);
		newCadType.append("|");
		newCadType.append(cadName);

		// In CDM check-in the key gains the file name, so "T|N" becomes "T|N|f.ext" and two nodes
		// that share type and name but differ in file stay separate. Only this mode also fills the
		// file set and the duplicate name counts.
		if (iscdmCheckin) {

			newCadType.append("|");
			newCadType.append(cadFileName);

			incomingFileListWithoutInfo.add(cadFileName);

			// If already a Duplicate Name is came, increase the count.
			if (cadNameDuplicateCntMapForCDM.containsKey(cadName)) {

				Integer nameCount = (Integer) cadNameDuplicateCntMapForCDM.get(cadName);
				// The first occurrence of a name stores 1, the second raises it to 2, and so on.
				// The count is the number of incoming nodes with that name.
				nameCount = new Integer(nameCount.intValue() + 1);

				logger.logDebug("MCADCheckinPageMatrixData.makeNodeUnrecognized() for name = " + cadName
						+ " , count is = " + nameCount.intValue());
				cadNameDuplicateCntMapForCDM.put(cadName, nameCount);
			} else {
				cadNameDuplicateCntMapForCDM.put(cadName, new Integer(1));
			}
		}
		// A later node with the same key replaces the earlier CAD id.
		cadTypeNameCADIDWithoutInfoMap.put(newCadType.toString(), cadId);

		incomingCADTypesListWithoutInfo.add(cadType);

		// The comma replacement happens after the map key is built, so
		// cadTypeNameCADIDWithoutInfoMap keeps the raw name and only the name set holds the "*"
		// form.
		if (cadName.indexOf(",") != -1) {
			cadName = MCADUtil.replaceString(cadName, ",", "*");
		}

		incomingNameListWithoutInfo.add(cadName);
	}

	/*
	 * Get BusinessObjectWithSelectList for the Objects which are MAJOR and Members
	 * are already existing in MATRIX.
	 */
	private StringList getSelectListForExistingIdsMajor() {
		StringList selects = new StringList();

		String sLastRevision = "last.revision";
		String sLastRevisionProperty = "last.from[Latest Version].to.revision";
		String sLastCurrentProperty = "last.current";
		String sLastLockedProperty = "last.locker";
		String sLastLockInformationProperty = "last.attribute[IEF-LockInformation]";

		selects.add("id");
		selects.add("type");
		selects.add("name");
		selects.add("revision");
		selects.add("description");
		selects.add("policy");
		selects.add("state");
		selects.add("current");
		selects.add("logicalid");
		selects.add("current.access");
		selects.add("cestamp");

		selects.add(sLastRevision);
		selects.add(sLastRevisionProperty);
		selects.add(sLastCurrentProperty);
		selects.add(sLastLockedProperty);
		selects.add(sLastLockInformationProperty);

		// Light mode asks for the latest minor only on this revision and the last one. Full mode
		// asks for the same data on every revision, which costs more for long revision chains.
		if (isCADObjDetailsLightMode()) {
			// get all info only for required revisions.
			selects.add("locker");
			selects.add(SELECT_ON_LATEST_MINOR + "id");
			selects.add(SELECT_ON_LATEST_MINOR + "revision");
			selects.add("to[" + REL_VERSION_OF + "].from.id");
		} else {
			// to get all info for current and all revisions.
			selects.add("last.id");
		}

		// to get info on the Active Minor which is currently checked out to tc.
		selects.add(SELECT_ON_ACTIVE_MINOR + "id");
		selects.add(SELECT_ON_ACTIVE_MINOR + "revision");
		// the digest of the active Minor, to compare with the incoming file.
		selects.add(SELECT_ON_ACTIVE_MINOR + SELECT_ATTR_IEFFILEMESSAGEDIGEST);
		selects.add(SELECT_ON_ACTIVE_MINOR + "last");
		selects.add(SELECT_ON_ACTIVE_MINOR + "policy");
		// for light mode optimization
		if (isCADObjDetailsLightMode()) {
			selects.add("last.id");
			selects.add("last.revision");
			selects.add("last.policy");
			selects.add("last.state");
			selects.add("last.current");
			selects.add("last.logicalid");
			selects.add("last.current.access");
			selects.add("last.locker");
			selects.add("last." + SELECT_ATTR_ISVERSIONOBJECT);
			selects.add("last." + SELECT_ON_LATEST_MINOR + "id");
			selects.add("last." + SELECT_ON_LATEST_MINOR + "revision");
			selects.add("last.to[" + REL_VERSION_OF + "].from.id");
		} else {
			selects.add("revisions");
			selects.add("revisions.locker");
			selects.add("revisions.current.access");
			selects.add("revisions." + SELECT_ON_LATEST_MINOR + "id");
			selects.add("revisions." + SELECT_ON_LATEST_MINOR + "revision");
			selects.add("revisions.to[" + REL_VERSION_OF + "].from.id");
			selects.add("revisions.policy");
			selects.add("revisions.current");
			selects.add("revisions.state");

			selects.add("last");
			selects.add(SELECT_ATTR_ISVERSIONOBJECT);
		}
		// The show access check is on only when the flag is exactly "true", case sensitive.
		if (sEnableShowAccessCheck != null && "true".equals(sEnableShowAccessCheck)) {
			selects.add("current.access[read]");
		}
		selects.add("to[" + REL_VAULTED_DOCUMENT + "].from.id");
		selects.add("to[" + REL_VAULTED_DOCUMENT + "].from.name");
		selects.add("last.current.revisionable");

		if (globalConfigObject.getCheckUUIDConflict()) {
			selects.add(SELECT_ATTR_IEF_UUID);
		}

		// Part id and name info.
		if (globalConfigObject.isAssignCADModelNameFromPart()
				&& "false".equalsIgnoreCase(isCADObjectDetailsRequest)) {
			selects.add(SELECT_ATTR_IEFSPECIFICATION);
			selects.add(SELECT_ON_RELATED_PART + "id");
			selects.add(SELECT_ON_RELATED_PART + "name");
			selects.add(SELECT_ON_ACTIVE_MINOR + SELECT_ON_RELATED_PART + "id");
			selects.add(SELECT_ON_ACTIVE_MINOR + SELECT_ON_RELATED_PART + "name");
		}
		// Lock information is read from this revision and the last one in light mode, and from
		// every revision otherwise.
		if(globalConfigObject.isEnforceLockLocation()) {
			if (isCADObjDetailsLightMode()) {
				selects.add(SELECT_ATTR_IEFLOCKINFORMATION);
				selects.add("last." + SELECT_ATTR_IEFLOCKINFORMATION);
			} else {
				selects.add("revisions." + SELECT_ATTR_IEFLOCKINFORMATION);
			}			
		}
		// The extended selects are appended after all base selects, onto the same list.
		getExtendedBusSelectListForExistingOrExistingTypeChangeObjects(selects);
		return selects;
	}// end of method

	/*
	 * Get BusinessObjectWithSelectList for the Objects which are MINOR and Members
	 * are already existing in MATRIX.
	 */
	private StringList getSelectListForExistingIdsMInor() {

		StringList selects = new StringList();

		String sMajorLastRevisionProperty1 = SELECT_ON_MAJOR + "last.revision";
		String sLastRevisionProperty3 = SELECT_ON_MAJOR + "last." + SELECT_ON_LATEST_MINOR + "revision";
		String sLastCurrentProperty2 = SELECT_ON_MAJOR + "last.current";
		String sLastLockedProperty1 = SELECT_ON_MAJOR + "last.locker";
		String sLastLockInformation1 = SELECT_ON_MAJOR + "last." + SELECT_ATTR_IEFLOCKINFORMATION;

		selects.add("id");
		selects.add("type");
		selects.add("name");
		selects.add("revision");
		selects.add("policy");
		selects.add("physicalid");
		selects.add(SELECT_ON_MAJOR + "physicalid");
		selects.add(SELECT_ATTR_IEFFILEMESSAGEDIGEST);

		// to get the MAJOR info of Minor
		selects.add(SELECT_ON_MAJOR + "id");

		// To check with Last of Minor, with MAJOR
		selects.add(SELECT_ON_ACTIVE_MINOR + "last");
		selects.add(SELECT_ATTR_ISVERSIONOBJECT);
		selects.add("last");

		selects.add(sMajorLastRevisionProperty1);
		selects.add(sLastRevisionProperty3);
		selects.add(sLastCurrentProperty2);
		selects.add(sLastLockedProperty1);
		selects.add(sLastLockInformation1);
		selects.add("cestamp");
		// To ensure the minor is versioned in from MAJOR
		selects.add("from[VersionOf].to.current");
		if (isCADObjDetailsLightMode()) {
			selects.add("last.revision");
		}
		if (sEnableShowAccessCheck != null && "true".equals(sEnableShowAccessCheck)) {
			selects.add(SELECT_ON_MAJOR + "current.access[read]");
			selects.add("current.access[read]");
			selects.add(SELECT_ON_ACTIVE_MINOR + "locked");
			selects.add(SELECT_ON_ACTIVE_MINOR + "locker");
		}

		// validating file revision mode and family revision mode
		if(null!=sDefaultFamRevMode && !"".equals(sDefaultFamRevMode)){
			selects.add(SELECT_ATTR_FAMILY_RevisionMode);
		}
		
		selects.add(SELECT_EXPRESSION_ATTR_FILE_SOURCE);
		
		getExtendedBusSelectListForExistingOrExistingTypeChangeObjects(selects);
		return selects;
	}// end of method

	/*
	 * Get Majorid-Major bus select map for Major and its corresponding minor
	 * existence.
	 */
	private HashMap getMajoridMajorBusSelectMap(Context context, BusinessObjectWithSelectList majoridMinorBusSelectList)
			throws MatrixException {
		HashMap returnMap = new HashMap();
		HashSet majorObjectIdSet = new HashSet();

		for (int i = 0; i < majoridMinorBusSelectList.size(); i++) {
			BusinessObjectWithSelect bo = (BusinessObjectWithSelect) majoridMinorBusSelectList.getElement(i);

			String sObjectId = bo.getSelectData("id");

			//added a check to to ensure existence of mn is not lost in case ON_MAJOR access fails
			String sMajorId = bo.getSelectData(SELECT_ON_MAJOR + "id");
			// The object's own id stands in when the major id select is empty or returns
			// "#DENIED!", so a minor whose major cannot be read is still queried instead of being
			// dropped. Because this is a set, several minors of one major lead to a single lookup
			// of that major.
			if(!MCADStringUtils.isNullOrEmpty(sMajorId) && !"#DENIED!".equalsIgnoreCase(sMajorId)){
				sObjectId = sMajorId;
			}
			majorObjectIdSet.add(sObjectId);

		}// end of for i
		// With no input objects no query is made, and an empty map is returned.
		if (!majorObjectIdSet.isEmpty()) {

			String[] higherLevelMajorIdArray = new String[majorObjectIdSet.size()];
			majorObjectIdSet.toArray(higherLevelMajorIdArray);

			StringList busSelectList = getSelectListForExistingIdsMajor();
			logger.logDebug("MCADCheckinPageMatrixData.getMajoridMajorBusSelectMap => busSelectList = \""
					+ busSelectList + "\"");

			BusinessObjectWithSelectList majorBusSelectList = BusinessObjectWithSelect
					.getSelectBusinessObjectData(context, higherLevelMajorIdArray, busSelectList);

			for (int j = 0; j < majorBusSelectList.size(); j++) {
				BusinessObjectWithSelect bo2 = (BusinessObjectWithSelect) majorBusSelectList.getElement(j);
				String sMajorId2 = bo2.getSelectData("id");
				logger.logDebug("MCADCheckinPageMatrixData.getMajoridMajorBusSelectMap => majorid = \"" + sMajorId2
						+ "\"");
				// Keys are the ids returned by the major query, so callers look results up by
				// major id and not by the incoming minor id.
				returnMap.put(sMajorId2, bo2);
			}
		}
		logger.logDebug("MCADCheckinPageMatrixData.getMajoridMajorBusSelectMap => returnMap = \"" + returnMap + "\"");

		return returnMap;
	}// end of method

}// end of class
