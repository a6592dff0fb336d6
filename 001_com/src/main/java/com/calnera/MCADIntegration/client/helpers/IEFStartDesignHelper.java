/*
 * Drives the start-design page for one integration. The server supplies the page content, which is
 * stored in the client context as the tree-table UI object, and a JavaScript call asks the browser
 * to write the frame. Tab reloads take the page object held by the UI controller and merge a fresh
 * server copy into it. A flag decides whether a failed page load is rethrown to the caller or
 * shown as an alert. Methods answer "TRUE", or "FALSE|" followed by the error message.
 */
package com.calnera.MCADIntegration.client.helpers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCClientException;
import com.calnera.MCADIntegration.client.DSCUIManager;
import com.calnera.MCADIntegration.client.servercommunication.DSCClientServerCommunicator;
import com.calnera.MCADIntegration.ui.IEFStartDesignPage;
import com.calnera.MCADIntegration.utils.MCADAppletServletProtocol;
import com.calnera.MCADIntegration.utils.MCADUtil;

import java.util.Enumeration;
import java.util.Hashtable;

public class IEFStartDesignHelper {

	private DSCClientContext             clientContext                =   null;
	private DSCUIManager                 uiManager                    =   null;
	private DSCClientServerCommunicator  appletServletCommunicator    =   null;
	private String                       integrationName              =   null;
	/**
	 * Stays false unless setFlagForStartDesignFromCADTool changes it, so by default a failed page
	 * load is reported through an alert rather than an exception.
	 */
	private boolean                      isStartDesignFromCADTool     =   false;
 
	
	/*
	  Constructor 
	 */
	public IEFStartDesignHelper(String intName,     
			DSCClientContext  context
	) throws DSCClientException {      
		integrationName         =   intName;      
		clientContext           =   context;      
		uiManager               =   clientContext.getUIManager();         
		appletServletCommunicator =   new DSCClientServerCommunicator( clientContext );    
	}
	
	
	/** This method generates the string response to show StartDesign page.
	  * @return the response code.
	     **/   
	public String generateStartDesignPage( String sourceDetails )
	throws DSCClientException {
		String response = "TRUE";
		try {
			Hashtable parametersTable = new Hashtable(); 
			parametersTable.put("Command", "getStartDesignPageContent"); 
			parametersTable.put("IntegrationName", integrationName);
			// The source details string goes to the server unchanged under this key, next to the
			// command and integration name.
			parametersTable.put("sourceDetails",sourceDetails);
			IEFStartDesignPage startDesignPageObject       =       
				(IEFStartDesignPage)appletServletCommunicator.uploadObjectToServer(
						null, null, parametersTable);

			// The page object is stored before the frame is written, so it is already in the
			// context when the frame call is made.
			clientContext.setTreeTableUIObject(startDesignPageObject);
			String[] outArgsForTreeControl = new String[1];    
			outArgsForTreeControl[0] ="integrationName=" + integrationName;     
			uiManager.callJavaScriptMethod("writeStartDesignFrame", outArgsForTreeControl);
		}
		catch(DSCClientException mae) {
			// On a rethrow this value is never returned; it reaches the caller only on the alert
			// path.
			response = "FALSE|" + mae.getMessage();
			if ( isStartDesignFromCADTool ) {
				// Any exception thrown must be caught by the caller
				throw mae;
			} else {
				// The error message is passed to showAlert together with the string "false" as its
				// second argument.
				String args[] = {mae.getMessage(), "false"};
				// Call the JavaScript method for showing the alert
				String javascriptMethod = "showAlert";
				String[] methodArgs     = args;
				uiManager.callJavaScriptMethod("showAlert", methodArgs);
			}
		}     
		return response;  
	}
	
	/** This method reloads a particular tab of the StartDesign page.
	     **/   
	public String reloadStartDesignPageTab(String tabRootNodeID) 
	throws DSCClientException {
		String response = "TRUE";

		try {
			// Retrieve the StartDesignPageObject from the controller
			IEFStartDesignPage startDesignPageObject = (IEFStartDesignPage) this.clientContext.getUIController().getUIObject(); 

			// Prepare parameters required for communicating with the server
			Hashtable parametersTable = new Hashtable(); 
			parametersTable.put("Command", "getStartDesignPageTabContent"); 
			parametersTable.put("IntegrationName", integrationName);
			parametersTable.put("tabName", startDesignPageObject.getActiveTabName(""));
			// selectedTable is read straight from the held page object, so the server sees the
			// table last chosen on the client.
			parametersTable.put("ArgSelectedTable", startDesignPageObject.selectedTable);

			// Communicate with the server
			IEFStartDesignPage updatedStartDesignPageObject = (IEFStartDesignPage)  this.appletServletCommunicator.uploadObjectToServer(
					null, 
					null, 
					parametersTable);

			// The server's copy is merged into the held object rather than replacing it, so the
			// controller keeps referring to the same instance.
			startDesignPageObject.synchronizeTreeTableObject(updatedStartDesignPageObject);

		}

		catch(DSCClientException mae) {
			String args[]	=	{mae.getMessage(), "false"};
			String javascriptMethod	=	"showAlert";
			String[] methodArgs = args;
			uiManager.callJavaScriptMethod("showAlert",methodArgs);
		}

		// This is "TRUE" even when the server call failed; the failure is reported only through
		// the alert.
		return response;

	}
	
	public void setFlagForStartDesignFromCADTool(boolean isCADTool){
		isStartDesignFromCADTool = isCADTool;
	}
	
	/**     
	 * @param args startDesignForm, selectedTemplateObjID, selectedCADType and source,
	 *        separated by UNIT_SEPERATOR
	 * @return the response code.
	 */  
	public String showStartDesignCreateObjectPage(String args) throws DSCClientException {
		String response = "TRUE";
		try {
			// Parse the arguments
			String seperatorChar	=	MCADAppletServletProtocol.UNIT_SEPERATOR;
			// The four tokens must arrive in this order. If fewer than four arrive, nextElement
			// throws, and the catch turns that into "FALSE|" plus the message.
			Enumeration argumentsElememts = MCADUtil.getTokensFromString( args, seperatorChar );
			String startDesignForm = (String)argumentsElememts.nextElement();
			String selectedTemplateObjID = (String)argumentsElememts.nextElement();
			String selectedCADType = (String)argumentsElememts.nextElement();
			String source = (String)argumentsElememts.nextElement();
			
			// For form F, template id T1, CAD type C and source S, this builds
			// "integrationName=<name>&selectedTemplateObjID=T1&selectedCADType=C&source=S", which
			// is sent together with F.
			String queryString = "integrationName=" + integrationName + 
			                     "&selectedTemplateObjID=" + selectedTemplateObjID + 
								 "&selectedCADType=" + selectedCADType + 
								 "&source="+source;
			String [] arg = new String [2];
			arg[0]=startDesignForm;
			arg[1]=queryString;
			String javascriptMethod = "showStartDesignCreateObjectPage";
			uiManager.callJavaScriptMethod(javascriptMethod, arg);
		}
		catch(Exception exception) {
			response   = "FALSE|" + exception.getMessage();
		}

		return response;
	}
}
