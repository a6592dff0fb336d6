/*
 * Wraps the MQL and business-object calls the manager needs, all on the agent's one context.
 * getUserNameLCOIDMap queries local config objects, keeps only owners whose Person object is in
 * state Active, and drops the agent's own login. storeRFAUpdateInfoToLCO resolves the attribute's
 * actual name and writes the text through setBusAttribute. Each attribute method opens the
 * business object, scans its attributes by name ignoring case, and closes it.
 */
package com.calnera.integrations.autorfaupdate;

import com.calnera.MCADIntegration.server.beans.MCADIntegrationSessionData;
import com.calnera.MCADIntegration.server.beans.MCADMxUtil;
import com.calnera.MCADIntegration.utils.MCADException;

import java.util.Hashtable;
import java.util.StringTokenizer;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectAttributes;
import matrix.db.Context;

public class DSCAutoRFAUpdateMatrixHelper {
	
	private DSCAutoRFAUpdateContext rfaContext            = null;
	private MCADIntegrationSessionData integSessionData   = null;
	private MCADMxUtil util 						      = null;
	private matrix.db.Context context		              = null;
	
	public DSCAutoRFAUpdateMatrixHelper(DSCAutoRFAUpdateContext rfaContext) {
		this.rfaContext 	 = rfaContext;
		this.context         = rfaContext.getMatrixContext();
		this.integSessionData= rfaContext.getIntegrationSessionData();
		this.util            = rfaContext.getMatrixUtil();
	}
	
	public Hashtable getUserNameLCOIDMap(String groupName) {
		Hashtable userNameLCOIDMap = new Hashtable();
		MCADMxUtil util = rfaContext.getMatrixUtil();
		String mqlCommand = getLCOListQuery(groupName);
		
		String result = util.executeMQL(context, mqlCommand);
		
		// Only a result that starts with "true" is parsed; any other result returns the empty map.
		boolean commandRes = result.startsWith("true");
		if(commandRes) {
			result = result.substring(5);
			StringTokenizer tokens = new StringTokenizer(result, "~");
			while(tokens.hasMoreTokens()) {
				String item = (String)tokens.nextElement();
				// The name is the text between the first and second "|", and the ID is the text
				// after the last "|". For example, "MCADInteg-LocalConfig|user1|1|12345" gives
				// user1 and 12345.
				int firstIndex = item.indexOf("|") + 1;
				int secondIndex = item.indexOf('|',firstIndex);
				
				String userName = item.substring(firstIndex, secondIndex);
				try {
					boolean isUserActive = getCurrentStateOfUser(userName);
					int index = item.lastIndexOf("|") + 1;
					String lcoID = item.substring(index);
					if(isUserActive) {
						userNameLCOIDMap.put(userName, lcoID);
					}
					else {
						rfaContext.getLogger().logDebug("[DSCAutoRFAUpdateMatrixHelper.getUserNameLCOIDMap] Inactive user" + userName);
					}
				}
				catch(MCADException e) {
					rfaContext.getLogger().logDebug("[DSCAutoRFAUpdateMatrixHelper.getUserNameLCOIDMap] User does not exist" +userName);
				}
			}
			// The agent's own login is removed, so its own local config is never updated.
			String loginName = rfaContext.getUserConfig().getLoginName();
			if(userNameLCOIDMap.containsKey(loginName)) {
				userNameLCOIDMap.remove(loginName);
			}
			return userNameLCOIDMap;
		}
		return userNameLCOIDMap;
	}

	private String getLCOListQuery(String groupName){
	  String personList = "*";
	  if(groupName != null && groupName.length() != 0){
	    // The group's members are printed comma-separated and used as the name pattern of the
	    // local config query. Without a group, "*" matches every name.
	    String mqlCmd = "print group \""+ groupName +"\" select person dump ,";
	    personList = util.executeMQL(context, mqlCmd);

	    // remove the 'true|'
	    if(personList.startsWith("true")){
	       personList = personList.substring(5);
	    }
	  }

	  // Revision "1" is queried, with records separated by "~" and fields by "|", which is the
	  // layout getUserNameLCOIDMap parses.
	  String mqlCmd = "temp query bus MCADInteg-LocalConfig \""+ personList +"\" 1 select id dump | recordsep ~";
	  return mqlCmd;
	}
	
