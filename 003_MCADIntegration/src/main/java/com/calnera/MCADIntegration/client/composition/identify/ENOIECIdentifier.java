/*
 * Runs every visitor from one factory list against a server message node and joins their id lists
 * in visitor order, with one method for composition ids and one for parent ids.
 */
package com.calnera.MCADIntegration.client.composition.identify;

import com.calnera.MCADIntegration.client.composition.itf.ENOIECIdentificationItf;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.ArrayList;
import java.util.List;

public class ENOIECIdentifier
{
	/**
	 * Reassigned to the factory list on each call, so it holds whichever list the latest call
	 * fetched.
	 */
	static List<ENOIECIdentificationItf> visitorClassList = new ArrayList<ENOIECIdentificationItf>();

	public static List<String> identifyComposition(IEFXmlNode iServerMessageNode)
	{
		List<String> iCompositionItf = new ArrayList<String>();

		visitorClassList = ENOIECIdentificationFactory.getCompositionClassList();
		
		// Example: familyid "f1,f2" and composerid "c1" give [f1, f2, c1], and duplicates are
		// kept.
		for (ENOIECIdentificationItf fNEMECompositionItf : visitorClassList) {
				iCompositionItf.addAll(fNEMECompositionItf.identify(iServerMessageNode));
		}
		
		return iCompositionItf;
	}
	
	public static List<String> identifyParent(IEFXmlNode iServerMessageNode)
	{
		List<String> iParentItf = new ArrayList<String>();
	
		visitorClassList = ENOIECIdentificationFactory.getParentClassList();
		
		for (ENOIECIdentificationItf fNEMIdentificationItf : visitorClassList) {
				iParentItf.addAll(fNEMIdentificationItf.identify(iServerMessageNode));
		}
		
		return iParentItf;
	}
}
