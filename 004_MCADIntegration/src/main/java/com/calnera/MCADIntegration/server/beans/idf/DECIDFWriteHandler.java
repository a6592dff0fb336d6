/*
 * Runs the createAndConnectIDF method of the DECIDFWrite JPO on a separate database connection.
 * That connection is built from the M1 context pushed for the given name. The input is read from
 * params[0] as a String array: index 2 holds the language and index 3 the XML. The result array
 * holds the JPO's string at [0] and an empty array at [1]. If params[0] is not a String array of
 * at least four elements, both slots stay null.
 */
package com.calnera.MCADIntegration.server.beans.idf;

import com.dassault_systemes.vplm.modeler.PLMSessionManager;

import java.util.HashMap;
import java.util.Hashtable;

import matrix.db.Context;
import matrix.db.JPO;

public class DECIDFWriteHandler {

	public Object[] doInvoke(String name, Object[] params,
			boolean[] isM1optional) throws Exception {

		Object invokeResults[] = new Object[2];
		PLMSessionManager oPLMSessionManager = PLMSessionManager.getPLMSessionManager();
		Context context = oPLMSessionManager
				.pushM1Context(name);
	
		// Creating new context with parameters from PLMSession
		Context localContext = null;
		// Copies host, user, password and vault from the pushed context, so the JPO runs on its
		// own connection rather than on the PLM session's context.
		localContext = new Context(context.getSession().getHost());
		localContext.setUser(context.getUser());
		localContext.setPassword(context.getPassword());
		localContext.setVault(context.getVault().toString());
		localContext.connect();
		
		try {
			if (params[0] instanceof String[] && ((String[]) params[0]).length >= 4) {
				String astrInput[] = (String[]) params[0];
				String lang = astrInput[2];
				String inputXML = astrInput[3];
				
				Hashtable table = new Hashtable();
				String[] args = new String[0];
				String JPOprogramName = "DECIDFWrite";
				String methodName = "createAndConnectIDF";
				HashMap emxHashMap = new HashMap();
				emxHashMap.put("inputXml", inputXML);			
				emxHashMap.put("lang", lang);			
			
				// The method's arguments travel as a packed HashMap under the keys "inputXml" and
				// "lang"; args stays empty.
				Object obj = (String) JPO.invoke(localContext, JPOprogramName, args, methodName, JPO
								.packArgs(emxHashMap), String.class);
				
				invokeResults[0] = (String) obj;
				invokeResults[1] = new Object[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Rethrows the exception after printing it, so the finally block still releases both
			// contexts before the caller sees the failure.
			throw e;
		} finally {
			// The nested finally pops the M1 context even if disconnect throws, so every
			// pushM1Context in this method is matched.
			try {
				localContext.disconnect();
			} finally {
				oPLMSessionManager.popM1Context(name);
			}
		}
		return invokeResults;		
	
		
	}
}
