package com.calnera.MCADIntegration.server.beans;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import matrix.db.BusinessObjectWithSelect;
import matrix.util.StringList;

/**
 * Holds the select expressions and preloaded last-revision tables used to build status data for
 * the objects of an expansion.
 */
public class DSCExpandObjectWithSelect {

	protected MCADGlobalConfigObject globalConfigObject = null;

	/**
	 * Only busIdLastIdTable is keyed by the input object id; every other busIdLast table is keyed
	 * by the last object's id that it returns.
	 */
	protected Hashtable busIdLastIdTable = new Hashtable();

	protected Hashtable busIdLastRevTable = new Hashtable();

	protected Hashtable busIdLastStateTable = new Hashtable();

	protected Hashtable busIdLastCurrentStateTable = new Hashtable();

	protected Hashtable busIdLastPolicyTable = new Hashtable();

	protected Hashtable busIdLastActiveMinorIdTable = new Hashtable();

	protected Hashtable busIdLastActiveMinorRevTable = new Hashtable();

	protected HashSet inputObjectIdList = new HashSet();

	protected String SELECT_EXPRESSION_ISVERSIONOBJ = "";

	protected String SELECT_LAST_REVISION = "last.revision";

	protected String SELECT_LAST_ID = "last.id";

	protected String SELECT_LAST_STATE = "last.state";

	protected String SELECT_LAST_CURRENT = "last.current";

	protected String SELECT_LAST_POLICY = "last.policy";

	protected String SELECT_EXPRESSION_LAST_ACTIVEMINOR_ID = "";

	protected String SELECT_EXPRESSION_LAST_ACTIVEMINOR_REVISION = "";

	protected String SELECT_EXPRESSION_LAST_MAJOR_REVISION = "";

	protected String SELECT_EXPRESSION_MAJOR_STATE = "";

	protected String SELECT_EXPRESSION_LAST_MAJOR_STATE = "";

	protected String SELECT_EXPRESSION_MAJOR_CURRENT = "";

	protected String SELECT_EXPRESSION_LAST_MAJOR_CURRENT = "";

	protected String SELECT_EXPRESSION_MAJOR_POLICY = "";

	protected String SELECT_EXPRESSION_LAST_MAJOR_POLICY = "";

	protected String SELECT_EXPRESSION_LAST_MAJOR_ID = "";

	protected String SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_ID = "";

	protected String SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_REVISION = "";

	public static String SELECT_EXPRESSION_MAJOR_REVISION = "";
	
