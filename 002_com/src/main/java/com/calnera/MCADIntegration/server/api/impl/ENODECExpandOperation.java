/*
 * Expands CAD structures for a batch of objects and, for logical restore, finds the logically
 * deleted objects below a given root. The public expand entry points convert between jakarta JSON
 * and the mx JSON types and pass the work to the private three-argument expand. That method checks
 * each operation's object, builds an MCADExpandInJSONStructure from the operation's selectables
 * and flags, and collects per-object results and errors inside one transaction.
 * logicalRestoreExpand first checks its root through validateInput, then runs a single expand
 * operation selecting physicalid and the DeletedItemInterface flag with the context pushed, and
 * keeps the physical ids whose flag is true. validateInput also fills the two selectable fields,
 * so those fields are instance state that each call overwrites.
 */
package com.calnera.MCADIntegration.server.api.impl;

import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.server.api.helpers.MCADLogicalDeleteHelper;
import com.calnera.MCADIntegration.server.api.interfaces.ENOIDECExpandOperation;
import com.calnera.MCADIntegration.server.beans.IEFIntegAccessUtil;
import com.calnera.MCADIntegration.server.beans.MCADExpandInJSONStructure;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.server.beans.MCADServerGeneralUtil;
import com.calnera.MCADIntegration.server.cache.IEFGlobalCache;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.util.json.JSONTranslation;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;

import jakarta.json.JsonObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>ENODECExpandOperation</code> class contains the code for
 * implementation of various query operations which provide functions for
 * retrieving and querying information of CAD objects.
 */
public class ENODECExpandOperation implements ENOIDECExpandOperation {

	
	/**
	 * Selectables for the CAD type and version-object attributes, built from the installed
	 * attribute names by each validateInput call and read later in that same call; they stay null
	 * until validateInput receives a non-empty busid.
	 */
	private String SELECT_ATTR_CAD_TYPE = null;
	private String SELECT_ATTR_IS_VERSION_OBJ = null;

	/**
	 * Converts the jakarta input to the mx JSON type, runs the non-elevated expand and converts
	 * the result back.
	 */
	@Override
	public JsonObject expand(Context context, JsonObject input) {
		JSONObject outputJSON = null;
		JsonObject ret = null;
		JSONObject jinput = null;
		jinput = JSONTranslation.javaxJsonTomxJSON(input);

		outputJSON = expand(context, jinput);

		ret = JSONTranslation.mxJSONTojavaxJson(outputJSON);

		return ret;
	}
	
	/**
	 * Expands the given logically deleted object and collects the physical ids
	 * of the logically deleted objects found in its structure.
	 * @param context
	 * @param input
	 * @return status, resultlist and message
	 * @throws Exception 
	 */
	@Override
	public JsonObject logicalRestoreExpand(Context context, JsonObject input) throws Exception {
		JSONObject outputJSON = null;
		JsonObject ret = null;
		JSONObject jinput = null;
		// Same conversion round trip as expand, here around the logical restore variant.
		jinput = JSONTranslation.javaxJsonTomxJSON(input);

		outputJSON = logicalRestoreExpand(context, jinput);

		ret = JSONTranslation.mxJSONTojavaxJson(outputJSON);

		return ret;
	}

	/**
	 * Public mx entry point; it never pops and re-pushes the context around building the expander.
	 */
	@Override
	public JSONObject expand(Context context, JSONObject input) {
		return expand(context, input, false);
	}

