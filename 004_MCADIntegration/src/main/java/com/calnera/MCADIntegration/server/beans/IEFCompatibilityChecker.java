/*
 * Checks at login whether the connecting client build matches this server, but only when the
 * Command parameter names one of the two login commands. A client that sends no version number or
 * serialization UUID falls back to a single legacy version string. A client that sends both is
 * compared field by field. On a mismatch, either path prints a banner to standard output and
 * passes a message to MCADServerException.createManagedException.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerException;
import com.calnera.MCADIntegration.server.MCADServerResourceBundle;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.MCADStringUtils;

import jakarta.servlet.ServletContext;

import java.util.Hashtable;

public class IEFCompatibilityChecker
{
	protected ServletContext 				_servletContext								= null;
	protected MCADServerResourceBundle 		_serverResourceBundle						= null;
	protected Hashtable 					_clientParamTable							= null;

	public IEFCompatibilityChecker (ServletContext servletContext, MCADServerResourceBundle serverResourceBundle, Hashtable clientParamTable)
	throws MCADServerException
	{
		_servletContext													= servletContext;
		_serverResourceBundle											= serverResourceBundle;
		_clientParamTable												= clientParamTable;
	}

	public void compatibilityCheckAtLogin() throws MCADException {
		// Used only in the legacy banner, with a hotfix suffix appended.
		String serverVersion = "3DEXPERIENCE R2024x";
		String szCommand = (String) _clientParamTable.get("Command");
		if (!MCADStringUtils.isNullOrEmpty(szCommand) && "handleLoginExCommand".equalsIgnoreCase(szCommand)
				|| "handleLoginExCommandForPLMCSA".equalsIgnoreCase(szCommand)) {
			String szIEFClientVersion = (String)_clientParamTable.get("iefClientVersionNumber");
			String szIEFClientSerializationUUID = (String)_clientParamTable.get("iefClientSerializationUUID");

			// With no version number or UUID, the check uses iefClientVersion instead; when that
			// value is also empty, no comparison is made and the method returns.
			if(MCADStringUtils.isNullOrEmpty(szIEFClientVersion) || MCADStringUtils.isNullOrEmpty(szIEFClientSerializationUUID) ) {
				// older clients send a single version string: build prefix followed by build date
				szIEFClientVersion = (String)_clientParamTable.get("iefClientVersion");
				String serverBuiLdPrefix = "R426";
				String szServerBuildDate = "05 APR 2024 03:00 PM";

				// The legacy string must equal the build prefix followed directly by the build
				// date, with no separator, compared ignoring case.
				if (!MCADStringUtils.isNullOrEmpty(szIEFClientVersion) && !MCADStringUtils.isNullOrEmpty(serverBuiLdPrefix) && !MCADStringUtils.isNullOrEmpty(szServerBuildDate)
						&& !szIEFClientVersion.equalsIgnoreCase(serverBuiLdPrefix + szServerBuildDate) )
			    {
			        System.out.println("*********************************************************************");
					System.out.println(" IEF Server Version: " +serverVersion+".HF03");
					System.out.println(" IEF Server Build Date: " +szServerBuildDate);
			        System.out.println("*********************************************************************");
					MCADServerException.createManagedException("IEF0012300643",
							_serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0012300643"), null);
				}
				return;
			}

			String serverVersionNumber = "3DEXPERIENCE R2024x.HF03";
			String serverSerializationUUID = "e28b7f3e-85f4-47f0-aaac-8ea0f2aa3885";
			// Either field differing, ignoring case, counts as a mismatch; both values were
			// already checked non-empty above.
			if(!szIEFClientVersion.equalsIgnoreCase(serverVersionNumber) || !szIEFClientSerializationUUID.equalsIgnoreCase(serverSerializationUUID) ) {
				String szIEFClientBuiLdDate =(String)_clientParamTable.get("iefClientBuildDate");
				String szServerBuiLdDate = "05 APR 2024 03:00 PM";

		        System.out.println("*********************************************************************");
		        System.out.println(" IEF Client Version: " +szIEFClientVersion);
		        System.out.println(" IEF Client Build Date: " +szIEFClientBuiLdDate);
		        System.out.println(" IEF Client Serialization UUID: " +szIEFClientSerializationUUID);
				System.out.println(" IEF Server Version: " +serverVersionNumber);
				System.out.println(" IEF Server Build Date: " +szServerBuiLdDate);
				System.out.println(" IEF Server Serialization UUID: " +serverSerializationUUID);
		        System.out.println("*********************************************************************");
				// The base message can be extended with a second message filled from
				// CLIENT_VERSION and SERVER_VERSION, joined on a new line when that text is
				// non-empty.
				String returnExceptionMsg=(_serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0012300643"));
			    Hashtable messageParamTable = new Hashtable();
			    messageParamTable.put("CLIENT_VERSION",szIEFClientVersion);
			    messageParamTable.put("SERVER_VERSION",serverVersionNumber);
			    String customMsg = _serverResourceBundle.getString("mcadIntegration.Server.Message.IEF0012300644", messageParamTable);
			    if(!MCADStringUtils.isNullOrEmpty(customMsg))
			    	returnExceptionMsg += "\n" +customMsg;
				MCADServerException.createManagedException("IEF0012300643",
						returnExceptionMsg, null);
			}
		}
	}

}