	public void storeRFAUpdateInfoToLCO(String userLCOID, String userRFAUpdateInfo) throws Exception{
		// The attribute's symbolic name is mapped to its actual name before the lookup by name.
		String autoRFAUpdate = util.getActualNameForAEFData(context, "attribute" ,"IEF-AutoRFAUpdate");
		setBusAttribute(userLCOID, autoRFAUpdate, userRFAUpdateInfo, false);
	}
	
	public void setBusAttribute(String busID, String attribName, String attribValue, boolean hidden) throws Exception{
		BusinessObject busObj = new BusinessObject(busID);
		busObj.open(context);
		BusinessObjectAttributes objAttr = null;
		objAttr = busObj.getAttributes(context);
		AttributeList busAttribLst = null;
		if(hidden) {
			busAttribLst = busObj.getAttributeValues(context, hidden);
		} else {
			busAttribLst = objAttr.getAttributes();
		}
		// The value is written only if the object has an attribute of that name, compared ignoring
		// case; otherwise nothing is written and no error is raised.
		for(int i =0; i<busAttribLst.size(); i++){
			Attribute attrib = (Attribute)busAttribLst.get(i);
			if(attrib.getName().compareToIgnoreCase(attribName) == 0){
				util.setAttributeOnBusObject(context,busObj,attribName,attribValue);
			}
		}
		busObj.close(context);
	}
	
	public String getBusAttribute(String busID, String attribName, boolean hidden) throws Exception{
		String attribValue = "";
		BusinessObject busObj = new BusinessObject(busID);
		busObj.open(context);
		BusinessObjectAttributes objAttr = null;
		objAttr = busObj.getAttributes(context);
		
		AttributeList busAttribLst = null;
		if(hidden) {
			busAttribLst = busObj.getAttributeValues(context, hidden);
		} else {
			busAttribLst = objAttr.getAttributes();		
		}
		// If several names match, the last one wins; with no match the result is "".
		for(int i =0; i<busAttribLst.size(); i++){
			Attribute attrib = (Attribute)busAttribLst.get(i);
			if(attrib.getName().compareToIgnoreCase(attribName) == 0){
				attribValue = attrib.getValue();
			}
		}
		busObj.close(context);
		return attribValue;	
	}		

	private boolean getCurrentStateOfUser(String userName) throws MCADException{
		boolean isUserActive =false;
		String person =util.getActualNameForAEFData(context, "type", "Person");
		StringBuffer mqlCommand = new StringBuffer();		
		// Builds: temp query bus "<Person type>" "<user>" * limit 1 select current dump |. At most
		// one Person record comes back, as type|name|rev|state.
		mqlCommand.append("temp query bus \"");
		mqlCommand.append(person);
		mqlCommand.append("\" \"");
		mqlCommand.append(userName);
		mqlCommand.append("\"");
		mqlCommand.append(" * limit 1 select current dump |");
		String cmdResult=util.executeMQL(context,mqlCommand.toString());
		if(cmdResult.startsWith("true|")){
			cmdResult 	= cmdResult.substring(5);
			StringTokenizer stateTokens  = new StringTokenizer(cmdResult,"|");
			while(stateTokens.hasMoreTokens()){
				stateTokens.nextToken();				// Type
				stateTokens.nextToken();                //Name
				stateTokens.nextToken();                //Rev
				// Only the exact state "Active" marks the user active; any other state, or a
				// result not starting with "true|", returns false.
				String currentState = stateTokens.nextToken();
				if(currentState.equals("Active")){
					isUserActive = true;
					break;
				}
			}
		}
		return isUserActive;
	}		
}
