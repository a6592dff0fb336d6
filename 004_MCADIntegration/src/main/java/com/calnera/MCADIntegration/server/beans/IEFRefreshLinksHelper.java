/*
 * Clears the IEF-AutoRFAUpdate attribute on the business object named by the session's local
 * configuration object. The constructor takes context, logger and local config from the session
 * data and builds an MCADMxUtil. refreshLinks then opens the object, writes the empty value,
 * commits it with update and closes it.
 */
package com.calnera.MCADIntegration.server.beans;

import com.calnera.MCADIntegration.server.MCADServerLogger;
import com.calnera.MCADIntegration.utils.MCADLocalConfigObject;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class IEFRefreshLinksHelper
{
	private MCADIntegrationSessionData integSessionData = null;

	private Context context = null;

	private MCADServerLogger logger = null;

	private MCADMxUtil util = null;

	private MCADLocalConfigObject localConfigObject = null;

	public IEFRefreshLinksHelper(MCADIntegrationSessionData integSessionData, boolean isOSWindows) throws Exception
	{
		this.integSessionData = integSessionData;
		context = this.integSessionData.getContext();
		this.logger = integSessionData.getLogger();
		this.util = new MCADMxUtil(this.context, this.logger, this.integSessionData.getResourceBundle(), integSessionData.getGlobalCache());
		this.localConfigObject = this.integSessionData.getLocalConfigObject();
	}

	public boolean refreshLinks() throws Exception
	{
		boolean bRet = true;

		// The object is addressed by the local config's type, name and revision with an empty
		// vault argument, so it must already exist under exactly that identity.
		BusinessObject bo = new BusinessObject(this.localConfigObject.getTypeName(),this.localConfigObject.getName(),this.localConfigObject.getRev(),"");
		bo.open(this.integSessionData.getContext());
		this.util.setAttributeValue(this.context,bo,"IEF-AutoRFAUpdate","");
		bo.update(this.integSessionData.getContext());
		bo.close(this.integSessionData.getContext());

		// Always true once reached; a failure in open, the attribute write or update is thrown
		// instead of being reported through the result.
		return bRet;
	}
}
