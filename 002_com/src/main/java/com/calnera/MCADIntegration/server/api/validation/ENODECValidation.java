/*
 * Checks one business object id against a caller-supplied list of named rules and throws a
 * MatrixException with a localized message at the first rule that fails. validate reads the
 * object's type, revision and version-object attribute once, up front, and then walks the rules in
 * list order. Rule names it does not handle go to validateRule, which subclasses may override.
 * checkFileStatus turns a file-status reply from ENODECStructureEditOperation into an exception
 * when the reply reports failure or any stale entry. getRevisionObjectList maps requested ids to
 * the ids on the far end of their VersionOf relationship, keeping only assembly-like CAD types.
 */
package com.calnera.MCADIntegration.server.api.validation;

import com.calnera.MCADIntegration.server.api.impl.ENODECStructureEditOperation;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.util.json.JSONArray;
import com.calnera.MCADIntegration.util.json.JSONObject;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.List;
import java.util.Locale;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ENODECValidation {
	public static final String EMPTY_BUSID = "empty";
	public static final String ALLOWED_TYPES = "allowedTypes";
	public static final String REVISION_ONLY = "revisionOnly";
	/**
	 * Membership is a substring test against this pipe-delimited list, so a type of CATPart passes
	 * and CATDrawing does not.
	 */
	public static final String AllowedTypes = "|CATProduct|CATPart|";

	public static final String IS_SNAPSHOT = "isSnapshot";

	/**
	 * Order matters: validate checks the rules in this list's order and stops at the first one
	 * that throws.
	 */
	List<String> rules = null;
	MCADGlobalConfigObject globalConfigObj = null;

	public ENODECValidation(MCADGlobalConfigObject globalConfigObj, List<String> rules) {
		this.rules = rules;
		this.globalConfigObj = globalConfigObj;
	}

	public void validate(Context context, String busId) throws MatrixException {
		String REVISION = "revision";
		String TYPE = "type";
		String IS_VERSION = "attribute[Is Version Object]";
		BusinessObject busObj = new BusinessObject(busId);
		BusinessObjectWithSelect selectedBusObj = null;
		StringList selectStmts = new StringList(2);
		Locale locale = context.getLocale();
		String DECBASELINE = PropertyUtil.getSchemaProperty(context, "type_DECBaseline");

		selectStmts.add(REVISION);
		selectStmts.add(TYPE);
		selectStmts.add(IS_VERSION);

		// When the object does not exist, selectedBusObj stays null. Each rule that reads it first
		// repeats the existence check and silently passes on a missing object. Only EMPTY_BUSID
		// rejects a missing id.
		if (doesObjectExists(context, busObj)) {
			BusinessObjectWithSelectList busSelList = BusinessObject.getSelectBusinessObjectData(context,
					new String[] { busId }, selectStmts);

			if (null != busSelList && busSelList.size() > 0)
				selectedBusObj = (BusinessObjectWithSelect) busSelList.elementAt(0);
		}

		// Put EMPTY_BUSID first if a missing or absent id must be rejected. The later rules skip
		// such ids instead of failing.
		for (String rule : rules) {
			if (rule.equals(EMPTY_BUSID)) {
				if (isEmpty(busId)) {
					String errMsg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",
							locale, "PRSD.Message.validateInput.InputIdCanNotBeEmpty");
					throw new MatrixException(errMsg);
				} else if (!doesObjectExists(context, busObj)) {
					String errMsg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",
							locale, "PRSD.Message.validateInput.ObjectDoesNotExixts");
					errMsg = errMsg + " : " + busId;
					throw new MatrixException(errMsg);
				}
			} else if (rule.equals(ALLOWED_TYPES)) {
				if (doesObjectExists(context, busObj)) {
					String busType = selectedBusObj.getSelectData(TYPE);
					// For example, busType CATProduct is found in "|CATProduct|CATPart|", so the
					// rule passes.
					boolean isAllowedType = AllowedTypes.contains(busType);

					if (!isAllowedType) {
						String errMsg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",
								locale, "PRSD.Message.validateInput.InvalidType1");
						errMsg = errMsg + busType;
						throw new MatrixException(errMsg);
					}
				}
			} else if (rule.equals(REVISION_ONLY)) {
				if (doesObjectExists(context, busObj)) {
					String isVerObj = selectedBusObj.getSelectData(IS_VERSION);

					// A value of True in any case marks an iteration object, so only revision
					// objects get past this rule.
					if (isVerObj.equalsIgnoreCase("True")) {
						String errMsg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",
								locale, "PRSD.Message.validateInput.IterationObject");
						errMsg = errMsg + " : " + busId;
						throw new MatrixException(errMsg);
					}
				}
			} else if (rule.equals(IS_SNAPSHOT)) {
				if (doesObjectExists(context, busObj)) {
					String busType = selectedBusObj.getSelectData(TYPE);

					// Passes only when the type equals the DECBaseline type name resolved from the
					// schema property before the loop, ignoring case.
					if (!busType.equalsIgnoreCase(DECBASELINE)) {
						String errMsg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",
								locale, "PRSD.Message.validateInput.Snapshot");
						errMsg = errMsg + " : " + busId;
						throw new MatrixException(errMsg);
					}
				}
			} else
				validateRule(context, rule);
		}
	}

	/** Hook for subclasses to validate rules not handled by {@link #validate}. */
	protected void validateRule(Context context, String rule) throws MatrixException {

	}

	/**
	 * Returns true only for null or the zero-length string; whitespace-only ids count as not
	 * empty.
	 */
	protected boolean isEmpty(String busId) {
		boolean isEmpty = false;

		if (null == busId || "".equals(busId)) {
			isEmpty = true;
		}

		return isEmpty;
	}

	/**
	 * A MatrixException from exists is printed and reported as false, so a lookup error looks the
	 * same as a missing object to every caller.
	 */
	protected boolean doesObjectExists(Context context, BusinessObject busObj) {
		boolean doesExists = false;

		try {
			doesExists = busObj.exists(context);
		} catch (MatrixException exception) {
			exception.printStackTrace();
		}

		return doesExists;
	}

	/**
	 * A null or empty id array does nothing. A status other than SUCCESS or FAILURE also returns
	 * without error.
	 */
	protected void checkFileStatus(Context context, JSONArray inputids) throws MatrixException {
		if (inputids != null && inputids.length() > 0) {
			JSONObject input = new JSONObject().put("inputids", inputids);
			JSONObject fileStatusObj = new ENODECStructureEditOperation().getFileStatus(context, input);
			String status = fileStatusObj.getString("status");

			if (status.equalsIgnoreCase("SUCCESS")) {
				JSONArray results = fileStatusObj.getJSONArray("results");
				boolean uptodate = true;
				String msg = "";

				for (int i = 0; results != null && i < results.length(); i++) {
					JSONObject object = results.getJSONObject(i);

					// An entry without an isUptodate key is treated as a failure and rethrown with
					// its own errorMessage.
					if (!object.contains("isUptodate")) {
						String errormsg = object.getString("errorMessage");
						throw new MatrixException(errormsg);
					}

					String isUptodateStr = (String) object.get("isUptodate");

					// The scan stops at the first stale entry. Its message takes priority, and the
					// NotUpToDate resource text is used only when that message is null or empty.
					if (isUptodateStr.equalsIgnoreCase("false")) {
						msg = object.getString("message");
						uptodate = false;

						break;
					}
				}

				if (uptodate == false) {
					String errMsg = EnoviaResourceBundle.getProperty(context, "emxIEFDesignCenterStringResource",
							context.getLocale(), "PRSD.Message.validateInput.NotUpToDate");

					if (!MCADStringUtils.isNullOrEmpty(msg)) {
						throw new MatrixException(msg);
					} else {
						throw new MatrixException(errMsg);
					}
				}

			} else if (status.equalsIgnoreCase("FAILURE")) {
				// The failure text is read from the lower-case key errormessage, unlike the
				// per-entry errorMessage above.
				String errormsg = fileStatusObj.getString("errormessage");
				throw new MatrixException(errormsg);
			}
		}
	}

	/**
	 * Each element of the request must be a JSONObject with an id key, or getJSONObject or
	 * getString throws before any query runs.
	 */
	public JSONArray getRevisionObjectList(Context context, JSONArray jRequestedobjectsList) throws MatrixException {
		JSONArray revisionList = new JSONArray();
		String[] requestedObjects = new String[jRequestedobjectsList.length()];
		String qVersionOf = "relationship[VersionOf].to.id";
		String qId = "id";
		String qCADtype = "";

		for (int index = 0; index < jRequestedobjectsList.length(); index++) {
			requestedObjects[index] = jRequestedobjectsList.getJSONObject(index).getString("id");
		}

		try {
			qCADtype = "attribute[" + MCADMxUtil.getActualNameForAEFData(context, "attribute_CADType") + "]";
		} catch (MCADException exception1) {
			exception1.printStackTrace();
		}

		StringList selectables = new StringList();
		selectables.add(qId);
		selectables.add(qVersionOf);
		selectables.add(qCADtype);

		BusinessObjectWithSelectList bowsl = BusinessObject.getSelectBusinessObjectData(context, requestedObjects,
				selectables);

		for (int i = 0; i < bowsl.size(); i++) {
			BusinessObjectWithSelect busSel = (BusinessObjectWithSelect) bowsl.getElement(i);
			String iterationObjectId = busSel.getSelectData(qVersionOf);
			String cadtype = busSel.getSelectData(qCADtype);

			// For example, a requested id whose CAD type the global config classes as
			// TYPE_ASSEMBLY_LIKE adds {"id": its VersionOf target}; any other type adds nothing,
			// so the result may be shorter than the request.
			if (globalConfigObj.isTypeOfClass(cadtype, "TYPE_ASSEMBLY_LIKE")) {
				JSONObject jobj = new JSONObject();
				jobj.put("id", iterationObjectId);
				revisionList.put(jobj);
			}
		}

		return revisionList;
	}
}
