/*
 * Placeholder DSCUIComponent whose constructor keeps none of its arguments: getDefinition hands
 * back the node it was given unchanged, and getEvaluation and executeAction return null.
 */
package com.calnera.MCADIntegration.server.dscuicomponent;

import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Vector;

import matrix.db.Context;

public class DSCUICustom implements DSCUIComponent {

	public DSCUICustom(Context context,MCADIntegrationSessionData integSessionData, String type) {
	}

	/**
	 * Callers that read the result as a definition get the input node with no definition child
	 * added.
	 */
	public IEFXmlNode getDefinition(Context context,IEFXmlNode node,Vector vCriteria,HashMap hMap) throws Exception {
		return node;
	}

	public HashMap getEvaluation(Context context,IEFXmlNode node,MapList expressionList,Vector vCriteria,HashMap hMap,int partCount)throws Exception {
		return null;
	}

	public IEFXmlNode executeAction(Context context,IEFXmlNode node,IEFXmlNode substituteNode,Vector vSubstitutedList)throws Exception {
		return null;
	}
}
