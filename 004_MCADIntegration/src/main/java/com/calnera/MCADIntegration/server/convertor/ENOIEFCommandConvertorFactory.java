package com.calnera.MCADIntegration.server.convertor;

import java.util.Hashtable;

/**
 *This is the java factory class for the Command-Handling. This class knows which 
 *java class is responsible for handling a particular command. This this class acts like a 
 *metadata for IEF Agent. 
 */

public class ENOIEFCommandConvertorFactory 
{
	/**
	 * Holds the command name and the fully qualified convertor class name. Classes are loaded by
	 * name only when a command needs one, so a typo surfaces only at call time.
	 */
	Hashtable<String, String> hCommandConvertorTable = null;
	
	/**
	 * There will be one to one mapping of each command to the java convertor class.
	 * The convertor class will handle the parsing of input XML document and some after appropriate call from
	 * ENOAPP layer it will again parse and prepare the result XML document as required by client side and 
	 * returns to the command processor for returning the same to client
	 */
	public ENOIEFCommandConvertorFactory()
	{
		hCommandConvertorTable = new Hashtable<String, String>();

		// Login, search, NLS lookup, logout and PLMCSA login all share the login convertor.
		hCommandConvertorTable.put("handleLoginExCommand", "com.calnera.MCADIntegration.server.convertor.ENOIEFLoginInOpConvertor"); 
		
		//add handler for search command.
		hCommandConvertorTable.put("handleSearchCommand", "com.calnera.MCADIntegration.server.convertor.ENOIEFLoginInOpConvertor");
		
		//get NLS for UPS admin type
		hCommandConvertorTable.put("getNLSForUPSAdminType", "com.calnera.MCADIntegration.server.convertor.ENOIEFLoginInOpConvertor");	
		
		//handleLogoutCommand
		hCommandConvertorTable.put("handleLogoutCommand", "com.calnera.MCADIntegration.server.convertor.ENOIEFLoginInOpConvertor");
		
		// Commands mapped to the base convertor behave exactly like unmapped commands, because the
		// base class is also the fallback.
		hCommandConvertorTable.put("isUPSIntegration", "com.calnera.MCADIntegration.server.convertor.ENOIEFInputOutputConvertor");
		
		hCommandConvertorTable.put("handleLoginExCommandForPLMCSA", "com.calnera.MCADIntegration.server.convertor.ENOIEFLoginInOpConvertor");
		
		// getMultipleTicketsForCheckin command
		hCommandConvertorTable.put("getMultipleTicketsForCheckin","com.calnera.MCADIntegration.server.convertor.ENOIEFGetTicketForCheckinInOpConvertor");
		
		// Command names are matched exactly and are case-sensitive, since lookup is a plain
		// Hashtable.get.
		hCommandConvertorTable.put("getCommandResponse","com.calnera.MCADIntegration.server.convertor.ENOIEFGetCmdResponseInOpConvertor");

        //xcheckin
        hCommandConvertorTable.put("handleXCheckinExCommand", "com.calnera.MCADIntegration.server.convertor.ENOIEFInputOutputConvertor");

        //checkincommit
        hCommandConvertorTable.put("handleCheckinExCommitCommand", "com.calnera.MCADIntegration.server.convertor.ENOIEFInputOutputConvertor");

		//Refresh Grid
		hCommandConvertorTable.put("findObjects", "com.calnera.MCADIntegration.server.convertor.ENOIEFInputOutputConvertor");
		//change settings
		hCommandConvertorTable.put("changeSettings", "com.calnera.MCADIntegration.server.convertor.ENOIEFInputOutputConvertor");
		//get LRD attributes 
		//getLRDDetails
		hCommandConvertorTable.put("getLRDDetails", "com.calnera.MCADIntegration.server.convertor.ENOIEFSyncLocalRecognizationConvertor");

		//checkout
		hCommandConvertorTable.put("handleCheckoutExCommand", "com.calnera.MCADIntegration.server.convertor.ENOIEFCheckoutExConvertor");
		//checkout with expand checkbox
		hCommandConvertorTable.put("handleCheckoutExCommandWithExpand", "com.calnera.MCADIntegration.server.convertor.ENOIEFCheckoutExConvertor");
		//checkout with whereused checkbox 
		hCommandConvertorTable.put("handleCheckoutExCommandWithWhereused", "com.calnera.MCADIntegration.server.convertor.ENOIEFCheckoutExConvertor");
		//handleCheckoutExCommandWithPath
		hCommandConvertorTable.put("handleCheckoutExCommandWithPath", "com.calnera.MCADIntegration.server.convertor.ENOIEFCheckoutExConvertor");
		//getTicketForCheckout
		hCommandConvertorTable.put("getTicketForCheckout", "com.calnera.MCADIntegration.server.convertor.ENOIEFGetTicketForCheckoutConvertor");
		
		hCommandConvertorTable.put("getStreamAttributes", "com.calnera.MCADIntegration.server.convertor.ENOIEFInputOutputConvertor");
        hCommandConvertorTable.put("handleXLockUnlockExCommand", "com.calnera.MCADIntegration.server.convertor.ENOIEFInputOutputConvertor");
		// This is the only command whose input object wraps the "command" child under
		// "commandNode".
		hCommandConvertorTable.put("handleXCadObjDetailsCommand", "com.calnera.MCADIntegration.server.convertor.ENOIEFCadObjectDetailsInOpConvertor");
        hCommandConvertorTable.put("handleXPreviewForObjects", "com.calnera.MCADIntegration.server.convertor.ENOIEFInputOutputConvertor");
		hCommandConvertorTable.put("handleDOStatusCommand", "com.calnera.MCADIntegration.server.convertor.ENOIEFGetOnlyDoStatusInOpConvertor");

    }

	/**
	 * This class creates the new instance of java class which will be responsible for the handling of input/output for 
	 * the obtained command name.
	 * @param commandName
	 * @return Object Instance which will be the instance of java convertor class, this will be coming from  
	 * the mapping which is specified in the constructor of this same class.
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 * @throws ClassNotFoundException
	 */
	public Object getCommandConvertorInstance(String commandName)throws IllegalAccessException,InstantiationException,ClassNotFoundException
	{
		// A new instance is created on every call, so convertors keep no state between requests.
		Object obj = null;
		String Convertor = hCommandConvertorTable.get(commandName);
		

		// Unknown or empty mappings fall back to the base convertor instead of failing.
		if (Convertor == null || Convertor.isEmpty()) 
		{
			// The class must have a public no-arg constructor and extend
			// ENOIEFInputOutputConvertor, because the caller casts the result to that type.
			Convertor="com.calnera.MCADIntegration.server.convertor.ENOIEFInputOutputConvertor";
		} 


			
			// initialize the convertor class to be responsible
			obj=Class.forName(Convertor).newInstance();
			

		return obj;
	}

}
