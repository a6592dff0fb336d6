/*
 * Shared steps for the checkout mode handlers. They turn a request node into a success response,
 * strip size attributes from the cad object list and cache per-object maps between the expand and
 * download steps. They also assign cad ids. Subclasses call these from their execute methods.
 * createSuccessResponse also records the result as the client's final ping response and sets the
 * inherited status to 3.
 */
package com.calnera.MCADIntegration.client.handlers;

import com.calnera.MCADIntegration.client.DSCClientContext;
import com.calnera.MCADIntegration.client.DSCCommand;
import com.calnera.MCADIntegration.client.DSCCommandResult;
import com.calnera.MCADIntegration.client.recognition.ENOIECRecognitionFactory;
import com.calnera.MCADIntegration.client.recognition.ENOIECRecognitionHandlerItf;
import com.calnera.MCADIntegration.utils.MCADException;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNode;
import com.calnera.MCADIntegration.utils.xml.IEFXmlNodeImpl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public abstract class ENOIEFCheckoutExModeAbs extends ENOIEFCheckoutExOperationsAbs
{
    public ENOIEFCheckoutExModeAbs(String strIntegName, DSCClientContext clientContext)
    {
        super(strIntegName, clientContext);
    }
    
    /**
     * Renames the response node to "response" and gives it the request's attributes plus
     * result="success". The put goes into whatever table getAttributes returns for the request
     * node.
     */
    protected void addCommandNodeToResponse(DSCCommand dscCommand, IEFXmlNode iefExpandCommand)
    {
        IEFXmlNodeImpl ieflrdcfg = (IEFXmlNodeImpl)dscCommand.getCommandContent();
        Hashtable htConfig = ieflrdcfg.getAttributes();
        htConfig.put("result", "success");
        iefExpandCommand.setName("response");
        iefExpandCommand.setAttributes(htConfig);
    }

    /**
     * The XML string is captured here, so changes made to iefExpandCommand after this call are not
     * in the returned result; noMoreCommandsToFollow is passed as false.
     */
    protected DSCCommandResult createSuccessResponse(DSCCommand dscCommand, IEFXmlNode iefExpandCommand) throws MCADException
    {
        DSCCommandResult dscCommandResult;
        String strCommandContent = iefExpandCommand.getXmlString();
        boolean noMoreCommandsToFollow = false;
        dscCommandResult = new DSCCommandResult(DSCCommandResult.SUCCESS, strCommandContent, noMoreCommandsToFollow);
        clientContext.setFinalPingResponse(dscCommandResult);
        status = 3;
        return dscCommandResult;
    }

    /**
     * Looks for the object list under an "info" child first. If "info" exists but has no
     * cadobjectlist, the direct child is not tried and nothing changes. Each object loses
     * authfilesize and visufilesize. macroceStamp is removed only when the LRD-disabled list
     * exists and does not name this integration, so a null list keeps it.
     */
    protected void filterAndUpdateAttributesInResponse(DSCCommand dscCommand, IEFXmlNode iefExpandCommand)
	                                    throws MCADException
    {
        List lrdConfigList = clientContext.getLrdDisabledForInteg();
        IEFXmlNodeImpl ifexlrdcfg = (IEFXmlNodeImpl)iefExpandCommand.getChildByName("info");
        IEFXmlNode iefNodeCadobjectlist = null;
        if(ifexlrdcfg != null)
            iefNodeCadobjectlist = ifexlrdcfg.getChildByName("cadobjectlist");
        else
            iefNodeCadobjectlist = iefExpandCommand.getChildByName("cadobjectlist");
        if(null == iefNodeCadobjectlist)
            return;
        for(Enumeration enumeration = iefNodeCadobjectlist.elements(); enumeration.hasMoreElements();)
        {
            IEFXmlNode iefExpandCommandCadObj = (IEFXmlNode)enumeration.nextElement();
            iefExpandCommandCadObj.removeAttribute("authfilesize");
            iefExpandCommandCadObj.removeAttribute("visufilesize");
            if(lrdConfigList != null && !lrdConfigList.contains(integrationName))
            {
                iefExpandCommandCadObj.removeAttribute("macroceStamp");
            }
        }

    }

    /**
     * Stores the physical-id to LRD map under "phid_lrd_map" for the later download step. A file
     * size map is stored under "phid_filesize_map" only when the request's getfilesize attribute
     * is "true" in any case.
     */
    protected void prepareCache(IEFXmlNode requestCommand, IEFXmlNode responseCommand)
    {
        String getFileSize = requestCommand.getAttribute("getfilesize");
        ENOIECRecognitionHandlerItf recognitionHandler = ENOIECRecognitionFactory.getRecognitionHandler(integrationName, clientContext);
        Map phObjectLRDMap = recognitionHandler.getPhIdLRDMap(responseCommand);
        clientDebugLog.logDebug("[ENOIEFCheckoutExModeAbs.prepareCache] cached LRD objects map: " + phObjectLRDMap);
        cache.addOrUpdateInCache("phid_lrd_map", phObjectLRDMap);
        if(getFileSize != null && "true".equalsIgnoreCase(getFileSize))
        {
        	Map phObjectFileSizeMap = ENOIEFCheckoutExActionFileSizeCheck.getFileSizeMap(responseCommand);
            cache.addOrUpdateInCache("phid_filesize_map", phObjectFileSizeMap);
        }
    }
    
    /**
     * True for mode "download" or "genericdownload" in any letter case, and false for a missing
     * mode.
     */
    protected static boolean isDownloadOperation(IEFXmlNode data) {
    	String strMode = data.getAttribute("mode");
    	if((strMode != null && strMode.equalsIgnoreCase("download")) || (strMode!=null && strMode.equalsIgnoreCase("genericdownload")))
    		return true;
    	return false;
    }

    /**
     * Numbers cad objects 0, 1, 2 and so on, skipping any object that already has a cadid and
     * any number such an object holds. For example, with cadids "", "", "7", "" the result is
     * "0", "1", "7", "2"; with "1", "", "" it is "1", "0", "2".
     */
    protected void updateInputXMLWithCadId(IEFXmlNode commandContent) {
		int id = 0;
		IEFXmlNode objectNode = commandContent.getChildByName("cadobjectlist");
		// Requests carry the list directly, while expand responses nest it under "info".
		if(objectNode == null)
			objectNode = commandContent.getChildByName("info").getChildByName("cadobjectlist");
		// Every existing cadid, even an empty one, is reserved first, so generated numbers never
		// collide with ids that appear later in the list.
		Hashtable takenCadIds = new Hashtable();
		for(Enumeration r= objectNode.elements(); r.hasMoreElements();) {
			String cadId = ((IEFXmlNode)r.nextElement()).getAttribute("cadid");
			if(null != cadId)
				takenCadIds.put(cadId, cadId);
		}
		for(Enumeration r= objectNode.elements(); r.hasMoreElements();) {
			IEFXmlNode obj = (IEFXmlNode)r.nextElement();
			String cadId = obj.getAttribute("cadid");
			if(null == cadId || "".equals(cadId)) {
				// Skips past reserved numbers; id is never reset, so each generated number is used
				// once.
				while(takenCadIds.containsKey(Integer.toString(id)))
					id++;
				obj.setAttributeValue("cadid", new Integer(id++).toString());
			}
		}
		
	}
}
