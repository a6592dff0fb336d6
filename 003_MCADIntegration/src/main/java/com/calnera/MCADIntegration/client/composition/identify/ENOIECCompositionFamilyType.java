/*
 * Splits the comma-separated familyid attribute of a server message node into a list of ids, and
 * ENOIECIdentificationFactory registers it first among the composition visitors, so its ids lead
 * the combined list.
 */
package com.calnera.MCADIntegration.client.composition.identify;

import com.calnera.MCADIntegration.client.composition.itf.ENOIECIdentificationItf;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ENOIECCompositionFamilyType implements ENOIECIdentificationItf {

	public List<String> identify(IEFXmlNode iServerMessageNode) {

		List<String> iCompositionItfsList = new ArrayList<String>();
		
		String iFamilyIds = iServerMessageNode.getAttribute("familyid");

		// A null or empty attribute returns the empty list rather than null.
		if(!MCADStringUtils.isNullOrEmpty(iFamilyIds))
		{
			StringTokenizer sTokens = new StringTokenizer(iFamilyIds,",");
			while (sTokens.hasMoreTokens())
				iCompositionItfsList.add(sTokens.nextToken());
		}

		return iCompositionItfsList;
	}

}
