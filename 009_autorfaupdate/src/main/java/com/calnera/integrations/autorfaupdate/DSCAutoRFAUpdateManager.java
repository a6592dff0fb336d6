/*
 * Drives one update pass per call. It asks the matrix helper for active users and their local
 * config object IDs, and has a working-set handler build each user's update text. That text is
 * then written back to the user's local config object. Both hashtables are replaced at the start
 * of each pass and shared by every user's handler within that pass. A failure for one user is
 * logged, and the loop goes on to the next user.
 */
package com.calnera.integrations.autorfaupdate;

import com.calnera.integrations.autorfaupdate.utils.DSCAutoRFAUpdateLogger;
import com.calnera.integrations.autorfaupdate.utils.DSCAutoRFAUserConfig;

import java.util.Enumeration;
import java.util.Hashtable;

public class DSCAutoRFAUpdateManager {

	private DSCAutoRFAUpdateContext rfaContext				          = null;
    private DSCAutoRFAUpdateLogger logger						      = null;
	private DSCAutoRFAUpdateMatrixHelper autoRFAUpdateMatrixHelper    = null;
	private long executionTimeInterval                                = 0;
	
	private Hashtable objLatest                                       = null;
	private Hashtable objAddition									  = null;
	
	public DSCAutoRFAUpdateManager(DSCAutoRFAUpdateContext autoRFAUpdateContext) throws Exception {
		this.rfaContext = autoRFAUpdateContext;
		logger = autoRFAUpdateContext.getLogger();
		autoRFAUpdateMatrixHelper = new DSCAutoRFAUpdateMatrixHelper(rfaContext);
		DSCAutoRFAUserConfig userConfig = rfaContext.getUserConfig();
		String timeInterval = userConfig.getTimeInterval();
		// The configured minutes become milliseconds: "5" gives 5 * 60 * 1000 = 300000.
		executionTimeInterval = Integer.parseInt(timeInterval) * 60 * 1000;
	}
	
	public void startUserRFAUpdates(String groupName) {
		try {
			
			objLatest 		= new Hashtable();
			objAddition 	= new Hashtable();
			
			Hashtable userNameLCOIDMap = autoRFAUpdateMatrixHelper.getUserNameLCOIDMap(groupName);
			Enumeration userNameElements = userNameLCOIDMap.keys();
			while(userNameElements.hasMoreElements()) {
				String userName = (String)userNameElements.nextElement();
				String userLCOID = (String)userNameLCOIDMap.get(userName);
				try {
					logger.log("AutoRFA Update for user: " + userName, DSCAutoRFAUpdateLogger.DEBUG);
					// A new handler is built per user, but it receives the same two pass-wide
					// tables each time.
					DSCAutoRFAUpdateWorkingSetHandler workingSetHelper = new DSCAutoRFAUpdateWorkingSetHandler(rfaContext, objLatest,objAddition);					
					String userRFAUpdateInfo = workingSetHelper.getRFALCOUpdateInfoForUser(userName);
					autoRFAUpdateMatrixHelper.storeRFAUpdateInfoToLCO(userLCOID, userRFAUpdateInfo);
					logger.log("AutoRFA Update completed successfully for user: " + userName, DSCAutoRFAUpdateLogger.DEBUG);
				}
				catch(Exception e) {
					logger.log("AutoRFA Update is failed for user: " + userName, DSCAutoRFAUpdateLogger.DEBUG);
					e.printStackTrace();
				}
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public long getExecutionTimeInterval() {
		return this.executionTimeInterval;
	}
}
