package com.calnera.MCADIntegration.utils.xml;

import com.calnera.MCADIntegration.utils.xml.tiny.ParseNode;

/**
 * The node built by MCADXMLUtils and the client and server code. It is a ParseNode, so a tree
 * sent by the client can be read on the server through the older ParsedXML API as well.
 * Node types: 1 = element, 4 = text, 8 = CDATA.
 */
public class IEFXmlNodeImpl extends ParseNode implements IEFXmlNode
{
	private static final long serialVersionUID = 1L;

	/**
	 * The type decides the output form: only type 8 content is written as CDATA, other content is
	 * escaped.
	 */
	public IEFXmlNodeImpl(int type)
	{
		super(type);
	}
}
