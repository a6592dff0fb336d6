/*
 * Picks the LRD XML handler from the element name joined with its cname attribute; "response" plus
 * "checkinEx", for example, gives "responsecheckinEx". Command nodes for checkinEx and
 * cadobjdetails get the base handler, and checkinEx and checkoutEx responses get their own
 * handlers. Any other combination returns null.
 */
package com.calnera.MCADIntegration.client.recognition.xml;

import com.calnera.MCADIntegration.utils.MCADGlobalConfigObject;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

public class ENOIECLRDXMLFactory {
	
	public static ENOIECLRDXMLHandler getLRDXMLHandler(IEFXmlNode xmlNode,MCADGlobalConfigObject globalConfigObject){
		ENOIECLRDXMLHandler handler = null;
		String nodeName = xmlNode.getName();
		String cmdName = xmlNode.getAttribute("cname");
		switch(nodeName+cmdName){
			case "commandcheckinEx":
				handler = new ENOIECLRDXMLHandler(globalConfigObject);
				break;
			case "commandcadobjdetails":
				handler = new ENOIECLRDXMLHandler(globalConfigObject);
				break;
			case "responsecheckinEx":
				handler = new ENOIECLRDCheckinExResponseXMLHandler(globalConfigObject);
				break;
			case "responsecheckoutEx":
				handler = new ENOIECLRDCheckoutExXMLHandler(globalConfigObject);
				break;
		}
		
		return handler;		
	}
	
	

}
