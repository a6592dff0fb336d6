/*
 * Contract for visitors that read id strings out of a server message node.
 */
package com.calnera.MCADIntegration.client.composition.itf;

import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;

import java.util.List;

public interface ENOIECIdentificationItf
{
    public List<String> identify(IEFXmlNode pServerMessageNode);
}
