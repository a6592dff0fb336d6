package com.calnera.MCADIntegration.client.recognition.xml;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.utils.ENOIEFClientGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

public class ENOIECLRDXMLFactory {

	/**
	 * Creates the LRD XML handler for a command or response node.
	 * The handler is chosen by the node name followed by the caller name ("cname");
	 * mode "path" selects the checkoutExPath handler.
	 * Returns null when no handler matches.
	 * 
	 * @param xmlNode
	 * @param globalConfig
	 * @param clientContext
	 * @return the matching handler, or null
	 */
	public static ENOIECLRDXMLHandler getLRDXMLHandler(IEFXmlNode xmlNode,
			ENOIEFClientGlobalConfigObject globalConfig, DSCClientContext clientContext) {
		ENOIECLRDXMLHandler lrdHandler = null;		
		String commandName = xmlNode.getName();
		String callerName = xmlNode.getAttribute("cname");
		String mode = xmlNode.getAttribute("mode");
		// Path mode overrides the caller name, so for example response with mode "path" gives the
		// key "responsecheckoutExPath".
		if(null != mode && mode.equals("path")){
			callerName = "checkoutExPath";			
		}	
		// A null cname becomes the text "null" in the key, which matches no case.
		String key = commandName + callerName; 		
		// Unknown keys leave the handler null.
		switch(key){
		case "commandcheckinEx":
			lrdHandler = new ENOIECLRDXMLHandler(globalConfig,clientContext);
			break;
		case "commandcadobjdetails" :
			lrdHandler = new ENOIECLRDXMLHandler(globalConfig,clientContext);
			break;
		case "responsecheckinEx" :
			lrdHandler = new ENOIECLRDCheckinExResponseXMLHandler(globalConfig,clientContext);
			break;
		case "responsecheckoutExPath" :
			lrdHandler = new ENOIECLRDCheckoutExPathXMLHandler(globalConfig,clientContext);
			break;
		case "responsecheckoutEx" :
		case "responsesynclocalrecognition" :
			lrdHandler = new ENOIECLRDCheckoutExXMLHandler(globalConfig,clientContext);
			break;
		}		
		return lrdHandler;
	}
	
	/**
	 * Returns the base handler without looking at any node.
	 */
	public static ENOIECLRDXMLHandler getLRDXMLHandler(ENOIEFClientGlobalConfigObject globalConfig,DSCClientContext clientContext){
		return new ENOIECLRDXMLHandler(globalConfig,clientContext);
	}
}
