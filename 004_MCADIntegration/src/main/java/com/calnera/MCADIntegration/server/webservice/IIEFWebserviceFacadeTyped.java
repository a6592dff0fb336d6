/*
 * Declares one command entry point that runs against a matrix database Context.
 */
package com.calnera.MCADIntegration.server.webservice;

import com.calnera.jsystem.ws.ErrorType;
import com.calnera.jsystem.ws.holders.StringHolder;

import matrix.db.Context;

public abstract interface IIEFWebserviceFacadeTyped
{
  /**
   * The void return means any reply goes out through the response holder; errors are thrown as
   * ErrorType.
   */
  public abstract void executeCommand(Context context, String request, StringHolder response)
    throws ErrorType;
}