	/**
	 * Returns status success when every operation succeeds, failure when every one fails, and
	 * partial otherwise. For example, 3 operations with 2 successes and 1 failure give partial and
	 * one errors entry. An empty operations array gives success with an empty results array,
	 * because success and count are both 0. When elevateContext is true the caller must already
	 * have pushed the context, since this method pops it and pushes it back around the expander
	 * constructor.
	 */
	private JSONObject expand(Context context, JSONObject input, boolean elevateContext) {

		JSONObject outputJSON = new JSONObject();
		JSONObject subJSON = null;
		JSONArray allsubJSONs = new JSONArray();
		JSONArray allerrorJSONs = new JSONArray();
		String str = "";
		Locale locale = context.getLocale();

		// Localized messages for the per-operation error entries written when an object is missing
		// or unreadable.
		String NOT_EXIXTS_SRVR = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", locale,
				"PRSD.Message.validateInput.ObjectDoesNotExixts");
		String NOT_ACCESSIBLE_SRVR = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", locale,
				"PRSD.Message.validateInput.ObjectNotAccessible");

		int success = 0;
		int failure = 0;
		int count = 0;
		try {

			// Initializes the MCAD global cache and supplies the physical-id to object-id mapping
			// used below.
			ENODECAPIUtil util = new ENODECAPIUtil(context);
			util.inialize(context);
			// Every operation runs inside this one transaction. It is committed after the loop or
			// aborted in the catch, so a single thrown exception replaces the whole batch's output
			// with one failure instead of adding one error entry.
			ContextUtil.startTransaction(context, true);
			JSONArray operations = input.getJSONArray("operations");
			count = operations.length();
			for (int i = 0; i < operations.length(); i++) {

				JSONObject operation = operations.getJSONObject(i);
				// The input id decides, through existence and read access, whether this operation
				// is expanded or recorded as an error under this same id.
				str = operation.getString("busId");

				BusinessObject partBO = new BusinessObject(str);

				short access_read = 0;
				if (partBO.exists(context) && partBO.checkAccess(context, access_read)) {

					List objIds = new ArrayList(1);
					objIds.add(str);
					// Maps the input id to the object id used for the integration lookup, the
					// expansion and the error entries from the expander; the map is keyed by the
					// same input string.
					Map BusIDMap = util.getObjectIdFromPhysicalId(objIds);
					String busId = (String) BusIDMap.get(objIds.get(0));
					// str is reused here for the expand depth, which is parsed to a short further
					// down; a non-numeric value throws out of the loop and fails the whole call.
					str = operation.getString("expandLevel");
					StringList select_bo = new StringList();
					// The bo, rel and compute selectable arrays are copied element by element into
					// StringLists for the expander.
					JSONArray arr = operation.getJSONArray("select_bo");
					for (int m = 0; m < arr.length(); m++)
						select_bo.add(arr.getString(m));
					StringList select_rel = new StringList();
					arr = operation.getJSONArray("select_rel");
					for (int m = 0; m < arr.length(); m++)
						select_rel.add(arr.getString(m));
					StringList compute = new StringList();
					arr = operation.getJSONArray("compute_select_bo");
					for (int m = 0; m < arr.length(); m++)
						compute.add(arr.getString(m));

					//User has specified bus attr/rel selectables which should still reflect
					//the bus attributes/rel of source object after strategy
					StringList sourceKeepRelBo = new StringList();
					// Optional keys are tested with contains before they are read, and the
					// defaults set just above apply when a key is absent.
					if (operation.contains("keep_source_bo")) {
						arr = operation.getJSONArray("keep_source_bo");
						for (int m = 0; m < arr.length(); m++)
							sourceKeepRelBo.add(arr.getString(m));
					}
					StringList exRel = null;
					String direction = "";

					// exRel stays null unless expandrel is given. A direction is resolved only in
					// that case and defaults to to when expand_direction is missing or empty. For
					// example, expandrel [X] with no expand_direction expands with direction to,
					// while no expandrel passes a null exRel and an empty direction.
					if (operation.contains("expandrel")) {
						exRel = new StringList();
						arr = operation.getJSONArray("expandrel");
						for (int m = 0; m < arr.length(); m++)
							exRel.add(arr.getString(m));
					}
					if (null != exRel) {
						if (operation.contains("expand_direction"))
							direction = operation.getString("expand_direction");

						if (null == direction || direction.equalsIgnoreCase(""))
							direction = "to";
					}

					// child_count is passed to the expander as a string and defaults to false.
					String strChGet = "false";
					if (operation.contains("child_count"))
						strChGet = operation.getString("child_count");

					boolean get_ChildenInfo = true;
					if (("true").equalsIgnoreCase("true"))
						get_ChildenInfo = false;
					String excludeType = "";
					if (operation.contains("exclude_type"))
						excludeType = operation.getString("exclude_type");

					// showCircularExternalReferences defaults to true and showCADRepLinkWhenCyclic
					// to false; both go to the expander as strings.
					String TokenHack = "true";
					if (operation.contains("showCircularExternalReferences"))
						TokenHack = operation.getString("showCircularExternalReferences");

					String jsonCADRepLinkCyclic = "false";
					if (operation.contains("showCADRepLinkWhenCyclic"))
						jsonCADRepLinkCyclic = operation.getString("showCADRepLinkWhenCyclic");
					short depth = Short.parseShort(str);
					String language = context.getLocale().getLanguage();

					MCADServerResourceBundle serverResourceBundle = new MCADServerResourceBundle(
							context.getLocale().getLanguage());
					IEFGlobalCache cache = new IEFGlobalCache();
					// The integration name is resolved from the converted object id. A null or
					// blank name throws, which ends the loop and turns the whole response into a
					// single failure rather than a per-operation error.
					String integName = new IEFIntegAccessUtil(context, serverResourceBundle, cache).getIntegrationName(
							context, busId);
					if ((null == integName) || (integName.trim()).equals("")) {
						throw new Exception(busId + " Business object does not exist");
					}

					// With elevateContext, the pushed context is popped so the expander is built
					// under the context that was in place before the push. It is then pushed again
					// so that the caller's finally still has a context to pop.
					boolean popped = false;
					if (elevateContext) {
						ContextUtil.popContext(context);
						popped = true;
					}

					MCADExpandInJSONStructure vexp = new MCADExpandInJSONStructure(context, integName, select_bo,
							select_rel, compute, sourceKeepRelBo, depth, excludeType, TokenHack,strChGet, jsonCADRepLinkCyclic);

					if (popped) {
						ContextUtil.pushContext(context);

					}
					
					// The sub-result carries result SUCCESS with a results array, or another
					// result with a message that is used for the error entry.
					subJSON = vexp.getObjectList(context, busId, get_ChildenInfo, exRel, direction);

					// SUCCESS is matched in any case. The sub-result's results entries are
					// appended flat to the aggregate, and on any other result its message is
					// recorded under the object id.
					if (subJSON.getString("result").equalsIgnoreCase("SUCCESS")) {
						success++;
						subJSON.remove("result");
						updateResult(allsubJSONs, subJSON);
					} else {
						failure++;
						updateErrors(allerrorJSONs, subJSON, busId);
					}
				} else {
					// Existence is checked again to pick the message: a missing object gets the
					// does-not-exist text, and an existing but unreadable one gets the
					// not-accessible text. The entry is keyed by str, which still holds the input
					// id because expandLevel was not read on this path.
					failure++;
					if (!partBO.exists(context))
						updateErrors(allerrorJSONs, str, NOT_EXIXTS_SRVR);
					else if (!partBO.checkAccess(context, access_read))
						updateErrors(allerrorJSONs, str, NOT_ACCESSIBLE_SRVR);

				}

			}
			ContextUtil.commitTransaction(context);

			if (success == count) {
				outputJSON.put("status", "success");
			} else if (failure == count) {
				outputJSON.put("status", "failure");
				outputJSON.put("errors", allerrorJSONs);
			} else {
				outputJSON.put("status", "partial");
				outputJSON.put("errors", allerrorJSONs);
			}
			// results is present on every normal return, even when it is empty or every operation
			// failed.
			outputJSON.put("results", allsubJSONs);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception abandons the batch, giving status failure, an empty errorId and the
			// exception message, and aborting the open transaction. Null is returned only if
			// checking or aborting the transaction itself throws MatrixException.
			try {
				outputJSON.put("status", "failure");
				outputJSON.put("errorId", "");
				outputJSON.put("errorMessage", e.getMessage());
				if (context.isTransactionActive()) {
					ContextUtil.abortTransaction(context);
				}
			} catch (MatrixException e1) {
				e1.printStackTrace();
				return null;
			}

		}

		return outputJSON;
	}
	
	/**
	 * Expands the given logically deleted object and collects the physical ids
	 * of the logically deleted objects found in its structure.
	 * @param context
	 * @param inputJSON
	 * @return status, resultlist and message
	 * @throws Exception 
	 */
	@Override
	public JSONObject logicalRestoreExpand(Context context, JSONObject inputJSON) throws Exception {
		// On success the output holds status success, a resultlist of physical ids and an empty
		// message. On failure it holds the exception message and whatever ids were gathered before
		// the exception.
		JSONObject outputJSON = new JSONObject();
		JSONArray parentIdsList = new JSONArray();
		// The timestamp tags every log line of this call, and loggerTime gives the elapsed
		// milliseconds printed at exit.
		String _timeStamp = MCADServerGeneralUtil.getTimestamp();
		long loggerTime = System.currentTimeMillis();
		
		try {

		System.out.println("Context:"+context
							+"role:"+context.getRole()
							+" User:"+context.getUser());

		System.out.println( " @:" + _timeStamp + " Input to logicalRestoreExpand :" + inputJSON);

		//Intialize the Global cache used by MCAD
		ENODECAPIUtil _util = new ENODECAPIUtil(context);
		_util.inialize(context);
		
		// Call validateInput which does all the basic validation.
		String busId = validateInput(context,inputJSON);
		// This transaction is started before expand, which joins it; it is committed once the
		// results are read.
		ContextUtil.startTransaction(context, false);	

		// The single operation expands the validated root with expandLevel 0, no rel or compute
		// selectables, and showCADRepLinkWhenCyclic true; only the two bo selectables added below
		// are read back.
		JSONArray arrOperations = new JSONArray();
		JSONObject operation = new JSONObject();
		JSONArray arrSelectBO = new JSONArray();
		JSONArray arrSelectRel = new JSONArray();
		JSONArray arrComputeSelectBO = new JSONArray();
		operation.put("busId",busId);
		operation.put("expandLevel", "0");
		operation.put("select_bo",arrSelectBO);
		operation.put("showCADRepLinkWhenCyclic", "true");
 		operation.put("select_rel", arrSelectRel);
		operation.put("compute_select_bo", arrComputeSelectBO);
		
		// The chained put adds physicalid and then interface[DeletedItemInterface] to select_bo,
		// matching the attribute names scanned further down.
		arrSelectBO.put("physicalid").put("interface[DeletedItemInterface]");
		arrOperations.put(operation);
		JSONObject expandJSON = new JSONObject().put("operations", arrOperations);
		JSONObject jsonObject = new JSONObject();
		
		boolean popped = false;
		// popped is set only after a successful push, so finally pops only what was pushed.
		// Because expand is told it runs elevated, it pops and re-pushes around building the
		// expander.
		try {
			ContextUtil.pushContext(context);
			popped = true;
			jsonObject = expand(context, expandJSON, true);
		}catch(java.lang.Exception e) {
			e.printStackTrace();
		}finally {
				if (popped) {
					try {
						ContextUtil.popContext(context);
					}catch(java.lang.Exception e) {
						throw e;
					}
				}
		}
			// Only an overall failure is rejected. With a single operation, expand reports only
			// success or failure, so passing here means results holds the expanded objects.
			if(((String)jsonObject.get("status")).equalsIgnoreCase("failure")) {
				// Handling a failed case from expand
				throw new Exception("Unexpected error occurred during expand");
			}

			JSONArray resultArray = jsonObject.getJSONArray("results");
			// Each result's attributes array is scanned for the two selectables in either order.
			// Once a non-empty physicalid and an interface value of true in any case have both
			// been seen, the id is added and both holders are reset. For example, physicalid=P1
			// with interface TRUE adds P1, while FALSE adds nothing.
			for(int i=0;i<resultArray.length();i++){
				JSONObject temp = resultArray.getJSONObject(i);
				String physicalid="";
				String interfaceVal="";
				try{
			    JSONArray arr = temp.getJSONArray("attributes");
				for(int j=0;j<arr.length();j++){
					JSONObject t = arr.getJSONObject(j);
					if(t.get("name")!=null && !t.get("name").toString().isEmpty()){//null check is to avoid null pointer exception
						if(t.get("name").toString().equalsIgnoreCase("physicalid")){
							physicalid = t.get("value").toString();
						}
						if(t.get("name").toString().equalsIgnoreCase("interface[DeletedItemInterface]")){
							interfaceVal = t.get("value").toString();
						}
						if(!physicalid.isEmpty() && interfaceVal.equalsIgnoreCase("true")){
							parentIdsList.put(physicalid);
							physicalid="";
							interfaceVal="";
						}
					}
				}
				}
				catch(MatrixException  e){
					System.out.println(e.getMessage());
				}
			}

			ContextUtil.commitTransaction(context);
			outputJSON.put("status", "success");
			outputJSON.put("resultlist", parentIdsList);
			outputJSON.put("message", "");
			}
			catch(Exception e) {
				System.out.println( " @:" + _timeStamp + " Exception Occured in logicalRestoreExpand DEC API");
				e.printStackTrace();
				// Validation failures, the rejected expand status and push or pop errors all
				// arrive here. The output gets status failure with the exception message, the open
				// transaction is aborted, and null is returned only if that abort step throws.
				try {
					outputJSON.put("status", "failure");
					outputJSON.put("message", e.getMessage());
					outputJSON.put("resultlist", parentIdsList);
					if (context.isTransactionActive()) {
						ContextUtil.abortTransaction(context);
					}
				} catch (MatrixException ex) {
					ex.printStackTrace();
					return null;
				}
			}
			// Exit logging runs after both success and failure; the null return in the catch skips
			// it.
			long loggerTimeAfter = System.currentTimeMillis();

			System.out.println( " @:" + _timeStamp + " logicalRestoreExpand Exit: Result of logicalRestoreExpand:" + outputJSON);
			System.out.println( " @:" + _timeStamp + " logicalRestoreExpand Time taken:" + (loggerTimeAfter-loggerTime));
		return outputJSON;
	
	}

	/**
	 * Returns the busid string unchanged once it passes every check, in this order: logical delete
	 * is activated, the id is non-empty, the object exists and is readable, it is not a version
	 * object, it carries DeletedItemInterface, and its CAD type is not in the TYPE_DEPENDENT_LIKE
	 * class. Each failed check throws a MatrixException with the matching localized message. The
	 * input key here is busid in lower case, unlike the busId key of expand operations.
	 */
	private String validateInput(Context context, JSONObject inputJSON)
			throws MatrixException, MCADException {
		
		Object busIdJSONObj = inputJSON.get("busid");
		StringBuffer strBuffer = null;
		MQLCommand cmd = new MQLCommand();
		Locale locale = context.getLocale();
		String NOT_EXIXTS_SRVR = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", locale,
				"PRSD.Message.validateInput.ObjectDoesNotExixts");
		String NOT_ACCESSIBLE_SRVR = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", locale,
				"PRSD.Message.validateInput.ObjectNotAccessible");
		String ITERATION_OBJECT = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", locale,
				"PRSD.Message.validateInput.IterationObject");
		String NOT_LOG_DEL_SRVR = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", locale,
				"PRSD.Message.validateInput.InputIdNotLogicallyDeleted");
		String CANNOT_RESTORE_NEW_PARENT = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", locale,
				"PRSD.Message.validateInput.CannotRestoreDependentComponent");
		String INPUT_ID_SRVR = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", locale,
				"PRSD.Message.validateInput.InputIdCanNotBeEmpty");
		String NOT_ACTIVATED_SRVR = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource", locale,
				"PRSD.Message.validateInput.LogicalDeleteNotActivated");

		// When the MQL list command succeeds, its output must be exactly the interface name
		// followed by a newline, and any other output is reported as logical delete not activated;
		// a command that does not succeed skips this check.
		String printTree = "list interface $1";
		if(cmd.executeCommand(context, printTree, new String[] { "DeletedItemInterface" })
				&& !cmd.getResult().equalsIgnoreCase("DeletedItemInterface\n")) {
				throw new MatrixException(NOT_ACTIVATED_SRVR);
		}
		
		if (busIdJSONObj != null && !busIdJSONObj.toString().equals("")) {
			// Both selectables are built from the installed attribute names and stored in the
			// shared fields before they are used.
			SELECT_ATTR_CAD_TYPE = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType") + "]";
			SELECT_ATTR_IS_VERSION_OBJ = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_IsVersionObject") + "]";
			
			String busId = busIdJSONObj.toString();
			BusinessObject partBO = new BusinessObject(busId);
			DomainObject dObj = DomainObject.newInstance(context, partBO);
			short access_read = 0;
			
			if(!partBO.exists(context)) {
				throw new MatrixException(NOT_EXIXTS_SRVR);
			}
			if(!partBO.checkAccess(context, access_read)) {
				throw new MatrixException(NOT_ACCESSIBLE_SRVR);
			}
			StringList slObjSel = new StringList(5);
			slObjSel.add(SELECT_ATTR_IS_VERSION_OBJ);
			slObjSel.add("interface[DeletedItemInterface]");
			slObjSel.add(SELECT_ATTR_CAD_TYPE);
			slObjSel.add("attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]");
			// One getInfo call fetches the version flag, the delete interface, the CAD type and
			// the title. The flags are compared as strings: true in any case marks a version
			// object, and false in any case means the object is not logically deleted.
			Map mapAttrInfo = dObj.getInfo(context,slObjSel);
			String strVersionObject = (String)mapAttrInfo.get(SELECT_ATTR_IS_VERSION_OBJ);
			String strSelLogDel = (String)mapAttrInfo.get("interface[DeletedItemInterface]");
			String strCADType = (String)mapAttrInfo.get(SELECT_ATTR_CAD_TYPE);
			String strObjTitle = (String)mapAttrInfo.get("attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]");
			if(strVersionObject.equalsIgnoreCase("true")) {
				throw new MatrixException(ITERATION_OBJECT);
			}
			if(strSelLogDel.equalsIgnoreCase("false")) {
				throw new MatrixException(NOT_LOG_DEL_SRVR);
			}

			// Everything thrown in this block is rethrown as a MatrixException, carrying the
			// dependent-like message when it has been built and the underlying exception's message
			// otherwise.
			try {
				ENODECAPIUtil _util = new ENODECAPIUtil(context); // to get ContextSetupObject
				MCADGlobalConfigObject emxGCO = null;
				emxGCO = _util.getGlobalConfigObject(busIdJSONObj.toString());
				Vector deletedItemClass = emxGCO.getTypeListForClass("TYPE_DEPENDENT_LIKE");
				MCADServerResourceBundle mcadServerResourceBundle = new MCADServerResourceBundle(context.getSession().getLanguage());
				IEFGlobalCache cache = new IEFGlobalCache();
				MCADMxUtil util = new MCADMxUtil(context, mcadServerResourceBundle,cache);

				// Dependent-like types are refused with a message that names the object through
				// TYPE, REVISION and TITLE tokens. The title attribute is used when object and
				// file names differ, and the object name otherwise. The message then lists each
				// top ancestor as type title revision, separated by ' , '.
				if (deletedItemClass.contains(strCADType)) {
					Hashtable query = new Hashtable(3);
					query.put("TYPE", partBO.getTypeName());
					query.put("REVISION", partBO.getRevision());
					if (emxGCO.isObjectAndFileNameDifferent()) {
						query.put("TITLE", strObjTitle);
					} else {
						query.put("TITLE", partBO.getName());
					}
					String message = MCADMxUtil.replaceTokens(
							CANNOT_RESTORE_NEW_PARENT, query);
					strBuffer = new StringBuffer(message);
					MCADLogicalDeleteHelper _logDelhelper = new MCADLogicalDeleteHelper(
							context);
					StringList takenCareParentId = _logDelhelper
							.getTopAncestors(context, emxGCO, busIdJSONObj.toString());
					String[] busIds = new String[takenCareParentId.size()];
					takenCareParentId.copyInto(busIds);
					StringList slObjSelFinal = new StringList();
					slObjSelFinal.add("attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]");
					slObjSelFinal.add("revision");
					slObjSelFinal.add("type");
					// Rows of the returned list are read by the same index as busIds.
					MapList mlObjInfo = DomainObject.getInfo(context, busIds,
							slObjSelFinal);
					for (int ctr = 0; ctr < busIds.length; ctr++) {
						if (ctr != 0)
							strBuffer.append(" , ");
						Map mapObjInfo = (Map) mlObjInfo.get(ctr);
						String objType = (String) mapObjInfo
								.get("type");
						String objTitle = (String) mapObjInfo
								.get("attribute[" + DomainConstants.ATTRIBUTE_TITLE + "]");
						String objRevision = (String) mapObjInfo
								.get("revision");

						strBuffer.append(objType).append(" ");
						strBuffer.append(objTitle).append(" ");
						strBuffer.append(objRevision);
					}
					throw new Exception(strBuffer.toString());
				}
			}
			catch (Exception e) {
				throw new MatrixException(strBuffer != null ? strBuffer.toString() : e.getMessage());
			}
		}else {
			throw new MatrixException(INPUT_ID_SRVR);
		}
		return busIdJSONObj.toString();
	}

	

	/**
	 * Flattens a successful sub-result by appending each entry of its results array to the
	 * aggregate. A read failure is printed and leaves whatever was appended up to that point.
	 */
	private void updateResult(JSONArray result, JSONObject temp) {
		try {
			JSONArray subResults = temp.getJSONArray("results");
			for (int i = 0; i < subResults.length(); i++) {
				JSONObject temp1 = subResults.getJSONObject(i);
				result.put(temp1);
			}
		} catch (MatrixException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Error entry for an expander failure, keyed by the converted object id and carrying the
	 * sub-result's message.
	 */
	private void updateErrors(JSONArray errors, JSONObject temp, String busId) {
		JSONObject temp1 = new JSONObject();
		try {
			temp1.put("busId", busId);
			temp1.put("errorMessage", temp.get("message"));
			errors.put(temp1);
		} catch (MatrixException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Error entry for an object that failed the existence or access check, keyed by the input id
	 * and carrying a localized message.
	 */
	private void updateErrors(JSONArray errors, String busId,
			String errorMessage) {
		JSONObject temp1 = new JSONObject();
		try {
			temp1.put("busId", busId);
			temp1.put("errorMessage", errorMessage);
			errors.put(temp1);
		} catch (MatrixException e) {
			e.printStackTrace();
		}
	}

}
