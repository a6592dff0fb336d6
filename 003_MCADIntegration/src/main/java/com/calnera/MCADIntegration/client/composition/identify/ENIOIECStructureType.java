/*
 * Splits the comma-separated parentid attribute of a server message node into a list of ids in
 * attribute order, and ENOIECIdentificationFactory registers it as the only parent visitor.
 */
package com.calnera.MCADIntegration.client.composition.identify;

import com.calnera.MCADIntegration.client.composition.itf.ENOIECIdentificationItf;
import com.calnera.MCADIntegration.utils.MCADStringUtils;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ENIOIECStructureType implements ENOIECIdentificationItf
{
	public List<String> identify(IEFXmlNode iServerMessageNode) {
		List<String> iCompositionItfsList = new ArrayList<String>();
		
		String iParentIDs = iServerMessageNode.getAttribute("parentid");

		// A null or empty attribute gives an empty list, so the result is never null.
		if(!MCADStringUtils.isNullOrEmpty(iParentIDs))
		{
			StringTokenizer sTokens = new StringTokenizer(iParentIDs,",");
			while (sTokens.hasMoreTokens())
				iCompositionItfsList.add(sTokens.nextToken());
		}
		return iCompositionItfsList;
	}

}
