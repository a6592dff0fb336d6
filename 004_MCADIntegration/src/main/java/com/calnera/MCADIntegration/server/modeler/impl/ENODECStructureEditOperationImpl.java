package com.calnera.MCADIntegration.server.modeler.impl;

import com.calnera.MCADIntegration.server.api.impl.ENODECStructureEditOperation;
import com.calnera.MCADIntegration.util.json.JSONObject;

import matrix.db.Context;

/**
 * Structure edit operations for the snapshot modeler; they are the design API's own
 * (ENODECStructureEditOperation), so the answers match the "/enodec/api/getfilestatus" resource.
 */
public class ENODECStructureEditOperationImpl
{
	/**
	 * Input {"inputids":[{"id":…}, …]}. Answers {"status":"success","results":[…]} with, for each
	 * id, either {"id","message","isUptodate":"true"|"false"} (not up to date when it is a copy
	 * still carrying its cloned-from, source and renamed-from values, or when one of its CAD
	 * SubComponent connections has a modification status; the message names the object) or the
	 * validation failure {"id","status":"failure","errorId","errorMessage"} for an id that does not
	 * exist, is not readable, not integration-managed, not assembly-like or a version object. Any
	 * other error answers {"status":"failure","errorId":"500","errorMessage":""}.
	 */
	public JSONObject getFileStatus(Context context, JSONObject inputjson)
	{
		// A new operation is made on every call and this class keeps no state; the answer is
		// whatever the design API builds.
		return new ENODECStructureEditOperation().getFileStatus(context, inputjson);
	}
}
