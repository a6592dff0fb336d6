/*
 * Turns JSON requests into CAD document operations: create, revise, delete, simple and advanced
 * duplicate, property reads, and logical or physical delete. Each JsonObject entry point converts
 * its input with JSONTranslation, calls the overload of the same name that takes the in-house
 * JSONObject, and converts the answer back. Each overload builds its own ENODECAPIUtil, calls
 * inialize, and resolves physical ids to object ids through getObjectIdFromPhysicalId. createNew,
 * revise, duplicate and advancedDuplicate do their writes inside a transaction that they commit or
 * abort. Errors are caught and reported as a "status" of "failure" plus message fields rather than
 * thrown. duplicate can hand the whole request over to advancedDuplicate.
 */
package com.calnera.MCADIntegration.server.api.impl;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.api.helpers.MCADLogicalDeleteHelper;
import com.calnera.MCADIntegration.server.api.interfaces.ENOIDECObjectOperation;
import com.calnera.MCADIntegration.server.beans.MCADCreateStructureHandler;
import com.calnera.MCADIntegration.server.beans.MCADDeleteHelper;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADReviseHelper;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.managers.IEFSaveAsManager;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.util.json.JSONTranslation;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MapList;

import jakarta.json.JsonException;
import jakarta.json.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Holds no fields. Every call creates its own ENODECAPIUtil and helper beans from the Context it
 * is given, so nothing carries over from one call to the next.
 */
public class ENODECObjectOperation implements ENOIDECObjectOperation {

	/**
	 * Default Constructor
	 */
	public ENODECObjectOperation() {

	}

	/**
	 * Each interface method below uses the same wrapper: convert the JsonObject, delegate to the
	 * JSONObject overload, and convert the result back. When an overload returns null from its
	 * inner catch, that null is what gets handed to mxJSONTojavaxJson.
	 */
	@Override
	public JsonObject createNew(Context context, String integName, JsonObject input) {
		// integName is passed through unchanged. It selects the integration for which
		// MCADCreateStructureHandler is built.
		JSONObject results = createNew(context, integName, JSONTranslation.javaxJsonTomxJSON(input));
		return JSONTranslation.mxJSONTojavaxJson(results);
	}

	@Override
	public JsonObject revise(Context context, JsonObject input) {
		JSONObject results = revise(context, JSONTranslation.javaxJsonTomxJSON(input));
		return JSONTranslation.mxJSONTojavaxJson(results);
	}

	@Override
	public JsonObject duplicate(Context context, JsonObject input) {
		JSONObject results = duplicate(context, JSONTranslation.javaxJsonTomxJSON(input));
		return JSONTranslation.mxJSONTojavaxJson(results);
	}

	@Override
	public JsonObject delete(Context context, JsonObject input) {
		JSONObject results = delete(context, JSONTranslation.javaxJsonTomxJSON(input));
		return JSONTranslation.mxJSONTojavaxJson(results);
	}

	@Override
	public JsonObject getProperties(Context context, JsonObject input) throws JsonException {
		// The JSONObject overload catches its own exceptions, so query errors come back inside the
		// result as "status", "errorCode" and "errorMessage".
		JSONObject jsonResultObj = getProperties(context, JSONTranslation.javaxJsonTomxJSON(input));
		return JSONTranslation.mxJSONTojavaxJson(jsonResultObj);
	}

	@Override
	public JsonObject advancedDuplicate(Context context, JsonObject input) {
		JSONObject results = advancedDuplicate(context, JSONTranslation.javaxJsonTomxJSON(input));
		return JSONTranslation.mxJSONTojavaxJson(results);
	}

	/**
	 * simulateLogicalDelete and phyDeleteOfLogicalDeleted both end in deleteWithRB. The only
	 * difference is the physical-delete flag they pass.
	 */
	@Override
	public JsonObject simulateLogicalDelete(Context context, JsonObject input) throws Exception {
		JSONObject results = simulateLogicalDelete(context, JSONTranslation.javaxJsonTomxJSON(input));
		return JSONTranslation.mxJSONTojavaxJson(results);
	}

	@Override
	public JsonObject phyDeleteOfLogicalDeleted(Context context, JsonObject input) throws Exception {
		JSONObject results = phyDeleteOfLogicalDeleted(context, JSONTranslation.javaxJsonTomxJSON(input));
		return JSONTranslation.mxJSONTojavaxJson(results);
	}

	/**
	 * This service creates CAD Document.
	 * 
	 * @param context
	 *            User Context
	 * @param integName
	 *            Name of the integration
	 * @param input
	 *            JSON input, sample:{"operations": [{folderId: "", cadType: ""},
	 *            {folderId: "", cadType: ""}]}
	 * @return JSON result, sample:{"status": "", "results":[{"physicalid": "",
	 *         "name": "", "revision": ""}, { "name": "", "physicalid": "",
	 *         "revision": ""}]}
	 */
	public JSONObject createNew(matrix.db.Context context, String integName, JSONObject input) {
		// On success the result holds "status" and "results". On failure it holds "status", an
		// empty "errorId" and "errorMessage".
		JSONObject results = new JSONObject();
		JSONArray resultsArray = new JSONArray();
		try {
			ENODECAPIUtil api_util = new ENODECAPIUtil(context);
			api_util.inialize(context);
			// One handler is built per request and reused for every entry in "operations".
			MCADCreateStructureHandler beanObj = new MCADCreateStructureHandler(context, integName);
			// start transaction
			ContextUtil.startTransaction(context, true);

			// get array of data from input
			JSONArray operations = (JSONArray) input.getJSONArray("operations");

			// Each entry must carry "folderId" and "cadType". If any creation does not report
			// "SUCCESS" (case-insensitive), an exception is thrown and the catch aborts the
			// transaction, which undoes objects created by earlier entries too. An empty
			// "operations" array commits nothing and returns success with an empty results list.
			for (int i = 0; i < operations.length(); i++) {
				// createNew all the objects on serverside
				JSONObject jsonObject = operations.getJSONObject(i);
				JSONObject createResult = beanObj.createNew(context, integName, jsonObject.getString("folderId"),
						jsonObject.getString("cadType"));
				if (!createResult.getString("result").equalsIgnoreCase("SUCCESS")) {
					// The handler's own "message" becomes the "errorMessage" of the failure
					// result.
					throw new Exception(createResult.getString("message"));
				}
				// The handler's "result" flag is stripped, so each element carries only the object
				// details the handler returned alongside it.
				createResult.remove("result");
				resultsArray.put(createResult);
			}

			// commit transaction
			ContextUtil.commitTransaction(context);
			results.put("status", "success");
			results.put("results", resultsArray);
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				// The failure fields are written before the abort, so the caller still gets the
				// message even when the abort happens.
				results.put("status", "failure");
				results.put("errorId", "");
				results.put("errorMessage", ex.getMessage());

				// abort transaction
				if (context.isTransactionActive())
					ContextUtil.abortTransaction(context);
			} catch (matrix.util.MatrixException ex1) {
				ex1.printStackTrace();
				// If writing the failure fields or aborting throws MatrixException, the caller
				// gets null instead of a JSON result.
				return null;
			}
		}

