package com.calnera.MCADIntegration.server.vplm;

import com.calnera.plmql.cmd.CfgFilterNode;
import com.calnera.plmql.cmd.ExpNode;
import com.calnera.plmql.cmd.ExpandMethod;
import com.calnera.plmql.cmd.PLMID;
import com.calnera.plmql.cmd.VolumeFilterNode;
import com.calnera.plmql.cmd.stream.PLMDataSetWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Expand method for the DEC Integration.
 * 
 */
public class DECVplmExpand extends ExpandMethod {

	private boolean DEBUG = true;
	private Vector processedId = null;
	private int relationshipCount = 0;
	private String goToLast = "";

	/**
	 * Constructor.
	 */
	public DECVplmExpand() {
		// The expand uses a DECPLMIDWriter. The second argument to the parent constructor is null.
		super(new DECPLMIDWriter(), null);
	}

	/**
	 * Expands the requested PLM ids and writes the resulting structure to the writer.
	 */
	public void doExpand(Context context, PLMDataSetWriter plmDataSetWriter, ArrayList vplmTypes,
			ArrayList relationships, ArrayList plmIdArray, int levels, Map filterReports, ExpNode whereExpressions,
			CfgFilterNode cfgFilter, VolumeFilterNode volumeFilter, StringList streams) throws MatrixException,
			IOException {
		debugPrint("Entered DEC expand......................");
		printArrayList(vplmTypes);
		printArrayList(relationships);
		printArrayList(plmIdArray);

		// processedId is reset on every expand, so the "already written" check only applies within
		// one call. The counter used for tree order is not reset.
		processedId = new Vector();
		ArrayList plmIds = new ArrayList();
		for (int index=0; index < plmIdArray.size(); index++) {
			PLMID plmidObj = (PLMID) plmIdArray.get(index);
			String eid = plmidObj.getPid();
			String vplmType = plmidObj.getTypeName();
			debugPrint("vplmType = " + vplmType);
			debugPrint("VPLM Id = " + eid);
			plmIds.add(eid);
		}

		// No ids means an early return with nothing written: no class definitions, no block and no
		// global report.
		if (plmIds.size() == 0) {
			return;
		}

		ArrayList pathStack = new ArrayList();
		HashMap pathMap = new HashMap();

		boolean deepLevels = false;
		// Any value other than 1, including 0 and negative values, means a deep expand.
		if (levels != 1) {
			deepLevels = true;
		}

		debugPrint("Id list size: " + plmIds.size());
		String ids[] = new String[plmIds.size()];
		plmIds.toArray(ids);
		// Class definitions come first, then one block that holds every path, and then the global
		// report.
		plmDataSetWriter.writeClassesDefinition(vplmTypes, relationships);
		plmDataSetWriter.openBlockForWrite();
		// Any exception while writing the structure is printed and passed on to the caller; the
		// block is then not closed and no global report is written.
		try {
			writeStructure(context, ids, deepLevels, vplmTypes, pathStack, pathMap, plmDataSetWriter);
		} catch (Exception ex) {
			debugPrint("Exception in writeStructure.");
			throw ex;
		}
		plmDataSetWriter.closeBlock();
		plmDataSetWriter.openGlobalReport("SUCCEEDED", "WARNING", null, null);
		plmDataSetWriter.closeGlobalReport();

		debugPrint("Completed DEC expand.......................");
	}

	/**
	 * Wrapper doExpand that calls doExpand(...) with an empty stream list.
	 */
	public void doExpand(Context context, PLMDataSetWriter plmDataSetWriter, ArrayList vplmTypes,
			ArrayList relationships, ArrayList plmIdArray, int levels, Map filterReports, ExpNode whereExpressions,
			CfgFilterNode cfgFilter, VolumeFilterNode volumeFilter) throws MatrixException, IOException {
		// This overload just calls the full version with an empty stream list.
		doExpand(context, plmDataSetWriter, vplmTypes, relationships, plmIdArray, levels, filterReports,
				whereExpressions, cfgFilter, volumeFilter, new StringList());
	}

