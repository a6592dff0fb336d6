/*
 * Common contract for server-side UI elements: each implementation builds an XML definition for a
 * node, takes an expression list for evaluation, or runs an action with substitutions; the menu,
 * command and custom classes implement it.
 */
package com.calnera.MCADIntegration.server.dscuicomponent;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Vector;

import matrix.db.Context;

public interface DSCUIComponent {
	
	public abstract IEFXmlNode getDefinition(Context context,
			IEFXmlNode node,Vector vcriteria,HashMap hMap) throws Exception;
	
	public abstract HashMap getEvaluation(Context context, IEFXmlNode node,
			MapList expressionList, Vector vCriteria, HashMap hMap,
			int partCount) throws Exception;

	public abstract IEFXmlNode executeAction(Context context,
			IEFXmlNode node, IEFXmlNode substituteNode,
			Vector vSubstitutedList) throws Exception;

}
