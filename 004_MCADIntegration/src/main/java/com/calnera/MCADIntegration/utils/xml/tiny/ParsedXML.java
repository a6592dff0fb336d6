package com.calnera.MCADIntegration.utils.xml.tiny;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

/**
 * The older name of an XML node, kept for the code written against it. Its navigation methods
 * (getChildByName, getFirstChild, getParentNode) hand back ParseNode or ParsedXML as assigned.
 */
public interface ParsedXML extends IEFXmlNode
{
}