		return results;
	}

	/**
	 * This service creates a new revision of specified Document and doesn't
	 * open/check out the Document for editing.
	 * 
	 * @param context
	 *            User Context
	 * @param input
	 *            JSON input, sample: {"data":[{"physicalid": ""}]}
	 * @return JSON result, sample: {"status":"","results":[{"versionid":"","derivedfromphysicalid":"","revision":"","name":"",
	 *         "physicalid":""}]}
	 */
	public JSONObject revise(Context context, JSONObject input) {
		JSONObject resultObject = new JSONObject();
		JSONArray resultArray = new JSONArray();

		try {
			ENODECAPIUtil util = new ENODECAPIUtil(context);
			util.inialize(context);
			MCADReviseHelper beanObj = new MCADReviseHelper(context);

			// Only the first element of "data" is used and any later entries are ignored. An empty
			// "data" array makes this call fail, and the method reports failure.
			JSONObject jsonDataObject = input.getJSONArray("data").getJSONObject(0);
			String DMCAdPhysicalId = jsonDataObject.getString("physicalid");
			// The id lookup takes a list and returns a map keyed by physical id. The single id is
			// therefore wrapped in a one-element list and read back by the same key.
			List<String> physicalIdList = new ArrayList<>(1);
			physicalIdList.add(DMCAdPhysicalId);
			// get the Id(DS_id) of object
			String wtId = (String) util.getObjectIdFromPhysicalId(physicalIdList).get(physicalIdList.get(0));

			// The transaction starts only after the id lookup, so the lookup reads outside it.
			ContextUtil.startTransaction(context, true);

			// The object is opened only to read its type name, and it is closed before the
			// revision runs.
			BusinessObject sourceBus = new BusinessObject(wtId);
			sourceBus.open(context);

			// check that the type may be revised
			MCADGlobalConfigObject serverGlobalConfigObject = util.getGlobalConfigObject(wtId);
			// validateReviseAccess returns null when the type may be revised. A non-null message
			// is thrown, and the catch turns it into a failure result.
			String errorMessage = validateReviseAccess(sourceBus.getTypeName(), serverGlobalConfigObject, util);
			sourceBus.close(context);
			if (errorMessage != null)
				throw new Exception(errorMessage);

			// doRevise returns a Hashtable whose keys "revisedbusphid", "revisedbusname",
			// "revisedbusrevision" and "revisedversionbusphid" are read below.
			Hashtable revisedResultHashTable = beanObj.doRevise(context, wtId);

			// commit the transaction
			ContextUtil.commitTransaction(context);

			// read the details of the revised object
			String revisedObPhysicalId = (String) revisedResultHashTable.get("revisedbusphid");
			String revisedObName = (String) revisedResultHashTable.get("revisedbusname");
			String revisedObRevision = (String) revisedResultHashTable.get("revisedbusrevision");
			String revisedVersionObPhysicalId = (String) revisedResultHashTable.get("revisedversionbusphid");
			// The new revision is reported with its own physical id, name and revision. The
			// source's physical id goes into "derivedfromphysicalid", and the physical id of the
			// version object goes into "versionid".
			JSONObject dataObject = new JSONObject();
			dataObject.put("physicalid", revisedObPhysicalId);
			dataObject.put("name", revisedObName);
			dataObject.put("revision", revisedObRevision);
			dataObject.put("derivedfromphysicalid", DMCAdPhysicalId);
			dataObject.put("versionid", revisedVersionObPhysicalId);
			resultArray.put(dataObject);

			resultObject.put("status", "success");
			resultObject.put("results", resultArray);

		} catch (Exception e) {
			e.printStackTrace();
			// This inner block catches any Exception. When it fails, the partly filled
			// resultObject is returned rather than null.
			try {
				resultObject.put("status", "failure");
				resultObject.put("errorId", "");
				resultObject.put("errorMessage", e.getMessage());

				// abort transaction
				if (context.isTransactionActive()) {
					ContextUtil.abortTransaction(context);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				return resultObject;
			}
		}

		return resultObject;
	}

	/**
	 * Return error message if Revise action is not valid for the type.
	 * 
	 * @param typeName
	 * @param globalConfigObject
	 * @param api_util
	 * @return error message, or null if the type may be revised
	 */
	private String validateReviseAccess(String typeName, MCADGlobalConfigObject globalConfigObject,
			ENODECAPIUtil api_util) {
		// The bundle supplies the message text. The TYPE_NAME entry of the table fills the type
		// into that message.
		MCADServerResourceBundle serverResourceBundle = api_util.getResourceBundle();
		// The check is per type for the feature "PRSDRevise" in the global config object. A
		// restricted type yields the message; any other type yields null.
		if (globalConfigObject.isFeatureForTypeRestricted(typeName,
				"PRSDRevise")) {
			Hashtable<Object, Object> tempTable = new Hashtable<>(1);
			tempTable.put("TYPE_NAME", typeName);
			return serverResourceBundle.getString("mcadIntegration.Server.Message.ReviseNotValidForRestrictedType",
					tempTable);
		}
		return null;
	}

	/**
	 * This service deletes the given Documents.
	 * 
	 * The received entries are sorted by their "level" value before deletion.
	 * 
	 * @param context
	 *            User Context
	 * @param input
	 *            JSON input, sample: {"data":[{"physicalid":"","level":""}]}
	 * @return JSON result, sample: {"status":"","results":"","report":""}
	 */
	public JSONObject delete(Context context, JSONObject input) {

		// "results" and "report" are stored as the toString of their JSON arrays, so the caller
		// receives strings rather than nested arrays.
		JSONObject resultObj = new JSONObject();
		JSONArray jsonArrlDocsDeleted = new JSONArray();
		JSONArray jsonArrlReports = new JSONArray();
		StringList strlDocIdsList = new StringList();
		List<String> listPhysicalIds = new ArrayList<>();

		try {
			ENODECAPIUtil api_util = new ENODECAPIUtil(context);
			api_util.inialize(context);
			MCADDeleteHelper beanObj = new MCADDeleteHelper(context);
			JSONArray jsonArrInputData = input.getJSONArray("data");
			JSONArray jsonArrInputDataSorted = new JSONArray();
			List<JSONObject> listOfJsonObject = new ArrayList<>();

			for (int i = 0; i < jsonArrInputData.length(); i++) {
				listOfJsonObject.add(jsonArrInputData.getJSONObject(i));
			}

			// Sort incoming entries based on the key
			Collections.sort(listOfJsonObject, new Comparator<JSONObject>() {
				private static final String KEY_NAME = "level";

				@Override
				public int compare(JSONObject a, JSONObject b) {
					String valA = new String();
					String valB = new String();
					try {
						valA = (String) a.get(KEY_NAME);
						valB = (String) b.get(KEY_NAME);
					} catch (Exception e) {
					}
					return valA.compareTo(valB);
				}
			});
			// The sorted list is copied into a new JSONArray, and the rest of the method reads
			// only this sorted array.
			for (int i = 0; i < jsonArrInputData.length(); i++) {
				jsonArrInputDataSorted.put(listOfJsonObject.get(i));
			}
			// Entries with a null or empty physical id are skipped, so fewer ids than input
			// entries may reach the delete helper.
			for (int i = 0; i < jsonArrInputDataSorted.length(); i++) {
				String processingPhysicalid = jsonArrInputDataSorted.getJSONObject(i).getString("physicalid");
				if (null != processingPhysicalid && !processingPhysicalid.equals("")) {
					listPhysicalIds.add(processingPhysicalid);
				}
			}

			if (!listPhysicalIds.isEmpty()) {
				// All ids are resolved in one lookup. The object ids are then collected in sorted
				// order, and a physical id with no map entry contributes a null element.
				Map physicalID_and_objectID_Map = api_util.getObjectIdFromPhysicalId(listPhysicalIds);
				// collect the object id for each physical id
				int selectSize = listPhysicalIds.size();
				for (int i = 0; i < selectSize; i++) {
					strlDocIdsList.add((String) physicalID_and_objectID_Map.get(listPhysicalIds.get(i)));
				}
			}

			// deleteDocuments receives the object ids in sorted order. It fills
			// jsonArrlDocsDeleted with deleted documents and jsonArrlReports with problems.
			String[] strArr = new String[strlDocIdsList.size()];
			strlDocIdsList.toArray(strArr);
			beanObj.deleteDocuments(context, api_util.getLightIntegSessionData(), strArr, true, jsonArrlDocsDeleted,
					jsonArrlReports);

			// Success requires an empty report. If some documents were deleted and others
			// reported, the status is failure, but the deleted ones are still listed in "results".
			if (jsonArrlReports.length() <= 0) {
				resultObj.put("status", "success");
			} else {
				resultObj.put("status", "failure");
			}

			resultObj.put("results", jsonArrlDocsDeleted.toString());
			resultObj.put("report", jsonArrlReports.toString());

		} catch (Exception e) {
			e.printStackTrace();
			try {

				// The exception message is added as an {"error": ...} entry after any reports the
				// helper already wrote.
				JSONObject tempObj = new JSONObject();
				tempObj.put("error", e.getMessage());
				jsonArrlReports.put(tempObj);

				resultObj.put("status", "failure");
				resultObj.put("report", jsonArrlReports.toString());
				resultObj.put("results", jsonArrlDocsDeleted.toString());
				// abort transaction
				if (context.isTransactionActive())
					ContextUtil.abortTransaction(context);
			} catch (matrix.util.MatrixException ex) {
				ex.printStackTrace();
				return null;
			}
		}

		return resultObj;
	}

	/**
	 * This service saves one or several Documents as a new Document and all assembly and Document relationships.
	 * 
	 * @param context
	 *            User Context
	 * @param input
	 *            JSON input, sample: {"keepLink":"", "data": [{"suffix": "", "connectChildren": "", "wholeStructure":"", "physicalid":""}]}
	 * @return JSON result, sample: {"status":"","results":[ [{"derivedFromPhysicalid": "", "physicalid":""}] ],"report":[]}
	 */
	public JSONObject duplicate(Context context, JSONObject input) {

		// The full input is printed to standard output before any work starts.
		System.out.println("ENODECObjectOperation::duplicate : JSON input ==> " + input.toString());

		JSONObject finalResultObject = new JSONObject();
		JSONArray resultsArray = new JSONArray();
		JSONArray reportArray = new JSONArray();

		// jpoArgs is shared by all loop iterations. Each iteration overwrites the per-object keys,
		// and a "keepLink" set here stays in force for every entry.
		HashMap<String, String> jpoArgs = new HashMap<>();
		ENODECAPIUtil api_util = null;

		try {

			api_util = new ENODECAPIUtil(context);
			api_util.inialize(context);
			// "PRSDAPIActive" is set before any work and unset in the finally block, including on
			// the early return through advancedDuplicate. That method sets and unsets the same
			// variable itself, so the variable is already unset when control comes back here.
			api_util.setRPEVariablesForIEFOperation(context, "PRSDAPIActive");

			if (null != api_util) {

				Hashtable<Object, Object> keepLinkTable = new Hashtable<>();
				// The save-as manager gets an empty keep-link table and is flagged as called from
				// the API. One instance serves every entry.
				IEFSaveAsManager mgrObj = new IEFSaveAsManager(keepLinkTable);
				mgrObj.setIsCallFromAPI(true);

				// start transaction
				ContextUtil.startTransaction(context, true);

				String objectId = "";
				String integrationName = "";
				String strWholeStructure = "";
				String suffix = "";
				// get array of data from input
				JSONArray inputArray = (JSONArray) input.getJSONArray("data");

				// get keepLink
				if (input.contains("keepLink")) {
					String strKeepLink = input.getString("keepLink");
					jpoArgs.put("keepLink", strKeepLink);
				}

				// All entries are processed in order within one transaction. An entry that fails
				// the access check or the save-as is reported, and the loop moves on to the next
				// entry.
				for (int i = 0; i < inputArray.length(); i++) {
					JSONObject inputJsonObject = inputArray.getJSONObject(i);

					// Each entry's physical id is resolved on its own with a one-element lookup.
					String strPhysicalId = inputJsonObject.getString("physicalid");
					List<String> physicalIdList = new ArrayList<>(1);
					physicalIdList.add(strPhysicalId);
					// get the busId(DS_id) of process object
					objectId = (String) api_util.getObjectIdFromPhysicalId(physicalIdList).get(physicalIdList.get(0));

					// "wholeStructure" is required. Only "false" in any case turns the flag off;
					// any other value, such as "FALSE" → false but "no" → true, keeps
					// whole-structure copying on.
					strWholeStructure = inputJsonObject.getString("wholeStructure");
					boolean wholeStructureFlag = true;
					if (strWholeStructure.compareToIgnoreCase("false") == 0) {
						wholeStructureFlag = false;
					}

					// The suffix is reset for each entry so that an entry without one does not
					// inherit the previous entry's suffix.
					suffix = "";
					if (inputJsonObject.contains("suffix")) {
						suffix = inputJsonObject.getString("suffix");
					}

					String connectChildren = "";
					if (inputJsonObject.contains("connectChildren")) {
						connectChildren = inputJsonObject.getString("connectChildren");
					}

					// The integration name, the global config object and the session data are
					// looked up per object. A missing config object is only logged, and its first
					// use below throws into the catch, which reports failure.
					integrationName = api_util.getIntegrationName(objectId);
					MCADGlobalConfigObject integrationGCO = api_util.getGlobalConfigObject(objectId);
					MCADIntegrationSessionData integSessionData = api_util.getLightIntegSessionData();

					if (null == integrationGCO)
						System.out.println("ENODECObjectOperation::duplicate : cant get GCO");
					if (null == integSessionData)
						System.out.println("ENODECObjectOperation::duplicate : cant get integSessionData");

					// default series values
					String cadDrwSeries, cadModelSeries;
					// Both drawing and model series are fixed to "None" for API calls.
					cadDrwSeries = cadModelSeries = "None";

					// building required jpoargs
					jpoArgs.put("StdPart", "");
					jpoArgs.put("folderId", "");
					jpoArgs.put("regEx", "");
					// The entry's suffix is passed as "replaceString", and "regEx" is left empty.
					jpoArgs.put("replaceString", suffix);
					jpoArgs.put("cadDrwSeries", cadDrwSeries);
					jpoArgs.put("cadModelSeries", cadModelSeries);
					jpoArgs.put("IntegrationName", integrationName);
					jpoArgs.put("silentSaveAs", "true");
					jpoArgs.put("objectIds", objectId);
					jpoArgs.put("connectChildren", connectChildren);

					// Any access errors are copied into the overall report, and the save-as for
					// this entry is skipped when there are any.
					JSONArray accessReport = validateSaveAsAccess(context, objectId, strPhysicalId, wholeStructureFlag, integrationGCO, api_util);
					for (int r = 0; r < accessReport.length(); r++) {
						reportArray.put(accessReport.getJSONObject(r));
					}

					if (accessReport.length() <= 0) {
						String cadObjectType = api_util.getCADType(objectId);
						// An analysis-like root is not copied here. Its first-level assembly
						// children are gathered, the transaction is committed, and the request is
						// turned into an advancedDuplicate call whose result is returned at once.
						// Entries after this one in "data" are not processed, and results gathered
						// so far are not included.
						if (integrationGCO.isTypeOfClass(cadObjectType, "TYPE_ANALYSIS_LIKE")) { // check if the object type is derived of TYPE_ANALYSIS_LIKE
							// The root is loaded as a DomainObject so that type, id and physicalid
							// of its children can be read in one getInfo call.
							DomainObject rootAnalysisNode = DomainObject.newInstance(context, objectId);
							StringList objectSelects = new StringList();
							objectSelects.add("type");
							objectSelects.add("id");
							objectSelects.add("physicalid");

							// Children are found through the relationships the config object
							// classes as "AssemblyLike". The keys of the returned table are the
							// child object ids passed to getInfo.
							Hashtable<String, String> childToRelIdDictionary = integrationGCO.getRelationshipsOfClass("AssemblyLike");
							Hashtable<String, String> firstLevelChildren = (new MCADServerGeneralUtil(context, integSessionData, integrationName)).getFirstLevelChildAndRelIds(
									context, objectId, true, childToRelIdDictionary, null);
							MapList mlArgs = rootAnalysisNode.getInfo(context,
									firstLevelChildren.keySet().toArray(new String[firstLevelChildren.keySet().size()]), objectSelects);
							JSONArray modifiedInputArray = new JSONArray();

							// build input json for rootNode
							JSONObject rootNode = new JSONObject();
							rootNode.put("physicalid", strPhysicalId);
							rootNode.put("operation", "duplicate");
							rootNode.put("suffix", suffix);
							// The root entry is marked isRootNode "true" so that advancedDuplicate
							// picks it as the save-as root, and it is always duplicated.
							rootNode.put("isRootNode", "true");

							modifiedInputArray.put(rootNode);
							// build input json for child nodes
							Iterator childItr = mlArgs.iterator();
							while (childItr.hasNext()) {
								Map childDataMap = (Map) childItr.next();

								String childPhysicalId = (String) childDataMap.get("physicalid");

								JSONObject childNodeInput = new JSONObject();
								String childNodeOperation = "";
								String strTypeOfChild = (String) childDataMap.get("type");
								childNodeInput.put("physicalid", childPhysicalId);

								// A child whose type is restricted for
								// "PRSDDuplicate_ReuseWhenParentAnalysisLike" is reused, and any
								// other child is duplicated. For example, a restricted child gets
								// operation "reuse" and keeps pointing at the original object.
								if (integrationGCO.isFeatureForTypeRestricted(strTypeOfChild,
										"PRSDDuplicate_ReuseWhenParentAnalysisLike")) {
									childNodeOperation = "reuse";
								} else {
									childNodeOperation = "duplicate";
								}

								childNodeInput.put("operation", childNodeOperation);
								// Each child carries the same suffix. advancedDuplicate stores it
								// in its per-object "operation|title" map.
								childNodeInput.put("suffix", suffix);
								modifiedInputArray.put(childNodeInput);

							}

							// delegate to advancedDuplicate
							JSONObject inputObject = new JSONObject();
							inputObject.put("data", modifiedInputArray);
							// keepLink is forwarded so that the delegated call builds the same
							// "keepLink" argument.
							if (input.contains("keepLink"))
								inputObject.put("keepLink", input.getString("keepLink"));

							// The current transaction is committed first, because
							// advancedDuplicate starts its own transaction.
							ContextUtil.commitTransaction(context);
							return advancedDuplicate(context, inputObject);
						}

						// This overload copies either the whole structure or only the object,
						// depending on the flag.
						JSONObject saveAsOutput = mgrObj.executeSaveAs(context, objectId, jpoArgs, integrationGCO, integSessionData, wholeStructureFlag);

						if ((saveAsOutput.getString("result")).equalsIgnoreCase("SUCCESS")) {
							JSONArray saveAsResultApiJSONArray = saveAsOutput.getJSONArray("results");
							for (int k = 0; k < saveAsResultApiJSONArray.length(); k++) {
								JSONObject tempObj = saveAsResultApiJSONArray.getJSONObject(k);
								String derivedFromPhyId = tempObj.getString("derivedFromPhysicalid");
								String richContentPhyId = tempObj.getString("physicalid");
								BusinessObject copiedBusObj = new BusinessObject(richContentPhyId);
								BusinessObject sourceBusOBj = new BusinessObject(derivedFromPhyId);

								String strCopiedBusObjType = api_util.getCADType(richContentPhyId);
								if (integrationGCO.isTypeOfClass(strCopiedBusObjType, "TYPE_DERIVEDOUTPUT_LIKE")) {
								}
							}
						}

						// On success the save-as results array is added as one element, so
						// "results" becomes an array of arrays with one inner array per entry. On
						// failure a report entry records the message, empty if none, together with
						// the entry's physical id.
						if ((saveAsOutput.getString("result")).equalsIgnoreCase("SUCCESS")) {
							resultsArray.put(saveAsOutput.getJSONArray("results"));
						} else {
							String errorMessage = "";
							if (saveAsOutput.contains("message")) {
								errorMessage = saveAsOutput.getString("message");
							}
							reportArray.put(new JSONObject().put("error", errorMessage).put("physicalId", strPhysicalId));
						}
					}
				}

				// commit the transaction
				ContextUtil.commitTransaction(context);
				// Any report entry makes the status failure, even when other entries succeeded and
				// appear in "results".
				if (reportArray.length() > 0) {
					finalResultObject.put("status", "failure");
				} else {
					finalResultObject.put("status", "success");
				}
				finalResultObject.put("results", resultsArray);
				finalResultObject.put("report", reportArray);
				System.out.println("ENODECObjectOperation::duplicate : resultObject ==> \n" + finalResultObject.toString());
			} else {
				System.out.println("ENODECObjectOperation::duplicate : api_util is null");
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				finalResultObject.put("status", "failure");
				finalResultObject.put("errorId", "");
				finalResultObject.put("errorMessage", e.getMessage());
				// abort transaction

				if (context.isTransactionActive())
					ContextUtil.abortTransaction(context);

			} catch (matrix.util.MatrixException ex) {
				ex.printStackTrace();
				// If writing the failure fields or aborting throws MatrixException, null is
				// returned. The finally block still unsets the RPE variable.
				return null;
			}
		} finally {
			if (null != api_util)
				api_util.unsetRPEVariablesForIEFOperation(context, "PRSDAPIActive");

		}

		return finalResultObject;
	}

	/**
	 * Result array will list errored physicalids if Duplicate action is not valid for the type.
	 * 
	 * @param context
	 * @param objectId
	 * @param physicalId
	 * @param wholeStructure
	 * @param globalConfigObject
	 * @param api_util
	 * @return
	 * @throws MatrixException
	 */
	private JSONArray validateSaveAsAccess(Context context, String objectId, String physicalId, boolean wholeStructure, MCADGlobalConfigObject globalConfigObject,
			ENODECAPIUtil api_util) throws MatrixException {
		// The returned array holds at most one entry, and it is empty when duplication is allowed.
		JSONArray array = new JSONArray();

		StringList selectList = new StringList();
		selectList.add(objectId);
		// The object is opened only to read its type name, and it is closed right away.
		BusinessObject busObject = new BusinessObject(objectId);
		busObject.open(context);
		String typename = busObject.getTypeName();
		busObject.close(context);

		MCADServerResourceBundle serverResourceBundle = api_util.getResourceBundle();
		// Duplication is refused when the type is restricted for "PRSDDuplicate" in the global
		// config object. The entry holds the message with TYPE_NAME filled in, plus the physical
		// id supplied by the caller.
		if (globalConfigObject.isFeatureForTypeRestricted(typename,
				"PRSDDuplicate")) {
			Hashtable<Object, Object> tempTable = new Hashtable<>(1);
			tempTable.put("TYPE_NAME", typename);
			JSONObject error = new JSONObject().put("error",
					serverResourceBundle.getString("mcadIntegration.Server.Message.DuplicateNotValidForRestrictedType", tempTable))
					.put("physicalId", physicalId);
			array.put(error);
			return array;
		}

		return array;
	}

	/**
	 * This service gets the selected properties of the given business objects and relationships.
	 * 
	 * @param context
	 *            User Context
	 * @param input
	 *            JSON input, sample: {"physicalid_bo":[""],"select_bo":[""],"compute_select_bo":[""],"physicalid_rel":[""],"select_rel":[""]}
	 * @return JSON result, sample: {"results":[{"attributes":[{"name":"physicalid","value":""}]}],"status":""}
	 */
	public JSONObject getProperties(Context context, JSONObject input) {
		JSONObject resultObject = new JSONObject();
		JSONArray resultArray = new JSONArray();

		String errMsg = null;
		// These compose the input keys "select_bo", "select_rel" and "compute_select_bo".
		final String SELECT_COMPUTE_ATTRIBUTE = "compute_select";
		final String SELECT_ATTRIBUTE = "select";
		final String SELECT_BUS_ATTRIBUTE = SELECT_ATTRIBUTE + "_bo";
		final String SELECT_REL_ATTRIBUTE = SELECT_ATTRIBUTE + "_rel";
		final String COMPUTE_SELECT_BUS_ATTRBUTE = SELECT_COMPUTE_ATTRIBUTE + "_bo";
		StringList slBusObjectIds = new StringList(10);
		StringList slRelIds = new StringList(10);
		StringList slBOSelects = new StringList(10);
		StringList slRelationshipSelects = new StringList(10);
		StringList computeSelectQueryListBus = new StringList(10);
		BusinessObjectWithSelectList objWithSelList = null;
		RelationshipWithSelectList relWithSelList = null;
		StringList selectIntrLstBus = null;
		StringList selectIntrLstRel = null;

		try {
			ENODECAPIUtil api_util = new ENODECAPIUtil(context);
			api_util.inialize(context);
			// keep only business objects that exist and pass the access check
			if (input.contains("physicalid_bo")) {
				JSONArray jarrBusIDs = (JSONArray) input.getJSONArray("physicalid_bo");
				// Each business object id is kept only if it exists and passes checkAccess with
				// access type 0. Ids that fail are dropped and produce no entry in the results.
				for (int i = 0; i < jarrBusIDs.length(); i++) {
					String busId = jarrBusIDs.getString(i);
					BusinessObject busObject = new BusinessObject(busId);
					int accessType = 0;
					int iValue = 31;
					if (busObject.exists(context) && busObject.checkAccess(context, (short) accessType)) {
						slBusObjectIds.add(busId);
					}
				}
				// The business-object select lists are read only when "physicalid_bo" is present.
				if (input.contains(SELECT_BUS_ATTRIBUTE)) {
					JSONArray jarrSlcBus = (JSONArray) input.getJSONArray(SELECT_BUS_ATTRIBUTE);
					for (int i = 0; i < jarrSlcBus.length(); i++) {
						slBOSelects.add(jarrSlcBus.getString(i));
					}
				}

				if (input.contains(COMPUTE_SELECT_BUS_ATTRBUTE)) {
					JSONArray jarrComputeSlcBus = (JSONArray) input.getJSONArray(COMPUTE_SELECT_BUS_ATTRBUTE);
					for (int i = 0; i < jarrComputeSlcBus.length(); i++) {
						computeSelectQueryListBus.add(jarrComputeSlcBus.getString(i));
					}
				}
			}

			if (input.contains("physicalid_rel")) {
				// Relationship ids are kept without any existence or access check.
				JSONArray jarrRelIDs = (JSONArray) input.getJSONArray("physicalid_rel");
				for (int i = 0; i < jarrRelIDs.length(); i++)
					slRelIds.add(jarrRelIDs.getString(i));

				if (input.contains(SELECT_REL_ATTRIBUTE)) {
					JSONArray jarrSlcRel = (JSONArray) input.getJSONArray(SELECT_REL_ATTRIBUTE);
					for (int i = 0; i < jarrSlcRel.length(); i++) {
						slRelationshipSelects.add(jarrSlcRel.getString(i));
					}
				}
			}

			if (null != slBusObjectIds && !slBusObjectIds.isEmpty()) {
				// create static structures for query
				selectIntrLstBus = new StringList(slBOSelects);
				String[] strBusIdArr = new String[slBusObjectIds.size()];
				slBusObjectIds.toArray(strBusIdArr);

				// physicalid is always selected, because it forms the first attribute and serves
				// as the key into the child-count map.
				slBOSelects.add("physicalid");
				if (null != computeSelectQueryListBus && !computeSelectQueryListBus.isEmpty()) {
					// updateComputeBOSelectList can add extra selectables that the compute selects
					// need to the query list.
					api_util.updateComputeBOSelectList(slBOSelects, computeSelectQueryListBus, slBusObjectIds);
				}
				// All permitted business objects are read in one bulk query.
				objWithSelList = BusinessObject.getSelectBusinessObjectData(context, strBusIdArr, slBOSelects);
				// convert business object list to json object
				Hashtable imgUrlMap = new Hashtable<>();

				// Image URL information is gathered only when one of the four image-related
				// compute selects is requested, and it is then passed to
				// updateComputeBusSelectInfo for every object.
				if (computeSelectQueryListBus.contains(ENODECAPIUtil.COMPUTE_SELECT_BUS_THUMBNAIL)
						|| computeSelectQueryListBus.contains(ENODECAPIUtil.COMPUTE_SELECT_BUS_THUMBNAIL_2D)
						|| computeSelectQueryListBus.contains(ENODECAPIUtil.COMPUTE_SELECT_BUS_SVG)
						|| computeSelectQueryListBus.contains(ENODECAPIUtil.COMPUTE_SELECT_BUS_2D_LAYOUT)) {
					api_util.updateComputeBusImageUrlInfo(objWithSelList, imgUrlMap);
				}

				Map chilCountList = new HashMap<>();
				// Child counts are calculated only when requested, and they are read back by
				// physical id further down.
				if (computeSelectQueryListBus.contains(ENODECAPIUtil.COMPUTE_SELECT_CHILD_COUNT)) {
					chilCountList = api_util.calculateChildCount(context, strBusIdArr);
				}

				for (int itr = 0; itr < objWithSelList.size(); itr++) {
					BusinessObjectWithSelect objWithSel = (BusinessObjectWithSelect) objWithSelList.elementAt(itr);
					JSONObject jsonBusObj = new JSONObject();

					JSONArray jsonAttributesArr = new JSONArray();
					String sBusPhyId = objWithSel.getSelectData("physicalid");
					JSONObject jObjectAttr = new JSONObject();
					jObjectAttr.put("name", "physicalid");
					jObjectAttr.put("value", sBusPhyId);

					// The attribute order is physicalid first, then compute-select entries, then
					// the plain selectables in request order, then "count". For example, select_bo
					// ["name","physicalid"] yields physicalid, any compute entries, and name.
					jsonAttributesArr.put(jObjectAttr);

					api_util.updateComputeBusSelectInfo(objWithSel, jsonAttributesArr, computeSelectQueryListBus, imgUrlMap);

					selectIntrLstBus.trimToSize();
					for (int j = 0; j < selectIntrLstBus.size(); j++) {
						String strSelectable = (String) selectIntrLstBus.elementAt(j);
						String strSelectData = objWithSel.getSelectData(strSelectable);
						// A null selectable, or one named "physicalid", is skipped so that
						// physicalid appears only once.
						if ((null == strSelectable) || "physicalid".equals(strSelectable)) {
							continue;
						}
						jObjectAttr = new JSONObject();
						jObjectAttr.put("name", strSelectable);
						jObjectAttr.put("value", strSelectData);
						jsonAttributesArr.put(jObjectAttr);
					}

					// add child Count
					if (computeSelectQueryListBus.contains(ENODECAPIUtil.COMPUTE_SELECT_CHILD_COUNT)) {
						jObjectAttr = new JSONObject();
						jObjectAttr.put("name", "count");
						// An object with no entry in the count map gets a null value.
						jObjectAttr.put("value", chilCountList.get(sBusPhyId));
						jsonAttributesArr.put(jObjectAttr);
					}

					jsonBusObj.put("attributes", jsonAttributesArr);
					// Business objects go into "results" before relationships, and no field marks
					// which kind an entry is.
					resultArray.put(jsonBusObj);
				}

			}

			if (null != slRelIds && !slRelIds.isEmpty()) {
				selectIntrLstRel = new StringList(slRelationshipSelects);
				String[] strRelIdArr = new String[slRelIds.size()];
				slRelIds.toArray(strRelIdArr);
				// physicalid is added only to the query list. The copy taken above drives the
				// output, so physicalid is again first and appears only once.
				slRelationshipSelects.add("physicalid");

				// All relationship ids are read in one bulk query.
				relWithSelList = Relationship.getSelectRelationshipData(context, strRelIdArr, slRelationshipSelects);
				for (int itr = 0; itr < relWithSelList.size(); itr++) {
					RelationshipWithSelect relWithSel = (RelationshipWithSelect) relWithSelList.elementAt(itr);
					String sRelPhyId = relWithSel.getSelectData("physicalid");
					JSONObject JsonRelObj = new JSONObject();
					JSONArray jsonAttributesArr = new JSONArray();
					JSONObject jObjectAttr = new JSONObject();
					jObjectAttr.put("name", "physicalid");
					jObjectAttr.put("value", sRelPhyId);
					jsonAttributesArr.put(jObjectAttr);

					selectIntrLstRel.trimToSize();
					for (int j = 0; j < selectIntrLstRel.size(); j++) {
						String strSelectable = (String) selectIntrLstRel.elementAt(j);
						String strSelectData = relWithSel.getSelectData(strSelectable);
						if ((null == strSelectable) || "physicalid".equals(strSelectable)) {
							continue;
						}
						jObjectAttr = new JSONObject();
						jObjectAttr.put("name", strSelectable);
						jObjectAttr.put("value", strSelectData);
						jsonAttributesArr.put(jObjectAttr);
					}
					JsonRelObj.put("attributes", jsonAttributesArr);
					resultArray.put(JsonRelObj);

				}

			}
			resultObject.put("results", resultArray);
			resultObject.put("status", "success");

		} catch (Exception ex) {
			ex.printStackTrace(System.out);
			try {
				resultObject.put("status", "failure");
				JSONObject errorObject = new JSONObject();

				errMsg = ex.getMessage();

				// A missing message, or the literal text "null", is replaced by a fixed text. This
				// method writes "errorCode" where the other methods write "errorId".
				if (null == errMsg || "null".equals(errMsg)) {
					errMsg = "Null Pointer Exception";
				}
				resultObject.put("errorCode", "");
				resultObject.put("errorMessage", errMsg);

			} catch (matrix.util.MatrixException ex1) {
				ex1.printStackTrace();
				// If writing the failure fields throws MatrixException, null is returned.
				return null;
			}

		}
		return resultObject;
	}

	/**
	 * This service saves one or several Documents as a new Document and all assembly and Document relationships by allowing you to specify the save as target for each Document in the hierarchy.
	 * 
	 * @param context
	 *            User Context
	 * @param input
	 *            JSON input, sample: {"keepLink":"", "data": [{"suffix": "", "title": "", "operation": "reuse/exclude/duplicate", "isRootNode": "", "physicalid":""}]}
	 * @return JSON result, sample: {"status":"","results": [ [{"derivedFromPhysicalid": "", "physicalid":""}] ],"report":[] }
	 */
	public JSONObject advancedDuplicate(Context context, JSONObject input) {
		// Log lines use the duplicate prefix, so calls of either method look alike in the output.
		System.out.println("ENODECObjectOperation::duplicate : JSON input ==> " + input.toString());
		JSONObject resultObject = new JSONObject();
		JSONArray resultsArray = new JSONArray();
		JSONArray reportArray = new JSONArray();
		HashMap<String, String> jpoArgs = new HashMap<>();
		// Maps each entry's physical id to "operation|title". The save-as manager receives it
		// together with the exclude list.
		HashMap<String, String> nonRevisedSeriesPartsMap = new HashMap<>();
		// Holds the object ids of entries whose operation is "exclude".
		StringList excludeList = new StringList();
		ENODECAPIUtil api_util = null;
		// This starts as an empty object and is replaced by the entry marked as root. If no entry
		// is marked, the root lookups below run on this empty object.
		JSONObject rootNodeJsonObject = new JSONObject();

		try {

			api_util = new ENODECAPIUtil(context);
			api_util.inialize(context);
			api_util.setRPEVariablesForIEFOperation(context, "PRSDAPIActive");

			if (null != api_util) {

				Hashtable<Object, Object> keepLinkTable = new Hashtable<>();
				IEFSaveAsManager mgrObj = new IEFSaveAsManager(keepLinkTable);
				mgrObj.setIsCallFromAPI(true);

				// start transaction
				ContextUtil.startTransaction(context, true);

				String objectId = "";
				String rootPhysicalId = "";
				String integrationName = "";
				String suffix = "";

				// get array of data from input
				JSONArray inputArray = (JSONArray) input.getJSONArray("data");

				if (input.contains("keepLink")) {
					String strKeepLink = input.getString("keepLink");
					jpoArgs.put("keepLink", strKeepLink);
				}

				List<String> physicalIdList = new ArrayList<>();

				// All physical ids are resolved in one lookup before the second pass reads them.
				for (int i = 0; i < inputArray.length(); i++) {
					JSONObject inputJsonObject = inputArray.getJSONObject(i);
					String strPhysicalId = inputJsonObject.getString("physicalid");
					physicalIdList.add(strPhysicalId);
				}
				// get the busId(DS_id) of process object
				Map physicalIdToObjectId = api_util.getObjectIdFromPhysicalId(physicalIdList);

				for (int i = 0; i < inputArray.length(); i++) {
					JSONObject inputJsonObject = inputArray.getJSONObject(i);
					String operation = inputJsonObject.getString("operation");
					String parentPhysicalId = inputJsonObject.getString("physicalid");

					String title = "";
					suffix = "";

					// "title" wins over "suffix" for the per-entry value. For example,
					// {"operation":"duplicate","title":"A","suffix":"_c"} is stored as
					// "duplicate|A".
					if (inputJsonObject.contains("title")) {
						title = inputJsonObject.getString("title");
					} else if (inputJsonObject.contains("suffix")) {
						title = inputJsonObject.getString("suffix");
					}

					nonRevisedSeriesPartsMap.put(parentPhysicalId, (operation + "|" + title));

					// remember the root node
					String strIsParent = null;
					if (inputJsonObject.contains("isRootNode")) {
						strIsParent = inputJsonObject.getString("isRootNode");
					}
					// The root must be marked with exactly "true". If several entries are marked,
					// the last one becomes the root.
					if (null != strIsParent) {
						if (strIsParent.equals("true")) {
							rootNodeJsonObject = inputJsonObject;
						}
					}

					// collect excluded objects
					if (operation.equals("exclude")) {
						excludeList.add((String) physicalIdToObjectId.get(parentPhysicalId));
					}

				}

				// handling rootNode
				rootPhysicalId = rootNodeJsonObject.getString("physicalid");
				objectId = (String) physicalIdToObjectId.get(rootPhysicalId);
				String rootNodeOperation = rootNodeJsonObject.getString("operation");
				boolean wholeStructureFlag = true;

				// An empty root operation is treated as "duplicate".
				if (rootNodeOperation.isEmpty()) {
					rootNodeOperation = "duplicate";
				}

				// get suffix
				suffix = "";
				// A root with both title and suffix is reported as an error, which skips the
				// access check and the save-as. With a title only, replaceString becomes
				// "useTitle"; otherwise the root's "suffix" is required.
				if (rootNodeJsonObject.contains("title") && rootNodeJsonObject.contains("suffix")) {

					reportArray.put(new JSONObject().put("error", "Both Title and Suffix cannot be present together in input").put("physicalId", rootPhysicalId));

				} else if (rootNodeJsonObject.contains("title")) {

					suffix = "useTitle";

				} else {

					suffix = rootNodeJsonObject.getString("suffix");

				}

				// The integration, config object and session data are looked up once for the root
				// only.
				integrationName = api_util.getIntegrationName(objectId);
				MCADGlobalConfigObject integrationGCO = api_util.getGlobalConfigObject(objectId);
				MCADIntegrationSessionData integSessionData = api_util.getLightIntegSessionData();

				if (null == integrationGCO)
					System.out.println("ENODECObjectOperation::duplicate : cant get GCO");
				if (null == integSessionData)
					System.out.println("ENODECObjectOperation::duplicate : cant get integSessionData");

				// default series values
				String cadDrwSeries, cadModelSeries;
				cadDrwSeries = cadModelSeries = "None";

				// building required jpoargs
				jpoArgs.put("StdPart", "");
				jpoArgs.put("folderId", "");
				jpoArgs.put("regEx", "");
				jpoArgs.put("replaceString", suffix);
				jpoArgs.put("cadDrwSeries", cadDrwSeries);
				jpoArgs.put("cadModelSeries", cadModelSeries);
				jpoArgs.put("IntegrationName", integrationName);
				jpoArgs.put("silentSaveAs", "true");
				jpoArgs.put("objectIds", objectId);

				// The access check runs only when the title/suffix check left no report, and its
				// result replaces the report array.
				if (reportArray.length() <= 0)
					reportArray = validateSaveAsAccess(context, objectId, rootPhysicalId, wholeStructureFlag, integrationGCO, api_util);

				if (reportArray.length() <= 0) {

					// This overload receives the per-entry operations and the exclude list, and it
					// copies the whole structure because the flag is always true here.
					JSONObject saveAsOutput = mgrObj.executeSaveAs(context, objectId, jpoArgs, nonRevisedSeriesPartsMap, excludeList, integrationGCO, integSessionData,
							wholeStructureFlag);

					JSONArray derivedOutputResultsArray = new JSONArray();

					// keep only the newly created objects
					if ((saveAsOutput.getString("result")).equalsIgnoreCase("SUCCESS")) {
						JSONArray saveAsResultApiJSONArray = saveAsOutput.getJSONArray("results");
						for (int k = 0; k < saveAsResultApiJSONArray.length(); k++) {
							JSONObject tempObj = saveAsResultApiJSONArray.getJSONObject(k);
							String derivedFromPhyId = tempObj.getString("derivedFromPhysicalid");
							String richContentPhyId = tempObj.getString("physicalid");

							// A result whose source and new physical ids are equal is not a new
							// copy (for example, a reused child), so it is left out. Only real
							// copies go into the output.
							if (!derivedFromPhyId.equals(richContentPhyId)) {

								derivedOutputResultsArray.put(tempObj);

								BusinessObject copiedBusObj = new BusinessObject(richContentPhyId);
								BusinessObject sourceBusOBj = new BusinessObject(derivedFromPhyId);

								String strCopiedBusObjType = api_util.getCADType(richContentPhyId);

								if (integrationGCO.isTypeOfClass(strCopiedBusObjType, "TYPE_DERIVEDOUTPUT_LIKE")) {
								}

							}

						}
					}

					// The whole filtered array is added as a single element, so "results" holds at
					// most one inner array.
					if ((saveAsOutput.getString("result")).equalsIgnoreCase("SUCCESS")) {
						resultsArray.put(derivedOutputResultsArray);
					} else {

						String errorMessage = "";
						if (saveAsOutput.contains("message"))
							errorMessage = saveAsOutput.getString("message");

						reportArray.put(new JSONObject().put("error", errorMessage).put("physicalId", rootPhysicalId));
					}

				}

				// commit the transaction
				ContextUtil.commitTransaction(context);
				if (reportArray.length() > 0) {
					resultObject.put("status", "failure");
				} else {
					resultObject.put("status", "success");
				}

				resultObject.put("results", resultsArray);
				resultObject.put("report", reportArray);

				System.out.println("ENODECObjectOperation::duplicate : resultObject ==> \n" + resultObject.toString());
			} else {
				System.out.println("ENODECObjectOperation::duplicate : api_util is null");
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				resultObject.put("status", "failure");
				resultObject.put("errorId", "");
				resultObject.put("errorMessage", e.getMessage());
				// abort transaction

				if (context.isTransactionActive())
					ContextUtil.abortTransaction(context);

			} catch (matrix.util.MatrixException ex) {
				ex.printStackTrace();
				// If writing the failure fields or aborting throws MatrixException, null is
				// returned. The finally block still unsets "PRSDAPIActive".
				return null;
			}

		}

		finally {
			if (null != api_util)
				api_util.unsetRPEVariablesForIEFOperation(context, "PRSDAPIActive");

		}

		return resultObject;
	}

	/**
	 * This service logically deletes the given Document.
	 * 
	 * @param context
	 *            User Context
	 * @param input
	 *            JSON input, sample: {"busid":"","mode":"","wholeStructure":""}
	 * @return JSON result, sample: {"status":"", "message":"", "errorcode":"", "ancestorlist": [],"resultlist":[]}
	 */
	public JSONObject simulateLogicalDelete(Context context, JSONObject input) throws Exception {
		// false selects the logical delete path of deleteWithRB, where "mode" may also request the
		// recycle-bin option.
		return deleteWithRB(context, input, false);
	}

	/**
	 * This service permanently deletes logically deleted Documents.
	 * 
	 * @param context
	 *            User Context
	 * @param input
	 *            JSON input, sample: {"busid":"","wholeStructure":""}
	 * @return JSON result, sample: {"status":"","errorcode":"","message":""}
	 */
	public JSONObject phyDeleteOfLogicalDeleted(Context context, JSONObject input) throws Exception {
		// true selects physical deletion of documents that were already deleted logically. "mode"
		// is ignored on this path.
		return deleteWithRB(context, input, true);
	}

	/** Runs the logical or physical delete through MCADLogicalDeleteHelper **/
	private JSONObject deleteWithRB(Context context, JSONObject input, boolean isPhysicalDeleteParamSet) throws Exception {
		// The timestamp tags every log line of one call, and startTime gives the elapsed
		// milliseconds printed as "Total Time".
		String timeStamp = MCADServerGeneralUtil.getTimestamp();
		long startTime = System.currentTimeMillis();
		System.out.println("@:" + timeStamp + " Method : " + (isPhysicalDeleteParamSet ? "phyDeleteOfLogicalDeleted" : "simulateLogicalDelete"));
		System.out.println("@:" + timeStamp + " Context User : " + context.getUser());
		System.out.println("@:" + timeStamp + " Context Role : " + context.getRole());

		System.out.println("@:" + timeStamp + " Input JSON : " + input.toString());

		JSONObject resultObject = new JSONObject();
		JSONArray docsReserveBoarray = new JSONArray();
		JSONArray errReportArray = new JSONArray();

		try {
			ENODECAPIUtil api_util = new ENODECAPIUtil(context);
			api_util.inialize(context);

			// "DECDelete" is set just before the helper runs and unset right after it returns.
			api_util.setRPEVariablesForIEFOperation(context, "DECDelete");

			MCADLogicalDeleteHelper beanObj = new MCADLogicalDeleteHelper(context);

			// "busid" is passed to the helper as given, with no physical-id lookup.
			String busId = input.getString("busid");
			// recycleBin is true only on the logical path when "mode" equals "permanentDelete" in
			// any case. For example, mode "PermanentDelete" → true, and on the physical path it is
			// always false.
			boolean recycleBin =  false;
			if(!isPhysicalDeleteParamSet && input.contains("mode"))
				recycleBin = "permanentDelete".equalsIgnoreCase(input.getString("mode"));

			// "wholeStructure" is required, and only "true" in any case includes the structure.
			boolean isIncludeStruct = "true".equalsIgnoreCase(input.getString("wholeStructure"));
			beanObj.deleteDocument(context, api_util.getLightIntegSessionData(), busId, true, docsReserveBoarray, errReportArray, isPhysicalDeleteParamSet, recycleBin,
					isIncludeStruct, true);
			api_util.unsetRPEVariablesForIEFOperation(context, "DECDelete");

			// Only the first entry is returned: the first error report if there is any, otherwise
			// the first entry the helper put in docsReserveBoarray. If both arrays are empty,
			// getJSONObject(0) throws and the catch builds the failure result.
			if (errReportArray.length() > 0) {
				resultObject = errReportArray.getJSONObject(0);
				System.out.println("@:" + timeStamp + " Output JSON : " + resultObject.toString());
				System.out.println("@:" + timeStamp + " Total Time : " + (System.currentTimeMillis() - startTime));
			} else {
				resultObject = docsReserveBoarray.getJSONObject(0);
				System.out.println("@:" + timeStamp + " Output JSON : " + resultObject.toString());
				System.out.println("@:" + timeStamp + " Total Time : " + (System.currentTimeMillis() - startTime));
			}

		} catch (Exception e) {
			e.printStackTrace();
			try {
				JSONObject jObj = new JSONObject();
				jObj.put("error", e.getMessage());
				errReportArray.put(jObj);
				// The failure result has the same fields as a normal answer: errorcode "other", a
				// message prefixed "Unexpected Error:", and empty ancestor and result lists.
				resultObject.put("status", "failure");
				resultObject.put("message", "Unexpected Error:" + e.getMessage());
				resultObject.put("errorcode", "other");
				resultObject.put("ancestorlist", new JSONArray());
				resultObject.put("resultlist", new JSONArray());

				// abort transaction
				if (context.isTransactionActive())
					ContextUtil.abortTransaction(context);

			} catch (matrix.util.MatrixException ex) {
				ex.printStackTrace();
				System.out.println("@:" + timeStamp + " Output JSON : " + null);
				System.out.println("@:" + timeStamp + " Total Time : " + (System.currentTimeMillis() - startTime));
				// If building the failure result or aborting throws MatrixException, the elapsed
				// time is logged and null is returned.
				return null;
			}
			System.out.println("@:" + timeStamp + " Output JSON : " + resultObject.toString());
			System.out.println("@:" + timeStamp + " Total Time : " + (System.currentTimeMillis() - startTime));
		}

		return resultObject;

	}

}
