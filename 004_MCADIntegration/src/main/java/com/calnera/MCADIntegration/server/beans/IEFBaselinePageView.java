/*
 * Baseline page view that adds no behavior, passing context, session data and cse to DSCPageViews.
 */
package com.calnera.MCADIntegration.server.beans;

import matrix.db.Context;

public class IEFBaselinePageView extends DSCPageViews
{
  public IEFBaselinePageView(Context context, MCADIntegrationSessionData sessionData, String cse) throws Exception
  {
    super(context, sessionData, cse);

  }

}
