/*
 * Checks whether a named component appears in an installation listing and reports S_OK or E_FAIL.
 * doInvoke pushes the M1 session and opens a separate connection with the same host, user,
 * password and vault. It runs the check on that connection, then pops the session and disconnects.
 */
package com.calnera.MCADIntegration.server.vplm;

import com.dassault_systemes.vplm.modeler.PLMSessionManager;

import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.MQLCommand;

public class DECVPMIDFUtil
{
  public Object[] doInvoke(String m1Context, Object[] oArgsFromM1, boolean[] unsupportedParameters)
    throws Exception
  {
    // Slot 0 holds the status string and slot 1 an empty array.
    Object[] oReturn = new Object[2];
    Context context = PLMSessionManager.getPLMSessionManager().pushM1Context(m1Context);
    Context context1 = new Context(context.getSession().getHost());
    context1.setUser(context.getUser());
    context1.setPassword(context.getPassword());
    context1.setVault(context.getVault().toString());
    context1.connect();
    try
    {
      oReturn[0] = isDecInstalled(context1);
      oReturn[1] = new Object[0];

      return oReturn;
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      throw ex;
    }
    finally
    {
      // Pops the pushed context even when the query throws, then disconnects the second context.
      PLMSessionManager.getPLMSessionManager().popM1Context(m1Context);
      context1.disconnect();
    }
  }

  public String isDecInstalled(Context context)
  {
    boolean found = false;

    String sr = "";
    String status = "S_OK";
    try
    {
      MQLCommand mqlCommand = new MQLCommand();
      String com = "execute program eServiceHelpAbout.tcl";
      // When the command fails, the result stays empty, which yields no tokens and so E_FAIL.
      boolean bRSuccess = mqlCommand.executeCommand(context, com);
      if (!bRSuccess)
      {
        sr = "";
      }
      else
      {
        sr = mqlCommand.getResult();
        if ((sr == null) || (sr.equals("")) || (sr.length() <= 0))
        {
          sr = "";
        }
      }

      // The result is split on '|', and a token must equal DesignerCentral exactly, with no
      // trimming.
      for (StringTokenizer st = new StringTokenizer(sr, "|"); st.hasMoreTokens(); )
      {
        String out = st.nextToken();
        if (!out.equals("DesignerCentral"))
          continue;
        found = true;
        break;
      }

      if (found)
        status = "S_OK";
      else
        status = "E_FAIL";
    }
    catch (Exception e)
    {
      // Any exception from the command or the parsing is returned as E_FAIL rather than thrown.
      status = "E_FAIL";
    }
    return status;
  }
}
