/*
 * Declares one web service command entry point that takes all of its input as a method-data
 * object.
 */
package com.calnera.MCADIntegration.server.webservice;

import com.calnera.jsystem.ws.IMethodData;
import com.calnera.jsystem.ws.XmlDeserializationException;
import com.calnera.jsystem.ws.XmlSerializationException;

public abstract interface IIEFWebserviceFacade
{
  /**
   * Checked exceptions cover failures reading or writing XML while the command runs.
   */
  public abstract void executeCommand(IMethodData methodData)
    throws XmlDeserializationException, XmlSerializationException;
}