	protected boolean isCheckoutOptimized = false;
	/**
	 * @param oSelect the selected data of the object
	 * @return versionStateRevisionMap, stateRevisionMap, last version properties and the object's revision
	 */
	private ArrayList getBusInfoForOptimizedStatus(BusinessObjectWithSelect oSelect) {
		// Property lists in both returned maps share one layout: 0 state list, 1 policy, 2 current
		// state, 3 finalization flag as a string.
		ArrayList returnInfo = new ArrayList();
		String id = oSelect.getSelectData("id");
		String isVersion = oSelect.getSelectData(this.SELECT_EXPRESSION_ISVERSIONOBJ);
		String lastRev = "";
		StringList versionStates = new StringList();
		String versionCurrent = "";
		String versionPolicy = "";
		String lastVersionRev = "";
		String lastVersionIntRev = "";
		String majorRev = "";
		String revision = oSelect.getSelectData("revision");
		StringList states;
		String finalState;
		String policyName;
		// Any value other than "true", compared without case, is handled as a non-version object
		// here.
		if (isVersion.equalsIgnoreCase("true")) {
			majorRev = oSelect.getSelectData(this.SELECT_EXPRESSION_MAJOR_REVISION);
			// With checkout optimized and a non-empty input list, last-version data comes from the
			// preloaded tables instead of the select, so those tables must already hold this id.
			if (this.isCheckoutOptimized && this.inputObjectIdList != null && !this.inputObjectIdList.isEmpty()) {
				// This holds the last version's object id, not a revision; it is the key for the
				// lookups below.
				lastVersionIntRev = (String) this.busIdLastIdTable.get(id);
				lastVersionRev = (String) this.busIdLastRevTable.get(lastVersionIntRev);
				states = (StringList) this.busIdLastStateTable.get(lastVersionIntRev);
				finalState = (String) this.busIdLastCurrentStateTable.get(lastVersionIntRev);
				policyName = (String) this.busIdLastPolicyTable.get(lastVersionIntRev);
			} else {
				lastVersionRev = oSelect.getSelectData(this.SELECT_EXPRESSION_LAST_MAJOR_REVISION);
				states = oSelect.getSelectDataList(this.SELECT_EXPRESSION_LAST_MAJOR_STATE);
				finalState = oSelect.getSelectData(this.SELECT_EXPRESSION_LAST_MAJOR_CURRENT);
				policyName = oSelect.getSelectData(this.SELECT_EXPRESSION_LAST_MAJOR_POLICY);
			}
		} else if (this.isCheckoutOptimized && this.inputObjectIdList != null && !this.inputObjectIdList.isEmpty()) {
			lastVersionIntRev = (String) this.busIdLastIdTable.get(id);
			lastRev = (String) this.busIdLastRevTable.get(lastVersionIntRev);
			states = (StringList) this.busIdLastStateTable.get(lastVersionIntRev);
			finalState = (String) this.busIdLastCurrentStateTable.get(lastVersionIntRev);
			policyName = (String) this.busIdLastPolicyTable.get(lastVersionIntRev);
		} else {
			lastRev = oSelect.getSelectData(this.SELECT_LAST_REVISION);
			states = oSelect.getSelectDataList(this.SELECT_LAST_STATE);
			finalState = oSelect.getSelectData(this.SELECT_LAST_CURRENT);
			policyName = oSelect.getSelectData(this.SELECT_LAST_POLICY);
		}
		HashMap stateRevisionMap = new HashMap();
		HashMap versionStateRevisionMap = new HashMap();
		ArrayList lastVersionProp = new ArrayList();
		String[] arrayStateRevRev = { majorRev, lastVersionRev };
		StringList stateRevRevList = new StringList(arrayStateRevRev);
		String[] arrayVerRevRev = { revision, lastRev };
		StringList verRevRevList = new StringList(arrayVerRevRev);
		if (isVersion.equalsIgnoreCase("true")) {
			ArrayList versionStateRevisionProperties = new ArrayList();
			String objMajorRevision = majorRev;
			StringList nonTransferedStates = oSelect.getSelectDataList(this.SELECT_EXPRESSION_MAJOR_STATE);
			String nonTransCurrent = oSelect.getSelectData(this.SELECT_EXPRESSION_MAJOR_CURRENT);
			String nonTransPolicy = oSelect.getSelectData(this.SELECT_EXPRESSION_MAJOR_POLICY);
			// The object's major and the last major may use different policies, so each current
			// state is checked against its own policy's finalization state.
			String nonTransReceivedIndex = this.globalConfigObject.getFinalizationState(nonTransPolicy);
			String lastNonTransReceivedIndex = this.globalConfigObject.getFinalizationState(policyName);
			boolean nonTransFinalState = false;
			if (nonTransReceivedIndex != null && nonTransReceivedIndex.length() > 0 && nonTransCurrent != null
					&& nonTransCurrent.length() > 0) {
				// lastIndexOf gives -1 for a missing entry, so a finalization state absent from
				// the list makes this true for any current state; it is false only when the
				// current state comes before the finalization state.
				int indexPolicy = nonTransferedStates.lastIndexOf(nonTransCurrent);
				int indexReceive = nonTransferedStates.lastIndexOf(nonTransReceivedIndex);
				nonTransFinalState = indexPolicy >= indexReceive;
			}
			boolean lastNonTransFinalState = false;
			if (lastNonTransReceivedIndex != null && lastNonTransReceivedIndex.length() > 0 && finalState != null
					&& finalState.length() > 0) {
				int indexPolicy = states.lastIndexOf(finalState);
				int indexReceive = states.lastIndexOf(lastNonTransReceivedIndex);
				lastNonTransFinalState = indexPolicy >= indexReceive;
			}
			versionStateRevisionProperties.add(0, nonTransferedStates);
			versionStateRevisionProperties.add(1, nonTransPolicy);
			versionStateRevisionProperties.add(2, nonTransCurrent);
			// Stored as the string "true" or "false", not as a Boolean.
			versionStateRevisionProperties.add(3, nonTransFinalState + "");
			stateRevisionMap.put(objMajorRevision, versionStateRevisionProperties);
			ArrayList lastVersionStateRevisionProp = new ArrayList();
			lastVersionStateRevisionProp.add(0, states);
			lastVersionStateRevisionProp.add(1, policyName);
			lastVersionStateRevisionProp.add(2, finalState);
			lastVersionStateRevisionProp.add(3, lastNonTransFinalState + "");
			// The map is keyed by revision, so if the last major revision equals the object's
			// major revision this entry replaces the one above and only one entry remains.
			stateRevisionMap.put(lastVersionRev, lastVersionStateRevisionProp);
			ArrayList nonTransitionedVersionProp = new ArrayList();
			ArrayList verionTransitionedProperties = new ArrayList();
			String objRevision = revision;
			versionStates = oSelect.getSelectDataList("state");
			versionCurrent = oSelect.getSelectData("current");
			versionPolicy = oSelect.getSelectData("policy");
			nonTransitionedVersionProp.add(0, versionStates);
			nonTransitionedVersionProp.add(1, versionPolicy);
			nonTransitionedVersionProp.add(2, versionCurrent);
			// The version's entry carries the major object's finalization flag; no flag is
			// computed from the version's own states.
			nonTransitionedVersionProp.add(3, nonTransFinalState + "");
			versionStateRevisionMap.put(objRevision, nonTransitionedVersionProp);
		} else {
			ArrayList nonTransitionedProperties = new ArrayList();
			String objRevision = revision;
			StringList objDataList = oSelect.getSelectDataList("state");
			String objCurrent = oSelect.getSelectData("current");
			String objPolicy = oSelect.getSelectData("policy");
			String nonTransFinalPolID = this.globalConfigObject.getFinalizationState(objPolicy);
			String policyFinalStateID = this.globalConfigObject.getFinalizationState(policyName);
			boolean nonTransFinalState = false;
			if (nonTransFinalPolID != null && nonTransFinalPolID.length() > 0 && objCurrent != null
					&& objCurrent.length() > 0) {
				int indexPolicy = objDataList.lastIndexOf(objCurrent);
				int indexReceive = objDataList.lastIndexOf(nonTransFinalPolID);
				nonTransFinalState = indexPolicy >= indexReceive;
			}
			boolean lastNonTransFinalState = false;
			if (policyFinalStateID != null && policyFinalStateID.length() > 0 && finalState != null
					&& finalState.length() > 0) {
				int indexPolicy = states.lastIndexOf(finalState);
				int indexReceive = states.lastIndexOf(policyFinalStateID);
				lastNonTransFinalState = indexPolicy >= indexReceive;
			}
			nonTransitionedProperties.add(0, objDataList);
			nonTransitionedProperties.add(1, objPolicy);
			nonTransitionedProperties.add(2, objCurrent);
			nonTransitionedProperties.add(3, nonTransFinalState + "");
			stateRevisionMap.put(objRevision, nonTransitionedProperties);
			ArrayList lastVersionStateRevisionProp = new ArrayList();
			lastVersionStateRevisionProp.add(0, states);
			lastVersionStateRevisionProp.add(1, policyName);
			lastVersionStateRevisionProp.add(2, finalState);
			lastVersionStateRevisionProp.add(3, lastNonTransFinalState + "");
			// As with versions, an object that is its own last revision keeps only this
			// last-revision entry.
			stateRevisionMap.put(lastRev, lastVersionStateRevisionProp);
		}
		// lastVersionProp layout: 0 last id, 1 last revision, 2 active minor id, 3 active minor
		// revision.
		if (this.isCheckoutOptimized && this.inputObjectIdList != null && !this.inputObjectIdList.isEmpty()) {
			String lastRevision = "";
			if (isVersion.equalsIgnoreCase("true")) {
				lastRevision = lastVersionRev;
			} else {
				lastRevision = lastRev;
			}
			String lastID = (String) this.busIdLastIdTable.get(id);
			String activeMinorID = (String) this.busIdLastActiveMinorIdTable.get(lastID);
			String activeMinorRevision = (String) this.busIdLastActiveMinorRevTable.get(lastID);
			lastVersionProp.add(0, lastID);
			lastVersionProp.add(1, lastRevision);
			lastVersionProp.add(2, activeMinorID);
			lastVersionProp.add(3, activeMinorRevision);
		} else {
			// Outside the optimized path, only an isVersion of "true" or "false" fills
			// lastVersionProp; any other value leaves it empty.
			if (stateRevRevList != null && isVersion.equalsIgnoreCase("true")) {
				String lastRevision = lastVersionRev;
				String lastObjID = oSelect.getSelectData(this.SELECT_EXPRESSION_LAST_MAJOR_ID);
				String activeMinorID = oSelect.getSelectData(this.SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_ID);
				String activeMinorRevision = oSelect.getSelectData(
						this.SELECT_EXPRESSION_LAST_MAJOR_ACTIVE_MINOR_REVISION);
				lastVersionProp.add(0, lastObjID);
				lastVersionProp.add(1, lastRevision);
				lastVersionProp.add(2, activeMinorID);
				lastVersionProp.add(3, activeMinorRevision);
			} else if (verRevRevList != null && isVersion.equalsIgnoreCase("false")) {
				String lastRevision = lastRev;
				String lastObjID = oSelect.getSelectData(this.SELECT_LAST_ID);
				String activeMinorID = oSelect.getSelectData(this.SELECT_EXPRESSION_LAST_ACTIVEMINOR_ID);
				String activeMinorRevision = oSelect.getSelectData(this.SELECT_EXPRESSION_LAST_ACTIVEMINOR_REVISION);
				lastVersionProp.add(0, lastObjID);
				lastVersionProp.add(1, lastRevision);
				lastVersionProp.add(2, activeMinorID);
				lastVersionProp.add(3, activeMinorRevision);
			}
		}
		// Callers read by position: 0 version state map (empty for non-version objects), 1 state
		// map, 2 last-version properties, 3 revision.
		returnInfo.add(0, versionStateRevisionMap);
		returnInfo.add(1, stateRevisionMap);
		returnInfo.add(2, lastVersionProp);
		if (isVersion.equalsIgnoreCase("true")) {
			// Version objects report their major's revision here; other objects report their own.
			returnInfo.add(3, majorRev);
		} else {
			returnInfo.add(3, revision);
		}
		return returnInfo;
	}
}
