/*
 * Resolves a business object id to the string "type,name,revision". Only the first '|'-separated
 * token of busId is used, so "id|extra" opens the object "id". obj must be an
 * MCADIntegrationSessionData, which supplies the context.
 */
package com.calnera.MCADIntegration.server.beans.util;

import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;

import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class DSCMxUtil {
	public static String getTNRFromBusID(String busId, Object obj)
			throws Exception {
		MCADIntegrationSessionData integSessionData = null;
		integSessionData = (MCADIntegrationSessionData) obj;
		String tnr = "";
		Context cntx = integSessionData.getContext();
		StringTokenizer st = new StringTokenizer(busId, "|");
		// An empty busId has no tokens, and nextElement then throws NoSuchElementException.
		String sBusId = (String) st.nextElement();
		BusinessObject bo = new BusinessObject(sBusId);
		bo.open(cntx);
		String name = bo.getName();
		String type = bo.getTypeName();
		String revision = bo.getRevision();
		bo.close(cntx);
		tnr = type + "," + name + "," + revision;
		return tnr;
	}

}