	/**
	 * Write the CAD structure to server for the specified specified <i>ids</i>.
	 * 
	 * @param context
	 *            the eMatrix <i>Context</i> object.
	 * @param ids
	 *            the list of ids for which structure is to be written to server.
	 * @param deepLevels
	 *            tells whether all the levels are to be written to server or not.
	 * @param vplmTypes
	 *            the list of the VPM types for which data is to be written to server.
	 * @param pathStack
	 *            the stack of the PLMId's making up the current path.
	 * @param pathMap
	 *            contains the mapping between the PLMId and the actual data which needs to be written to server in the
	 *            specified PLM Id.
	 * @param plmDataSetWriter
	 *            tht object used to write data to server.
	 * @throws MatrixException
	 *             if the operation fails.
	 */
	private void writeStructure(Context context, String[] ids, boolean deepLevels, ArrayList vplmTypes,
			ArrayList pathStack, Map pathMap, PLMDataSetWriter plmDataSetWriter) throws MatrixException, IOException {

		BusinessObjectWithSelectList busWithSelectionList = BusinessObject.getSelectBusinessObjectData(context, ids,
				getExpansionSelectionList());

		debugPrint("pathStack size = " + pathStack.size());
		// A call that finds no objects still writes the path built so far, as long as it holds
		// more than one id. The first call starts with an empty stack, so it writes nothing in
		// that case.
		if (busWithSelectionList.size() == 0 && pathStack.size() > 1) {
			plmDataSetWriter.openPathForWrite();
			writeCompletePath(pathStack, pathMap, plmDataSetWriter);
			plmDataSetWriter.closePath();
		}

		debugPrint("busWithSelectionList size: " + busWithSelectionList.size());
		for (int i = 0; i < busWithSelectionList.size(); i++) {
			BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect) busWithSelectionList.elementAt(i);

			// goToLast is added into every child select path, here and in
			// getExpansionSelectionList; those two strings must stay the same, or
			// getSelectDataList will look up keys that were never selected.
			StringList childIdList = busWithSelect.getSelectDataList("from[CAD SubComponent].to" + goToLast + ".id");
			StringList childPhyIdList = busWithSelect.getSelectDataList("from[CAD SubComponent].to" + goToLast
					+ ".physicalid");
			StringList childLogIdList = busWithSelect.getSelectDataList("from[CAD SubComponent].to" + goToLast
					+ ".logicalid");
			StringList childNameList = busWithSelect.getSelectDataList("from[CAD SubComponent].to" + goToLast
					+ ".name");
			StringList childTitleList = busWithSelect.getSelectDataList("from[CAD SubComponent].to" + goToLast
					+ ".attribute[Title]");
			StringList childTypeList = busWithSelect.getSelectDataList("from[CAD SubComponent].to" + goToLast
					+ ".type");
			StringList childVersionList = busWithSelect.getSelectDataList("from[CAD SubComponent].to" + goToLast
					+ ".revision");
			StringList childMaturityList = busWithSelect.getSelectDataList("from[CAD SubComponent].to" + goToLast
					+ ".current");
			StringList childLockUserList = busWithSelect.getSelectDataList("from[CAD SubComponent].to" + goToLast
					+ ".reservedby");
			StringList subCompPhysicalIdList = busWithSelect.getSelectDataList("from[CAD SubComponent].physicalid");
			StringList subCompLogicalIdList = busWithSelect.getSelectDataList("from[CAD SubComponent].logicalid");
			StringList subCompSpatialLocationList = busWithSelect
					.getSelectDataList("from[CAD SubComponent].attribute[Spatial Location]");

			String sId = busWithSelect.getSelectData("id");
			String sPhysicalId = busWithSelect.getSelectData("physicalid");
			String sLogicalId = busWithSelect.getSelectData("logicalid");
			String sName = busWithSelect.getSelectData("name");
			String sVersion = busWithSelect.getSelectData("revision");
			String sMaturity = busWithSelect.getSelectData("current");
			String sLockUser = busWithSelect.getSelectData("reservedby");
			String sType = busWithSelect.getSelectData("type");
			// Types not listed in getVplmType map to "". That value is never a component type, and
			// it only matches a requested type if the caller asked for "".
			String sVplmType = getVplmType(sType);
			PLMID plmId = new PLMID(sVplmType, sPhysicalId, sLogicalId);

			if (childIdList == null || childIdList.size() == 0) {
				/******* LEAF ELEMENT *******/
				/******* consider CgrViewable as part of the leaf element *****/
				if (pathStack.size() > 1
						|| (pathStack.size() == 0 && isComponentType(sVplmType) && isTypeRequested(
								"VPMDECCgrViewable/VPMDECCgrViewable", vplmTypes))) {
					// The leaf joins the path only if its type was requested; otherwise the path
					// stops at its parent, and the CGR records are still written under it.
					if (isTypeRequested(sVplmType, vplmTypes)) {
						pathStack.add(plmId);
						pushObject(plmId, sName, sVersion, sMaturity, sLockUser, pathMap);
					}
					plmDataSetWriter.openPathForWrite();
					writeCompletePath(pathStack, pathMap, plmDataSetWriter);
					writeCGRForObject(context, sId, plmId, sName, plmDataSetWriter);
					plmDataSetWriter.closePath();

					// Undoes the push above under the same condition, so the stack is left as it
					// was.
					if (isTypeRequested(sVplmType, vplmTypes)) {
						pathStack.remove(pathStack.size() - 1);
					}
				}

			} else {
				/*******
				 * if there are children then get the child info for all the children and write their paths
				 *******/

				debugPrint("childIdList size: " + childIdList.size());
				pathStack.add(plmId);
				// All the child lists come from the same relationship select, so entry j of each
				// one is assumed to describe the same child.
				for (int j = 0; childIdList != null && j < childIdList.size(); j++) {

					String childId = (String) childIdList.elementAt(j);
					String childPhysicalId = (String) childPhyIdList.elementAt(j);
					String childLogicalId = (String) childLogIdList.elementAt(j);
					String childName = (String) childNameList.elementAt(j);
					String childTitle = (String) childTitleList.elementAt(j);
					String childType = (String) childTypeList.elementAt(j);
					String childCompPhysicalId = (String) subCompPhysicalIdList.elementAt(j);
					String childCompLogicalId = (String) subCompLogicalIdList.elementAt(j);
					String childCompSpatialLocation = (String) subCompSpatialLocationList.elementAt(j);
					String childVersion = (String) childVersionList.elementAt(j);
					String childMaturity = (String) childMaturityList.elementAt(j);
					String childLockUser = (String) childLockUserList.elementAt(j);

					// For these instance types, the Title attribute replaces the name used for the
					// child.
					if (childType.equals("SW Assembly Instance") || childType.equals("SW Component Instance")) {
						childName = childTitle;
					}
					String childVplmType = getVplmType(childType);

					PLMID childPlmID = new PLMID(childVplmType, childPhysicalId, childLogicalId);
					PLMID childCompPlmID = new PLMID("VPMDECSubComponent/VPMDECInstance", childCompPhysicalId,
							childCompLogicalId);

					debugPrint("childId = " + childId);
					debugPrint("childPhyId = " + childPhysicalId);
					debugPrint("childName = " + childName);

					// The parent is pushed again for each child because each pushObject replaces
					// the map entry for its id; the values written are the same every time.
					pushObject(plmId, sName, sVersion, sMaturity, sLockUser, pathMap);
					// Entries are keyed by toPLMQLFormat(); an id met a second time overwrites its
					// earlier entry, and writeCompletePath reads whatever entry is current.
					pushRelationship(childCompPlmID, childPlmID, plmId, childName, childCompSpatialLocation, pathMap);
					pushObject(childPlmID, childName, childVersion, childMaturity, childLockUser, pathMap);

					// The instance id stays on the stack while this child is handled and is popped
					// at the end of the iteration, whichever branch runs.
					pathStack.add(childCompPlmID);
					// A child is the last entry on a path when it is a component, or when only one
					// level was asked for. A child whose type was not requested is neither written
					// nor expanded, but its map entries have already been pushed.
					if (isTypeRequested(childVplmType, vplmTypes)
							&& (isComponentType(childVplmType) || deepLevels == false)) {
						/******* end of recursion is reached ******/
						/******* note that consider CgrViewable as terminal elemnt *****/

						pathStack.add(childPlmID);
						plmDataSetWriter.openPathForWrite();
						writeCompletePath(pathStack, pathMap, plmDataSetWriter);
						if (isComponentType(childVplmType)) {
							if (isTypeRequested("VPMDECCgrViewable/VPMDECCgrViewable", vplmTypes)) {
								writeCGRForObject(context, childId, childPlmID, childName, plmDataSetWriter);
							}
						}
						plmDataSetWriter.closePath();

						// Pops only the child id pushed above; the instance id under it is popped
						// after the branch, for every child.
						pathStack.remove(pathStack.size() - 1);
					} else if (isTypeRequested(childVplmType, vplmTypes) && deepLevels == true) {
						/******* the child is not the end of the recursion chain *******/
						/******* recurse into writeStructure for the child *******/
						String childPhyIds[] = new String[1];
						childPhyIds[0] = childPhysicalId;
						// Recursion passes the shared pathStack and pathMap, so each nested call
						// sees the full path from the root down to this child's instance id.
						writeStructure(context, childPhyIds, deepLevels, vplmTypes, pathStack, pathMap, plmDataSetWriter);
					}
					// Pops the instance id pushed before the branch; the inner pop only removes
					// the child id, so both pops are needed to keep the stack at its depth on
					// entry to this iteration.
					pathStack.remove(pathStack.size() - 1);
				}
				// Pops the parent id pushed before the child loop, so a caller in a deeper
				// recursion finds the stack as it left it.
				pathStack.remove(pathStack.size() - 1);
			}
		}
	}

	/**
	 * Write the current path to the server.
	 * 
	 * @param pathStack
	 *            the stack of PLMId objects that need to be written to server.
	 * @param pathMap
	 *            the map containing the PLM Id and the actual data which needs to be written corresponding to the PLM
	 *            Id.
	 * @param writer
	 *            the writer object used to write data to server.
	 * @throws MatrixException
	 *             if the operation fails.
	 * @throws IOException
	 *             if the write operation fails.
	 */
	private void writeCompletePath(ArrayList pathStack, Map pathMap, PLMDataSetWriter writer) throws MatrixException,
			IOException {
		for (int i = 0; i < pathStack.size(); i++) {
			PLMID sPlmId = (PLMID) pathStack.get(i);
			// Each id on the stack needs a pathMap entry pushed beforehand; a missing entry gives
			// null here and the data.get(0) call throws.
			ArrayList data = (ArrayList) pathMap.get(sPlmId.toPLMQLFormat());
			String type = (String) data.get(0);
			// Item 0 of an entry is its kind; entries of any other kind are skipped and write
			// nothing.
			if ("Relationship".equals(type)) {
				writeRelationship((PLMID) data.get(1), (PLMID) data.get(2), (PLMID) data.get(3), (String) data.get(4),
						(String) data.get(5), writer);
			} else if ("Object".equals(type)) {
				writeObject((PLMID) data.get(1), (String) data.get(2), (String) data.get(3), (String) data.get(4),
						(String) data.get(5), writer);
			}
		}
	}

	/**
	 * Push the relationship data in the specified PLMId of a relationship.
	 * 
	 * @param relationshipPlmID
	 *            the PLMId of the relationship for which data needs to be pushed.
	 * @param instanceOfPLMID
	 *            the PLM Id of the instance of the specified relationship for which the data is to be pushed.
	 * @param ownerPLMID
	 *            the PLM Id of the owner of the specified relationship for which the data is to be pushed.
	 * @param name
	 *            the name related to the specified relationship.
	 * @param spatialLocation
	 *            the spatal location related to the specified relationship.
	 * @param pathMap
	 *            the map in which the PLM Id and the actual data needs to token as the mapping.
	 */
	private void pushRelationship(PLMID relationshipPlmID, PLMID instanceOfPLMID, PLMID ownerPLMID, String name,
			String spatialLocation, Map pathMap) {
		ArrayList list = new ArrayList();
		list.add("Relationship");
		list.add(relationshipPlmID);
		list.add(instanceOfPLMID);
		list.add(ownerPLMID);
		list.add(name);
		list.add(spatialLocation);
		pathMap.put(relationshipPlmID.toPLMQLFormat(), list);
	}

	/**
	 * Write the relationship data to the server in the specified PLMId.
	 * 
	 * @param relationshipPlmID
	 *            the PLMId of the relationship for which data needs to be pushed.
	 * @param instanceOfPLMID
	 *            the PLM Id of the instance of the specified relationship for which the data is to be pushed.
	 * @param ownerPLMID
	 *            the PLM Id of the owner of the specified relationship for which the data is to be pushed.
	 * @param name
	 *            the name related to the specified relationship.
	 * @param spatialLocation
	 *            the spatal location related to the specified relationship.
	 * @param plmDataSetWriter
	 *            the writer object to write data to server.
	 * @throws MatrixException
	 *             if the operation fails.
	 * @throws IOException
	 *             if the write operation fails.
	 */
	private void writeRelationship(PLMID relationshipPlmID, PLMID instanceOfPLMID, PLMID ownerPLMID, String name,
			String spatialLocation, PLMDataSetWriter plmDataSetWriter) throws MatrixException, IOException {

		// The counter is shared with writeCGR and never reset, so every relationship or CGR
		// instance gets a different number. The first relationship, for example, gets tree order
		// "10", and axis 12 gives "112".
		int axis = relationshipCount++;
		plmDataSetWriter.openRecordForWrite();
		plmDataSetWriter.writePLMIDtag(relationshipPlmID);
		// processedId holds every id already written in this expand. Later records for the same id
		// carry only the PLMID tag and no attributes.
		if (!processedId.contains(relationshipPlmID.toPLMQLFormat())) {
			plmDataSetWriter.openAttributesForWrite();

			plmDataSetWriter.writeAttribute("PLMID", relationshipPlmID.toPLMQLFormat());
			plmDataSetWriter.writeAttribute("V_InstanceOf", instanceOfPLMID
					.toPLMQLFormat());
			plmDataSetWriter.writeAttribute("V_Owner", ownerPLMID.toPLMQLFormat());
			plmDataSetWriter.writeAttribute("V_discipline", "");
			plmDataSetWriter.writeAttribute("V_CustoDiscipline", "");
			plmDataSetWriter.writeAttribute("LOCKUSER", "");
			// The result is "1" followed by the counter, as text. It is not a number added to 10;
			// an axis of 5 gives "15".
			plmDataSetWriter.writeAttribute("V_TreeOrder", ("1" + axis));
			plmDataSetWriter.writeAttribute("PLM_ExternalID", "");
			plmDataSetWriter.writeAttribute("V_SpatialLocation", spatialLocation);
			plmDataSetWriter.closeAttributes();

			processedId.add(relationshipPlmID.toPLMQLFormat());
		}
		plmDataSetWriter.closeRecord();
	}

	/**
	 * Push the object data in the specified PLMId of a relationship.
	 * 
	 * @param plmID
	 *            the PLM Id for which data to be pushed.
	 * @param name
	 *            the name property of the specified PLM Id.
	 * @param version
	 *            the version property of the specified PLM Id.
	 * @param maturity
	 *            the maturity property of the specified PLM Id.
	 * @param lockUser
	 *            the lock user property of the specified PLM Id.
	 * @param pathMap
	 *            the map in which the particular PLM Id data needs to be pushed.
	 */
	private void pushObject(PLMID plmID, String name, String version, String maturity, String lockUser, Map pathMap) {
		ArrayList list = new ArrayList();
		list.add("Object");
		list.add(plmID);
		list.add(name);
		list.add(version);
		list.add(maturity);
		list.add(lockUser);

		pathMap.put(plmID.toPLMQLFormat(), list);
	}

	/**
	 * Write the object related data in the specified PLM Id.
	 * 
	 * @param plmID
	 *            the PLM Id for which data to be pushed.
	 * @param name
	 *            the name property of the specified PLM Id.
	 * @param version
	 *            the version property of the specified PLM Id.
	 * @param maturity
	 *            the maturity property of the specified PLM Id.
	 * @param lockUser
	 *            the lock user property of the specified PLM Id.
	 * @param plmDataSetWriter
	 *            the writer object used to write data to server.
	 * @throws MatrixException
	 *             if the operation fails.
	 * @throws IOException
	 *             of the write operation fails.
	 */
	private void writeObject(PLMID plmID, String name, String version, String maturity, String lockUser,
			PLMDataSetWriter plmDataSetWriter) throws MatrixException, IOException {

		plmDataSetWriter.openRecordForWrite();
		plmDataSetWriter.writePLMIDtag(plmID);
		if (!processedId.contains(plmID.toPLMQLFormat())) {
			plmDataSetWriter.openAttributesForWrite();

			plmDataSetWriter.writeAttribute("PLMID", plmID.toPLMQLFormat());
			// Spaces in the name become underscores to form the external id; "Bolt M6" gives
			// "Bolt_M6". V_Name keeps the name as it is.
			plmDataSetWriter.writeAttribute("PLM_ExternalID", name.replace(' ', '_'));
			plmDataSetWriter.writeAttribute("V_Name", name);
			plmDataSetWriter.writeAttribute("V_version", version);
			plmDataSetWriter.writeAttribute("V_maturity", maturity);
			plmDataSetWriter.writeAttribute("V_discipline", "");
			plmDataSetWriter.writeAttribute("V_CustoDiscipline", "");
			plmDataSetWriter.writeAttribute("V_usage", "");
			plmDataSetWriter.writeAttribute("LOCKUSER", lockUser);
			// The stream descriptor list is opened and closed with no values, so it is always
			// empty for these objects.
			plmDataSetWriter.openMultiValue("V_StreamDescriptors");
			plmDataSetWriter.closeMultiValue();

			plmDataSetWriter.closeAttributes();
			processedId.add(plmID.toPLMQLFormat());
		}
		plmDataSetWriter.closeRecord();

	}

	/**
	 * Write the CGR for the specified object.
	 * 
	 * @param context
	 *            the eMatrix <i>Context</i> object.
	 * @param id
	 *            the id for which the CGR is to be written to server.
	 * @param plmID
	 *            the PLM Id corresponding to the object.
	 * @param name
	 *            name of the object for which the CGR is to be written to server.
	 * @param plmDataSetWriter
	 *            the writer object used to write the data to server.
	 * @throws MatrixException
	 *             if the operation fails.
	 * @throws IOException
	 *             if the write operation fails.
	 */
	private void writeCGRForObject(Context context, String id, PLMID plmID, String name,
			PLMDataSetWriter plmDataSetWriter) throws MatrixException, IOException {

		StringList cgrInstanceSelectionList = new StringList();
		cgrInstanceSelectionList.add("from[Viewable].physicalid");
		cgrInstanceSelectionList.add("from[Viewable].logicalid");
		cgrInstanceSelectionList.add("from[Viewable].to.physicalid");
		cgrInstanceSelectionList.add("from[Viewable].to.logicalid");
		cgrInstanceSelectionList.add("from[Viewable].to.id");
		cgrInstanceSelectionList.add("from[Viewable].to.type");
		cgrInstanceSelectionList.add("from[Viewable].to.name");

		String ids[] = new String[1];
		ids[0] = id;

		BusinessObjectWithSelectList busWithSelectionList = BusinessObject.getSelectBusinessObjectData(context, ids,
				cgrInstanceSelectionList);
		// Null lists are skipped here. In writeStructure the same call result is used without this
		// check.
		for (int i = 0; busWithSelectionList != null && i < busWithSelectionList.size(); i++) {
			BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect) busWithSelectionList.elementAt(i);
			StringList typeList = busWithSelect.getSelectDataList("from[Viewable].to.type");
			StringList instancePhyIdList = busWithSelect.getSelectDataList("from[Viewable].physicalid");
			StringList instanceLogIdList = busWithSelect.getSelectDataList("from[Viewable].logicalid");
			StringList ViewablePhyIdList = busWithSelect.getSelectDataList("from[Viewable].to.physicalid");
			StringList ViewableLogIdList = busWithSelect.getSelectDataList("from[Viewable].to.logicalid");

			for (int j = 0; typeList != null && j < typeList.size(); j++) {
				String type = (String) typeList.elementAt(j);
				// Only Viewable targets of type CgrViewable are written; other viewable types are
				// ignored.
				if ("CgrViewable".equals(type)) {
					String viewablePhyId = (String) ViewablePhyIdList.elementAt(j);
					String viewableLogId = (String) ViewableLogIdList.elementAt(j);
					String instPhyId = (String) instancePhyIdList.elementAt(j);
					String instLogId = (String) instanceLogIdList.elementAt(j);
					debugPrint("Writing CGR for childcomponent : " + name);
					writeCGR(context, viewablePhyId, viewableLogId, instPhyId, instLogId, plmID, name, plmDataSetWriter);
				}
			}
		}
	}

	/**
	 * Write the CGR related data to the server.
	 * 
	 * @param context
	 *            the eMatrix <i>Context</i> object.
	 * @param viewablePhyId
	 *            the physical id of the viewable corresponding to the instance (specified by the instancePhyId argument)
	 *            for which the CGR is to be written to server.
	 * @param viewableLogId
	 *            the logical id of the viewable corresponding to the instance (specified by the instancePhyId argument)
	 *            for which the CGR is to be written to server.
	 * @param instancePhyId
	 *            the physical id of the instance for which the CGR is to be written to server.
	 * @param instanceLogId
	 *            the logical id of the instance for which the CGR is to be written to server.
	 * @param ownerPLMID
	 *            the PLM Id of the owner of the specified instance.
	 * @param name
	 *            the name of the object/instance for which the CGR is to be written to server.
	 * @param plmDataSetWriter
	 *            the writer object used to write the data to server.
	 * @throws MatrixException
	 *             if the operation fails.
	 * @throws IOException
	 *             if the write operation fails.
	 */
	private void writeCGR(Context context, String viewablePhyId, String viewableLogId, String instancePhyId,
			String instanceLogId, PLMID ownerPLMID, String name, PLMDataSetWriter plmDataSetWriter)
			throws MatrixException, IOException {

		// The counter goes up even when the viewable lookup below finds nothing, which leaves a
		// gap in the tree orders.
		int axis = relationshipCount++;
		StringList cgrSelectionList = getCGRSelectionList();
		String ids[] = new String[1];
		ids[0] = viewablePhyId;

		BusinessObjectWithSelectList cgrViewableBusList = BusinessObject.getSelectBusinessObjectData(context, ids,
				cgrSelectionList);
		// Only the first object returned is used. If the viewable is not found, no record is
		// written for the instance or for the viewable.
		if (cgrViewableBusList != null && cgrViewableBusList.size() > 0) {
			BusinessObjectWithSelect busWithSelect = (BusinessObjectWithSelect) cgrViewableBusList.elementAt(0);

			PLMID cgrViewablePlmId = new PLMID("VPMDECCgrViewable/VPMDECCgrViewable", viewablePhyId, viewableLogId);
			PLMID cgrViewableInstPlmId = new PLMID("VPMDECCgrViewable/VPMDECCgrViewableInstance", instancePhyId,
					instanceLogId);

			// The instance record is written first, then the viewable record. Neither one is
			// checked against processedId, so the same CGR met on another path is written again in
			// full.
			plmDataSetWriter.openRecordForWrite();
			plmDataSetWriter.writePLMIDtag(cgrViewableInstPlmId);
			plmDataSetWriter.openAttributesForWrite();

			plmDataSetWriter.writeAttribute("PLMID", cgrViewableInstPlmId.toPLMQLFormat());
			plmDataSetWriter.writeAttribute("V_InstanceOf", cgrViewablePlmId
					.toPLMQLFormat());
			plmDataSetWriter.writeAttribute("V_Owner", ownerPLMID.toPLMQLFormat());
			plmDataSetWriter.writeAttribute("V_discipline", "");
			plmDataSetWriter.writeAttribute("V_CustoDiscipline", "");

			plmDataSetWriter.writeAttribute("LOCKUSER", "");
			// CGR instances use the prefix "2", so their tree orders never match those of
			// relationships, which use "1". The counter is still taken from the same sequence.
			plmDataSetWriter.writeAttribute("V_TreeOrder", ("2" + axis));
			plmDataSetWriter.writeAttribute("PLM_ExternalID", "");

			plmDataSetWriter.closeAttributes();
			plmDataSetWriter.closeRecord();

			plmDataSetWriter.openRecordForWrite();
			plmDataSetWriter.writePLMIDtag(cgrViewablePlmId);
			plmDataSetWriter.openAttributesForWrite();

			plmDataSetWriter.writeAttribute("PLMID", cgrViewablePlmId.toPLMQLFormat());
			plmDataSetWriter.writeAttribute("V_discipline", "Design");
			plmDataSetWriter.writeAttribute("V_CustoDiscipline", "");
			plmDataSetWriter.writeAttribute("V_nature", "2");
			plmDataSetWriter.writeAttribute("V_usage", "3DShape");
			plmDataSetWriter.writeAttribute("V_isOnceInstantiable", "FALSE");
			plmDataSetWriter.writeAttribute("LOCKUSER", "");
			plmDataSetWriter.writeAttribute("V_version", "");

			plmDataSetWriter.writeAttribute("PLM_ExternalID", name.replace(' ', '_'));

			// The descriptor string is passed on to the writer as it is, together with the
			// selected file data of the viewable.
			plmDataSetWriter.writeStreamDescriptors(1, "SDv0(1,'',cgr,468261053)", busWithSelect);

			plmDataSetWriter.closeAttributes();
			plmDataSetWriter.closeRecord();
		}
	}

	/**
	 * Get the VPM type for the corresponding CAD type of MatrixOne.
	 * 
	 * @param type
	 *            the type from the MatrixOne for which the respective VPM type needs to be found.
	 * @return the VPM corresponding to the specified 3DMatrix type.
	 */
	private String getVplmType(String type) {
		// Any CAD type that is not listed here returns the empty string.
		String vplmType = "";
		if (type.equals("CATPart")) {
			vplmType = "VPMDECCT5Component/VPMDECCT5Component";
		} else if (type.equals("CATProduct")) {
			vplmType = "VPMDECCT5Assembly/VPMDECCT5Assembly";
		} else if (type.equals("CATIA Embedded Component")) {
			vplmType = "VPMDECCT5EmbeddedAssembly/VPMDECCT5EmbeddedAssembly";
		} else if (type.equals("SW Component")) {
			vplmType = "VPMDECSLWComponent/VPMDECSLWComponent";
		} else if (type.equals("SW Assembly")) {
			vplmType = "VPMDECSLWAssembly/VPMDECSLWAssembly";
		} else if (type.equals("SW Assembly Instance")) {
			vplmType = "VPMDECSLWAssemblyInstance/VPMDECSLWAssemblyInstance";
		} else if (type.equals("SW Component Instance")) {
			vplmType = "VPMDECSLWComponentInstance/VPMDECSLWComponentInstance";
		} else if (type.equals("UG Assembly")) {
			vplmType = "VPMDECUGAssembly/VPMDECUGAssembly";
		} else if (type.equals("UG Model")) {
			vplmType = "VPMDECUGComponent/VPMDECUGComponent";
		} else if (type.equals("ProE Assembly Instance")) {
			vplmType = "VPMDECProEAssemblyInstance/VPMDECProEAssemblyInstance";
		} else if (type.equals("ProE Part")) {
			vplmType = "VPMDECProEComponent/VPMDECProEComponent";
		} else if (type.equals("ProE Part Instance")) {
			vplmType = "VPMDECProEComponentInstance/VPMDECProEComponentInstance";
		} else if (type.equals("ProE Manufacture")) {
			vplmType = "VPMDECProEManufactureAssembly/VPMDECProEManufactureAssembly";
		} else if (type.equals("ProE Assembly")) {
			vplmType = "VPMDECProEAssembly/VPMDECProEAssembly";
		} else if (type.equals("CATProduct For Team")) {
			vplmType = "VPMDECCT5AssemblyForTeam/VPMDECCT5AssemblyForTeam";
		} else if (type.equals("CATIA Embedded Component For Team")) {
			vplmType = "VPMDECCT5EmbeddedAssemblyForTeam/VPMDECCT5EmbeddedAssemblyForTeam";
		} else if (type.equals("CATPart For Team")) {
			vplmType = "VPMDECCT5ComponentForTeam/VPMDECCT5ComponentForTeam";
		} else if (type.equals("SW Assembly Instance For Team")) {
			vplmType = "VPMDECSLWAssemblyInstanceForTeam/VPMDECSLWAssemblyInstanceForTeam";
		} else if (type.equals("SW Component Instance For Team")) {
			vplmType = "VPMDECSLWComponentInstanceForTeam/VPMDECSLWComponentInstanceForTeam";
		} else if (type.equals("UG Assembly For TEAM")) {
			vplmType = "VPMDECUGAssemblyForTeam/VPMDECUGAssemblyForTeam";
		} else if (type.equals("UG Model For TEAM")) {
			vplmType = "VPMDECUGComponentForTeam/VPMDECUGComponentForTeam";
		} else if (type.equals("INV Assembly")) {
			vplmType = "VPMDECINVAssembly/VPMDECINVAssembly";
		} else if (type.equals("INV Assembly For Team")) {
			vplmType = "VPMDECINVAssemblyForTeam/VPMDECINVAssemblyForTeam";
		} else if (type.equals("INV Component")) {
			vplmType = "VPMDECINVComponent/VPMDECINVComponent";
		} else if (type.equals("INV Component For Team")) {
			vplmType = "VPMDECINVComponentForTeam/VPMDECINVComponentForTeam";
		} else if (type.equals("INV iAssembly")) {
			vplmType = "VPMDECINViAssembly/VPMDECINViAssembly";
		} else if (type.equals("INV iAssembly For Team")) {
			vplmType = "VPMDECINViAssemblyForTeam/VPMDECINViAssemblyForTeam";
		} else if (type.equals("INV iPart")) {
			vplmType = "VPMDECINViPart/VPMDECINViPart";
		} else if (type.equals("INV iPart For Team")) {
			vplmType = "VPMDECINViPartForTeam/VPMDECINViPartForTeam";
		} else if (type.equals("STEP Component")) {
			vplmType = "VPMDECCSPComponent/VPMDECCSPComponent";
		} else if (type.equals("STEP Embedded Component")) {
			vplmType = "VPMDECCSPEmbeddedComponent/VPMDECCSPEmbeddedComponent";
		} else if (type.equals("STEP Assembly")) {
			vplmType = "VPMDECCSPAssembly/VPMDECCSPAssembly";
		} else if (type.equals("IGES Component")) {
			vplmType = "VPMDECCIGComponent/VPMDECCIGComponent";
		}
		return vplmType;
	}

	/**
	 * Tells whether the specifed VPM type is requested from VPLM or not.
	 * 
	 * @param vplmType
	 *            the vpm type for which the information is requested.
	 * @param vplmTypes
	 *            the list of the types requested from VPLM.
	 * @return <i>true</i> if the specified vpm type is asked from the VPLM; <i>false</i> otherwise.
	 */
	private boolean isTypeRequested(String vplmType, ArrayList vplmTypes) {
		// The match uses equals on whole strings, so the exact "Name/Name" form has to be used.
		return vplmTypes.contains(vplmType);
	}

	/**
	 * Tells whether the specified vpm type is a component type or not.
	 * 
	 * @param vplmType
	 *            the vpm type for which the information is requested.
	 * @return <i>true</i> if the specified vpm type is a component i.e LEAF node; <i>false</i> otherwise.
	 */
	private boolean isComponentType(String vplmType) {
		// Only these types end a path in a deep expand; assemblies are expanded further. ProE
		// Manufacture counts as a component here.
		if (vplmType.equals("VPMDECCT5Component/VPMDECCT5Component")
				|| vplmType.equals("VPMDECSLWComponent/VPMDECSLWComponent")
				|| vplmType.equals("VPMDECSLWComponentInstance/VPMDECSLWComponentInstance")
				|| vplmType.equals("VPMDECUGComponent/VPMDECUGComponent")
				|| vplmType.equals("VPMDECProEComponentInstance/VPMDECProEComponentInstance")
				|| vplmType.equals("VPMDECProEComponent/VPMDECProEComponent")
				|| vplmType.equals("VPMDECProEManufactureAssembly/VPMDECProEManufactureAssembly")
				|| vplmType.equals("VPMDECCT5ComponentForTeam/VPMDECCT5ComponentForTeam")
				|| vplmType.equals("VPMDECSLWComponentInstanceForTeam/VPMDECSLWComponentInstanceForTeam")
				|| vplmType.equals("VPMDECUGComponentForTeam/VPMDECUGComponentForTeam")
				|| vplmType.equals("VPMDECINVComponent/VPMDECINVComponent")
				|| vplmType.equals("VPMDECINVComponentForTeam/VPMDECINVComponentForTeam")
				|| vplmType.equals("VPMDECINViPart/VPMDECINViPart")
				|| vplmType.equals("VPMDECINViPartForTeam/VPMDECINViPartForTeam")
				|| vplmType.equals("VPMDECCSPComponent/VPMDECCSPComponent")
				|| vplmType.equals("VPMDECCSPEmbeddedComponent/VPMDECCSPEmbeddedComponent")
				|| vplmType.equals("VPMDECCIGComponent/VPMDECCIGComponent")) {
			return true;
		}
		return false;
	}

	/**
	 * Get the list of the fields for CGR selection.
	 * 
	 * @return the list of select fields needed for CGR..
	 */
	private StringList getCGRSelectionList() {
		StringList selectionList = new StringList();
		selectionList.add("type");
		// The format and file fields are not read in this class; busWithSelect is passed to
		// writeStreamDescriptors.
		selectionList.add("interface");
		selectionList.add("physicalid");
		selectionList.add("logicalid");
		selectionList.add("majorid");
		selectionList.add("format");
		selectionList.add("format.file.store");
		selectionList.add("format.file.format");
		selectionList.add("format.file.name");
		selectionList.add("format.file.modified");
		return selectionList;
	}

	/**
	 * Get the list of the fields needed for expansion.
	 * 
	 * @return the list of fields needed for expansion.
	 */
	private StringList getExpansionSelectionList() {
		StringList selectionList = new StringList();

		selectionList.add("physicalid");
		selectionList.add("logicalid");
		// majorid is selected but never read during the expand.
		selectionList.add("majorid");

		selectionList.add("id");
		selectionList.add("name");
		selectionList.add("type");
		selectionList.add("revision");
		selectionList.add("current");
		selectionList.add("reservedby");

		selectionList.add("from[CAD SubComponent].physicalid");
		selectionList.add("from[CAD SubComponent].logicalid");
		selectionList.add("from[CAD SubComponent].to" + goToLast + ".physicalid");
		selectionList.add("from[CAD SubComponent].to" + goToLast + ".logicalid");
		selectionList.add("from[CAD SubComponent].to" + goToLast + ".id");
		selectionList.add("from[CAD SubComponent].to" + goToLast + ".name");
		selectionList.add("from[CAD SubComponent].to" + goToLast + ".attribute[Title]");
		selectionList.add("from[CAD SubComponent].to" + goToLast + ".type");
		selectionList.add("from[CAD SubComponent].to" + goToLast + ".revision");
		selectionList.add("from[CAD SubComponent].to" + goToLast + ".current");
		selectionList.add("from[CAD SubComponent].to" + goToLast + ".reservedby");
		selectionList.add("from[CAD SubComponent].attribute[Spatial Location]");
		return selectionList;
	}

	private void debugPrint(String message) {
		// DEBUG is true from the start and nothing in this class changes it, so every message goes
		// to standard output.
		if (DEBUG) {
			System.out.println(message);
		}
	}

	private void printArrayList(ArrayList al) {
		for (int index=0; index < al.size(); index++) {
			// Every element is printed with toString(), so a null element would throw.
			debugPrint(al.get(index).toString());
		}
	}

}
