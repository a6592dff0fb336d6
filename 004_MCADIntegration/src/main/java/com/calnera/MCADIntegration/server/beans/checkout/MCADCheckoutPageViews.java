/*
 * Checkout-page view class that adds nothing to DSCPageViews except passing the context, session
 * data and integration name to its constructor.
 */
package com.calnera.MCADIntegration.server.beans.checkout;

import com.calnera.MCADIntegration.server.beans.DSCPageViews;
import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;

import matrix.db.Context;

public class MCADCheckoutPageViews  extends DSCPageViews{

  public MCADCheckoutPageViews(Context context, MCADIntegrationSessionData integSessionData, String integrationName) throws Exception{
    super(context, integSessionData, integrationName);
  }//End Constructor

}//End Class
